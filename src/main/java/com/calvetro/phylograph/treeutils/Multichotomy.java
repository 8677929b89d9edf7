package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class determines whether a (sub) tree has a multichotomy.
 * 
 */

public class Multichotomy {

  public boolean isMultichotomy(TreeElement treeList) {

    // Only this element's own child count is checked, not deeper nodes.
    if (treeList.size() > 2) {
      return true;
    }
    return false;
    }

}
