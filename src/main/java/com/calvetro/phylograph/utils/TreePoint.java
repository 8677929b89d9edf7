package com.calvetro.phylograph.utils;

/**
 * A point of the tree drawing; a point built from an origin and an offset
 * lies at their sum.
 */
public class TreePoint {
    private double x;
    private double y;

    public TreePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Neither point is changed: origin (10, 20) with offset (3, -5) gives (13, 15).
     */
    public TreePoint(TreePoint origin, TreePoint offset) {
        this(origin.getX() + offset.getX(), origin.getY() + offset.getY());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }
}
