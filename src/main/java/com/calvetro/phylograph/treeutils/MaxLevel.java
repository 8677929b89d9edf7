/*
 * Returns the largest stored level of any element in the tree by a recursive walk; levels are
 * read, not recomputed, so they must already be set.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Determines the largest hierarchy level.
 * 
 */

public class MaxLevel {
  private int maxLevel = 0;

  public int getMaxLevel(TreeElement treeList) {
    maxLevel = 0;
    getMaxLevel2(treeList);
    return maxLevel;
  }

  private void getMaxLevel2(TreeElement parent) {
    if (parent.getLevel() > maxLevel) {
      maxLevel = parent.getLevel();
    }
    for (int i = 0; i < parent.size(); i++) {
      getMaxLevel2( (TreeElement) parent.get(i));
    }
  }
}
