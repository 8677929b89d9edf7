/*
 * Drives the three export commands. Each asks for a target file through a save dialog filtered to
 * its format and, once the user confirms, passes the file to the matching exporter. The HTML
 * command writes both the PNG and the page from the same chosen file, so the page can refer to the
 * image. Cancelling the dialog exports nothing.
 */
package com.calvetro.phylograph.internalf;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.View;
import com.calvetro.phylograph.exports.ExportHtml;
import com.calvetro.phylograph.exports.ExportPng;
import com.calvetro.phylograph.exports.ExportPs;
import com.calvetro.phylograph.filters.FilterHTML;
import com.calvetro.phylograph.filters.FilterPNG;
import com.calvetro.phylograph.filters.FilterPS;

import java.io.File;

import javax.swing.JFileChooser;

public class ExportManager {

    /**
     * Format codes passed to showExportDialog to choose the file filter.
     */
    public final static int PNG  = 0;
    public final static int HTML = 1;
    public final static int PS   = 2;

    public void exportImage(View view, InternalF base ){
        ExportPng exportPng = new ExportPng();
        // Refreshes the panel before its image is taken and again after the export has drawn onto
        // it.
        base.updatePanel();
        File file = showExportDialog( view, "Export as png image", PNG );
        if (file != null){
            exportPng.exportImageFile( base, file );
            base.updatePanel();
        }
    }

    public void exportHTMLMap(View view, InternalF base){
        ExportPng exportPng = new ExportPng();
        ExportHtml exportHtml = new ExportHtml();
        File file = showExportDialog( view, "Export image and html map file", HTML );
        if (file != null){
            // The PNG is written from the same file so that the img src built by ExportHtml, the
            // file name plus ".png", names it.
            exportPng.exportImageFile( base, file );
            exportHtml.exportHTMLFile( base, file );
            base.updatePanel();
        }
    }

    public void exportPostScript(View view, InternalF base){
        ExportPs exportPs = new ExportPs();
        base.updatePanel();
        File file = showExportDialog( view, "Export as PostScript", PS );
        if (file != null){
            exportPs.exportPSFile( base, file, base.getTreeView() );
        }
    }

    /**
     * Returns the chosen file, or null when the user cancels or the type code is unknown; an
     * unknown code returns before any dialog is shown.
     */
    private File showExportDialog(View view, String winTitle, int type ){
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle( winTitle );
        fileChooser.setDialogType( JFileChooser.OPEN_DIALOG );
        fileChooser.setMultiSelectionEnabled(false);

        switch (type) {
            case PNG:
                fileChooser.addChoosableFileFilter( new FilterPNG() );
                break;
            case HTML:
                fileChooser.addChoosableFileFilter( new FilterHTML() );
                break;
            case PS:
                fileChooser.addChoosableFileFilter( new FilterPS() );
                break;
            default:
                return null;
        }

        // showSaveDialog turns this into a save dialog whatever type was set above.
        int sel = fileChooser.showSaveDialog( view );
        if ( sel == JFileChooser.APPROVE_OPTION ){
            return( fileChooser.getSelectedFile() );
        }
        return null;
    }
}
