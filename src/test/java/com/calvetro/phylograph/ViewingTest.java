/*
 * Drives the main window's toolbar buttons and menus against the sample tree that SampleTreeTest
 * opens in frame. It then checks the frame's scale factors, margins, bootstrap labels, inversion,
 * layout and fonts. Dialogs that a click opens are answered through Ui.answering, with nested
 * calls when one dialog opens another. assertOtusBesideTips is the shared check after most
 * changes, tying each OTU label to the panel position of its tip.
 */
package com.calvetro.phylograph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calvetro.phylograph.components.Bootstrap;
import com.calvetro.phylograph.components.Bracket;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.components.TextLabel;
import com.calvetro.phylograph.utils.ImageDim;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The toolbar and the Font, Window and Help menus on an open tree (issue "Viewing and editing"). */
class ViewingTest extends SampleTreeTest {

    /** Each OTU shows its tip's text and stands beside the tip, on the side the view puts it. */
    static void assertOtusBesideTips(InternalF frame, TreeElement parent) {
        // Only leaves carry OTUs, and the OTU array is indexed by the leaf's id.
        if (!parent.isNode()) {
            Otu otu = frame.getOtuArray()[parent.getId()];
            assertEquals(parent.getText(), otu.getText());
            // A tip is drawn at its tree coordinate times the scale factor plus the margin,
            // truncated to whole pixels.
            int x = (int) (parent.getX() * frame.getScaleFactorX()) + frame.getMarginX();
            int y = (int) (parent.getY() * frame.getScaleFactorY()) + frame.getMarginY();
            // The label's vertical centre must lie within 3 pixels of the tip.
            assertTrue(Math.abs(otu.getY() + otu.getHeight() / 2 - y) <= 3, otu.getText() + " beside its tip");
            // Labels go left when the tree is inverted or when the tip's angle t lies strictly
            // between π/2 and 3π/2, so a tip at t = π is labelled on its left.
            boolean left = frame.isInverted() || (parent.getT() > Math.PI / 2 && parent.getT() < 3 * Math.PI / 2);
            // The gap runs from the tip to the label's near edge and must be between 0 and the OTU
            // padding.
            int gap = left ? x - otu.getX() - otu.getWidth() : otu.getX() - x;
            assertTrue(gap >= 0 && gap <= frame.getOtuPaddingX(), otu.getText() + " beside its tip");
        }
        for (Object child : parent) {
            assertOtusBesideTips(frame, (TreeElement) child);
        }
    }

    @Test
    void widthAndHeightButtonsScaleTheTree() {
        double x = frame.getScaleFactorX();
        double y = frame.getScaleFactorY();

        // Each increase multiplies its factor by 1.1 and each decrease by 0.9, so 2.0 becomes 2.2
        // and then 1.98. Expand all and compress all apply the same factors to both axes at once.
        view.btnIncreaseX.doClick();
        view.btnIncreaseY.doClick();
        assertEquals(x * 1.1, frame.getScaleFactorX(), 1e-9);
        assertEquals(y * 1.1, frame.getScaleFactorY(), 1e-9);
        view.btnDecreaseX.doClick();
        view.btnDecreaseY.doClick();
        assertEquals(x * 1.1 * 0.9, frame.getScaleFactorX(), 1e-9);
        assertEquals(y * 1.1 * 0.9, frame.getScaleFactorY(), 1e-9);
        view.btnExpandAll.doClick();
        assertEquals(x * 1.1 * 0.9 * 1.1, frame.getScaleFactorX(), 1e-9);
        assertEquals(y * 1.1 * 0.9 * 1.1, frame.getScaleFactorY(), 1e-9);
        view.btnCompressAll.doClick();
        assertEquals(x * 1.1 * 0.9 * 1.1 * 0.9, frame.getScaleFactorX(), 1e-9);
        assertEquals(y * 1.1 * 0.9 * 1.1 * 0.9, frame.getScaleFactorY(), 1e-9);
        assertOtusBesideTips(frame, frame.getTreeList());
    }

    @Test
    void moveButtonsShiftTheTreeButNotPastTheLeftAndTopMargin() {
        // One step right and down gives margins of 30, and three steps back stop both at 20 rather
        // than going past it.
        view.btnIncreaseMX.doClick();
        view.btnIncreaseMY.doClick();
        assertEquals(30, frame.getMarginX());
        assertEquals(30, frame.getMarginY());
        assertOtusBesideTips(frame, frame.getTreeList());

        for (int i = 0; i < 3; i++) {
            view.btnDecreaseMX.doClick();
            view.btnDecreaseMY.doClick();
        }
        assertEquals(20, frame.getMarginX());
        assertEquals(20, frame.getMarginY());
    }

    @Test
    void fitTreeToWindowMakesTheTreeFillTheWindow() {
        // Two expansions first enlarge the tree, so the fit has to shrink it.
        view.btnExpandAll.doClick();
        view.btnExpandAll.doClick();

        view.btnFit.doClick();

        ImageDim tree = frame.getTreeDim();
        // The tree's size times 1.1 times the new factor must equal the window less 100 on each
        // axis, so a 600-pixel-wide frame gets a tree 500 pixels wide.
        assertEquals(frame.getWidth() - 100, tree.getWidth() * 1.1 * frame.getScaleFactorX(), 1e-6);
        assertEquals(frame.getHeight() - 100, tree.getHeight() * 1.1 * frame.getScaleFactorY(), 1e-6);
    }

    private List<String> visibleBootstraps() {
        List<String> res = new ArrayList<String>();
        // Slots without a label are null and skipped, and sorting makes the comparison independent
        // of node order.
        for (Bootstrap boot : frame.getBootArray()) {
            if (boot != null && boot.isVisible()) {
                res.add(boot.getText());
            }
        }
        res.sort(null);
        return res;
    }

    @Test
    void bootstrapButtonShowsTheValuesFromTheMinimumAskedAndHidesThemAgain() {
        assertTrue(view.btnBootstrap.isEnabled());

        // Asked for a minimum of 75, the tree shows only 80 and 90. The next click hides them all,
        // and an answer that is not a number shows none.
        Ui.answering(view.btnBootstrap::doClick, Ui.text("75"));
        assertEquals(List.of("80", "90"), visibleBootstraps());

        view.btnBootstrap.doClick();
        assertEquals(List.of(), visibleBootstraps());

        Ui.answering(view.btnBootstrap::doClick, Ui.text("many"));
        assertEquals(List.of(), visibleBootstraps());
    }

    @Test
    void invertMirrorsTheTreeAndDisablesTheViewControlsUntilInvertedBack() {
        view.btnInvert.doClick();

        assertTrue(frame.isInverted());
        assertOtusBesideTips(frame, frame.getTreeList());
        // While the tree is inverted, these four view controls are disabled, and they return after
        // inverting back.
        for (JButton button : new JButton[] {view.btnFit, view.btnIncreaseX, view.btnBootstrap, view.btnUnrooted}) {
            assertFalse(button.isEnabled());
        }

        view.btnInvert.doClick();

        assertFalse(frame.isInverted());
        assertOtusBesideTips(frame, frame.getTreeList());
        for (JButton button : new JButton[] {view.btnFit, view.btnIncreaseX, view.btnBootstrap, view.btnUnrooted}) {
            assertTrue(button.isEnabled());
        }
    }

    @Test
    void invertMirrorsLabelsAndBracketsAcrossTheTreeWidthAndBack() throws Exception {
        // The label at x 200 and the bracket at x 300 go into the frame's label and bracket lists
        // as well as onto the panel.
        TextLabel label = new TextLabel(frame, "Note", 200, 150);
        frame.getPanelTree().add(label);
        frame.getLabelList().add(label);
        Bracket bracket = new Bracket(frame, 300, 60, 20, 80);
        frame.getPanelTree().add(bracket);
        frame.getBracketList().add(bracket);
        int root = rootX();

        // on the event thread, as a click is: a repaint between would change the width it mirrors across
        SwingUtilities.invokeAndWait(view.btnInvert::doClick);

        // Each keeps its distance from the drawn root but on the other side. With the root at 20,
        // the label stood 180 to its right, so its right edge now ends 180 left of the new root,
        // within 1 pixel.
        assertEquals(rootX() - (200 - root), label.getX() + label.getWidth(), 1);
        assertEquals(rootX() - (300 - root), bracket.getX() + bracket.getWidth(), 1);
        assertTrue(label.getX() >= 0 && bracket.getX() >= 0);

        SwingUtilities.invokeAndWait(view.btnInvert::doClick);

        // Inverting back puts each left edge the same distance to the right of the root again.
        assertEquals(rootX() + (200 - root), label.getX(), 1);
        assertEquals(rootX() + (300 - root), bracket.getX(), 1);
    }

    /** Where the root is drawn on the panel. */
    private int rootX() {
        return (int) (frame.getTreeList().getX() * frame.getScaleFactorX()) + frame.getMarginX();
    }

    @Test
    void treeTypeButtonsDrawTheTreeAnewWithItsOtusBesideTheTips() {
        // Buttons and view names are paired by index, and the width button is expected to be off
        // only for unrooted, the first.
        JButton[] buttons = {view.btnUnrooted, view.btnPhenogram, view.btnCladogram, view.btnSlanted, view.btnPhylogram};
        String[] views = {"unrooted", "phenogram", "cladogram", "slanted", "phylogram"};

        for (int i = 0; i < buttons.length; i++) {
            buttons[i].doClick();
            Ui.flush();

            assertEquals(views[i], frame.getTreeView());
            assertEquals(List.of("A", "B", "C", "D", "E", "F"), Ui.otuTexts(frame));
            assertOtusBesideTips(frame, frame.getTreeList());
            assertEquals(i > 0, view.btnIncreaseX.isEnabled());
        }
    }

    @Test
    void theScaleBarOfATreeWithTinyLengthsHasTheLengthOfItsValue() {
        InternalF tiny = ui.open(Ui.resource("tiny.nwk"));

        // C, a child of the root, is 0.004 long; the bar stands for 0.001
        double c = Ui.leaf(tiny.getTreeList(), "C").getX() * tiny.getScaleFactorX();
        // C is 0.004 long, so the bar for 0.001 must be a quarter of C's drawn length, to within a
        // pixel.
        assertEquals(0.001, tiny.getScale().getScaleValue());
        assertEquals(c / 4, tiny.getScale().getWidthLine(), 1);
    }

    @Test
    void setDefaultFontsAppliesTheChosenFontsToTheActiveTree() {
        Ui.answering(view.menuSetFont::doClick, dialog -> {
            // Controls in the font dialog are found by their action command.
            JComboBox<?> otuSize = Ui.find(dialog, JComboBox.class, c -> "taxa_size".equals(c.getActionCommand()));
            otuSize.setSelectedItem("20");
            Ui.button("Apply").accept(dialog);
        });

        // Slot 0 of the font array holds the OTU font, which the drawn label A must carry too.
        assertEquals(20, frame.fontArray[0].getSize());
        assertEquals(20, Ui.otu(frame, "A").getFont().getSize());
        assertOtusBesideTips(frame, frame.getTreeList());
    }

    @Test
    void setDefaultFontsKeepsAColourWhoseChooserWasCancelled() {
        Color otuColor = frame.colorArray[0];
        // The colour chooser opened inside the font dialog gets its own nested answering call.
        // Cancelling it must leave colour slot 0 unchanged, while the size change still applies.
        Ui.answering(view.menuSetFont::doClick, dialog -> {
            JButton otuColorButton = Ui.find(dialog, JButton.class, b -> "taxa_color".equals(b.getActionCommand()));
            Ui.answering(otuColorButton::doClick, Ui.button("Cancel"));
            Ui.find(dialog, JComboBox.class, c -> "taxa_size".equals(c.getActionCommand())).setSelectedItem("20");
            Ui.button("Apply").accept(dialog);
        });

        assertEquals(20, Ui.otu(frame, "A").getFont().getSize());
        assertEquals(otuColor, frame.colorArray[0]);
    }

    @Test
    void setDefaultFontsOpensOnAFontThatItsListsLack() {
        // as a project saved with such a font brings it
        Font unlisted = new Font("Dialog", Font.PLAIN, 23);
        // A font size that the dialog's lists lack is put straight into slot 0, and applying
        // unchanged must keep it.
        frame.fontArray[0] = unlisted;

        Ui.answering(view.menuSetFont::doClick, Ui.button("Apply"));

        assertEquals(unlisted, frame.fontArray[0]);
    }

    @Test
    void setDefaultFontsRecoloursTheLinksWhenOnlyTheLinkColourChanges() {
        // Only A gets a link through its popup menu, so B serves to check that unlinked labels
        // keep their colour.
        Ui.answering(() -> Ui.popup(Ui.otu(frame, "A"), "Link"), Ui.text("http://example.org/a"));

        Ui.answering(view.menuSetFont::doClick, dialog -> {
            JButton linkColour = Ui.find(dialog, JButton.class, b -> "taxalink_color".equals(b.getActionCommand()));
            Ui.answering(linkColour::doClick, Ui.color(Color.RED));
            Ui.button("Apply").accept(dialog);
        });

        assertEquals(Color.RED, Ui.otu(frame, "A").getForeground());
        assertNotEquals(Color.RED, Ui.otu(frame, "B").getForeground());
    }

    @Test
    void tileWindowsAndTheWindowListEntries() {
        InternalF second = ui.open(Ui.resource("sample.nex"));

        // With two frames open, tiling gives each one half the desktop width.
        view.menuWindowTile.doClick();
        int half = view.getDesktop().getWidth() / 2;
        assertEquals(half, frame.getWidth());
        assertEquals(half, second.getWidth());

        // The Window menu names each frame by its file name, and choosing an entry selects that
        // frame.
        Ui.item(view.menuWindow, "sample.nwk").doClick();
        assertSame(frame, ui.frame());
        Ui.item(view.menuWindow, "sample.nex").doClick();
        assertSame(second, ui.frame());
    }

    @Test
    void helpContentsAndAbout() {
        view.menuHelpContents.doClick();
        assertTrue(new File("help/phylograph_1.0.pdf").isFile());

        Ui.answering(view.menuHelpAbout::doClick, dialog -> {
            assertEquals("About...", ((Dialog) dialog).getTitle());
            Ui.button("OK").accept(dialog);
        });
    }
}
