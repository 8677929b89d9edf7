/*
 * A Swing dialog for editing how a label looks: font family, size and style, text and background
 * colors, an optional one-pixel line border with its own color, and x/y padding. The caller passes
 * the current values to showDialog, which loads them into the controls, refreshes the preview and
 * makes the dialog visible. If the dialog was built modal, that call blocks until it closes, and
 * the caller then reads the result through the getters. Each control's listener replaces the
 * shared font or color fields and calls updatePreview, so the fields always hold the latest
 * choice. Padding is never stored: the padding getters parse the text fields on every call.
 */
package com.calvetro.phylograph.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class FontDialog2 extends JDialog {

    private static final long serialVersionUID = 7342635254852750586L;

    /**
     * showDialog matches these names against the incoming font's family without regard to case; a
     * family not in the list leaves the combo on its previous entry.
     */
    private static final String[] family = {"Arial", "Courier", "Georgia", "Helvetica", "Monospaced", "Serif",
            "SansSerif", "Times New Roman"};

    /**
     * The size listener and showDialog both pass these entries to Integer.parseInt, so each entry
     * must be a plain integer string.
     */
    private static final String[] size = {"6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "28", "34", "40"};

    /**
     * These names must match the case-insensitive strings checked in the style listener and in
     * showDialog's switch; "Italic+Bold" maps to Font.BOLD + Font.ITALIC.
     */
    private static final String[] style = {"Plain", "Bold", "Italic", "Italic+Bold"};

    /**
     * The current selections: listeners and showDialog replace these fields, and the getters
     * return them.
     */
    private Font font;
    private Color colorText, colorBackground;
    private Color colorBorder;
    /**
     * hasBorder follows the checkbox, and border is rebuilt from colorBorder whenever the preview
     * refreshes.
     */
    private boolean hasBorder = false;
    private Border border;

    /**
     * Thin black outline drawn around each color swatch label.
     */
    private Border borderButtons = BorderFactory.createLineBorder(Color.BLACK, 1);

    // CENTER ELEMENTS
    private JLabel labelFamily, labelSize, labelStyle;
    private JComboBox<?> comboFamily, comboSize, comboStyle;

    private JButton buttonTextColor, buttonBckgColor;
    private JLabel labelTextColor, labelBckgColor;

    private JCheckBox checkBorder;
    private JButton buttonBorderColor;
    private JLabel labelBorderColor;

    private JLabel labelPaddingX, labelPaddingY;
    private JTextField textPaddingX, textPaddingY;

    private JLabel labelPreview;

    /**
     * initComponents must run before addListeners and createPanel, because both use the components
     * it creates; pack runs last so the size fits the finished panel.
     */
    public FontDialog2(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);

        // Set up main window (using BorderLayout)
        Container cp = getContentPane();
        cp.setLayout(new BorderLayout());

        initComponents();

        addListeners();

        cp.add(createPanel(), BorderLayout.CENTER);

        pack();
    }

    /**
     * Initialize all components
     *
     */

    private void initComponents() {

        // These defaults apply until showDialog loads the caller's values.
        font = new Font("SansSerif", Font.PLAIN, 12);
        labelFamily = new JLabel("Family");
        labelSize = new JLabel("Size");
        labelStyle = new JLabel("Style");

        colorText = Color.BLACK;
        colorBackground = Color.WHITE;
        colorBorder = Color.BLACK;

        comboFamily = new JComboBox<Object>(family);
        comboSize = new JComboBox<Object>(size);
        comboStyle = new JComboBox<Object>(style);

        buttonTextColor = new JButton("Text color");
        buttonBckgColor = new JButton("Background color");

        // The five spaces give the swatch its width. setOpaque is needed because a JLabel is
        // transparent by default and would not paint its background color.
        labelTextColor = new JLabel("     ");
        labelTextColor.setSize(20, 20);
        labelTextColor.setOpaque(true);
        labelTextColor.setBackground(colorText);
        labelTextColor.setBorder(borderButtons);

        labelBckgColor = new JLabel("     ");
        labelBckgColor.setSize(20, 20);
        labelBckgColor.setOpaque(true);
        labelBckgColor.setBackground(colorBackground);
        labelBckgColor.setBorder(borderButtons);


        checkBorder = new JCheckBox("Border", false);

        buttonBorderColor = new JButton("Border color");
        labelBorderColor = new JLabel("     ");
        labelBorderColor.setSize(20, 20);
        labelBorderColor.setOpaque(true);
        labelBorderColor.setBackground(colorBorder);
        labelBorderColor.setBorder(borderButtons);

        border = null;

        labelPaddingX = new JLabel("Padding x: ");
        labelPaddingY = new JLabel("Padding y: ");
        // The initial value of 10 matches the fallback used by getPaddingX and getPaddingY.
        textPaddingX = new JTextField("10", 3);
        textPaddingY = new JTextField("10", 3);

        labelPreview = new JLabel("  Preview  ");
        labelPreview.setFont(font);
        labelPreview.setOpaque(true);
        labelPreview.setBackground(colorBackground);
        labelPreview.setForeground(colorText);

    }


    /**
     * Create the panel to be shown in ths dialog
     *
     * @return JPanel
     */

    private JPanel createPanel() {
        JPanel panel = new JPanel();
        JPanel panelFont = new JPanel();
        JPanel panelColor = new JPanel();
        JPanel panelBorder = new JPanel();
        JPanel panelPadding = new JPanel();
        JPanel panelPreview = new JPanel();

        // Rows stack vertically in this order: font, colors, border, padding, preview.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));

        panelFont.setLayout(new FlowLayout(FlowLayout.CENTER));
        panelFont.add(labelFamily);
        panelFont.add(comboFamily);
        panelFont.add(labelSize);
        panelFont.add(comboSize);
        panelFont.add(labelStyle);
        panelFont.add(comboStyle);

        panelColor.setLayout(new FlowLayout(FlowLayout.CENTER));
        panelColor.add(buttonTextColor);
        panelColor.add(labelTextColor);
        panelColor.add(buttonBckgColor);
        panelColor.add(labelBckgColor);

        panelBorder.setLayout(new FlowLayout(FlowLayout.CENTER));
        panelBorder.add(checkBorder);
        panelBorder.add(buttonBorderColor);
        panelBorder.add(labelBorderColor);

        panelPadding.setLayout(new FlowLayout(FlowLayout.CENTER));
        panelPadding.add(labelPaddingX);
        panelPadding.add(textPaddingX);
        panelPadding.add(labelPaddingY);
        panelPadding.add(textPaddingY);

        panelPreview.setLayout(new FlowLayout(FlowLayout.CENTER));
        panelPreview.add(labelPreview);
        panelPreview.setBackground(Color.WHITE);

        panel.add(panelFont);
        panel.add(panelColor);
        panel.add(panelBorder);
        panel.add(panelPadding);
        panel.add(panelPreview);

        return panel;
    }


    /**
     * Add listeners to buttons
     *
     */

    private void addListeners() {

        // Each font listener builds a new Font that changes one attribute and copies the other two
        // from the current font.
        comboFamily.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                JComboBox<?> combo = (JComboBox<?>) ae.getSource();

                String sel = combo.getSelectedItem().toString();

                font = new Font(sel, font.getStyle(), font.getSize());

                updatePreview();
            }// FIN action
        });

        comboSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                JComboBox<?> combo = (JComboBox<?>) ae.getSource();

                // Every item comes from the size array, so the parse only sees integer strings.
                int sel = Integer.parseInt(combo.getSelectedItem().toString());

                font = new Font(font.getFamily(), font.getStyle(), sel);

                updatePreview();
            }// FIN action
        });

        comboStyle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                JComboBox<?> combo = (JComboBox<?>) ae.getSource();

                String sel = combo.getSelectedItem().toString();

                // If no name matches, the style stays plain.
                int style = Font.PLAIN;

                if (sel.equalsIgnoreCase("plain")) {
                    style = Font.PLAIN;
                } else if (sel.equalsIgnoreCase("bold")) {
                    style = Font.BOLD;
                } else if (sel.equalsIgnoreCase("italic")) {
                    style = Font.ITALIC;
                } else if (sel.equalsIgnoreCase("italic+bold")) {
                    // BOLD is 1 and ITALIC is 2, so the sum 3 equals their bitwise OR.
                    style = Font.BOLD + Font.ITALIC;
                }

                font = new Font(font.getFamily(), style, font.getSize());

                updatePreview();
            }// FIN action
        });

        // Text color
        buttonTextColor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

                // The chooser opens on black, not on the current text color, and returns null when
                // cancelled.
                Color sel = JColorChooser.showDialog(null, "Choose", Color.black);
                // Chooser was cancelled: keep the current color
                if (sel == null) {
                    return;
                }
                colorText = sel;

                labelTextColor.setBackground(sel);

                updatePreview();
            }// FIN action
        });

        // Background color
        buttonBckgColor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

                Color sel = JColorChooser.showDialog(null, "Choose", Color.white);
                // Chooser was cancelled: keep the current color
                if (sel == null) {
                    return;
                }
                colorBackground = sel;

                labelBckgColor.setBackground(sel);

                updatePreview();
            }// FIN action
        });

        // Border color
        buttonBorderColor.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

                // Only the swatch changes here; updatePreview rebuilds border with the new color
                // if the checkbox is ticked.
                Color sel = JColorChooser.showDialog(null, "Choose", Color.white);
                // Chooser was cancelled: keep the current color
                if (sel == null) {
                    return;
                }
                colorBorder = sel;

                labelBorderColor.setBackground(sel);

                updatePreview();
            }// FIN action
        });

        // Set border or not
        checkBorder.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {

                // updatePreview recomputes border from the checkbox anyway, so both paths give the
                // same result.
                hasBorder = checkBorder.isSelected();

                if (hasBorder) {
                    border = BorderFactory.createLineBorder(colorBorder, 1);
                } else {
                    border = null;
                }

                updatePreview();
            }// FIN action
        });

    }


    /**
     * Show the dialog with the corresponding parameters
     * of a label
     *
     * @param font
     * @param text
     * @param back
     * @param showBorder
     * @param cBorder
     * @param paddingX
     * @param paddingY
     */

    public void showDialog(Font font, Color text, Color back, boolean showBorder, Color cBorder, int paddingX, int paddingY) {

        // Choosing a combo entry below can run that combo's action listener, which rebuilds font
        // from the entry and the other two attributes of this font.
        this.font = font;
        // The loop has no break, so the last case-insensitive match wins; with no match the combo
        // keeps its previous entry. This local variable hides the static family array.
        String family = font.getFamily();

        for (int i = 0; i < comboFamily.getItemCount(); i++) {
            if (comboFamily.getItemAt(i).toString().compareToIgnoreCase(family) == 0) {
                comboFamily.setSelectedIndex(i);
            }
        }

        // A size that is not listed, e.g. 24, leaves the combo on its previous entry.
        int size = font.getSize();
        for (int i = 0; i < comboSize.getItemCount(); i++) {
            if (Integer.parseInt(comboSize.getItemAt(i).toString()) == size) {
                comboSize.setSelectedIndex(i);
            }
        }

        // A style value outside the four cases keeps the name "plain".
        int style = font.getStyle();
        String styleName = "plain";
        switch (style) {
            case Font.PLAIN:
                styleName = "plain";
                break;

            case Font.BOLD:
                styleName = "bold";
                break;

            case Font.ITALIC:
                styleName = "italic";
                break;

            case Font.BOLD + Font.ITALIC:
                styleName = "italic+bold";
                break;
        }

        for (int i = 0; i < comboStyle.getItemCount(); i++) {
            if (comboStyle.getItemAt(i).toString().equalsIgnoreCase(styleName)) {
                comboStyle.setSelectedIndex(i);
            }
        }

        colorText = text;
        labelTextColor.setBackground(colorText);

        colorBackground = back;
        labelBckgColor.setBackground(colorBackground);

        // hasBorder and border are set directly because setSelected on the checkbox does not run
        // its action listener.
        colorBorder = cBorder;
        hasBorder = showBorder;
        checkBorder.setSelected(hasBorder);
        if (hasBorder) {
            border = BorderFactory.createLineBorder(colorBorder, 1);
        } else {
            border = null;
        }
        labelBorderColor.setBackground(colorBorder);

        textPaddingX.setText(String.valueOf(paddingX));
        textPaddingY.setText(String.valueOf(paddingY));

        updatePreview();

        // For a modal dialog this call returns only after the dialog is hidden.
        setVisible(true);
    }


    /**
     * Reads the checkbox rather than hasBorder and rebuilds border each time, so a newly chosen
     * border color always shows.
     */
    private void updatePreview() {
        labelPreview.setFont(font);
        labelPreview.setForeground(colorText);
        labelPreview.setBackground(colorBackground);

        if (checkBorder.isSelected()) {
            border = BorderFactory.createLineBorder(colorBorder, 1);
        } else {
            border = null;
        }

        labelPreview.setBorder(border);
    }


    /**
     * Get the selected font
     *
     * @return Font
     */

    @Override
    public Font getFont() {
        // Overrides the component font getter, so any code that asks this dialog for its font gets
        // the font chosen here.
        return font;
    }


    /**
     * Get the color for the text
     *
     * @return Color
     */

    public Color getTextColor() {
        return colorText;
    }


    /**
     * Get the color for the background
     *
     * @return Color
     */

    public Color getBackColor() {
        return colorBackground;
    }


    /**
     * Get the color for the border
     *
     * @return Color
     */

    public Color getColorBorder() {
        return colorBorder;
    }


    /**
     * Get the Border style. This comes
     * from the selected color.
     *
     * @return Border
     */

    public Border getBorder() {
        // Null when the border checkbox is not ticked.
        return border;
    }


    /**
     * Get the offset for the x axis
     * from this label to the edge of the border
     *
     * @return int
     */

    public int getPaddingX() {
        // Any parse failure gives 10: empty text, letters, surrounding spaces or a value outside
        // the int range. For example "abc" returns 10, while "-5" is accepted and returns -5.
        int px = 10;

        try {
            px = Integer.parseInt(textPaddingX.getText());
        } catch (Exception ex) {
            px = 10;
        }

        return px;
    }


    /**
     * Get the offset for the y axis
     * from this label to the edge of the border
     *
     * @return int
     */

    public int getPaddingY() {
        // Same parsing and fallback of 10 as getPaddingX, applied to the y field.
        int py = 10;

        try {
            py = Integer.parseInt(textPaddingY.getText());
        } catch (Exception ex) {
            py = 10;
        }

        return py;
    }
}
