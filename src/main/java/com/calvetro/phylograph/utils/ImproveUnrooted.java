package com.calvetro.phylograph.utils;

import com.calvetro.phylograph.TreeElement;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * For each internal node, measures the angular wedge that each child's subtree covers as seen from
 * the node. It then computes the free gaps between neighbouring wedges and rotates subtrees by
 * each gap's difference from the mean gap. Working arrays are instance fields that are rebuilt for
 * every node, so one instance handles one traversal at a time.
 */
public class ImproveUnrooted {

    private static final double pi2 = 2 * Math.PI;
    private TreeElement treeList;
    private ToPolar polar = new ToPolar();
    private double[] wedgeDist;
    private double mediaWedge; //la media de los wedges
    private double[] wedgeDiff; //la variacion que tiene cada wedge con respecto a la media del arbol
    private ArrayList<Wedge> wedgeList = new ArrayList<>();
    private ArrayList<String> angleList = new ArrayList<>(); //guarda los angulos calculados desde el nodo activo

    /**
     * Runs the whole adjustment right away, changing coordinates and t values in place. treeList
     * must be the root, because getAnglesFather walks from it.
     */
    public void setTreeList(TreeElement treeList) {
        this.treeList = treeList;
        treeTraversal(treeList);
    }

    /**
     * Preorder: a node is adjusted before its children, so the children's wedges are measured from
     * positions that have already moved.
     */
    private void treeTraversal(TreeElement parent) {
        if (parent.isNode()) { //si es nodo
            wedgeList.clear();
            //se calculan las medidas del wedge de todos los nodos hijo
            if (setWedges(parent)) {
                getWedgeDistances(parent); //se calculan las distancia entre los wedges
                getWedgeMean(); //se obtiene el promedio de todos los angulos
                getWedgeDiff(); //se obtiene la diferencia entre los wedges y la media
                setWedgesRecursive(parent); //se mueven y recalculan todos los hijos por debajo de los wedges
            }
        }
        for (int i = 0; i < parent.size(); i++) {
            treeTraversal((TreeElement) parent.get(i));
        }
    }

    //lista de wedges por hijos y padre
    private boolean setWedges(TreeElement parent) {
        double resFather[] = null; //angulos desde el nodo hacia el resto del arbol fuera de su subarbol
        double wedFather[] = null; //solo si no es root, el wedge del padre
        double resChild[] = null; //contendra los angulos desde el nodo hacia cada nodo del subarbol del hijo
        double wedChild[] = null; //contendra los rangos angulares formados por los nodos hijo
        TreeElement child = null; //uno de los nodos hijo

        //se calculan los wedges para todos los hijos
        for (int i = 0; i < parent.size(); i++) {
            child = (TreeElement) parent.get(i);
            //se obtienen todos los angulos desde cada nodo al nodo padre
            resChild = getAnglesChildren(parent, child);
            //se obtiene el wedge (right,left) de cada uno de los hijos
            wedChild = getWedgeChildren(parent.getT(), parent.getW(), resChild);
            wedgeList.add(new Wedge(wedChild[0], wedChild[1]));
        }
        //se calculan los angulos del wedge del padre si no es root

        if (!parent.isRoot()) {
            resFather = getAnglesFather(parent);
            //se obtienen las horquillas para el padre a partir de los primeros y ultimos hijos
            Wedge firstWedge = wedgeList.get(0);
            Wedge lastWedge = wedgeList.get(wedgeList.size() - 1);
            // The father's wedge is searched between the last child's left edge and the first
            // child's right edge, so it covers the rest of the tree.
            wedFather = getWedgeFather(lastWedge.getAl(), firstWedge.getAr(), resFather);
            wedgeList.add(new Wedge(wedFather[0], wedFather[1]));
        }

        return true;
    }

    /**
     * The walk starts at treeList and stops where it meets the node itself, so the node's own
     * subtree is skipped. Angles pass through String and Float.parseFloat, so they keep only float
     * precision. They are returned in ascending order.
     */
    public double[] getAnglesFather(TreeElement parent) {
        //obtiene todos los angulos desde el nodo hacia los nodos que no estan en su subarbol
        angleList = new ArrayList<>();
        getAnglesFather2(treeList, parent);
        double angles[] = new double[angleList.size()];

        for (int i = 0; i < angleList.size(); i++) {
            angles[i] = Float.parseFloat(angleList.get(i));
        }

        Arrays.sort(angles);
        return angles;
    }

    private void getAnglesFather2(TreeElement parent, TreeElement active) {
        //si el nodo actual es el nodo activo
        if (parent.equals(active)) {
            return;
        } else {
            double angle = polar.getAngle(active.getX(), active.getY(), parent.getX(), parent.getY());

            angleList.add(String.valueOf(angle)); //guarda el angulo desde el nodo activo hasta el nodo actual

            //chequea para los "hermanos colgantes" a partir de ahora
            for (int i = 0; i < parent.size(); i++) {
                getAnglesFather2((TreeElement) parent.get(i), active);
            }
        }
    }

    /**
     * Collects angles from father to child and to every node below child, sorted ascending. The
     * child itself is always included, so the array is never empty.
     */
    public double[] getAnglesChildren(TreeElement father, TreeElement parent) {
        angleList.clear();
        //se obtienen todos los angulos que forman los nodos con el padre
        angleList = new ArrayList<>();
        getAnglesChildren2(father, parent);
        double angles[] = new double[angleList.size()];

        //pasa todo el array a un array de tipo double
        for (int i = 0; i < angleList.size(); i++) {
            angles[i] = Float.parseFloat(angleList.get(i));
        }
        //ordena el array de angulos
        Arrays.sort(angles);
        return angles;
    }

    private void getAnglesChildren2(TreeElement father, TreeElement parent) {
        double angle = polar.getAngle(father.getX(), father.getY(), parent.getX(), parent.getY());

        angleList.add(String.valueOf(angle)); //guarda el angulo desde el padre hasta el nodo actual

        //chequea para los "hermanos colgantes" a partir de ahora
        for (int i = 0; i < parent.size(); i++) {
            getAnglesChildren2(father, (TreeElement) parent.get(i));
        }
    }

    /**
     * Takes t and w as radians. Negative values get one turn added, so inputs are expected above
     * -2π. right is the first angle ≥ t+w, and left is the last angle ≤ t. If none is found, they
     * wrap to the first and last angle. For example, with t=1, w=0.5 and angles [0.2, 0.9, 1.6,
     * 3]: tw=1.5, right=1.6, left=0.9. angles must be non-empty.
     */
    public double[] getWedgeChildren(double t, double w, double[] angles) {
        //mantiene los angulos dentro del rango 0..2pi
        if (t > 0) {
            t = t % pi2;
        } else if (t < 0) {
            t = pi2 + t;
        }
        double tw = t + w;
        if (tw > 0) {
            tw = tw % pi2;
        } else if (tw < 0) {
            tw = pi2 + tw;
        }

        //obtiene el angulo de la derecha
        boolean rightFound = false;
        double right = angles[0]; //inicializa la variable dentro del array por las dudas
        for (int i = 0; i < angles.length && !rightFound; i++) {
            if (angles[i] >= tw) {
                right = angles[i];
                rightFound = true;
            }
        }
        if (!rightFound) {
            right = angles[0];
        }
        //obtiene el angulo de la izquierda
        boolean leftFound = false;
        double left = angles[0]; //inicializa la variable dentro del array por las dudas
        for (int i = angles.length - 1; i >= 0 && !leftFound; i--) {
            if (angles[i] <= t) {
                left = angles[i];
                leftFound = true;
            }
        }
        if (!leftFound) {
            left = angles[angles.length - 1];
        }

        double res[] = {right, left};

        return res;
    }

    /**
     * Uses strict comparisons. rightValue is the first angle > ar, and leftValue is the last angle
     * < al, each wrapping to the array's other end if none is found. angles must be non-empty.
     */
    public double[] getWedgeFather(double ar, double al, double[] angles) {
        //mantiene los angulos dentro del rango 0..2pi
        if (ar > 0) {
            ar = ar % pi2;
        } else if (ar < 0) {
            ar = pi2 + ar;
        }
        if (al > 0) {
            al = al % pi2;
        } else if (al < 0) {
            al = pi2 + al;
        }
        //obtiene el angulo superior del padre
        //obtiene el angulo de la derecha
        boolean rightFound = false;
        double rightValue = angles[0]; //inicializa la variable dentro del array por las dudas
        for (int i = 0; i < angles.length && !rightFound; i++) {
            if (angles[i] > ar) {
                rightFound = true;
                rightValue = angles[i];
            }
        }
        if (!rightFound) {
            rightValue = angles[0];
        }
        //obtiene el angulo de la izquierda
        boolean leftFound = false;
        double leftValue = angles[angles.length - 1]; //inicializa la variable dentro del array por las dudas
        for (int i = angles.length - 1; i >= 0 && !leftFound; i--) {
            if (angles[i] < al) {
                leftFound = true;
                leftValue = angles[i];
            }
        }
        if (!leftFound) {
            leftValue = angles[angles.length - 1];
        }

        double res[] = {rightValue, leftValue};

        return res;
    }

    /**
     * Gap i runs counterclockwise from wedge i's left edge to wedge i+1's right edge, adding 2π
     * when it passes zero. For example, al=5.9 and next ar=0.3 give 0.3+2π-5.9 ≈ 0.683. The loop
     * fills every entry but the last.
     */
    private void getWedgeDistances(TreeElement parent) {
        //analiza las distancias entre un wedge y el otro
        wedgeDist = new double[wedgeList.size()];
        for (int i = 0; i < wedgeList.size() - 1; i++) {
            Wedge child = wedgeList.get(i);
            //compara el al del hijo con el ar del siguiente
            Wedge next = wedgeList.get(i + 1);
            double a = next.getAr();
            double b = child.getAl();
            if (a < b) {
                //si es menor que el Al actual lo devuelve a la posicion correcta
                a += pi2;
            }
            //se calcula la distancia y queda en wedgeDist el valor absoluto
            wedgeDist[i] = Math.abs(a - b);
        }
        //se calcula para el espacio libre entre el ultimo y el primer hijo
        int lastIndex = wedgeDist.length - 1;
        double a = wedgeList.get(0).getAr();
        double b = wedgeList.get(lastIndex).getAl();
        if (a < b) {
            a += pi2;
        }
        wedgeDist[lastIndex] = Math.abs(a - b);

    }

    private void getWedgeMean() {
        double sum = 0.0; //suma de todos los wedge
        for (int i = 0; i < wedgeDist.length; i++) {
            sum += wedgeDist[i];
        }
        mediaWedge = sum / wedgeDist.length;
    }

    private void getWedgeDiff() {
        wedgeDiff = new double[wedgeDist.length];
        for (int i = 0; i < wedgeDist.length; i++) {
            // A positive value means the gap is narrower than the mean.
            wedgeDiff[i] = mediaWedge - wedgeDist[i];
        }
    }


    /**
     * At the root the first child is not rotated, and wedgeDiff[1] is read, so the root needs at
     * least two children. The last child is rotated twice, receiving both shifts.
     */
    private void setWedgesRecursive(TreeElement parent) {

        if (parent.isRoot()) {
            //luego asciende por las ramas calculando el nuevo x e y segun la link longitude y el angulo original

            //calcula para todos los nodos desde "el segundo" hasta el ultimo con wedgeDiff[0]
            for (int i = 1; i < parent.size(); i++) {
                setCoordsRecursive((TreeElement) parent.get(i), wedgeDiff[0]);
            }
            //vuelve a calcular "el ultimo" con wedgeDiff[1]
            setCoordsRecursive((TreeElement) parent.get(parent.size() - 1), wedgeDiff[1]);
        } else {
            //todos los nodos hijos con wedgeDiff[wedgeDiff.length - 1]
            for (int i = 0; i < parent.size(); i++) {
                setCoordsRecursive((TreeElement) parent.get(i), wedgeDiff[wedgeDiff.length - 1]);
            }
            //vuelve a calcular "el ultimo" con wedgeDiff[0]
            setCoordsRecursive((TreeElement) parent.get(parent.size() - 1), wedgeDiff[0]);
        }

    }

    //a partir de un nodo y la diferencia de wedge, se modifica un nodo y todos sus descendientes sumando la diferencia
    //a partir del padre se recalculan las x e y
    private void setCoordsRecursive(TreeElement parent, double wedgeD) {
        //guarda el padre del nodo parent
        if (!parent.isRoot()) {
            TreeElement father = parent.getFather();
            //calcula las nuevas coordenadas x e y
            double coordX = 0;
            double coordY = 0;
            //obtiene el link y el angulo
            double lengthParent = Math.abs(parent.getLength());
            //obtiene el angulo, wedge y el parche para las negativas

            double newT = parent.getT() + wedgeD;
            // Keeps t in [0, 2π), with one turn added to negatives.
            if (newT > 0) {
                newT = newT % pi2;
            } else if (newT < 0) {
                newT = pi2 + newT;
            } else {
                newT = 0;
            }
            //se setea el nuevo angulo para el nodo activo
            parent.setT(newT);

            coordX = Math.cos(parent.getT() + (parent.getW() / 2)) * lengthParent;
            coordY = Math.sin(parent.getT() + (parent.getW() / 2)) * lengthParent;
            //cambia las coordenadas de los hijos relativas al nodo padre
            double newCoordX = father.getX() + coordX;
            double newCoordY = father.getY() + coordY;

            //le asigna el valor al nuevo x para el nodo actual
            parent.setX(newCoordX);
            parent.setY(newCoordY);
            //ejecuta el proceso para todos los hijos que tiene
            for (int i = 0; i < parent.size(); i++) {
                setCoordsRecursive((TreeElement) parent.get(i), wedgeD);
            }
        }
    }

}
