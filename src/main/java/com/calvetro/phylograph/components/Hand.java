/*
 * A movable hand-image marker for the tree panel, placed at a given position in an InternalF
 * window. Dragging it shifts it so the label's center follows the pointer. Its popup menu offers
 * Remove, which takes it off the panel tree and refreshes the window.
 */
package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Hand extends JLabel implements MouseListener, MouseMotionListener{
	
	private static final long serialVersionUID = -1338948911247153950L;
	
	private int id = 0;
	/**
	 * posX and posY start at the constructor's coordinates and change with every drag, because
	 * setLocation is fed from them.
	 */
	private int posX;
	private int posY;
	private JPopupMenu pop = new JPopupMenu(); 
	/**
	 * Loaded through the toolkit from a relative file path, so the path resolves against the
	 * working directory.
	 */
	private ImageIcon icon = new ImageIcon(getToolkit().getImage("images/hand_left.gif"));
	private InternalF internalF;	
	
	public Hand(InternalF internalF, int id, int x, int y){
		
		super("", JLabel.CENTER);
		this.internalF = internalF;
		this.id = id;
		this.posX = x;
		this.posY = y;
		
		// Replaces the menu built by the field initializer with the one that holds Remove.
		pop = createPop();
		setComponentPopupMenu(pop);
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.setIcon(icon);
		
		this.setOpaque(false);
		this.setBackground(Color.WHITE);
		
	}
	
	
	
	private JPopupMenu createPop(){
		
		JPopupMenu pop = new JPopupMenu(); 
    	JMenuItem menuRemove = new JMenuItem("Remove");  
    	pop.add(menuRemove);
    	menuRemove.addActionListener(new RemoveListener());
    	return pop;

		
		
	}
	
    public void mouseClicked(MouseEvent me) {}   
    public void mouseEntered(MouseEvent me) {}  
    public void mouseExited(MouseEvent me) {}  
	public void mousePressed(MouseEvent me) {}  
    
    public void mouseReleased(MouseEvent me)   
    {  
    	if (me.isPopupTrigger())  
    	pop.show(this,me.getX(),me.getY());
    	
    }
    
    public void mouseMoved(MouseEvent mme) {}
    
    public void mouseDragged(MouseEvent mme) {
    	
        // Mouse coordinates are relative to the label, so subtracting half its size puts its
        // center under the pointer: with width 40 and a drag at x 30, posX grows by 10.
        posX += mme.getX() - this.getWidth()/2;  
        posY += mme.getY() - this.getHeight()/2;
        this.setLocation(posX,posY);  
		
	}
    
    class RemoveListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	removeHand();
        } 
    }
    
    public void removeHand(){
    	// updatePanel then refreshes the window so the removal shows.
    	internalF.getPanelTree().remove(this);
    	internalF.updatePanel();
    }
    
    	

}
