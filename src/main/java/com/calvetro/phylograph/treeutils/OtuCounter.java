/*
 * Counts the OTUs, the elements that are not nodes, in the given tree and below it with a
 * recursive walk; the counter is reset on each call.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Calculates the number of OTUs in a tree.
 * 
 */

public class OtuCounter {
  private int countOtu = 0;

  public int getOtuCount(TreeElement treeList) {
    countOtu = 0;
    countOtuRec(treeList);
    return countOtu;
  }

  private void countOtuRec(TreeElement parent) {
    if (!parent.isNode()) {
      countOtu++;
    }
    for (int i = 0; i < parent.size(); i++) {
      countOtuRec( (TreeElement) parent.get(i));
    }
  }

}
