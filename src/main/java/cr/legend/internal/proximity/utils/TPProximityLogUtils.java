/*
 * Wraps android.util.Log so that a message is written only when logging has been switched on
 * through setLogEnabled and the platform also allows the tag at that level, with a fixed version
 * prefix added to every message. makeLogTag builds the tags that callers pass in, prefixing "TP_"
 * and shortening long names to fit the platform's tag length limit.
 */
package cr.legend.internal.proximity.utils;

import android.util.Log;

public class TPProximityLogUtils {
    /**
     * Process-wide switch read by every LOG* method; it starts false, so all output is suppressed
     * until setLogEnabled(true) is called.
     */
    private static boolean DEBUG;

    /**
     * Matches the 23-character tag limit that Log.isLoggable enforces on older Android releases,
     * where a longer tag throws.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;
    private static final String LOG_PREFIX = "TP_";

    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();

    /**
     * Names longer than 20 characters are cut to their first 19, so the result is at most 22
     * characters; e.g. a 25-character name yields "TP_" plus 19 characters, while the 19-character
     * name of this class is kept whole.
     */
    public static String makeLogTag(String str) {
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }

        return LOG_PREFIX + str;
    }

    /**
     * WARNING: Don't use this when obfuscating class names with Proguard!
     */
    public static String makeLogTag(Class<?> cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static void setLogEnabled(boolean value) {
        DEBUG = value;
    }

    /**
     * Both checks must pass: first the DEBUG switch, then the platform level for the tag, which by
     * default admits only INFO and above, so debug and verbose output also needs the tag's level
     * lowered on the device.
     */
    public static void LOGD(final String tag, String message) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, getVersionPrefix() + message);
            }
        }
    }

    public static void LOGD(final String tag, String message, Throwable cause) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.DEBUG)) {
                Log.d(tag, getVersionPrefix() + message, cause);
            }
        }
    }

    public static void LOGV(final String tag, String message) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.VERBOSE)) {
                Log.v(tag, getVersionPrefix() + message);
            }
        }
    }

    public static void LOGV(final String tag, String message, Throwable cause) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.VERBOSE)) {
                Log.v(tag, getVersionPrefix() + message, cause);
            }
        }
    }

    public static void LOGI(final String tag, String message) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.INFO)) {
                Log.i(tag, getVersionPrefix() + message);
            }
        }
    }

    public static void LOGI(final String tag, String message, Throwable cause) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.INFO)) {
                Log.i(tag, getVersionPrefix() + message, cause);
            }
        }
    }

    public static void LOGW(final String tag, String message) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.WARN)) {
                Log.w(tag, getVersionPrefix() + message);
            }
        }
    }

    public static void LOGW(final String tag, String message, Throwable cause) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.WARN)) {
                Log.w(tag, getVersionPrefix() + message, cause);
            }
        }
    }

    public static void LOGE(final String tag, String message) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.ERROR)) {
                Log.e(tag, getVersionPrefix() + message);
            }
        }
    }

    public static void LOGE(final String tag, String message, Throwable cause) {
        if (DEBUG) {
            if (Log.isLoggable(tag, Log.ERROR)) {
                Log.e(tag, getVersionPrefix() + message, cause);
            }
        }
    }

    public static String getVersionPrefix() {
        return "[v1.2.8] ";
    }

    private TPProximityLogUtils() {
    }
}
