/*
 * Holds the C2D_MESSAGE permission name as a constant string.
 */
package com.zalvaro.m76;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zalvaro.m76.permission.C2D_MESSAGE";
    }
}
