/*
 * A tree node that is also the list of its own children, with a link back to its father. It
 * carries layout coordinates and display attributes that drawing code reads. Children are stored
 * as Object and callers cast them to TreeElement. Equality and hashCode depend only on id and the
 * node flag. id2 is a random long assigned in the constructor.
 */
package com.calvetro.phylograph;

import com.calvetro.phylograph.utils.TreePoint;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Random;

import javax.swing.border.Border;

public class TreeElement extends ArrayList<Object> implements Cloneable {

    private static final long serialVersionUID = -4077058786098150776L;
    /**
     * True marks an internal node. The painters treat false as a leaf and draw only its branch.
     */
    private boolean node = false;
    private int id = 0;
    private long id2 = -1;
    private int level = 0;
    private double length = 0;
    private double bootstrap = 0;
    private boolean visible = true;
    /**
     * Null for the root. PanelTree relies on the resulting failure of getFather() calls to fall
     * back to the node's own values.
     */
    private TreeElement father = null;
    /**
     * Kept separately from father. The unrooted and polar painters check this flag, not a null
     * father.
     */
    private boolean root = false;

    //Coordinates of node
    private double x;
    /**
     * x and y are in layout units. PanelTree multiplies them by its scale factors and adds its
     * margins when drawing.
     */
    private double y;

    //Vertical extent of the children, used by the rectangular tree
	private double yChildLow;
	/**
	 * The rectangular painter draws the node's vertical bar between yChildHigh and yChildLow.
	 */
	private double yChildHigh;

    //Text to be displayed by tree
    private String text = null;
    //Link associated with the node
    private String link = null;
    private Font font = null;
    private Color colorText = null;
    private Border border = null;
    private Color colorBorder = null;
    /**
     * Starts as Color.BLACK. PanelTree compares line colours by reference, not with equals.
     */
    private Color colorLine = Color.BLACK;

    //add up each descendant per parent
    private int descendantCount = 0;

    private TreePoint treePoint = new TreePoint(0, 0);
    /**
     * w starts at 2π and t at 0. This class only stores them and hands them back.
     */
    private double w = 2 * Math.PI;
    private double t = 0;
    // totalLenght of the subtree associated to the node
    private double totalLength = 0;
    /**
     * Starts as an empty string rather than null.
     */
    private String cluster ="";
    
    private double angleRight = 0;
    private double angleLeft = 0;

    /**
     * The constructor only records the father. It does not add this element to the father's child
     * list, so callers must add it themselves.
     */
    public TreeElement(boolean node, int id, int level,
                       double length, double bootstrap, TreeElement father) {

        this.node = node;
        this.id = id;
        this.level = level;
        this.length = length;
        this.bootstrap = bootstrap;
        this.father = father;

        //Create an Id number for this tree node
        Random rnd = new Random();
        // Each construction uses a new Random, and setId2 can replace the value later.
        this.id2 = rnd.nextLong();
    }

    //Methods to set values
    public void setNode(boolean node) {
        this.node = node;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLength(double length) {
        this.length = length;
    }

    public void setBootstrap(double bootstrap) {
        this.bootstrap = bootstrap;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setYChildLow(double yChildLow) {
        this.yChildLow = yChildLow;
    }

    public void setYChildHigh(double yChildHigh) {
        this.yChildHigh = yChildHigh;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setFather(TreeElement father) {
        this.father = father;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void setColorText(Color colorText) {
        this.colorText = colorText;
    }

    public void setBorder(Border border) {
        this.border = border;
    }

    public void setColorBorder(Color colorBorder) {
        this.colorBorder = colorBorder;
    }

    public void setColorLine(Color newColorLine) {
        this.colorLine = newColorLine;
    }

    public void setTotalLength(double newLength) {
    	this.totalLength = newLength;
    }
    
    public void setDescendantCount(int newCount) {
    	this.descendantCount = newCount;
    }
    
    //Methods to extract values
    public boolean isNode() {
        return node;
    }

    public int getId() {
        return id;
    }


    public int getLevel() {
        return level;
    }

    public double getLength() {
        return length;
    }

    public double getBootstrap() {
        return bootstrap;
    }

    public boolean isVisible() {
        return visible;
    }

    public double getX() {
        return x;        
    }

    public double getY() {
        return y;
    }

    public double getYChildLow() {
        return yChildLow;
    }

    public double getYChildHigh() {
        return yChildHigh;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    public Font getFont() {
        return font;
    }

    public Color getColorText() {
        return colorText;
    }

    public Border getBorder() {
        return border;
    }

    public Color getColorBorder() {
        return colorBorder;
    }

    public TreeElement getFather() {
        return father;
    }

    public Color getColorLine() {
        return colorLine;
    }

    public double getTotalLength() {
    	return this.totalLength;
    }
    
    public int getDescendantCount() {
    	return this.descendantCount;
    }

    public TreePoint getTreePoint() {
        return treePoint;
    }

    public void setTreePoint(TreePoint treePoint) {
        this.treePoint = treePoint;
    }

    public double getW() {
        return w;
    }

    public void setW(double w) {
        this.w = w;
    }

    public double getT() {
        return t;
    }

    public void setT(double t) {
        this.t = t;
    }

    public boolean isRoot() {
        return root;
    }

    public void setRoot(boolean root) {
        this.root = root;
    }

    public String getCluster() {
        return cluster;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public double getAngleLeft () {
        return angleLeft;
    }

    public double getAngleRight () {
        return angleRight;
    }

    public void setAngleLeft (double leftAngle) {
        this.angleLeft = leftAngle;
    }

    public void setAngleRight (double rightAngle) {
        this.angleRight = rightAngle;
    }

    /**
     * Overrides ArrayList.equals, so children, coordinates and id2 are ignored. An internal node
     * and a leaf with the same id are not equal. List lookups such as contains and indexOf use
     * this rule.
     */
    public boolean equals(Object element) {
        if (!(element instanceof TreeElement))
            return false;
        TreeElement element2 = (TreeElement) element;
        if ((this.id == element2.getId()) && (this.node == element2.isNode()))
            return true;
        else
            return false;
    }

    public int hashCode() {
        // Uses the same two fields as equals, keeping the two consistent. For example, id 5 on an
        // internal node gives 31*5 + 1 = 156.
        return 31 * id + (node ? 1 : 0);
    }

    public String toString() {
        // Shows only id, node flag, text and coordinates, not the children.
        return "\nid:" + id + "\nnode:" + node +"\ntext:"+ text + "\nx:"+x+ "\ny:"+y;
    }

    public long getId2() {
        return id2;
    }

    public void setId2(long id2) {
        this.id2 = id2;
    }
}
