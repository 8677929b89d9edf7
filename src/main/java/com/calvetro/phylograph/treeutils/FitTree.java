/*
 * Computes new X and Y scale factors so the tree's dimensions plus a 10% margin fit inside the
 * window size less 100 on each axis, then asks the frame to apply them through moveScale.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.utils.ImageDim;

/**
 * This class fits the tree to the window.
 * 
 */

public class FitTree {

  public void fitTreeToWindow(InternalF intf) {
    ImageDim myTreeDim = intf.getTreeDim();
    double myWindowWidth = 0., myWindowHeight = 0.;
    double minWindowSize;
    myWindowWidth = intf.getWidth() - 100;
    myWindowHeight = intf.getHeight() - 100;

    // Unrooted and polar views use the smaller window side for both axes so scaling stays equal;
    // an 800 by 600 window gives 700 and 500, so both become 500.
    if (intf.getTreeView().equalsIgnoreCase("unrooted")
        || intf.getTreeView().equalsIgnoreCase("polar")) {
      minWindowSize = myWindowWidth;
      if (minWindowSize > myWindowHeight) {
        minWindowSize = myWindowHeight;
      }

      myWindowWidth = minWindowSize;
      myWindowHeight = minWindowSize;
    }

    double myTreeWidth = (myTreeDim.getWidth() + myTreeDim.getWidth() * 0.1);
    double myNewFactorW = myWindowWidth / myTreeWidth;
    double myTreeHeight = (myTreeDim.getHeight() + myTreeDim.getHeight() * 0.1);
    double myNewFactorH = myWindowHeight / myTreeHeight;

    intf.setScaleFactorX(myNewFactorW);
    intf.setScaleFactorY(myNewFactorH);
    intf.moveScale();
  }

}
