/*
 * Shows a Snackbar anchored to the activity's android.R.id.content view. The two shorter overloads
 * feed the full one. A plain message stays for LENGTH_LONG, while one with an action stays until
 * it is dismissed or acted on.
 */
package cr.legend.base.framework.utils;

import android.app.Activity;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Shows messages on the activity's content.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static void showSnackbar(Activity activity, String message) {
        showSnackbar(activity, message, null, Snackbar.LENGTH_LONG, null);
    }

    public static void showSnackbar(Activity activity, String message, String action, View.OnClickListener onClick) {
        showSnackbar(activity, message, action, Snackbar.LENGTH_INDEFINITE, onClick);
    }

    /**
     * Shows a snackbar with the message and, when given, an action button running onClick.
     */
    public static void showSnackbar(Activity activity, String message, String action, int duration,
                                    View.OnClickListener onClick) {
        if (activity == null) {
            return;
        }
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, duration);
        // Without an action text no button is added, and onClick is ignored.
        if (action != null) {
            snackbar.setAction(action, onClick);
        }
        snackbar.show();
    }
}
