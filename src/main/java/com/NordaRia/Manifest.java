/*
 * Holds the full name of this app's C2D_MESSAGE permission as a string constant.
 */
package com.NordaRia;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.NordaRia.permission.C2D_MESSAGE";
    }
}
