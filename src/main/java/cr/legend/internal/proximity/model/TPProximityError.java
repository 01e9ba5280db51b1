/*
 * Lists the reasons a proximity job can fail and ties each reason to a string resource, so the
 * text shown comes from the app's resources. getErrorMessage looks the text up through the given
 * Context, which picks the translation for that context's configuration.
 */
package cr.legend.internal.proximity.model;

import android.content.Context;

import androidx.annotation.StringRes;

import cr.legend.internal.proximity.R;

/**
 * Why a proximity job could not run, each with a message for the user.
 */
public enum TPProximityError {
    ERROR_BEACON_CONDITIONS_NOT_MET(R.string.proximity_error_beacon_conditions_not_met),
    ERROR_NO_ACCESS(R.string.proximity_error_no_access),
    ERROR_NO_DATA_FOR_REGIONS(R.string.proximity_error_no_data_for_regions),
    ERROR_NO_DATA_FOR_BEACONS(R.string.proximity_error_no_data_for_beacons),
    ERROR_NO_GOOGLE_PLAY_SERVICES(R.string.proximity_error_no_google_play_services),
    ERROR_REGION_NOT_EXISTS(R.string.proximity_error_region_not_exists),
    ERROR_NO_NETWORK(R.string.proximity_error_no_network),
    ERROR_INVALID_URL(R.string.proximity_error_invalid_url),
    ERROR_PARSING(R.string.proximity_error_parsing),
    ERROR_WRONG_REGION_ID(R.string.proximity_error_wrong_region_id),
    ERROR_WRONG_IDENTIFIER(R.string.proximity_error_wrong_identifier),
    BEACONS_NOT_COMPATIBLE_WITH_DEVICE(R.string.proximity_error_beacons_not_compatible),
    BLUETOOTH_NOT_ENABLED(R.string.proximity_error_bluetooth_not_enabled),
    LOCATION_PERMISSION_NOT_GRANTED(R.string.proximity_error_location_permission_not_granted),
    LOCATION_IS_DISABLED(R.string.proximity_error_location_is_disabled);

    /**
     * A string resource id, fixed for each constant when the enum is loaded.
     */
    @StringRes
    private final int messageResId;

    TPProximityError(@StringRes int messageResId) {
        this.messageResId = messageResId;
    }

    @StringRes
    public int getMessageResId() {
        return messageResId;
    }

    /**
     * Works for any constant, because every constant supplies a resource id; for example,
     * ERROR_NO_NETWORK yields the text of proximity_error_no_network.
     */
    public static String getErrorMessage(Context context, TPProximityError error) {
        return context.getString(error.getMessageResId());
    }
}
