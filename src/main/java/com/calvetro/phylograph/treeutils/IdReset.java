package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

/**
 * This class renumbers the IDs of the nodes and the OTUs in a tree.
 * 
 */

public class IdReset {
  private int countOtu = 0;
  private int countNode = 0;

  public void resetId(TreeElement treeList) {
    countOtu = 0;
    countNode = 0;
    resetId2(treeList);
  }

  /**
   * Nodes and OTUs use separate counters from 0 in preorder, so a node and an OTU can share an ID.
   */
  private void resetId2(TreeElement parent) {
    if (parent.isNode()) {
      parent.setId(countNode++);
    }
    else {
      parent.setId(countOtu++);
    }

    Iterator<?> iter = parent.iterator();
    while (iter.hasNext()) {
      resetId2( (TreeElement) iter.next());
    }
  }

}
