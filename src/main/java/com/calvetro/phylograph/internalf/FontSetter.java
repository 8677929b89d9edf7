/*
 * Applies font and colour choices, grouped by element category, to the tree panel. setFonts
 * compares each category's stored font and colour in base with the new ones. Only when they differ
 * does it store the new pair and push it to every non-null component of that category.
 * setDefaultFonts only overwrites the stored pairs and changes no component. Both methods index
 * the arrays with InternalF's category constants, so the passed arrays need an entry at each of
 * those indices.
 */
package com.calvetro.phylograph.internalf;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.components.Attachment;
import com.calvetro.phylograph.components.Bootstrap;
import com.calvetro.phylograph.components.ClusterFull;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.components.TextLabel;

import java.awt.Color;
import java.awt.Font;
import java.util.List;

public class FontSetter {

    public void setFonts(InternalF base, Font[] fontArray, Color[] colorArray) {
        Otu []otuArray;
        List <Attachment> attachmentList;
        List <ClusterFull> clusterList;
        Bootstrap []bootArray;

        // These are the arrays held by base, not copies, so the assignments below update base's
        // stored fonts and colours directly.
        Font []oldFontArray = base.fontArray;
        Color []oldColorArray = base.colorArray;
        int i;

        // equals is called on the stored entries, so those entries must be non-null. A change in
        // either the font or the colour triggers the update.
        if( !(oldFontArray[InternalF.OTU].equals( fontArray[InternalF.OTU] )) || !(oldColorArray[InternalF.OTU].equals(colorArray[InternalF.OTU])) ) {
            oldFontArray[InternalF.OTU] = fontArray[InternalF.OTU];
            oldColorArray[InternalF.OTU] = colorArray[InternalF.OTU];
            otuArray = base.getOtuArray();

            for( i = 0; i < otuArray.length; i++ ) {
                if( otuArray[i] != null ) {
                    otuArray[i].changeFont( fontArray[InternalF.OTU] );

                    // The OTU branch also applies the passed link colour, so changing only the OTU
                    // entry still sets the link colour on every OTU.
                    otuArray[i].setForeground(colorArray[InternalF.OTU]);
                    otuArray[i].setColorTextLink(colorArray[InternalF.OTULINK]);
                }
            }
        }
        // A link change only recolours link text; the link font is stored but not applied to any
        // component here.
        if( !(oldFontArray[InternalF.OTULINK].equals( fontArray[InternalF.OTULINK]) ) || !(oldColorArray[InternalF.OTULINK].equals(colorArray[InternalF.OTULINK])) ) {
            oldFontArray[InternalF.OTULINK] = fontArray[InternalF.OTULINK];
            oldColorArray[InternalF.OTULINK] = colorArray[InternalF.OTULINK];
            otuArray = base.getOtuArray();

            for( i = 0; i < otuArray.length; i++ ) {
                if( otuArray[i] != null ) {
                    otuArray[i].setColorTextLink(colorArray[InternalF.OTULINK]);
                }
            }
        }
        if( !(oldFontArray[InternalF.LABEL].equals( fontArray[InternalF.LABEL]) ) || !(oldColorArray[InternalF.LABEL].equals(colorArray[InternalF.LABEL])) ) {
            oldFontArray[InternalF.LABEL] = fontArray[InternalF.LABEL];
            oldColorArray[InternalF.LABEL] = colorArray[InternalF.LABEL];

            // Labels get the new font through changeFont and the new colour as their text colour.
            List <TextLabel>textLabelList = base.getLabelList();
            TextLabel textLabel;

            for( i = 0; i < textLabelList.size(); i++ ) {
                textLabel = textLabelList.get(i);
                if ( textLabel != null){
                    textLabel.changeFont( fontArray[InternalF.LABEL] );
                    textLabel.setColorText(colorArray[InternalF.LABEL]);
                }
            }
        }
        if( !(oldFontArray[InternalF.BOOTSTRAP].equals( fontArray[InternalF.BOOTSTRAP]) ) || !(oldColorArray[InternalF.BOOTSTRAP].equals(colorArray[InternalF.BOOTSTRAP])) ) {
            oldFontArray[InternalF.BOOTSTRAP] = fontArray[InternalF.BOOTSTRAP];
            oldColorArray[InternalF.BOOTSTRAP] = colorArray[InternalF.BOOTSTRAP];
            bootArray = base.getBootArray();

            // Null slots in the bootstrap array are skipped.
            for( i = 0; i < bootArray.length; i++ ) {
                if( bootArray[i] != null ) {
                    bootArray[i].changeFont( fontArray[InternalF.BOOTSTRAP] );
                    bootArray[i].changeColor( colorArray[InternalF.BOOTSTRAP] );
                }
            }
        }
        if( !(oldFontArray[InternalF.ATTACHMENT].equals( fontArray[InternalF.ATTACHMENT]) ) || !(oldColorArray[InternalF.ATTACHMENT].equals(colorArray[InternalF.ATTACHMENT])) ) {
            oldFontArray[InternalF.ATTACHMENT] = fontArray[InternalF.ATTACHMENT];
            oldColorArray[InternalF.ATTACHMENT] = colorArray[InternalF.ATTACHMENT];
            attachmentList = base.getAttachmentList();

            Attachment attachment;

            for(i = 0; i < attachmentList.size(); i++){
                attachment = attachmentList.get(i);
                if(attachment != null){
                    attachment.changeFont(fontArray[InternalF.ATTACHMENT]);
                    attachment.changeColor(colorArray[InternalF.ATTACHMENT]);
                }
            }
        }
        // Clusters take the new font and use the new colour as their text colour.
        if( !(oldFontArray[InternalF.CLUSTER].equals( fontArray[InternalF.CLUSTER]) ) || !(oldColorArray[InternalF.CLUSTER].equals(colorArray[InternalF.CLUSTER])) ) {
            oldFontArray[InternalF.CLUSTER] = fontArray[InternalF.CLUSTER];
            oldColorArray[InternalF.CLUSTER] = colorArray[InternalF.CLUSTER];
            clusterList= base.getClusterFullList();

            ClusterFull cluster;

            for(i = 0; i < clusterList.size(); i++){
                cluster = clusterList.get(i);
                if(cluster != null){
                    cluster.changeFont(fontArray[InternalF.CLUSTER]);
                    cluster.setColorText(colorArray[InternalF.CLUSTER]);
                }
            }
        }
    }

    /**
     * Copies the six category entries into base's stored arrays without touching any component.
     * Because the stored values then equal these ones, a later setFonts call with the same arrays
     * finds no change and updates nothing.
     */
    public void setDefaultFonts(InternalF base, Font []fontArray, Color []colorArray){
        base.fontArray[InternalF.OTU] = fontArray[InternalF.OTU];
        base.fontArray[InternalF.OTULINK] = fontArray[InternalF.OTULINK];
        base.fontArray[InternalF.LABEL] = fontArray[InternalF.LABEL];
        base.fontArray[InternalF.BOOTSTRAP] = fontArray[InternalF.BOOTSTRAP];
        base.fontArray[InternalF.ATTACHMENT] = fontArray[InternalF.ATTACHMENT];
        base.fontArray[InternalF.CLUSTER] = fontArray[InternalF.CLUSTER];

        base.colorArray[InternalF.OTU] = colorArray[InternalF.OTU];
        base.colorArray[InternalF.OTULINK] = colorArray[InternalF.OTULINK];
        base.colorArray[InternalF.LABEL] = colorArray[InternalF.LABEL];
        base.colorArray[InternalF.BOOTSTRAP] = colorArray[InternalF.BOOTSTRAP];
        base.colorArray[InternalF.ATTACHMENT] = colorArray[InternalF.ATTACHMENT];
        base.colorArray[InternalF.CLUSTER] = colorArray[InternalF.CLUSTER];
    }
}
