package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

/**
 * Determines the screen coordinate of the top part within a tree.
 * 
 */

public class MinY {
  public double minY;

  public double getMinY(TreeElement treeList) {
    // Starts at 999999, which is returned when every Y is at least that. Hidden elements count
    // too.
    minY = 999999.;
    getMinY2(treeList);
    return minY;
  }

  private void getMinY2(TreeElement parent) {
    if (parent.getY() < minY) {
      minY = parent.getY();
    }

    Iterator<?> iter = parent.iterator();
    while (iter.hasNext()) {
      getMinY2( (TreeElement) iter.next());
    }
  }

}
