/*
 * Finds the node with the given id and sets the line color of that node and of every element below
 * it; the tree passed in is changed and returned.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.awt.Color;

/**
 * This class can set the color of a branch in the tree.
 * 
 */

public class LineColor {

  public TreeElement setLineColor(TreeElement treeList, int id, Color newColor) {
    setLineColor2(treeList, id, newColor);
    return treeList;
  }

  private void setLineColor2(TreeElement parent, int id, Color newColor) {
    if (parent.isNode() && parent.getId() == id) {
      setLineColor3(parent, newColor);
      // Searching stops below the match because setLineColor3 already colors that whole subtree.
      return;
    }
    for (int i = 0; i < parent.size(); i++) {
      setLineColor2( (TreeElement) parent.get(i), id, newColor);
    }
  }

  private void setLineColor3(TreeElement parent, Color newColor) {
    parent.setColorLine(newColor);
    for (int i = 0; i < parent.size(); i++) {
      setLineColor3( (TreeElement) parent.get(i), newColor);
    }
  }
}
