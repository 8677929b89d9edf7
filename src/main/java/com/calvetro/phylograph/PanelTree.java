/*
 * Draws a TreeElement tree into an off-screen BufferedImage on the first paint after a change,
 * then copies that cached image on each later paint. paintComponent picks one of four recursive
 * painters from the view string. Each painter turns a node's stored x and y into pixels, draws the
 * node's link toward its father, and then recurses into the node's children. The tree, scale and
 * margin setters clear the cache and call repaint so that the next paint rebuilds the image.
 * setTreeView and resetBufferedImage only clear the cache.
 */
package com.calvetro.phylograph;

import com.calvetro.phylograph.coords.Polar;
import com.calvetro.phylograph.utils.ToPolar;
import com.calvetro.phylograph.utils.TreePoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * Crea el dibujo del tree en un JPanel. Alberga el metodo paintComponent.
 *
 */
public class PanelTree extends JPanel {
	private static final long serialVersionUID = 3651848493857872787L;
	private TreeElement treeList = null;
    private double scaleFactorX = 1, scaleFactorY = 1;
    private int marginX = 20, marginY = 20;
    /**
     * Cached drawing of the whole tree. A null value means the next paintComponent rebuilds it
     * from the current tree, view, scales and margins.
     */
    public BufferedImage bimage;
    private InternalF intf;
	private String treeView ;
	/**
	 * rootAngle and angularRange are in degrees and are used only by getAngle.
	 */
	private double rootAngle = 180;
	private double angularRange = 360;

    /**
     * The panel asks for 500x500 and uses no layout manager. The cached image takes its size from
     * intf.getDim(), not from these dimensions.
     */
    public PanelTree(TreeElement treeList, InternalF intf, String treeView) {
        this.treeList = treeList;
        this.intf = intf;
        this.treeView = treeView;
        this.setPreferredSize(new Dimension(500, 500));
        this.setBackground(Color.WHITE); // BACKGROUND COLOR FOR PAGE
        this.setLayout(null);
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        // Check if tree is initialized
        if (treeList != null) {
            // If bufferedImage already exists (saved on initial call)
            if (bimage != null) {
                // Once built, the image is only copied, so changes to node positions or colours do
                // not appear until something sets bimage to null.
                g2.drawImage(bimage, null, 0, 0);
            } else {
                // The image size comes from the InternalF dimension, so parts of the tree drawn
                // beyond that size are clipped.
                int imageWidth = (int) intf.getDim().getWidth();
                int imageHeight = (int) intf.getDim().getHeight();
                this.bimage = (BufferedImage) this.createImage(imageWidth, imageHeight);
                Graphics2D gc = bimage.createGraphics();
                gc.setColor(Color.WHITE);
                // The image is filled white before drawing, so the result has its own background,
                // independent of the panel's.
                gc.fillRect(0, 0, imageWidth, imageHeight);
                gc.setColor(Color.BLACK);
                // The view name is matched ignoring case. "cladogram", "phylogram" and any
                // unrecognised name all use the rectangular painter.
                if (treeView.equalsIgnoreCase("cladogram") || treeView.equalsIgnoreCase("phylogram")){
                        	paintTreeRectangular(gc, treeList);
                	}
                else if (treeView.equalsIgnoreCase("slanted")) {
                	paintTreeSlanted(gc, treeList);
                }
                else if (treeView.equalsIgnoreCase("unrooted")) {
                	paintTreeUnrooted(gc, treeList);
                }
                else if (treeView.equalsIgnoreCase("polar")) {
                	paintTreePolar(gc, treeList);
                }
                else {
                    paintTreeRectangular(gc, treeList);
                }
                g2.drawImage(bimage, null, 0, 0);
            }
        }
    }

    /**
     * Pinta un tree rectangular
     *
     * @param g2:                component usado para pintar el tree
     * @param parent:            nodo Padre
     */
    private void paintTreeRectangular(Graphics2D g2, TreeElement parent) {
        Color colorParent = null;
        Color colorFather = null;
        boolean colorEqual = true;
        int xParent, yParent;
        int yChildHigh, yChildLow;
        int xFather;

        colorParent = parent.getColorLine();

        // Pixel position is (int)(coordinate * scale) + margin. For example, x = 3.7 with
        // scaleFactorX 10 and marginX 20 gives 37 + 20 = 57.
        xParent = (int) (parent.getX() * scaleFactorX) + this.marginX;
        yParent = (int) (parent.getY() * scaleFactorY) + this.marginY;
        yChildHigh = (int) (parent.getYChildHigh() * scaleFactorY) + this.marginY;
        yChildLow = (int) (parent.getYChildLow() * scaleFactorY) + this.marginY;
        
        // getFather() returns null for the root, so the call throws and the catch uses the node's
        // own colour instead.
        try {
            colorFather = parent.getFather().getColorLine();
        } catch (Exception ex) {
            colorFather = colorParent;
        }

        // Colours are compared by reference, so two distinct Color objects with the same value
        // still count as different here.
        if (colorParent != colorFather)
            colorEqual = false;

        g2.setColor(parent.getColorLine());

        // For the root the fallback uses its own x, so its horizontal line has zero length.
        try {
            xFather = (int) (parent.getFather().getX() * scaleFactorX) + this.marginX;
        } catch (Exception ex) {
            xFather = (int) (parent.getX() * scaleFactorX) + this.marginX;
        }

        // An expanded internal node draws its horizontal link in the father's colour, then a
        // vertical bar from yChildHigh to yChildLow in its own colour. The children's horizontal
        // lines then attach to that bar.
        if (parent.isNode()) {
            //If collapsed (Plus sign)
            if (!parent.isVisible()) {
                //paint only the horizontal line to the father
                g2.drawLine(xParent, yParent, xFather, yParent);
                // Returning here skips the child loop, so a collapsed node shows only its own
                // branch and hides its whole subtree.
                return;
            } else {
                if (!colorEqual) {
                    g2.setColor(colorFather);
                }
                //Paint a horizontal line from parent to its father
                g2.drawLine(xParent, yParent, xFather, yParent);
                if (!colorEqual)
                    g2.setColor(colorParent);
                //Paint a line from parent child from top to bottom
                g2.drawLine(xParent, yChildHigh, xParent, yChildLow);
            }

            //If is not a node
        } else {
            // A leaf only draws its horizontal line back to the father's x, at the leaf's own y.
            g2.drawLine(xParent, yParent, xFather, yParent);
        }
        for (int i = 0; i < parent.size(); i++) {
            paintTreeRectangular(g2, (TreeElement) (parent.get(i)));
        }
    }

    /**
     * Draws each branch as one straight line from the node to its father's point, which gives
     * diagonal branches. The root falls back to its own point and so draws a zero-length line. A
     * collapsed node returns before its children are visited.
     */
    private void paintTreeSlanted(Graphics2D g2, TreeElement parent) {
        int xin, yin;
        int xfin, yfin;
        g2.setColor(parent.getColorLine());
        xin = (int) (parent.getX() *  scaleFactorX) + this.marginX;
        yin = (int) (parent.getY() * scaleFactorY) + this.marginY;
        try {
            xfin = (int) (parent.getFather().getX() * scaleFactorX) + this.marginX;
            yfin = (int) (parent.getFather().getY() * scaleFactorY) + this.marginY;
        } catch (Exception ex) {
            xfin = (int) (parent.getX() * scaleFactorX) + this.marginX;
            yfin = (int) (parent.getY() * scaleFactorY) + this.marginY;
        }
        if (parent.isNode()) {
            //If collapsed (Plus sign)
            if (!parent.isVisible()) {
                //paint only the line to the father
                g2.drawLine(xin, yin, xfin, yfin);
                return;
            } else {
                g2.drawLine(xin, yin, xfin, yfin);
            }
        } else {
            g2.drawLine(xin, yin, xfin, yfin);
        }

        for (int i = 0; i < parent.size(); i++) {
            paintTreeSlanted(g2, (TreeElement) (parent.get(i)));
        }
    }
    
    /**
     * Works like the slanted painter: a line from each node to its father's point. The root draws
     * nothing, and there is no visibility check, so every node is visited, including those under
     * collapsed nodes.
     */
    private void paintTreeUnrooted(Graphics2D g2, TreeElement parent) {
        int xin, yin;
        int xfin, yfin;
        g2.setColor(parent.getColorLine());
        xin = (int) (parent.getX() *  scaleFactorX) + this.marginX;
        yin = (int) (parent.getY() * scaleFactorY) + this.marginY;
        try {
            xfin = (int) (parent.getFather().getX() * scaleFactorX) + this.marginX;
            yfin = (int) (parent.getFather().getY() * scaleFactorY) + this.marginY;
        } catch (Exception ex) {
            xfin = (int) (parent.getX() * scaleFactorX) + this.marginX;
            yfin = (int) (parent.getY() * scaleFactorY) + this.marginY;
        }
        if (parent.isNode()) {
        	if (parent.isRoot()) {
        		
        	} else {
        		g2.drawLine(xin, yin, xfin, yfin); 
        	}
        	// The colour is set back to black after an internal node. Each child then sets its own
        	// line colour when its call starts.
        	g2.setColor(Color.BLACK);
        } else {
        	//Draw lines
            g2.drawLine(xin, yin, xfin, yfin);
        }
        
        for (int i = 0; i < parent.size(); i++) {
            paintTreeUnrooted(g2, (TreeElement) (parent.get(i)));
        }
    }

    
    /**
     * Uses node coordinates as they are, without scale factors or margins. Each point is placed
     * through convertToPolar before drawing.
     */
    private void paintTreePolar(Graphics2D g2, TreeElement parent) {
    	TreePoint p1, p2, p3, p4;
        double x, y, yN, xF, yF;
        Polar polar = new Polar();
        double angle1, angle2;
        g2.setColor(parent.getColorLine());
        
       // For the root, a line is drawn from x = 0 to the root's x, both at the root's y.
       if (parent.isRoot()) {
       	x = 0;
       	y = parent.getY();
       	xF = parent.getX();
       	
       	p1 = convertToPolar(x, y);
       	p2 = convertToPolar(xF, y);
       	
   		//Draw line to polar
       	g2.drawLine((int)p1.getX() , (int)p1.getY(), (int)p2.getX() , (int)p2.getY());

       }
       
       // yN and angle1 come from a Polar object created fresh for this call, not from the node.
       yN = polar.getYPos();
       angle1 = getAngle(yN);

       
       if (parent.isNode()) {
        	for (int i = 0; i< parent.size(); i++) {
        		TreeElement child;
        		child = (TreeElement) parent.get(i );
        		y= child.getY();
                angle2 = getAngle(y);
                // The arc's bounding box runs from (0,0) with width and height equal to the
                // parent's x and y. It starts at angle1 and sweeps angle2 - angle1 degrees, with
                // each angle truncated to int before the subtraction.
                g2.drawArc(0, 0,
                        (int)parent.getX(), (int) parent.getY(), (int)angle1, (int)angle2-(int)angle1);

                //Draw line to polar
                p3 = new TreePoint(child.getX(), child.getY());
                p1 = convertToPolar(child.getX(), child.getY());
                g2.drawLine((int)p3.getX(), (int)p3.getY(), (int)(p1.getX()), (int)p1.getY());
            
                
                // A short tick two units wide is drawn, centred on the midpoint between the
                // parent's and the child's x, at the child's y.
                x = (parent.getX() + child.getX()) / 2;
                p1 = convertToPolar(x - 1, y);
                p2 = convertToPolar(x + 1, y);
                g2.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
                
                char[] label = {'a'};
                
                g2.drawChars(label, 0, 1, (int)parent.getX(),(int)parent.getY());

                }

            x = parent.getX();
            p1 = convertToPolar(x, yN);
            p2 = convertToPolar(parent.getY() + 1, yN);
            g2.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
            
        } else {
        	 	x = polar.getMaxX();
        	 	yF = polar.getYPos();
        		p1 = convertToPolar(x, yF);
        		p2 = convertToPolar(x + 1, yF);
        		
        		g2.drawLine((int)p1.getX(), (int)p1.getY(), (int)p2.getX(), (int)p2.getY());
        		
        		//Draw line to polar
                p3 = convertToPolar(parent.getX(), parent.getY());
                p4 = convertToPolar(x, yF);
                g2.drawLine((int)p3.getX(), (int)p3.getY(), (int)p4.getX(), (int)p4.getY());

        	}
    }
    
    /**
     * Delegates to ToPolar.rectangularToPolar and wraps the first two entries of the returned
     * array in a new TreePoint.
     */
    private TreePoint convertToPolar (double rX, double rY) {
        ToPolar pol = new ToPolar();
        double[] polarArray = pol.rectangularToPolar(rX, rY);
        // Return a point with the current polar values
        return new TreePoint(polarArray[0], polarArray[1]);
}
    
    // Maps a vertical position to an angle in degrees
    private double getAngle (double y) {
        // With the defaults (rootAngle 180, angularRange 360) this is 180 - 0 - y*360, so y = 0.25
        // gives 90. With angularRange 180 it is 180 - 90 - y*180, so y = 0.5 gives 0.
        return rootAngle - ((360 - angularRange) * .5) - y * angularRange;
    } 
    
    /**
     * This setter and the scale and margin setters below each drop the cached image and call
     * repaint, so the change shows on the next paint.
     */
    public void setTreeList(TreeElement treeList) {
        this.treeList = treeList;
        this.bimage = null;
        repaint();
    }

    public void setScaleFactorX(double scaleFactorX) {
        this.scaleFactorX = scaleFactorX;
        this.bimage = null;
        repaint();
    }

    public void setScaleFactorY(double scaleFactorY) {
        this.scaleFactorY = scaleFactorY;
        this.bimage = null;
        repaint();
    }

    public void setMarginX(int marginX) {
        this.marginX = marginX;
        this.bimage = null;
        repaint();
    }

    public void setMarginY(int marginY) {
        this.marginY = marginY;
        this.bimage = null;
        repaint();
    }

    public double getScaleFactorX() {
        return this.scaleFactorX;
    }

    public double getScaleFactorY() {
        return this.scaleFactorY;
    }

    /**
     * Returns null before the first paint and after any setter or resetBufferedImage has cleared
     * the cache.
     */
    public BufferedImage getBufferedImage() {
        return this.bimage;
    }

    /**
     * Only clears the cache. Nothing is redrawn until something else triggers a repaint.
     */
    public void resetBufferedImage() {
        this.bimage = null;
    }

    /**
     * Unlike the other setters, this does not call repaint. The new view appears on the next paint
     * that happens for another reason.
     */
    public void setTreeView(String treeView) {
        this.treeView = treeView;
        this.bimage = null;
    }
}
