package com.calvetro.phylograph.filters;

/**
 * Shows folders and .ps files in a file chooser.
 */
public class FilterPS extends ExtensionFilter {

    public FilterPS() {
        // The dot is part of the match, so "figure.eps" is not listed.
        super(".ps", "PostScript files (*.ps)");
    }
}
