/*
 * Returns the largest length of any element in the tree, the passed element included, found by a
 * recursive walk over all children.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

/**
 * Determines the length of the largest branch within a tree.
 * 
 */

public class MaxLength {

  private double maxLength = 0.0;

  public double getMaxLength(TreeElement parent) {
    // Starting at 0 means a tree with only negative lengths returns 0.
    maxLength = 0.0;
    getMaxLength2(parent);

    return maxLength;
  }

  private void getMaxLength2(TreeElement parent) {
    double len = parent.getLength();
    if (len > maxLength) {
      maxLength = len;
    }
    Iterator<?> iter = parent.iterator();
    while (iter.hasNext()) {
      getMaxLength2( (TreeElement) iter.next());
    }
  }

}
