/*
 * Finds the node with the given id and reverses the order of its children, then of every element
 * below it, so the subtree appears mirrored; the tree is changed in place.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Changes the order of the branches within the tree so that the highest child
 * becomes the lowest.
 * 
 */

public class NodeRotation {

  public TreeElement rotateNode(TreeElement treeList, int id) {
    rotateNode2(treeList, id);
    return treeList;
  }

  private void rotateNode2(TreeElement parent, int id) {
    if (parent.isNode() && parent.getId() == id) {
      rotateNode3(parent);
    }
    for (int i = 0; i < parent.size(); i++) {
      rotateNode2( (TreeElement) parent.get(i), id);
    }
  }

  private void rotateNode3(TreeElement parent) {
    TreeElement tmp;
    // Swaps from both ends toward the middle; 3 children give ceil(1.5) = 2 passes, the second
    // swapping the middle child with itself.
    int childNum = (int) Math.ceil(parent.size() / 2.);

    for (int i = 0; i < childNum; i++) {
      tmp = (TreeElement) parent.get(i);
      parent.set(i, parent.get(parent.size() - (i + 1)));
      parent.set(parent.size() - (i + 1), tmp);
    }

    for (int i = 0; i < parent.size(); i++) {
      rotateNode3( (TreeElement) parent.get(i));
    }
  }
}
