/*
 * Checks the tree rules with no window open, except in the bootstrap test. Trees are parsed from
 * Newick text, then reshaped or laid out by TreeUtils and TreeGram. The results are compared
 * either as bare topology through shape or by their coordinates. The layout tests call getCoords
 * before reading any X or Y.
 */
package com.calvetro.phylograph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.phylograph.components.Bootstrap;
import com.calvetro.phylograph.coords.TreeGram;
import com.calvetro.phylograph.utils.BranchCrossing;
import com.calvetro.phylograph.utils.ToPolar;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules under the viewing and editing jobs: tree type, rooting, collapse, inversion, bootstrap filter. */
class TreeRulesTest {

    private final TreeUtils treeUtils = new TreeUtils();

    private static TreeElement tree(String newick) {
        return new NewickToList(newick).getTreeList();
    }

    /** The tree as Newick-like text: OTU names, nodes in parentheses. */
    private static String shape(TreeElement parent) {
        // Lengths and bootstrap values are left out, so the expected strings test only topology
        // and child order.
        if (!parent.isNode()) {
            return parent.getText();
        }
        List<String> children = new ArrayList<String>();
        for (Object child : parent) {
            children.add(shape((TreeElement) child));
        }
        return "(" + String.join(",", children) + ")";
    }

    @Test
    void treeTypeDependsOnLengthsAndBootstraps() {
        TreeType treeType = new TreeType();

        // The expected types are 1 for zero lengths and no bootstrap, 2 for equal lengths with a
        // bootstrap of 90, 3 for unequal lengths and none, and 4 for unequal lengths with a
        // bootstrap.
        assertEquals(1, treeType.getTreeType(tree("((A:0,B:0):0,C:0)")));
        assertEquals(2, treeType.getTreeType(tree("((A:1,B:1)90:1,C:1)")));
        assertEquals(3, treeType.getTreeType(tree("((A:1,B:2):1,C:3)")));
        assertEquals(4, treeType.getTreeType(tree("((A:1,B:2)90:1,C:3)")));
    }

    @Test
    void rootingOnAnOutgroupHangsTheRestOfTheTreeBelowANewRoot() {
        TreeElement multi = tree("((A:1,B:2):3,(C:4,D:5):6,E:7)");
        TreeElement c = Ui.leaf(multi, "C");
        // The multifurcating root holds (A,B), (C,D) and E. Rooting on C puts C first, then its
        // sibling D, then the root's other children together at the bottom.
        TreeElement rooted = treeUtils.rootOutgroup(multi, c.getId2(), false);

        assertEquals("(C,(D,((A,B),E)))", shape(rooted));
        TreeElement rest = (TreeElement) rooted.get(1);
        // The remaining subtree hangs from the new root with length 1 and points back to it as
        // father; its child ((A,B),E) is at level 2.
        assertEquals(1, rest.getLength());
        assertSame(rooted, rest.getFather());
        assertEquals(2, ((TreeElement) rest.get(1)).getLevel());

        TreeElement original = tree("((A:1,B:2):3,(C:4,D:5):6,E:7)");
        assertEquals("(E,((A,B),(C,D)))",
                shape(new TreeUtils_original().rootOutgroup(original, Ui.leaf(original, "E").getId(), false)));

        TreeElement binary = tree("((A:1,B:2):3,(C:4,D:5):6)");
        assertEquals("(A,(B,(C,D)))", shape(treeUtils.rootOutgroup(binary, Ui.leaf(binary, "A").getId2(), false)));
    }

    @Test
    void aLeafIsFoundAmongItsSiblingsAsItself() {
        TreeElement root = tree("(A:1,B:2,C:3)");
        TreeElement c = Ui.leaf(root, "C");

        // C is found at index 2, the third child, and removing it leaves the other two in order.
        assertEquals(2, root.indexOf(c));
        root.remove(c);
        assertEquals("(A,B)", shape(root));
    }

    @Test
    void polarLayoutPlacesANodeAtTheMeanHeightOfItsChildren() {
        TreeElement list = tree("((A:1,B:1):1,C:1)");
        new TreeGram().getCoords(list, "polar", 0, InternalF.NEGATIVE_ZERO);

        // the root stands 0.2 from the centre; the three leaves take the heights 0, 1/3 and 2/3
        double[] ab = new ToPolar().rectangularToPolar(0.2 + 1, (0 + 1.0 / 3) / 2);
        // The (A,B) node is expected at x 0.2 + 1, which adds its branch to the root's offset. Its
        // y is 1/6, the mean of 0 and 1/3, and both values then go through rectangularToPolar.
        TreeElement node = Ui.leaf(list, "A").getFather();
        assertEquals(ab[0], node.getX(), 1e-9);
        assertEquals(ab[1], node.getY(), 1e-9);
    }

    @Test
    void slantedLayoutPlacesANodeBetweenItsLeavesAlsoFarDown() {
        StringBuilder newick = new StringBuilder("(");
        // 1200 single leaves come before (X,Y), so the node under test sits far down the layout,
        // yet its y must still be the exact mean of X and Y.
        for (int i = 0; i < 1200; i++) {
            newick.append("L").append(i).append(":1,");
        }
        TreeElement list = tree(newick.append("(X:1,Y:1):1)").toString());
        new TreeGram().getCoords(list, "slanted", 2, InternalF.NEGATIVE_ZERO);

        TreeElement x = Ui.leaf(list, "X");
        assertEquals((x.getY() + Ui.leaf(list, "Y").getY()) / 2, x.getFather().getY(), 1e-9);
    }

    @Test
    void branchesCrossOnlyWhereBothSegmentsReach() {
        BranchCrossing crossing = new BranchCrossing();

        // The diagonals of the square from (0,0) to (10,10) meet at (5,5), which lies inside both
        // segments.
        assertTrue(crossing.cross(0, 0, 10, 10, 0, 10, 10, 0));
        // the second one's line passes through (5,5), the segment itself stays far off
        assertFalse(crossing.cross(0, 0, 10, 10, 20, -10, 30, -20));
    }

    @Test
    void aCollapsedNodeTakesOneRowAndHidesItsBranch() {
        TreeElement list = tree("((A:1,B:1):1,(C:1,(D:1,E:1):1):1)");
        TreeElement de = Ui.leaf(list, "D").getFather();
        treeUtils.changeVisibilityNode(list, de.getId());
        new TreeGram().getCoords(list, "phylogram", 3, InternalF.NEGATIVE_ZERO);

        assertFalse(de.isVisible());
        // The expected rows are 10 apart: A, B and C take 0, 10 and 20, and the collapsed (D,E)
        // takes one row, 30. Its father then lies at the mean of 20 and 30, which is 25.
        assertEquals(30, de.getY());
        assertEquals(25, de.getFather().getY());

        treeUtils.changeVisibilityNode(list, de.getId());
        new TreeGram().getCoords(list, "phylogram", 3, InternalF.NEGATIVE_ZERO);
        // Once opened again, D and E take rows 30 and 40, and their node takes the mean, 35.
        assertEquals(30, Ui.leaf(list, "D").getY());
        assertEquals(40, Ui.leaf(list, "E").getY());
        assertEquals(35, de.getY());
    }

    @Test
    void invertingMirrorsTheXCoordinatesAndTwiceRestoresThem() {
        TreeElement list = tree("((A:1,B:2):3,C:4)");
        new TreeGram().getCoords(list, "phylogram", 4, InternalF.NEGATIVE_ZERO);
        TreeElement b = Ui.leaf(list, "B");

        // The expected values follow 100 / 2.0 - x, so the root at 0 moves to 50 and B, at 3 + 2 =
        // 5, moves to 45.
        treeUtils.invert(list, 100, 2.0);
        assertEquals(50 - 5, b.getX(), 1e-9);
        assertEquals(50, list.getX(), 1e-9);

        treeUtils.invert(list, 100, 2.0);
        assertEquals(5, b.getX(), 1e-9);
    }

    @Test
    void bootstrapFilterShowsValuesFromTheMinimumAndACollapsedNodeHidesItsBranch() {
        Ui ui = new Ui(null);
        InternalF frame = ui.open(Ui.resource("sample.nwk"));
        try {
            frame.setBootstrap(true, 80);
            assertEquals(List.of("80", "90"), visible(frame.getBootArray()));

            // The node array is indexed by node id, so this right-clicks the drawn node that is
            // C's father and hides it through its menu.
            Ui.popup(frame.getNodeArray()[Ui.leaf(frame.getTreeList(), "C").getFather().getId()], "Hide/Show node");
            frame.setBootstrap(true, 60);
            // The 80 shown before no longer appears once that node is collapsed, even with the
            // lower minimum.
            assertEquals(List.of("70", "90"), visible(frame.getBootArray()));
        } finally {
            Ui.closeAll();
        }
    }

    /**
     * Null slots are skipped, and the texts are sorted so that the result does not depend on array
     * order.
     */
    private static List<String> visible(Bootstrap[] boots) {
        List<String> res = new ArrayList<String>();
        for (Bootstrap boot : boots) {
            if (boot != null && boot.isVisible()) {
                res.add(boot.getText());
            }
        }
        res.sort(null);
        return res;
    }
}
