package com.calvetro.phylograph.internalf;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.ListToJson;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Saves the currently opened tree into a file.
 */
public class JsonSaver {

    /**
     * Default constructor.
     */
    public JsonSaver() {
    }

    /**
     * Saves the opened tree in Json format.
     * @param internalF tree frame
     */
    public void saveJson(InternalF internalF) {
        File output = null;
        boolean hasBootstrap = false;
        int treeType = 1;
        ListToJson ltj = new ListToJson();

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

        String json = ltj.getJsonString(internalF.getTreeList(), hasBootstrap);

        // writes the file
        this.writeJson(output, json);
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
     * Writes the file with the Json data.
     * @param file output
     * @param json data
     */
    private void writeJson(File file, String json) {
        try (FileWriter fw = new FileWriter(file);
             BufferedWriter bw = new BufferedWriter(fw)) {
            bw.write(json);
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not write " + file + ":\n" + e.getMessage());
        }
    }
}
