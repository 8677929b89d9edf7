package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Changes the visibility (true or false) so that the branches below a node are
 * shown or not.
 * 
 */

public class NodeVisibility {

  public TreeElement changeVisibility(TreeElement treeList, int id) {
    changeVisibility2(treeList, id);
    return treeList;
  }

  private void changeVisibility2(TreeElement parent, int id) {
    // Flips the matching node's own flag only. Its children keep their flags, and the search does
    // not go below a match.
    if (parent.isNode() && parent.getId() == id) {
      if (parent.isVisible()) {
        parent.setVisible(false);
      }
      else {
        parent.setVisible(true);
      }
      return;
    }
    for (int i = 0; i < parent.size(); i++) {
      changeVisibility2( (TreeElement) parent.get(i), id);
    }
  }

}
