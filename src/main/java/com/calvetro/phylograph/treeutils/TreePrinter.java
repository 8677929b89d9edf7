package com.calvetro.phylograph.treeutils;

import com.calvetro.phylograph.TreeElement;

/**
 * recorre el arbol desde el nodo dado y muestra toda la informacion de debug disponible
 */
public class TreePrinter {

    public TreePrinter() {
    }

    /**
     * Prints one line per node. Each level adds one more tab, so depth shows as indentation.
     */
    public void printTree(TreeElement parent, String tab) {

        System.out.print(tab);
        //imprime el texto del nodo
        System.out.print("[ " + parent.getText() + " ]");
        System.out.print(":");
        //imprime el numero del nodo
        System.out.print(" id: " + parent.getId());
        System.out.print(" | level: " + parent.getLevel());
        System.out.print(" | x: " + parent.getX());
        System.out.print(" | y: " + parent.getY());
        System.out.print(" | length: " + parent.getLength());
        System.out.print(" | boot: " + parent.getBootstrap() );

        tab += "\t";
        //imprime propiedades que estan en el padre
        try {
            System.out.print(" | xP: " + parent.getFather().getX());
        } catch (Exception ex) {
            System.out.print(" | xP: " + 0);
        }

        System.out.print(" | visible: " + parent.isVisible());
        // In the same way, a failing father lookup prints "null" instead of ending the walk.
        try {
            System.out.print(" | father: " + parent.getFather().getId());

        } catch (Exception ex) {
            System.out.print(" | father: " + "null");

        }

        System.out.print("\n");


        for (int i = 0; i < parent.size(); i++) {
            printTree((TreeElement) parent.get(i), tab);
        }
    }
}
