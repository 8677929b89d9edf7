/*
 * Paints the tree's overlay components onto the image taken from the tree panel and saves that
 * image as PNG. exportImageFile is the only public entry: it stores the InternalF in a field that
 * every private painter reads. It then runs the painters in a fixed order, so later layers cover
 * earlier ones: OTU names, labels, attachments, brackets, bootstrap values, scale and cluster
 * markers. Text is drawn at y plus the font size because a component's y is its top edge, while
 * drawString takes the baseline.
 */
package com.calvetro.phylograph.exports;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.components.Attachment;
import com.calvetro.phylograph.components.Bootstrap;
import com.calvetro.phylograph.components.Bracket;
import com.calvetro.phylograph.components.ClusterFull;
import com.calvetro.phylograph.components.Otu;
import com.calvetro.phylograph.components.Scale;
import com.calvetro.phylograph.components.TextLabel;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.border.Border;

public class ExportPng {

    /**
     * Set on each export call and read by all painters, so exportImageFile must run before any of
     * them.
     */
    private InternalF base;
    /**
     * Refreshed by exportScale on each call; null means no scale exists.
     */
    private Scale scale;

    public void exportImageFile(InternalF base, File file){
        this.base = base;

        // Drawing goes onto whatever image the panel returns here, and that same image is what
        // gets written to disk.
        BufferedImage bimage = base.getPanelTree().getBufferedImage();


        Graphics2D g2;
        // Black is only the starting colour; every painter sets its own colour before drawing.
        g2 = (Graphics2D) bimage.getGraphics();
        g2.setColor( Color.BLACK );

        exportOtu( g2 );
        exportLabels( g2 );
        exportAttachments( g2 );
        exportBrackets( g2 );
        exportBootstrap( g2 );
        exportScale( g2 );
        exportCluster( g2 );

        // Only a missing ".png" is appended, and the check is case-sensitive: "tree" becomes
        // "tree.png" and "tree.PNG" becomes "tree.PNG.png".
        if (!file.getAbsolutePath().endsWith(".png"))
            file = new File(file.getAbsolutePath()+".png");

        // Failures are printed and shown in a dialog; nothing propagates to the caller.
        try{
            ImageIO.write(bimage, "png", file);
        }catch(Exception ex){
            System.out.println("Image saving failed");
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not write " + file + ":\n" + ex.getMessage());
        }
    }

    /**
     * Draws the name of each visible OTU in its own font and colour at its component position;
     * hidden OTUs leave no text.
     */
    private void exportOtu(Graphics2D g2){
        Otu []otuArray = base.getOtuArray();
        Otu otu;

        boolean isVisible;
        Font font;
        Color foreground;
        String text;
        int x;
        int y;

        for( int i = 0; i < otuArray.length; i++) {
            otu = otuArray[i];
            isVisible = otu.isVisible();
            font = otu.getFont();
            foreground = otu.getForeground();
            text = otu.getText();
            x = otu.getX();
            y = otu.getY();

            if( isVisible ) {
                g2.setFont( font );
                g2.setColor( foreground );
                // The baseline is the top edge plus the font size: with y 40 and a 12-point font,
                // the text sits on y 52.
                g2.drawString( text, x, y + font.getSize() );
            }
        }
    }

    /**
     * Paints each text label as a filled box with an optional border and its text, either in one
     * line or stacked one character per row.
     */
    private void exportLabels(Graphics2D g2){

        TextLabel textLabel;
        List <TextLabel>textLabelList = base.getLabelList();
       
        String text;
        String hText;
        Color backgroundColor;
        Color foregroundColor;
        Color borderColor;
        int x;
        int y;
        int width;
        int height;
        Border border;
        boolean horizontal;
        Font font;
        int fontSize;
        int paddingX;
        int paddingY;

        for(int i = 0; i < textLabelList.size(); i++) {
            try {
                textLabel = textLabelList.get( i );

                text = textLabel.getText();
                hText = textLabel.getHText();
                backgroundColor = textLabel.getBackground();
                foregroundColor = textLabel.getForeground();
                borderColor = textLabel.getColorBorder();
                x = textLabel.getX();
                y = textLabel.getY();
                width = textLabel.getWidth();
                height = textLabel.getHeight();
                border = textLabel.getBorder();
                horizontal = textLabel.isHorizontal();
                textLabel.getStringWidth(textLabel.getText());
                font = textLabel.getFont();
                fontSize = font.getSize();
                paddingX = textLabel.getPaddingX();
                paddingY = textLabel.getPaddingY();

                // The background is filled first so the border and text land on top of it.
                g2.setColor( backgroundColor );
                g2.fillRect( x, y, width, height );
                // A border is drawn only when the label has a Swing Border set, but it uses the
                // label's own border colour and starts one pixel above the fill's top.
                if (border != null){
                    g2.setColor(borderColor);
                    g2.drawRect(x, (y - 1), width, height);
                }
                if (horizontal) {
                    g2.setFont(font);
                    g2.setColor(foregroundColor);
                    g2.drawString(text, x + paddingX, y + fontSize + paddingY);
                }
                else {
                    g2.setFont(font);
                    g2.setColor(foregroundColor);
                    // Vertical text uses hText, one character per row with fixed 4-pixel insets.
                    // With a 10-point font, row j sits on baseline y + 10*(j+1) + 4, so the rows
                    // fall at y+14, y+24 and so on.
                    for( int j = 0; j < hText.length(); j++ ) {
                        g2.drawString( String.valueOf( hText.charAt( j )), x + 4, y + fontSize * (j+1) + 4);
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Draws each attachment's text at its position in its own font and colour; an entry that
     * throws is printed and skipped.
     */
    private void exportAttachments(Graphics2D g2){
        List <Attachment>attachmentList = base.getAttachmentList();
        Attachment attachment;

        String text;
        Color foregroundColor;
        Font font;
        int fontSize;
        int x;
        int y;


        for(int i = 0; i < attachmentList.size(); i++) {
            try {
                attachment = attachmentList.get( i );
                foregroundColor = attachment.getForeground();
                font = attachment.getFont();
                fontSize = font.getSize();
                x = attachment.getX();
                y = attachment.getY();
                text = attachment.getText();

                g2.setColor(foregroundColor);
                g2.setFont(font);
                g2.drawString(text, x, y + fontSize);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each bracket is three lines: top and bottom edges from x to x+width, and a vertical at the
     * right edge joining them, forming an open "]". A bracket at 5,10 sized 20x30 draws lines
     * ending at 25,10 and 25,40, plus a vertical at x 25.
     */
    private void exportBrackets(Graphics2D g2){

        int x;
        int y;
        int width;
        int height;
        Bracket bracket;
        Color foreground;

        List <Bracket>bracketList = base.getBracketList();

        for( int i = 0; i < bracketList.size(); i++ ) {
            try {
                bracket = bracketList.get( i );

                x = bracket.getX();
                y = bracket.getY();
                width = bracket.getWidth();
                height = bracket.getHeight();
                foreground = bracket.getForeground();

                g2.setColor( foreground );
                g2.drawLine( x, y, x + width, y );
                g2.drawLine( x, y + height, x + width, y + height );
                g2.drawLine( x + width, y, x + width, y + height );

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    private void exportBootstrap(Graphics2D g2){
        Bootstrap []bootArray = base.getBootArray();
        Bootstrap boot;

        Font font;
        int fontSize;
        Color foreground;
        String text;
        boolean isVisible;
        int x;
        int y;

        // A null array means there are no bootstrap values, and null slots are skipped
        // individually.
        if( bootArray != null ) {
            for( int i = 0; i < bootArray.length; i++ ) {
                boot = bootArray[i];

                if( boot != null ) {
                    font = boot.getFont();
                    isVisible = boot.isVisible();
                    fontSize = font.getSize();
                    foreground = boot.getForeground();
                    text = boot.getText();
                    x = boot.getX();
                    y = boot.getY();

                    if( isVisible ) {
                        g2.setFont( font );
                        g2.setColor( foreground );
                        g2.drawString( text, x, y + fontSize );
                    }
                }
            }
        }
    }

    /**
     * Draws the scale's caption centred in its box and the scale line along the bottom edge; a
     * missing or hidden scale draws nothing.
     */
    private void exportScale(Graphics2D g2){
        scale = base.getScale();

        if (scale == null){
            return;
        }
        if (scale.isVisible()){
            try{
                Font font = scale.getFont();
                FontMetrics fm;
                int fontSize = font.getSize();
                Color foregroudColor;
                fm = scale.getFontMetrics(font);
                int x = scale.getX();
                int y = scale.getY();
                int width = scale.getWidth();
                int height = scale.getHeight();


                foregroudColor = scale.getForeground();


                String text = scale.getText();
                // Centres the caption horizontally: a width of 100 and a text width of 40 give
                // paddingX 30.
                int paddingX=(width - fm.stringWidth(text))/2;
                // Vertical centring adds 6 to the height before subtracting the line height: a
                // height of 20 and a line height of 16 give paddingY 5.
                int paddingY=((height + 6) - fm.getHeight())/2;

                g2.setColor(foregroudColor);
                g2.setFont(font);
                g2.drawString(scale.getText(), x+paddingX, y+fontSize+paddingY);
                // The line length comes from getWidthLine rather than from the component width,
                // and the line runs 2 pixels above the bottom edge.
                g2.drawLine(x, y + height - 2, x + scale.getWidthLine(), y + height - 2);

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Draws each cluster marker as a bracket of three stroke lines plus the cluster name in a
     * filled, optionally bordered box. When inverted, the box sits at the left and the bracket
     * runs to its right; otherwise the bracket starts at the left and the box sits at the right
     * edge.
     */
    private void exportCluster(Graphics2D g2){
        List <ClusterFull>clusterFullList = base.getClusterFullList();
        String text;
        int x;
        int y;
        Color colorStroke;
        Color colorText;
        Color colorBackground;
        Color colorBorder;
        boolean inverted;
        boolean border;
        int stringWidth;
        int stringHeight;
        Font font;
        int paddingX;
        int paddingY;
        int height;
        int width;

        ClusterFull cluster;
        Iterator <ClusterFull>clusterIterator;

        if (clusterFullList == null)
            return;
        clusterIterator = clusterFullList.iterator();

        while(clusterIterator.hasNext()){
            cluster = clusterIterator.next();

            text = cluster.getClusterName();
            x = cluster.getX();
            y = cluster.getY();
            colorStroke = cluster.getColorStroke();
            colorText = cluster.getColorText();
            colorBackground = cluster.getColorBackground();
            colorBorder = cluster.getColorBorder();
            inverted = cluster.isInverted();
            border = cluster.isBorder();
            stringWidth = cluster.getStringWidth();
            stringHeight = cluster.getStringHeight();
            font = cluster.getFont();
            paddingX = cluster.getPaddingX();
            paddingY = cluster.getPaddingY();
            height = cluster.getHeight();
            width = cluster.getWidth();

            if (inverted){
                // Inverted: with stringWidth 50 and paddingX 5, the vertical stroke sits at x+70,
                // leaving 10 pixels between it and the box, which spans x to x+60.
                int strokeX = 10 + stringWidth + (paddingX * 2);
                int textX = x + paddingX;
                // The baseline sits a quarter of the text height below the middle, and the box
                // starts three quarters of the text height above the baseline, so the box is
                // centred on the middle. A height of 40 and a stringHeight of 16 give baseline
                // y+24 and box top y+12, before padding.
                int textY = y + (height/2) + (stringHeight / 4);

                int boxX = textX;
                int boxY = textY - (stringHeight * 3) / 4;

                g2.setColor(colorStroke);
                // The top and bottom lines run from 1 pixel inside the right edge back to the
                // stroke, and sit 1 pixel inside the top and bottom edges.
                g2.drawLine(x + width - 1, y + 1, x + strokeX, y + 1);
                g2.drawLine(x + width - 1, y + height - 1, x + strokeX, y + height - 1);
                g2.drawLine(x + strokeX, y + 1, x + strokeX, y + height - 1);

                g2.setColor(colorBackground);
                g2.fillRect(boxX - paddingX, boxY - paddingY, stringWidth + paddingX * 2, stringHeight + paddingY * 2);
                if (border){
                    g2.setColor(colorBorder);
                    g2.drawRect(boxX - paddingX, boxY - paddingY, stringWidth + paddingX * 2, stringHeight + paddingY * 2);
                }

                g2.setFont(font);
                g2.setColor(colorText);
                g2.drawString(text, textX, textY);
            }
            else{
                // Non-inverted: with width 200, stringWidth 50 and paddingX 5, the stroke sits at
                // x+130, the box spans x+140 to x+200, and the text starts at x+145.
                int strokeX = width - stringWidth - 10 - paddingX * 2;
                int textX = x + width - stringWidth;
                int textY = y + (height/2) + (stringHeight / 4);

                int boxX = textX - paddingX;
                int boxY = textY - (stringHeight * 3) / 4;

                g2.setColor(colorStroke);
                g2.drawLine(x + 1, y + 1, x + strokeX, y + 1);
                g2.drawLine(x + 1, y + height - 1, x + strokeX, y + height - 1);
                g2.drawLine(x + strokeX, y + 1, x + strokeX, y + height - 1);

                g2.setColor(colorBackground);
                g2.fillRect(boxX - paddingX, boxY - paddingY, stringWidth + paddingX * 2, stringHeight + paddingY * 2);
                if (border){
                    g2.setColor(colorBorder);
                    g2.drawRect(boxX - paddingX, boxY - paddingY, stringWidth + paddingX * 2, stringHeight + paddingY * 2);
                }

                g2.setFont(font);
                g2.setColor(colorText);
                g2.drawString(text, textX - paddingX, textY);
            }
        }
    }
}
