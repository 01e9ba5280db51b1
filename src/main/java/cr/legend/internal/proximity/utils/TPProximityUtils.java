/*
 * Static helpers shared by the proximity (beacon and geofence) code: they build the query and JSON
 * parameters sent with server requests, keep state in two per-package SharedPreferences files,
 * decide whether a campaign action may run, dispatch it, and post notifications. The
 * "proximity_file_version" file holds the last-run time of each action, written by
 * canExecuteAction; the "proximity_configuration" file holds the cached campaign list and the
 * notification and service switches, and the clear methods remove the trigger update dates from
 * it. canExecuteAction records the run time whenever it returns true, so a call that allows an
 * action also starts its interval. processAction then logs the visit and either hands the action
 * to TPProximityAlertReceiver.processAlert or sends a local broadcast under one shared intent
 * action.
 */
package cr.legend.internal.proximity.utils;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cr.legend.internal.proximity.R;
import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.TPDevice;
import cr.legend.internal.proximity.model.TPGeofence;
import cr.legend.internal.proximity.model.TPGeofenceArea;
import cr.legend.internal.proximity.model.TPProximityAction;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPProximityOption;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.model.TPTransition;
import cr.legend.internal.proximity.service.TPProximityAlertReceiver;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGE;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGI;

public class TPProximityUtils {
    /**
     * Id of the notification channel of the proximity notifications and the beacon service.
     */
    public static final String CHANNEL_ID = "Target";
    private static final String TAG = TPProximityLogUtils.makeLogTag(TPProximityUtils.class);

    //Get Request Params

    public static ContentValues getProximityRequestParams() {
        ContentValues paramsContent = new ContentValues();
        paramsContent.put("bundle", "pt.captain.android");
        paramsContent.put("bundle_version", "1.2.8");
        paramsContent.put("locale_identifier", Locale.getDefault().toString());
        paramsContent.put("operating_system_type", "Android");
        paramsContent.put("operating_system_version", android.os.Build.VERSION.RELEASE);
        paramsContent.put("model", getDeviceName());

        return paramsContent;
    }

    /**
     * Mirrors getProximityRequestParams field for field, so a field added to one belongs in the
     * other too; any exception is logged and turns into a null result, so callers must handle
     * null.
     */
    public static JSONObject getProximityRequestParamsJson() {
        try {
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("bundle", "pt.captain.android");
            bodyJson.put("bundle_version", "1.2.8");
            bodyJson.put("locale_identifier", Locale.getDefault().toString());
            bodyJson.put("operating_system_type", "Android");
            bodyJson.put("operating_system_version", android.os.Build.VERSION.RELEASE);
            bodyJson.put("model", getDeviceName());

            return bodyJson;
        } catch (Exception e) {
            LOGE(TAG, "getProximityRequestParamsJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * Appends three groups in order: the form-encoded request params, then latitude and longitude
     * if a location is given, then beacon major and minor if a device is given. The first
     * separator is "?" only when the URL has none; after that the URL always contains "?", so
     * later groups join with "&". E.g. "/list" with a location at 38.7, -9.1 and no device becomes
     * "/list?<params>&latitude=38.7&longitude=-9.1".
     */
    public static String addRequestParamsToURL(String originalURL, Location userLocation, TPDevice device) {
        //Verify if we need ? or &
        if (!originalURL.contains("?")) {
            originalURL += "?";
        } else {
            originalURL += "&";
        }

        ContentValues requestParams = getProximityRequestParams();
        String requestParamsString = "";
        // An encoding failure is swallowed so the request can still go out; the separator already
        // appended stays at the end of the URL.
        try {
            requestParamsString = getFormData(requestParams);
        } catch (Exception e) {
            // the URL is returned without the request params
        }

        if (!TextUtils.isEmpty(requestParamsString)) {
            originalURL += requestParamsString;
        }

        if (userLocation != null) {
            if (!originalURL.contains("?")) {
                originalURL += "?";
            } else {
                originalURL += "&";
            }

            // Coordinates are appended in Double's default string form and are not URL-encoded.
            originalURL += "latitude=" + userLocation.getLatitude() + "&" + "longitude=" + userLocation.getLongitude();
        }

        if (device != null) {
            if (!originalURL.contains("?")) {
                originalURL += "?";
            } else {
                originalURL += "&";
            }

            originalURL += "major=" + device.getMajor() + "&" + "minor=" + device.getMinor();
        }
        return originalURL;
    }

    /**
     * Returns its argument so the check can be used inline; a null throws NullPointerException
     * whose message names the parameter.
     */
    public static <T> T assertNotNull(T object, String paramName) {
        if (object == null) {
            throw new NullPointerException(paramName + " cannot be null");
        } else {
            return object;
        }
    }

    /**
     * Rejects both null and the empty string with IllegalArgumentException; a whitespace-only
     * string passes.
     */
    public static String assertNotEmpty(String object, String paramName) {
        if (TextUtils.isEmpty(object)) {
            throw new IllegalArgumentException(paramName + " cannot be null");
        } else {
            return object;
        }
    }

    /**
     * Joins entries as key=value pairs separated by "&", URL-encoding both sides as UTF-8, so a
     * space becomes "+" and an "&" inside a value becomes "%26". An empty ContentValues gives an
     * empty string, and the pair order follows ContentValues' own iteration order.
     */
    public static String getFormData(ContentValues params) throws UnsupportedEncodingException {
        boolean first = true;
        StringBuilder builder = new StringBuilder();

        for (Map.Entry<String, Object> entry : params.valueSet()) {
            // The flag puts "&" before every pair except the first, so no leading or trailing
            // separator is produced.
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }

            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            builder.append("=");
            builder.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
        }

        return builder.toString();
    }

    /**
     * When the model already starts with the manufacturer (case-sensitive), only the model is used
     * so the name is not repeated; e.g. manufacturer "acme" with model "X1" gives "Acme X1", and
     * model "acme X1" also gives "Acme X1".
     */
    private static String getDeviceName() {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest as is; null or empty input gives an
     * empty string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    // Shared preferences
    public static String getLastProximityServiceUpdatedDate(SharedPreferences sharedPreferences, TPProximity.TRIGGER triggerType) {
        // The key is "proximity_last_updated_at" joined by "_" to the trigger's toString, so each
        // trigger keeps its own date in the caller-supplied preferences; the result is null when
        // nothing was saved.
        return sharedPreferences.getString(String.format("%s_%s", "proximity_last_updated_at", triggerType.toString()), null);
    }

    public static boolean saveLastProximityServiceUpdatedDate(SharedPreferences sharedPreferences, TPProximity.TRIGGER triggerType, String updatedDate) {
        // commit writes synchronously and returns whether the write succeeded.
        return sharedPreferences.edit().putString(String.format("%s_%s", "proximity_last_updated_at", triggerType.toString()), updatedDate).commit();
    }

    /**
     * The campaign list is stored as one raw string in the configuration file; the getter returns
     * null until one is saved, and clearing removes only that key.
     */
    public static boolean saveLastProximityCampaignsListString(Context context, String proximityCampaignsList) {
        return context.getSharedPreferences(getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE).edit().putString("last_campaigns_list", proximityCampaignsList).commit();
    }

    public static String getLastProximityCampaignsListString(Context context) {
        return context.getSharedPreferences(getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE).getString("last_campaigns_list", null);
    }

    public static void clearLastProximityCampaignsListString(Context context) {
        context.getSharedPreferences(getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE).edit().remove("last_campaigns_list").commit();
    }

    /**
     * Any missing or unparseable date counts as a change, so a first sync or a bad value always
     * reports an update. Otherwise two parsed times that differ in either direction count as
     * updated, and equal strings parse to equal times and give false.
     */
    public static boolean hasProximityServiceUpdated(String lastUpdatedAt, String newUpdatedAt) {
        if (TextUtils.isEmpty(lastUpdatedAt) || TextUtils.isEmpty(newUpdatedAt)) {
            return true;
        }

        Calendar lastDate = getDateFromString(lastUpdatedAt);
        Calendar newDate = getDateFromString(newUpdatedAt);

        if (lastDate == null || newDate == null) {
            return true;
        }

        return !newDate.equals(lastDate);
    }

    /**
     * Parses the "yyyy-MM-dd HH:mm:ss" form in the device's default time zone; a string that does
     * not match gives null after its stack trace is printed. A new formatter per call means no
     * SimpleDateFormat instance, which is not thread-safe, is shared between threads.
     */
    public static Calendar getDateFromString(String timeStamp) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

        try {
            cal.setTime(simpleDateFormat.parse(timeStamp));
            return cal;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Formats in the same pattern that getDateFromString parses, so values round-trip to the
     * second.
     */
    public static String getStringDateFromCalendar(Calendar calendar) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    public static String getCurrentDateString() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(Calendar.getInstance().getTime());
    }

    /**
     * Clears the whole action-times file, which resets every action's interval, and removes both
     * trigger update dates from the configuration file; the cached campaign list and the
     * notification and service switches are kept.
     */
    public static void clearContextSharedPreferences(Context context) {
        context.getSharedPreferences(getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE).edit().clear().commit();
        context.getSharedPreferences(getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE).edit()
                .remove(String.format("%s_%s", "proximity_last_updated_at", TPProximity.TRIGGER.BEACONS.toString()))
                .remove(String.format("%s_%s", "proximity_last_updated_at", TPProximity.TRIGGER.GEOFENCES.toString()))
                .commit();
    }

    /**
     * Removes only the two trigger update dates from the configuration file, so a later read of
     * those keys from this file returns null.
     */
    public static void clearLastUpdatedAt(Context context) {
        context.getSharedPreferences(getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE).edit()
                .remove(String.format("%s_%s", "proximity_last_updated_at", TPProximity.TRIGGER.BEACONS.toString()))
                .remove(String.format("%s_%s", "proximity_last_updated_at", TPProximity.TRIGGER.GEOFENCES.toString()))
                .commit();
    }

    /**
     * Same clear as the first step of clearContextSharedPreferences, without touching the
     * configuration file.
     */
    public static void clearSavedActionsTimes(Context context) {
        context.getSharedPreferences(getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * The file name is the package name joined with "_proximity_file_version"; e.g. package
     * "com.example.app" gives "com.example.app_proximity_file_version".
     */
    public static String getSharedPreferencesVersionKey(Context context) {
        return String.format("%s_%s", context.getPackageName(), "proximity_file_version");
    }

    /**
     * Same naming scheme with a caller-chosen suffix; every call in this class passes
     * "proximity_configuration".
     */
    public static String getSharedPreferencesVersionKeyWithTag(Context context, String key) {
        return String.format("%s_%s", context.getPackageName(), key);
    }

    // Internet verifier

    public static boolean checkInternetConnection(Context context) {

        // The device counts as online only when there is an active network that is both connected
        // and available; no active network gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        } else if (!activeNetwork.isConnected()) {
            return false;
        } else return activeNetwork.isAvailable();
    }

    /**
     * Returns false when the region's start time has not yet passed or its end time has passed; an
     * empty or unparseable date sets no bound. Past those checks the action is throttled per
     * action id and category, and a true result stores the current time as its last run.
     */
    public static boolean canExecuteAction(Context context, TPRegion region, TPProximityAction action) {

        if (!TextUtils.isEmpty(region.getStartDate())) {
            Calendar region_startDate = getDateFromString(region.getStartDate());
            if (region_startDate != null) {
                Calendar today = Calendar.getInstance();
                // A time that is not strictly after the start counts as not started, so the exact
                // start second is still rejected.
                if (!today.after(region_startDate)) {
                    LOGI(TAG, "A campanha " + region.getName() + " ainda n\u00e3o come\u00e7ou.");
                    return false;
                }
            }
        }

        if (!TextUtils.isEmpty(region.getEndDate())) {
            Calendar region_endDate = getDateFromString(region.getEndDate());
            if (region_endDate != null) {
                Calendar today = Calendar.getInstance();
                if (today.after(region_endDate)) {
                    LOGI(TAG, "A campanha " + region.getName() + " j\u00e1 terminou.");
                    return false;
                }
            }
        }

        SharedPreferences preferences = context.getSharedPreferences(getSharedPreferencesVersionKey(context), Context.MODE_PRIVATE);
        // Zero, the default for a missing key, means the action has no recorded run in this file,
        // e.g. after clearSavedActionsTimes.
        long timeStamp = preferences.getLong(String.format("tpproximity_%s_action_%s", action.getId(), action.getActionCategory().toString()), 0);
        if (timeStamp == 0) {
            LOGI(TAG, "lastTimeStamp = 0");
            // apply writes to disk asynchronously, unlike the commit calls used elsewhere here;
            // the in-memory value is updated at once, so an immediate second call in the same
            // process already sees it.
            preferences.edit().putLong(String.format("tpproximity_%s_action_%s", action.getId(), action.getActionCategory().toString()), System.currentTimeMillis()).apply();
            return true;
        } else {
            // The next allowed time is the last run plus the interval in seconds; e.g. a run
            // stored at 10:00:00 with interval 3600 gives 11:00:00, so a call at 10:30 is refused
            // and leaves the stored time unchanged, while a call at 11:00:00 or later succeeds and
            // restarts the interval.
            Calendar next = Calendar.getInstance();
            next.setTimeInMillis(timeStamp);
            next.add(Calendar.SECOND, action.getInterval());
            if (next.after(Calendar.getInstance())) {
                LOGI(TAG, "Ainda n\u00e3o passaram " + action.getInterval() + " segundos");
                return false;
            } else {
                preferences.edit().putLong(String.format("tpproximity_%s_action_%s", action.getId(), action.getActionCategory().toString()), System.currentTimeMillis()).apply();
                LOGI(TAG, "J\u00e1 passaram " + action.getInterval() + " segundos");
                return true;
            }
        }
    }

    /**
     * The history entry is written before the switch, so it is kept for every action type,
     * including unknown types and a landing page with no URL. Notification and landing-page
     * actions go to processAlert and then also broadcast the bare transition; alert and
     * silent-data actions only broadcast, with their own extras.
     */
    public static void processAction(Context context, int transitionType, TPRegion region, TPProximityAction action, @Nullable TPDevice device, @Nullable TPGeofenceArea area) {
        // Every transition that runs an action is kept in the visit history, under its day.
        TPHistoryUtils.addHistoryEntryToCache(context, new TPTransition(region.getId(), region.getName(), transitionType, region instanceof TPGeofence ? 2 : 1, device, area),
                new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().getTime()));
        switch (action.getActionType()) {
            case 1: // notification
                // The notification opens the host app's own launch intent;
                // getLaunchIntentForPackage returns null when the app has no launcher activity.
                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                TPProximityOption option = action.getOptions();
                TPProximityAlertReceiver.processAlert(context, launchIntent, option != null ? option.getOptionsBundle() : null, action.getAlertContent());
                sendTransitionToApp(context, transitionType, region, device, area);
                break;
            case 2: // landing page
                // An empty URL ends here with no alert or broadcast, although the history entry is
                // already saved.
                if (TextUtils.isEmpty(action.getUrl())) return;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getUrl()));
                TPProximityOption option2 = action.getOptions();
                TPProximityAlertReceiver.processAlert(context, browserIntent, option2 != null ? option2.getOptionsBundle() : null, action.getAlertContent());
                sendTransitionToApp(context, transitionType, region, device, area);
                break;
            case 3: // alert
                sendAlertBroadcast(context, transitionType, region, action, device, area);
                break;
            case 4: // silent data
                sendSilentDataBroadcast(context, transitionType, region, action, device, area);
                break;
        }
    }

    /**
     * All three broadcasts share one intent action, so receivers tell them apart by their extras:
     * this one carries the option extras, the transition, and the alert content under
     * "proximityActionAlert". LocalBroadcastManager delivers only to receivers registered in this
     * process.
     */
    private static void sendAlertBroadcast(Context context, int transitionType, TPRegion region, TPProximityAction action, TPDevice device, TPGeofenceArea area) {
        Intent intent = new Intent();
        intent.setAction("pt.thingpink.proximity.FRAMEWORK_INTENT");

        TPProximityOption option = action.getOptions();
        // The transition and alert are added to the options bundle itself, so the options' own
        // keys must not clash with "proximityTransition" or "proximityActionAlert".
        Bundle bundle = option != null ? option.getOptionsBundle() : new Bundle();
        // 2 = geofence region, 1 = beacon region
        int regionType = region instanceof TPGeofence ? 2 : 1;
        bundle.putParcelable("proximityTransition", new TPTransition(region.getId(), region.getName(), transitionType, regionType, device, area));
        bundle.putParcelable("proximityActionAlert", action.getAlertContent());
        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        LOGI(TAG, "Send Alert Broadcast: " + bundle.toString());
    }

    /**
     * Like sendAlertBroadcast but without the alert content: only the option extras and the
     * transition.
     */
    private static void sendSilentDataBroadcast(Context context, int transitionType, TPRegion region, TPProximityAction action, TPDevice device, TPGeofenceArea area) {
        Intent intent = new Intent();
        intent.setAction("pt.thingpink.proximity.FRAMEWORK_INTENT");

        TPProximityOption option = action.getOptions();
        Bundle bundle = option != null ? option.getOptionsBundle() : new Bundle();
        int regionType = region instanceof TPGeofence ? 2 : 1;
        bundle.putParcelable("proximityTransition", new TPTransition(region.getId(), region.getName(), transitionType, regionType, device, area));
        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        LOGI(TAG, "Send Silent Data: " + bundle.toString());
    }

    /**
     * Carries only the transition, in a fresh bundle with no option extras.
     */
    public static void sendTransitionToApp(Context context, int transition, TPRegion region, @Nullable TPDevice device, @Nullable TPGeofenceArea area) {
        Intent intent = new Intent();
        intent.setAction("pt.thingpink.proximity.FRAMEWORK_INTENT");

        Bundle bundle = new Bundle();
        int regionType = region instanceof TPGeofence ? 2 : 1;
        bundle.putParcelable("proximityTransition", new TPTransition(region.getId(), region.getName(), transition, regionType, device, area));
        intent.putExtras(bundle);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        LOGI(TAG, "Send Broadcast: " + bundle.toString());
    }

    /**
     * Builds and posts one notification. On Android 8.0 and later it uses a channel with id
     * CHANNEL_ID that is created on every call; before that, NotificationCompat is used with
     * maximum priority and a wearable background. Zero for sound, color or targetColor means not
     * set: sound and color fall back to the system defaults, and a zero targetColor leaves the
     * accent and channel light colors unchanged.
     */
    public static void createNotification(final Context context,
                                          Intent resultIntent,
                                          Bundle bundle,
                                          String tickerText,
                                          final String title,
                                          final String message,
                                          final int pushType,
                                          int smallIcon,
                                          Bitmap icon,
                                          int sound,
                                          String summary,
                                          int color,
                                          int background,
                                          int targetColor
    ) {
        NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null icon falls back to this library's launcher mipmap as the large icon.
        Bitmap notificationBitmapIcon = icon == null ? BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher) : icon;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String CHANNEL_NAME = context.getString(R.string.target_settings_title);

            // Creating a channel that already exists does not reset settings the user has changed,
            // so calling this each time is allowed; on these versions the channel's settings take
            // precedence over the per-notification sound, vibration and lights set below.
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(context.getString(R.string.target_settings_general_description));
            notificationChannel.enableLights(true);
            if (targetColor != 0) notificationChannel.setLightColor(targetColor);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);
            notificationChannel.enableVibration(true);
            notifManager.createNotificationChannel(notificationChannel);

            Notification.Builder notificationBuilder = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(smallIcon)
                    .setTicker(tickerText)
                    .setContentTitle(title)
                    .setContentText(message);
            notificationBuilder.setLargeIcon(notificationBitmapIcon);
            if (sound != 0) {
                notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
            }

            if (!TextUtils.isEmpty(summary)) {
                Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.bigText(summary);

                notificationBuilder.setStyle(bigTextStyle);
            }

            if (resultIntent != null) {
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (bundle != null) {
                    resultIntent.putExtras(bundle);
                }
                // Request code 0 with FLAG_UPDATE_CURRENT means an existing PendingIntent for an
                // equal Intent is reused with its extras replaced by these; FLAG_IMMUTABLE stops
                // the receiving side from altering it.
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(resultPendingIntent);
            }
            notificationBuilder.setAutoCancel(true);

            if (color != 0) {
                notificationBuilder.setLights(color, 500, 500);
            }

            if (targetColor != 0) {
                notificationBuilder.setColor(targetColor);
            }

            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            // The timed acquire releases the wake lock by itself after 5000 ms, so no release call
            // is needed.
            wakeLock.acquire(5000);
            Notification notificationToBeShown = notificationBuilder.build();
            // Flags and defaults are merged into the built notification: vibration always, the
            // default sound only when no sound resource was given, and the default lights only
            // when no light color was given.
            notificationToBeShown.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            notificationToBeShown.defaults |= Notification.DEFAULT_VIBRATE;
            if (sound == 0) {
                notificationToBeShown.defaults |= Notification.DEFAULT_SOUND;
            }
            if (color == 0) {
                notificationToBeShown.defaults |= Notification.DEFAULT_LIGHTS;
            }

            // The current time in milliseconds, cast to int, is the id, so successive
            // notifications get different ids and do not replace each other.
            notifManager.notify((int) System.currentTimeMillis(), notificationToBeShown);
        } else {
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(smallIcon)
                    .setTicker(tickerText)
                    .setContentTitle(title)
                    .setContentText(message);
            notificationBuilder.setLargeIcon(notificationBitmapIcon);

            if (sound != 0) {
                notificationBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + sound));
            }

            if (!TextUtils.isEmpty(summary)) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.setBigContentTitle(title);
                bigTextStyle.bigText(summary);

                notificationBuilder.setStyle(bigTextStyle);
            }

            if (resultIntent != null) {
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (bundle != null) {
                    resultIntent.putExtras(bundle);
                }
                PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notificationBuilder.setContentIntent(resultPendingIntent);
            }
            notificationBuilder.setAutoCancel(true);

            if (color != 0) {
                notificationBuilder.setLights(color, 500, 500);
            }
            if (targetColor != 0) {
                notificationBuilder.setColor(targetColor);
            }
            notificationBuilder.setPriority(Notification.PRIORITY_MAX);
            // The background resource is used only in this pre-8.0 branch, as the wearable
            // background.
            Bitmap bitmap_image = BitmapFactory.decodeResource(context.getResources(), background);
            NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender()
                    .setBackground(bitmap_image);
            notificationBuilder.extend(wearableExtender);

            final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            final PowerManager.WakeLock wakeLock = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
            wakeLock.acquire(5000);
            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            if (sound == 0) {
                notification.defaults |= Notification.DEFAULT_SOUND;
            }
            if (color == 0) {
                notification.defaults |= Notification.DEFAULT_LIGHTS;
            }

            notifManager.notify((int) System.currentTimeMillis(), notification);
        }
    }

    /**
     * The default comes from the caller, so a switch that was never saved reads as whatever the
     * caller passes.
     */
    public static boolean getNotificationsProximityPreference(Context context, boolean defaultValue) {
        return context.getSharedPreferences(getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE)
                .getBoolean("proximity_notification_preference_enable", defaultValue);
    }

    public static void saveNotificationProximityPreference(Context context, boolean notificationPreference) {
        SharedPreferences sharedPref = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        SharedPreferences.Editor preference = sharedPref.edit();
        preference.putBoolean("proximity_notification_preference_enable", notificationPreference);
        preference.commit();
    }

    /**
     * A service switch that was never saved reads as false.
     */
    public static boolean getProximityEnableServicePreference(Context context) {
        return context.getSharedPreferences(getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE)
                .getBoolean("is_proximity_service_enable", false);
    }

    public static void saveProximityEnableServicePreference(Context context, boolean servicePreference) {
        SharedPreferences sharedPref = context.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"), Context.MODE_PRIVATE);
        SharedPreferences.Editor preference = sharedPref.edit();
        preference.putBoolean("is_proximity_service_enable", servicePreference);
        preference.commit();
    }

    /**
     * Runs every check and returns all failures together, so an empty list means ready. Device
     * compatibility is checked only when beacons alone are enabled, Bluetooth whenever beacons are
     * enabled, and the location permission and location setting in every case. The context comes
     * from the TPProximity singleton.
     */
    public static List<TPProximityError> isServiceReadyToExecute() {
        TPProximity proximity = TPProximity.getInstance();
        Context context = proximity.getContext();
        List<TPProximityError> proximityError = new ArrayList<>();

        if (TPProximity.isOnlyBeaconsEnabled() && !TPBeaconUtils.isDeviceCompatible(context)) {
            proximityError.add(TPProximityError.BEACONS_NOT_COMPATIBLE_WITH_DEVICE);
        }

        if (TPProximity.isBeaconsEnabled() && !TPBeaconUtils.isBluetoothEnabled()) {
            proximityError.add(TPProximityError.BLUETOOTH_NOT_ENABLED);
        }

        if (!isLocationAvailable(context)) {
            proximityError.add(TPProximityError.LOCATION_PERMISSION_NOT_GRANTED);
        }

        if (!TPToolsUtils.isLocationEnabled(context)) {
            proximityError.add(TPProximityError.LOCATION_IS_DISABLED);
        }

        return proximityError;
    }

    /**
     * Below Android 6.0 permissions are granted at install time, so true is returned without a
     * check; from 6.0 on, the runtime ACCESS_FINE_LOCATION grant decides.
     */
    public static boolean isLocationAvailable(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }
}
