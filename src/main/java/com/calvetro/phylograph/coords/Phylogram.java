package com.calvetro.phylograph.coords;

import com.calvetro.phylograph.InternalF;
import com.calvetro.phylograph.TreeElement;

import java.util.Arrays;

/**
 * Calcula las coordenadas
 */
public class Phylogram {

    private TreeElement treeList;        // El arbol a calcular
    private int highestNodeLevel;        // El nivel mas abajo de nodo interno

    /**
     *********************************************************************************
     * double scale ->    Escala aplicada al dibujo.                 *
     * Por defecto hay una escala de 10:1, es decir: 10 puntos en la       *
     * hoja son 1 unidad de longuitud.                                     *
     *********************************************************************************
     */
    private double scaleY = 10;

    private int countOtu = 0;                 // Contador para el calculo de la 'y' de los nodos x

    /**
     *********************************************************************************
     * int type ->   Si hay alguna longuitud negativa el dibujo       *
     * cambia:                                                        *
     *    Si type == 0  Se respeta la longuitud negativa y la rama   *
     * retrocede.                                   *
     *    Si type == 1  Todas las ramas negativas se van a 0         *
     *    Si type == 2  todas las ramas negativas se ponen positi-   *
     * vas.                                         *
     *********************************************************************************
     */
    private int negativeType = InternalF.NEGATIVE_ZERO;

    // ****************************************************************************
    // Constructor                                                                **
    // ****************************************************************************

    public Phylogram() {
    }

    /**
     *********************************************************************************
     * Añade el árbol a su estructura para calcular coordenadas
     *
     *********************************************************************************
     */
    TreeElement getCoords(final TreeElement treeList, final double maxLength, final int negativeType) {
        this.treeList = treeList;
        // maxLength is not used here, so scaleY stays 10.
        this.negativeType = negativeType;
        calcCoords();
        return this.treeList;
    }

    /**
     *********************************************************************************
     * Calcula todas las coordenadas del arbol
     *
     *********************************************************************************
     */
    void calcCoords() {

        // Only countOtu is reset. highestNodeLevel keeps the largest value seen on this instance,
        // which at most adds passes over levels that have no nodes.
        countOtu = 0;

        // X depends only on branch lengths. Leaf rows must exist before node rows are averaged
        // from them.
        computeHighestNodeLevel(treeList);
        calcX(treeList, 0);
        calcYOtu(treeList);
        calcYNode();
    }

    private void computeHighestNodeLevel(final TreeElement parent) {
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
            computeHighestNodeLevel((TreeElement) parent.get(i));
        }
    }

    /**
     * X is the running sum of branch lengths from the root, including the root's own length.
     * Example: parent at 0.3, child length −0.2 gives 0.1 (leave), 0.3 (zero) or 0.5 (absolute).
     * Any other type is treated as zero.
     */
    private void calcX(final TreeElement parent, final double xParent) {

        if (parent.getLength() < 0.0) {
            switch (negativeType) {

                case InternalF.NEGATIVE_LEAVE:
                    parent.setX(xParent + parent.getLength());
                    break;
                case InternalF.NEGATIVE_ZERO:
                    parent.setX(xParent);
                    break;
                case InternalF.NEGATIVE_ABSOLUTE:
                    parent.setX(xParent + Math.abs(parent.getLength()));
                    break;
                default:
                    parent.setX(xParent);

            }
        } else {
            parent.setX(xParent + parent.getLength());
        }

        // Visibility is not checked, so descendants of hidden nodes also get an X.
        for (int i = 0; i < parent.size(); i++) {
            calcX((TreeElement) parent.get(i), parent.getX());
        }
    }

    /**
     * Leaves and hidden nodes get consecutive rows scaleY apart in depth-first order. Children of
     * a hidden node get no Y.
     */
    private void calcYOtu(final TreeElement parent) {

        if (parent.isNode()) {

            if (!parent.isVisible()) {
                parent.setY(countOtu++ * scaleY);
                return;
            }
        } else {
            parent.setY(countOtu++ * scaleY);
        }

        for (int i = 0; i < parent.size(); i++) {
            calcYOtu((TreeElement) parent.get(i));
        }
    }

    private void calcYNode() {

        // Bottom-up by level, so every child node has its Y before its parent averages it.
        for (int i = highestNodeLevel; i >= 0; i--) {
            calcYNode2(treeList, i);
        }
    }

    private void calcYNode2(final TreeElement parent, final int level) {
        // level: El nivel que hay que recorrer

        if (parent.isNode() && parent.getLevel() == level && parent.isVisible()) {

            double[] childHeights = new double[parent.size()];

            for (int j = 0; j < parent.size(); j++) {
                childHeights[j] = ((TreeElement) parent.get(j)).getY();
            }
            // Sorting childHeights
            Arrays.sort(childHeights);
            parent.setYChildLow(childHeights[0]);
            parent.setYChildHigh(childHeights[childHeights.length - 1]);
            // Midpoint of the lowest and highest child row, e.g. 0 and 30 give 15.
            parent.setY((childHeights[0] + childHeights[childHeights.length - 1]) / 2);
        }

        for (int i = 0; i < parent.size(); i++) {
            calcYNode2((TreeElement) parent.get(i), level);
        }
    }

}
