package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Permite ordenar la topologia del arbol adelantando los hijos sin
 * descendientes frente a los que si tienen descendientes.
 */
public class TreeOrder {

    public TreeOrder() {
    }

    /**
     * Reorders the children of every internal node in place, then recurses into them in their new
     * order.
     */
    public void orderTree(TreeElement parent) {
        if (parent.isNode()) {
            TreeElement tmp[] = new TreeElement[parent.size()];
            int maxDes = 0;
            for (int i = 0; i < parent.size(); i++) {
                tmp[i] = (TreeElement) parent.get(i);
            }
            //obtiene la mayor cantidad de descendientes entre los hijos
            for (int i = 0; i < tmp.length; i++) {
                if (tmp[i].getDescendantCount() > maxDes) {
                    maxDes = tmp[i].getDescendantCount();
                }
            }
            //ahora va de izquierda a derecha (i++) chequeando en cada nodo
            //si un hijo sin descendientes sigue a uno que tiene descendientes (llamado desordenado) se hace el cambio.
            for (int i = 0; i < tmp.length - 1; i++) {

                // This is a single left-to-right pass, so a child with count 1 moves at most one
                // slot left per call, while a larger child can keep moving right. For example,
                // [big, big, one] becomes [big, one, big], not [one, big, big].
                if (tmp[i].getDescendantCount() > 1 && tmp[i + 1].getDescendantCount() == 1) {
                    TreeElement aux = tmp[i];
                    tmp[i] = tmp[i + 1];
                    tmp[i + 1] = aux;
                }
            }

            //pasa en limpio los cambios realizados por arriba en este nodo
            for (int i = 0; i < tmp.length; i++) {
                parent.set(i, tmp[i]);
            }
        }
        //aplica esto para todos los nodos colgantes debajo de este
        for (int i = 0; i < parent.size(); i++) {
            orderTree((TreeElement) parent.get(i));
        }
    }
}
