/*
 * Reads every byte of a file and decodes them with the platform default charset. On a read error
 * it prints the trace, shows a message dialog and returns an empty string.
 */
package com.calvetro.phylograph.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JOptionPane;

/**
 * Reads a whole file into a string.
 */
public class FileToString {

    public String getString(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Could not read " + file + ":\n" + e.getMessage());
            return "";
        }
    }
}
