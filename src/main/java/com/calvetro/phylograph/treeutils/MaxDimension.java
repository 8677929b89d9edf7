package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.utils.ImageDim;

/**
 * Determines the size of the largest needed part on the screen so that the whole
 * tree (or cladogram) can be shown.
 * 
 */

public class MaxDimension {
  /**
   * The same ImageDim is reset and returned on every call, so a later call changes what an earlier
   * caller holds.
   */
  private ImageDim imageDim = new ImageDim();

  public ImageDim getMaxDimension(TreeElement treeList) {
    imageDim.setSize(0., 0.);
    getMaxDimension2(treeList);
    return imageDim;
  }

  private void getMaxDimension2(TreeElement parent) {
    double x = parent.getX();
    double y = parent.getY();
    if (imageDim.getWidth() > x) {
      x = imageDim.getWidth();
    }
    if (imageDim.getHeight() > y) {
      y = imageDim.getHeight();
    }
    imageDim.setSize(x, y);
    for (int i = 0; i < parent.size(); i++) {
      // Invisible children and everything below them are skipped. The starting element is always
      // measured.
      if ( ( (TreeElement) parent.get(i)).isVisible()) {
        getMaxDimension2( (TreeElement) parent.get(i));
      }
    }
  }
}
