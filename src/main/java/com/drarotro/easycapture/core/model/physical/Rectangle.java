package com.drarotro.easycapture.core.model.physical;

/**
 * An axis-aligned box in page coordinates: (x1, y1) is the top-left corner, (x2, y2) the
 * bottom-right one (y grows downwards, as in page images).
 */
public class Rectangle {
    private double x1;
    private double y1;
    private double x2;
    private double y2;

    public Rectangle() {
    }

    public Rectangle(double x1, double y1, double x2, double y2) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    public double getX1() { return x1; }
    public void setX1(double x1) { this.x1 = x1; }
    public double getY1() { return y1; }
    public void setY1(double y1) { this.y1 = y1; }
    public double getX2() { return x2; }
    public void setX2(double x2) { this.x2 = x2; }
    public double getY2() { return y2; }
    public void setY2(double y2) { this.y2 = y2; }

    /** True when the point lies inside this box, borders included. */
    public boolean containsPoint(double x, double y) {
        return x >= x1 && x <= x2 && y >= y1 && y <= y2;
    }

    @Override
    public String toString() {
        return "[" + x1 + "," + y1 + "," + x2 + "," + y2 + "]";
    }
}
