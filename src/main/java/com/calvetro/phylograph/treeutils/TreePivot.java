/*
 * Finds each inner node whose id equals nodeNum, prints its T and W values, and shifts that node
 * and every descendant by 3 units in x and y. Leaves are never matched.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Funcion de prueba que desplaza el subarbol que cuelga de un nodo
 */
public class TreePivot {

    public TreePivot() {
    }

    public TreeElement pivotTree(TreeElement treeList, int nodeNum) {
        pivotTree2(treeList, nodeNum);
        return treeList;
    }

    private void pivotTree2(TreeElement parent, int nodeNum) {

        if (parent.isNode()) {
            if (parent.getId() == nodeNum) {

                System.out.println("T:" + parent.getT());
                System.out.println("W:" + parent.getW());

                pivotTree3(parent);
            }
        }

        // The search continues below a match, so a matching descendant would be shifted a second
        // time.
        for (int i = 0; i < parent.size(); i++) {
            pivotTree2((TreeElement) parent.get(i), nodeNum);
        }
    }

    private void pivotTree3(TreeElement parent) {
        parent.setX(parent.getX()+3);
        parent.setY(parent.getY()+3);
        for (int i = 0; i < parent.size(); i++) {
            pivotTree3((TreeElement) parent.get(i));
        }
    }
}
