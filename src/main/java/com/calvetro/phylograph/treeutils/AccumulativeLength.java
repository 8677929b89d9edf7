package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class calculates the total length of a tree up to some node.
 * 
 */

public class AccumulativeLength {

  public void setTotalLength(TreeElement parent) {
    double parentTotalLength = 0.;

    // Any failure reading the father's total, as for a root without a father, makes the total
    // start from zero.
    try {
      parentTotalLength = parent.getFather().getTotalLength();
    } catch (Exception ex) {
      parentTotalLength = 0.;
    }

    parent.setTotalLength(parent.getLength() + parentTotalLength);
    // Children run after this total is set, because each one reads it from its father.
    for (int i = 0; i < parent.size(); i++) {
      setTotalLength( (TreeElement) parent.get(i));
    }
  }
}
