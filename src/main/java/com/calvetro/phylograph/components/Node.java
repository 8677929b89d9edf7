/*
 * A label for an internal node of the displayed tree, holding its layout data (tree coordinates,
 * branch length, bootstrap value, angles, parent node) and a popup menu of tree edits. Each menu
 * action works on the tree list shared through InternalF. The tree utilities change that list by
 * this node's id or id2, and the tree-gram recomputes coordinates for the current view, maximum
 * length and negative type. The result goes to the tree panel before the components are moved or
 * rebuilt. Rooting saves a copy of the tree in the aux list first, and unrooting reloads the
 * original tree list.
 */
package com.calvetro.phylograph.components;

import com.calvetro.phylograph.InternalF;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Node extends JLabel implements MouseListener, MouseMotionListener{
	
	private static final long serialVersionUID = -1306786304741908498L;
	private InternalF internalF;
	private int id = 0;
	/**
	 * Stays -1 until setId2; rootOutgroup compares it with the original root's id2 and passes it
	 * to the tree utilities to pick the outgroup.
	 */
	private long id2 = -1;
	private int level = 0;
	private JPopupMenu popup;
	private JMenuItem menuRotate;
	private JMenuItem menuHide;
	private JMenuItem menuRoot;
	private JMenuItem menuColor;
	private JMenuItem menuSubtree;
	private JMenuItem menuCluster;
	private JMenuItem menuUnroot;
	private JMenuItem menuRestore;
	/**
	 * Offset of the bootstrap label from this node; setBootPos stores it relative to the node's
	 * location, while the constructor stores the given x and y as they are.
	 */
	private int bootX = 0;
	private int bootY = 0;
	private Node father;
	private boolean root = false;
	private double length;
	private double bootstrap;
	private double treeX;
	private double treeY;
	private double angle1 = 0;
	private double angle2 = 0;
	private String cluster = "";
	/**
	 * Flipped on every mouse release outside the unrooted view, in mouseReleased.
	 */
	private boolean rooted = false;
	
	public Node(InternalF internalF, int id, int level, int x, int y){
		
		this.internalF = internalF;
		this.id = id;
		this.level = level;
		this.bootX = x;
		this.bootY = y;
		
		this.addMouseListener(this);
	    this.addMouseMotionListener(this);
	    popup = createPopupMenu();
	    // The menu is added as a child, not set as the component popup menu, so it appears only
	    // when mouseReleased shows it.
	    add(popup);
		
	}
	
	private JPopupMenu createPopupMenu(){
		
		JPopupMenu popup = new JPopupMenu(); 
		menuRotate = new JMenuItem("Rotate branch");
    	menuHide = new JMenuItem("Hide/Show node");
    	menuRoot = new JMenuItem("Root outgroup");
    	menuColor = new JMenuItem("Set color");
    	menuSubtree = new JMenuItem("Edit subtree");
    	menuCluster = new JMenuItem("Save cluster");
    	menuRestore = new JMenuItem("Unroot");
    	popup.add(menuRoot);
    	popup.add(menuRestore);
    	popup.add(menuRotate);
    	popup.add(menuHide);
    	popup.add(menuColor);
    	popup.add(menuSubtree);
    	popup.add(menuCluster);
    	menuRotate.addActionListener(new RotateListener());
    	menuHide.addActionListener(new HideListener());
    	menuRoot.addActionListener(new RootListener());
    	menuColor.addActionListener(new ColorListener());
    	menuSubtree.addActionListener(new SubtreeListner());
    	menuCluster.addActionListener(new ClusterListener());
    	menuRestore.addActionListener(new RestoreListener());
    	return popup;

		
		
	}
	
    public void mouseClicked(MouseEvent me) {}   
    public void mouseEntered(MouseEvent me) {  
    	setCursor(new Cursor(Cursor.HAND_CURSOR));
    }   
    public void mouseExited(MouseEvent me) {  
    	setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }   
	public void mousePressed(MouseEvent me) {
		if (me.isPopupTrigger()) mouseReleased(me);	// the trigger comes with the press on some systems
	} 
    
    public void mouseReleased(MouseEvent me)   
    {  
    	// In an inverted tree no menu is offered.
    	if(internalF.isInverted()) return;
    	
    	// Rebuilding the menu points the menu item fields at the new items, so the removals below
    	// act on the menu about to be shown; removing an item the menu lacks does nothing.
    	popup = createPopupMenu();
		if(isRoot()) popup.remove(menuHide);
		
		// The unrooted view gets no menu, because the method returns here.
		if(internalF.getTreeView().equalsIgnoreCase("unrooted")){
			return;
		} else {
			// A rooted tree offers Unroot but not Root outgroup, and an unrooted one the reverse.
			if(internalF.isRooted()){
	    		popup.remove(menuRoot);
	    	}
	    	else {
	    		popup.remove(menuRestore);
	    	}
	    	
			// This toggle runs on each release, whether or not the release is a popup trigger.
			if(isRooted()) 
	    		setRooted(false);
	    	else 
	    		setRooted(true);
	    	
	    	if (me.isPopupTrigger())  
	    		popup.show(this,me.getX(),me.getY());
		}
		
		
		if (internalF.getTreeView().equalsIgnoreCase("unrooted")) {
			
			if(isRoot()){
			    	return;
			} else {
				if (me.getModifiersEx() == 2) {
					return;

				}

			}
		} 
		
    }
    
    public void mouseDragged(MouseEvent me) {
    	
		if(!internalF.getTreeView().equalsIgnoreCase("unrooted")){
			return;
		} else {
			if(isRoot()){
				return;
		    	
			}

		}
		
    	
	}
    public void mouseMoved(MouseEvent me) {}
    
    
    class RotateListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	rotate();
        } 
    }
    
    class HideListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	hideNode();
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
    
    class ColorListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	changeColor();
        } 
    }
    
    class SubtreeListner implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	selectSubtree();
        } 
    }
    
    class ClusterListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	saveCluster();
        } 
    }
    
    class RestoreListener implements ActionListener { 
        public void actionPerformed(ActionEvent ae) { 
        	unrootOutgroup();
        } 
    }
    
    private void rotate(){
    	
    	// The rotated list is laid out again for the current view before it reaches the panel;
    	// moveElements then repositions the existing components rather than creating new ones.
    	internalF.setTreeList(internalF.getTreeUtils().rotateNode(internalF.getTreeList(), id));
    	internalF.setTreeList(internalF.getTreeGram().getCoords(internalF.getTreeList(), internalF.getTreeView(),
    			internalF.getMaxLength(), internalF.negativeType));
    	internalF.getPanelTree().setTreeList(internalF.getTreeList());
    	internalF.moveElements(internalF.getTreeList());
    	
    	if(internalF.getTreeView().equalsIgnoreCase("slanted")){
    		//reapply the slanted layout
    		internalF.changeTreeType("cladogram");
    		internalF.changeTreeType("slanted");
    	}
    	
    }
    
    private void hideNode(){
    	
    	// Toggles visibility of node id in the list, lays the list out again and moves the
    	// components; updateClusters runs last, after the positions are set.
    	internalF.setTreeList(internalF.getTreeUtils().changeVisibilityNode(internalF.getTreeList(), id));
    	internalF.setTreeList(internalF.getTreeGram().getCoords(internalF.getTreeList(), internalF.getTreeView(),
    			internalF.getMaxLength(), internalF.negativeType));
    	internalF.getPanelTree().setTreeList(internalF.getTreeList());
    	internalF.moveElements(internalF.getTreeList());
    	internalF.updateClusters();
    	
    }
    
    private void rootOutgroup(){
    	
    	if(internalF.getOrginalRootId2() == id2){
    		unrootOutgroup();	//if user wants to root in pre-rooted node the tree is unrooted
    		return;
    	} else {
    	
    	// When the tree is already rooted, the tree saved before that rooting is restored first,
    	// so the new outgroup is applied to that tree rather than to the already rooted one.
    	if(internalF.isRooted()){
			
			internalF.setTreeList(internalF.getAuxList());	//reset the tree to original one
			internalF.setRooted(false);

		} 
    	
    	internalF.setAuxList(internalF.getTreeUtils().copyTree(internalF.getTreeList())); //needed to recover the tree later
    	
    	// Roots at the tree element with this node's id2, passing true where Otu passes false for
    	// a leaf.
    	internalF.setTreeList(internalF.getTreeUtils().rootOutgroup(internalF.getTreeList(), this.id2, true));
    	
    	// If the layout throws, unrootOutgroup clears the aux list and reloads the original tree,
    	// so the half-rooted list is dropped.
    	try {
			internalF.setTreeList(internalF.getTreeGram().getCoords(internalF.getTreeList(), internalF.getTreeView(),
					internalF.getMaxLength(), internalF.negativeType));
    	} catch (Exception ex){
    		//fall back to the unrooted tree if the layout fails
    		unrootOutgroup();
    		return;
    	}
    	
    	internalF.getPanelTree().setTreeList(internalF.getTreeList());
    	// createElements rebuilds the components for the new tree, and the rooted flag is set only
    	// after that step.
    	internalF.createElements();
    	internalF.setRooted(true);
    	
    	}
    	
    }
    
    private void unrootOutgroup(){
    	
    	// Unrooting goes straight back to the original tree list, so the aux copy kept by
    	// rootOutgroup is no longer needed and is cleared.
    	internalF.setAuxList(null);
    	
    	internalF.setTreeList(internalF.getOriginalTreeList());
    	internalF.setTreeList(internalF.getTreeGram().getCoords(internalF.getTreeList(), internalF.getTreeView(),
					internalF.getMaxLength(), internalF.negativeType));
    	internalF.getPanelTree().setTreeList(internalF.getTreeList());
    	internalF.createElements();
    	internalF.setRooted(false);
    	if(internalF.getTreeView().equalsIgnoreCase("slanted")){
    		//reapply the slanted layout
    		internalF.changeTreeType("cladogram");
    		internalF.changeTreeType("slanted");
    	}
    	
    }
    
    
    
    private void changeColor(){
    	
    	// The chooser opens at black, not at the node's current color.
    	Color newColor = JColorChooser.showDialog(null, "Select node color", Color.BLACK);
    	if(newColor == null) return; // cancelled: keep the current color
    	// Only the line color changes, so updatePanel redraws without a new layout.
    	internalF.setTreeList(internalF.getTreeUtils().setLineColor(internalF.getTreeList(), id, newColor));
    	internalF.updatePanel();
    	
    }
    
    private void saveCluster(){
    	
    	internalF.saveCluster(id);
    		
    }
    
    
    
    
    
    /**
     * Stores the position relative to this node: with the node at (100, 70), setBootPos(120, 80)
     * gives bootX 20 and bootY 10.
     */
    public void setBootPos(int x, int y){
    	bootX = x - this.getX();
    	bootY = y - this.getY();
    }
    
    public void setFather(Node node){
    	this.father = node;
    }
    
    public void setRoot(boolean root){
    	this.root = root;
    }
    
    public int getId(){
    	return this.id;
    }
    
    public int getLevel(){
    	return this.level;   
        }
    
    public int getBootX(){
    	return this.bootX;
    }
    
    public int getBootY(){
    	return this.bootY;
    }
    
    public Node getFather(){
    	return this.father;
    }
    
    public boolean isRoot(){
    	return this.root;
    }
    
    /**
     * Passes this node itself to InternalF; the Edit subtree item reaches this method too.
     */
    public void selectSubtree(){
    	internalF.selectSubtree(this);
    }   
    
    /**
     * Euclidean distance between (x2, y2) and (x1, y1); for (3, 4) and (0, 0) it returns 5.0.
     */
    public double calculaDistancia(int x2, int y2, int x1, int y1){
    	
    	int dx = x2 - x1;
		int dy = y2 - y1;
		
		return Math.sqrt(Math.pow(dx,2.0) + Math.pow(dy,2.0));
    	
    }

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getBootstrap() {
		return bootstrap;
	}

	public void setBootstrap(double bootstrap) {
		this.bootstrap = bootstrap;
	}

	public double getTreeX() {
		return treeX;
	}

	public void setTreeX(double treeX) {
		this.treeX = treeX;
	}

	public double getTreeY() {
		return treeY;
	}

	public void setTreeY(double treeY) {
		this.treeY = treeY;
	}

	public double getAngle1() {
		return angle1;
	}

	public void setAngle1(double angle1) {
		this.angle1 = angle1;
	}

	public double getAngle2() {
		return angle2;
	}

	public void setAngle2(double angle2) {
		this.angle2 = angle2;
	}

	

	public String getCluster() {
		return cluster;
	}

	public void setCluster(String cluster) {
		this.cluster = cluster;
	}

	public long getId2() {
		return id2;
	}

	public void setId2(long id2) {
		this.id2 = id2;
	}

	public boolean isRooted() {
		return rooted;
	}

	public void setRooted(boolean rooted) {
		this.rooted = rooted;
	}
    
}
