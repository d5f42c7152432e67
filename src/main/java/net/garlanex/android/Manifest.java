/*
 * Exposes the app-scoped C2D_MESSAGE permission name as a compile-time string constant.
 */
package net.garlanex.android;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.garlanex.android.permission.C2D_MESSAGE";
    }
}
