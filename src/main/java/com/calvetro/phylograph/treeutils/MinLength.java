/*
 * Returns the smallest length among the elements below the given one by a recursive walk over
 * children.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

/**
 * Determines the length of the shortest branch within a tree.
 * 
 */

public class MinLength {
  private double minLength = 100000000.0;

  public double getMinLength(TreeElement treeList) {
    minLength = 100000000.0;
    getMinLength2(treeList);
    return minLength;
  }

  private void getMinLength2(TreeElement parent) {

    // Only children are examined, so the root's own length is ignored; an element with no children
    // returns the 100000000.0 start value.
    Iterator<?> iter = parent.iterator();
    while (iter.hasNext()) {
      TreeElement child = (TreeElement) iter.next();
      double len = child.getLength();
      if (len < minLength) {
        minLength = len;
      }

      getMinLength2(child);
    }
  }

}
