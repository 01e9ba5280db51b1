package cr.legend.internal.proximity.utils;

import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGE;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGI;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.makeLogTag;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITPBeaconUpdateCallback;
import cr.legend.internal.proximity.model.TPBeacon;
import cr.legend.internal.proximity.model.TPDevice;
import cr.legend.internal.proximity.model.TPProximityAction;
import cr.legend.internal.proximity.model.TPProximityAlert;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPProximityOption;
import cr.legend.internal.proximity.model.TPRegion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This class contains a collection of utility methods that assist with the
 * Bluetooth data.
 */
public class TPBeaconUtils {

    private static final String TAG = makeLogTag(TPBeaconUtils.class);

    /**
     * Prefix of the per-beacon key "<prefix>_<identifier>". The value stored there is a timestamp
     * in milliseconds, not a number of seconds.
     */
    private static final String BEACON_LAST_UPDATE_KEY_PREFIX = "proximity_seconds_between_beacon_update";

    /**
     * Minimum gap between battery reports for one beacon: 1800 s, i.e. 30 minutes.
     */
    private static final int PROXIMITY_DEFAULT_SECONDS_BETWEEN_BEACON_UPDATE = 1800;

    /**
     * Checks if the device has beacon services available.
     *
     * @param context Context
     * @return true if the beacon services are available, false otherwise
     */
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static boolean isBeaconServiceAvailable(Context context) {
        // Any exception, including a missing Bluetooth service or adapter, leaves the result
        // false.
        boolean result = false;

        try {
            if (!isDeviceCompatible(context)) {
                return false;
            }

            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();

            result = adapter.isEnabled();
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * Checks if the device supports Bluetooth LE.
     *
     * @return true if Bluetooth LE is supported, false otherwise
     */
    @TargetApi (Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isDeviceCompatible(Context context) {
        // Bluetooth LE APIs exist only from API 18 (JELLY_BEAN_MR2). The feature flag confirms the
        // hardware supports them.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 &&
                context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE));
    }

    /**
     * Checks if the bluetooth service is enabled and available on the device.
     * @return true if it is enabled, false otherwise
     */
    public static boolean isBluetoothEnabled() {
        try {
            // getDefaultAdapter returns null on devices without Bluetooth. The resulting exception
            // is caught and reported as false.
            return BluetoothAdapter.getDefaultAdapter().isEnabled();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Construct a {@link ArrayList<TPRegion>} from a {@link JSONArray}
     *
     * @param array Beacons data as a {@link JSONArray}
     * @return List of {@link TPRegion}
     */
    public static ArrayList<TPRegion> parseBeaconsJson(JSONArray array) {
        // An element that parseBeaconObject rejects is skipped. An error outside it, such as an
        // element that is not an object or a null array, makes the whole result null.
        ArrayList<TPRegion> beacons = new ArrayList<>();

        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                TPRegion beacon = parseBeaconObject(obj);
                if (beacon != null) {
                    beacons.add(beacon);
                }
            }
        } catch (Exception e) {
            LOGE(TAG, "parseBeaconsJson: " + e.getMessage());
            beacons = null;
        }

        return beacons;
    }

    /**
     * Construct a {@link TPRegion} from the {@link JSONObject} passed as argument
     *
     * @param obj {@link JSONObject} containing the beacon data
     * @return {@link TPRegion} constructed
     */
    public static TPRegion parseBeaconObject(JSONObject obj) {
        // campaignId, name, uuid and version are required; a missing or mistyped one returns null.
        // Optional fields are skipped when absent or JSON null. A devices array that fails to
        // parse or is empty leaves devices unset.
        try {
            TPBeacon beacon = new TPBeacon();
            beacon.setId(obj.getString("campaignId"));
            beacon.setName(obj.getString("name"));
            beacon.setUuid(obj.getString("uuid"));
            beacon.setVersion(obj.getInt("version"));

            if (obj.has("startDate") && !obj.isNull("startDate")) {
                beacon.setStartDate(obj.getString("startDate"));
            }

            if (obj.has("endDate") && !obj.isNull("endDate")) {
                beacon.setEndDate(obj.getString("endDate"));
            }

            if (obj.has("devices") && !obj.isNull("devices")) {
                ArrayList<TPDevice> devices = parseBeaconDevices(obj.getJSONArray("devices"));
                if (devices != null && !devices.isEmpty()) {
                    beacon.setDevices(devices);
                }
            }

            // onEnter and onExit each add at most one action, so a beacon carries zero, one or two
            // actions.
            if (obj.has("onEnter") && !obj.isNull("onEnter")) {
                TPProximityAction action = new TPProximityAction();
                action.setActionCategory(TPProximityAction.ACTION_CATEGORY.ON_ENTER);
                JSONObject onEnter = obj.getJSONObject("onEnter");
                if (onEnter.has("id") && !onEnter.isNull("id")) {
                    action.setId(onEnter.getLong("id"));
                }

                if (onEnter.has("type") && !onEnter.isNull("type")) {
                    // The type decides which fields are read: types 1 to 3 take an alert, and only
                    // type 2 also takes a url. Alert and url are ignored for other types, and both
                    // are skipped when type is absent.
                    action.setActionType(onEnter.getInt("type"));

                    // action types 1, 2 and 3 carry alert content
                    if (action.getActionType() == 1 ||
                            action.getActionType() == 2 ||
                            action.getActionType() == 3) {
                        if (onEnter.has("alert") && !onEnter.isNull("alert")) {
                            TPProximityAlert alert = parseBeaconAlert(onEnter.getJSONObject("alert"));

                            if (alert != null) {
                                action.setAlertContent(alert);
                            }
                        }
                    }

                    // only action type 2 carries a url
                    if (action.getActionType() == 2) {
                        if (onEnter.has("url") && !onEnter.isNull("url")) {
                            action.setUrl(onEnter.getString("url"));
                        }
                    }
                }

                // Interval and options are read whatever the type.
                if (onEnter.has("interval") && !onEnter.isNull("interval")) {
                    action.setInterval(onEnter.getInt("interval"));
                }

                if (onEnter.has("options") && !onEnter.isNull("options")) {
                    TPProximityOption options = parseBeaconOptions(onEnter.getJSONObject("options"));
                    if (options != null) {
                        action.setOptions(options);
                    }
                }

                beacon.addAction(action);
            }

            if (obj.has("onExit") && !obj.isNull("onExit")) {
                TPProximityAction action = new TPProximityAction();
                action.setActionCategory(TPProximityAction.ACTION_CATEGORY.ON_EXIT);
                JSONObject onExit = obj.getJSONObject("onExit");
                if (onExit.has("id") && !onExit.isNull("id")) {
                    action.setId(onExit.getLong("id"));
                }

                // Follows the same type rules as onEnter.
                if (onExit.has("type") && !onExit.isNull("type")) {
                    action.setActionType(onExit.getInt("type"));

                    if (action.getActionType() == 1 ||
                            action.getActionType() == 2 ||
                            action.getActionType() == 3) {
                        if (onExit.has("alert") && !onExit.isNull("alert")) {
                            TPProximityAlert alert = parseBeaconAlert(onExit.getJSONObject("alert"));

                            if (alert != null) {
                                action.setAlertContent(alert);
                            }
                        }
                    }

                    if (action.getActionType() == 2) {
                        if (onExit.has("url") && !onExit.isNull("url")) {
                            action.setUrl(onExit.getString("url"));
                        }
                    }
                }

                if (onExit.has("interval") && !onExit.isNull("interval")) {
                    action.setInterval(onExit.getInt("interval"));
                }

                if (onExit.has("options") && !onExit.isNull("options")) {
                    TPProximityOption options = parseBeaconOptions(onExit.getJSONObject("options"));
                    if (options != null) {
                        action.setOptions(options);
                    }
                }

                beacon.addAction(action);
            }

            return beacon;
        } catch (Exception e) {
            LOGE(TAG, "parseBeaconArray: " + e.getMessage());
        }

        return null;
    }

    /**
     * Parses the extra data {@link TPProximityOption} from the {@link JSONObject} passed as
     * argument.
     *
     * @param options {@link JSONObject}
     * @return {@link TPProximityOption} or null if there is an error
     */
    private static TPProximityOption parseBeaconOptions(JSONObject options) {
        // Every value is stored in its String.valueOf form, so numbers, booleans and nested JSON
        // become text. Key order follows JSONObject.keys.
        try {
            TPProximityOption option = new TPProximityOption();
            Iterator<String> iter = options.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                option.addOption(key, String.valueOf(options.get(key)));
            }

            return option;
        } catch (Exception e) {
            LOGE(TAG, "parseBeaconAlert: " + e.getMessage());
        }

        return null;
    }

    /**
     * Parses the {@link TPProximityAlert} data from the {@link JSONObject} passed
     * as argument.
     *
     * @param objAlert {@link JSONObject}
     * @return {@link TPProximityAlert} or null if there is an error
     */
    private static TPProximityAlert parseBeaconAlert(JSONObject objAlert) {
        // Title and message are required; missing either returns null. Sound and ledColor are
        // optional and kept as strings.
        try {
            TPProximityAlert alert = new TPProximityAlert();
            alert.setTitle(objAlert.getString("title"));
            alert.setMessage(objAlert.getString("message"));

            if (objAlert.has("sound") && !objAlert.isNull("sound")) {
                alert.setSound(objAlert.getString("sound"));
            }

            if (objAlert.has("ledColor") && !objAlert.isNull("ledColor")) {
                alert.setLedColor(objAlert.getString("ledColor"));
            }

            return alert;
        } catch (Exception e) {
            LOGE(TAG, "parseBeaconAlert: " + e.getMessage());
        }

        return null;
    }

    /**
     * Parses the {@link TPDevice} data from the {@link JSONArray} passed
     * as argument.
     *
     * @param arrayDevices {@link JSONArray}
     * @return List of {@link TPDevice} or null if there is an error
     */
    private static ArrayList<TPDevice> parseBeaconDevices(JSONArray arrayDevices) {
        try {
            ArrayList<TPDevice> devices = new ArrayList<>();
            for (int i = 0; i < arrayDevices.length(); i++) {
                // parseDevice returns null on failure, and that value is added to the list as is.
                devices.add(parseDevice(arrayDevices.getJSONObject(i)));
            }

            return devices;
        } catch (Exception e) {
            LOGE(TAG, "parseBeaconDevices: " + e.getMessage());
        }

        return null;
    }

    /**
     * Parses a {@link TPDevice} from the {@link JSONObject} passed as argument.
     *
     * @param obj {@link JSONObject}
     * @return {@link TPDevice} or null if there is an error
     */
    private static TPDevice parseDevice(JSONObject obj) {
        try {
            // Name, major and minor are all required; major and minor must be readable as ints.
            TPDevice device = new TPDevice();
            device.setName(obj.getString("name"));
            device.setMajor(obj.getInt("major"));
            device.setMinor(obj.getInt("minor"));

            return device;
        } catch (Exception e) {
            LOGE(TAG, "parseDevice: " + e.getMessage());
        }

        return null;
    }

    /**
     * Updates the battery level data for a given beacon.
     *
     * @param context Context
     * @param identifier Beacon identifier
     * @param battery Battery level
     */
    public static void updateBeaconData(Context context, final String identifier, int battery) {
        // Throttles battery reports per identifier. The first sighting stores a timestamp and
        // reports. Later sightings report only once 1800 s have passed since the stored time:
        // stored at 10:00, the next report goes out at or after 10:30. The timestamp is saved
        // before sending and the callback ignores the outcome, so a failed send still waits the
        // full interval.
        if (identifier == null) {
            return;
        }

        boolean updateBeacon = true;
        long lastTimeStamp = getLastBeaconUpdateTimestamp(context, identifier);

        LOGE(TAG, "Identifier: " + identifier + " Battery: " + battery);
        // 0 is the default from getLastBeaconUpdateTimestamp and means no update was ever
        // recorded.
        if (lastTimeStamp == 0) {
            LOGI(TAG, "updateBeaconData lastTimeStamp = 0");
            saveLastBeaconUpdateTimestamp(context, identifier);
        } else {
            Calendar last = Calendar.getInstance();
            last.setTimeInMillis(lastTimeStamp);
            int seconds = PROXIMITY_DEFAULT_SECONDS_BETWEEN_BEACON_UPDATE;
            last.add(Calendar.SECOND, seconds);

            Calendar now = Calendar.getInstance();
            // Still inside the window, so the report is skipped and the stored time is kept, not
            // refreshed.
            if (last.after(now)) {
                updateBeacon = false;
                LOGI(TAG, "Beacon Battery: ainda não passaram " + seconds + " segundos");
            } else {
                saveLastBeaconUpdateTimestamp(context, identifier);
                LOGI(TAG, "Beacon Battery: já passaram " + seconds + " segundos");
            }
        }

        if (updateBeacon) {
            TPProximityApi.updateBeacon(context, identifier, battery,
                new ITPBeaconUpdateCallback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure(TPProximityError error) {

                    }
                });
        }
    }

    /**
     * Checks if beacons can be used, it will check if the beacon is enabled and if the device
     * is able to use beacons and if location is active.
     *
     * @param context Context
     * @return true if it is available to use and enabled, false otherwise
     */
    public static boolean canUseBeacons(Context context) {
        // All four conditions must hold; evaluation stops at the first false.
        return (TPProximity.isBeaconsEnabled() &&
                TPBeaconUtils.isDeviceCompatible(context) &&
                TPBeaconUtils.isBluetoothEnabled() &&
                TPProximityUtils.isLocationAvailable(context));
    }

    /**
     * Gets the last time a given Beacon was updated.
     *
     * @param context Context
     * @param identifier Beacon identifier
     * @return long - The last time the Beacon was updated.
     */
    public static long getLastBeaconUpdateTimestamp(Context context, final String identifier) {
        // Returns 0 when no timestamp was ever saved for this identifier.
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
        String beaconLastUpdate = String.format("%s_%s", BEACON_LAST_UPDATE_KEY_PREFIX, identifier);
        return sharedPreferences.getLong(beaconLastUpdate, 0);
    }

    /**
     * Stores the last time a given Beacon was updated.
     *
     * @param context Context
     * @param identifier Beacon identifier
     */
    public static void saveLastBeaconUpdateTimestamp(Context context, final String identifier) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                TPProximityUtils.getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
        String beaconLastUpdate = String.format("%s_%s", BEACON_LAST_UPDATE_KEY_PREFIX, identifier);

        // commit() writes synchronously, so the timestamp is stored before updateBeaconData sends
        // the request.
        sharedPreferences.edit()
                .putLong(beaconLastUpdate, System.currentTimeMillis())
                .commit();
    }
}
