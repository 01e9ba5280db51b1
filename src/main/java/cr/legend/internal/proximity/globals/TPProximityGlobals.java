package cr.legend.internal.proximity.globals;

/**
 * Constants of the proximity library.
 */
public final class TPProximityGlobals {

    /**
     * Period of the job refreshing the campaigns, in milliseconds (one hour).
     */
    public static final long UPDATE_MS = 60 * 60 * 1000L;

    private TPProximityGlobals() {
    }
}
