package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * Permite ordenar la topologia del arbol haciendo que los descendientes
 * aparezcan ordenados por cantidad en cada nodo.
 */
public class TreeOrder2 {

    public TreeOrder2() {
    }

    /**
     * Reorders the children of every internal node in place, then recurses into them in their new
     * order.
     */
    public void orderTree( TreeElement parent ) {

        if ( parent.isNode() ) {
            TreeElement tmp[] = new TreeElement[ parent.size() ];
            int maxDes = 0;
            for ( int i = 0; i < parent.size(); i++ ) {
                tmp[ i ] = ( TreeElement ) parent.get( i );
            }

            for ( int i = 0; i < tmp.length; i++ ) {
                if ( tmp[ i ].getDescendantCount() > maxDes ) {
                    maxDes = tmp[ i ].getDescendantCount();
                }
            }

            // Exchange sort, ascending by descendant count. After step i, tmp[i] holds the
            // smallest count still left. Equal counts can swap order: [2a, 2b, 1] becomes [1, 2b,
            // 2a].
            for ( int i = 0; i < tmp.length; i++ ) {
                for ( int j = tmp.length-1; j > i; j-- ) {
                    if ( tmp[ i ].getDescendantCount() > tmp[ j ].getDescendantCount() ) {
                        TreeElement aux = tmp[ i ];
                        tmp[ i ] = tmp[ j ];
                        tmp[ j ] = aux;
                    }
                }
            }

            //pasa en limpio los cambios realizados por arriba en este nodo
            for ( int i = 0; i < tmp.length; i++ ) {
                parent.set( i, tmp[ i ] );
            }
        }
        //aplica esto para todos los nodos colgantes debajo de este
        for ( int i = 0; i < parent.size(); i++ ) {
            orderTree( ( TreeElement ) parent.get( i ) );
        }
    }
}
