/*
 * Lets the user pick a font family, size and style from three combo boxes and a text color from a
 * color sample, and redraws a preview label after each change. Each combo change rebuilds the font
 * field from all three selections. Color buttons made by addColorButton keep their color as the
 * background of a sample label, and the getters read it back from there. showDialog loads a given
 * font and color, refreshes the preview and then makes the dialog visible. Subclasses add rows to
 * the protected panel and extend updatePreview.
 */
package com.calvetro.phylograph.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog to choose the font and the text color of an OTU.
 * The choice is read with getFont() and getTextColor() once the dialog is closed.
 */
public class FontDialogOtu extends JDialog {

    private static final long serialVersionUID = -2514378410365623380L;

    /**
     * If a font's family is not in this list, the non-editable family combo ignores it in
     * showDialog and stays on its earlier selection.
     */
    private static final String[] family = {"Arial", "Courier", "Georgia", "Helvetica", "Monospaced", "Serif",
            "SansSerif", "Times New Roman"};

    /**
     * Sizes are held as strings and parsed back with Integer.parseInt. A font size missing from
     * the list, such as 24, leaves the size combo unchanged.
     */
    private static final String[] size = {"6", "7", "8", "9", "10", "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20", "21", "22", "28", "34", "40"};

    // in the order of the Font style constants: PLAIN, BOLD, ITALIC, BOLD+ITALIC
    private static final String[] style = {"Plain", "Bold", "Italic", "Italic+Bold"};

    /**
     * The current choice. It starts as SansSerif, plain, 12 and is replaced both by the combo
     * listener and by showDialog.
     */
    private Font font = new Font("SansSerif", Font.PLAIN, 12);

    private JComboBox<String> comboFamily = new JComboBox<String>(family);
    private JComboBox<String> comboSize = new JComboBox<String>(size);
    private JComboBox<String> comboStyle = new JComboBox<String>(style);

    private JLabel labelTextColor;

    protected JPanel panel = new JPanel();
    protected JLabel labelPreview = new JLabel("  Preview  ");

    public FontDialogOtu(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);

        JPanel panelFont = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelFont.add(new JLabel("Family"));
        panelFont.add(comboFamily);
        panelFont.add(new JLabel("Size"));
        panelFont.add(comboSize);
        panelFont.add(new JLabel("Style"));
        panelFont.add(comboStyle);

        ActionListener fontListener = new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The style combo's index is used as the Font style constant, which holds only
                // while the style array keeps its order: index 3 equals Font.BOLD (1) plus
                // Font.ITALIC (2).
                font = new Font(comboFamily.getSelectedItem().toString(), comboStyle.getSelectedIndex(),
                        Integer.parseInt(comboSize.getSelectedItem().toString()));
                updatePreview();
            }
        };
        comboFamily.addActionListener(fontListener);
        comboSize.addActionListener(fontListener);
        comboStyle.addActionListener(fontListener);

        JPanel panelColor = new JPanel(new FlowLayout(FlowLayout.CENTER));
        labelTextColor = addColorButton(panelColor, "Text color");

        JPanel panelPreview = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panelPreview.setBackground(Color.WHITE);
        panelPreview.add(labelPreview);

        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(panelFont);
        panel.add(panelColor);
        panel.add(panelPreview);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(panel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Adds a button that chooses a color, and the sample showing it, to a panel.
     *
     * @return the sample, whose background is the chosen color
     */
    protected JLabel addColorButton(JPanel target, String text) {
        // The sample's background is the stored color, so it must be opaque to be painted.
        final JLabel sample = new JLabel("     ");
        sample.setOpaque(true);
        sample.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        JButton button = new JButton(text);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // The chooser opens on the current color.
                Color sel = JColorChooser.showDialog(null, "Choose", sample.getBackground());
                // Chooser was cancelled: keep the current color
                if (sel != null) {
                    sample.setBackground(sel);
                    updatePreview();
                }
            }
        });
        target.add(button);
        target.add(sample);
        return sample;
    }

    /**
     * Shows the dialog with the font and text color of an OTU.
     */
    public void showDialog(Font font, Color text) {
        // Changing a combo selection fires fontListener, which rebuilds font from the combos. A
        // family or size missing from the lists would therefore be lost without the assignment
        // below.
        comboFamily.setSelectedItem(font.getFamily());
        comboSize.setSelectedItem(String.valueOf(font.getSize()));
        comboStyle.setSelectedIndex(font.getStyle());
        // Must follow the combo calls so that the font passed in, not the one rebuilt by the
        // listener, is what getFont returns.
        this.font = font;
        labelTextColor.setBackground(text);
        updatePreview();
        pack();
        // Called last so that every field is set first. For a modal dialog this call blocks until
        // the dialog closes, after which getFont and getTextColor hold the choice.
        setVisible(true);
    }

    /**
     * Overrides call this through super first and then draw their own settings.
     */
    protected void updatePreview() {
        labelPreview.setFont(font);
        labelPreview.setForeground(getTextColor());
    }

    @Override
    public Font getFont() {
        return font;
    }

    public Color getTextColor() {
        return labelTextColor.getBackground();
    }
}
