package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class sets the length of every element of a tree to the same given
 * value.
 * 
 */

public class LengthNoDistance {
  /**
   * The given element also gets the length. The tree is changed in place and returned.
   */
  public TreeElement setLength(TreeElement treeList, double length) {
    setLength2(treeList, length);
    return treeList;
  }

  private void setLength2(TreeElement parent, double length) {
    parent.setLength(length);

    for (int i = 0; i < parent.size(); i++) {
      setLength2( (TreeElement) parent.get(i), length);
    }
  }

}
