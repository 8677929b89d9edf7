/*
 * Accepts directories, so the user can browse into them, and files whose lowercased name ends with
 * the extension. The extension must therefore be given in lowercase with its dot, as in ".png";
 * one containing capitals matches no file.
 */
package com.calvetro.phylograph.filters;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows folders and the files with one extension in a file chooser.
 */
public class ExtensionFilter extends FileFilter {
    private String extension;
    private String description;

    public ExtensionFilter(String extension, String description) {
        this.extension = extension;
        this.description = description;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(extension);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
