/*
 * Makes a deep copy of a tree in two passes. copyTree2 builds a new element for each node, copying
 * its fields and recursing into its children in order. Each new element starts with the source
 * node's father, so its father links point into the original tree. copyTree3 then walks the copy
 * and points each child at its copied parent. The passes must run in this order, which is why
 * callers should use copy rather than copyTree2 alone.
 */
package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

import java.util.Iterator;

public class TreeCopier {

    public TreeCopier() {
    }

    public TreeElement copy(TreeElement treeList) {
        //copia los datos de todos los nodos -- exceptuando la referencia correcta al padre
        TreeElement copy = copyTree2(treeList);
        //se recorre una segunda vez para setear los padres
        copyTree3(copy);
        return copy;
    }

    public TreeElement copyTree2(TreeElement parent) {
        // The father passed here belongs to the original tree and stays there until copyTree3
        // overwrites it.
        TreeElement res = new TreeElement(parent.isNode(), parent.getId(), parent.getLevel(), parent.getLength(), parent.getBootstrap(), parent.getFather());
        res.setX(parent.getX());
        res.setY(parent.getY());
        res.setYChildLow(parent.getYChildLow());
        res.setYChildHigh(parent.getYChildHigh());
        res.setVisible(parent.isVisible());
        res.setLength(parent.getLength());
        res.setLevel(parent.getLevel());
        res.setRoot(parent.isRoot());
        res.setText(parent.getText());
        res.setLink(parent.getLink());
        res.setCluster(parent.getCluster());
        res.setFont(parent.getFont());
        res.setColorLine(parent.getColorLine());
        res.setColorText(parent.getColorText());
        res.setBorder(parent.getBorder());
        res.setColorBorder(parent.getColorBorder());
        res.setW(parent.getW());
        res.setT(parent.getT());
        res.setId2(parent.getId2());
        Iterator<?> iter = parent.iterator();
        while (iter.hasNext()) {
            // Children are appended in the order the iterator returns them, so sibling order is
            // preserved.
            res.add(copyTree2((TreeElement) iter.next()));
        }
        return res;
    }

    private void copyTree3(TreeElement parent) {
        //setea el nodo padre
        for (int i = 0; i < parent.size(); i++) {
            ((TreeElement) parent.get(i)).setFather(parent);
        }
        // Recursion starts only after every child at this level has its father set.
        for (int i = 0; i
                < parent.size(); i++) {
            copyTree3((TreeElement) parent.get(i));
        }

    }
}
