/*
 * Walks the tree recursively and keeps the largest bootstrap value found on any node; OTUs are
 * ignored.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class can give the largest nodal bootstrap value within a tree.
 * 
 */

public class MaxBootstrap {
  private double maxBootstrap = 0.;

  public double getMaxBootstrap(TreeElement treeList) {
    // Reset before each walk; since it starts at 0, a tree whose node bootstraps are all zero or
    // negative yields 0.
    maxBootstrap = 0.;
    getMaxBootstrap2(treeList);
    return maxBootstrap;
  }

  private void getMaxBootstrap2(TreeElement parent) {
    if (parent.isNode()) {
      double boot = parent.getBootstrap();
      if (boot > maxBootstrap) {
        maxBootstrap = boot;
      }
    }
    for (int i = 0; i < parent.size(); i++) {
      getMaxBootstrap2( (TreeElement) parent.get(i));
    }
  }

}
