/*
 * Switches a tree frame between its six drawing styles and rebuilds the drawing from new
 * coordinates. changeTreeType first runs a per-style setter that adjusts the frame's view name,
 * horizontal margin, scale visibility and, for tree types 3 and 4, scale factor and increment,
 * then asks the frame's gram object for coordinates in the requested style. The frame's auxiliary
 * list is shared state between the setters: the unrooted and polar setters park the current tree
 * list there and draw from the original list, while the four rectangular setters put the parked
 * list back as the tree list.
 */
package com.calvetro.phylograph.internalf;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.TreeElement;

/**
 * Class for change tree type.
 */
public class TreeTypeChanger {

    /** Constructor. */
    public TreeTypeChanger() {

    }

    /** change the tree type to the given type.
     * @param internalF tree frame
     * @param type new type
     * @param maxLength maximum length of edges
     */
    public void changeTreeType(InternalF internalF, String type, double maxLength) {
        // Comparison ignores case, so a request for "Polar" while the view is stored as "polar"
        // does nothing at all, not even a redraw.
        String treeView = internalF.getTreeView();
        if (type.equalsIgnoreCase(treeView)) {
            return;
        }

        // Set the view type.
        if (type.equalsIgnoreCase("Phenogram")) {
            // A type matching none of these names skips every setter but still reaches the
            // coordinate pass with that name.
            setPhenogram(internalF);
        } else if (type.equalsIgnoreCase("Cladogram")) {
            setCladogram(internalF);
        } else if (type.equalsIgnoreCase("Slanted")) {
            setSlanted(internalF);
        } else if (type.equalsIgnoreCase("Phylogram")) {
            setPhylogram(internalF);
        } else if (type.equalsIgnoreCase("Unrooted")) {
            setUnrooted(internalF);
        } else if (type.equalsIgnoreCase("Polar")) {
            setPolar(internalF);
        }

        // Coordinates are computed from whichever list the setter left as the tree list, so the
        // setter must run first.
        TreeElement coords = internalF.getTreeGram().getCoords(internalF.getTreeList(), type, maxLength, internalF.negativeType);

        // The new coordinates are stored before the elements are created and before the panel and
        // moveElements receive the frame's tree list.
        internalF.setTreeList(coords);
        internalF.createElements();
        internalF.fitTreeToWindow();
        internalF.getPanelTree().setTreeView(type);
        internalF.getPanelTree().setTreeList(internalF.getTreeList());
        internalF.moveElements(internalF.getTreeList());
        internalF.updatePanel();
    }

    /** Set the cladogram type of tree.
     * @param internalF tree frame
     */
    private void setCladogram(InternalF internalF) {
        internalF.setTreeView("cladogram");
        internalF.setMarginX(20);

        if (internalF.isRooted()) {
            internalF.setRooted(false);
        }

        // A parked list exists only after an unrooted or polar view; here it becomes the tree list
        // again and the aux slot is emptied.
        if (internalF.getAuxList() != null) {
            internalF.getTreeList().clear();
            internalF.setTreeList(null);
            internalF.setTreeList(internalF.getAuxList());
            internalF.getAuxList().clear();
            internalF.setAuxList(null);
        }


        // Cladogram, slanted and phenogram hide the scale; phylogram, unrooted and polar show it.
        if (internalF.getScale() != null) {
            internalF.getScale().setVisible(false);
        }

        // For tree types 3 and 4 the horizontal scale is reset to factor 1 with step 0.5, undoing
        // the larger phylogram values.
        if ((internalF.getTreeType() == 3) || (internalF.getTreeType() == 4)) {
            internalF.setScaleFactorX(1);
            internalF.setScaleInc(0.5);
        }
    }

    /** Set the slanted type of tree.
     * @param internalF tree frame
     */
    private void setSlanted(InternalF internalF) {
        internalF.setTreeView("slanted");
        internalF.setMarginX(20);

        if (internalF.isRooted()) {
            internalF.setRooted(false);
        }

        if (internalF.getAuxList() != null) {
            internalF.getTreeList().clear();
            internalF.setTreeList(null);
            internalF.setTreeList(internalF.getAuxList());
            internalF.getAuxList().clear();
            internalF.setAuxList(null);
        }


        if (internalF.getScale() != null) {
            internalF.getScale().setVisible(false);
        }

        if ((internalF.getTreeType() == 3) || (internalF.getTreeType() == 4)) {
            internalF.setScaleFactorX(1);
            internalF.setScaleInc(0.5);
        }

    }

    /** Set the phenogram type of tree.
     * @param internalF tree frame
     */
    private void setPhenogram(InternalF internalF) {
        internalF.setTreeView("phenogram");
        internalF.setMarginX(20);
        if (internalF.isRooted()) {
            internalF.setRooted(false);
        }

        if (internalF.getAuxList() != null) {
            internalF.getTreeList().clear();
            internalF.setTreeList(null);
            internalF.setTreeList(internalF.getAuxList());
            internalF.getAuxList().clear();
            internalF.setAuxList(null);
        }


        // Unlike cladogram and slanted, the phenogram setter leaves scale factor and increment as
        // they were.
        if (internalF.getScale() != null) {
            internalF.getScale().setVisible(false);
        }
    }

    /** Set the phylogram type of tree.
     * @param internalF tree frame
     */
    private void setPhylogram(InternalF internalF) {
        internalF.setTreeView("phylogram");
        internalF.setMarginX(20);
        if (internalF.isRooted()) {
            internalF.setRooted(false);
        }

        if (internalF.getAuxList() != null) {
            internalF.getTreeList().clear();
            internalF.setTreeList(null);
            internalF.setTreeList(internalF.getAuxList());
            internalF.getAuxList().clear();
            internalF.setAuxList(null);
        }

        if (internalF.getScale() != null) {
            internalF.getScale().setVisible(true);
        }

        // For tree types 3 and 4 the factor becomes 500 * 2 = 1000 with step 500, so lengths are
        // stretched far wider than the 1 used by cladogram.
        if ((internalF.getTreeType() == 3) || (internalF.getTreeType() == 4)) {
            internalF.setScaleFactorX(500 * 2);
            internalF.setScaleInc(500);

        }

    }

    /** Set the unrooted type of tree.
     * @param internalF tree frame
     */
    private void setUnrooted(InternalF internalF) {
        internalF.setTreeView("unrooted");
        // Unrooted and polar use a margin of 80 instead of 20.
        internalF.setMarginX(80);
        if (internalF.isRooted()) {
            internalF.setRooted(false);
        }

        // Any earlier parked list is dropped before the current tree list is parked, so at most
        // one list is held in the aux slot.
        if (internalF.getAuxList() != null) {
            internalF.getAuxList().clear();
            internalF.setAuxList(null);
        }
        // The current list is kept so a later rectangular view can restore it, while this view
        // draws from the original tree list.
        internalF.setAuxList(internalF.getTreeList());
        internalF.setTreeList(internalF.getOriginalTreeList());

        if (internalF.getScale() != null) {
            internalF.getScale().setVisible(true);
        }
    }

    /** Set the polar type of tree.
     * @param internalF tree frame
     */
    private void setPolar(InternalF internalF) {
        internalF.setTreeView("polar");
        internalF.setMarginX(80);
        if (internalF.isRooted()) {
            internalF.setRooted(false);
        }

        if (internalF.getAuxList() != null) {
            internalF.getAuxList().clear();
            internalF.setAuxList(null);
        }
        // Same parking as in the unrooted setter: the current list is kept for a later rectangular
        // view and drawing uses the original tree list.
        internalF.setAuxList(internalF.getTreeList());
        internalF.setTreeList(internalF.getOriginalTreeList());
        if (internalF.getScale() != null) {
            internalF.getScale().setVisible(true);
        }
    }



}
