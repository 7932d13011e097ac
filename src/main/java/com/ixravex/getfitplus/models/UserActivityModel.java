/*
 * Activity data holding two float sizes, x and y, and an array of Point values, plus the key
 * strings for each.
 */
package com.ixravex.getfitplus.models;

import com.ixravex.getfitplus.interfaces.IBaseModel;
import com.ixravex.getfitplus.utils.Point;

public final class UserActivityModel implements IBaseModel {

    private float mX_Size;

    private float mY_Size;

    private Point[] mPoints;

    public static final String FIELD_X = "x";

    public static final String FIELD_Y = "y";

    public static final String FIELD_X_SIZE = "xSize";

    public static final String FIELD_Y_SIZE = "ySize";

    public static final String FIELD_POINTS = "points";

    public float getX_Size() {
        return mX_Size;
    }

    public void setX_Size(float _x_Size) {
        mX_Size = _x_Size;
    }

    public float getY_Size() {
        return mY_Size;
    }

    public void setY_Size(float _y_Size) {
        mY_Size = _y_Size;
    }

    public Point[] getPoints() {
        return mPoints;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array show through
     * getPoints, and a null argument stays null.
     */
    public void setPoints(Point[] _points) {
        mPoints = _points;
    }

}
