package com.calvetro.phylograph.utils;

/***********************************************************************
 *
 * ToPolar
 *
 * ---------------------------------------------------------------------
 * Esta clase convierte de coordenadas rectangulares a coordenadas polares
 * El valor r de una coordenada rectangular es equivalente al valor distancia de uan coordenada polar
 *
 ***********************************************************************
 */
public class ToPolar {

    public ToPolar() {
    }

    //convierte las coordenadas rectangulares a polares bidimensionales
    public double[] rectangularToPolar(double x, double y) {

        double r = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        //obtiene los valores
        double cosPhy = x / r;
        double sinPhy = y / r;
        double phy = Math.asin(sinPhy);
        //se determina bien el angulo, si sale negativo se le continua su valor a 360
        if ( (cosPhy < 0) && (sinPhy >= 0)) {
            phy = Math.PI - phy;
        }
        if ( (cosPhy < 0) && (sinPhy < 0)) {
            phy = Math.PI - phy;
        }
        if (cosPhy >= 0 && sinPhy < 0) {
            phy = 2 * Math.PI + phy;
        }
        return new double[] {r, phy};
    }

    public double[] polarToRectangular(double r, double p) {
        double x = r * Math.cos(p);
        double y = r * Math.sin(p);
        return new double[] {x, y};
    }

    public double degToRad(double deg) {
        return (Math.PI / 180) * deg;
    }

    public double radToDeg(double rad) {
        return (180 / Math.PI) * rad;
    }

    //obtiene el angulo entre dos puntos dados
    public double getAngle(double x1, double y1, double x2, double y2) {
        //obtiene la distancia x
        double a = x2 - x1;
        double b = y2 - y1;
        double polarRes[] = rectangularToPolar(a, b);
        return polarRes[1];
    }
}
