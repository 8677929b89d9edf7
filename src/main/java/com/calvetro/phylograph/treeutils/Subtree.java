/*
 * Finds the node with the given id and returns a detached copy: the node's fields are copied one
 * by one, its children through TreeCopier, and the copy gets a null father and goes through
 * TreeReseter.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Returns a copy of the subtree rooted at the selected node as a new tree; the
 * rest of the tree is not included.
 * 
 */

public class Subtree {
  TreeCopier treeCopier = new TreeCopier();
  TreeReseter treeReseter = new TreeReseter();

  /**
   *
   * @param treeList TreeElement
   * @param nodeId int
   * @return TreeElement
   */
  public TreeElement getSubtree(TreeElement treeList, int nodeId) {
    return getSubtree2(treeList, nodeId);
  }

  private TreeElement getSubtree2(TreeElement parent, int nodeId) {

    TreeElement subtree = null;

    // Only nodes match, so an OTU with the same id is never chosen; with no match the result is
    // null.
    if (parent.isNode() && parent.getId() == nodeId) {
      subtree = getSubtree3(parent);
      subtree.setFather(null);
      subtree = treeReseter.reset(subtree);
      return subtree;
    }
    for (int i = 0; i < parent.size(); i++) {

      TreeElement temp = getSubtree2( (TreeElement) parent.get(i), nodeId);

      // The loop continues after a hit, so if several nodes matched the id, the last one found in
      // child order wins.
      if (temp != null) {
        subtree = temp;
      }
    }
    return subtree;
  }

  /**
   * The father copied here is cleared by the caller once the copy is built.
   */
  private TreeElement getSubtree3(TreeElement parent) {
    TreeElement res = new TreeElement(parent.isNode(), parent.getId(),
                             parent.getLevel(), parent.getLength(),
                             parent.getBootstrap(), parent.getFather());
    res.setX(parent.getX());
    res.setY(parent.getY());
    res.setYChildLow(parent.getYChildLow());
    res.setYChildHigh(parent.getYChildHigh());
    res.setVisible(parent.isVisible());
    res.setText(parent.getText());
    res.setLink(parent.getLink());
    res.setCluster(parent.getCluster());
    res.setFont(parent.getFont());
    res.setColorText(parent.getColorText());
    res.setBorder(parent.getBorder());
    res.setColorBorder(parent.getColorBorder());

    for (int i = 0; i < parent.size(); i++) {
      res.add(treeCopier.copyTree2( (TreeElement) parent.get(i)));
    }

    return res;
  }

}
