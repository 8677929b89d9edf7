package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class calculates the total number of OTUs below (and including) a given
 * node.
 * 
 */

public class DescendantCounter {
  private int descendantCount = 0;

  public int getDescendantCount(TreeElement parent) {
    // Reset on each call, since the count lives in a field shared by the recursive calls.
    descendantCount = 0;
    getDescendantCount2(parent);
    return descendantCount;
  }

  private void getDescendantCount2(TreeElement parent) {
    // Only non-node elements are counted, so a single OTU passed in gives 1.
    if (!parent.isNode()) {
      descendantCount++;
    }
    for (int i = 0; i < parent.size(); i++) {
      getDescendantCount2( (TreeElement) parent.get(i));
    }
  }

}
