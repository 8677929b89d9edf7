/*
 * Lays out a tree as a phenogram by writing x and y into each TreeElement in place, with both
 * scales taken from maxLength. calcCoords runs fixed passes over the shared tree: it finds the
 * deepest visible internal level, counts rows to derive width, gives leaves and collapsed nodes
 * consecutive rows, places each internal node's x from the number of rows beneath it, then centres
 * visible nodes' y level by level from the deepest up. The passes share countOtu, childNum, width
 * and highestNodeLevel, so they must run in this order, and the root's x is forced to 0 at the
 * end.
 */
package com.calvetro.phylograph.coords;

import com.calvetro.phylograph.TreeElement;

import java.util.Arrays;

/**
 * Calcula las coordenadas y te las devuelve
 */
public class Phenogram {

    /**
     * Tree being laid out; getCoords stores it and every pass starts from it, changing its
     * elements in place.
     */
    private TreeElement treeList;         // El arbol a calcular
    /**
     * Largest getLevel() among visible internal nodes, found without entering hidden subtrees;
     * calcCoordsNodeY counts down from it to 0.
     */
    private int highestNodeLevel;         // El nivel mas abajo de nodo interno

    /**
     *********************************************************************************
     * double scale ->          Escala aplicada al dibujo.                 *
     * Por defecto hay una escala de 10:1, es decir: 10 puntos en la       *
     * hoja son 1 unidad de longuitud.                                     *
     *********************************************************************************
     */
    private double scaleX = 10;

    /**
     *********************************************************************************
     * double scale ->          Escala aplicada al dibujo.                 *
     * Por defecto hay una escala de 10:1, es decir: 10 puntos en la       *
     * hoja son 1 unidad de longuitud.                                     *
     *********************************************************************************
     */
    private double scaleY = 10;

    /**
     * Next free row; each visible leaf or hidden internal node takes countOtu * scaleY as its y
     * and then advances it, so rows follow preorder: the third such element gets y = 20 when
     * scaleY is 10.
     */
    private int countOtu = 0;                     // Contador para el calculo de la 'y' de los nodos x
    private double highestChildY = 0;             // Posicion 'Y' mas alta de los hijos del nodo actual
    private double lowestChildY = 10000;          // Posicion 'Y' mas baja  de los hijos del nodo actual
    /**
     * Shared accumulator filled by getChildNum; calcCoords and getNodeX each zero it before
     * counting, so any getNodeX call replaces the total that width was derived from.
     */
    private int childNum = 0;
    private int width;                          // Almacena el tamaño del dibujo

    // ****************************************************************************
    // Constructor                                                                **
    // ****************************************************************************

    public Phenogram() {
    }

    // ****************************************************************************
    // Define los metodos de acceso                                               **
    // ****************************************************************************

    /**
     *********************************************************************************
     * Recoge las coordenadas calculadas al pedir el dibujo del arbol
     *
     *********************************************************************************
     */
    public TreeElement getCoords(final TreeElement treeList, final double maxLength) {
        this.treeList = treeList;
        this.scaleX = maxLength;
        // scaleY, which sets both the row spacing and the node x offsets, also comes from
        // maxLength here, replacing its default of 10.
        this.scaleY = maxLength;
        calcCoords();
        return this.treeList;
    }

    /**
     *********************************************************************************
     * Calcula todas las coordenadas del arbol
     *
     *********************************************************************************
     */
    private void calcCoords() {

        // Reset so a second call on the same instance starts again from level 0 and row 0.
        highestNodeLevel = 0;
        countOtu = 0;

        getHighestNodeLevel(treeList);
        childNum = 0;
        // Gives the number of rows the tree occupies: one per visible leaf, plus one per hidden
        // subtree.
        getChildNum(treeList);
        // The cast applies to childNum * scaleY before the integer division, so 5 rows at scale 10
        // give 50 / 2 = 25, while 3 rows at scale 5 give 15 / 2 = 7.
        width = (int) (childNum * scaleY) / 2;
        // Rows must be assigned before calcCoordsNodeY reads the children's y, and width must be
        // fixed before calcCoordsNode, because getNodeX reuses childNum.
        calcCoordsOtu(treeList);
        calcCoordsNode(treeList);
        calcCoordsNodeY(treeList);

        // Overrides the width - getNodeX value that calcCoordsNode gave the root, putting the root
        // at the left edge.
        treeList.setX(0);
    }

    private void getHighestNodeLevel(final TreeElement parent) {

        if (parent.isNode()) {

            // A hidden internal node counts as collapsed: its own level and its whole subtree are
            // left out of the search.
            if (!parent.isVisible()) {
                return;
            } else {
                if (parent.getLevel() > highestNodeLevel) {
                    highestNodeLevel = parent.getLevel();
                }
            }
        }

        for (int i = 0; i < parent.size(); i++) {
            getHighestNodeLevel((TreeElement) parent.get(i));
        }
    }

    private void calcCoordsOtu(final TreeElement parent) {

        if (parent.isNode()) {

            // A hidden internal node is drawn like a leaf: it takes a row and recursion stops, so
            // elements below it get no coordinates in this pass.
            if (!parent.isVisible()) {
                parent.setY(countOtu++ * scaleY);
                parent.setX((highestNodeLevel + 1) * scaleX);
                return;
            }
        } else {
            // Visible leaves all share x = width - scaleY / 2, the same x getNodeX yields for a
            // node spanning one row; hidden leaves are skipped and take no row.
            if (parent.isVisible()) {
                parent.setX(width - scaleY / 2);
                parent.setY(countOtu++ * scaleY);
            }
        }

        for (int i = 0; i < parent.size(); i++) {
            calcCoordsOtu((TreeElement) parent.get(i));
        }
    }

    private void calcCoordsNode(final TreeElement parent) {

        if (parent.isNode()) {

            if (!parent.isVisible()) {
                // Overwrites the x from calcCoordsOtu; getChildNum counts a hidden node as one
                // row, so it lands at width - scaleY / 2, in line with the leaves.
                parent.setX(width - getNodeX(parent));
                return;
            } else {
                // x falls as the rows under the node grow: with width 25 and scale 10, a node over
                // 2 rows gets 25 - 10 = 15 and one over 4 rows gets 5.
                parent.setX(width - getNodeX(parent));
            }
        }

        for (int i = 0; i < parent.size(); i++) {
            calcCoordsNode((TreeElement) parent.get(i));
        }
    }

    private void calcCoordsNodeY(final TreeElement treeList) {

        // Deepest level first, so every node's children already hold their final y when the node
        // is centred between them.
        for (int i = highestNodeLevel; i >= 0; i--) {
            calcCoordsNodeY2(treeList, i);
        }
    }

    private void calcCoordsNodeY2(final TreeElement parent, final int level) {

        if (parent.isNode() && parent.getLevel() == level) {

            double[] childHeights = new double[parent.size()];
            // A hidden node keeps the row y given by calcCoordsOtu, and its subtree is not visited
            // at this level.
            if (!parent.isVisible()) {
                return;
            }
            // A visible internal node needs at least one child; with none, childHeights[0] below
            // throws ArrayIndexOutOfBoundsException.
            for (int j = 0; j < parent.size(); j++) {
                childHeights[j] = ((TreeElement) parent.get(j)).getY();
            }
            // Sort childHeights
            Arrays.sort(childHeights);
            parent.setYChildLow(childHeights[0]);
            parent.setYChildHigh(childHeights[childHeights.length - 1]);
            // Midpoint of the extreme children: children at y 10, 30 and 40 give the node y 25,
            // with 10 and 40 stored as its child span.
            parent.setY((childHeights[0] + childHeights[childHeights.length - 1]) / 2);

        }

        for (int i = 0; i < parent.size(); i++) {
            calcCoordsNodeY2((TreeElement) parent.get(i), level);
        }
    }

    private double getMiddleY(final TreeElement parent) {
        highestChildY = 0;
        lowestChildY = 10000;
        getChildY(parent);
        return (highestChildY + lowestChildY) / 2;
    }

    private void getChildY(final TreeElement parent) {
        for (int i = 0; i < parent.size(); i++) {
            TreeElement child = (TreeElement) parent.get(i);
            double currentY = child.getY();
            if (currentY > highestChildY) {
                highestChildY = currentY;
            }
            if (currentY < lowestChildY) {
                lowestChildY = currentY;
            }
            if (!child.isVisible()) {
                return;
            }
            getChildY(child);
        }
    }

    private double getNodeX(final TreeElement parent) {
        // Zeroes the shared counter first, which is why calcCoords must compute width before
        // calcCoordsNode calls this.
        childNum = 0;
        getChildNum(parent);
        // Half the node's row height: 4 rows at scale 10 give 20.
        return (childNum * scaleY) / 2;
    }

    private void getChildNum(final TreeElement parent) {

        // A hidden element counts as a single row, and nothing beneath it is counted.
        if (!parent.isVisible()) {
            childNum++;
            return;
        }

        for (int i = 0; i < parent.size(); i++) {
            // Leaf children add a row here, while internal children contribute only through the
            // recursive call.
            if (!((TreeElement) parent.get(i)).isNode()) {
                childNum++;
            }
            getChildNum((TreeElement) parent.get(i));
        }
    }
}
