/*
 * Checks what the File and Export menus write and read back, using a fresh temporary directory for
 * each test and the sample tree opened by the base class. Tree files are saved and reopened with
 * the same OTUs; a project is written as three files (the .phylo file plus tree and components
 * XML), and reopening it through a new Ui must restore the view, the fonts, the labels, the
 * brackets, the attachments and the clusters. The exports are checked by reading the written PNG
 * pixels, the PostScript text and, when Ghostscript is installed, its rendering, and the HTML
 * image map's area tags.
 */
package com.calvetro.phylograph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.calvetro.phylograph.components.Bracket;
import com.calvetro.phylograph.components.ClusterFull;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.components.Scale;
import com.calvetro.phylograph.components.TextLabel;
import com.calvetro.phylograph.utils.FileToString;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** The File menu's savers and projects, and the Export menu (issue "Saving, projects and exports"). */
class SaveProjectExportTest extends SampleTreeTest {

    /**
     * JUnit creates this directory before each test and deletes it afterwards, so file counts and
     * names start from an empty directory.
     */
    @TempDir
    File dir;

    @ParameterizedTest
    @ValueSource(strings = {"Save as newick", "Save as nexus", "Save as json"})
    void savedTreeFilesOpenAgainWithTheSameOtus(String menu) {
        // The name has no extension, so the reopen relies on reading the file's content rather
        // than its name.
        File saved = new File(dir, "saved");
        JMenuItem item = Ui.item(view.menuFile, menu);

        Ui.answering(item::doClick, Ui.file(saved));

        InternalF reopened = ui.open(saved);
        assertEquals(List.of("A", "B", "C", "D", "E", "F"), Ui.otuTexts(reopened));
        // The branch length must survive the write and read back to within 1e-9, which allows for
        // rounding in the written text.
        assertEquals(Ui.leaf(frame.getTreeList(), "E").getLength(), Ui.leaf(reopened.getTreeList(), "E").getLength(), 1e-9);
    }

    @Test
    void savedJsonIsWellFormed() {
        File saved = new File(dir, "saved.json");

        Ui.answering(Ui.item(view.menuFile, "Save as json")::doClick, Ui.file(saved));

        String json = new FileToString().getString(saved);
        assertTrue(json.contains("\"name\": \"A\""), json);
        // Balanced braces is the only structural check: the JSON is not parsed here.
        assertEquals(json.chars().filter(c -> c == '{').count(), json.chars().filter(c -> c == '}').count(), json);
    }

    @ParameterizedTest
    @ValueSource(strings = {"Save as newick", "Save as nexus", "Save as json"})
    void aTreeFileThatCannotBeWrittenIsReported(String menu) {
        // The chosen file is in a subdirectory that does not exist, so the write fails, and the
        // expected message must appear.
        Ui.answering(Ui.item(view.menuFile, menu)::doClick, Ui.file(new File(dir, "missing/saved")),
                Ui.message("Could not write"));
    }

    @Test
    void saveAsWithNoTreeOpenDoesNothing() {
        Ui empty = new Ui(null);

        // A window with no tree open has nothing to save, so each save item must return without
        // adding a frame.
        for (String menu : new String[] {"Save as newick", "Save as nexus", "Save as json"}) {
            Ui.item(empty.view.menuFile, menu).doClick();
        }
        assertEquals(0, empty.frameCount());
    }

    private void saveProjectAs(String name) {
        // The answer chooses the project file; the name given is the base for all three project
        // files.
        Ui.answering(view.menuSaveProjectAs::doClick, Ui.file(new File(dir, name)));
    }

    @Test
    void saveProjectAsWritesTheThreeProjectFiles() {
        saveProjectAs("proj");

        // From the base name "proj" the saver writes proj.phylo, proj_tree.xml and
        // proj_components.xml, and the window takes the .phylo name as its title.
        for (String name : new String[] {"proj.phylo", "proj_tree.xml", "proj_components.xml"}) {
            assertTrue(new File(dir, name).isFile(), name);
        }
        assertEquals("proj.phylo", frame.getTitle());
        assertTrue(new FileToString().getString(new File(dir, "proj.phylo")).contains("treeType=phylogram"));

        // A name that already ends in .phylo is not extended again, and the XML files take the
        // base name without it.
        saveProjectAs("other.phylo");
        assertEquals("other.phylo", frame.getTitle());
        assertTrue(new File(dir, "other_tree.xml").isFile());
    }

    @Test
    void aProjectThatCannotBeWrittenIsReported() {
        // None of the three files can be written, and each failure is reported with that file's
        // name.
        Ui.answering(view.menuSaveProjectAs::doClick, Ui.file(new File(dir, "missing/proj")),
                Ui.message("proj.phylo"), Ui.message("proj_tree.xml"), Ui.message("proj_components.xml"));
    }

    @Test
    void saveProjectWritesTheSameProjectAgainOrAsksForOne() {
        // The first save has no project yet, so it asks for a file.
        Ui.answering(view.btnSave::doClick, Ui.file(new File(dir, "proj")));
        assertTrue(new File(dir, "proj.phylo").isFile());

        view.btnSlanted.doClick();
        // The second save asks for nothing and overwrites the same project, which is why the
        // directory still holds only three files while the tree type written is now slanted.
        view.btnSave.doClick();

        assertTrue(new FileToString().getString(new File(dir, "proj.phylo")).contains("treeType=slanted"));
        assertEquals(3, dir.list().length);
    }

    @Test
    void aProjectComesBackAsItWasSaved() {
        // The attachment import needs a second answer to close the window it opens.
        Ui.answering(view.menuAttachmentImport::doClick, Ui.file(Ui.resource("attachments.txt")), Ui.close());
        Ui.answering(view.menuClusterOpenFile::doClick, Ui.file(Ui.resource("clusters.xml")));
        view.btnSlanted.doClick();
        view.btnIncreaseX.doClick();
        view.btnIncreaseMY.doClick();
        // Bootstrap display is turned on with a minimum of 75, so the project must keep both the
        // flag and the threshold.
        frame.setBootstrap(true, 75);
        Font big = new Font("Serif", Font.BOLD, 16);
        // Only the first of the six fonts is replaced; the rest and the colours are passed back
        // unchanged.
        frame.setFonts(new Font[] {big, frame.fontArray[1], frame.fontArray[2], frame.fontArray[3], frame.fontArray[4],
                frame.fontArray[5]}, frame.colorArray);
        TextLabel label = new TextLabel(frame, "Note", 200, 150);
        frame.getPanelTree().add(label);
        frame.getLabelList().add(label);
        Bracket bracket = new Bracket(frame, 300, 60, 20, 80);
        bracket.setColorLine(Color.RED);
        frame.getPanelTree().add(bracket);
        frame.getBracketList().add(bracket);
        saveProjectAs("proj");

        // Passing the project path to a new Ui opens it as that window's frame, and flush lets the
        // pending interface work finish before the checks.
        Ui reopened = new Ui(new File(dir, "proj.phylo").getPath());
        InternalF back = reopened.frame();
        Ui.flush();

        assertEquals("proj.phylo", back.getTitle());
        assertEquals("slanted", back.getTreeView());
        assertEquals(frame.getScaleFactorX(), back.getScaleFactorX(), 1e-9);
        assertEquals(frame.getScaleFactorY(), back.getScaleFactorY(), 1e-9);
        // The margin must come back as the value set by the single increase above.
        assertEquals(30, back.getMarginY());
        assertTrue(back.showBootstrap());
        assertEquals(75, back.getMinBootstrap());
        assertEquals(big, back.fontArray[0]);
        assertEquals(big, Ui.otu(back, "A").getFont());
        TextLabel labelBack = back.getLabelList().get(0);
        assertEquals("Note", labelBack.getText());
        assertEquals(label.getLocation(), labelBack.getLocation());
        Bracket bracketBack = back.getBracketList().get(0);
        assertEquals(bracket.getBounds(), bracketBack.getBounds());
        assertEquals(Color.RED, bracketBack.getColorLine());
        assertTrue(back.isShowAttachment());
        assertEquals(2, back.getAttachmentList().size());
        assertEquals(Ui.resource("attachments.txt").getAbsolutePath(), back.getAttachmentFileName());
        assertTrue(back.isShowClusters());
        ClusterFull cluster = back.getClusterFullList().get(0);
        assertEquals("DE", cluster.getClusterName());
        assertEquals(back.getPanelTree(), cluster.getParent());
    }

    @Test
    void namesAndLabelTextsWithMarkupComeBackFromAProject() {
        // The characters < " & > are put into an OTU name and a label, so the project's XML must
        // escape them and read them back unchanged.
        Ui.answering(() -> Ui.popup(Ui.otu(frame, "A"), "Change text"), Ui.text("A<\"&>"));
        TextLabel label = new TextLabel(frame, "x < y & z", 200, 150);
        frame.getPanelTree().add(label);
        frame.getLabelList().add(label);
        saveProjectAs("proj");

        InternalF back = new Ui(new File(dir, "proj.phylo").getPath()).frame();

        assertEquals(List.of("A<\"&>", "B", "C", "D", "E", "F"), Ui.otuTexts(back));
        assertEquals("x < y & z", back.getLabelList().get(0).getText());
    }

    @Test
    void aProjectWithAnUnreadablePartIsReported() throws IOException {
        saveProjectAs("proj");
        File project = new File(dir, "proj.phylo");

        // Truncating the components XML keeps the tree readable, so a window still opens and the
        // count goes to two, next to the error message.
        Files.writeString(new File(dir, "proj_components.xml").toPath(), "<components>");
        Ui.keepingPreferences(() -> Ui.answering(view.menuOpenProject::doClick, Ui.file(project),
                Ui.message("Invalid components file")));
        assertEquals(2, ui.frameCount());

        // With the tree XML broken as well, opening fails before a window is created, so the count
        // stays at two.
        Files.writeString(new File(dir, "proj_tree.xml").toPath(), "<element");
        Ui.keepingPreferences(() -> Ui.answering(view.menuOpenProject::doClick, Ui.file(project),
                Ui.message("Invalid tree file")));
        assertEquals(2, ui.frameCount());
    }

    @Test
    void openProjectFromTheMenuAndTheToolbar() {
        saveProjectAs("proj");
        Ui.keepingPreferences(() -> {
            // The project is opened twice, from the menu and from the toolbar, so three frames are
            // open afterwards, with the last one holding the project.
            Ui.answering(view.menuOpenProject::doClick, Ui.file(new File(dir, "proj.phylo")));
            Ui.answering(view.btnOpenProject::doClick, Ui.file(new File(dir, "proj.phylo")));
        });

        assertEquals(3, ui.frameCount());
        assertEquals("proj.phylo", ui.frame().getTitle());
        assertEquals(List.of("A", "B", "C", "D", "E", "F"), Ui.otuTexts(ui.frame()));
        Ui.item(view.menuWindow, "proj.phylo");
    }

    @Test
    void anInvertedProjectComesBackInverted() {
        // Inverting before saving checks that the project keeps the inversion and that the label's
        // location is stored and restored unchanged.
        view.btnInvert.doClick();
        TextLabel label = new TextLabel(frame, "Note", 200, 150);
        frame.getPanelTree().add(label);
        frame.getLabelList().add(label);
        saveProjectAs("proj");

        InternalF back = new Ui(new File(dir, "proj.phylo").getPath()).frame();

        assertTrue(back.isInverted());
        ViewingTest.assertOtusBesideTips(back, back.getTreeList());
        assertEquals(label.getLocation(), back.getLabelList().get(0).getLocation());
    }

    @Test
    void exportAsImageWritesAPngWithTheOtus() throws IOException {
        Ui.answering(view.menuExportImage::doClick, Ui.file(new File(dir, "tree")));

        BufferedImage png = ImageIO.read(new File(dir, "tree.png"));
        // The image is as wide as the frame's drawing size.
        assertEquals((int) frame.getDim().getWidth(), png.getWidth());
        Otu otu = Ui.otu(frame, "F");
        // More than five dark pixels inside F's bounds show that the OTU's text was drawn at its
        // place in the image.
        assertTrue(darkPixels(png, otu.getX(), otu.getY(), otu.getWidth(), otu.getHeight()) > 5);
        Scale scale = frame.getScale();
        // The row two pixels above the scale's bottom edge crosses the scale bar, so the count of
        // dark pixels in it must be the bar's width, plus or minus one.
        int bar = darkPixels(png, scale.getX(), scale.getY() + scale.getHeight() - 2, scale.getWidth(), 1);
        assertEquals(scale.getWidthLine(), bar, 1);
    }

    private static int darkPixels(BufferedImage image, int x, int y, int w, int h) {
        // Only the blue channel, the lowest byte of the ARGB value, is tested, so a pixel counts
        // as dark when its blue is below 128.
        return pixels(image, x, y, w, h, rgb -> (rgb & 0xff) < 128);
    }

    private static int pixels(BufferedImage image, int x, int y, int w, int h, IntPredicate test) {
        int count = 0;
        // The loops cover x to x + w - 1 and y to y + h - 1, and getRGB throws if the rectangle
        // reaches outside the image.
        for (int i = x; i < x + w; i++) {
            for (int j = y; j < y + h; j++) {
                if (test.test(image.getRGB(i, j))) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    void exportAsImageDrawsAVerticalLabelInItsColour() throws IOException {
        TextLabel label = new TextLabel(frame, "Note", 200, 150);
        frame.getPanelTree().add(label);
        frame.getLabelList().add(label);
        label.setColorText(Color.RED);
        label.setHorizontal(false);

        Ui.answering(view.menuExportImage::doClick, Ui.file(new File(dir, "tree")));

        BufferedImage png = ImageIO.read(new File(dir, "tree.png"));
        // Bits 16 to 23 are the red channel, so a pixel counts when its red is above 200 and its
        // blue is below 100.
        int red = pixels(png, label.getX(), label.getY(), label.getWidth(), label.getHeight(),
                rgb -> (rgb >> 16 & 0xff) > 200 && (rgb & 0xff) < 100);
        assertTrue(red > 10, "red pixels: " + red);
    }

    @Test
    void exportAsPostScriptWritesAFileThatGhostscriptRenders() throws Exception {
        Ui.answering(view.menuExportPs::doClick, Ui.file(new File(dir, "tree")));

        File ps = new File(dir, "tree.ps");
        // The file must begin with the PostScript header and contain F as a string literal.
        assertTrue(new FileToString().getString(ps).startsWith("%!PS"));
        assertTrue(new FileToString().getString(ps).contains("(F)"));
        // The scale bar is written as a relative line whose length is the scale's line width.
        assertTrue(new FileToString().getString(ps).contains("\n" + frame.getScale().getWidthLine() + " 0 rlineto"));
        boolean hasGhostscript = new File("/usr/bin/gs").canExecute();
        // When the Ghostscript binary is missing, the assumption skips the rest of the test rather
        // than failing it.
        assumeTrue(hasGhostscript, "ghostscript is not installed");
        Process gs = new ProcessBuilder("gs", "-q", "-dNOPAUSE", "-dBATCH", "-dSAFER", "-sDEVICE=png16m",
                "-sOutputFile=" + new File(dir, "page.png"), ps.getPath()).redirectErrorStream(true).start();
        // The output is read before waiting, so a full pipe cannot block the process, and it is
        // passed to the assertion as the failure message.
        String output = new String(gs.getInputStream().readAllBytes());
        assertEquals(0, gs.waitFor(), output);
        assertTrue(new File(dir, "page.png").length() > 0);
    }

    @Test
    void exportAsHtmlMapLinksTheOtusToTheirUrls() throws IOException {
        Otu a = Ui.otu(frame, "A");
        Ui.answering(() -> Ui.popup(a, "Link"), Ui.text("http://example.org/a"));

        Ui.answering(view.menuExportHtml::doClick, Ui.file(new File(dir, "map")));

        assertTrue(ImageIO.read(new File(dir, "map.png")).getWidth() > 0);
        String html = new FileToString().getString(new File(dir, "map.html"));
        assertTrue(html.contains("<img src=\"map.png\""));
        // The area's coordinates are the OTU's left, top, right and bottom, and its href is the
        // link set above.
        String area = "<area shape=\"rect\" coords=\"" + a.getX() + "," + a.getY() + "," + (a.getX() + a.getWidth()) + ","
                + (a.getY() + a.getHeight()) + "\" href=\"http://example.org/a\" title=\"A\" />";
        assertTrue(html.contains(area), html);
        // Splitting on "<area" gives one more piece than there are areas, so only A, the one OTU
        // with a link, may have an area.
        assertEquals(1, html.split("<area").length - 1);
    }
}
