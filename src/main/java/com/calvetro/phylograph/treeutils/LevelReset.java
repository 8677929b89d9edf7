package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

/**
 * This class corrects the hierarchy level of the tree.
 * 
 */

public class LevelReset {
  public void resetLevel(TreeElement parent, int level) {
    parent.setLevel(level);
    // Raised after the parent is set, so each child gets its parent's level plus one.
    level++;
    Iterator<?> iter =  parent.iterator();
    while (iter.hasNext()) {
      resetLevel( (TreeElement) iter.next(), level);
    }
  }
}
