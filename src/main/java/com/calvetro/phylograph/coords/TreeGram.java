package com.calvetro.phylograph.coords;

import com.calvetro.phylograph.TreeElement;

/**
 * Tree type change engine for Phylo
 * <p>
 */
public class TreeGram {

    //A private instance of each type of rooted tree drawing class
    private Cladogram cladogram;
    private Phenogram phenogram;
    private Phylogram phylogram;
    private Slanted slanted;
    //Unrooted and Circular are based on radial drawing methods
    private Radial unrooted;
    private Polar polar;

    /**
     * Each drawer is created once and reused for every call to getCoords.
     */
    public TreeGram() {
        phenogram = new Phenogram();
        cladogram = new Cladogram();
        phylogram = new Phylogram();
        slanted = new Slanted();
        unrooted = new Radial();
        polar = new Polar();
    }

    /**
     * Determines the type of tree to draw
     * and calls the appropriate drawing method
     *
     * @param treeList       The tree to be imported
     * @param type           The type of tree
     * @param maxLength      the maximum length passed to the rooted drawing methods
     * @param negativeType   how negative branch lengths are drawn: InternalF.NEGATIVE_LEAVE, NEGATIVE_ZERO or NEGATIVE_ABSOLUTE
     * @return a rendered tree (the type determined by type), or null for an unknown type
     */
    public TreeElement getCoords(TreeElement treeList, String type, double maxLength, int negativeType) {

        // Matching is case-insensitive, and a null type throws NullPointerException. Only the
        // phylogram uses negativeType; unrooted and polar ignore maxLength.
        if (type.equalsIgnoreCase("phenogram"))
            return phenogram.getCoords(treeList, maxLength);
        else if (type.equalsIgnoreCase("cladogram"))
            return cladogram.getCoords(treeList, maxLength);
        else if (type.equalsIgnoreCase("phylogram"))
            return phylogram.getCoords(treeList, maxLength, negativeType);
        else if (type.equalsIgnoreCase("slanted"))
            return slanted.getCoords(treeList, maxLength);
        else if (type.equalsIgnoreCase("unrooted"))
            return unrooted.getCoords(treeList);
        else if (type.equalsIgnoreCase("polar"))
            return polar.getCoords(treeList);

        // Any other type string ends here, so callers must handle a null result.
        return null;
    }

}
