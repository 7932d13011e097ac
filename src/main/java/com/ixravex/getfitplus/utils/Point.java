/*
 * Mutable coordinate holder; set changes only x and y and leaves the tangent fields as they were.
 */
package com.ixravex.getfitplus.utils;

/**
 * A graph point; dx and dy hold the tangent that GraphView computes for the curve.
 */
public final class Point {

    public float x;
    public float y;
    public float dx;
    public float dy;

    public void set(float _x, float _y) {
        x = _x;
        y = _y;
    }
}
