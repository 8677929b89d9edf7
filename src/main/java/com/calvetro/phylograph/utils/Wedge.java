package com.calvetro.phylograph.utils;

/**
 * Esta clase se utiliza conjuntamente con <i>ImproveUnrooted</i>
 * <br>permite setear el angulo izquierdo (al) y derecho (ar) de un wedge
 * <br>localizado dentro de un nodo.
 */
public class Wedge {
    /**
     * Both edges are stored normalized to [0, 2π).
     */
    private static double pi2 = 2 * Math.PI;
    private double ar = 0; //angulo de la derecha
    private double al = 0; //angulo de la izquierda



    /**
     * Arguments come in order right, then left.
     */
    public Wedge(double ar,double al) {
        setAl(al);
        setAr(ar);
    }

    public double getAl() {
        return al;
    }

    public double getAr() {
        return ar;
    }

    /**
     * Values ≥ 2π wrap with %. Negatives get one turn added, so they are expected at or above -2π.
     * For example, -0.5 becomes about 5.783.
     */
    public void setAl(double al) {
        if ( al >= pi2 ) {
            al = al % pi2;
        }

        if ( al < 0 ) {
            al = pi2 + al;
        }
        this.al = al;
    }

    public void setAr(double ar) {
        if ( ar >= pi2 ) {
            ar = ar % pi2;
        }

        if ( ar < 0 ) {
            ar = pi2 + ar;
        }
        this.ar = ar;
    }
}
