/*
 * Renumbers inner nodes in preorder starting at 0, sets each node's depth with the root at 0, and
 * rewrites every child's father link. Leaves keep their existing ids.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

public class TreeReseter {
    private int countOtu;
    private int countNode;

    public TreeReseter() {
        countOtu = 0;
        countNode = 0;
    }

    public TreeElement reset(TreeElement treeList) {
        // The counters are cleared on each call, so repeated resets always number from 0.
        countOtu = 0;
        countNode = 0;

        reset2(treeList, 0);
        return treeList;
    }

    private void reset2(TreeElement parent, int level) {

        if (parent.isNode()) {
            parent.setId(countNode++);
        }

        parent.setLevel(level);

        level++;
        for (int i = 0; i < parent.size(); i++) {
            ((TreeElement) parent.get(i)).setFather(parent);
            reset2((TreeElement) parent.get(i), level);
        }
    }
}
