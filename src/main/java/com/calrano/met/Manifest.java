/*
 * Keeps the app's C2D_MESSAGE permission name as one reusable constant.
 */
package com.calrano.met;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calrano.met.permission.C2D_MESSAGE";
    }
}
