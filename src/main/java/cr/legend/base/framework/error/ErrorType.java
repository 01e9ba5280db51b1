package cr.legend.base.framework.error;

/**
 * Kinds of failure a request can end in, set on {@link ResponseError} by
 * {@link cr.legend.base.framework.dao.BaseResponseCallback}.
 */
public enum ErrorType {
    /** The request call was canceled. */
    CANCELED,
    /** The host could not be reached. */
    NETWORK,
    /** Any other failure. */
    GENERIC,
    /** The server answered 4xx. */
    CLIENT_SIDE,
    /** The server answered 5xx. */
    SERVER_SIDE
}
