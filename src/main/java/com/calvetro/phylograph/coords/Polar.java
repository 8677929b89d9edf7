package com.calvetro.phylograph.coords;

import com.calvetro.phylograph.TreeElement;
import com.calvetro.phylograph.utils.ToPolar;
import com.calvetro.phylograph.utils.TreePoint;

public class Polar {

    TreePoint pointParent;

    TreePoint pointResult;

    /**
     * Distancia desde la raiz ficticia al primer nodo interno, están separados por esta distancia.
     */
    private double rootLength = 0.01;

    /**
     * Distancia x desde la raiz al extremo derecho del dibujo
     */
    private double maxX;

    /**
     * Distancia y desde la primera rama al extremo inferior del dibujo
     */
    private double yPos;

    /**
     * Distancia en y entre cada rama. El dibujo es de lado 1 y cada rama añadida va siendo mas
     * pequeña este lado (siempre es 1, independientemente del número de ramas)
     */
    private double yIncrement;

    /**
     * Numero de nodos externos (hojas) en el arbol
     */
    private int externalNodes;

    /**
     * Numero de descendientes de un nodo
     */
    private int numDescendants;

    /**
     * @param treeList Añade el árbol a su estructura para calcular coordenadas
     */
    TreeElement getCoords(final TreeElement treeList) {

        // Para saber donde poner la raiz
        TreeElement root = (TreeElement) treeList.get(0);
        // The root is taken as the father of the first child, so treeList needs at least one
        // child.
        root = root.getFather();

        // La distancia a la raiz depende de la altura del árbol
        final double rootHeight = getHeight(root);
        // The start radius is 0.1 per level of height. Example: height 5 gives 0.5.
        final double r = rootLength * rootHeight * 10;

        maxX = 0;
        getMaxXPosition(root, r);

        yPos = 0;
        // countOtus adds into externalNodes, so it must be zeroed first.
        externalNodes = 0;
        // Leaves share a span of 1. Example: 4 leaves give steps of 0.25. With no leaves the step
        // is infinite.
        yIncrement = 1.0 / countOtus(treeList);

        return nodeCoords(root, r);
    }

    public TreeElement nodeCoords(final TreeElement parent, double xPosition) {

        numDescendants = 0;

        if (parent.isNode()) {

            // This local hides the field yPos. Leaves read and advance the field, so they take
            // rows 0, step, 2·step in traversal order.
            double yPos = 0;

            for (int i = 0; i < parent.size(); i++) {
                final TreeElement child = (TreeElement) parent.get(i);
                final double length = child.getLength();
                nodeCoords(child, xPosition + length);
                // pointParent was set by the recursive call just made and holds the child's point
                // before conversion. The node's y is therefore the mean of its children's
                // rectangular y, e.g. 0 and 0.25 give 0.125.
                yPos += pointParent.getY();    // the child's height before its conversion to polar
            }
            // A node with no children divides 0 by 0 and gets NaN.
            yPos = yPos / parent.size();
            pointParent = new TreePoint(xPosition, yPos);
            pointResult = convertToPolar(pointParent);
            parent.setX(pointResult.getX());
            parent.setY(pointResult.getY());

            // Es una TaxaUnit
        } else {
            pointParent = new TreePoint(xPosition, yPos);
            pointResult = convertToPolar(pointParent);
            parent.setX(pointResult.getX());
            parent.setY(pointResult.getY());
            yPos += yIncrement;
        }

        return parent;
    }

    /**
     * Height counts edges: a leaf is 0, and a node is one more than its tallest child.
     */
    public double getHeight(final TreeElement parent) {
        double height = 0;

        if (parent.isNode()) {
            for (int i = 0; i < parent.size(); i++) {
                height = Math.max(height, getHeight((TreeElement) parent.get(i)) + 1);
            }
        }
        return height;
    }

    private void getMaxXPosition(final TreeElement parent, final double xPosition) {

        if (parent.isNode()) {

            for (int i = 0; i < parent.size(); i++) {
                final TreeElement child = (TreeElement) parent.get(i);
                final double length = child.getLength();
                getMaxXPosition(child, xPosition + length);
            }

            // Es una TaxaUnit
        } else {

            if (xPosition > maxX) {
                maxX = xPosition;
            }
        }
    }

    private int countOtus(final TreeElement parent) {

        if (!parent.isNode()) {
            externalNodes++;
        }
        for (int i = 0; i < parent.size(); i++) {
            countOtus((TreeElement) parent.get(i));
        }

        return externalNodes;
    }

    private int countDescendants(final TreeElement parent) {

        if (parent.isNode()) {
            numDescendants++;
        }

        for (int i = 0; i < parent.size(); i++) {
            countDescendants((TreeElement) parent.get(i));
        }

        return numDescendants;
    }

    private TreePoint convertToPolar(final TreePoint pointParent) {

        final ToPolar polar = new ToPolar();
        double x = pointParent.getX();
        double y = pointParent.getY();
        final double[] toPolar = polar.rectangularToPolar(x, y);
        x = toPolar[0];
        y = toPolar[1];
        return new TreePoint(x, y);
    }

    public double getMaxX() {
        return maxX;
    }

    public double getYPos() {
        return yPos;
    }

    public TreePoint getPointParent() {
        return pointParent;
    }

    public TreePoint getPointResult() {
        return pointResult;
    }

}
