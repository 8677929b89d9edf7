/*
 * A transparent button that draws a three-sided bracket on the tree panel of an InternalF, open on
 * the left unless inverted. A plain drag moves it. A drag with Shift and the first button held
 * resizes it from the anchor and size captured when the button is pressed. Every mouse release
 * calls updatePanel on InternalF. The popup chooses a line color or removes the bracket from both
 * the panel and the InternalF bracket list, where brackets are matched by a random id.
 */
package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Bracket extends JButton implements MouseListener, MouseMotionListener{

    private static final long serialVersionUID = -6937280119474734218L;
    private int id = 0;
    private int posX;
    private int posY;
    private JPopupMenu pop = new JPopupMenu();
    /**
     * The two masks are separate bits, so their sum equals their bitwise OR; the tests require
     * both bits and ignore any other held modifiers.
     */
    private int SHIFT_DRAG_MASK = InputEvent.BUTTON1_DOWN_MASK + InputEvent.SHIFT_DOWN_MASK;
    private int initialX;
    /**
     * initialX, initialY, initialWidth and initialHeight form the resize anchor, written only on a
     * Shift press.
     */
    private int initialY;
    private int initialWidth;
    private int initialHeight;
    /**
     * Selects the vertical side paintComponent draws: the right side when false, the left side
     * when true.
     */
    private boolean inverted =  false;
    private Color colorLine = Color.BLACK;
    private InternalF internalF;

    public Bracket(InternalF internalF, int posX, int posY, int width, int height){
    	setInternalF(internalF);
        
        // A random id is the key that removeBracketFromList uses to find this bracket.
        setId(new Random().nextInt());
        setPosX(posX);
        setPosY(posY);
        
        pop = createPop();
        setComponentPopupMenu(pop);
        
        addMouseListener(this);
        addMouseMotionListener(this);
        // Fill and border are turned off so only the lines drawn by paintComponent are visible.
        setContentAreaFilled(false);
        setEnabled(false);
        setBorderPainted(false);
        setFocusable(false);
        
        setBounds(getPosX(), getPosY(), width, height);
        setToolTipText("<html><center>Press <b>Shift</b> and<br> drag mouse to resize</center></html>");
    }
    
    @Override
    public void paintComponent(Graphics g){
    	super.paintComponent(g);
    	Graphics2D g2 = (Graphics2D) g;
    	
    	g2.setColor(getColorLine());
    	if (isInverted()){
    		g2.drawLine(0, 0, getWidth(), 0);
    		// Horizontal lines at height - 1 and the right line at width - 1 keep the strokes
    		// inside the component bounds.
    		g2.drawLine(0, getHeight() -1, getWidth(), getHeight() -1);
    		g2.drawLine(0, 0, 0, getHeight());
    	}
    	else{
    		g2.drawLine(0, 0, getWidth(), 0); //top
    		g2.drawLine(0, getHeight() -1, getWidth(), getHeight() -1); //bottom
    		g2.drawLine(getWidth() -1, 0, getWidth() -1, getHeight()); //right
    	}
    }
    
    private JPopupMenu createPop(){
    	JPopupMenu pop = new JPopupMenu();
    	JMenuItem menuColor = new JMenuItem("Color");
    	JMenuItem menuRemove = new JMenuItem("Remove");
    	pop.add(menuColor);
    	pop.add(menuRemove);
    	
    	menuRemove.addActionListener(new RemoveListener());    	
    	menuColor.addActionListener(new ColorListener());
    	
    	return(pop);
    }

    public void mouseClicked(MouseEvent me) {
         //do nothing
    }

    public void mouseEntered(MouseEvent me) {        
    	//do nothing
    }

    public void mouseExited(MouseEvent me) {
         // do nothing
    }

    public void mousePressed(MouseEvent me) {
        // Plain presses leave the previous anchor values, which only Shift-drags read.
        if ((me.getModifiersEx() & SHIFT_DRAG_MASK) == SHIFT_DRAG_MASK){
            setInitialX(me.getX());
            setInitialY(me.getY());
            setInitialWidth(getWidth());
            setInitialHeight(getHeight());
        }
    }

    public void mouseReleased(MouseEvent me) {
    	if(me.isPopupTrigger()){
		pop.show(this, me.getX(), me.getY());
	}
	// Runs on every release, popup trigger or not, so the panel reflects any move or resize.
	internalF.updatePanel();
    }
    
    public void mouseMoved (MouseEvent mme) {
    }

    public void mouseDragged(MouseEvent mme) {
         
        if ((mme.getModifiersEx() & SHIFT_DRAG_MASK) == SHIFT_DRAG_MASK){
            
            // The new size is the anchored size plus the pointer's travel. It is applied only
            // while both dimensions stay positive: anchor x 40, width 50 and pointer at 30 give
            // width 40.
            if ((getInitialWidth() + (mme.getX() - getInitialX()) > 0) && (getInitialHeight() + (mme.getY() - getInitialY()) > 0))
            this.setBounds(this.getX(), this.getY(), getInitialWidth() + (mme.getX() - getInitialX()),
                                                      getInitialHeight() + (mme.getY() - getInitialY()));
        }
        else {
            // Moves the bracket so its centre follows the pointer, since event coordinates are
            // relative to the bracket.
            setPosX(this.getPosX() + (mme.getX() - this.getWidth()/2));
            setPosY(this.getPosY() + (mme.getY() - this.getHeight()/2));
            this.setLocation(getPosX(), getPosY());
        }
    }   
    
    class RemoveListener implements ActionListener{
    	public void actionPerformed(ActionEvent ae){
    		 removeBracket();
    	}
    }    
   
    class ColorListener implements ActionListener{
    	public void actionPerformed(ActionEvent ae){
    		changeColor();
    	}
    }
    
    public void removeBracket(){
    	 getInternalF().getPanelTree().remove(this);
         // The bracket leaves both the panel and the list, and then the panel is refreshed.
         removeBracketFromList(getInternalF().getBracketList(), this.id);
         getInternalF().updatePanel();
    }
    
    private void removeBracketFromList(List<Bracket> bracketList, int id) {
        Bracket bracket;

        // Removes entries whose id equals the given one.
        for (int i=0;i<bracketList.size();i++){
            bracket = bracketList.get(i);

            if (bracket.getId() == id){
                bracketList.remove(i);
            }
        }
    }

    
    public void changeColor() {
        Color chosen = JColorChooser.showDialog(null, "Choose color for bracket", getColorLine());
        // keep the current color if the dialog was cancelled
        if (chosen != null) {
            setColorLine(chosen);
        }
        // Repaints with the current colorLine, whether it changed or not.
        this.repaint();
    }
    
    public int getId(){
    	return(this.id);
    }

	public Color getColorLine() {
		return colorLine;
	}
    
	private InternalF getInternalF() {
		return internalF;
	}

	private void setInternalF(InternalF internalF) {
		this.internalF = internalF;
	}

	private void setId(int id) {
		this.id = id;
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

	private boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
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

	public void setColorLine(Color colorLine) {
		this.colorLine = colorLine;
	}
}
