package com.calvetro.phylograph.utils;

import com.calvetro.phylograph.TreeElement;

/**
 * Esta clase provee de una funcion que permite obtener el angulo minimo y maximo
 * permitido para un nodo dependiendo de la cantidad de descendientes.
 */
public class MinMaxAngles {

    TreeElement treeList;
    double[] minAngle;
    double[] maxAngle;

    /**
     * Only keeps a reference to the given tree.
     */
    public MinMaxAngles(TreeElement treeList) {
        this.treeList = treeList;
    }

    public void getMinMaxForDescNum(int descNum) {

    }
}
