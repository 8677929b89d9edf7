/*
 * Rebuilds the tree panel's Swing components from the parsed tree. It removes the old node, OTU
 * and bootstrap components, allocates new arrays sized from the tree's counts, and then walks the
 * tree to create and add the new ones. Tree coordinates become pixels by multiplying by the scale
 * factors and adding the margins. Nodes must be built before bootstrap values, because
 * createBootstrap positions each value from its node's component. The results are kept in this
 * object's package-visible fields.
 */
package com.calvetro.phylograph.internalf;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.components.Bootstrap;
import com.calvetro.phylograph.components.Node;
import com.calvetro.phylograph.components.Otu;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Iterator;

public class ComponentsManager {

    /**
     * These scale factors and margins are copied from base at the start of createElements and read
     * by both recursive builders.
     */
    double scaleFactorX = 0;
    double scaleFactorY = 0;
    int marginX = 0;
    int marginY = 0;
    Node []nodeArray;
    Otu []otuArray;
    Bootstrap []bootArray;


    public void createElements(InternalF base){
        nodeArray = base.getNodeArray();
        otuArray = base.getOtuArray();
        bootArray = base.getBootArray();
        scaleFactorX = base.getScaleFactorX();
        scaleFactorY = base.getScaleFactorY();
        marginX = base.getMarginX();
        marginY = base.getMarginY();

        int i;

        // Removal errors, such as those for a null slot, are swallowed, so stale entries never
        // stop the rebuild.
        if (nodeArray != null)
            for(i=0; i < nodeArray.length; i++){
                try{
                    base.getPanelTree().remove(nodeArray[i]);
                }
                catch(Exception ex){
                }
            }

        nodeArray = null;
        // Nodes and OTUs are stored at index getId(), so every id must be below the count returned
        // here; otherwise the builder throws ArrayIndexOutOfBoundsException.
        nodeArray = new Node[ base.getTreeUtils().getNumNode( base.getTreeList() ) ];

        if (otuArray != null)
            for(i = 0; i < otuArray.length; i++){
                try{
                    base.getPanelTree().remove(otuArray[i]);
                }
                catch(Exception ex){
                }
            }

        otuArray = null;
        otuArray = new Otu[base.getTreeUtils().getNumOtu(base.getTreeList())];

        createTreeElements(base, base.getTreeList(), null);

        if (bootArray != null)
            for(i=0; i < bootArray.length; i++){
                try{
                    base.getPanelTree().remove(bootArray[i]);
                }
                catch(Exception ex){
                }
            }
        // Sized by the node count because bootstrap values belong to nodes and use their ids.
        bootArray = new Bootstrap[ base.getTreeUtils().getNumNode( base.getTreeList() ) ];
        createBootstrap(base, base.getTreeList());

        base.getPanelTree().repaint();
    }

    /**
     * Creates a Node component for a node element or an Otu for a leaf, adds it to the panel, and
     * then recurses into the children. A node becomes the father passed to its children, while a
     * leaf passes its own father on unchanged.
     */
    private void createTreeElements(InternalF base, TreeElement elementParent, Node father){
        if( elementParent.isNode() == true ) {
            int id = elementParent.getId();
            int level = elementParent.getLevel();
            // Converts tree units to pixels: treeX 10, scaleFactorX 5 and marginX 20 give 50+20-3
            // = 67. The -3 places the 8-pixel marker around the branch point.
            int x = (int) Math.round( elementParent.getX() * scaleFactorX ) + marginX - 3;
            int y = (int) Math.round( elementParent.getY() * scaleFactorY ) + marginY - 3;

            nodeArray[id] = new Node( base,id, level, 0, 0 );
            nodeArray[id].setRoot( elementParent.isRoot());
            nodeArray[id].setBounds( x, y, 8, 8 );
            nodeArray[id].setFather( father );
            nodeArray[id].setLength( elementParent.getLength() );
            nodeArray[id].setBootstrap( elementParent.getBootstrap() );
            nodeArray[id].setTreeX( elementParent.getX() );
            nodeArray[id].setTreeY( elementParent.getY() );

            father = nodeArray[id];
            base.getPanelTree().add( nodeArray[id] );
        }
        else {

            int id = elementParent.getId();
            String text = elementParent.getText();
            int level = elementParent.getLevel();
            double length = elementParent.getLength();

            double x = elementParent.getX();
            double y = elementParent.getY();
            Color colorText = elementParent.getColorText();

            Font font = elementParent.getFont();
            // A leaf without its own font takes the panel's default OTU font.
            if( font == null )
                font = base.getFonts()[InternalF.OTU];

            FontMetrics fMetrics = base.getFontMetrics( font );

            otuArray[id] = new Otu( base, id, text, level );
            // The label starts at the scaled x and is centred vertically on the branch, so a line
            // height of 14 moves it up 7 pixels. Its width is the text's width in that font.
            otuArray[id].setBounds( (int) Math.round( x * scaleFactorX ) + marginX,
                    (int) Math.round( y * scaleFactorY ) + marginY - fMetrics.getHeight() / 2,
                    fMetrics.stringWidth( text ), fMetrics.getHeight() );
            otuArray[id].setFather( father );

            otuArray[id].setTreeX( x );
            otuArray[id].setTreeY( y );
            otuArray[id].setLength( length );
            otuArray[id].setForeground( colorText );
            otuArray[id].setFont( font );

            base.getPanelTree().add( otuArray[id] );
        }

        Iterator <?> iter = elementParent.iterator();

        while( iter.hasNext() ) {
            createTreeElements( base, (TreeElement) iter.next(), father );
        }
    }

    /**
     * Creates a Bootstrap component beside each node and recurses through all children; leaves get
     * none.
     */
    private void createBootstrap(InternalF base, TreeElement elementParent) {
        Font font;
        FontMetrics fontMetrics;
        double boot;
        int x;
        int y;

        if( elementParent.isNode() ) {
            try{
                int id = elementParent.getId();
                // Uses the font of any Bootstrap already in this slot. When the slot is empty, the
                // access throws and the default bootstrap font is used instead.
                try{
                    font = bootArray[id].getFont();
                }catch(Exception ex){
                    font = base.getFonts()[InternalF.BOOTSTRAP];
                }
                fontMetrics = base.getFontMetrics( font );
                boot = elementParent.getBootstrap();
                x = nodeArray[id].getX();
                y = nodeArray[id].getY() - fontMetrics.getHeight() / 2 + 3;

                // The value sits 6 pixels right of the node marker, and the node records the same
                // position.
                bootArray[id] = new Bootstrap( base, id, boot, x + 6, y );
                nodeArray[id].setBootPos( x + 6, y );
                base.getPanelTree().add( bootArray[id] );

                // A value is shown only when bootstrap display is on and the value is strictly
                // above the minimum: with a minimum of 50, a value of 50 stays hidden.
                if( (base.showBootstrap()) && (boot > base.getMinBootstrap()) )
                    bootArray[id].setVisible( true );
                else
                    bootArray[id].setVisible( false );
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        for( int i = 0; i < elementParent.size(); i++){
            createBootstrap( base, (TreeElement) elementParent.get( i ) );
        }
    }

}
