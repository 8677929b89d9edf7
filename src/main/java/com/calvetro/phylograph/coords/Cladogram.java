package com.calvetro.phylograph.coords;

import com.calvetro.phylograph.TreeElement;

import java.util.Arrays;

/**
 * Calcula las coordenadas y te las devuelve
 */
public class Cladogram {

    private TreeElement treeList;         // El arbol a calcular
    private int highestNodeLevel;         // El nivel mas abajo de nodo interno

    private int countOtu = 0;                     // Contador para el calculo de la 'y' de los nodos x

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



    // ****************************************************************************
    // Constructor                                                                **
    // ****************************************************************************

    public Cladogram() {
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
    TreeElement getCoords(final TreeElement treeList, final double maxLength) {
        // The tree is kept and returned after its coordinates are written.
        this.treeList = treeList;
        // maxLength becomes the horizontal step per level. scaleY stays 10, so rows are always 10
        // points apart.
        this.scaleX = maxLength;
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

        // State is reset so a second getCoords call on the same instance starts from level 0 and
        // row 0.
        setHighestNodeLevel(0);
        countOtu = 0;

        // Order matters. Leaves go one column right of the deepest visible node, so that level is
        // needed first. Node rows are derived from leaf rows, so nodes come last.
        getHighestNodeLevel(treeList);
        calcCoordsTaxa(treeList);
        calcCoordsNode();

    }

    /**
     * Finds the deepest level among visible internal nodes. The subtree of a hidden node is not
     * entered, so its descendants never raise the level.
     */
    private void getHighestNodeLevel(final TreeElement parent) {

        if (parent.isNode()) {

            boolean visible = parent.isVisible();
            int level = parent.getLevel();

            if (!visible) {
                return;
            } else {
                if (level > getHighestNodeLevel()) {
                    setHighestNodeLevel(level);
                }
            }
        }

        for (int i = 0; i < parent.size(); i++) {
            getHighestNodeLevel((TreeElement) parent.get(i));
        }
    }

    /**
     * Gives leaves and hidden nodes consecutive rows in depth-first order. A hidden node is placed
     * like a leaf, and its children get no coordinates. Example: scaleX 10 and deepest level 3 put
     * every leaf at x = 40; the third row gets y = 20.
     */
    private void calcCoordsTaxa(final TreeElement parent) {

        if (parent.isNode()) {

            if (!parent.isVisible()) {
                parent.setY(countOtu++ * scaleY);
                parent.setX((getHighestNodeLevel() + 1) * scaleX);
                return;
            }
        } else {
            parent.setX((getHighestNodeLevel() + 1) * scaleX);
            parent.setY(countOtu++ * scaleY);
        }

        for (int i = 0; i < parent.size(); i++) {
            calcCoordsTaxa((TreeElement) parent.get(i));
        }
    }

    private void calcCoordsNode() {

        // Runs from the deepest level up to 0, so every child node already has its Y before its
        // parent reads it.
        for (int i = getHighestNodeLevel(); i >= 0; i--) {
            calcCoordNode2(treeList, i);
        }
    }

    private void calcCoordNode2(final TreeElement parent, final int level) {

        // A visible node with no children gives an empty array, and reading index 0 then throws.
        if (parent.isNode() && parent.getLevel() == level && parent.isVisible()) {
            parent.setX(parent.getLevel() * scaleX);
            double[] childHeights = new double[parent.size()];
            for (int j = 0; j < parent.size(); j++) {
                childHeights[j] = ((TreeElement) parent.get(j)).getY();
            }
            // Sort childHeights
            Arrays.sort(childHeights);
            parent.setYChildLow(childHeights[0]);
            parent.setYChildHigh(childHeights[childHeights.length - 1]);
            // The node sits midway between its lowest and highest child, e.g. children at 10, 20
            // and 50 give 30. The sort is only used to find those two ends.
            parent.setY((childHeights[0] + childHeights[childHeights.length - 1]) / 2);
        }

        for (int i = 0; i < parent.size(); i++) {
            calcCoordNode2((TreeElement) parent.get(i), level);
        }
    }

    // ****************************************************************************
    // Metodos de acceso fisicos                                                  **
    // ****************************************************************************

    private int getHighestNodeLevel() {
        return highestNodeLevel;
    }

    private void setHighestNodeLevel(final int highestNodeLevel) {
        this.highestNodeLevel = highestNodeLevel;
    }

}
