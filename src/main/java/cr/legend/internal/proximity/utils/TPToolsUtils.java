package cr.legend.internal.proximity.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Device state checks.
 */
public final class TPToolsUtils {

    private TPToolsUtils() {
    }

    /**
     * Whether the device's location (GPS or network provider) is on.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
