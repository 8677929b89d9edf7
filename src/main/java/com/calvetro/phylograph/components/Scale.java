package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

/**
 * This class represents a scale in the tree panel.
 */
public class Scale extends JLabel implements MouseListener,
		MouseMotionListener {

	private static final long serialVersionUID = 7886706311267553781L;

	private Color colorScale = Color.BLACK;
	private double scaleValue = 0.0;
	private int posX = 0, posY = 0;

	private JPopupMenu popup = null;
	private InternalF internalF = null;
	private int paddingX = 0, paddingY = 0;
	// In case we have different scale values
	private int mult = 1;

	public Scale(InternalF internalF, double value, int posX, int posY) {
		super("" + value, SwingConstants.CENTER);
		setInternalF(internalF);
		setScaleValue(value);
		setPosX(posX);
		setPosY(posY);

		// Whole values are shown without decimals
		if (getScaleValue() == 100.0) {
			this.setText("100");
		} else if (getScaleValue() == 10.0) {
			this.setText("10");
		} else if (getScaleValue() == 1.0) {
			this.setText("1");
		}

		// mult is chosen only here, from the constructor's value; setScaleValue and changeValue
		// keep it. With getWidthLine = value * scaleFactorX * mult, each of 0.001, 0.01, 0.1 and
		// 1.0 draws 10 * scaleFactorX pixels, while 10 draws 10 * scaleFactorX and 100 draws 100 *
		// scaleFactorX.
		if (value == 0.01) {
			this.mult = 1000;
		} else if (value == 0.1) {
			this.mult = 100;
		} else if (value == 1.0) {
			this.mult = 10;
		} else if (value == 0.001) {
			this.mult = 10000;
		} else {
			this.mult = 1;
		}

		setFont(new Font("SansSerif", Font.PLAIN, 10));

		// The label takes the wider of text and line, so neither is clipped.
		if (getStringWidth() > getWidthLine()) {
			setBounds(getPosX(), getPosY(), getStringWidth(), getStringHeight());
		} else {
			setBounds(getPosX(), getPosY(), getWidthLine(), getStringHeight());
		}

		setBackground(Color.WHITE);
		addMouseListener(this);
		addMouseMotionListener(this);
		popup = createPopup();
		setComponentPopupMenu(popup);
	}

	/**
	 * Paints the Scale.
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		Graphics2D g2 = (Graphics2D) g;
		setVisible(true);
		g2.setColor(getColorScale());

		// We update the bounds if needed
		if (getStringWidth() > getWidthLine()) {
			setBounds(getX(), getY(), getStringWidth(), getStringHeight());
		} else {
			setBounds(getX(), getY(), getWidthLine(), getStringHeight());
		}
		// The line runs along the bottom pixel row, under the text, starting at x = 0.
		g2.drawLine(0, getHeight() - 1, getWidthLine(), getHeight() - 1);
	}

	/**
	 * Creates the popup menu for scales.
	 * 
	 * @return JPopupMenu
	 */
	private JPopupMenu createPopup() {
		JPopupMenu pop = new JPopupMenu();

		JMenuItem menuFont = new JMenuItem("Change font");
		JMenu menuValue = new JMenu("Change value");
		JMenuItem menuValue1 = new JMenuItem("0.1");
		JMenuItem menuValue2 = new JMenuItem("10");
		JMenuItem menuValue3 = new JMenuItem("100"); 

		pop.add(menuFont);
		pop.add(menuValue);
		menuValue.add(menuValue1);
		menuValue.add(menuValue2);
		menuValue.add(menuValue3);

		FontListener fontListener = new FontListener();
		menuFont.addActionListener(fontListener);

		ValueListener valueListener = new ValueListener();
		menuValue1.addActionListener(valueListener);
		menuValue2.addActionListener(valueListener);
		menuValue3.addActionListener(valueListener);
		return pop;
	}

	/**
	 * Listener class for the fonts menu item.
	 */
	class FontListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			changeFont();
		}
	}

	/**
	 * Listener class for the values menu item.
	 */
	class ValueListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ae) {
			changeValue(ae.getActionCommand());
		}
	}

	/**
	 * Calls the FontDialog class and updates changes on the Scale.
	 */
	private void changeFont() {
		getInternalF().getFontDialog().showDialog(getFont(), getColorScale(),
				Color.WHITE, false, Color.WHITE, this.getPaddingX(), this.getPaddingY());

		setFont(getInternalF().getFontDialog().getFont());
		setColorScale(getInternalF().getFontDialog().getTextColor());
		setForeground(getColorScale());
		repaint();
	}

	/**
	 * Changes the scale value used in this tree.
	 */
	private void changeValue(String value) {
		if (value.equals("0.1")) {
			setScaleValue(0.1);
		} else if (value.equals("10")) {
			setScaleValue(10.0);
		} else if (value.equals("100")) {
			setScaleValue(100.0);
		}
		setText(value);	// as the menu shows it, whole values without decimals
		repaint();
	}

	/**
	 * @return Returns the scaleValue.
	 */
	public double getScaleValue() {
		return this.scaleValue;
	}

	/**
	 * @return Returns the width of the scale value's shown text.
	 */
	public int getTextWidth() {
		// This measures String.valueOf of the value, for example "100.0", not the shorter text
		// shown, such as "100".
		return getFontMetrics(getFont()).stringWidth(
				String.valueOf(getScaleValue()));
	}

	/**
	 * @return Returns the colorScale.
	 */
	public Color getColorScale() {
		return this.colorScale;
	}

	/**
	 * @param colorScale
	 *            The colorScale to set.
	 */
	public void setColorScale(Color colorScale) {
		this.colorScale = colorScale;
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
	 * @param scaleValue
	 *            The scaleValue to set.
	 */
	public void setScaleValue(double scaleValue) {
		this.scaleValue = scaleValue;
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
	 * @return Returns the paddingX.
	 */
	private int getPaddingX() {
		return this.paddingX;
	}

	/**
	 * @return Returns the paddingY.
	 */
	private int getPaddingY() {
		return this.paddingY;
	}

	/**
	 * Returns the width of the scale line, depending on the scaling value and
	 * the scaling factor.
	 * 
	 * @return width
	 */
	public int getWidthLine() {
		// The cast truncates: 0.1 * 2.55 * 100 = 25.5 gives a 25-pixel line.
		return (int) (getScaleValue() * this.internalF.getScaleFactorX() * this.mult);
	}

	/**
	 * @return Returns the width of the scale value's shown text.
	 */
	private int getStringWidth() {
		return getFontMetrics(getFont()).stringWidth(
				String.valueOf(getScaleValue()));
	}

	/**
	 * @return Height of the text plus a margin.
	 */
	private int getStringHeight() {
		// The 6 extra pixels leave room below the text for the scale line.
		return getFontMetrics(getFont()).getHeight() + 6;
	}

	public void mouseDragged(MouseEvent mme) {
		// The event's x and y are relative to this label, so adding getX()/getY() gives parent
		// coordinates, and subtracting half the size keeps the label centred on the pointer.
		setPosX(getX() + mme.getX() - getWidth() / 2);
		setPosY(getY() + mme.getY() - getHeight() / 2);
		setLocation(getPosX(), getPosY());
	}

	public void mouseMoved(MouseEvent mme) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
	}

	public void mouseReleased(MouseEvent me) {
		// Tree elements are laid out again after every release, whether or not a drag happened.
		getInternalF().moveElements(getInternalF().getTreeList());
		repaint();

		// The popup is checked on release as well as being attached through setComponentPopupMenu.
		if (me.isPopupTrigger())
			popup.show(this, me.getX(), me.getY());
	}

}
