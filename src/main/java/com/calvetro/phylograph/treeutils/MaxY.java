package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

/**
 * Determines the screen coordinate of the bottom part within a tree.
 * 
 */

public class MaxY {
  private double maxY = 0.0; 

  public double getMaxY(TreeElement treeList) {
    // Starts at zero, so negative coordinates never count. Hidden elements are included.
    maxY = 0.0;
    getMaxY2(treeList);
    return maxY;
  }

  private void getMaxY2(TreeElement parent) {
    if (parent.getY() > maxY) {
      maxY = parent.getY();
    }

    Iterator<?> iter =  parent.iterator();
    while (iter.hasNext()) {
      getMaxY2( (TreeElement) iter.next());
    }
  }

}
