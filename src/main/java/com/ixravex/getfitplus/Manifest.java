/*
 * Holds the app's custom permission name as a string constant.
 */
package com.ixravex.getfitplus;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.ixravex.getfitplus.permission.C2D_MESSAGE";
    }

}
