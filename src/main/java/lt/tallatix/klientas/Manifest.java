/*
 * Exposes the custom C2D_MESSAGE permission name as a string constant.
 */
package lt.tallatix.klientas;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="lt.tallatix.klientas.permission.C2D_MESSAGE";
    }
}
