/*
 * Mirrors the tree horizontally in place and returns the same root. Each node's x becomes
 * maxWidth/scaleFactorX − x. For example, with maxWidth 800, scaleFactorX 2 and x 100, the result
 * is 300.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Permite invertir un arbol reflejando las coordenadas x
 */
public class TreeInverter {

    public TreeInverter() {
    }

    public TreeElement invert(TreeElement treeList, int maxWidth,double scaleFactorX) {
        invert2(treeList,maxWidth,scaleFactorX);
        return treeList;
    }


    private void invert2(TreeElement parent, int maxWidth, double scaleFactorX ) {

        parent.setX( maxWidth/scaleFactorX - parent.getX() );
        for (int i = 0; i< parent.size(); i++) {
            invert2((TreeElement)parent.get(i),maxWidth,scaleFactorX);
        }
    }

}
