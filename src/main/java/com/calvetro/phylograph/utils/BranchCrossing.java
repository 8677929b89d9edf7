package com.calvetro.phylograph.utils;

/**
 * Permite detectar la intersecion de dos rectas
 */
public class BranchCrossing {

    //ax1,ay1 - ax2,ay2 pertenece a las coordenadas de una recta
    //bx1,by1 - bx2,by2 pertenece a las coordenadas de la segunda recta
    public boolean cross(double ax1, double ay1, double ax2, double ay2, double bx1, double by1, double bx2, double by2) {
        boolean touch = false;
        double a1 = ax1;
        double b1 = ay1;
        double c1 = ax2 - a1;
        double d1 = ay2 - b1;

        double b2 = by1;
        double a2 = bx1;
        double c2 = bx2 - a2;
        double d2 = by2 - b2;

        // Writes each segment's line as x*d - y*c = a*d - b*c, where (c,d) is the direction and
        // (a,b) is the start point.
        double x1 = d1;
        double y1 = -c1;
        double z1 = a1 * d1 - b1 * c1;
        double x2 = d2;
        double y2 = -c2;
        double z2 = a2 * d2 - b2 * c2;

        // gf is the determinant. Parallel or collinear segments give gf = 0, and the resulting NaN
        // or infinite xf/yf fail the range tests below, so they report no crossing.
        double gf = (x1 * y2 - y1 * x2);
        double xf = (z1 * y2 - y1 * z2) / gf;
        double yf = (x1 * z2 - z1 * x2) / gf;
        double resA = x1 * xf + y1 * yf - z1;
        double resB = x2 * xf + y2 * yf - z2;

        // Plugs the solution back into both line equations and rejects it only if a residual
        // exceeds 1e-10 on the positive side.
        if (resA > 0.0000000001 || resB > 0.0000000001) {
            return false;
        }

        //determina los limites de x y de y para poder detectar si la interseccion esta en el rango del segmento
        double minX = ax1;
        double minY = ay1;
        double maxX = ax1;
        double maxY = ay1;

        if (minX > ax2) {
            minX = ax2;
        }
        if (minY > ay2) {
            minY = ay2;
        }

        if (maxX < ax2) {
            maxX = ax2;
        }
        if (maxY < ay2) {
            maxY = ay2;
        }

        //ahora me fijo si es un punto posible:
        if (xf >= minX && xf <= maxX && yf >= minY && yf <= maxY
                && xf >= Math.min(bx1, bx2) && xf <= Math.max(bx1, bx2)       // and within the second segment
                && yf >= Math.min(by1, by2) && yf <= Math.max(by1, by2)) {
            touch = true;
        } else {
            touch = false;
        }

        if (touch) {
            System.out.println("Branch crossing --> solucion: x=" + xf + " y=" + yf);
        }

        return touch;
    }


}
