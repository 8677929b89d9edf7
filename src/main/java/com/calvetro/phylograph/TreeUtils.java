/*
 * Gives the program one entry point for tree operations. Each method creates a fresh helper from
 * the treeutils package and passes its arguments straight through, so nothing is kept between
 * calls. Methods that return a TreeElement hand back exactly what the helper returns, and most
 * take the tree list as their first argument. fitTreeToWindow works on a window instead of a tree
 * list. setDescendantCount is the only method with logic of its own: it recurses over the tree
 * itself rather than leaving the walk to its helper.
 */
package com.calvetro.phylograph;

import com.calvetro.phylograph.treeutils.AccumulativeLength;
import com.calvetro.phylograph.treeutils.DescendantCounter;
import com.calvetro.phylograph.treeutils.DifferentOtuLength;
import com.calvetro.phylograph.treeutils.FatherReset;
import com.calvetro.phylograph.treeutils.FitTree;
import com.calvetro.phylograph.treeutils.IdReset;
import com.calvetro.phylograph.treeutils.LevelReset;
import com.calvetro.phylograph.treeutils.LineColor;
import com.calvetro.phylograph.treeutils.MaxBootstrap;
import com.calvetro.phylograph.treeutils.MaxDimension;
import com.calvetro.phylograph.treeutils.MaxLength;
import com.calvetro.phylograph.treeutils.NegativeLengths;
import com.calvetro.phylograph.treeutils.NodeCounter;
import com.calvetro.phylograph.treeutils.NodeRoot;
import com.calvetro.phylograph.treeutils.NodeRotation;
import com.calvetro.phylograph.treeutils.NodeVisibility;
import com.calvetro.phylograph.treeutils.OtuAttribute;
import com.calvetro.phylograph.treeutils.OtuCounter;
import com.calvetro.phylograph.treeutils.Subtree;
import com.calvetro.phylograph.treeutils.TreeCopier;
import com.calvetro.phylograph.treeutils.TreeInverter;
import com.calvetro.phylograph.treeutils.TreeOrder;
import com.calvetro.phylograph.treeutils.TreePrinter;
import com.calvetro.phylograph.utils.ImageDim;

import java.awt.Color;

/**
 * Operations on a tree; each one is handed on to its class in the
 * treeutils package.
 */
public class TreeUtils {

    public TreeElement changeOtuAttribute(TreeElement treeList, int id, String attribute, String value) {
        return new OtuAttribute().changeOtuAttribute(treeList, id, attribute, value);
    }

    public TreeElement changeVisibilityNode(TreeElement treeList, int id) {
        return new NodeVisibility().changeVisibility(treeList, id);
    }

    public TreeElement copyTree(TreeElement treeList) {
        return new TreeCopier().copy(treeList);
    }

    /**
     * Unlike the other methods, this one takes the window, so FitTree reads whatever it needs from
     * InternalF.
     */
    public void fitTreeToWindow(InternalF intf) {
        new FitTree().fitTreeToWindow(intf);
    }

    public double getMaxBootstrap(TreeElement treeList) {
        return new MaxBootstrap().getMaxBootstrap(treeList);
    }

    public ImageDim getMaxDimension(TreeElement treeList) {
        return new MaxDimension().getMaxDimension(treeList);
    }

    public double getMaxLength(TreeElement treeList) {
        return new MaxLength().getMaxLength(treeList);
    }

    public int getNumNode(TreeElement treeList) {
        return new NodeCounter().getNodeCount(treeList);
    }

    public int getNumOtu(TreeElement treeList) {
        return new OtuCounter().getOtuCount(treeList);
    }

    public TreeElement getSubtree(TreeElement treeList, int nodeId) {
        return new Subtree().getSubtree(treeList, nodeId);
    }

    public boolean hasDifferentOtuLength(TreeElement treeList) {
        return new DifferentOtuLength().hasDifferentOtuLength(treeList);
    }

    public boolean hasNegataiveLength(TreeElement treeList) {
        return new NegativeLengths().hasNegativeLengths(treeList);
    }

    /**
     * maxWidth and scaleFactorX reach TreeInverter unchanged, and the caller gets back the tree
     * the inverter returns.
     */
    public TreeElement invert(TreeElement treeList, int maxWidth, double scaleFactorX) {
        return new TreeInverter().invert(treeList, maxWidth, scaleFactorX);
    }

    public void orderTree(TreeElement treeList) {
        new TreeOrder().orderTree(treeList);
    }

    public void resetFather(TreeElement treeList, TreeElement father) {
        new FatherReset().resetFather(treeList, father);
    }

    public void resetId(TreeElement treeList) {
        new IdReset().resetId(treeList);
    }

    public void resetLevel(TreeElement treeList, int level) {
        new LevelReset().resetLevel(treeList, level);
    }

    /**
     * id2 is a long, while the other methods take int ids.
     */
    public TreeElement rootOutgroup(TreeElement treeList, long id2, boolean node) {
        return new NodeRoot().rootOutgroup(treeList, id2, node);
    }

    public TreeElement rotateNode(TreeElement treeList, int id) {
        return new NodeRotation().rotateNode(treeList, id);
    }

    /**
     * Walks the subtree in pre-order and stores on each element the count that DescendantCounter
     * computes for it, so every element below parent gets its own value, not just the root. Each
     * child is read with get(i) and cast, so every child must be a TreeElement or a
     * ClassCastException stops the walk part way.
     */
    public void setDescendantCount(TreeElement parent) {
        // The element's own count is set before any child is visited, so the counter sees the
        // children as they were before this walk.
        parent.setDescendantCount(new DescendantCounter().getDescendantCount(parent));
        // A leaf has size() zero, so the loop does not run and the recursion ends there.
        for (int i = 0; i < parent.size(); i++) {
            setDescendantCount((TreeElement) parent.get(i));
        }
    }

    public TreeElement setLineColor(TreeElement treeList, int id, Color newColor) {
        return new LineColor().setLineColor(treeList, id, newColor);
    }

    public void setTotalLength(TreeElement treeList) {
        new AccumulativeLength().setTotalLength(treeList);
    }

    public void showTree(TreeElement treeList, String tab) {
        new TreePrinter().printTree(treeList, tab);
    }
}
