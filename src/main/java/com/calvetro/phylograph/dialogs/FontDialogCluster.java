/*
 * Extends the OTU font dialog with cluster settings: background and stroke color samples, a border
 * checkbox with its own color, x and y padding fields and an apply-to-all checkbox. The caller
 * fills every field through the eight-argument showDialog, which then hands over to the inherited
 * showDialog to refresh the preview and show the dialog. Once the dialog closes, the getters read
 * the choices straight from the widgets. The overridden updatePreview also paints the preview with
 * the chosen background and, when the border box is ticked, a one-pixel border in the border
 * color.
 */
package com.calvetro.phylograph.dialogs;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to choose the font and colors of a cluster: what FontDialogOtu shows, plus the
 * background, stroke and border colors, the padding and whether to apply it to all clusters.
 */
public class FontDialogCluster extends FontDialogOtu {

    private static final long serialVersionUID = 4419612873012654081L;

    private JLabel labelBckgColor;
    private JLabel labelStrokeColor;
    private JLabel labelBorderColor;
    private JCheckBox checkBorder = new JCheckBox("Border", false);
    private JTextField textPaddingX = new JTextField("6", 3);
    private JTextField textPaddingY = new JTextField("2", 3);
    private JCheckBox checkApplyToAll = new JCheckBox("Apply to all clusters", false);

    public FontDialogCluster(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);

        JPanel panelColor = new JPanel(new FlowLayout(FlowLayout.CENTER));
        labelBckgColor = addColorButton(panelColor, "Background color");
        labelStrokeColor = addColorButton(panelColor, "Stroke color");

        JPanel panelBorder = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelBorder.add(checkBorder);
        labelBorderColor = addColorButton(panelBorder, "Border color");
        // Only the border checkbox refreshes the preview; the padding fields have no listener, so
        // typed padding never shows in the preview.
        checkBorder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                updatePreview();
            }
        });

        JPanel panelPadding = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelPadding.add(new JLabel("Padding x: "));
        panelPadding.add(textPaddingX);
        panelPadding.add(new JLabel("Padding y: "));
        panelPadding.add(textPaddingY);

        JPanel panelApply = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelApply.add(checkApplyToAll);

        // above the preview, which is the last row
        panel.add(panelColor, 2);
        // Each insert pushes the preview one row down: font 0, text color 1, then these rows at 2,
        // 3 and 4, leaving the preview at 5. panelApply is added without an index, so it lands at
        // 6, below the preview.
        panel.add(panelBorder, 3);
        panel.add(panelPadding, 4);
        panel.add(panelApply);
        // Made opaque so that the background color set in updatePreview is actually painted behind
        // the text.
        labelPreview.setOpaque(true);
        pack();
    }

    /**
     * Shows the dialog with the settings of a cluster.
     */
    public void showDialog(Font font, Color text, Color stroke, Color background, boolean border,
            Color borderColor, int paddingX, int paddingY) {
        labelStrokeColor.setBackground(stroke);
        labelBckgColor.setBackground(background);
        checkBorder.setSelected(border);
        labelBorderColor.setBackground(borderColor);
        textPaddingX.setText(String.valueOf(paddingX));
        textPaddingY.setText(String.valueOf(paddingY));
        // Cleared on every show, so an earlier apply-to-all choice is not carried over to the next
        // cluster.
        checkApplyToAll.setSelected(false);
        // Must come last: the inherited showDialog calls updatePreview, which reads the fields set
        // above, and then makes the dialog visible.
        showDialog(font, text);
    }

    @Override
    protected void updatePreview() {
        super.updatePreview();
        labelPreview.setBackground(getBackColor());
        // null takes off a border left by an earlier preview when the box is unticked.
        labelPreview.setBorder(getBorder() ? BorderFactory.createLineBorder(getColorBorder(), 1) : null);
    }

    public Color getStrokeColor() {
        return labelStrokeColor.getBackground();
    }

    public Color getBackColor() {
        return labelBckgColor.getBackground();
    }

    public boolean getBorder() {
        return checkBorder.isSelected();
    }

    public Color getColorBorder() {
        return labelBorderColor.getBackground();
    }

    public int getPaddingX() {
        return parsePadding(textPaddingX, 6);
    }

    public int getPaddingY() {
        return parsePadding(textPaddingY, 2);
    }

    /**
     * A blank or non-numeric field gives the default, so "abc" in x gives 6, while " 8 " is
     * trimmed and gives 8. Negative numbers such as "-3" are returned as they are.
     */
    private int parsePadding(JTextField field, int defaultValue) {
        try {
            return Integer.parseInt(field.getText().trim());
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    public boolean getApplyToAll() {
        return checkApplyToAll.isSelected();
    }
}
