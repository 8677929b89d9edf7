/*
 * Builds a PostScript page from the tree view held by an InternalF and writes it to a file.
 * exportPSFile stores what the InternalF getters return in fields, emits a header and a block of
 * reusable procedures, then appends drawing commands in a fixed order: branch lines, leaf lines,
 * leaf names, bootstraps, text labels, brackets, attachments, scale and clusters, ending with
 * showpage. Branch and leaf lines come from recursive walks of the TreeElement tree that fill the
 * psNodes and psOtus arrays through shared counters, while the other elements are read from their
 * lists and arrays. Element y coordinates are written negated, so screen positions, which grow
 * downward, run down the page from the translated origin. The private helpers read those fields,
 * so they only work after exportPSFile has assigned them.
 */
package com.calvetro.phylograph.exports;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.components.Attachment;
import com.calvetro.phylograph.components.Bootstrap;
import com.calvetro.phylograph.components.Bracket;
import com.calvetro.phylograph.components.ClusterFull;
import com.calvetro.phylograph.components.Node;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.components.Scale;
import com.calvetro.phylograph.components.TextLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Keeps per-export state in fields: the element collections, factors and margins are overwritten
 * at the start of each exportPSFile call, so two exports running at once on one instance would
 * share them.
 */
public class ExportPs {
    private Otu[] otuArray;
    private Node[] nodeArray;
    private List<TextLabel> textLabelList;
    private List<Attachment> attachmentList;
    private List<Bracket> bracketList;
    private List<ClusterFull> clusterList;
    private Bootstrap[] bootArray;
    private Scale scale;
    private TreeElement treeList;

    /**
     * Map a TreeElement's stored x and y onto drawing coordinates; only the branch and leaf-line
     * walks use them, together with the margins, while text, labels, brackets, attachments, scale
     * and clusters use their components' own x and y unchanged.
     */
    private double scaleFactorX;
    private double scaleFactorY;

    /**
     * Added after scaling in the tree-line walks; e.g. getX 40, scaleFactorX 2.5 and marginX 10
     * give (int) 100.0 + 10 = 110.
     */
    private int marginX;
    private int marginY;

//    holds all ps lines for Nodes
    private String[] psNodes;
//    is needed to fill psNodes Array
    private int psNodesCount = 0;

//    holds all ps lines for Otus
    private String[] psOtus;
//    is needed to fill psOtus Array
    private int psOtusCount = 0;

//    default values
    private final int psX = 20;
    /**
     * psX and psY form the origin that exportPSFile translates to; because element y values are
     * emitted negated, the drawing appears below this point.
     */
    private final int psY = 800;
    /**
     * psW and psH are the width and height, in unscaled PostScript units, that the view is shrunk
     * to fit.
     */
    private final int psW = 550;
    private final int psH = 760;

    /**
     * getRealFontName builds every font name from this family and exportPSFile selects it
     * directly, so a component's chosen font changes only the style suffix and the size.
     */
    private final static String DEFAULT_FONT = "Courier";

    /**
     * This method is the entry point for the PS-Export.
     */
    public void exportPSFile(InternalF internalF, File output, String treeView) {
        // The helpers read these fields, so all of them must be assigned before any export step
        // runs.
        otuArray = internalF.getOtuArray();
        nodeArray = internalF.getNodeArray();
        textLabelList = internalF.getLabelList();
        attachmentList = internalF.getAttachmentList();
        clusterList = internalF.getClusterFullList();
        bracketList = internalF.getBracketList();
        bootArray = internalF.getBootArray();
        scale = internalF.getScale();
        treeList = internalF.getTreeList();

        scaleFactorX = internalF.getScaleFactorX();
        scaleFactorY = internalF.getScaleFactorY();

        marginX = internalF.getMarginX();
        marginY = internalF.getMarginY();

        /*
         * Get the correct scale factor in order to print the tree, labels etc. into the given dimensions
         */
        double scaleX = psW / internalF.getDim().getWidth();
        // Example: a view 1100 wide and 380 high gives scaleX 550 / 1100 = 0.5 and scaleY 760 /
        // 380 = 2.0.
        double scaleY = psH / internalF.getDim().getHeight();

        // The whole document is assembled in memory and written only at the end, so nothing
        // reaches the file if an earlier step throws.
        StringBuffer sb = new StringBuffer();
        sb.append("%!PS-Adobe-3.1\r\n");
        sb.append("%Procedures\r\n");
        // Procedures are defined before the body so that the later calls by name resolve.
        sb.append(exportPSProcedures());
        sb.append("%Body\r\n");

        // Gives the page a starting font of Courier at size 10; each element that draws text
        // selects its own size afterwards.
        sb.append("/" + DEFAULT_FONT + " findfont\r\n");
        sb.append("10" + " scalefont\r\n");
        sb.append("setfont\r\n");

        // Translation is emitted before scale, so the origin offset stays in unscaled units while
        // every later coordinate is multiplied by the chosen factor.
        sb.append(psX + " " + psY + " translate\r\n");
        // restrict that only downscaling is done
        if (scaleX > 1)
            scaleX = 1;
        // Clamping the example gives scaleX 0.5 and scaleY 1; the smaller, 0.5, is then used for
        // both axes, keeping the aspect ratio while the wider dimension fits.
        if (scaleY > 1)
            scaleY = 1;
        // choose minimum in order to get a symmetrical scaling of the tree with respect to x and y axes
        if (scaleX < scaleY)
            sb.append(scaleX + " " + scaleX + " scale\r\n");
        else
            sb.append(scaleY + " " + scaleY + " scale\r\n");

        // create ps Nodes String
        sb.append("%draw nodes\r\n");
        // Sized to the node count; the walk fills entries in visit order through psNodesCount, so
        // it must not produce more entries than nodeArray has, and slots it leaves unused stay
        // null and are skipped below.
        psNodes = new String[nodeArray.length];
        // Slanted and unrooted views, matched ignoring case, draw each branch as one straight line
        // to the father; any other view string gets right-angled branches.
        if (treeView.compareToIgnoreCase("slanted") == 0 || treeView.compareToIgnoreCase("unrooted") == 0)
            exportPSNodesSlanted(treeList);
        else
            exportPSNodes(treeList);
        // Resetting the shared counter lets a later export on this instance start filling at index
        // 0 again.
        psNodesCount = 0;
        // This moveto only gives a current point; each entry begins with its own moveto.
        sb.append(psX + " " + psY + " moveto\r\n");
        for (int i = 0; i < psNodes.length; i++) {
            if (psNodes[i] != null)
                sb.append(psNodes[i]);
        }

        // create ps Otus String
        sb.append("%draw Otu lines\r\n");
        // Same scheme as psNodes: one slot per OTU, filled in visit order, with null slots
        // skipped.
        psOtus = new String[otuArray.length];
        if (treeView.compareToIgnoreCase("slanted") == 0 || treeView.compareToIgnoreCase("unrooted") == 0)
            exportPSOtusSlanted(treeList);
        else
            exportPSOtus(treeList);
        // Reset for the next export, as with psNodesCount.
        psOtusCount = 0;
        sb.append(psX + " " + psY + " moveto\r\n");
        for (int i = 0; i < psOtus.length; i++) {
            if (psOtus[i] != null)
                sb.append(psOtus[i]);
        }

        // append Otu-Text
        sb.append("%draw Otu text\r\n");
        // Leaf names are taken from otuArray rather than from the tree walk, so their order
        // follows the array.
        sb.append(exportPSOtuText());

        // create ps Bootstraps String
        sb.append(exportPSBootstrap());

        // append TextLabels
        sb.append(exportPSLabel());

        // append Brackets
        sb.append(exportPSBracket());

        // append Attachments
        sb.append(exportPSAttachment());

        // draw scale
        sb.append(exportPSScale());

        // draw clusters
        if (clusterList != null)
            sb.append(exportPSClusters());

        // Clusters are the only list checked for null above; textLabelList, bracketList and
        // attachmentList must be non-null because their helpers call size on them.
        sb.append("showpage\r\n");

        // Appends the extension when missing, so tree becomes tree.ps; the check is
        // case-sensitive, so tree.PS becomes tree.PS.ps.
        if (!output.getAbsolutePath().endsWith(".ps")) {
            output = new File(output.getAbsolutePath() + ".ps");
        }

        // try-with-resources closes both writers even when writing fails, and FileWriter replaces
        // any existing file with the whole document in one write.
        try (FileWriter fw = new FileWriter(output);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(sb.toString());
        } catch (IOException e) {
            // Write errors are shown in a dialog rather than rethrown, so the caller cannot tell
            // from this method whether the file was written.
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not write " + output + ":\n" + e.getMessage());
        }
    }

    /**
     * Creates user defined procedures, which are used more than once (for example drawing lines).
     */
    private String exportPSProcedures() {
        // Each procedure takes its operands from the stack, the last pushed first, so callers push
        // them in reverse order of use; drawNode consumes twelve numbers as six x, y pairs,
        // drawRectangle and fillRectangle take ten, an offset followed by four edges, and drawOtu
        // and drawBootstrap take a string, three color components and a position.
        String procedures = "" +
                "/drawNode{\r\n" +
                "\trlineto\r\n" +
                "\trmoveto\r\n" +
                "\trlineto\r\n" +
                "\trmoveto\r\n" +
                "\trlineto\r\n" +
                "\trmoveto\r\n" +
                "\tstroke\r\n" +
                "}def\r\n" +
                "/drawNodeSlanted{\r\n" +
                "\trlineto\r\n" +
                "\trmoveto\r\n" +
                "\trlineto\r\n" +
                "\trmoveto\r\n" +
                "\trlineto\r\n" +
                "\trmoveto\r\n" +
                "\tstroke\r\n" +
                "}def\r\n" +
                "/drawOtuLine{\r\n" +
                "\trlineto\r\n" +
                "\trmoveto\r\n" +
                "\tstroke\r\n" +
                "}def\r\n" +
                "/drawLabel{\r\n" +
                "\trmoveto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\tstroke\r\n" +
                "}def\r\n" +
                "/drawOtu{\r\n" +
                "\tmoveto\r\n" +
                "\tsetrgbcolor\r\n" +
                "\tshow\r\n" +
                "}def\r\n" +
                "/drawBootstrap{\r\n" +
                "\tmoveto\r\n" +
                "\tsetrgbcolor\r\n" +
                "\tshow\r\n" +
                "}def\r\n" +
                "/drawRectangle{\r\n" +
                "\trmoveto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\tstroke\r\n" +
                "}def\r\n" +
                "/fillRectangle{\r\n" +
                "\trmoveto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\trlineto\r\n" +
                "\tfill\r\n" +
                "}def\r\n";

        return procedures;
    }

    /**
     * Draw NODES of the tree (right-angled lines)
     *
     * @param parent
     */
    private void exportPSNodes(TreeElement parent) {
        // Only inner nodes emit a branch here; leaf lines are drawn by exportPSOtus.
        if (parent.isNode()) {
            /*
             * Get the current position from the tree
             */
            int x = (int) (parent.getX() * scaleFactorX) + marginX;
            int y = (int) (parent.getY() * scaleFactorY) + marginY;

            // The values getYChildHigh and getYChildLow return, scaled like y, mark the two ends
            // of the vertical bar drawn at the node's x.
            int yh = (int) (parent.getYChildHigh() * scaleFactorY) + marginY;
            int yl = (int) (parent.getYChildLow() * scaleFactorY) + marginY;


            int xp;
            Color foreground;

            // Reading the father's x can throw; the fallback then uses the node's own x, so lineH
            // is 0 and the horizontal line has no length.
            try {
                xp = (int) (parent.getFather().getX() * scaleFactorX) + marginX;
            } catch (Exception ex) { // the root has no father
                xp = (int) (parent.getX() * scaleFactorX) + marginX;
            }

            int lineH = x - xp; // amount of pixels with horizontal lines
            int lineVh = yh - y; // amount of pixels with vertical lines
            // Example: x 100, y 50, yh 80, yl 20 and xp 60 give lineH 40, lineVh 30 and lineVl 30.
            int lineVl = y - yl; // amount of pixels with vertical lines

            foreground = parent.getColorLine();

            String node = "";
            if (parent.isVisible()) {
                // drawNode reads the operands from the end: from (x, -y) it draws 0, lineVl and
                // moves back by -|lineVl|, draws 0, -|lineVh| and moves back by lineVh, then draws
                // -lineH and moves back by lineH; with the example that gives lines from (100,
                // -50) to (100, -20), to (100, -80) and to (60, -50).
                node = "" + x + " -" + y + " moveto\r\n"
                        + foreground.getRed() / 255.0 + " "
                        + foreground.getGreen() / 255.0 + " "
                        + foreground.getBlue() / 255.0 + " "
                        + "setrgbcolor\r\n"
                        + lineH + " 0 "
                        + (-lineH) + " 0  0 "
                        + lineVh + " 0 -"
                        + Math.abs(lineVh) + " 0 -"
                        + Math.abs(lineVl) + " 0 "
                        + lineVl
                        + " drawNode\r\n";
            } else {
                // A hidden node keeps only its horizontal line to the father's x, drawn with a
                // direct rlineto, and the return below skips its subtree.
                node = "" + x + " -" + y + " moveto\r\n"
                        + foreground.getRed() / 255.0 + " "
                        + foreground.getGreen() / 255.0 + " "
                        + foreground.getBlue() / 255.0 + " "
                        + "setrgbcolor\r\n"
                        + (-lineH) + " 0 rlineto\r\n stroke\r\n";
            }
            psNodes[psNodesCount++] = node;
        }

        // Returning here means no branch below a hidden node is drawn in this view.
        if (!parent.isVisible())
            return;

        for (int i = 0; i < parent.size(); i++) {
            exportPSNodes((TreeElement) parent.get(i));
        }
    }

    /**
     * Draw NODES of slanted tree (straight lines)
     *
     * @param parent
     */
    private void exportPSNodesSlanted(TreeElement parent) {
        // Unlike exportPSNodes, a hidden node only suppresses its own line; the loop below still
        // visits its children, whose lines end at the hidden node's position.
        if (parent.isNode() && parent.isVisible()) {
            /*
             * Get the current position from the tree
             */
            int x = (int) (parent.getX() * scaleFactorX) + marginX;
            int y = (int) (parent.getY() * scaleFactorY) + marginY;

            int xp;
            int yp;
            Color foreground;

            // When the father's position cannot be read, both fallbacks use the node's own
            // coordinates, giving a zero-length line.
            try {
                xp = (int) (parent.getFather().getX() * scaleFactorX) + marginX;
            } catch (Exception ex) { // the root has no father
                xp = (int) (parent.getX() * scaleFactorX) + marginX;
            }

            try {
                yp = (int) (parent.getFather().getY() * scaleFactorY) + marginY;
            } catch (Exception ex) {
                yp = (int) (parent.getY() * scaleFactorY) + marginY;
            }

            // get foreground
            foreground = parent.getColorLine();

            // Draws straight from (x, -y) to the father's (xp, -yp) with absolute moveto and
            // lineto, so no procedure is needed.
            String node = "" + x + " -" + y + " moveto\r\n"
                    + foreground.getRed() / 255.0 + " "
                    + foreground.getGreen() / 255.0 + " "
                    + foreground.getBlue() / 255.0 + " "
                    + "setrgbcolor\r\n"
                    + xp + " -" + yp + " lineto\r\n"
                    + "stroke\r\n";
            psNodes[psNodesCount++] = node;
        }

        // if current Node has children, handle those too
        for (int i = 0; i < parent.size(); i++) {
            exportPSNodesSlanted((TreeElement) parent.get(i));
        }
    }

    /**
     * Draw Otu Lines of phylogram(straight lines)
     *
     * @param parent
     */
    private void exportPSOtus(TreeElement parent) {
        // A hidden element returns before anything is emitted, so neither it nor any leaf below it
        // gets a line.
        if (!parent.isVisible())
            return;

        if (!parent.isNode()) {
            /*
             * Get the current position from the tree (Position of the Otu itself)
             */
            int x = (int) (parent.getX() * scaleFactorX) + marginX;
            int y = (int) (parent.getY() * scaleFactorY) + marginY;

            int xp;
            Color foreground;

            // Unlike the node walk there is no fallback here, so every visible leaf reached must
            // have a father whose x can be read.
            xp = (int) (parent.getFather().getX() * scaleFactorX) + marginX;

            int lineH = x - xp; // amount of pixels with horizontal lines

            foreground = parent.getColorLine();

            // drawOtuLine pops -lineH, 0 first and draws from the leaf back to the father's x,
            // then moves forward by lineH and strokes; e.g. x 150 and xp 100 draw from (150, -y)
            // to (100, -y).
            String otu = "" + x + " -" + y + " moveto\r\n"
                    + foreground.getRed() / 255.0 + " "
                    + foreground.getGreen() / 255.0 + " "
                    + foreground.getBlue() / 255.0 + " "
                    + "setrgbcolor\r\n"
                    + lineH + " 0 "
                    + (-1 * lineH) + " 0 drawOtuLine\r\n";

            // More visible leaves than otuArray holds would raise ArrayIndexOutOfBoundsException
            // here.
            psOtus[psOtusCount++] = otu;
        }

        for (int i = 0; i < parent.size(); i++) {
            exportPSOtus((TreeElement) parent.get(i));
        }
    }

    /**
     * Draw Otu Lines of slanted tree (straight lines to the father)
     *
     * @param parent
     */
    private void exportPSOtusSlanted(TreeElement parent) {
        if (!parent.isVisible())
            return;

        if (!parent.isNode()) {
            /*
             * Get the current position from the tree (Position of the Otu itself)
             */
            int x = (int) (parent.getX() * scaleFactorX) + marginX;
            int y = (int) (parent.getY() * scaleFactorY) + marginY;

            int xp;
            int yp;
            Color foreground;

            // get xp
            xp = (int) (parent.getFather().getX() * scaleFactorX) + marginX;

            // get yp
            try {
                // yp falls back to the leaf's own y if reading the father's y throws, while xp
                // above has no such fallback.
                yp = (int) (parent.getFather().getY() * scaleFactorY) + marginY;
            } catch (Exception ex) {
                yp = (int) (parent.getY() * scaleFactorY) + marginY;
            }

            // get foreground
            foreground = parent.getColorLine();

            // A straight line from the leaf to its father, as in exportPSNodesSlanted.
            String otu = "" + x + " -" + y + " moveto\r\n"
                    + foreground.getRed() / 255.0 + " "
                    + foreground.getGreen() / 255.0 + " "
                    + foreground.getBlue() / 255.0 + " "
                    + "setrgbcolor\r\n"
                    + xp + " -" + yp + " lineto\r\n"
                    + "stroke\r\n";
            psOtus[psOtusCount++] = otu;
        }

        for (int i = 0; i < parent.size(); i++) { // Node's children
            exportPSOtusSlanted((TreeElement) parent.get(i));
        }
    }

    /**
     * Draw all Otu Text Labels.
     */
    private String exportPSOtuText() {
        // Name positions come straight from each Otu, without scaleFactor or margin.
        StringBuffer sb = new StringBuffer();
        sb.append("" + psX + " " + psY + " moveto\r\n");

        for (int i = 0; i < otuArray.length; i++) {
            Otu otu = otuArray[i];

            // Hidden OTUs emit nothing, though their font, position and text are still read.
            boolean visible = otu.isVisible();

            /*
             * Get information about the label of the current OTU and its position
             */
            Font font = otu.getFont();
            // getRealFontName ignores the name passed in, so only the style of the OTU's font
            // affects the PostScript font.
            String realFontName = getRealFontName(font.getName(), font.getStyle());
            int x = otu.getX();
            // Adding the font size puts the baseline, from which show draws, one font size below
            // the stored y; e.g. y 40 with a 12-point font is written as -52.
            int y = otu.getY() + font.getSize();

            // get foreground
            Color foreground = otu.getForeground();

            String text = otu.getText();

            if (visible) {
                sb.append("/" + realFontName + " findfont\r\n");
                sb.append("" + font.getSize() + " scalefont\r\n");
                sb.append("setfont\r\n");
                // drawOtu pops x and -y for moveto, then the three color components, then the
                // escaped string for show, which is why the string is pushed first; dividing by
                // 255.0 maps each 0 to 255 component into the 0 to 1 range setrgbcolor takes, so
                // 255 becomes 1.0.
                sb.append("" + "(" + escapePs(text) + ") "
                        + foreground.getRed() / 255.0 + " "
                        + foreground.getGreen() / 255.0 + " "
                        + foreground.getBlue() / 255.0 + " "
                        + x + " -" + y + " drawOtu\r\n");
            }
        }

        // set color to black
        sb.append("0 0 0 setrgbcolor\r\n");
        return sb.toString();
    }

    /**
     * Draw all Bootstraps.
     */
    private String exportPSBootstrap() {
        StringBuffer sb = new StringBuffer();
        sb.append("%draw bootstrap\r\n");
        sb.append("" + psX + " " + psY + " moveto\r\n");

        // A null bootArray draws nothing, and null entries are skipped.
        if (bootArray != null) {
            for (int i = 0; i < bootArray.length; i++) {
                Bootstrap bootstrap = bootArray[i];

                if (bootstrap != null) {
                    /**
                     * Get the current bootstrap
                     */
                    String text = bootstrap.getText();
                    boolean isVisible = bootstrap.isVisible();
                    Font font = bootstrap.getFont();
                    int x = bootstrap.getX();
                    // Same baseline shift by the font size as for OTU names.
                    int y = bootstrap.getY() + font.getSize();

                    String realFontName = getRealFontName(font.getName(), font.getStyle());

                    Color foreground = bootstrap.getForeground();

                    // The text must parse as a number; otherwise NumberFormatException escapes
                    // exportPSFile before anything is written, since only IOException is caught
                    // there.
                    if (Double.parseDouble(text) > 0 && isVisible) { // only visible bootstraps with a value greater than zero are drawn
                        sb.append("/" + realFontName + " findfont\r\n");
                    sb.append("" + font.getSize() + " scalefont\r\n");
                    sb.append("setfont\r\n");
                    // Text that parsed as a number holds no parentheses or backslashes, so it is
                    // placed in the string literal as it is.
                    sb.append("" + "(" + text + ") "
                            + foreground.getRed() / 255.0 + " "
                            + foreground.getGreen() / 255.0 + " "
                            + foreground.getBlue() / 255.0 + " "
                            + x + " -" + y + " drawBootstrap\r\n");
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * Draw all text labels.
     */
    private String exportPSLabel() {
        StringBuffer sb = new StringBuffer();
        sb.append("" + psX + " " + psY + " moveto\r\n");
        // Each label draws a filled background, an optional border, then its text, each after its
        // own setrgbcolor.
        for (int i = 0; i < textLabelList.size(); i++) {
            /**
             * Get the current label
             */
            TextLabel textLabel = textLabelList.get(i);

            String text = textLabel.getText();

            /*
             * Get information about the label position and dimension
             */
            Font font = textLabel.getFont();
            int x = textLabel.getX();
            // Shifts to the baseline by the font size, as for OTU names.
            int y = textLabel.getY() + font.getSize();
            int w = textLabel.getWidth();
            int h = textLabel.getHeight();

            // Query the width of the chosen String with current Font
            FontMetrics fontMetrics = textLabel.getFontMetrics(font);
            int stringHeight = textLabel.getFont().getSize();    // Text height
            // The width is measured with the component's FontMetrics for its own font, while the
            // page draws in DEFAULT_FONT.
            int stringWidth = fontMetrics.stringWidth(text);    // Text width

            // Worked example: label at (10, 20), 60 wide and 16 high, 12-point font, text 40 wide:
            // y 32, paddingY 4 and paddingX 16.
            int paddingY = h - stringHeight;
            int paddingX = w - stringWidth - 4;

            String realFontName = getRealFontName(font.getName(), font.getStyle());

            Color foreground = textLabel.getForeground();
            Color borderColor = textLabel.getColorBorder();
            Color background = textLabel.getColorBack();
            boolean hasBorder = textLabel.hasBorder();

            sb.append("" + background.getRed() / 255.0 + " " + background.getGreen() / 255.0 + " " +
                    background.getBlue() / 255.0 + " setrgbcolor\r\n");

            sb.append("" + (x + paddingX) + " -" + (y) + " moveto\r\n");
            // fillRectangle first applies the -paddingX, -paddingY offset, landing at (x, -(y +
            // paddingY)), then draws right w, up h, left w and down h; in the example it fills
            // from (10, -36) to (70, -20), the label's own box from its stored y down by its
            // height.
            sb.append("0 -" + h + " -" + w + " 0 0 " + h + " " + w + " 0 -" + paddingX + " -" + paddingY + " fillRectangle\r\n");

            /*
             * Draw the border if the user has chosen so.
              */
            if (hasBorder) {
                // The border repeats the same path with drawRectangle, which strokes instead of
                // fills, so it outlines exactly the filled area.
                sb.append("" + borderColor.getRed() / 255.0 + " " + borderColor.getGreen() / 255.0 + " " +
                        borderColor.getBlue() / 255.0 + " setrgbcolor\r\n");
                sb.append("" + (x + paddingX) + " -" + (y) + " moveto\r\n");
                sb.append("0 -" + h + " -" + w + " 0 0 " + h + " " + w + " 0 -" + paddingX + " -" + paddingY + " drawRectangle\r\n");
            }

            sb.append("/" + realFontName + " findfont\r\n");
            sb.append("" + font.getSize() + " scalefont\r\n");
            sb.append("setfont\r\n");

            /*
             * Draw the Text in the current label
             */
            sb.append("" + foreground.getRed() / 255.0 + " " + foreground.getGreen() / 255.0 + " " +
                    foreground.getBlue() / 255.0 + " setrgbcolor\r\n");
            // In the example the text starts at x 10 + 8 - 2 = 16 with its baseline at -(32 + 2 -
            // 2) = -32, leaving 6 units before the 40-unit text and 14 after it inside the 60-wide
            // box.
            sb.append("" + (x + paddingX / 2 - 2) + " -" + (y + paddingY / 2 - 2) + " moveto\r\n");
            sb.append("(" + escapePs(text) + ") show\r\n");
        }

        return sb.toString();
    }

    /**
     * Each bracket is stroked as three sides from its (x, -y): right by its width, down by its
     * height and back left, leaving the left side open; coordinates are the component's own.
     */
    private String exportPSBracket() {
        StringBuffer sb = new StringBuffer();
        // This moveto only gives a current point; each bracket issues its own moveto.
        sb.append("0 " + psY + " moveto\r\n");
        for (int i = 0; i < bracketList.size(); i++) {
            /**
             * Get the current bracket
             */

            Bracket actBracket = bracketList.get(i);

            /*
             * Get information about the bracket
             */
            int x = actBracket.getX();
            int y = actBracket.getY();
            int w = actBracket.getWidth();
            int h = actBracket.getHeight();

            Color foreground = actBracket.getColorLine();
            sb.append("" + foreground.getRed() / 255.0 + " " + foreground.getGreen() / 255.0 + " " +
                    foreground.getBlue() / 255.0 + " setrgbcolor\r\n");
            sb.append("" + x + " -" + y + " moveto\r\n");
            sb.append("" + w + " 0 rlineto\r\n");
            sb.append("0 -" + h + " rlineto\r\n");
            sb.append("-" + w + " 0 rlineto\r\n");
            // Stroking per bracket is needed because the color in effect at stroke time paints the
            // whole path; one stroke at the end would draw every bracket in the last color.
            sb.append("stroke\r\n");

        }
        return sb.toString();
    }

    /**
     * Draw all Attachments.
     */
    private String exportPSAttachment() {
        // Each attachment selects its own font and color before show, so nothing carries over from
        // the previous element.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < attachmentList.size(); i++) {
            /**
             * Get the current attachment
             */
            Attachment actAttachment = attachmentList.get(i);

            /*
             * Get information about the attachment
             */
            Font font = actAttachment.getFont();
            int x = actAttachment.getX();
            // Baseline one font size below the stored y, as for the other texts.
            int y = actAttachment.getY() + font.getSize();

            String realFontName = getRealFontName(font.getName(), font.getStyle());

            Color foreground = actAttachment.getForeground();
            String text = actAttachment.getText();

            sb.append("/" + realFontName + " findfont\r\n");
            sb.append("" + font.getSize() + " scalefont\r\n");
            sb.append("setfont\r\n");

            /*
             * Draw the Text in the current Attachment
             */
            sb.append("" + foreground.getRed() / 255.0 + " " + foreground.getGreen() / 255.0 + " " +
                    foreground.getBlue() / 255.0 + " setrgbcolor\r\n");
            sb.append(x + " -" + y + " moveto\r\n");
            sb.append("(" + escapePs(text) + ") show\r\n");

        }
        return sb.toString();
    }

    /**
     * Draw the scale
     */
    private String exportPSScale() {
        StringBuffer sb = new StringBuffer();
        // Nothing is emitted when there is no scale or it is hidden.
        if (scale != null && scale.isVisible()) {
            /*
             * Get the information about the scale
             */
            int lineWidth = scale.getWidthLine();
            int textWidth = scale.getTextWidth();
            int paddingX = (lineWidth - textWidth) / 2;
            int paddingY = scale.getFont().getSize();

            String value = String.valueOf(scale.getScaleValue());
            Color foreground = scale.getColorScale();
            int x = scale.getX();
            int y = scale.getY();
            Font font = scale.getFont();
            String realFontName = getRealFontName(font.getName(), font.getStyle());

            // Only these four exact strings lose their .0; e.g. 0.5 stays 0.5 and 20.0 stays 20.0.
            if (value.equals("1.0")) {
                value = "1";
            } else if (value.equals("10.0")) {
                value = "10";
            } else if (value.equals("100.0")) {
                value = "100";
            } else if (value.equals("1000.0")) {
                value = "1000";
            }
            sb.append("" + foreground.getRed() / 255.0 + " " + foreground.getGreen() / 255.0 + " " +
                    foreground.getBlue() / 255.0 + " setrgbcolor\r\n");
            // The line sits 4 units below the text baseline at y + paddingY, so the value is drawn
            // just above it.
            sb.append(x + " -" + (y + paddingY + 4) + " moveto\r\n");
            sb.append(lineWidth + " 0 rlineto\r\n"); // draw line
            sb.append("stroke\r\n");

            sb.append("/" + realFontName + " findfont\r\n");
            sb.append("" + font.getSize() + " scalefont\r\n");
            sb.append("setfont\r\n");

            sb.append(x + paddingX + " -" + (y + paddingY) + " moveto\r\n");
            sb.append("(" + value + ") show\r\n");
        }
        return sb.toString();
    }

    /**
     * Draw the Clusters
     */
    private String exportPSClusters() {
        // Each cluster draws a bracket, an optional background, an optional border and its name,
        // each after its own setrgbcolor.
        StringBuffer sb = new StringBuffer();
        Iterator<ClusterFull> iter = clusterList.iterator();
        while (iter.hasNext()) {

            ClusterFull clusterFull = iter.next();

            // Get all attribs
            String text = clusterFull.getClusterName();
            int x = clusterFull.getX();
            int y = clusterFull.getY();
            Color colorStroke = clusterFull.getColorStroke();
            Color colorText = clusterFull.getColorText();
            Color colorBackground = clusterFull.getColorBackground();
            Color colorBorder = clusterFull.getColorBorder();
            boolean inverted = clusterFull.isInverted();
            boolean border = clusterFull.isBorder();
            boolean background = clusterFull.isBackground();
            int stringWidth = clusterFull.getStringWidth();
            int stringHeight = clusterFull.getStringHeight();
            Font font = clusterFull.getFont();
            int height = clusterFull.getHeight();
            int width = clusterFull.getWidth();
            int paddingX = clusterFull.getPaddingX();
            int paddingY = clusterFull.getPaddingY();

            String realFontName = getRealFontName(font.getName(), font.getStyle());

            // An inverted cluster puts the bracket at the right edge, opening to the right, with
            // its name at the left; otherwise the bracket starts at the left edge, opening to the
            // left, and the name sits at the right.
            if (inverted) {
                // strokeWidth leaves room for the name, 10 units and padding on both sides; e.g.
                // width 120, stringWidth 40 and paddingX 5 give 120 - 40 - 10 - 10 = 60.
                int strokeWidth = width - stringWidth - 10 - paddingX * 2;
                int textX = x;
                // Puts the baseline a quarter of the string height below the vertical middle of
                // the cluster.
                int textY = y + height / 2 + stringHeight / 4;

                int boxX = x + paddingX;
                // boxX and boxY anchor the optional background and border around the name.
                int boxY = y + height / 2 + stringHeight / 2;

                sb.append("" + colorStroke.getRed() / 255.0 + " " + colorStroke.getGreen() / 255.0 +
                        " " + colorStroke.getBlue() / 255.0 + " setrgbcolor\r\n");

                // Starts at the top-right corner and draws left, so the bracket's vertical side
                // lies strokeWidth left of the right edge.
                sb.append("" + (x + width) + " -" + (y) + " moveto\r\n");
                sb.append("-" + strokeWidth + " 0 rlineto\r\n");
                sb.append("0" + " -" + height + " rlineto\r\n");
                sb.append("" + strokeWidth + " 0 rlineto\r\n");
                sb.append("stroke\r\n");

                if (background) {
                    sb.append("" + colorBackground.getRed() / 255.0 + " " + colorBackground.getGreen() / 255.0 +
                            " " + colorBackground.getBlue() / 255.0 + " setrgbcolor\r\n");
                    sb.append("" + (boxX) + " -" + (boxY - paddingY - stringHeight) + " moveto\r\n");

                    // Paint the Background
                    sb.append("0" + " -" + (paddingY * 2 + stringHeight) + " -" + (paddingX * 2 + stringWidth + 1) + " 0 0 -" +
                            (paddingY * 2 + stringHeight) + " " + (paddingX * 2 + stringWidth + 1) + " 0 -" + paddingX +
                            " -" + paddingY + " fillRectangle\r\n");
                }

                if (border) {
                    sb.append("" + colorBorder.getRed() / 255.0 + " " + colorBorder.getGreen() / 255.0 +
                            " " + colorBorder.getBlue() / 255.0 + " setrgbcolor\r\n");
                    sb.append("" + (boxX) + " -" + (boxY - paddingY - stringHeight) + " moveto\r\n");
                    // drawRectangle pops the -paddingX, -paddingY offset first, then draws W
                    // right, H down, W left and H up, with W = paddingX * 2 + stringWidth + 1 and
                    // H = paddingY * 2 + stringHeight; e.g. stringWidth 30, paddingX 3,
                    // stringHeight 10 and paddingY 2 give a 37 by 14 outline starting paddingX
                    // left of boxX.
                    sb.append("0" + " +" + (paddingY * 2 + stringHeight) + " -" + (paddingX * 2 + stringWidth + 1) + " 0 0 -" +
                            (paddingY * 2 + stringHeight) + " " + (paddingX * 2 + stringWidth + 1) + " 0 -" + paddingX +
                            " -" + paddingY + " drawRectangle\r\n");
                }

                sb.append("/" + realFontName + " findfont\r\n");
                sb.append("" + font.getSize() + " scalefont\r\n");
                sb.append("setfont\r\n");

                sb.append("" + colorText.getRed() / 255.0 + " " + colorText.getGreen() / 255.0 +
                        " " + colorText.getBlue() / 255.0 + " setrgbcolor\r\n");
                // The name starts paddingX to the right of the cluster's left edge.
                sb.append("" + (textX + paddingX) + " -" + (textY) + " moveto\r\n");
                sb.append("(" + escapePs(text) + ") show\r\n");


            } else {
                // Get all position and all dimension attribs
                int strokeWidth = width - stringWidth - 10 - paddingX * 2;
                // Right-aligns the name so that it ends at x + width.
                int textX = x + width - stringWidth;
                int textY = y + height / 2 + stringHeight / 4;

                int boxX = textX - paddingX;
                int boxY = y + height / 2 + stringHeight / 2;

                sb.append("" + colorStroke.getRed() / 255.0 + " " + colorStroke.getGreen() / 255.0 +
                        " " + colorStroke.getBlue() / 255.0 + " setrgbcolor\r\n");

                // Starts at the top-left corner and draws right, so the bracket's vertical side
                // lies strokeWidth to the right of x.
                sb.append("" + (x) + " -" + (y) + " moveto\r\n");
                sb.append("" + strokeWidth + " 0 rlineto\r\n");
                sb.append("0" + " -" + height + " rlineto\r\n");
                sb.append("-" + strokeWidth + " 0 rlineto\r\n");
                sb.append("stroke\r\n");

                if (background) {
                    sb.append("" + colorBackground.getRed() / 255.0 + " " + colorBackground.getGreen() / 255.0 +
                            " " + colorBackground.getBlue() / 255.0 + " setrgbcolor\r\n");
                    sb.append("" + (boxX) + " -" + (boxY - paddingY - stringHeight) + " moveto\r\n");
                    // Paint the Background
                    sb.append("0" + " -" + (paddingY * 2 + stringHeight) + " -" + (stringWidth + paddingX * 2 + 1) + " 0 0 -" +
                            (paddingY * 2 + stringHeight) + " " + (stringWidth + paddingX * 2 + 1) + " 0 -" + paddingX +
                            " -" + paddingY + " fillRectangle\r\n");
                }

                if (border) {
                    sb.append("" + colorBorder.getRed() / 255.0 + " " + colorBorder.getGreen() / 255.0 +
                            " " + colorBorder.getBlue() / 255.0 + " setrgbcolor\r\n");
                    sb.append("" + (boxX) + " -" + (boxY - paddingY - stringHeight) + " moveto\r\n");
                    // Same outline as in the inverted branch, anchored at boxX, which here is
                    // paddingX left of the name.
                    sb.append("0" + " +" + (paddingY * 2 + stringHeight) + " -" + (stringWidth + paddingX * 2 + 1) + " 0 0 -" +
                            (paddingY * 2 + stringHeight) + " " + (stringWidth + paddingX * 2 + 1) + " 0 -" + paddingX +
                            " -" + paddingY + " drawRectangle\r\n");
                }

                sb.append("/" + realFontName + " findfont\r\n");
                sb.append("" + font.getSize() + " scalefont\r\n");
                sb.append("setfont\r\n");

                sb.append("" + colorText.getRed() / 255.0 + " " + colorText.getGreen() / 255.0 +
                        " " + colorText.getBlue() / 255.0 + " setrgbcolor\r\n");
                // Subtracting paddingX moves the right-aligned name left by the padding.
                sb.append("" + (textX - paddingX) + " -" + (textY) + " moveto\r\n");
                sb.append("(" + escapePs(text) + ") show\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * Escapes backslashes and parentheses so the text can be placed inside a PostScript string literal.
     */
    private String escapePs(String text) {
        if (text == null)
            return null;
        // Backslashes are doubled first so that the backslashes added before parentheses are not
        // doubled again; e.g. a(b)\c becomes a\(b\)\\c. A null text returns null, which the
        // callers' string concatenation writes as the word null.
        return text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    /**
     * Returns the Postscript font name of the default font for the given style
     *
     * @param fontName
     * @param fontStyle Font attributes (plain, bold, italic)
     * @return Postscript font name
     */
    private String getRealFontName(String fontName, int fontStyle) {
        // The fontName argument is not read: the name is always DEFAULT_FONT plus a style suffix,
        // so with Courier BOLD gives Courier-Bold, ITALIC Courier-Oblique, both together
        // Courier-BoldOblique, and PLAIN or any other value plain Courier.
        StringBuffer realFontName = new StringBuffer();
        realFontName.append(DEFAULT_FONT);
        // The Arial and TimesNewRomanPS branches apply only when DEFAULT_FONT holds one of those
        // names, compared ignoring case.
        if (realFontName.toString().equalsIgnoreCase("Arial")) {
            switch (fontStyle) {
                case Font.PLAIN:
                    break;
                case Font.BOLD:
                    realFontName.append("Bold");
                    break;
                case Font.ITALIC:
                    realFontName.append("Italic");
                    break;
                case (Font.BOLD | Font.ITALIC):
                    realFontName.append("BoldItalic");
                    break;
                default:
                    break;
            }
        } else if (realFontName.toString().equalsIgnoreCase("Courier")) {
            switch (fontStyle) {
                case Font.PLAIN:
                    break;
                case Font.BOLD:
                    realFontName.append("-Bold");
                    break;
                case Font.ITALIC:
                    realFontName.append("-Oblique");
                    break;
                case (Font.BOLD | Font.ITALIC):
                    realFontName.append("-BoldOblique");
                    break;
                default:
                    break;
            }
        } else if (realFontName.toString().equalsIgnoreCase("TimesNewRomanPS")) {
            switch (fontStyle) {
                case Font.PLAIN:
                    // This family needs the MT suffix even for the plain style, giving
                    // TimesNewRomanPSMT.
                    realFontName.append("MT");
                    break;
                case Font.BOLD:
                    realFontName.append("-BoldMT");
                    break;
                case Font.ITALIC:
                    realFontName.append("-ItalicMT");
                    break;
                case (Font.BOLD | Font.ITALIC):
                    realFontName.append("-BoldItalicMT");
                    break;
                default:
                    break;
            }
        }
        return realFontName.toString();
    }
}
