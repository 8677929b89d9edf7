package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

/**
 * This class corrects the father relationships of the nodes.
 * 
 */

public class FatherReset {
  /**
   * Each child gets as father the element whose list holds it, working down from the given
   * element.
   */
  public void resetFather(TreeElement parent, TreeElement father) {
    parent.setFather(father);
    Iterator<?> iter = parent.iterator();
    while (iter.hasNext()) {
      resetFather( (TreeElement) iter.next(), parent);
    }
  }
}
