package com.calvetro.phylograph.coords;

import com.calvetro.phylograph.TreeElement;

/**
 * Calcula las coordenadas y te las devuelve
 */
public class Slanted {

    private TreeElement treeList;         // El arbol a calcular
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

    private int countOtu = 0;                     // Contador para el calculo de la 'y' de los nodos x
    private double highestChildY = 0;             // Posicion 'Y' mas alta de los hijos del nodo actual
    private double lowestChildY = 10000;          // Posicion 'Y' mas baja  de los hijos del nodo actual
    private int childNum = 0;
    private int width;                          // Almacena el tamaño del dibujo

    // ****************************************************************************
    // Constructor                                                                **
    // ****************************************************************************

    public Slanted() {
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
    public TreeElement getCoords(final TreeElement treeList, final double maxLenght) {

        this.treeList = treeList;
        // Only the horizontal scale changes. scaleY is always 10 here.
        this.scaleX = maxLenght;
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

        highestNodeLevel = 0;
        countOtu = 0;

        getHighestNodeLevel(treeList);
        childNum = 0;
        getChildNum(treeList);
        // Same rule as the phenogram: (int)(rows × 10) / 2, with integer halving.
        width = (int) (childNum * scaleY) / 2;
        calcCoordsOtu(treeList);
        // Leaf rows must exist first, because node Y is taken from the rows below each node.
        calcCoordsNode(treeList);
    }

    private void getHighestNodeLevel(final TreeElement parent) {

        if (parent.isNode()) {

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

            if (!parent.isVisible()) {
                parent.setY(countOtu++ * scaleY);
                // This X is replaced in calcCoordsNode.
                parent.setX((highestNodeLevel + 1) * scaleX);
                return;
            }
        } else {
            if (parent.isVisible()) {
                parent.setX(width - 5);
                parent.setY(countOtu++ * scaleY);
            }
        }

        for (int i = 0; i < parent.size(); i++) {
            calcCoordsOtu((TreeElement) parent.get(i));
        }
    }

    /**
     * Node X is width minus half its counted rows times 10. A hidden node counts as one row, so it
     * gets width − 5, the same column as the leaves.
     */
    private void calcCoordsNode(final TreeElement parent) {

        if (parent.isNode()) {

            if (!parent.isVisible()) {
                parent.setX(width - getNodeX(parent));
                return;
            } else {
                parent.setX(width - getNodeX(parent));
                // Y is the midpoint of the lowest and highest rows anywhere in the clade, not just
                // the direct children. Example: rows 0 to 40 give 20.
                parent.setY(getMiddleY(parent));
            }
        }

        for (int i = 0; i < parent.size(); i++) {
            calcCoordsNode((TreeElement) parent.get(i));
        }
    }

    private double getMiddleY(final TreeElement parent) {
        highestChildY = 0;
        // Starting at MAX_VALUE lets any row lower the minimum. A clade with no rows returns
        // MAX_VALUE / 2.
        lowestChildY = Double.MAX_VALUE;
        getChildY(parent);
        return (highestChildY + lowestChildY) / 2;
    }

    private void getChildY(final TreeElement parent) {

        final double parentY = parent.getY();

        // Only leaves and hidden nodes contribute rows. Visible internal nodes are only passed
        // through.
        if ((!parent.isNode()) || (parent.isNode() && !parent.isVisible())) {

            if (parentY > highestChildY) {
                highestChildY = parentY;
            }
            if (parentY < lowestChildY) {
                lowestChildY = parentY;
            }
        }

        for (int i = 0; i < parent.size(); i++) {
            final TreeElement child = (TreeElement) parent.get(i);
            // The search never enters the children of a hidden node.
            if (parent.isVisible()) {
                getChildY(child);
            }
        }
    }

    private double getNodeX(final TreeElement parent) {
        childNum = 0;
        getChildNum(parent);
        return (childNum * scaleY) / 2;
    }

    private void getChildNum(final TreeElement parent) {

        if (parent.isNode() && !parent.isVisible()) {
            childNum++;
            return;
        }

        for (int i = 0; i < parent.size(); i++) {
            final TreeElement child = (TreeElement) parent.get(i);
            // Only visible leaves are counted, matching calcCoordsOtu, which gives hidden leaves
            // no row.
            if (!child.isNode() && child.isVisible()) {
                childNum++;
            }
            getChildNum(child);
        }

    }

}
