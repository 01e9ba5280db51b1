/*
 * Opens the location, Bluetooth and app-details settings screens, each through one shared helper
 * that starts the intent.
 */
package cr.legend.internal.proximity.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Opens the system settings screens the proximity requirements need.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    public static void openLocationSettings(Context context) {
        open(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    public static void openBluetoothSettings(Context context) {
        open(context, new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
    }

    public static void openAppSettings(Context context) {
        // The package URI names this app, so the details screen opens for this app.
        open(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    private static void open(Context context, Intent intent) {
        // Needed because the context may not be an Activity, and starting an activity from outside
        // one requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
