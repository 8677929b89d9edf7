package com.calvetro.phylograph.filters;

/**
 * Shows folders and .html files in a file chooser.
 */
public class FilterHTML extends ExtensionFilter {

    public FilterHTML() {
        // Only ".html" matches; files ending in ".htm" are not listed.
        super(".html", "HTML files (*.html)");
    }
}
