/*
 * Holds one permission name as a String constant in a nested permission class.
 */
package ixbevik.miniworld;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="ixbevik.miniworld.permission.C2D_MESSAGE"; 
    }
}
