package cr.legend.base.framework.utils;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * A view id not used by aapt's ids.
     */
    public static int generateViewId() {
        return View.generateViewId();
    }
}
