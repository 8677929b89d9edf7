/*
 * JUnit tests that drive the Attachments, Links and Clusters menus, and the popups on attachments,
 * nodes and clusters, through the main view. They then check the open tree frame, the components
 * drawn on its panel and the files written to disk. The view, frame and ui fields are inherited
 * from SampleTreeTest. A temporary directory holds the files each test writes or saves, while the
 * resources attachments.txt, urls.txt, clusters.xml and sample.nwk supply the fixtures. Tests run
 * on the sample tree, whose leaves include A to E.
 */
package com.calvetro.phylograph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.phylograph.components.Attachment;
import com.calvetro.phylograph.components.ClusterFull;
import com.calvetro.phylograph.components.ClusterManager;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.utils.FileToString;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Attachments, Links and Clusters menus and their popups (issue "Attachments, links and clusters"). */
class AttachmentsLinksClustersTest extends SampleTreeTest {

    /**
     * JUnit injects a fresh temporary directory for each test method and deletes it afterwards.
     */
    @TempDir
    File dir;

    /**
     * Joins the first two columns of each row as "name;value" and sorts the result, so the
     * assertions do not depend on the table's row order.
     */
    private static List<String> rows(Object[][] values) {
        List<String> rows = new ArrayList<String>();
        for (Object[] row : values) {
            rows.add(row[0] + ";" + row[1]);
        }
        rows.sort(null);
        return rows;
    }

    private void openAttachments() {
        Ui.answering(view.menuAttachmentImport::doClick, Ui.file(Ui.resource("attachments.txt")), Ui.close());
    }

    /**
     * Matches the OTU's id and skips attachments with no parent, so an attachment that is not on
     * screen is never returned. The test fails if none is found.
     */
    private Attachment attachmentOf(String otu) {
        int id = Ui.otu(frame, otu).getId();
        for (Attachment attachment : frame.getAttachmentList()) {
            if (attachment.getId() == id && attachment.getParent() != null) {
                return attachment;
            }
        }
        throw new AssertionError("no attachment beside " + otu);
    }

    @Test
    void openAttachmentFileFillsTheTableAndDrawsTheAttachmentsBesideTheirOtus() {
        openAttachments();

        // The fixture lists A and D. Opening it also turns display on and places A's attachment at
        // the OTU's x plus the attachment distance.
        assertEquals(List.of("A;host one", "D;host two"), rows(frame.getTableAttachment().getOtuValues()));
        assertTrue(frame.isShowAttachment());
        Attachment a = attachmentOf("A");
        Otu otu = Ui.otu(frame, "A");
        assertEquals("host one", a.getText());
        assertEquals(otu.getX() + frame.getAttachmentDistance(), a.getX());
        // Vertical centres may differ by one pixel because the halves are integer divisions:
        // heights 15 and 12 give halves 7 and 6.
        assertTrue(Math.abs(a.getY() + a.getHeight() / 2 - (otu.getY() + otu.getHeight() / 2)) <= 1);
        assertEquals(Ui.resource("attachments.txt").getAbsolutePath(), frame.getAttachmentFileName());
    }

    @Test
    void editAttachmentsShowsTheTable() {
        openAttachments();

        // Asserts on the title of the dialog that the edit menu opens, then closes it.
        Ui.answering(view.menuAttachmentEdit::doClick, dialog -> {
            assertEquals("Attachment list:", ((Dialog) dialog).getTitle());
            Ui.close().accept(dialog);
        });
    }

    @Test
    void savedAttachmentFileOpensAgain() throws IOException {
        openAttachments();
        File saved = new File(dir, "saved.txt");

        Ui.answering(view.menuAttachmentExport::doClick, Ui.file(saved));

        // Sorted because only the content of the export is checked, not its line order.
        assertEquals(List.of("A;host one", "D;host two"), Files.readAllLines(saved.toPath()).stream().sorted().toList());
        // The import below is checked on this newly opened frame, which shows that the exported
        // file reads back in.
        InternalF other = ui.open(Ui.resource("sample.nwk"));
        Ui.answering(view.menuAttachmentImport::doClick, Ui.file(saved), Ui.close());
        assertEquals(2, other.getAttachmentList().size());
    }

    @Test
    void showHideAttachmentsTogglesThemAlsoAfterOneIsRemoved() {
        openAttachments();
        // After A is removed only D is listed. Hiding takes D off the panel, and showing again
        // lists both, with A back and its text intact.
        Ui.popup(attachmentOf("A"), "Remove");
        assertEquals(1, frame.getAttachmentList().size());
        Attachment d = attachmentOf("D");

        view.menuAttachmentShow.doClick();
        assertFalse(frame.isShowAttachment());
        assertNull(d.getParent());

        view.menuAttachmentShow.doClick();
        assertTrue(frame.isShowAttachment());
        assertEquals(2, frame.getAttachmentList().size());
        assertEquals("host one", attachmentOf("A").getText());
    }

    @Test
    void draggingAnAttachmentMovesTheGroupOrOnlyItselfOnceUngroupedAndARightClickDoesNot() {
        openAttachments();
        int distance = frame.getAttachmentDistance();
        Attachment a = attachmentOf("A");
        // A right press and release, with the popup it shows hidden again in between, must leave
        // the shared distance unchanged.
        Ui.mouse(a, MouseEvent.MOUSE_PRESSED, 5, 2, InputEvent.BUTTON3_DOWN_MASK, MouseEvent.BUTTON3);
        a.getComponentPopupMenu().setVisible(false);
        Ui.mouse(a, MouseEvent.MOUSE_RELEASED, 5, 2, 0, MouseEvent.BUTTON3);
        assertEquals(distance, frame.getAttachmentDistance());

        // While grouped, dragging A changes the shared distance by 30, so D moves as well.
        drag(attachmentOf("A"), 30);
        assertEquals(distance + 30, frame.getAttachmentDistance());
        assertEquals(Ui.otu(frame, "D").getX() + distance + 30, attachmentOf("D").getX());

        // Once ungrouped, a 20 px drag moves only A, to distance + 50, while D stays at distance +
        // 30.
        Ui.popup(attachmentOf("A"), "Ungroup all");
        drag(attachmentOf("A"), 20);
        assertEquals(Ui.otu(frame, "A").getX() + distance + 50, attachmentOf("A").getX());
        assertEquals(Ui.otu(frame, "D").getX() + distance + 30, attachmentOf("D").getX());

        // Group all brings A back to the shared distance + 30, so dragging D by 10 leaves A at
        // distance + 40 rather than + 50 + 10.
        Ui.popup(attachmentOf("A"), "Group all");
        drag(attachmentOf("D"), 10);
        assertEquals(Ui.otu(frame, "A").getX() + distance + 40, attachmentOf("A").getX());
    }

    /**
     * Press, drag and release all sit at the attachment's horizontal middle, dx apart, with button
     * 1 held during the drag, so the attachment moves by dx alone.
     */
    private static void drag(Attachment attachment, int dx) {
        int middle = attachment.getWidth() / 2;
        Ui.mouse(attachment, MouseEvent.MOUSE_PRESSED, middle, 2, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        Ui.mouse(attachment, MouseEvent.MOUSE_DRAGGED, middle + dx, 2, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        Ui.mouse(attachment, MouseEvent.MOUSE_RELEASED, middle + dx, 2, 0, MouseEvent.BUTTON1);
    }

    @Test
    void attachmentFileReaderSkipsCommentsAndBlankLines() throws IOException {
        File file = new File(dir, "attachments.txt");
        // Covers a comment line, a blank line, spaces around name and value, an empty value and a
        // commented-out row. The expected rows keep the space before the semicolon in the name but
        // trim the value.
        Files.writeString(file.toPath(), "# a comment\n\n  B ; with spaces  \nC;\n#D;commented out\n");

        // Calls the table's import directly, without going through the menu and its dialogs.
        frame.getTableAttachment().importOtu(file.getPath());

        assertEquals(List.of("B ;with spaces", "C;"), rows(frame.getTableAttachment().getOtuValues()));
    }

    private void openUrls() {
        Ui.answering(view.menuLinkImport::doClick, Ui.file(Ui.resource("urls.txt")), Ui.close());
    }

    @Test
    void openUrlFileAndEditUrlList() {
        openUrls();

        assertEquals(List.of("A;http://example.org/a", "C;http://example.org/c"), rows(frame.getTableURL().getOtuValues()));
        assertEquals(Ui.resource("urls.txt").getAbsolutePath(), frame.getUrlFileName());
        Ui.answering(view.menuLinkEdit::doClick, dialog -> {
            assertEquals("URL list:", ((Dialog) dialog).getTitle());
            Ui.close().accept(dialog);
        });
    }

    @Test
    void openUrlFileCancelledKeepsTheUrls() {
        openUrls();

        // Cancelling the chooser keeps both the earlier file name and its two rows.
        Ui.answering(view.menuLinkImport::doClick, Ui.button("Cancel"));

        assertEquals(Ui.resource("urls.txt").getAbsolutePath(), frame.getUrlFileName());
        assertEquals(2, frame.getTableURL().getOtuValues().length);
    }

    @Test
    void savedUrlFileOpensAgain() {
        openUrls();
        File saved = new File(dir, "saved.txt");

        Ui.answering(view.menuLinkExport::doClick, Ui.file(saved));

        // The export starts with the "#urls" header, which the import requires, as the next test
        // shows.
        assertTrue(new FileToString().getString(saved).startsWith("#urls"));
        InternalF other = ui.open(Ui.resource("sample.nwk"));
        Ui.answering(view.menuLinkImport::doClick, Ui.file(saved), Ui.close());
        assertEquals(List.of("A;http://example.org/a", "C;http://example.org/c"), rows(other.getTableURL().getOtuValues()));
    }

    @Test
    void aUrlFileWithoutItsHeaderIsRefused() throws IOException {
        File file = new File(dir, "urls.txt");
        Files.writeString(file.toPath(), "A;http://example.org/a\n");

        // Without the header the import shows a message, answered with OK, and loads no rows.
        Ui.answering(() -> frame.getTableURL().importOtu(file.getPath()), Ui.button("OK"));

        assertEquals(0, frame.getTableURL().getOtuValues().length);
    }

    @Test
    void aUrlFileWithARowWithoutUrlOrABlankLineOpens() throws IOException {
        File file = new File(dir, "urls.txt");
        Files.writeString(file.toPath(), "#urls\nA;\n\nC;http://example.org/c\n");

        Ui.answering(view.menuLinkImport::doClick, Ui.file(file), Ui.close());

        // The blank line becomes a row with empty name and value, shown as ";", and A keeps its
        // row with an empty URL.
        assertEquals(List.of(";", "A;", "C;http://example.org/c"), rows(frame.getTableURL().getOtuValues()));
    }

    @Test
    void addRemoveUrlsColoursTheOtusThatHaveOneAndTakesThemOffAgain() {
        openUrls();

        // The first click sets the link on each OTU that has a URL and colors it blue, leaving B
        // unchanged; the second click clears the links and sets the color back to black.
        view.menuLinkShow.doClick();
        assertEquals("http://example.org/a", Ui.otu(frame, "A").getLink());
        assertEquals(Color.BLUE, Ui.otu(frame, "C").getForeground());
        assertNull(Ui.otu(frame, "B").getLink());
        assertNotEquals(Color.BLUE, Ui.otu(frame, "B").getForeground());

        view.menuLinkShow.doClick();
        assertNull(Ui.otu(frame, "A").getLink());
        assertEquals(Color.BLACK, Ui.otu(frame, "C").getForeground());
    }

    private File newClusterFile() {
        File file = new File(dir, "clusters.xml");
        // Giving the chooser a new path makes the menu write an empty cluster file and select it
        // as the frame's cluster file.
        Ui.answering(view.menuClusterCreateFile::doClick, Ui.file(file));
        return file;
    }

    @Test
    void createNewClusterFileWritesAnEmptyOneAndUsesIt() {
        File file = newClusterFile();

        assertTrue(new FileToString().getString(file).contains("<clusters>"));
        assertEquals(file, frame.getClusterFile());
    }

    private void openClusters(File file) {
        Ui.answering(view.menuClusterOpenFile::doClick, Ui.file(file));
    }

    @Test
    void openClusterFileDrawsEachClusterBesideItsClade() {
        // The DE cluster spans from D's pixel y to E's, where a pixel position is the tree
        // coordinate times the scale plus the margin, truncated to int. Its x is the tree's right
        // edge plus (3 - level) * 20, so a clade at level 2 sits 20 px to the right of the tree.
        openClusters(Ui.resource("clusters.xml"));

        assertTrue(frame.isShowClusters());
        ClusterFull cluster = frame.getClusterFullList().get(0);
        assertEquals("DE", cluster.getClusterName());
        assertEquals(frame.getPanelTree(), cluster.getParent());
        TreeElement de = Ui.leaf(frame.getTreeList(), "D").getFather();
        int top = (int) (Ui.leaf(frame.getTreeList(), "D").getY() * frame.getScaleFactorY()) + frame.getMarginY();
        int bottom = (int) (Ui.leaf(frame.getTreeList(), "E").getY() * frame.getScaleFactorY()) + frame.getMarginY();
        assertEquals(top, cluster.getY());
        assertEquals(bottom - top, cluster.getHeight());
        int right = (int) (frame.getTreeDim().getWidth() * frame.getScaleFactorX()) + frame.getMarginX();
        assertEquals(right + (3 - de.getLevel()) * 20, cluster.getX());
    }

    @Test
    void anUnreadableClusterFileIsReported() throws IOException {
        File file = new File(dir, "bad.xml");
        // The XML stops before its closing tags, so reading it fails. The answer expects the error
        // message, and no cluster is kept.
        Files.writeString(file.toPath(), "<clusters><cluster name=\"DE\">");

        Ui.answering(view.menuClusterOpenFile::doClick, Ui.file(file), Ui.message("Invalid cluster file"));

        assertTrue(frame.getClusterFullList().isEmpty());
    }

    @Test
    void showHideClustersFromTheMenuAndTheToolbar() {
        openClusters(Ui.resource("clusters.xml"));
        ClusterFull cluster = frame.getClusterFullList().get(0);

        // Delete only hides: the cluster leaves the panel. The toolbar button then asks for a file
        // again and redraws the clusters.
        view.menuClusterDelete.doClick();
        assertFalse(frame.isShowClusters());
        assertNull(cluster.getParent());

        Ui.answering(view.btnCluster::doClick, Ui.file(Ui.resource("clusters.xml")));
        assertTrue(frame.isShowClusters());
        assertEquals(frame.getPanelTree(), frame.getClusterFullList().get(0).getParent());
    }

    @Test
    void openingAnotherClusterFileTakesTheShownClustersOff() throws IOException {
        openClusters(Ui.resource("clusters.xml"));
        ClusterFull first = frame.getClusterFullList().get(0);

        // Loading another file takes the old cluster off the panel. After delete, no ClusterFull
        // of either file is left on it.
        openTwoClusters();
        assertNull(first.getParent());

        view.menuClusterDelete.doClick();
        for (Component c : frame.getPanelTree().getComponents()) {
            assertFalse(c instanceof ClusterFull);
        }
    }

    @Test
    void draggingAClusterMovesItFromWhereItStands() {
        openClusters(Ui.resource("clusters.xml"));
        ClusterFull cluster = frame.getClusterFullList().get(0);
        int x = cluster.getX();
        int y = cluster.getY();
        int midX = cluster.getWidth() / 2;
        int midY = cluster.getHeight() / 2;

        // The cluster moves by the drag offset (15, 12) from where it stands, not from its clade's
        // position.
        Ui.mouse(cluster, MouseEvent.MOUSE_PRESSED, midX, midY, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);
        Ui.mouse(cluster, MouseEvent.MOUSE_DRAGGED, midX + 15, midY + 12, InputEvent.BUTTON1_DOWN_MASK, MouseEvent.BUTTON1);

        assertEquals(x + 15, cluster.getX());
        assertEquals(y + 12, cluster.getY());
    }

    @Test
    void saveClusterOnANodeDrawsItAndWritesItInTheClusterFile() {
        File file = newClusterFile();

        // Opens the popup on the node joining A and B, found through the father's id in the node
        // array, and names the cluster Pair.
        Ui.answering(() -> Ui.popup(frame.getNodeArray()[Ui.leaf(frame.getTreeList(), "A").getFather().getId()], "Save cluster"),
                Ui.text("Pair"));

        ClusterFull cluster = frame.getClusterFullList().get(0);
        assertEquals("Pair", cluster.getClusterName());
        assertEquals(frame.getPanelTree(), cluster.getParent());
        String xml = new FileToString().getString(file);
        // The file gets one cluster element with an otu line for each leaf, A before B.
        assertTrue(xml.contains("<cluster name=\"Pair\">\n<otu>A</otu>\n<otu>B</otu>\n</cluster>"), xml);
    }

    @Test
    void saveClusterCancelledSavesNone() {
        File file = newClusterFile();

        // Cancelling the name prompt creates no cluster and writes no cluster element.
        Ui.answering(() -> Ui.popup(frame.getNodeArray()[Ui.leaf(frame.getTreeList(), "A").getFather().getId()], "Save cluster"),
                Ui.button("Cancel"));

        assertTrue(frame.getClusterFullList().isEmpty());
        assertFalse(new FileToString().getString(file).contains("<cluster "));
    }

    private ClusterFull openTwoClusters() throws IOException {
        File file = new File(dir, "clusters.xml");
        // DE comes first, and the helper returns the first cluster in the list.
        Files.writeString(file.toPath(), "<clusters><cluster name=\"DE\"><otu>D</otu><otu>E</otu></cluster>"
                + "<cluster name=\"AB\"><otu>A</otu><otu>B</otu></cluster></clusters>");
        openClusters(file);
        return frame.getClusterFullList().get(0);
    }

    @Test
    void clusterEditTextSavesItInTheFile() throws IOException {
        ClusterFull cluster = openTwoClusters();

        // Renaming asks for the text and then for a Yes to save. The file then holds Pair in place
        // of DE and still holds AB.
        Ui.answering(() -> Ui.popup(cluster, "Edit text"), Ui.text("Pair"), Ui.button("Yes"));

        assertEquals("Pair", cluster.getClusterName());
        String xml = new FileToString().getString(frame.getClusterFile());
        assertTrue(xml.contains("<cluster name=\"Pair\">") && xml.contains("<cluster name=\"AB\">"), xml);
    }

    @Test
    void clusterFontAndColorsAppliedToAll() throws IOException {
        ClusterFull cluster = openTwoClusters();

        // Ticks Border and Apply to all and selects size 20, so every cluster, not only the one
        // clicked, ends with a 20-point font and a border.
        Ui.answering(() -> Ui.popup(cluster, "Font and colors"), dialog -> {
            Ui.find(dialog, JCheckBox.class, c -> c.getText().equals("Border")).setSelected(true);
            Ui.find(dialog, JCheckBox.class, c -> c.getText().startsWith("Apply to all")).setSelected(true);
            Ui.select("20").accept(dialog);
        });

        for (ClusterFull each : frame.getClusterFullList()) {
            assertEquals(20, each.getFont().getSize());
            assertTrue(each.isBorder());
        }
    }

    @Test
    void clusterRotateAndRemoveFromScreenOrFromFile() throws IOException {
        ClusterFull cluster = openTwoClusters();

        // Rotate sets the cluster as inverted.
        Ui.popup(cluster, "Rotate");
        assertTrue(cluster.isInverted());

        // "From screen" only takes DE off the panel, so the file still names it. "From file" also
        // drops AB's element, while DE stays in the file.
        Ui.answering(() -> Ui.popup(cluster, "Remove"), Ui.button("From screen"));
        assertNull(cluster.getParent());
        assertTrue(new FileToString().getString(frame.getClusterFile()).contains("\"DE\""));

        ClusterFull ab = frame.getClusterFullList().get(1);
        Ui.answering(() -> Ui.popup(ab, "Remove"), Ui.button("From file"));
        assertNull(ab.getParent());
        String xml = new FileToString().getString(frame.getClusterFile());
        assertFalse(xml.contains("\"AB\""), xml);
        assertTrue(xml.contains("\"DE\""), xml);
    }

    @Test
    void clustersMatchTheCladeWithExactlyTheirOtusInAnyOrderAndCase() {
        ClusterManager manager = frame.getClusterManager();

        // Matching ignores order and case but needs exactly the same names: an extra C or an F in
        // place of E fails.
        assertTrue(manager.matchOtus(new String[] {"D", "E"}, new String[] {"e", "d"}));
        assertFalse(manager.matchOtus(new String[] {"C", "D", "E"}, new String[] {"D", "E"}));
        assertFalse(manager.matchOtus(new String[] {"D", "E"}, new String[] {"D", "F"}));
        assertArrayEquals(new String[] {"C", "D", "E"},
                manager.getOtuNames(Ui.leaf(frame.getTreeList(), "C").getFather()));

        // With the DE node hidden before the file is opened, its cluster is built but not added to
        // the panel.
        Ui.popup(frame.getNodeArray()[Ui.leaf(frame.getTreeList(), "D").getFather().getId()], "Hide/Show node");
        openClusters(Ui.resource("clusters.xml"));
        assertNull(frame.getClusterFullList().get(0).getParent());
    }
}
