package cr.legend.internal.proximity.ui.utils.text;

/**
 * Class that contains global constants for Strings manipulation.
 */
public class StringConstants {
    /**
     * Shared constant so callers do not repeat the literal.
     */
    public static final String EMPTY_STRING = "";
}
