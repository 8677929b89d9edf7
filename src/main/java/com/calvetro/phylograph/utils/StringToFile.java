/*
 * Writes a string to a file, replacing any existing contents. On an IOException it prints the
 * stack trace and shows a dialog with no owner window instead of throwing.
 */
package com.calvetro.phylograph.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * procesa una cadena y la transforma a un archivo
 */
public class StringToFile {

    public void saveFile(File file, String contents) {

        try (FileWriter fwriter = new FileWriter(file);
             BufferedWriter bwriter = new BufferedWriter(fwriter)) {
            bwriter.write(contents);
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not write " + file + ":\n" + e.getMessage());
        }
    }
}
