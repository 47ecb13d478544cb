/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package evritix.service.engineer;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="evritix.service.engineer.permission.C2D_MESSAGE";
    }
}
