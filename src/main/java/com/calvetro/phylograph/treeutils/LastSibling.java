package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * This class returns the last child of the father of an element that is not
 * the element itself.
 * 
 */

public class LastSibling {
  public TreeElement getSibling(TreeElement parent) {
    TreeElement sibling = null;
    TreeElement father = parent.getFather();

    // Children are matched by ID and node flag, not by reference. The last non-matching child
    // wins, or null if none.
    for (int i = 0; i < father.size(); i++) {
      if ( ( (TreeElement) father.get(i)).getId() == parent.getId() &&
          ( (TreeElement) father.get(i)).isNode() == parent.isNode()) {
      }
      else {
        sibling = (TreeElement) father.get(i);
      }
    }

    return sibling;
  }

}
