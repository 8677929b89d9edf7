/*
 * Writes an HTML page that shows the exported tree image and lays a client-side image map over it,
 * with one rectangular clickable area for each visible OTU that has a link. The page text is built
 * in memory first and then written in one go. A write failure is printed and reported in a dialog
 * rather than thrown.
 */
package com.calvetro.phylograph.exports;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.components.Otu;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

public class ExportHtml {

    public void exportHTMLFile(InternalF base, File file) {
        Otu []otuArray = base.getOtuArray();

        Otu otu;
        StringBuffer sbuffer = new StringBuffer();
        sbuffer.append("<html>\n");
        sbuffer.append("<head>\n");
        sbuffer.append("</head>\n");
        sbuffer.append("<body>\n");
        // The image name is the chosen file's name plus ".png", which is the name ExportPng writes
        // for the same file when the name lacks that suffix: choosing "tree" gives src "tree.png".
        sbuffer.append("<img src=\"" + escapeAttribute(file.getName()) + ".png\" border=\"0px\" usemap=\"#map1\"/>\n");
        sbuffer.append("<map name=\"map1\">\n");
        for(int i = 0; i < otuArray.length; i++){
            otu = otuArray[i];
            String link = otu.getLink();
            boolean visible = otu.isVisible();
            int x = otu.getX();
            int y = otu.getY();
            int width = otu.getWidth();
            int height = otu.getHeight();
            String text = otu.getText();

            // Hidden OTUs and OTUs without a link are left out. Coords are left, top, right,
            // bottom, so an OTU at 10,20 sized 50x12 gives "10,20,60,32".
            if (link != null && visible){
                sbuffer.append("<area shape=\"rect\" coords=\"" + x + "," + y + "," + (x + width) + "," + (y + height) +"\" href=\"" + escapeAttribute(link) + "\" title=\"" + escapeAttribute(text) + "\" />\n");
            }
        }
        sbuffer.append("</map>\n");
        sbuffer.append("</body>\n");
        sbuffer.append("</html>\n");

        // The suffix is added only after the img src was built, so the src keeps the name as
        // chosen.
        if (!file.getAbsolutePath().endsWith(".html")){
            file = new File(file.getAbsolutePath() + ".html");
        }
        try (FileWriter fw = new FileWriter( file );
             BufferedWriter bw = new BufferedWriter( fw)) {
            bw.write(sbuffer.toString());
        }catch(IOException e){
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not write " + file + ":\n" + e.getMessage());
        }
    }

    /**
     * Replaces the five HTML-special characters with entities so link and text values cannot close
     * the quoted attribute early. Null becomes an empty string, so an OTU with a link but no text
     * gets title="".
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
