/*
 * A label for a tree leaf that shows its text in the OTU font taken from InternalF. Its popup menu
 * changes the text, the font and colors, or the link, and roots or unroots the tree at this leaf.
 * Text and link edits are written back into the shared tree list by this leaf's id through
 * changeOtuAttribute. The label is then resized to its text, and either the panel is refreshed or
 * the leaves are repositioned. Rooting and unrooting use the same aux list and original tree list
 * steps as Node, keyed by id2.
 */
package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.dialogs.FontDialogOtu;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class Otu extends JLabel implements MouseListener, MouseMotionListener{
	
	private static final long serialVersionUID = 3371673939303495722L;
	
	private InternalF internalF;
	private int id = 0;
	/**
	 * Stays -1 until setId2, and is compared with the original root's id2 when rooting.
	 */
	private long id2 = -1;
	private int level = 0;
	private JPopupMenu popup;
	private JMenuItem menuText;
	private JMenuItem menuFont;
	private JMenuItem menuLink;
	private JMenuItem menuRoot;
	private JMenuItem menuRestore;
	/**
	 * Foreground used while a link is set.
	 */
	private Color colorTextLink = Color.BLUE;
	private Color colorBorder = Color.BLACK;
	/**
	 * null means no link; setLink() also treats an empty string as no link.
	 */
	private String link = null;
	private Node father;
	private double treeX;
	private double treeY;
	private double length;
	private int paddingX = 10;
	private int paddingY = 10;
	
	public Otu(InternalF f, int id, String text, int level){
		
		this.setInternalF(f);
		this.setId(id);
		this.setLevel(level);
		this.setText(text);
		this.setToolTipText(this.getText());
		// Uses the OTU entry of the window's shared font array, so leaves start with the same
		// font.
		this.setFont(f.fontArray[InternalF.OTU]);
		this.setOpaque(false);
		this.setForeground(Color.BLACK);
		this.setBackground(Color.WHITE);
		
			    this.addMouseListener(this);
			    this.addMouseMotionListener(this);
			    popup = createPopupMenu();
			    add(popup);
			    // Also registered as the component popup menu, so Swing can show it on a platform
			    // trigger as well as through the call in mouseReleased.
			    setComponentPopupMenu(popup);
	   		
	}
	
	
	private JPopupMenu createPopupMenu(){
		
		JPopupMenu popup = new JPopupMenu(); 
		menuRoot = new JMenuItem("Root");
    	menuRestore = new JMenuItem("Unroot");
    	menuText = new JMenuItem("Change text");
    	menuFont = new JMenuItem("Font & colors");
  	    menuLink = new JMenuItem("Link");
    	popup.add(menuRoot);
    	popup.add(menuRestore);
    	popup.add(menuText);
    	popup.add(menuFont);
    	popup.add(menuLink);
    	menuText.addActionListener(new TextListener());
    	menuRoot.addActionListener(new RootListener());
    	menuFont.addActionListener(new FontListener());
    	menuLink.addActionListener(new LinkListener());
    	menuRestore.addActionListener(new RestoreListener());
    	return popup;
    	
	}
	
	public void mouseEntered(MouseEvent me) {
		
	}
	
	public void mouseClicked(MouseEvent me) {
		
		
		
	}
    public void mouseExited(MouseEvent me) {
    	
    }
    public void mousePressed(MouseEvent me) {
    	
    	
    }
    public void mouseReleased(MouseEvent me) {
    	
    	// An inverted tree gets no menu.
    	if(internalF.isInverted()) return;
    	
    	// Level 1 leaves get a fresh menu on each release with Root removed; other leaves keep the
    	// menu built in the constructor.
    	if(this.level == 1){
    		popup = createPopupMenu();
    		popup.remove(menuRoot);
    	}
    	
    	// Rooted trees lose Root and unrooted ones lose Unroot; removing an item the menu no
    	// longer holds has no effect.
    	if(internalF.isRooted()) popup.remove(menuRoot);
    	else popup.remove(menuRestore);
    	
    	// The unrooted view offers neither root action.
    	if(internalF.getTreeView().equalsIgnoreCase("unrooted")){
    		popup.remove(menuRoot);
    		popup.remove(menuRestore);
    	}
    	
    	
    	if(me.isPopupTrigger()){
    		popup.show(this, me.getX(), me.getY());
    	
    	}
    	
    	if(me.getModifiersEx() == 2){
			return;
			
		}

    	}
    
    public void mouseDragged(MouseEvent me) {
		
    	if(!this.getInternalF().getTreeView().equalsIgnoreCase("unrooted")){
			return;
		}
    	
		
	}
    
    public void mouseMoved(MouseEvent me) {}
    
    
    class TextListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	changeText();
        } 
    }
    
    class RootListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	rootOutgroup();
        } 
    }
    
    class UnrootListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	unrootOutgroup();
        } 
    }
    
    class FontListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	changeFont();
        } 
    }
    
    class LinkListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	setLink();
        } 
    }
    
    class RestoreListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	unrootOutgroup();
        } 
    }
    
    public void changeText(){
		
		String res = null;

		// Loops until an answer arrives; cancel returns at once, while an empty string is accepted
		// as the new text.
		while(res == null){

			res = JOptionPane.showInputDialog(this, "New text:",
					this.getText());
			if (res == null) return;	// cancelled: the text stays
			
		}

		// Writes the text into the tree list under this leaf's id, then shows it and resizes the
		// label from the new string while keeping its position.
		this.getInternalF().getTreeUtils().changeOtuAttribute(this.getInternalF().getTreeList(),
				this.getId(), "text", res);
		this.setText(res);
		this.setBounds(this.getX(), this.getY(), this.getStringWidth(), this.getStringHeight());
		this.setForeground(this.getForeground());
		this.getInternalF().updatePanel();
		
	}
    
    public void rootOutgroup(){
    	
    	if(this.getInternalF().getOrginalRootId2() == id2){
    		unrootOutgroup();	//if user wants to root in pre-rooted node the tree is unrooted
    		return;
    	} else {
    	
    	
    	this.getInternalF().getAuxList();
    	// As in Node, an existing rooting is undone from the aux copy before a new outgroup is
    	// chosen, and a fresh copy is saved before the next rooting.
    	if(this.getInternalF().isRooted()){
			
			this.getInternalF().setTreeList(this.getInternalF().getAuxList());	//reset the tree to original one
			this.getInternalF().setRooted(false);

		} 
    	
    	this.getInternalF().setAuxList(this.getInternalF().getTreeUtils().copyTree(this.getInternalF().getTreeList())); //needed to recover the tree later
    	
    	// Passes false here, where Node passes true, and then rebuilds the components with
    	// createElements.
    	this.getInternalF().setTreeList(this.getInternalF().getTreeUtils().rootOutgroup(this.getInternalF().getTreeList(), this.id2, false));
    	this.getInternalF().setTreeList(this.getInternalF().getTreeGram().getCoords(this.getInternalF().getTreeList(), 
    			this.getInternalF().getTreeView(), internalF.getMaxLength(), internalF.negativeType));
    	this.getInternalF().getPanelTree().setTreeList(this.getInternalF().getTreeList());
    	this.getInternalF().createElements();
    	this.getInternalF().setRooted(true);
    	
    	}
    	
    }
    
    public void unrootOutgroup(){
    	
    	// Clears the aux copy and reloads the original tree list, then lays it out, rebuilds the
    	// components and clears the rooted flag.
    	this.getInternalF().setAuxList(null);
    	
    	this.getInternalF().setTreeList(this.getInternalF().getOriginalTreeList());
    	this.getInternalF().setTreeList(this.getInternalF().getTreeGram().getCoords(this.getInternalF().getTreeList(),
    			this.getInternalF().getTreeView(), internalF.getMaxLength(), internalF.negativeType));
    	this.getInternalF().getPanelTree().setTreeList(this.getInternalF().getTreeList());
    	this.getInternalF().createElements();
    	this.getInternalF().setRooted(false);
    	if(this.getInternalF().getTreeView().equalsIgnoreCase("slanted")){
    		//reapply the slanted layout
    		this.getInternalF().changeTreeType("cladogram");
    		this.getInternalF().changeTreeType("slanted");
    	}
    	
    }
    
    public void changeFont(){
    	
    	// Opens the window's shared font dialog with this label's font and color; once showDialog
    	// returns, the dialog's font and text color are copied back before resizing.
    	FontDialogOtu fontDialogotu = getInternalF().getFontDialogOtu();
    	fontDialogotu.showDialog(this.getFont(), this.getForeground());
    	this.setFont(fontDialogotu.getFont());
    	this.setForeground(fontDialogotu.getTextColor());
    	this.setBounds(this.getX(), this.getY(), this.getStringWidth(), this.getStringHeight());
    	
    	// moveOtu repositions the leaves from the tree list, since this label's size may have
    	// changed.
    	getInternalF().moveOtu(getInternalF().getTreeList());
    	
    	
    }
    
    public void changeFont(Font font){
    	
    	this.setFont(font);
    	this.setForeground(this.getForeground());
    	this.setBackground(this.getBackground());
    	// Also drops any border, then resizes from the new font and repositions the leaves.
    	this.setBorder(null);
    	this.setBounds(this.getX(), this.getY(), this.getStringWidth(), this.getStringHeight());
    	
    	getInternalF().moveOtu(getInternalF().getTreeList());
    	
    	
    }
    
    
    
    private Color getColorBorder() {
    	
		return colorBorder;
		
	}
    
    public Color getColorTextLink(){
    	return colorTextLink;
    }
    
    public Node getFather(){
    	return this.father;
    }
    
    
    
    public int getId() {
		return id;
	}
    
    public InternalF getInternalF() {
		return internalF;
	}


	public int getLevel() {
		return level;
	}
    
    public String getLink(){
		return link;
	}
	
    private int getPaddingX() {
		return paddingX;
	}

    private int getPaddingY() {
		return paddingY;
	}
    
    public double getLength() {
		return length;
	}
	
	public double getTreeX() {
		return treeX;
	}

	public double getTreeY() {
		return treeY;
	}
    
    /**
     * The new color shows at once only when a link is set; otherwise it is kept for later.
     */
    public void setColorTextLink(Color newColor){
    	colorTextLink = newColor;
    	if(link!=null) this.setForeground(newColor);
    	
    }
	
	public void setFather(Node father) {
		this.father = father;
	}

	private void setLevel(int level) {
		this.level = level;
	}
	
	public void setLength(double length) {
		this.length = length;
	}
	
	public void setLink(){
		
		// The prompt starts from the current link; cancel returns null and leaves the link
		// unchanged.
		String res = JOptionPane.showInputDialog("Link: ", this.getLink());
		
		if (res != null) {
			setLink(res);
		}
		
		// A non-empty link turns the text link-colored and is stored; an empty or absent link is
		// stored as null.
		if (this.getLink() != null && this.getLink().length() > 0) {
			this.setForeground(this.getColorTextLink());
			this.getInternalF().getTreeUtils().changeOtuAttribute(this.getInternalF().getTreeList(),
					this.getId(), "link", this.getLink());
		} else {
			// Resets to the OTU color only when an answer was given, such as an empty string;
			// cancelling with no link writes null again but keeps the color.
			if (res != null) this.setForeground(this.getInternalF().colorArray[InternalF.OTU]);	// no longer a link
			this.getInternalF().getTreeUtils().changeOtuAttribute(this.getInternalF().getTreeList(),
					this.getId(), "link", null);
		}
		
	}
	
	public void setLink(String url){
		this.link = url;
	}

	private void setId(int id) {
		this.id = id;
	}
	
	public void setInternalF(InternalF internalF) {
		this.internalF = internalF;
	}
	
	public void setTreeY(double treeY) {
		this.treeY = treeY;
	}
	
	public void setTreeX(double treeX) {
		this.treeX = treeX;
	}
	
	private int getStringWidth(){
		// Adds 2 pixels to the text width, so a string 58 pixels wide gives a label 60 wide.
		return this.getFontMetrics(this.getFont()).stringWidth(this.getText()) + 2;
	}
	
	public int getStringHeight(){
		// Font metrics height, which is ascent plus descent plus leading, so one line of text
		// fits.
		return this.getFontMetrics(this.getFont()).getHeight();
	}


	public long getId2() {
		return id2;
	}


	public void setId2(long id2) {
		this.id2 = id2;
	}
	

}
