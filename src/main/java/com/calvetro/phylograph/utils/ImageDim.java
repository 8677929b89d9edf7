/*
 * A mutable pair of doubles. The no-argument constructor leaves both at zero, and setSize always
 * replaces width and height together.
 */
package com.calvetro.phylograph.utils;

/**
 * Width and height of a tree drawing or image.
 */
public class ImageDim {
    private double width;
    private double height;

    public ImageDim() {
    }

    public ImageDim(double width, double height) {
        setSize(width, height);
    }

    public void setSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }
}
