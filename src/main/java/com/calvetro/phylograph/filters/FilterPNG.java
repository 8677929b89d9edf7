package com.calvetro.phylograph.filters;

/**
 * Shows folders and .png files in a file chooser.
 */
public class FilterPNG extends ExtensionFilter {

    public FilterPNG() {
        // Matching ignores case in the file name, so "tree.PNG" is listed too.
        super(".png", "PNG images (*.png)");
    }
}
