/*
 * A label showing a numeric value for the node at index id in the InternalF node array, draggable
 * in both directions. Its position is written back to that node through setBootPos when a drag
 * ends and when the font changes, so the node keeps the label's current place.
 */
package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;

public class Bootstrap extends JLabel implements MouseListener, MouseMotionListener{

    private static final long serialVersionUID = 9148836062097443713L;
    private int id = 0;
    private int posX;
    private int posY;
    private InternalF internalF;

    public Bootstrap(InternalF internalF, int id, double boot, int x, int y) {
        super();
        this.internalF = internalF;
        this.id = id;
        this.posX = x;
        this.posY = y;       
        
        this.setFont(internalF.fontArray[InternalF.BOOTSTRAP]);
        setValue(boot);
        this.setForeground(internalF.colorArray[InternalF.BOOTSTRAP]);
        addMouseListener(this);
        addMouseMotionListener(this);
        this.setBounds(x, y, getStringWidth(), getStringHeight());
    }

    public void mouseClicked(MouseEvent me) {
        //do nothing        
    }

    public void mouseEntered(MouseEvent me) {
        //do nothing
    }

    public void mouseExited(MouseEvent me) {
        //do nothing       
    }

    public void mousePressed(MouseEvent me) {
        //do nothing        
    }

    public void mouseReleased(MouseEvent me) {   
        // Stores the final position on the node at index id, so id must be a valid index into the
        // node array.
        internalF.getNodeArray()[id].setBootPos(posX, posY);
    }

    public void mouseDragged(MouseEvent mme) {        
        // Event coordinates are relative to the label, so subtracting half the size keeps its
        // centre under the pointer on both axes.
        posX += mme.getX() - this.getWidth()/2;
        posY += mme.getY() - this.getHeight()/2;
        this.setLocation(posX, posY);
    }
    
    public void mouseMoved(MouseEvent mme) {
        
    }
    
    /**
     * Values of 1 or more show as rounded integers, others as decimals: 95.4 shows "95" and 0.87
     * shows "0.87".
     */
    public void setValue(double value){
        if (value >= 1) this.setText(String.valueOf((int)Math.round(value)));
        else this.setText(String.valueOf(value));
    }
    
    public double getValue(){
        // Reads the displayed text back, so a rounded value comes back whole; for example, 95.4
        // returns 95.0.
        return(Double.parseDouble(this.getText()));
    }
    
    public void changeFont(Font font){
            this.setFont(font);
           // Keeps the vertical centre as the font height changes, with 2 pixels of extra width.
           this.setBounds(this.getX(), this.getY() + this.getHeight()/2 - this.getStringHeight()/2, this.getStringWidth() + 2, this.getStringHeight());
           // posY is resynced because setBounds moved the label, and the node then receives the
           // new y.
           posY = this.getY();
           internalF.getNodeArray()[id].setBootPos(posX, posY);
    }
    
    public void changeColor(Color colorText){
        this.setForeground(colorText);
    }
    
    private int getStringWidth(){
            return (this.getFontMetrics(this.getFont()).stringWidth(this.getText()));
    }
    
     private int getStringHeight(){
            return (this.getFontMetrics(this.getFont()).getHeight());
    }
}
