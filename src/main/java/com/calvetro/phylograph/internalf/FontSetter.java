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
        List <?> attachmentList;
        List <?> clusterList;
        Bootstrap []bootArray;

        Font []oldFontArray = base.fontArray;
        Color []oldColorArray = base.colorArray;
        int i;

        if( !(oldFontArray[0].equals( fontArray[0] )) || !(oldColorArray[0].equals(colorArray[0])) ) {
            oldFontArray[0] = fontArray[0];
            oldColorArray[0] = colorArray[0];
            otuArray = base.getOtuArray();

            for( i = 0; i < otuArray.length; i++ ) {
                if( otuArray[i] != null ) {
                    otuArray[i].changeFont( fontArray[0] );

                    otuArray[i].setForeground(colorArray[0]);
                    otuArray[i].setColorTextLink(colorArray[1]);
                }
            }
        }
        if( !(oldFontArray[1].equals( fontArray[1]) ) || !(oldColorArray[1].equals(colorArray[1])) ) {
            oldFontArray[1] = fontArray[1];
            oldColorArray[1] = colorArray[1];
            otuArray = base.getOtuArray();

            for( i = 0; i < otuArray.length; i++ ) {
                if( otuArray[i] != null ) {
                    otuArray[i].setColorTextLink(colorArray[1]);
                }
            }
        }
        if( !(oldFontArray[2].equals( fontArray[2]) ) || !(oldColorArray[2].equals(colorArray[2])) ) {
            oldFontArray[2] = fontArray[2];
            oldColorArray[2] = colorArray[2];

            List <?>textLabelList = base.getLabelList();
            TextLabel textLabel;

            for( i = 0; i < textLabelList.size(); i++ ) {
                textLabel = (TextLabel) textLabelList.get(i);
                if ( textLabel != null){
                    textLabel.changeFont( fontArray[2] );
                    textLabel.setColorText(colorArray[2]);
                }
            }
        }
        if( !(oldFontArray[3].equals( fontArray[3]) ) || !(oldColorArray[3].equals(colorArray[3])) ) {
            oldFontArray[3] = fontArray[3];
            oldColorArray[3] = colorArray[3];
            bootArray = base.getBootArray();

            for( i = 0; i < bootArray.length; i++ ) {
                if( bootArray[i] != null ) {
                    bootArray[i].changeFont( fontArray[3] );
                    bootArray[i].changeColor( colorArray[3] );
                }
            }
        }
        if( !(oldFontArray[4].equals( fontArray[4]) ) || !(oldColorArray[4].equals(colorArray[4])) ) {
            oldFontArray[4] = fontArray[4];
            oldColorArray[4] = colorArray[4];
            attachmentList = base.getAttachmentList();

            Attachment attachment;

            for(i = 0; i < attachmentList.size(); i++){
                attachment = (Attachment) attachmentList.get(i);
                if(attachment != null){
                    attachment.changeFont(fontArray[4]);
                    attachment.changeColor(colorArray[4]);
                }
            }
        }
        if( !(oldFontArray[5].equals( fontArray[5]) ) || !(oldColorArray[5].equals(colorArray[5])) ) {
            oldFontArray[5] = fontArray[5];
            oldColorArray[5] = colorArray[5];
            clusterList= base.getClusterFullList();

            ClusterFull cluster;

            for(i = 0; i < clusterList.size(); i++){
                cluster = (ClusterFull) clusterList.get(i);
                if(cluster != null){
                    cluster.changeFont(fontArray[5]);
                    cluster.setColorText(colorArray[5]);
                }
            }
        }
    }

    public void setDefaultFonts(InternalF base, Font []fontArray, Color []colorArray){
        base.fontArray[0] = fontArray[0];
        base.fontArray[1] = fontArray[1];
        base.fontArray[2] = fontArray[2];
        base.fontArray[3] = fontArray[3];
        base.fontArray[4] = fontArray[4];
        base.fontArray[5] = fontArray[5];

        base.colorArray[0] = colorArray[0];
        base.colorArray[1] = colorArray[1];
        base.colorArray[2] = colorArray[2];
        base.colorArray[3] = colorArray[3];
        base.colorArray[4] = colorArray[4];
        base.colorArray[5] = colorArray[5];
    }
}
