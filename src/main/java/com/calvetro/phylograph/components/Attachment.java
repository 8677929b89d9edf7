/*
 * A draggable text label on the tree panel of an InternalF that can only be moved sideways. When a
 * drag ends, the horizontal distance is applied in one of two ways. If the label is grouped, the
 * distance is added to the attachment distance shared through InternalF, copied into this label's
 * otuMargin, and moveAttachment is called on InternalF. Otherwise only this label's own otuMargin
 * changes. A right-click popup removes the label, toggles its grouping, or sets grouping for every
 * attachment through InternalF.
 */
package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Attachment extends JLabel implements MouseListener, MouseMotionListener{

    private static final long serialVersionUID = -5316349518826312831L;
    private int id = 0;
    private int posX;
    private int posY;
    private JPopupMenu popup;
    /**
     * X location captured on mouse press; mouseReleased subtracts it from posX to get the drag
     * distance.
     */
    private int initialX;
    private Color colorText;
    /**
     * Starts grouped, which matches the initial "Ungroup" text of menuGroup.
     */
    private boolean group= true;
    /**
     * Horizontal offset of this label: copied from the InternalF attachment distance at
     * construction and on grouped drags, and changed alone on ungrouped drags.
     */
    private int otuMargin;
    /**
     * Kept as a field so groupAttachment can relabel it; its text names the action the next click
     * will perform.
     */
    private JMenuItem menuGroup = new JMenuItem("Ungroup");
    private InternalF internalF;

    public Attachment(InternalF internalF, int id, String text, int posx, int posy){
    	super(text, CENTER);
    	
    	setInternalF(internalF);
    	setId(id);
    	setText(text);
    	
    	setPosX(posx);
    	setPosY(posy);
    	
    	setFont(internalF.fontArray[InternalF.ATTACHMENT]);
        setForeground(Color.BLACK);
        setOtuMargin(internalF.getAttachmentDistance());       
        
        // Size comes from the rendered text, so the font must be set before this call.
        setBounds(getPosX(), getPosY(), getStringWidth(), getStringHeight());
        
        addMouseListener(this);
        addMouseMotionListener(this);
        
        popup = createPopup();
        setComponentPopupMenu(popup);
    }
    
    private JPopupMenu createPopup(){
    	JPopupMenu popup = new JPopupMenu();
    	JMenuItem menuRemove = new JMenuItem("Remove");
    	JMenuItem menuGroupall = new JMenuItem("Group all");
    	JMenuItem menuUngroupall = new JMenuItem("Ungroup all");
    	
    	popup.add(menuRemove);
    	popup.add(menuGroup);
    	popup.add(menuGroupall);
    	popup.add(menuUngroupall);
    	
    	menuRemove.addActionListener(new RemoveListener());
    	menuGroup.addActionListener(new GroupListener());
    	menuGroupall.addActionListener(new GroupAllListener());
    	menuUngroupall.addActionListener(new UngroupAllListener());
    	
    	return (popup);    	
    }
    
    class RemoveListener implements ActionListener{
    	public void actionPerformed(ActionEvent ae){
    		removeAttachment();
    	}
    }
    
    class GroupListener implements ActionListener{
    	public void actionPerformed(ActionEvent ae){
    		groupAttachment();
    	}
    }
    
    class GroupAllListener implements ActionListener{
    	public void actionPerformed(ActionEvent ae){
    		getInternalF().attachmentGroupAll(true);
    	}
    }
    
    class UngroupAllListener implements ActionListener{
    	public void actionPerformed(ActionEvent ae){
    		getInternalF().attachmentGroupAll(false);
    	}
    }
    
    private void removeAttachment(){
    	// Taken off both the panel and the InternalF attachment list, then disabled.
    	getInternalF().getPanelTree().remove(this);
    	getInternalF().getAttachmentList().remove(this);
    	setEnabled(false);
    }
    
    /**
     * Flips the grouping flag and relabels the menu item to the opposite action.
     */
    private void groupAttachment(){
    	if (getGroup()){
    		setGroup(false);
    		menuGroup.setText("Group");    			
    	}
    	else {
    		setGroup(true);
    		menuGroup.setText("Ungroup");    			
    	}
    	
    }

    public void mouseClicked(MouseEvent me) {
           
    }

    public void mouseEntered(MouseEvent me) {
        setCursor(new Cursor(Cursor.HAND_CURSOR));
    }

    public void mouseExited(MouseEvent me) {
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void mousePressed(MouseEvent me) {
       // Gives mouseReleased the starting X for the drag-distance calculation.
       setInitialX(getX());       
    }

    public void mouseReleased(MouseEvent me) {
        if (me.isPopupTrigger()){
        	popup.show(this, me.getX(), me.getY());
        }
        else if (me.getButton() == MouseEvent.BUTTON1){ // the drag's release; a right click only opens the popup
	        // For example, pressed at x 100 and dragged until posX is 130 gives dif 30; grouped
	        // with a shared distance of 20, the distance becomes 50 and so does this otuMargin,
	        // while ungrouped only otuMargin grows by 30.
	        int dif = (getPosX() - getInitialX());
	
	        if (getGroup()){
	        	getInternalF().setAttachmentDistance(getInternalF().getAttachmentDistance() + dif);
	        	setOtuMargin(getInternalF().getAttachmentDistance());
	        	getInternalF().moveAttachment();
	        	
	        }
	        else{
	        	setOtuMargin(getOtuMargin() + dif);
	        }
	        
        }
        
    }

    public void mouseDragged(MouseEvent mme) {
        // Event X is relative to the label, so subtracting half the width keeps the label centred
        // under the pointer; for example, width 40 with the pointer at 30 moves posX by 10. Y is
        // left unchanged, which limits dragging to the horizontal axis.
        setPosX(getPosX() + mme.getX() - getWidth()/2);
        setLocation(getPosX(), getY());
    }
    
    public void mouseMoved(MouseEvent mme) {
        
    }
    
    public int getId(){
    	return(this.id);
    }
    
    public boolean isGroup(){
    	return(this.group);
    }
    
    public int getOtuMargin(){
    	return(otuMargin);
    }

    public void setPosX(int posX) {
        this.posX = posX;
    }

    public void setPosY(int posY) {
        this.posY = posY;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }
    
    public boolean getGroup(){
    	return(group);
    }

    public void changeFont(Font newFont){
    	setFont(newFont);
    	// Keeps the vertical centre while the height changes: y 100, old height 16 and new height
    	// 20 give y 100 + 8 - 10 = 98; the width gets 2 pixels of slack.
    	setBounds(getX(), getY() + getHeight()/2 - getStringHeight()/2, getStringWidth() + 2, getStringHeight());
    }
    
    public void changeColor(Color newColor){
    	this.colorText = newColor;
        setForeground(colorText);
    }
    
    private int getStringWidth(){
            return (getFontMetrics(getFont()).stringWidth(getText()));
    }
     public int getStringHeight(){
            return (getFontMetrics(getFont()).getHeight());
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

	private int getPosY() {
		return posY;
	}

	private void setOtuMargin(int otuMargin) {
		this.otuMargin = otuMargin;
	}

	private int getInitialX() {
		return initialX;
	}

	private void setInitialX(int initialX) {
		this.initialX = initialX;
	}

}
