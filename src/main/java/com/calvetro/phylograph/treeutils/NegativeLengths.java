/*
 * Reports whether any element of the tree, the passed one included, has a length below zero, using
 * a depth-first walk.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

/**
 * This class determines whether there are negative branch lengths in a tree or
 * not.
 * 
 */

public class NegativeLengths {
    private boolean negative=false;
    public boolean hasNegativeLengths(TreeElement tree) {
        negative=false;
        hasNegativeLengths_rec(tree);
        return negative;
    }

    private void hasNegativeLengths_rec(TreeElement parent) {
        // The shared flag makes every pending call return at once after the first negative length,
        // so the rest of the tree is not visited.
        if (negative) return;
        if (parent.getLength()<0.0) {
            negative=true;
            return;
        }
        Iterator<?> iter=parent.iterator();
        while (iter.hasNext()) {
            TreeElement child=(TreeElement)iter.next();
            hasNegativeLengths_rec(child);
        }
    }
}
