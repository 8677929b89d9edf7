/*
 * Builds a new root with two children: the matched element as outgroup and a new node B holding
 * that element's siblings plus, through getFathers, the old tree above its father turned upside
 * down toward the old root. The new root is then passed through TreeReseter and returned.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Roots the tree at the root of a (sub) tree with an outgroup.
 * 
 */

public class NodeRoot {
  private TreeElement nodoRaiz;
  private TreeElement nodoB;

  private TreeReseter treeReseter = new TreeReseter();
  private  MinLength minLength= new MinLength();
  private Multichotomy multichotomy = new Multichotomy();
  
  public TreeElement rootOutgroup(TreeElement treeList, long id, boolean node) {
    nodoRaiz = null;
    nodoB = null;
    nodoRaiz = new TreeElement(true, 0, 0, 0., 0., null);
    // Node B gets the shortest length found below the old root as its branch length and the new
    // root as its father.
    nodoB = new TreeElement(true, 0, 0, minLength.getMinLength(treeList),
                         0., nodoRaiz);
    rootOutgroup2(treeList, id, node, multichotomy.isMultichotomy(treeList));
    nodoRaiz = treeReseter.reset(nodoRaiz);
    return nodoRaiz;
  }


  private void rootOutgroup2(TreeElement parent, long id, boolean node,
                             boolean multichotomy) {
    // Matching checks getId2 and the node flag together, since a node and an OTU can carry the
    // same number.
    if (parent.isNode() == node && parent.getId2() == id) {

      TreeElement father = parent.getFather();

      parent.setFather(nodoRaiz);
      nodoRaiz.add(parent);
      nodoRaiz.add(nodoB);

      for (int i = 0; i < father.size(); i++) {
        if (father.get(i) != parent) {
          nodoB.add(father.get(i));
        }
      }
      if (father.getFather() != null) {
        nodoB.add(getFathers(father, father.getBootstrap()));
      }

      // When the old root has more than two children, B takes the bootstrap of the matched
      // element's father.
      if (multichotomy) {
        nodoB.setBootstrap(father.getBootstrap());
      }
    }
    for (int i = 0; i < parent.size(); i++) {
      rootOutgroup2( (TreeElement) parent.get(i), id, node, multichotomy);
    }
  }

  /**
   * Creates a node standing for parent, with parent's length and the given bootstrap, holding
   * parent's siblings and, recursively, the path further up; at an old root with two children the
   * lone sibling is returned directly, so no one-child node is made.
   */
  private TreeElement getFathers(TreeElement parent, double boot) {
    TreeElement res = new TreeElement(true, 0, 0, parent.getLength(),
                             boot, parent);
    TreeElement father = parent.getFather();

    if (father.getFather() == null) {
      if (father.size() > 2) {
        for (int i = 0; i < father.size(); i++) {
          if (father.get(i) != parent) {
            res.add(father.get(i));
          }
        }
        return res;
      }
      else {
        for (int i = 0; i < father.size(); i++) {
          if (father.get(i) != parent) {
            return (TreeElement) father.get(i);
          }
        }
      }
    }
    for (int i = 0; i < father.size(); i++) {
      if (father.get(i) != parent) {
        res.add(father.get(i));
      }
    }
    if (father.getFather() != null) {
      res.add(getFathers(father, father.getBootstrap()));
    }
    return res;
  }

}
