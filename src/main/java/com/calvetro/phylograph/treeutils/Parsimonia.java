package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class sets the bootstrap value of every node of a tree to the node's
 * branch length.
 * 
 */

public class Parsimonia {

  public TreeElement makeParsimonia(TreeElement treeList) {
    makeParsimonia2(treeList);
    return treeList;
  }

  private void makeParsimonia2(TreeElement parent) {
    // Only nodes, the root included, copy their length. OTU bootstraps stay as they are.
    if (parent.isNode()) {
      parent.setBootstrap(parent.getLength());
    }
    for (int i = 0; i < parent.size(); i++) {
      makeParsimonia2( (TreeElement) parent.get(i));
    }
  }
}
