package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class counts the elements below (and including) a given element that
 * are not nodes.
 * 
 */

public class NodeCounter {
  private int nodeCount = 0;

  public int getNodeCount(TreeElement treeList) {
    nodeCount = 0;
    countNodeRec(treeList);
    return nodeCount;
  }

  private void countNodeRec(TreeElement parent) {
    // Counts elements that are not nodes, the same result as OtuCounter.
    if (!parent.isNode()) {
      nodeCount++;
    }
    for (int i = 0; i < parent.size(); i++) {
      countNodeRec( (TreeElement) parent.get(i));
    }
  }

}
