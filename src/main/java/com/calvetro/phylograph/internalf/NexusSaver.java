package com.calvetro.phylograph.internalf;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.ListToNexus;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves the currently opened tree into a file.
 */
public class NexusSaver {

    /**
     * Default constructor.
     */
    public NexusSaver() {
    }

    /**
     * Saves the opened tree in Nexus format.
     * @param internalF tree frame
     */
    public void saveNexus(InternalF internalF) {
        File output = null;
        boolean hasBootstrap = false;
        int treeType = 1;
        ListToNexus ltn = new ListToNexus();

        // opens a file chooser and returns the selected file
        output = showSaveFileDialog(internalF);

        // process user's response
        if (output == null) {
            return;
        }

        treeType = internalF.getTreeType();

        // tree types 3 and 4 carry bootstrap values
        if (treeType == 3 || treeType == 4) {
            hasBootstrap = true;
        }

        String nexus = ltn.getNexusString(internalF.getTreeList(), hasBootstrap);

        // writes the file
        this.writeNexus(output, nexus);
    }

    /**
     * Opens the file chooser in order to allow the user to choose a file.
     * @param internalF tree frame
     * @return file selected
     */
    private File showSaveFileDialog(InternalF internalF) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setDialogTitle("Select a file");
        int res = chooser.showSaveDialog(internalF);

        if (res == JFileChooser.APPROVE_OPTION) {
            return chooser.getSelectedFile();
        }
        return null;

    }

    /**
     * Writes the file with the Nexus data.
     * @param file output
     * @param nexus data
     */
    private void writeNexus(File file, String nexus) {
        try (FileWriter fw = new FileWriter(file);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(nexus);
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not write " + file + ":\n" + e.getMessage());
        }
    }
}
