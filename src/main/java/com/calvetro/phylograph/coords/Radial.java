/*
 * Builds an unrooted radial layout: it re-roots the tree on the original root's last child, then
 * walks it in preorder, giving each element a wedge of the full circle in proportion to its
 * descendant count. Each element is placed along the middle of its wedge, at its branch length
 * from its father. The new root sits at the origin with a 2π wedge that starts at angle 0. After
 * layout, trees with fewer than 200 descendants are passed to ImproveUnrooted, and every
 * coordinate is shifted so that none is negative. The element returned is the new root, not the
 * tree passed in.
 */
package com.calvetro.phylograph.coords;

import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.TreeUtils;
import com.calvetro.phylograph.utils.ImproveUnrooted;
import com.calvetro.phylograph.utils.TreePoint;

import java.util.Iterator;

public class Radial {
    /**
     * Los valores menores de las coordenadas x, y, con los que se desplaza el dibujo si el arbol es mucho mayor en una direccion que en la otra
     */
    private double minX = 0;
    private double minY = 0;
    private double minLength;
    private double maxY = 0;

    public TreeElement getCoords(final TreeElement treeList) {

        final TreeUtils treeUtils = new TreeUtils();
        TreeElement newRoot;
        final TreeElement firstChild;

        // With two children, the second becomes the new root and the first hangs directly beneath
        // it, so the old root drops out of the tree.
        if (treeList.size() == 2) {
            newRoot = (TreeElement) treeList.get(1);
            firstChild = (TreeElement) treeList.get(0);
            newRoot.add(firstChild);
            firstChild.setFather(newRoot);
        } else {

            // With any other child count, the last child becomes the new root and a new internal
            // node gathers the remaining children beneath it; with a single child that node is
            // left empty.
            newRoot = (TreeElement) treeList.get(treeList.size() - 1);
            final TreeElement newNode = new TreeElement(true, 0, 1, Math.abs(newRoot.getLength()), 0, null);

            for (int i = 0; i < treeList.size() - 1; i++) {
                final TreeElement child = (TreeElement) treeList.get(i);
                newNode.add(child);
                child.setFather(newNode);
            }
            newRoot.add(newNode);
            newNode.setFather(newRoot);
        }

        // newRoot es el último hijo de la raiz original
        newRoot.setRoot(true);
        newRoot.setFather(null);
        // The new root is the fixed point of the layout: origin, a full 2π wedge and start angle
        // 0, which preorderTraversal hands down to its children.
        newRoot.setX(0);
        newRoot.setY(0);
        newRoot.setTreePoint(new TreePoint(0, 0));
        newRoot.setW(2 * Math.PI);
        newRoot.setT(0);
        // actualizar arbol
        treeUtils.orderTree(newRoot);
        treeUtils.resetFather(newRoot, null);
        treeUtils.resetLevel(newRoot, 0);
        treeUtils.resetId(newRoot);
        treeUtils.setDescendantCount(newRoot);
        treeUtils.orderTree(newRoot);

        getMinLength(newRoot);
        // The new root's descendant count is the denominator of every wedge, so children whose
        // counts add up to it share the full 2π.
        int n = newRoot.getDescendantCount();
        preorderTraversal(newRoot, n);

        getMaxY(newRoot);
        // ImproveUnrooted is applied only when the new root has fewer than 200 descendants; larger
        // trees keep the layout from preorderTraversal.
        if (newRoot.getDescendantCount() < 200) {
            final ImproveUnrooted cunyas = new ImproveUnrooted();
            cunyas.setTreeList(newRoot);
        }

        // Finds the most negative x and y, then adds their absolute values to every element: a
        // minimum x of -3.5 moves every x right by 3.5, so the leftmost element lands at 0.
        getMinCoords(newRoot);
        translateCoords(newRoot);

        return newRoot;
    }

    public void preorderTraversal(final TreeElement parent, final int rootLeaves) {

        double xParent = 0;
        double yParent = 0;
        final double wParent;
        final double tParent;
        if (!parent.isRoot()) {
            final TreeElement father = parent.getFather();
            TreePoint pointFather;
            // If the father's point can't be read, the element is placed relative to the origin
            // instead.
            try {
                pointFather = father.getTreePoint();
            } catch (final Exception ex) {
                pointFather = new TreePoint(0, 0);
            }
            double lengthParent = Math.abs(parent.getLength());

            // A zero-length branch is drawn with length 1 so the element doesn't sit on its
            // father; negative lengths are used by their absolute value.
            if (lengthParent == 0) {
                lengthParent = 1;
            }

            wParent = parent.getW();
            tParent = parent.getT();

            xParent = father.getT();
            yParent = parent.getLevel();

            // La posición de este nodo, en el centro del sector angular de la rama
            final double div = 0.5;
            // The direction is the middle of the wedge: t = 0 and w = π/2 give angle π/4, so a
            // branch of length 2 adds about (1.414, 1.414) to the father's point.
            final double xChild = Math.cos(tParent + wParent * div) * lengthParent;

            final double yChild = Math.sin(tParent + wParent * div) * lengthParent;

            // Paso xChild, yChild TreePoint
            final TreePoint pointParent = new TreePoint(xChild, yChild);
            // Le doy mi origen y sumo posiciones
            final TreePoint pointResult = new TreePoint(pointFather, pointParent);
            parent.setX(pointResult.getX());
            parent.setY(pointResult.getY());
            // Stored so that this element's children, placed next in the preorder walk, can start
            // from it.
            parent.setTreePoint(pointResult);
        }

        // Angulo inicial del primer hijo
        double n = parent.getT();

        // Poner t a cada nodo e ir modificando
        // Preorden
        for (int i = 0; i < parent.size(); i++) {
            final TreeElement children = (TreeElement) parent.get(i);
            final int childLeaves = children.getDescendantCount();
            // Wedge in proportion to the descendant share: with 8 at the root, a child with 2 gets
            // 2/8 of 2π, that is π/2.
            final double w = (double) childLeaves / rootLeaves * 2 * Math.PI;
            // t tendra el mismo valor que el padre en el nodo 0
            children.setW(w);
            // Each child starts where the previous one ended, beginning at the parent's own start
            // angle, so sibling wedges lie side by side without overlap.
            children.setT(n);
            n += children.getW();
            preorderTraversal(children, rootLeaves);
        }
    }

    private void getMinCoords(final TreeElement parent) {

        final double parentX = parent.getX();
        final double parentY = parent.getY();
        if (parentX < minX) {
            minX = parentX;
        }
        if (parentY < minY) {
            minY = parentY;
        }

        for (int i = 0; i < parent.size(); i++) {
            getMinCoords((TreeElement) parent.get(i));
        }
    }

    private void translateCoords(final TreeElement parent) {
        // minX starts at 0 and only decreases, so adding its absolute value is the same as
        // subtracting it, and an axis moves only when it holds a negative coordinate.
        parent.setX(parent.getX() + Math.abs(minX));
        parent.setY(parent.getY() + Math.abs(minY));

        for (int i = 0; i < parent.size(); i++) {
            translateCoords((TreeElement) parent.get(i));
        }

    }

    private void getMinLength(final TreeElement treeList) {
        minLength = Math.abs(treeList.getLength());
        getMinLength2(treeList);
    }

    private void getMinLength2(final TreeElement parent) {

        final double parentLength = Math.abs(parent.getLength());
        if (parentLength < minLength) {
            minLength = parentLength;
        }

        for (int i = 0; i < parent.size(); i++) {
            getMinLength2((TreeElement) parent.get(i));
        }
    }

    private void getMaxY(final TreeElement treeList) {
        maxY = 0;
        getMaxY2(treeList);
    }

    private void getMaxY2(final TreeElement parent) {

        final double parentY = parent.getY();
        if (parentY > maxY) {
            maxY = parentY;
        }

        final Iterator<?> iter = parent.iterator();
        while (iter.hasNext()) {
            getMaxY2((TreeElement) iter.next());
        }
    }

    private void invertYAxis(final TreeElement treeList) {
        invertYAxis2(treeList);
    }

    private void invertYAxis2(final TreeElement parent) {
        parent.setY(maxY - parent.getY());
        final Iterator<?> iter = parent.iterator();
        while (iter.hasNext()) {
            invertYAxis2((TreeElement) iter.next());
        }
    }

    private TreeElement getRootLastChild(final TreeElement treeList) {
        return (TreeElement) treeList.get(treeList.size() - 1);
    }

    private TreeElement getRootLastGrandchild(final TreeElement treeList) {
        final TreeElement rootLastChild = getRootLastChild(treeList);
        return (TreeElement) rootLastChild.get(rootLastChild.size() - 1);
    }

    private void improveTree(final TreeElement treeList) {

        final Iterator<?> iter = treeList.iterator();
        while (iter.hasNext()) {
            improveTree((TreeElement) iter.next());
        }
    }
}
