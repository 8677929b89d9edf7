package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * This class represents a String object (freely printed in the panel) in the
 * program. It provides a user context menu, plus some settings on colors and
 * text direction.
 */
public class TextLabel extends JLabel implements MouseListener,
		MouseMotionListener {

	private static final long serialVersionUID = -8732814510436281441L;
	private int id = 0, posX = 0, posY = 0;
	private boolean horizontal = true, transparent = false;
	private String hText = null, vText = null;
	private Color colorText = Color.BLACK, colorBack = Color.WHITE,
			colorBorder = Color.BLACK;
	private Border border = null;
	private InternalF internalF = null;
	private int paddingX = 10, paddingY = 4;
	private JPopupMenu pop = new JPopupMenu();

	private JMenuItem menuText = new JMenuItem("Change text");
	private JMenuItem menuFont = new JMenuItem("Font & colors");
	private JMenu menuTextDirection = new JMenu("Text alignment");
	private JMenu menuTransparent = new JMenu("Transparent");
	private JMenuItem menuRemove = new JMenuItem("Remove");

	private ButtonGroup groupText = new ButtonGroup();
	private JRadioButtonMenuItem menuRHorizontal = new JRadioButtonMenuItem(
			"Horizontal", true);
	private JRadioButtonMenuItem menuRVertical = new JRadioButtonMenuItem(
			"Vertical", false);

	private ButtonGroup groupTransparent = new ButtonGroup();
	private JRadioButtonMenuItem menuRTransparentYes = new JRadioButtonMenuItem(
			"Yes", false);
	private JRadioButtonMenuItem menuRTransparentNo = new JRadioButtonMenuItem(
			"No", true);

	public TextLabel(InternalF internalF, String text, int posX, int posY) {
		super(text, SwingConstants.CENTER);

		setInternalF(internalF);
		// The id is the only key removeLabelFromList matches on.
		setId(new Random().nextInt());
		setPosX(posX);
		setPosY(posY);

		addMouseListener(this);
		addMouseMotionListener(this);
		Font font;
		// Any failure reading the shared label font, including a null or short array, falls back
		// to bold 12-point SansSerif.
		try {
			font = internalF.fontArray[InternalF.LABEL];
		} catch (Exception ex) {
			font = new Font("SansSerif", Font.BOLD, 12);
		}

		setFont(font);
		// Width is the text width plus twice paddingX, and height is the line height plus twice
		// paddingY. With the defaults, text 50 px wide and 15 px high gives 70 x 23.
		setBounds(getPosX(), getPosY(), getStringWidth(text) + (getPaddingX()
				* 2), getStringHeight() + (getPaddingY() * 2));

		pop = createPop();
		setComponentPopupMenu(pop);

		// Both texts must be set before any orientation change, because changeDirection swaps
		// between them.
		setHText(text);
		setVText(text);

		// The label is opaque by default so the background colour shows; transparency turns this
		// off.
		setOpaque(true);
		setColorBack(colorBack);
		setColorText(colorText);
		setBorder(border);
	}

	private JPopupMenu createPop() {
		JPopupMenu popup = new JPopupMenu();

		popup.add(menuText);
		popup.add(menuFont);
		popup.add(menuTextDirection);
		popup.add(menuTransparent);
		popup.add(menuRemove);

		menuTextDirection.add(menuRHorizontal);
		menuTextDirection.add(menuRVertical);
		groupText.add(menuRHorizontal);
		groupText.add(menuRVertical);

		groupTransparent.add(menuRTransparentYes);
		groupTransparent.add(menuRTransparentNo);
		menuTransparent.add(menuRTransparentYes);
		menuTransparent.add(menuRTransparentNo);

		TextListener textListener = new TextListener();
		menuText.addActionListener(textListener);

		RemoveListener removeListener = new RemoveListener();
		menuRemove.addActionListener(removeListener);

		FontListener fListener = new FontListener();
		menuFont.addActionListener(fListener);

		DirectionListener dListener = new DirectionListener();
		menuRHorizontal.addActionListener(dListener);
		menuRVertical.addActionListener(dListener);

		TransparencyListener transpListener = new TransparencyListener();
		menuRTransparentYes.addActionListener(transpListener);
		menuRTransparentNo.addActionListener(transpListener);
		return popup;
	}

	/**
	 * Listener class for the 'change text' menu item.
	 */
	class TextListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			changeText();
		}
	}

	class RemoveListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			removeLabel();
		}
	}

	class DirectionListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			changeDirection();
		}
	}

	/**
	 * Listener class for the 'change font' menu item.
	 */
	class FontListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			changeFont();
		}
	}

	/**
	 * The listener for the transparency
	 */
	class TransparencyListener implements ActionListener {
		public void actionPerformed(ActionEvent ae) {
			changeTransparency();
		}
	}

	/**
	 * Calls the FontDialog class and updates changes on the Label.
	 */
	private void changeFont() {

		// Current settings are passed in, and the chosen values are read back from the dialog
		// right after showDialog returns.
		getInternalF().getFontDialog().showDialog(getFont(), getColorText(),
				getColorBack(), hasBorder(), getColorBorder(), getPaddingX(),
				getPaddingY());
		setFont(getInternalF().getFontDialog().getFont());
		setColorText(getInternalF().getFontDialog().getTextColor());
		setColorBack(getInternalF().getFontDialog().getBackColor());
		setColorBorder(getInternalF().getFontDialog().getColorBorder());
		// This runs after setColorBorder, which always builds a line border, so the dialog's
		// border choice wins.
		setBorder(getInternalF().getFontDialog().getBorder());
		setFont(getInternalF().getFontDialog().getFont());
		setPaddingX(getInternalF().getFontDialog().getPaddingX());
		setPaddingY(getInternalF().getFontDialog().getPaddingY());

		setForeground(getColorText());
		setBackground(getColorBack());
		setBorder(getBorder());

		if (isHorizontal()) {
			setBounds(getX(), getY(), getStringWidth(getHText()) + (getPaddingX()
					* 2), getStringHeight() + (getPaddingY() * 2));
		} else {
			// A vertical label is one line height wide and line height * (characters + 1) tall.
			// For example, 5 characters at 15 px give 15 x 90.
			setBounds(getX(), getY(), getStringHeight(), getStringHeight() * (getHText().length() + 1));
		}
	}

	/**
	 * Shows the popup menu when the popup trigger is released.
	 * 
	 * @param me
	 */
	public void mouseReleased(MouseEvent me) {
		if (me.isPopupTrigger())
			pop.show(this, me.getX(), me.getY());
	}

	/**
	 * Changes the Label's text.
	 * 
	 */
	private void changeText() {
		String res = (JOptionPane.showInputDialog(this,
				"Enter new text: ", getHText()));
		// A cancelled dialog yields null and an empty entry yields length 0; both keep the old
		// text.
		if (res == null || res == "" || res.length() == 0) {
			return;
		} else {

			setHText(res);
			setVText(res);

			// Reapplying the current orientation rebuilds text and bounds for the new string.
			if (isHorizontal() == true) {
				setHorizontal(true);
			} else {
				setHorizontal(false);
			}
		}

		// not needed because it is called inside setHorizontal(boolean).
		changeDirection();
	}

	/**
	 * remove the Label. This method removes the TextLabel from the GUI and the
	 * internal list containing the labels.
	 * 
	 */
	private void removeLabel() {
		// The label is disabled, taken off the panel and out of the list, and only then is the
		// panel refreshed.
		this.setEnabled(false);
		getInternalF().getPanelTree().remove(this);
		removeLabelFromList(getInternalF().getLabelList(), this.id);
		getInternalF().updatePanel();
	}

	/**
	 * removes this TextLabel from the internal labels list.
	 * 
	 * @param textLabelList -
	 *            the list we need to delete the TextLabel from
	 * @param id -
	 *            the id of this TextLabel
	 */
	private void removeLabelFromList(List<TextLabel> textLabelList, int id) {
		for (int i = 0; i < textLabelList.size(); i++) {
			TextLabel label = textLabelList.get(i);
			if (label.getId() == id) {
				textLabelList.remove(i);
			}
		}
	}

	/**
	 * This method changes the text alignment of the text label.
	 */
	private void changeDirection() {
		// Menu selection is the target and the horizontal flag is the current state. Work is done
		// only when they differ, so repeated calls do nothing.
		if (menuRVertical.isSelected() == true) {
			if (isHorizontal() == true) {
				setText(getVText());
				// One text line per character, plus one extra line.
				int charHeight = getStringHeight() * (getHText().length() + 1);
				this.setVerticalAlignment(SwingConstants.TOP);
				this.setHorizontalAlignment(SwingConstants.RIGHT);
				setBounds(getX() - 2, getY(), getStringHeight(), charHeight);
				horizontal = false;
			}
		}

		if (menuRHorizontal.isSelected() == true) {
			if (isHorizontal() != true) {
				setText(getHText());
				setBounds(getX(), getY(), getStringWidth(getHText()) + (getPaddingX()
						* 2), getStringHeight() + (getPaddingY() * 2));
				this.setVerticalAlignment(SwingConstants.CENTER);
				this.setHorizontalAlignment(SwingConstants.CENTER);
				horizontal = true;
			}
		}
	}

	/**
	 * Setter for the vertical text of this label - the text which is used in
	 * vertical orientation.
	 * 
	 * @param input -
	 *            the text
	 */
	private void setVText(String input) {
		// Each character becomes its own escaped, centred HTML line, so the text reads top to
		// bottom.
		StringBuffer sb = new StringBuffer();
		sb.append("<html><center>");
		for (int i = 0; i < input.length(); i++) {
			sb.append(ClusterManager.escapeXml(String.valueOf(input.charAt(i))) + "<br>");
		}
		sb.append("</center></html>");
		vText = sb.toString();
	}

	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * @return Returns the pixel width of the string text
	 */
	public int getStringWidth(String text) {
		return getFontMetrics(getFont()).stringWidth(text);
	}

	/**
	 * @return Height of the text in the current font.
	 */
	public int getStringHeight() {
		return getFontMetrics(getFont()).getHeight();
	}

	/**
	 * @return Returns horizontal.
	 */
	public boolean isHorizontal() {
		return this.horizontal;
	}

	/**
	 * @param horizontal
	 *            The horizontal to set.
	 * 
	 */
	public void setHorizontal(boolean horizontal) {
		// The flag is first set to the opposite of the request so that changeDirection sees a
		// mismatch and rebuilds text, alignment and bounds. It is changeDirection that finally
		// stores the requested value.
		this.horizontal = horizontal;
		if (horizontal == true) {
			this.menuRHorizontal.setSelected(true);
			this.horizontal = false;
			changeDirection();
		} else {
			this.menuRVertical.setSelected(true);
			this.horizontal = true;
			changeDirection();
		}
	}

	/**
	 * @return Returns the hText.
	 */
	public String getHText() {
		return this.hText;
	}

	/**
	 * @return If Label has a border (true) or not (false).
	 */
	public boolean hasBorder() {
		if (border == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @param option
	 *            boolean to switch the Label's border on (true) or off (false).
	 */
	public void setBorder(boolean option) {
		if (option == false) {
			setBorder(null);
		} else {
			border = BorderFactory.createLineBorder(colorBorder);
			setBorder(border);
		}
	}

	/**
	 * @param paddingX
	 *            The paddingX to set.
	 */
	public void setPaddingX(int paddingX) {
		this.paddingX = paddingX;
		// Padding only affects horizontal bounds; a vertical label keeps its own size.
		if (isHorizontal()) // a vertical label takes no padding
			setBounds(getX(), getY(), getStringWidth(getHText()) + (getPaddingX()
					* 2), getStringHeight() + (getPaddingY() * 2));
	}

	/**
	 * @param paddingY
	 *            The paddingY to set.
	 */
	public void setPaddingY(int paddingY) {
		this.paddingY = paddingY;
		if (isHorizontal()) // a vertical label takes no padding
			setBounds(getX(), getY(), getStringWidth(getHText()) + (getPaddingX()
					* 2), getStringHeight() + (getPaddingY() * 2));
	}

	/**
	 * Sets a new font and changes the description length.
	 * 
	 * @param newFont -
	 *            The new font for the description
	 */
	public void changeFont(Font newFont) {
		this.setFont(newFont);
		if (isHorizontal()) {
			// Padding is added once here, not twice. The label is re-centred vertically: an old
			// height of 23 and a new line height of 20 move y by 11 - 10 = 1.
			setBounds(getX(), getY() + (getHeight() / 2) - (getStringHeight() / 2), getStringWidth(getHText())
					+ getPaddingX(), getStringHeight() + getPaddingY());
		} else {
			setBounds(getX(), getY(), getStringHeight(), getStringHeight() * (getHText().length() + 1));
		}
	}

	/**
	 * changes the transparency of this TextLabel.
	 * 
	 */
	public void changeTransparency() {
		// Both checks compare the stored flag with the radio buttons, so opacity changes only when
		// the selection differs from the current state.
		if (transparent == false && menuRTransparentYes.isSelected()) {
			setOpaque(false);
			transparent = true;
		}
		if (transparent == true && menuRTransparentNo.isSelected()) {
			setOpaque(true);
			transparent = false;
		}
		this.repaint();
	}

	/**
	 * @return Returns the paddingX.
	 */
	public int getPaddingX() {
		return this.paddingX;
	}

	/**
	 * @return Returns the paddingY.
	 */
	public int getPaddingY() {
		return this.paddingY;
	}

	/**
	 * @return Returns the border.
	 */
	public Border getBorder() {
		return this.border;
	}

	/**
	 * @param border
	 *            The border to set.
	 */
	public void setBorder(Border border) {
		this.border = border;
	}

	/**
	 * @return Returns the InternalF.
	 */
	private InternalF getInternalF() {
		return this.internalF;
	}

	/**
	 * @param internalF
	 *            The internalF to set.
	 */
	private void setInternalF(InternalF internalF) {
		this.internalF = internalF;
	}

	/**
	 * @param id
	 *            The id to set.
	 */
	private void setId(int id) {
		this.id = id;
	}

	/**
	 * @return Returns the posX.
	 */
	private int getPosX() {
		return this.posX;
	}

	/**
	 * @return Returns the posY.
	 */
	private int getPosY() {
		return this.posY;
	}

	/**
	 * @param posX
	 *            The posX to set.
	 */
	private void setPosX(int posX) {
		this.posX = posX;
	}

	/**
	 * @param posY
	 *            The posY to set.
	 */
	private void setPosY(int posY) {
		this.posY = posY;
	}

	/**
	 * @param text
	 *            The hText to set.
	 */
	private void setHText(String text) {
		this.hText = text;
	}

	/**
	 * @return Returns the vText.
	 */
	private String getVText() {
		return this.vText;
	}

	/**
	 * @return Returns the colorBack.
	 */
	public Color getColorBack() {
		return this.colorBack;
	}

	/**
	 * @return Returns the colorBorder.
	 */
	public Color getColorBorder() {
		return this.colorBorder;
	}

	/**
	 * @return Returns the colorText.
	 */
	public Color getColorText() {
		return this.colorText;
	}

	/**
	 * @param colorBack
	 *            The colorBack to set.
	 */
	public void setColorBack(Color colorBack) {
		this.colorBack = colorBack;
		setBackground(colorBack);
	}

	/**
	 * @param colorBorder
	 *            The colorBorder to set.
	 */
	public void setColorBorder(Color colorBorder) {
		this.colorBorder = colorBorder;
		// After any border colour change, hasBorder reports true.
		border = BorderFactory.createLineBorder(colorBorder);
	}

	/**
	 * @param colorText
	 *            The colorText to set.
	 */
	public void setColorText(Color colorText) {
		this.colorText = colorText;
		setForeground(colorText);
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	// Dragging the label
	public void mouseDragged(MouseEvent mme) {
		// Pointer coordinates are relative to the label; subtracting half the size centres the
		// label under the pointer.
		setPosX(getPosX() + mme.getX() - getWidth() / 2);
		setPosY(getPosY() + mme.getY() - getHeight() / 2);
		setLocation(getPosX(), getPosY());
	}

	public void mouseMoved(MouseEvent mme) {
	}

	/**
	 * @return the transparent
	 */
	public boolean isTransparent() {
		return this.transparent;
	}

	/**
	 * @param transparent
	 *            the transparent to set
	 */
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
		// The radio button is selected together with the opacity, so changeTransparency later sees
		// a consistent state.
		if (transparent == true) {
			this.menuRTransparentYes.setSelected(true);
			setOpaque(false);
		} else {
			menuRTransparentNo.setSelected(true);
			setOpaque(true);
		}
	}
}
