/*
 * Drives the right-click menus of the sample tree's nodes, OTUs, tree panel, labels, brackets and
 * scale, then checks both the components on screen and the TreeElement tree behind them. Each test
 * picks its target with the helpers here and with Ui, opens the menu, clicks an item, and when
 * that item opens a dialog, supplies its answer through Ui.answering. Several tests end with
 * ViewingTest.assertOtusBesideTips so that any change to the tree's layout also leaves every OTU
 * beside its branch tip.
 */
package com.calvetro.phylograph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.phylograph.components.Bracket;
import com.calvetro.phylograph.components.ClusterManager;
import com.calvetro.phylograph.components.Node;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.components.Scale;
import com.calvetro.phylograph.components.TextLabel;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

import org.junit.jupiter.api.Test;

/** The popup menus of nodes, OTUs, the tree panel, labels, brackets and the scale (issue "Viewing and editing"). */
class PopupMenusTest extends SampleTreeTest {

    /** The node just above this OTU. */
    private Node nodeAbove(String otu) {
        // The frame's node array is indexed by the TreeElement id, so the father of a leaf gives
        // the Node component drawn above that leaf.
        return frame.getNodeArray()[Ui.leaf(frame.getTreeList(), otu).getFather().getId()];
    }

    private static List<String> otuNames(TreeElement parent) {
        // Sorting makes the comparison independent of the order in which the clade lists its OTUs.
        List<String> names = new ArrayList<String>(List.of(new ClusterManager().getOtuNames(parent)));
        names.sort(null);
        return names;
    }

    /** Right-clicks the tree panel and clicks an item of the menu that opens. */
    private void panelPopup(int x, int y, String item) {
        // The click is at panel coordinates, so items that insert a component place it at (x, y).
        Ui.item(Ui.rightClick(frame.getPanelTree(), x, y), item).doClick();
    }

    @Test
    void rotateBranchSwapsTheChildrenOfTheNode() {
        // Rotation is checked by the two OTUs trading their vertical positions rather than by the
        // order of the tree list.
        int yA = Ui.otu(frame, "A").getY();
        int yB = Ui.otu(frame, "B").getY();

        Ui.popup(nodeAbove("A"), "Rotate branch");

        assertEquals(yB, Ui.otu(frame, "A").getY());
        assertEquals(yA, Ui.otu(frame, "B").getY());
        ViewingTest.assertOtusBesideTips(frame, frame.getTreeList());
    }

    @Test
    void hideShowNodeCollapsesAndExpandsTheBranch() {
        Node node = nodeAbove("D");

        // The same item toggles the branch, so a second click must show D and E again, while C,
        // outside the branch, stays visible throughout.
        Ui.popup(node, "Hide/Show node");
        assertFalse(Ui.otu(frame, "D").isVisible());
        assertFalse(Ui.otu(frame, "E").isVisible());
        assertTrue(Ui.otu(frame, "C").isVisible());

        Ui.popup(node, "Hide/Show node");
        assertTrue(Ui.otu(frame, "D").isVisible());
        assertTrue(Ui.otu(frame, "E").isVisible());
        ViewingTest.assertOtusBesideTips(frame, frame.getTreeList());
    }

    @Test
    void rootOutgroupAndUnrootOnANode() {
        Ui.popup(nodeAbove("D"), "Root outgroup");

        assertTrue(frame.isRooted());
        // Rooting on the node above D leaves the root with two children, with the D-E clade first;
        // the on-screen order of the OTUs must not change.
        assertEquals(2, frame.getTreeList().size());
        assertEquals(List.of("D", "E"), otuNames((TreeElement) frame.getTreeList().get(0)));
        assertEquals(List.of("A", "B", "C", "D", "E", "F"), Ui.otuTexts(frame));
        ViewingTest.assertOtusBesideTips(frame, frame.getTreeList());

        Ui.popup(nodeAbove("D"), "Unroot");

        assertFalse(frame.isRooted());
        // Unrooting restores the sample's three children at the root.
        assertEquals(3, frame.getTreeList().size());
        ViewingTest.assertOtusBesideTips(frame, frame.getTreeList());
    }

    private static List<String> items(JPopupMenu menu) {
        List<String> texts = new ArrayList<String>();
        for (MenuElement element : menu.getSubElements()) {
            // Every sub-element is read as a JMenuItem, so the menus checked here must hold only
            // plain items.
            texts.add(((JMenuItem) element).getText());
        }
        return texts;
    }

    @Test
    void nodePopupOffersWhatFitsTheTreeAndNothingInTheUnrootedView() {
        // The right click is at (1, 1) inside the node, and the menu offers only one of Root
        // outgroup and Unroot, depending on whether the tree is rooted.
        List<String> unrooted = items(Ui.rightClick(nodeAbove("D"), 1, 1));
        assertTrue(unrooted.contains("Root outgroup"));
        assertFalse(unrooted.contains("Unroot"));

        Ui.popup(nodeAbove("D"), "Root outgroup");
        List<String> rooted = items(Ui.rightClick(nodeAbove("D"), 1, 1));
        assertTrue(rooted.contains("Unroot"));
        assertFalse(rooted.contains("Root outgroup"));

        view.btnUnrooted.doClick();
        // In the unrooted view the node opens no menu at all, so rightClick returns null.
        assertNull(Ui.rightClick(nodeAbove("D"), 1, 1));
    }

    @Test
    void setColorColoursTheBranchesBelowTheNode() {
        // The colour is stored on every leaf below the node, not only on the node itself, while C
        // outside the branch keeps black.
        Ui.answering(() -> Ui.popup(nodeAbove("D"), "Set color"), Ui.color(Color.RED));

        assertEquals(Color.RED, Ui.leaf(frame.getTreeList(), "D").getColorLine());
        assertEquals(Color.RED, Ui.leaf(frame.getTreeList(), "E").getColorLine());
        assertEquals(Color.BLACK, Ui.leaf(frame.getTreeList(), "C").getColorLine());
    }

    @Test
    void setColorCancelledKeepsTheNodeColour() {
        Ui.answering(() -> Ui.popup(nodeAbove("D"), "Set color"), Ui.color(Color.RED));
        // Cancelling the second colour dialog must leave the red from the first one in place.
        Ui.answering(() -> Ui.popup(nodeAbove("D"), "Set color"), Ui.button("Cancel"));

        assertEquals(Color.RED, Ui.leaf(frame.getTreeList(), "D").getColorLine());
        assertEquals(Color.RED, Ui.leaf(frame.getTreeList(), "E").getColorLine());
    }

    @Test
    void editSubtreeOpensTheBranchInANewWindow() {
        Ui.popup(nodeAbove("D"), "Edit subtree");

        assertEquals(2, ui.frameCount());
        // The new window takes the current window's title with "_subtree" added and holds only the
        // OTUs of the branch.
        assertEquals("sample.nwk_subtree", ui.frame().getTitle());
        assertEquals(List.of("D", "E"), Ui.otuTexts(ui.frame()));
    }

    @Test
    void rootAndUnrootOnAnOtu() {
        Ui.popup(Ui.otu(frame, "C"), "Root");

        assertTrue(frame.isRooted());
        // Rooting on an OTU makes that leaf the first child of the new root.
        assertEquals("C", ((TreeElement) frame.getTreeList().get(0)).getText());
        ViewingTest.assertOtusBesideTips(frame, frame.getTreeList());

        Ui.popup(Ui.otu(frame, "C"), "Unroot");

        assertFalse(frame.isRooted());
        assertEquals(3, frame.getTreeList().size());
    }

    @Test
    void rootOnAnOtuOrANodeJustBelowTheRoot() {
        Ui.popup(Ui.otu(frame, "F"), "Root");

        assertEquals("F", ((TreeElement) frame.getTreeList().get(0)).getText());
        // Rooting on F, the last OTU, must put the other five OTUs together as the second child.
        assertEquals(List.of("A", "B", "C", "D", "E"), otuNames((TreeElement) frame.getTreeList().get(1)));
        ViewingTest.assertOtusBesideTips(frame, frame.getTreeList());

        Ui.popup(Ui.otu(frame, "F"), "Unroot");
        // Unrooting before rooting again starts from the sample tree, so the node above C must
        // split the OTUs into C, D, E and A, B, F.
        Ui.popup(nodeAbove("C"), "Root outgroup");

        assertEquals(List.of("C", "D", "E"), otuNames((TreeElement) frame.getTreeList().get(0)));
        assertEquals(List.of("A", "B", "F"), otuNames((TreeElement) frame.getTreeList().get(1)));
        ViewingTest.assertOtusBesideTips(frame, frame.getTreeList());
    }

    @Test
    void changeTextOfAnOtu() {
        Otu otu = Ui.otu(frame, "A");

        Ui.answering(() -> Ui.popup(otu, "Change text"), Ui.text("Apis mellifera"));

        assertEquals("Apis mellifera", otu.getText());
        // The new name is also written to the tree's leaf, so looking it up by the new name finds
        // it.
        assertEquals("Apis mellifera", Ui.leaf(frame.getTreeList(), "Apis mellifera").getText());
        // The OTU is resized to fit the new text, so its width is at least the pixel width of the
        // string in its font.
        assertTrue(otu.getWidth() >= otu.getFontMetrics(otu.getFont()).stringWidth("Apis mellifera"));
    }

    @Test
    void fontAndColorsOfAnOtu() {
        Otu otu = Ui.otu(frame, "A");
        int width = otu.getWidth();

        Ui.answering(() -> Ui.popup(otu, "Font & colors"), Ui.select("20"));

        assertEquals(20, otu.getFont().getSize());
        // A larger font must widen the OTU, and the OTUs must stay beside their tips after the
        // resize.
        assertTrue(otu.getWidth() > width);
        ViewingTest.assertOtusBesideTips(frame, frame.getTreeList());
    }

    @Test
    void linkOfAnOtuShowsItInTheLinkColor() {
        Otu otu = Ui.otu(frame, "A");

        Ui.answering(() -> Ui.popup(otu, "Link"), Ui.text("http://example.org/a"));

        assertEquals("http://example.org/a", otu.getLink());
        // Setting a link also changes the OTU's foreground to blue and stores the link on its
        // leaf.
        assertEquals(Color.BLUE, otu.getForeground());
        assertEquals("http://example.org/a", Ui.leaf(frame.getTreeList(), "A").getLink());
    }

    @Test
    void treePanelPopupInsertsLabelsAndBrackets() {
        Ui.answering(() -> panelPopup(300, 200, "Insert label"), Ui.text("Hello"));
        panelPopup(100, 50, "Insert bracket");

        TextLabel label = frame.getLabelList().get(0);
        assertEquals("Hello", label.getText());
        // The label's x equals the click's x; only x is checked, so the vertical position may be
        // adjusted.
        assertEquals(300, label.getX());
        assertEquals(frame.getPanelTree(), label.getParent());
        Bracket bracket = frame.getBracketList().get(0);
        // A new bracket gets a 20 by 20 box with its corner at the click point.
        assertEquals(new Rectangle(100, 50, 20, 20), bracket.getBounds());
        assertEquals(frame.getPanelTree(), bracket.getParent());
    }

    private TextLabel insertLabel() {
        Ui.answering(() -> panelPopup(300, 200, "Insert label"), Ui.text("Hello"));
        return frame.getLabelList().get(0);
    }

    @Test
    void labelChangeTextKeepsItsAlignment() {
        TextLabel label = insertLabel();

        Ui.answering(() -> Ui.popup(label, "Change text"), Ui.text("Good bye"));

        assertEquals("Good bye", label.getText());
        // Changing the text of a label must not change it from horizontal to vertical.
        assertTrue(label.isHorizontal());
    }

    @Test
    void labelFontAndColorsFitTheLabelHorizontalOrVertical() {
        TextLabel label = insertLabel();

        Ui.answering(() -> Ui.popup(label, "Font & colors"), Ui.select("28"));

        assertEquals(28, label.getFont().getSize());
        // A horizontal label's width is the string width plus padding on both sides.
        assertEquals(label.getStringWidth("Hello") + 2 * label.getPaddingX(), label.getWidth());

        Ui.popup(label, "Vertical");
        Ui.answering(() -> Ui.popup(label, "Font & colors"), Ui.select("20"));
        assertEquals(20, label.getFont().getSize());
        // A vertical label is one line per character plus one, so "Hello" at any font is six
        // string heights tall.
        assertEquals(label.getStringHeight() * ("Hello".length() + 1), label.getHeight());
    }

    @Test
    void labelTextAlignmentTransparencyAndRemove() {
        TextLabel label = insertLabel();

        Ui.popup(label, "Vertical");
        assertFalse(label.isHorizontal());
        // The vertical form is built as HTML text, and switching back to horizontal must give back
        // the plain text.
        assertTrue(label.getText().startsWith("<html>"));
        assertTrue(label.getHeight() > label.getWidth());
        Ui.popup(label, "Horizontal");
        assertTrue(label.isHorizontal());
        assertEquals("Hello", label.getText());

        // The Yes item makes the label transparent, so the component is no longer opaque; No makes
        // it opaque again.
        Ui.popup(label, "Yes");
        assertFalse(label.isOpaque());
        Ui.popup(label, "No");
        assertTrue(label.isOpaque());

        Ui.popup(label, "Remove");
        assertTrue(frame.getLabelList().isEmpty());
        assertNull(label.getParent());
    }

    @Test
    void bracketColorRemoveDragAndShiftDrag() {
        panelPopup(100, 50, "Insert bracket");
        Bracket bracket = frame.getBracketList().get(0);

        Ui.answering(() -> Ui.popup(bracket, "Color"), Ui.color(Color.RED));
        assertEquals(Color.RED, bracket.getColorLine());

        Ui.mouse(bracket, MouseEvent.MOUSE_DRAGGED, 15, 12, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        // A plain drag puts the bracket's centre under the pointer: with the 20 by 20 box the
        // centre is (10, 10), so a drag at (15, 12) moves it by 5 and 2, from (100, 50) to (105,
        // 52).
        assertEquals(new Rectangle(105, 52, 20, 20), bracket.getBounds());

        int shift = InputEvent.BUTTON1_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK;
        Ui.mouse(bracket, MouseEvent.MOUSE_PRESSED, 10, 10, shift, MouseEvent.BUTTON1);
        Ui.mouse(bracket, MouseEvent.MOUSE_DRAGGED, 30, 40, shift, MouseEvent.BUTTON1);
        // A shift drag resizes instead, by how far the pointer moved since the press: from (10,
        // 10) to (30, 40) adds 20 and 30, so 20 by 20 becomes 40 by 50 and the corner stays put.
        assertEquals(new Rectangle(105, 52, 40, 50), bracket.getBounds());

        Ui.popup(bracket, "Remove");
        assertTrue(frame.getBracketList().isEmpty());
        assertNull(bracket.getParent());
    }

    @Test
    void scaleChangeFontValueAndDrag() {
        Scale scale = frame.getScale();

        Ui.answering(() -> Ui.popup(scale, "Change font"), Ui.select("20"));
        assertEquals(20, scale.getFont().getSize());

        // The items named by a number set the scale's value, and the shown text follows the value.
        Ui.popup(scale, "10");
        assertEquals(10.0, scale.getScaleValue());
        Ui.popup(scale, "0.1");
        assertEquals(0.1, scale.getScaleValue());
        assertEquals("0.1", scale.getText());

        int x = scale.getX();
        // The drag is at the scale's centre plus 30 pixels in x, so the scale moves right by
        // exactly 30.
        Ui.mouse(scale, MouseEvent.MOUSE_DRAGGED, scale.getWidth() / 2 + 30, scale.getHeight() / 2,
                InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        assertEquals(x + 30, scale.getX());
    }
}
