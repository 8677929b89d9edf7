/*
 * Collects the length of every non-node element of a (sub) tree as a string in a recursive walk,
 * then reports whether any of them differs from the first.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.ArrayList;

/**
 * This class determines whether not all OTU lengths in a (sub) tree are equal or
 * not.
 * 
 */

public class DifferentOtuLength {

  private ArrayList<String> listOtuLength = new ArrayList<String> ();

  public boolean hasDifferentOtuLength(TreeElement treeList) {
    boolean differentOtuLength = false;

    listOtuLength = new ArrayList<String> ();
    hasDifferentOtuLength2(treeList);
    for (int i = 0; i < listOtuLength.size(); i++) {
      // Lengths are compared as String.valueOf text; with no OTU found the list is empty and the
      // result stays false.
      if (! (listOtuLength.get(i).equals(listOtuLength.get(0)))) {
        differentOtuLength = true;
        break;
      }
    }

    return differentOtuLength;
  }
  private void hasDifferentOtuLength2(TreeElement parent) {
    if (!parent.isNode()) {
      listOtuLength.add(String.valueOf(parent.getLength()));
    }

    for (int i = 0; i < parent.size(); i++) {
      hasDifferentOtuLength2( (TreeElement) parent.get(i));
    }

  }
}
