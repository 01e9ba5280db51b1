/*
 * Turns a geofencing status code into a readable message taken from string resources.
 */
package cr.legend.internal.proximity.utils;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

import cr.legend.internal.proximity.R;

/**
 * Texts for the error codes of geofencing events.
 */
public final class TPGeofenceErrorMessages {

    private TPGeofenceErrorMessages() {
    }

    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getString(R.string.geofence_not_available);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getString(R.string.geofence_too_many_geofences);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getString(R.string.geofence_too_many_pending_intents);
            default:
                // Any code other than the three above ends up here. The code itself is passed as
                // the format argument, so an unmapped code such as 7 appears as the number 7
                // inside that message.
                return context.getString(R.string.unknown_geofence_error, errorCode);
        }
    }
}
