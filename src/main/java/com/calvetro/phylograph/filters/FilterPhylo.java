package com.calvetro.phylograph.filters;

/**
 * Shows folders and .phylo files in a file chooser.
 */
public class FilterPhylo extends ExtensionFilter {

    public FilterPhylo() {
        // The dot is required, so a file named just "phylo" is not listed.
        super(".phylo", "PhyloGraph projects (*.phylo)");
    }
}
