/*
 * Wraps PackageManager queries about this app and other packages, and builds intents that start an
 * app activity or open this app's system settings page. The meta-data and key-hash look-ups answer
 * false or null rather than throwing when the package cannot be found.
 */
package cr.legend.base.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import java.security.MessageDigest;

/**
 * Package manager look-ups and intents to other screens and to the system settings.
 */
public final class PackageUtils {

    private static final String TAG = "PackageUtils";

    private PackageUtils() {
    }

    /**
     * Whether the application's manifest has a meta-data entry of that name.
     */
    public static boolean hasMetaData(Context context, String name) {
        try {
            // Without GET_META_DATA the returned info would carry no metaData bundle to check.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, hence the null check
            // before containsKey.
            return info.metaData != null && info.metaData.containsKey(name);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether a content provider of that authority is installed.
     */
    public static boolean hasProviderInstalled(Context context, String authority) {
        return context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }

    /**
     * The Base64 SHA-1 hash of the package's first signing certificate, or null.
     */
    @Nullable
    @SuppressWarnings("deprecation")
    public static String getPackageKeyHash(Context context, String packageName) {
        try {
            // GET_SIGNATURES fills info.signatures with the package's signing certificates; the
            // flag is deprecated, hence the suppression.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return null;
            }
            Signature signature = info.signatures[0];
            // "SHA" selects the SHA-1 digest of 20 bytes, which NO_WRAP encodes as a 28-character
            // Base64 string with no line breaks.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            return Base64.encodeToString(md.digest(), Base64.NO_WRAP);
        } catch (Exception e) {
            Log.w(TAG, "No key hash for " + packageName, e);
            return null;
        }
    }

    /**
     * Whether some activity can handle the intent.
     */
    public static boolean isIntentSupported(Context context, Intent intent) {
        // resolveActivity gives null when no installed activity matches, so callers can check this
        // before startActivity and avoid ActivityNotFoundException.
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public static void openIntent(Activity activity, Class<? extends Activity> activityClass) {
        openIntent(activity, activityClass, null);
    }

    public static void openIntent(Activity activity, Class<? extends Activity> activityClass, @Nullable Bundle extras) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, activityClass);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The context may be an Application or a service, which has no task to join, and NEW_TASK
        // lets startActivity work from such contexts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
