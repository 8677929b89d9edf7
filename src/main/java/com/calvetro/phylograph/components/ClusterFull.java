/*
 * Draws a cluster label on the tree panel: a three-sided bracket plus the cluster name in an
 * optionally filled, optionally bordered box, with the bracket opening to the left by default or
 * to the right when inverted. The mouse handlers share the posX/posY and initial* fields:
 * mousePressed records the starting location and, for Shift plus left button, the starting size,
 * which mouseDragged then uses to move or resize the label. A popup menu routes edit, font, rotate
 * and remove actions back into this class. Text and font changes adjust the width by the change in
 * text width, so the bracket keeps its length.
 */
package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.dialogs.FontDialogCluster;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.Random;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

public class ClusterFull extends JLabel implements MouseListener, MouseMotionListener, Serializable {
   private static final long serialVersionUID = 5105509037286848773L;
   private long id = 0;
   private int posX = 0;
   private int posY = 0;
   private int initialX = 0;
   private int initialY = 0;
   private int initialWidth = 0;
   private int initialHeight = 0;
   /**
    * The two mask bits are distinct, so adding them equals OR-ing them; the checks test that both
    * bits are set, so other held keys do not block a resize.
    */
   private int SHIFT_DRAG_MASK = InputEvent.BUTTON1_DOWN_MASK + InputEvent.SHIFT_DOWN_MASK;
   private JPopupMenu pop  = new JPopupMenu();
   private InternalF internalF = null;
   private String[] otuNames = null;
   private Color colorText = Color.BLACK;
   private Color colorStroke = Color.BLACK;
   private Color colorBorder = Color.BLACK;
   private Color colorBackground = Color.WHITE;
   private boolean inverted = false;
   private boolean border = false;
   private boolean background = true;
   private boolean vertical = false;
   private boolean transparent = false;
   private int paddingX = 6;
   private int paddingY = 2;
   private String clusterName = "";
   private ButtonGroup groupTransparent = new ButtonGroup();
   private JRadioButtonMenuItem menuRTransparentYes = new JRadioButtonMenuItem("Yes", false);
   private JRadioButtonMenuItem menuRTransparentNo = new JRadioButtonMenuItem("No", true);

   /**
    * The first size is 30 plus the text width plus both paddings, by 100 high, at (0,0); the text
    * width is measured with whatever font the label has at this point.
    */
   public ClusterFull(InternalF internalF, String clusterName, String[] otuNames) {
      // The id is a random long and is not checked against other clusters.
      this.id = new Random().nextLong();
      this.otuNames = otuNames;
      this.internalF = internalF;
      this.clusterName = clusterName;
      setHorizontalAlignment(JLabel.RIGHT);
      setVerticalAlignment(JLabel.CENTER);
      // The JLabel text stays empty because paintComponent draws the name itself; a non-empty text
      // would also be painted by super.paintComponent.
      setText("");
      setBounds(posX, posY, 30 + getStringWidth() + paddingX * 2, 100);
      setForeground(Color.WHITE);
      // Non-opaque, so only the bracket and the name box cover the tree beneath the label.
      setOpaque(false);
      setToolTipText("<html><center>Press <b>Shift</b> and<br> drag mouse to resize</center></html>");
      // Replaces the field's initial empty menu with the populated one before it is attached.
      pop = createPop();
      setComponentPopupMenu(pop);
      addMouseListener(this);
      addMouseMotionListener(this);
   }

   @Override
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      Graphics2D g2 = (Graphics2D) g;
      // Inverted layout: the name sits at the left padding and the bracket runs from x = 10 + text
      // width + 2*paddingX to the right edge; e.g. a 40 px name with padding 6 puts the vertical
      // line at x 62.
      if (this.inverted) {
         int textX = paddingX;
         // The baseline is half the height plus a quarter of a line, which roughly centres the
         // text; the box top is three quarters of a line above the baseline.
         int textY = getHeight() / 2 + getStringHeight() / 4;
         int width = 10 + getStringWidth() + paddingX * 2;
         int boxX = paddingX - 1;
         int boxY = textY - getStringHeight() * 3 / 4;
         g2.setColor(this.colorStroke);
         g2.drawLine(getWidth() - 1, 1, width, 1);
         g2.drawLine(getWidth() - 1, getHeight() - 1, width, getHeight() - 1);
         g2.drawLine(width, 1, width, getHeight() - 1);
         // The fill is drawn before the border and the text, so both stay visible on top of it.
         if (background) {
            g2.setColor(this.colorBackground);
            g2.fillRect(boxX - paddingX + 1, boxY - paddingY, getStringWidth() + paddingX * 2 + 1, getStringHeight() + paddingY * 2);
         }
         if (border) {
            g2.setColor(this.colorBorder);
            g2.drawRect(boxX - paddingX + 1, boxY - paddingY, getStringWidth() + paddingX * 2, getStringHeight() + paddingY * 2);
         }
         g2.setColor(this.colorText);
         g2.drawString(getClusterName(), textX, textY);
      } else {
         // Default layout: the name is right-aligned inside the padding and the bracket spans from
         // x 1 to its vertical line; e.g. width 100, a 40 px name and padding 6 put the text at x
         // 54 and the line at 100 - 40 - 10 - 12 = 38.
         int textX = getWidth() - getStringWidth() - paddingX;
         int textY = getHeight() / 2 + getStringHeight() / 4;
         int width = getWidth() - getStringWidth() - 10 - paddingX * 2;
         int boxX = textX;
         int boxY = textY - getStringHeight() * 3 / 4;
         g2.setColor(this.colorStroke);
         g2.drawLine(1, 1, width, 1);
         g2.drawLine(1, getHeight() - 1, width, getHeight() - 1);
         g2.drawLine(width, 1, width, getHeight() - 1);
         if (background) {
            g2.setColor(this.colorBackground);
            g2.fillRect(boxX - paddingX, boxY - paddingY, getStringWidth() + paddingX * 2, getStringHeight() + paddingY * 2);
         }
         if (border) {
            g2.setColor(this.colorBorder);
            g2.drawRect(boxX - paddingX - 1, boxY - paddingY, getStringWidth() + paddingX * 2, getStringHeight() + paddingY * 2);
         }
         g2.setColor(this.colorText);
         g2.drawString(getClusterName(), textX, textY);
      }
   }

   /**
    * Each item's listener calls the matching method of this instance.
    */
   private JPopupMenu createPop() {
      final JPopupMenu pop = new JPopupMenu();
      JMenuItem menuText = new JMenuItem("Edit text");
      JMenuItem menuFont = new JMenuItem("Font and colors");
      JMenu menuTransparent = new JMenu("Transparent");
      JMenuItem menuRemove = new JMenuItem("Remove");
      JMenuItem menuRotate = new JMenuItem("Rotate");

      groupTransparent.add(menuRTransparentYes);
      groupTransparent.add(menuRTransparentNo);
      menuTransparent.add(menuRTransparentYes);
      menuTransparent.add(menuRTransparentNo);

      pop.add(menuText);
      pop.add(menuFont);
      pop.add(menuRotate);
      pop.add(menuRemove);

      menuRemove.addActionListener(new RemoveListener());
      menuText.addActionListener(new ChangeTextListener());
      menuRotate.addActionListener(new RotateListener());
      menuFont.addActionListener(new ChangeFontListener());

      return pop;
   }

   public void mouseClicked(MouseEvent me) {

   }

   public void mouseEntered(MouseEvent me) {

   }

   public void mouseExited(MouseEvent me) {

   }

   /**
    * The location is recorded on every press, so a plain drag starts from the current position;
    * Shift plus left button also records the press point and size as the resize origin.
    */
   public void mousePressed(MouseEvent me) {
      setPosX(getX());   // a drag starts from where the cluster stands
      setPosY(getY());
      if ((me.getModifiersEx() & SHIFT_DRAG_MASK) == SHIFT_DRAG_MASK) {
         setInitialX(me.getX());
         setInitialY(me.getY());
         setInitialWidth(getWidth());
         setInitialHeight(getHeight());
      }
   }

   /**
    * The popup is shown here for platforms whose popup trigger fires on release; updatePanel runs
    * after every release, whether it ends a drag, a click or a popup.
    */
   public void mouseReleased(MouseEvent me) {
      if (me.isPopupTrigger()) {
         pop.show(this, me.getX(), me.getY());
      }
      internalF.updatePanel();
   }

   public void mouseMoved(MouseEvent mme) {

   }

   public void mouseDragged(MouseEvent mme) {
      int newWidth = 0;
      int newHeight = 0;

      if ((mme.getModifiersEx() & SHIFT_DRAG_MASK) == SHIFT_DRAG_MASK) {
         // The size grows by the distance dragged since the press; e.g. 100x80 pressed at (90,70)
         // and dragged to (110,60) gives 120x70.
         newWidth = getInitialWidth() + (mme.getX() - getInitialX());
         newHeight = getInitialHeight() + (mme.getY() - getInitialY());
         // The new size is applied only if the width exceeds text width + 10 + 2*paddingX and the
         // height exceeds line height minus 10; otherwise the previous size stays.
         int minWidth = getStringWidth() + 10 + paddingX * 2;
         int minHeight = getStringHeight() - 10;
         if (newWidth > minWidth && newHeight > minHeight) {
            setBounds(getX(), getY(), newWidth, newHeight);
         }
      }
      // Moves only when the left button is the sole modifier, so a Shift drag never moves the
      // label. Mouse coordinates are relative to the label, so adding x minus half the width
      // brings its centre under the cursor; e.g. width 100 with the cursor at x 70 shifts it 20 px
      // to the right.
      if (mme.getModifiersEx() == InputEvent.BUTTON1_DOWN_MASK) {
         setPosX(getPosX() + (mme.getX() - getWidth() / 2));
         setPosY(getPosY() + (mme.getY() - getHeight() / 2));
         this.setLocation(getPosX(), getPosY());
      }
   }

   private int getInitialHeight() {
      return initialHeight;
   }

   private int getInitialWidth() {
      return initialWidth;
   }

   private int getInitialX() {
      return initialX;
   }

   private int getInitialY() {
      return initialY;
   }

   /**
    * Pixel width of the name in the current font, or zero for an empty name; it changes after
    * setFont, so callers read it before and after a change to get the difference.
    */
   public int getStringWidth() {
      return getFontMetrics(this.getFont()).stringWidth(this.clusterName);
   }

   /**
    * Full line height of the font, not the height of the name's glyphs.
    */
   public int getStringHeight() {
      return getFontMetrics(this.getFont()).getHeight();
   }


   private void setInitialHeight(int initialHeight) {
      this.initialHeight = initialHeight;
   }

   private void setInitialWidth(int initialWidth) {
      this.initialWidth = initialWidth;
   }

   private void setInitialX(int initialX) {
      this.initialX = initialX;
   }

   private void setInitialY(int initialY) {
      this.initialY = initialY;
   }

   private int getPosX() {
      return posX;
   }

   private void setPosX(int posX) {
      this.posX = posX;
   }

   private int getPosY() {
      return posY;
   }

   private void setPosY(int posY) {
      this.posY = posY;
   }

   private InternalF getInternalF() {
      return internalF;
   }

   public void setInternalF(InternalF internalF) {
      this.internalF = internalF;
   }

   /**
    * Each of these menu listeners only forwards to the outer instance.
    */
   class RemoveListener implements ActionListener, Serializable {
      private static final long serialVersionUID = 7132753606351745342L;
      public void actionPerformed(ActionEvent event) {
         removeCluster();
      }
   }

   class ChangeTextListener implements ActionListener, Serializable {
      private static final long serialVersionUID = 124310263499260328L;
      public void actionPerformed(ActionEvent event) {
         changeText();
      }
   }

   class RotateListener implements ActionListener, Serializable {
      private static final long serialVersionUID = 1334197767869776298L;
      public void actionPerformed(ActionEvent event) {
         rotate();
      }
   }

   class ChangeFontListener implements ActionListener {
      public void actionPerformed(ActionEvent event) {
         changeFont();
      }
   }

   /**
    * Removes just the component from the tree panel; any exception is printed and swallowed,
    * leaving the component in place.
    */
   public void removeFromScreen() {
      try {
         getInternalF().getPanelTree().remove(this);
      } catch (Exception ex) {
         System.out.println("Error deleting cluster");
      }
   }

   /**
    * Deletion is handed to the frame, which holds the cluster list.
    */
   public void removeCluster() {
      getInternalF().deleteCluster(this);
   }

   /**
    * Cancel returns before anything changes; an empty entry is accepted. The width changes by the
    * difference in text width, so the bracket keeps its length; e.g. 120 wide with a name growing
    * from 40 to 55 px becomes 135.
    */
   public void changeText() {
      String newText = JOptionPane.showInputDialog(internalF, "New text: ", getClusterName());
      if (newText == null) {
         return;
      }
      int oldStringWidth = getStringWidth();
      this.setClusterName(newText);
      this.setBounds(getX(), getY(), getWidth() - oldStringWidth + getStringWidth(), getHeight());
      // Yes rewrites the frame's cluster file from the frame's whole cluster list, not only this
      // entry.
      int res = JOptionPane.showConfirmDialog(internalF, "Save in cluster file also?", "Edit cluster name", JOptionPane.YES_NO_OPTION);
      if (res == JOptionPane.YES_OPTION) {
         internalF.getClusterManager().saveClusterInFile(internalF.getClusterFile(), internalF.getClusterFullList());
      }
      repaint();
   }

   public void rotate() {
      if (isInverted()) {
         setInverted(false);
      } else {
         setInverted(true);
      }
      repaint();
   }

   public String[] getOtuNames() {
      return otuNames;
   }

   public void setOtuNames(String[] otuNames) {
      this.otuNames = otuNames;
   }

   public Color getColorStroke() {
      return colorStroke;
   }

   public Color getColorText() {
      return colorText;
   }

   public void setColorStroke(Color colorStroke) {
      this.colorStroke = colorStroke;
      repaint();
   }

   public void setColorText(Color colorText) {
      this.colorText = colorText;
      repaint();
   }

   /**
    * The dialog is seeded with the current settings, and every value read back from it is then
    * applied here.
    */
   public void changeFont() {
      int oldStringWidth = getStringWidth();
      int oldPaddingX = getPaddingX();
      FontDialogCluster fontDialogCluster = internalF.getFontDialogCluster();
      fontDialogCluster.showDialog(getFont(), getColorText(), getColorStroke(), getColorBackground(), isBorder(), colorBorder, getPaddingX(), getPaddingY());
      setFont(fontDialogCluster.getFont());
      setColorText(fontDialogCluster.getTextColor());
      setColorStroke(fontDialogCluster.getStrokeColor());
      setColorBackground(fontDialogCluster.getBackColor());
      setBorder(fontDialogCluster.getBorder());
      setColorBorder(fontDialogCluster.getColorBorder());
      setPaddingX(fontDialogCluster.getPaddingX());
      setPaddingY(fontDialogCluster.getPaddingY());
      boolean applyAll = fontDialogCluster.getApplyToAll();
      // With apply-to-all checked, the same settings are pushed to every cluster through the
      // frame.
      if (applyAll) {internalF.setAllClusterFonts(getFont(), getColorText(), getColorStroke(), getColorBackground(), isBorder(), getColorBorder(), getPaddingX(), getPaddingY());}
      // The width follows the change in text width and in paddingX; e.g. width 120, text from 40
      // to 50 px and paddingX from 6 to 8 gives 132.
      setBounds(getX(), getY(), getWidth() - oldStringWidth + getStringWidth() - oldPaddingX + getPaddingX(), getHeight());
   }

   /**
    * Font-only variant without the dialog, keeping the bracket length the same way.
    */
   public void changeFont(Font font) {
      int oldStringWidth = getStringWidth();
      setFont(font);
      setBounds(getX(), getY(), getWidth() - oldStringWidth + getStringWidth(), getHeight());
   }

   public long getId() {
      return id;
   }

   public void setId(long id) {
      this.id = id;
   }

   public boolean isInverted() {
      return inverted;
   }

   public void setInverted(boolean inverted) {
      this.inverted = inverted;
      repaint();
   }

   public String getClusterName() {
      return clusterName;
   }

   public void setClusterName(String clusterName) {
      this.clusterName = clusterName;
      repaint();
   }

   public boolean isBorder() {
      return border;
   }

   public Color getColorBackground() {
      return colorBackground;
   }

   public Color getColorBorder() {
      return colorBorder;
   }

   public int getPaddingX() {
      return paddingX;
   }

   public int getPaddingY() {
      return paddingY;
   }

   public void setBorder(boolean border) {
      this.border = border;
      repaint();
   }

   public void setColorBackground(Color colorBackground) {
      this.colorBackground = colorBackground;
      repaint();
   }

   public void setColorBorder(Color colorBorder) {
      this.colorBorder = colorBorder;
      repaint();
   }

   public void setPaddingX(int paddingX) {
      this.paddingX = paddingX;
      repaint();
   }

   public void setPaddingY(int paddingY) {
      this.paddingY = paddingY;
      repaint();
   }

   public boolean isBackground() {
      return background;
   }

   /**
    * Unlike the other appearance setters, this does not repaint, so the fill change shows at the
    * next paint; it overloads JComponent's setBackground(Color) rather than overriding it.
    */
   public void setBackground(boolean background) {
      this.background = background;
   }

   public boolean isVertical() {
      return vertical;
   }

   public void setVertical(boolean vertical) {
      this.vertical = vertical;
   }
}
