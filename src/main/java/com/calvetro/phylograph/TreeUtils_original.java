/*
 * Provides recursive operations over a tree of TreeElement objects, where an element is either an
 * internal node (isNode true) or a leaf OTU. Most public methods find a target by id and kind,
 * change it or its subtree in place, and return the root they were given. Others read or set
 * per-element values such as length, bootstrap, level, father, descendant count and coordinates.
 * Summaries are accumulated in instance fields that each public method clears before its walk, so
 * one instance must not run two traversals at once. Restructuring calls such as rootOutgroup,
 * getSubtree or copyTree should be followed by reset, or they call it themselves, so that fathers,
 * levels and node ids are consistent again.
 */
package com.calvetro.phylograph;

import com.calvetro.phylograph.utils.ImageDim;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeUtils_original {

  /**
   * Scratch accumulators for the min/max walks; each public getter sets its start value before
   * recursing.
   */
  private double minLength = 0;
  private double maxLength = 0;
  private double minBootstrap = 0;
  private double maxBootstrap = 0;

  private int maxLevel = 0;
  private int countOtu = 0;
  private int countNode = 0;
  /**
   * Leaf counter used by getDescendantCount; setDescendantCount calls that getter once per
   * element, so its value is consumed before the next walk resets it.
   */
  private int descendantCount = 0;

  /**
   * New root built by rootOutgroup; it holds the outgroup plus nodoB, which collects the rest of
   * the tree.
   */
  private TreeElement nodoRaiz;
  private TreeElement nodoB;

  /**
   * One shared dimension object that getMaxDimension clears and returns, so the result returned by
   * one call changes on the next call.
   */
  private ImageDim imageDim = new ImageDim();
  private ArrayList<String> listOtuLength = new ArrayList<String>();

  private double minY;
  private double maxY;
  
  public TreeElement changeOtuAttribute(TreeElement myTreeList, int OtuId, String at, String val) {

    changeOtuAttribute2(myTreeList, OtuId, at, val);

    return myTreeList;
  }

  private void changeOtuAttribute2(TreeElement myTreeList, int OtuId, String at, String val) {
    
    // Only leaves match here, and the walk does not stop after a match, so every leaf with this id
    // is changed. Attribute names are compared ignoring case, and x or y values must parse as
    // doubles or parseDouble throws.
    if (!myTreeList.isNode() && myTreeList.getId() == OtuId) {
      if (at.equalsIgnoreCase("text")) {
        myTreeList.setText(val);
      } else if (at.equalsIgnoreCase("link")) {
        myTreeList.setLink(val);
      } else if (at.equalsIgnoreCase("cluster")) {
        myTreeList.setCluster(val);
      } else if (at.equalsIgnoreCase("color")) {
      } else if (at.equalsIgnoreCase("font")) {
      } else if (at.equalsIgnoreCase("x")) {
        myTreeList.setX(Double.parseDouble(val));
      } else if (at.equalsIgnoreCase("y")) {
        myTreeList.setY(Double.parseDouble(val));
      }
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      // Recursing through the public wrapper gives the same result, because the wrapper only
      // delegates and returns its argument.
      changeOtuAttribute((TreeElement) myTreeList.get(i), OtuId, at, val);
    }
  }

  public TreeElement setLineColor(TreeElement myTreeList, int lineNum, java.awt.Color newColor) {

    setLineColor2(myTreeList, lineNum, newColor);

    return myTreeList;
  }

  private void setLineColor2(TreeElement myTreeList, int lineNum, java.awt.Color newColor) {

    // Returns after the first matching internal node, because setLineColor3 has already coloured
    // that whole subtree.
    if (myTreeList.isNode() && myTreeList.getId() == lineNum) {
      setLineColor3(myTreeList, newColor);
      return;
    }
    for (int i = 0; i < myTreeList.size(); i++) {
      setLineColor2((TreeElement) myTreeList.get(i), lineNum, newColor);
    }
  }

  private void setLineColor3(TreeElement myTreeList, java.awt.Color newColor) {

    myTreeList.setColorLine(newColor);

    for (int i = 0; i < myTreeList.size(); i++) {
      setLineColor3((TreeElement) myTreeList.get(i), newColor);
    }
  }

  public TreeElement changeVisibilityNode(TreeElement myTreeList, int nodeId) {

    changeVisibilityNode2(myTreeList, nodeId);

    return myTreeList;
  }

  private void changeVisibilityNode2(TreeElement myTreeList, int nodeId) {

    // Flips the visibility flag of the first internal node with this id; getMaxDimension later
    // skips descending into hidden elements.
    if ((myTreeList.isNode()) && (myTreeList.getId() == nodeId)) {
      if (!myTreeList.isVisible()) {
        myTreeList.setVisible(true);
      } else {
        myTreeList.setVisible(false);
      }
      return;
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      changeVisibilityNode2((TreeElement) myTreeList.get(i), nodeId);
    }
  }

  public TreeElement rotateNode(TreeElement myTreeList, int nodeId) {

    rotateNode2(myTreeList, nodeId);

    return myTreeList;
  }

  private void rotateNode2(TreeElement myTreeList, int nodeId) {

    if ((myTreeList.isNode()) && (myTreeList.getId() == nodeId)) {
      rotateNode3(myTreeList);
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      rotateNode2((TreeElement) myTreeList.get(i), nodeId);
    }
  }

  /**
   * Mirrors the subtree: it reverses this element's children, then recurses so every level below
   * is reversed too.
   */
  private void rotateNode3(TreeElement myTreeList) {
    TreeElement tmp1;
    // For an odd count the middle index swaps with itself; with 3 children, tam is 2, i=0 swaps 0
    // and 2, and i=1 swaps 1 with 1.
    int tam = (int) Math.ceil(myTreeList.size() / 2.0);

    for (int i = 0; i < tam; i++) {
      tmp1 = (TreeElement) myTreeList.get(i);
      myTreeList.set(i, myTreeList.get(myTreeList.size() - (i + 1)));
      myTreeList.set(myTreeList.size() - (i + 1), tmp1);
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      rotateNode3((TreeElement) myTreeList.get(i));
    }
  }

  public TreeElement rootOutgroup(TreeElement myTreeList, int OtuId, boolean outGroup) {
    nodoRaiz = null;
    nodoB = null;
    // Both new elements are internal nodes with id 0; reset renumbers them afterwards. nodoB's
    // branch length is the shortest child length in the input tree.
    nodoRaiz = new TreeElement(true, 0, 0, 0.0, 0.0, null);
    nodoB = new TreeElement(true, 0, 0, getMinLength(myTreeList), 0.0, nodoRaiz);
    // The multichotomy flag is taken from the old root only, meaning it is true when the old root
    // has more than two children.
    rootOutgroup2(myTreeList, OtuId, outGroup, this.isMultichotomy(myTreeList));
    nodoRaiz = reset(nodoRaiz);

    return nodoRaiz;
  }

  private void rootOutgroup2(TreeElement myTreeList, int OtuId, boolean outGroup, boolean res) {

    // outGroup decides which kind is matched: true selects an internal node with this id, false
    // selects a leaf. The match needs a father, so the old root cannot be chosen.
    if ((myTreeList.isNode() == outGroup) && (myTreeList.getId() == OtuId)) {
      TreeElement padre = myTreeList.getFather();
      myTreeList.setFather(nodoRaiz);
      nodoRaiz.add(myTreeList);
      nodoRaiz.add(nodoB);
      // nodoB takes the matched element's siblings. For example, in R(A, P(B, C)) rooting on B
      // gives nodoRaiz(B, nodoB) with C added here.
      for (int i = 0; i < padre.size(); i++) {
        if (padre.get(i) != myTreeList) {
          nodoB.add(padre.get(i));
        }
      }
      if (padre.getFather() != null) {
        // The path from padre up to the old root is turned round and hung under nodoB. In the
        // example, getFathers(P) returns A, which gives (B, (C, A)).
        nodoB.add(getFathers(padre, padre.getBootstrap()));
      }
      if (res) {
        nodoB.setBootstrap(padre.getBootstrap());
      }
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      rootOutgroup2((TreeElement) myTreeList.get(i), OtuId, outGroup, res);
    }
  }

  // Builds the part of the tree above the given element, re-hung below it.
  private TreeElement getFathers(TreeElement myTreeList, double bootstrap) {
    // The element's father is set to the child it came from only for now; the reset call in
    // rootOutgroup sets the real fathers.
    TreeElement res = new TreeElement(true, 0, 0, myTreeList.getLength(), bootstrap, myTreeList);
    TreeElement father = myTreeList.getFather();

    // When the father is the old root, that root is dropped. With more than two children, its
    // other children are gathered into res. With exactly two, the other child is returned directly
    // and no extra node is created.
    if (father.getFather() == null) {
      if (father.size() > 2) {
        for (int i = 0; i < father.size(); i++) {
          if (father.get(i) != myTreeList) {
            res.add(father.get(i));
          }
        }
        return res;
      }

      for (int i = 0; i < father.size(); i++) {
        if (father.get(i) != myTreeList) {
          return (TreeElement) father.get(i);
        }
      }
    }

    // Reached for non-root fathers, and also when the old root has this element as its only child;
    // then res stays empty and is returned.
    for (int i = 0; i < father.size(); i++) {
      if (father.get(i) != myTreeList) {
        res.add(father.get(i));
      }
    }

    if (father.getFather() != null) {
      // Walks one level further up, using the father's own bootstrap for the next new node.
      res.add(getFathers(father, father.getBootstrap()));
    }

    return res;
  }

  public double getMaxLength(TreeElement myTreeList) {
    // The root's own length is counted, and the start value of 0 means the result is never
    // negative.
    maxLength = 0;

    getMaxLength2(myTreeList);
    return maxLength;
  }

  private void getMaxLength2(TreeElement myTreeList) {
    double len = myTreeList.getLength();

    if (len > maxLength) {
      maxLength = len;
    }

    for (Iterator<?> iter = myTreeList.iterator(); iter.hasNext();) {
      getMaxLength2((TreeElement) iter.next());
    }
  }

  public double getMinLength(TreeElement myTreeList) {
    // Starts from the sentinel 100000000. Only children are read, so the root's length is ignored,
    // and a tree with no children returns the sentinel.
    minLength = 100000000;

    getMinLength2(myTreeList);

    return minLength;
  }

  private void getMinLength2(TreeElement myTreeList) {
    TreeElement tt;
    double len;

    for (Iterator<?> iter = myTreeList.iterator(); iter.hasNext();) {
      tt = (TreeElement) iter.next();
      len = tt.getLength();

      if (len < minLength) {
        minLength = len;
      }
      getMinLength2(tt);
    }
  }

  /**
   * Prints one line per element in preorder. drop is the indent prefix, and one tab is added for
   * each level down.
   */
  public void showTree(TreeElement myTreeList, String drop) {
    double xPadre;

    System.out.print(drop);

    System.out.print("[ " + myTreeList.getText() + " ]");

    System.out.print(":");
    System.out.print(" id: " + myTreeList.getId());
    System.out.print(" | x: " + myTreeList.getX());
    System.out.print(" | y: " + myTreeList.getY());
    System.out.print(" | length: " + myTreeList.getLength());
    System.out.print(" | W: " + myTreeList.getW());
    System.out.print(" | T: " + myTreeList.getT());
    System.out.print(" | AR: " + myTreeList.getAngleRight());
    System.out.print(" | AL: " + myTreeList.getAngleLeft());

    drop = drop + "\t";
    // An element with no father makes getFather() return null, and the catch prints 0 instead.
    try {
      xPadre = myTreeList.getFather().getX();
      System.out.print(" | xP: " + xPadre);
    } catch (Exception ex) {
      System.out.print(" | xP: 0");
    }
    System.out.print(" | visible: " + myTreeList.isVisible());
    try {
      System.out.print(" | father: " + myTreeList.getFather().getId());
    } catch (Exception ex) {
      System.out.print(" | father: null");
    }

    System.out.print("\n");
    for (int i = 0; i < myTreeList.size(); i++) {
      showTree((TreeElement) myTreeList.get(i), drop);
    }
  }

  public int getNumOtu(TreeElement myTreeList) {

    calcNumElements(myTreeList);

    return countOtu;
  }

  public int getNumNode(TreeElement myTreeList) {

    calcNumElements(myTreeList);

    return countNode;
  }

  /**
   * Both counters are cleared and filled in one walk. getNumOtu and getNumNode each walk the whole
   * tree.
   */
  private void calcNumElements(TreeElement myTreeList) {
    countOtu = 0;
    countNode = 0;
    calcNumElements2(myTreeList);
  }

  private void calcNumElements2(TreeElement myTreeList) {
    if (myTreeList.isNode()) {
      countNode++;
    } else {
      countOtu++;
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      calcNumElements2((TreeElement) myTreeList.get(i));
    }
  }

  public TreeElement reset(TreeElement myTreeList) {
    countOtu = 0;
    countNode = 0;
    reset2(myTreeList, 0);

    return myTreeList;
  }

  /**
   * Gives internal nodes new ids in preorder starting at 0 and leaves OTU ids untouched. It also
   * sets levels starting at 0 and points every child's father at its current parent, which repairs
   * links left stale by copying or regrafting.
   */
  private void reset2(TreeElement myTreeList, int numLevel) {

    if (myTreeList.isNode()) {
      myTreeList.setId(countNode++);
    }

    myTreeList.setLevel(numLevel);

    numLevel++;

    for (int i = 0; i < myTreeList.size(); i++) {
      ((TreeElement) myTreeList.get(i)).setFather(myTreeList);
      reset2((TreeElement) myTreeList.get(i), numLevel);
    }

  }

  public TreeElement copyTree(TreeElement myTreeList) {
    TreeElement res = copyTree2(myTreeList);

    copyTree3(res);

    return res;
  }

  /**
   * Each copy starts with the source's father, which belongs to the old tree; copyTree3 then
   * points the children at their copied parents, while the root copy keeps the original's father.
   */
  private TreeElement copyTree2(TreeElement tre) {

    TreeElement res = new TreeElement(tre.isNode(), tre.getId(), tre.getLevel(),
            tre.getLength(), tre.getBootstrap(), tre.getFather());
    res.setX(tre.getX());
    res.setY(tre.getY());
    res.setYChildLow(tre.getYChildLow());
    res.setYChildHigh(tre.getYChildHigh());
    res.setVisible(tre.isVisible());
    res.setLength(tre.getLength());
    res.setLevel(tre.getLevel());
    res.setRoot(tre.isRoot());
    res.setText(tre.getText());
    res.setLink(tre.getLink());
    res.setCluster(tre.getCluster());
    res.setFont(tre.getFont());
    res.setColorLine(tre.getColorLine());
    res.setColorText(tre.getColorText());
    res.setBorder(tre.getBorder());
    res.setColorBorder(tre.getColorBorder());
    res.setW(tre.getW());
    res.setT(tre.getT());

    // Children are copied in their current order, so the copy has the same layout.
    for (Iterator<?> iter = tre.iterator(); iter.hasNext();) {
      res.add(copyTree2((TreeElement) iter.next()));
    }

    return res;
  }

  private void copyTree3(TreeElement myTreeList) {
    for (int i = 0; i < myTreeList.size(); i++) {
      ((TreeElement) myTreeList.get(i)).setFather(myTreeList);
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      copyTree3((TreeElement) myTreeList.get(i));
    }
  }

  public ImageDim getMaxDimension(TreeElement myTreeList) {

    imageDim.setSize(0, 0);

    getMaxDimension2(myTreeList);

    return imageDim;
  }

  /**
   * Widens the running bounds to the largest x and y seen. The root is always measured, but a
   * hidden child's whole subtree is skipped.
   */
  private void getMaxDimension2(TreeElement myTreeList) {
    double x = myTreeList.getX();
    double y = myTreeList.getY();

    if (imageDim.getWidth() > x) {
      x = imageDim.getWidth();
    }

    if (imageDim.getHeight() > y) {
      y = imageDim.getHeight();
    }

    imageDim.setSize(x, y);

    for (int i = 0; i < myTreeList.size(); i++) {
      if (((TreeElement) myTreeList.get(i)).isVisible()) {
        getMaxDimension2((TreeElement) myTreeList.get(i));
      }
    }
  }

  public TreeElement invert(TreeElement myTreeList, int xRef, double scaleFactorX) {

    invert2(myTreeList, xRef, scaleFactorX);
    return myTreeList;
  }

  private void invert2(TreeElement myTreeList, int xRef, double scaleFactorX) {
    // Mirrors x about xRef scaled by the factor: with xRef 800 and factor 2, x 100 becomes 400 -
    // 100 = 300. Applying it twice with the same arguments gives back the first x.
    myTreeList.setX((xRef / scaleFactorX - myTreeList.getX()));
    for (int i = 0; i < myTreeList.size(); i++) {
      invert2((TreeElement) myTreeList.get(i), xRef, scaleFactorX);
    }
  }

  /**
   * Looks only at the given element's direct children, not at the rest of the tree.
   */
  public boolean isMultichotomy(TreeElement myTreeList) {
    if (myTreeList.size() > 2) {
      return true;
    } else {
      return false;
    }
  }

  public double getMaxBootstrap(TreeElement myTreeList) {
    // Only internal nodes are read. Starting at 0 means a tree whose bootstraps are all negative
    // reports 0.
    maxBootstrap = 0;

    getMaxBootstrap2(myTreeList);
    return maxBootstrap;
  }

  private void getMaxBootstrap2(TreeElement myTreeList) {
    double bootstrap;

    if (myTreeList.isNode()) {
      bootstrap = myTreeList.getBootstrap();
      if (bootstrap > maxBootstrap) {
        maxBootstrap = bootstrap;
      }
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      getMaxBootstrap2((TreeElement) myTreeList.get(i));
    }
  }

  public boolean hasDifferentOtuLength(TreeElement myTreeList) {
    boolean differentOtuLength = false;
    // Leaf lengths are compared as String.valueOf text against the first leaf. A tree with zero or
    // one leaf reports false.
    listOtuLength = new ArrayList<String>();

    hasDifferentOtuLength2(myTreeList);

    for (int i = 0; i < listOtuLength.size(); i++) {
      if (!listOtuLength.get(i).equals(listOtuLength.get(0))) {
        differentOtuLength = true;
        break;
      }
    }

    return differentOtuLength;
  }

  private void hasDifferentOtuLength2(TreeElement myTreeList) {

    if (!myTreeList.isNode()) {
      listOtuLength.add(String.valueOf(myTreeList.getLength()));
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      hasDifferentOtuLength2((TreeElement) myTreeList.get(i));
    }

  }

  public TreeElement makeParsimonia(TreeElement myTreeList) {

    makeParsimonia2(myTreeList);

    return myTreeList;
  }

  private void makeParsimonia2(TreeElement myTreeList) {

    if (myTreeList.isNode()) {
      // Internal nodes take their own branch length as their bootstrap value, which overwrites the
      // old value; leaves are left as they are.
      myTreeList.setBootstrap(myTreeList.getLength());
    }
    for (int i = 0; i < myTreeList.size(); i++) {
      makeParsimonia2((TreeElement) myTreeList.get(i));
    }
  }

  public TreeElement setLength(TreeElement myTreeList, double length) {
    setLength2(myTreeList, length);
    return myTreeList;
  }

  private void setLength2(TreeElement myTreeList, double length) {
    // Every element, root included, gets the same length.
    myTreeList.setLength(length);
    for (int i = 0; i < myTreeList.size(); i++) {
      setLength2((TreeElement) myTreeList.get(i), length);
    }
  }

  /**
   * Expects descendant counts already set by setDescendantCount, where a leaf counts as 1.
   */
  public void orderTree(TreeElement myTreeList) {
    TreeElement[] tmp;
    int maxDes = 0;
    TreeElement tmp2;

    if (myTreeList.isNode()) {
      tmp = new TreeElement[myTreeList.size()];
      for (int i = 0; i < myTreeList.size(); i++) {
        tmp[i] = (TreeElement) myTreeList.get(i);
      }

      for (int i = 0; i < tmp.length; i++) {
        if (tmp[i].getDescendantCount() > maxDes) {
          maxDes = tmp[i].getDescendantCount();
        }
      }

      // One left-to-right pass moves single-leaf children ahead of larger ones, but it is not a
      // full sort: counts [3,1,1] become [1,1,3], while [3,2,1] become only [3,1,2].
      for (int i = 0; i < tmp.length - 1; i++) {
        if ((tmp[i].getDescendantCount() > 1) && (tmp[i + 1].getDescendantCount() == 1)) {
          tmp2 = tmp[i];
          tmp[i] = tmp[i + 1];
          tmp[i + 1] = tmp2;
        }
      }
      for (int i = 0; i < tmp.length; i++) {
        myTreeList.set(i, tmp[i]);
      }
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      orderTree((TreeElement) myTreeList.get(i));
    }

  }

  /**
   * Reads stored levels, so reset or resetLevel must run first for the result to be current.
   */
  public int getMaxLevel(TreeElement myTreeList) {
    maxLevel = 0;

    getMaxLevel2(myTreeList);

    return maxLevel;
  }

  private void getMaxLevel2(TreeElement myTreeList) {

    if (myTreeList.getLevel() > maxLevel) {
      maxLevel = myTreeList.getLevel();
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      getMaxLevel2((TreeElement) myTreeList.get(i));
    }
  }

  /**
   * Sets each element's total to its own length plus its father's total in preorder, so parents
   * are done before children. For example, lengths 0, 0.2 and 0.3 down a path give 0.5 at the
   * bottom.
   */
  public void setTotalLength(TreeElement myTreeList) {
    double totalFatherLenght = 0;

    try {
      // A missing father makes the call throw, and the catch gives the root a base of 0.
      totalFatherLenght = myTreeList.getFather().getTotalLength();
    } catch (Exception ex) {
      totalFatherLenght = 0;
    }

    myTreeList.setTotalLength(myTreeList.getLength() + totalFatherLenght);

    for (int i = 0; i < myTreeList.size(); i++) {
      setTotalLength((TreeElement) myTreeList.get(i));
    }
  }

  public void setDescendantCount(TreeElement myTreeList) {

    // Counts the leaves under each element by walking its whole subtree again, so the work grows
    // with depth. A leaf gets 1.
    myTreeList.setDescendantCount(getDescendantCount(myTreeList));

    for (int i = 0; i < myTreeList.size(); i++) {
      setDescendantCount((TreeElement) myTreeList.get(i));
    }
  }

  public int getDescendantCount(TreeElement myTreeList) {
    descendantCount = 0;

    getDescendantCount2(myTreeList);

    return descendantCount;
  }

  private void getDescendantCount2(TreeElement myTreeList) {

    if (!myTreeList.isNode()) {
      descendantCount++;
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      getDescendantCount2((TreeElement) myTreeList.get(i));
    }
  }

  /**
   * Returns the last child of the father that differs in id or kind, which in a two-child father
   * is the other child. The element must have a father.
   */
  public TreeElement getSibling(TreeElement myTreeList) {
    TreeElement sibling = null;

    TreeElement father = myTreeList.getFather();

    for (int i = 0; i < father.size(); i++) {

      if ((((TreeElement) father.get(i)).getId() != myTreeList.getId()) || (((TreeElement) father.get(i)).isNode() != myTreeList.isNode())) {
        sibling = (TreeElement) father.get(i);
      }
    }

    return sibling;
  }

  public TreeElement getSubtree(TreeElement myTreeList, int id) {

    return getSubtree2(myTreeList, id);
  }

  private TreeElement getSubtree2(TreeElement myTreeList, int id) {
    TreeElement res = null;

    // Matches internal nodes only. If the id appears more than once, the last match in child order
    // is returned, and null means none was found.
    if ((myTreeList.isNode()) && (myTreeList.getId() == id)) {
      res = getSubtree3(myTreeList);
      // The copy is detached and reset, so its internal node ids restart at 0 and its levels
      // restart at 0 from the new root.
      res.setFather(null);
      res = this.reset(res);
      return res;
    }

    for (int i = 0; i < myTreeList.size(); i++) {
      TreeElement temp = getSubtree2((TreeElement) myTreeList.get(i), id);

      if (temp != null) {
        res = temp;
      }
    }

    return res;
  }

  /**
   * Copies fewer fields than copyTree2 for the top element (no line colour, W, T or root flag),
   * but copies its children in full with copyTree2.
   */
  private TreeElement getSubtree3(TreeElement tre) {
    TreeElement res = new TreeElement(tre.isNode(), tre.getId(), tre.getLevel(),
            tre.getLength(), tre.getBootstrap(), tre.getFather());
    res.setX(tre.getX());
    res.setY(tre.getY());
    res.setYChildLow(tre.getYChildLow());
    res.setYChildHigh(tre.getYChildHigh());
    res.setVisible(tre.isVisible());
    res.setText(tre.getText());
    res.setLink(tre.getLink());
    res.setCluster(tre.getCluster());
    res.setFont(tre.getFont());
    res.setColorText(tre.getColorText());
    res.setBorder(tre.getBorder());
    res.setColorBorder(tre.getColorBorder());

    for (int i = 0; i < tre.size(); i++) {
      res.add(copyTree2((TreeElement) tre.get(i)));
    }

    return res;
  }

  /**
   * Rescales so the tree, minus its margins, fills the window less 100 pixels on each axis. For
   * example, a width of 900 gives 800; a tree width of 500 with a margin of 50 gives 400; so a
   * scale of 1.5 becomes 3.
   */
  public void fitTreeToWindow(InternalF intf) {

    ImageDim myTreeDim = intf.getDim();

    double myWindowWidth = intf.getWidth() - 100;
    double myWindowHeight = intf.getHeight() - 100;

    // For the unrooted view both axes use the smaller window side, so the result is square.
    if (intf.getTreeView().equalsIgnoreCase("unrooted")) {
      double minWindowSize = myWindowWidth;
      if (minWindowSize > myWindowHeight) {
        minWindowSize = myWindowHeight;
      }
      myWindowWidth = minWindowSize;
      myWindowHeight = minWindowSize;
    }

    double myScaleW = intf.getScaleFactorX();
    double myTreeWidth = myTreeDim.getWidth() - (2 * intf.getMarginX());

    // A tree whose width equals twice the margin divides by zero here and gives an infinite or NaN
    // factor.
    double myNewFactorW = myWindowWidth / myTreeWidth;

    double myScaleH = intf.getScaleFactorY();
    double myTreeHeight = myTreeDim.getHeight() - (2 * intf.getMarginY());

    double myNewFactorH = myWindowHeight / myTreeHeight;

    myScaleW *= myNewFactorW;
    double newScaleW = myScaleW;

    myScaleH *= myNewFactorH;
    double newScaleH = myScaleH;

    intf.setScaleFactorX(newScaleW);
    intf.setScaleFactorY(newScaleH);

    // Called after both factors are stored, so it sees the new values.
    intf.moveScale();
  }

  public TreeElement pivotTree(TreeElement myTreeList, int id) {
    System.out.println("treeutils pivota");

    pivotTree2(myTreeList, id);
    return myTreeList;
  }

  private void pivotTree2(TreeElement myTreeList, int id) {
    if ((myTreeList.isNode()) && (myTreeList.getId() == id)) {
      System.out.println("T:" + myTreeList.getT());
      System.out.println("W:" + myTreeList.getW());
      pivotTree3(myTreeList);
    }
    for (int i = 0; i < myTreeList.size(); i++) {
      pivotTree2((TreeElement) myTreeList.get(i), id);
    }
  }

  private void pivotTree3(TreeElement myTreeList) {
    // Moves the matched node and its whole subtree by 3 units in both x and y.
    myTreeList.setX((myTreeList.getX() + 3));
    myTreeList.setY((myTreeList.getY() + 3));
    for (int i = 0; i < myTreeList.size(); i++) {
      pivotTree3((TreeElement) myTreeList.get(i));
    }
  }

  public void resetLevel(TreeElement myTreeList, int level) {
    myTreeList.setLevel(level);
    level++;

    for (Iterator<?> iter = myTreeList.iterator(); iter.hasNext();) {
      resetLevel((TreeElement) iter.next(), level);
    }
  }

  /**
   * Numbers internal nodes and leaves in separate preorder sequences that both start at 0. This
   * differs from reset, which leaves OTU ids alone.
   */
  public void resetId(TreeElement myTreeList) {
    countOtu = 0;
    countNode = 0;
    resetId2(myTreeList);
  }

  private void resetId2(TreeElement myTreeList) {
    if (myTreeList.isNode()) {
      myTreeList.setId(countNode++);
    } else {
      myTreeList.setId(countOtu++);
    }

    for (Iterator<?> iter = myTreeList.iterator(); iter.hasNext();) {
      resetId2((TreeElement) iter.next());
    }
  }

  public void resetFather(TreeElement myTreeList, TreeElement father) {
    myTreeList.setFather(father);

    for (Iterator<?> iter = myTreeList.iterator(); iter.hasNext();) {
      resetFather((TreeElement) iter.next(), myTreeList);
    }
  }

  public double getMinY(TreeElement myTreeList) {
    // Starts from the sentinel 999999, which is returned if every y is larger.
    minY = 999999;
    getMinY2(myTreeList);
    return minY;
  }

  private void getMinY2(TreeElement myTreeList) {
    if (myTreeList.getY() < minY) {
      minY = myTreeList.getY();
    }
    for (Iterator<?> iter = myTreeList.iterator(); iter.hasNext();) {
      getMinY2((TreeElement) iter.next());
    }
  }

  public double getMaxY(TreeElement myTreeList) {
    // Starts at 0, so a tree whose y values are all negative reports 0.
    maxY = 0;
    getMaxY2(myTreeList);
    return maxY;
  }

  private void getMaxY2(TreeElement myTreeList) {
    if (myTreeList.getY() > maxY) {
      maxY = myTreeList.getY();
    }

    for (Iterator<?> iter = myTreeList.iterator(); iter.hasNext();) {
      getMaxY2((TreeElement) iter.next());
    }
  }
}
