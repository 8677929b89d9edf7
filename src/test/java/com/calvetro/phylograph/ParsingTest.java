/*
 * Checks how a tree file is read, from deciding its format through converting it to Newick to
 * parsing the Newick into a tree of TreeElement nodes. TreeFormat names the format, ParseTreeFile
 * and ClustalToNewick produce Newick text, and NewickToList builds the tree that the assertions
 * walk through get(index), getFather and the length, bootstrap, id and level getters.
 */
package com.calvetro.phylograph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.phylograph.utils.FileToString;

import org.junit.jupiter.api.Test;

/** The rules that read a tree file: its format, its conversion to Newick, and the Newick parser. */
class ParsingTest {

    @Test
    void treeFormatTellsNexusAndJsonFromNewick() {
        // Each sample is short and ends as soon as its type shows: a Nexus header, a JSON array of
        // objects, or plain bracketed Newick.
        assertEquals("nexus", new TreeFormat("#NEXUS\nbegin trees;\ntree t = (A,B);\nend;").getType());
        assertEquals("json", new TreeFormat("[{\"root\": {\"children\": []}}]").getType());
        assertEquals("newick", new TreeFormat("(A:1,B:2);").getType());
    }

    @Test
    void nexusAndJsonFilesBecomeTheSameNewickTree() {
        FileToString fts = new FileToString();
        // The Nexus file is passed to ParseTreeFile as text read by FileToString, while the JSON
        // file is passed as a File, so both kinds of input are exercised.
        TreeElement fromNexus = new NewickToList(new ParseTreeFile(fts.getString(Ui.resource("sample.nex"))).getNewick()).getTreeList();
        TreeElement fromJson = new NewickToList(new ParseTreeFile(Ui.resource("sample.json")).getNewick()).getTreeList();

        assertTrue(new ParseTreeFile(Ui.resource("sample.json")).getNewick().endsWith(";"));
        // The same assertions run on both trees, so any difference between the Nexus and JSON
        // conversions fails here.
        for (TreeElement tree : new TreeElement[] {fromNexus, fromJson}) {
            TreeElement clade = (TreeElement) tree.get(0);
            assertEquals(95, clade.getBootstrap());
            assertEquals(0.3, clade.getLength());
            assertEquals("Alpha", ((TreeElement) clade.get(0)).getText());
            assertEquals(0.2, ((TreeElement) clade.get(1)).getLength());
            assertEquals("Gamma", ((TreeElement) tree.get(1)).getText());
        }
    }

    @Test
    void clustalBracketsBecomeTheBootstrapOfTheirClade() {
        // The bootstrap in square brackets may follow the clade's length or precede it; both forms
        // must move it to just after the closing parenthesis, before the colon.
        assertEquals("((A:0.1,B:0.2)90:0.3,C:0.4);", new ClustalToNewick("((A:0.1,B:0.2):0.3[90],C:0.4);").getNewick());
        assertEquals("((A:0.1,B:0.2)90:0.3,C:0.4);", new ClustalToNewick("((A:0.1,B:0.2)[90]:0.3,C:0.4);").getNewick());
        // Brackets that hold no number are dropped rather than turned into a bootstrap.
        assertFalse(new ClustalToNewick("(A:1,[x][y]B:2);").getNewick().contains("["));
    }

    @Test
    void newickTextIsParsedWithLengthsBootstrapsIdsAndFathers() {
        // The text before the first parenthesis and the trailing newline must be ignored, and the
        // quotes around 'B c' are stripped while the inner space is kept.
        TreeElement root = new NewickToList("tree = ((A:0.1,'B c':0.2)90:0.3,D:0.4);\n").getTreeList();

        assertTrue(root.isNode());
        assertEquals(0, root.getLevel());
        TreeElement clade = (TreeElement) root.get(0);
        assertEquals(90, clade.getBootstrap());
        assertEquals(0.3, clade.getLength());
        // Clades and leaves are numbered separately: the clade gets id 1, while the leaves count
        // in reading order, so 'B c' as the second leaf gets 1 and D as the third gets 2.
        assertEquals(1, clade.getId());
        assertSame(root, clade.getFather());
        TreeElement quoted = (TreeElement) clade.get(1);
        assertFalse(quoted.isNode());
        assertEquals("B c", quoted.getText());
        assertEquals(1, quoted.getId());
        assertEquals(2, quoted.getLevel());
        assertEquals(2, ((TreeElement) root.get(1)).getId());
    }

    @Test
    void anUnnamedLeafIsReadWithAnEmptyName() {
        // Both parsers must give an empty name, not null, to a leaf that has only a length.
        assertEquals("", ((TreeElement) new NewickToList("(A:1,:2);").getTreeList().get(1)).getText());
        assertEquals("", ((TreeElement) new NewickToListconFactor("(A:1,:2);").getTreeList().get(1)).getText());
    }

    @Test
    void missingLengthsGetTheDefaults() {
        // A leaf with no length (A) or with one that is not a number (B:x) gets 1000, a clade with
        // no length gets 100, and the root gets 0.
        TreeElement root = new NewickToList("((A,B:x),C:1)").getTreeList();

        assertEquals(0, root.getLength());
        TreeElement clade = (TreeElement) root.get(0);
        assertEquals(100, clade.getLength());
        assertEquals(1000, ((TreeElement) clade.get(0)).getLength());
        assertEquals(1000, ((TreeElement) clade.get(1)).getLength());
        assertEquals(1, ((TreeElement) root.get(1)).getLength());
    }
}
