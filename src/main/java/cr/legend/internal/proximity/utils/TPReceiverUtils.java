/*
 * Switches an app component, such as a broadcast receiver, on or off at runtime through the
 * package manager, with both public methods using one shared helper.
 */
package cr.legend.internal.proximity.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public class TPReceiverUtils {
    public static void enableReceiver(Context context, Class receiver) {
        changeReceiverState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disableReceiver(Context context, Class receiver) {
        changeReceiverState(context, receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void changeReceiverState(Context context, Class receiver, int state) {
        ComponentName name = new ComponentName(context, receiver);

        PackageManager pm = context.getPackageManager();

        // A component never changed returns the default state, so it counts as different and gets
        // written even if the manifest already enables it.
        if (pm.getComponentEnabledSetting(name) != state) {
            // DONT_KILL_APP keeps the app's process running while the state changes.
            pm.setComponentEnabledSetting(name, state, PackageManager.DONT_KILL_APP);
        }
    }
}
