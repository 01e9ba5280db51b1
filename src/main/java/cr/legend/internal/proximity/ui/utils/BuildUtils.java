package cr.legend.internal.proximity.ui.utils;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public final class BuildUtils {

    private BuildUtils() {
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
