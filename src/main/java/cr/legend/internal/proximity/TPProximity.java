package cr.legend.internal.proximity;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.kontakt.sdk.android.common.KontaktSDK;

import cr.legend.internal.proximity.globals.TPProximityGlobals;
import cr.legend.internal.proximity.model.ITPRegionCallback;
import cr.legend.internal.proximity.model.ITProximityCallback;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.service.TPBeaconService;
import cr.legend.internal.proximity.service.TPGeofenceIntentService;
import cr.legend.internal.proximity.service.TPProximityAlertReceiver;
import cr.legend.internal.proximity.service.TPProximityBatteryReceiver;
import cr.legend.internal.proximity.service.TPProximityStartAndStopReceiver;
import cr.legend.internal.proximity.service.TPProximityUpdateService;
import cr.legend.internal.proximity.service.TPScreenStatusBroadcastReceiver;
import cr.legend.internal.proximity.utils.TPAnalyticsUtils;
import cr.legend.internal.proximity.utils.TPBeaconUtils;
import cr.legend.internal.proximity.utils.TPGeofenceUtils;
import cr.legend.internal.proximity.utils.TPHistoryUtils;
import cr.legend.internal.proximity.utils.TPNotificationConfiguration;
import cr.legend.internal.proximity.utils.TPProximityApi;
import cr.legend.internal.proximity.utils.TPProximityLogUtils;
import cr.legend.internal.proximity.utils.TPProximityUtils;
import cr.legend.internal.proximity.utils.TPReceiverUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import static cr.legend.internal.proximity.TPProximity.TRIGGER.BEACONS;
import static cr.legend.internal.proximity.TPProximity.TRIGGER.GEOFENCES;
import static cr.legend.internal.proximity.model.TPProximityError.ERROR_BEACON_CONDITIONS_NOT_MET;
import static cr.legend.internal.proximity.model.TPProximityError.ERROR_NO_ACCESS;
import static cr.legend.internal.proximity.model.TPProximityError.ERROR_NO_DATA_FOR_BEACONS;
import static cr.legend.internal.proximity.model.TPProximityError.ERROR_NO_DATA_FOR_REGIONS;
import static cr.legend.internal.proximity.model.TPProximityError.ERROR_NO_GOOGLE_PLAY_SERVICES;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGD;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGE;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGI;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.makeLogTag;
import static cr.legend.internal.proximity.utils.TPProximityUtils.assertNotEmpty;

/**
 * This is the singleton entry point for the proximity triggers. It starts and stops the beacon and
 * geofence services, schedules the periodic update job, and relays foreground and background
 * changes to the beacon service.
 */
public class TPProximity implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = makeLogTag(TPProximity.class);

    /**
     * The trigger type also keys the last update date that is stored separately for each trigger.
     */
    public enum TRIGGER {
        BEACONS, GEOFENCES
    }

    /**
     * sInstance is assigned only by Builder.initialize and is never reset in this class, not even
     * by stop().
     */
    private static TPProximity sInstance;
    private Context mContext;

    private boolean mDefaultNotificationPreference = false;
    private boolean isBeaconsEnabled;
    private boolean isGeofencesEnabled;
    private TPNotificationConfiguration mNotificationConfiguration;
    private TimerTask updateJobTask;
    private ITProximityCallback sAppCallback;
    /**
     * registered makes sure the lifecycle callbacks are added to the Application only once.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);
    private AtomicBoolean isInBackground = new AtomicBoolean(false);

    /**
     * Private constructor, since we want the TPProximity object to be a singleton
     */
    private TPProximity() {}

    /**
     * Creates a callback to check at which state the application is
     */
    private void registerCallback() {
        if (!registered.get()) {
            // Activity lifecycle callbacks can only be registered on an Application. Any other
            // application context makes initialize fail with IllegalArgumentException.
            if (!(mContext.getApplicationContext() instanceof Application)){
                LOGE(TAG, "mContext.getApplicationContext is not an instanceof Application");
                throw new IllegalArgumentException("mContext.getApplicationContext is not an instance of Application");
            }
            // The get() check above is only a fast path. compareAndSet makes sure just one caller
            // registers the lifecycle callbacks, even if two callers both passed that check.
            if (registered.compareAndSet(false,true)) {
                Application application = (Application) mContext.getApplicationContext();
                // sInstance is used rather than this. registerCallback is only called from
                // initialize after sInstance has been assigned, so both refer to the same object.
                application.registerActivityLifecycleCallbacks(sInstance);
            }
        }
    }

    // region: Activity Lifecycle callbacks

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    @Override
    public void onActivityStarted(Activity activity) {}

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume and pause fire per activity. Moving between two activities flips the flag to
        // background and back to foreground again.
        isInBackground.set(false);
        applicationResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // isInBackground is also read when launch and update intents are built, so newly started
        // services know the current state.
        isInBackground.set(true);
        applicationBackground(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {}
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override
    public void onActivityDestroyed(Activity activity) {}


    // region: TPProximity singleton
    public static TPProximity getInstance() {
        // This throws an Error, not an Exception, so catch (Exception) blocks do not intercept it.
        // The static accessors below go through here and throw the same way before initialize.
        if (sInstance == null) {
            throw new ExceptionInInitializerError("TPProximity object was not initialized. Did you call getInstance() before Builder.initialize()?");
        }
        return sInstance;
    }
    // endregion


    // region: Actions

    /**
     * Method called to initialize the TPProximity service with the configuration
     * loaded on the network
     * @param callback Callback, to check the success and failure information
     */
    public void start(ITProximityCallback callback) {
        // A null configuration means the regions are fetched from the server.
        start(null, callback);
    }

    /**
     * A null or empty jsonConfiguration fetches regions from the server. Any other value is parsed
     * locally. The callback must be non-null whenever a trigger's canUse check fails, because
     * onFailure is then called on it directly.
     */
    public void start(final String jsonConfiguration, final ITProximityCallback callback) {
        sAppCallback = callback;

        // count counts enabled triggers, not triggers that started. The update job is scheduled
        // even when both canUse checks failed. The callback can receive one onFailure per enabled
        // trigger.
        int count = 0;

        if (isBeaconsEnabled()) {
            count++;
            if (TPBeaconUtils.canUseBeacons(mContext)) {
                configureAndStartBeacons(jsonConfiguration, callback);
            } else {
                callback.onFailure(TPProximityUtils.isServiceReadyToExecute());
            }
        }

        if (isGeofencesEnabled()) {
            count++;

            if (TPGeofenceUtils.canUseGeofences(mContext)) {
                configureAndStartGeofences(jsonConfiguration, callback);
            } else {
                callback.onFailure(TPProximityUtils.isServiceReadyToExecute());
            }
        }

        // JobScheduler is only available from API 21, so the update job is skipped on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && count > 0) {
            configureUpdateJob(mContext);
        }

        // Cached analytics and history are sent on every start, whatever the outcome of the
        // trigger setup above.
        sendCacheAnalyticsAsync();
        sendHistoryEntries();
    }

    /**
     * Sends Analytics Async to server
     */
    public void sendCacheAnalyticsAsync() {
        if (TPAnalyticsUtils.arePendingActionTriggerEntriesAvailableFromCache(mContext)) {
            TPProximityApi.sendActionTriggerAnalyticsEntriesFromCacheToServerAsync(mContext);
        }
    }

    /**
     * Sends Analytics Sync to server
     */
    public void sendCacheAnalyticsSync() {
        if (TPAnalyticsUtils.arePendingActionTriggerEntriesAvailableFromCache(mContext)) {
            TPProximityApi.sendActionTriggerAnalyticsEntriesFromCacheToServerSync(mContext);
        }
    }

    /**
     * Sends History Entries to server
     * @param calendar date of history
     */
    public void sendHistoryEntries(Calendar calendar) {
        // The entries are written to the cache before the send is attempted, and this also happens
        // when there are no entries to send.
        ArrayList historyEntries = TPHistoryUtils.createHistoryEntries(mContext, calendar);
        TPHistoryUtils.saveHistoryEntriesForServerToCache(mContext, historyEntries);

        if (historyEntries == null || historyEntries.isEmpty()){
            LOGE(TAG, "Não existem entradas a enviar");
        } else {
            LOGD(TAG, "Entradas a enviar: "+historyEntries.toString());
            TPProximityApi.sendHistoryEntriesForServer(mContext, historyEntries);
        }
    }

    /**
     * Sends History Entries to server from Last Midnight Calendar available
     */
    public void sendHistoryEntries() {
        // This uses the calendar from getLastMidnightCalendar. stop() passes the current time
        // instead.
        sendHistoryEntries(TPHistoryUtils.getLastMidnightCalendar());
    }

    /**
     * Stops the service, clearing all the proximity preferences
     */
    public void stop(){
        // The services are stopped before anything is cleared. Both stop methods check the enabled
        // flags set at initialize, and those flags are not changed by stop().
        stopBeaconsService();
        stopGeofencesService();

        sendCacheAnalyticsAsync();
        // stop() uses the current time, whereas start() uses the last midnight.
        sendHistoryEntries(Calendar.getInstance());

        // The preferences are cleared only after the analytics and history sends above were
        // issued.
        TPProximityUtils.clearContextSharedPreferences(mContext);

        // This undoes configureUpdateJob, which is also only used from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stopUpdateJob(mContext);
        }
    }

    /**
     * Sets the service status as disabled in the shared preferences,
     */
    public void disable(){
        // This only stores the preference. Running beacon or geofence services are not stopped
        // here.
        TPProximityUtils.saveProximityEnableServicePreference(mContext, false);
    }

    /**
     * Sets the service status as enabled in the shared preferences,
     */
    public void enable(){
        TPProximityUtils.saveProximityEnableServicePreference(mContext, true);
    }

    /**
     * To be aware if the service is enabled or disabled
     * @return the value of the service
     */
    public boolean isEnabled(){
        return TPProximityUtils.getProximityEnableServicePreference(mContext);
    }

    /**
     * Enable the notification service
     */
    public void enableNotificationPreference(){
        TPProximityUtils.saveNotificationProximityPreference(mContext, true);
    }

    /**
     * Disable the notification service
     */
    public void disableNotificationPreference(){
        TPProximityUtils.saveNotificationProximityPreference(mContext, false);
    }

    /**
     * Get the value of notification preference
     * @return Value for the preference
     */
    public boolean isNotificationPreferenceEnabled(){
        // mDefaultNotificationPreference is returned only while no preference has been stored yet.
        return TPProximityUtils.getNotificationsProximityPreference(mContext, mDefaultNotificationPreference);
    }
    // endregion

    // region: Beacons

    public static boolean isBeaconServiceRunning() {
        // The beacon service counts as running while TPBeaconService exposes a non-null instance.
        TPBeaconService beaconService = TPBeaconService.getInstance();
        return beaconService != null;
    }

    public static boolean isBeaconsEnabled() {
        return getInstance().isBeaconsEnabled;
    }

    public static boolean isGeofencesEnabled() {
        return getInstance().isGeofencesEnabled;
    }

    /**
     * Method to know whether only beacons are enabled
     * @return true if only beacons is enabled, false otherwise
     */
    public static boolean isOnlyBeaconsEnabled() {
        TPProximity instance = getInstance();
        return instance.isBeaconsEnabled && !instance.isGeofencesEnabled;
    }

    public static TPNotificationConfiguration getNotificationConfiguration() {
        return getInstance().mNotificationConfiguration;
    }

    /**
     * Checks if the device has the property features to use the beacons
     * then, to load the json configuration in the shared preferences
     * and start the beacon scan received
     */
    public void configureAndStartBeacons(String jsonConfiguration, ITProximityCallback callback) {
        // start() has already checked canUseBeacons. This also covers direct callers and reports a
        // single ERROR_BEACON_CONDITIONS_NOT_MET failure.
        if (!TPBeaconUtils.isDeviceCompatible(mContext) || !TPBeaconUtils.isBluetoothEnabled()) {
            if (callback != null){
                callback.onFailure(Collections.singletonList(ERROR_BEACON_CONDITIONS_NOT_MET));
            }
            return;
        }

        LOGD(TAG, mContext.getPackageName());
        // This is the same preferences file that Builder.initialize writes the credentials and
        // URLs to.
        SharedPreferences prefs = mContext.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(mContext, "proximity_configuration"), Context.MODE_PRIVATE);

        String applicationIdentifier = prefs.getString("proximity_app_identifier", null);
        String apiKey = prefs.getString("proximity_api_key", null);
        String lastUpdateDate = TPProximityUtils.getLastProximityServiceUpdatedDate(prefs, BEACONS);

        // Without a running beacon service the stored date is dropped, so the server request is
        // sent with a null last update date instead of the date saved by the previous fetch.
        lastUpdateDate = (!isBeaconServiceRunning()) ? null : lastUpdateDate;

        if (TextUtils.isEmpty(jsonConfiguration)) {
            getBeaconsConfigurationFromServer(applicationIdentifier, apiKey, lastUpdateDate, prefs, callback);
        } else {
            loadBeaconsConfigurationFromJson(jsonConfiguration, prefs, callback);
        }
    }

    /**
     * Gets the beacon configuration from a json string, and start the update prefs for beacons
     * @param jsonConfiguration Information retrieved from a json
     * @param prefs Shared preferences
     * @param mCallback Callback to listen the loaded behaviour
     */
    private void loadBeaconsConfigurationFromJson(String jsonConfiguration, SharedPreferences prefs, ITProximityCallback mCallback) {
        TPProximityApi.parseRegionsConfiguration(mContext, jsonConfiguration, BEACONS, new ITPRegionCallback() {
            @Override
            public void onSuccess(ArrayList<TPRegion> regions, String updatedDate) {
                // A local JSON load has no date comparison, so every successful parse pushes the
                // regions to the beacon service. Unlike the server path, only onUpdated is
                // reported here, not onSuccess.
                TPProximityUtils.saveLastProximityServiceUpdatedDate(prefs, BEACONS, updatedDate);

                if (isBeaconServiceRunning()){
                    updateBeaconsService(regions, mContext);
                } else {
                    launchBeaconsService(regions, mContext);
                }

                if (mCallback != null)
                    mCallback.onUpdated(regions, updatedDate);
            }

            @Override
            public void onFailure(TPProximityError failureReason) {
                // ERROR_NO_ACCESS always stops the beacon service. ERROR_NO_DATA_FOR_BEACONS stops
                // it only if it is running. Any other error leaves it as it is. The failure always
                // reaches the app as a one-element list.
                if (failureReason == ERROR_NO_ACCESS){
                    stopBeaconsService();
                } else if (failureReason == ERROR_NO_DATA_FOR_BEACONS && isBeaconServiceRunning()){
                    stopBeaconsService();
                }

                if (mCallback != null)
                    mCallback.onFailure(Collections.singletonList(failureReason));
            }

            @Override
            public void notModified(TRIGGER trigger) {}
        });
    }

    /**
     * Gets the beacon configuration from the server and start a beaconService
     * @param applicationIdentifier received by the app developer
     * @param apiKey received by the app developer
     * @param lastUpdateDate The last date stored
     * @param prefs Shared Preferences to know the last update
     * @param mCallback Callback to listen the configuration behaviour
     */
    private void getBeaconsConfigurationFromServer(String applicationIdentifier, String apiKey, String lastUpdateDate, SharedPreferences prefs, ITProximityCallback mCallback) {
        TPProximityApi.getRegionsConfiguration(mContext, applicationIdentifier, apiKey, lastUpdateDate, BEACONS, new ITPRegionCallback() {
            @Override
            public void onSuccess(ArrayList<TPRegion> regions, String updatedDate) {
                // A changed configuration is saved and pushed to the service. The service is
                // updated if it is running and launched if not. The app then gets onUpdated.
                if (TPProximityUtils.hasProximityServiceUpdated(lastUpdateDate, updatedDate)) {
                    TPProximityUtils.saveLastProximityServiceUpdatedDate(prefs, BEACONS, updatedDate);

                    if (isBeaconServiceRunning()) {
                        updateBeaconsService(regions, mContext);
                    } else {
                        launchBeaconsService(regions, mContext);
                    }

                    // To notify App about received update
                    if (mCallback != null) {
                        mCallback.onUpdated(regions, updatedDate);
                    }
                } else if (!isBeaconServiceRunning()) {
                    TPProximityUtils.saveLastProximityServiceUpdatedDate(prefs, BEACONS, updatedDate);

                    launchBeaconsService(regions, mContext);
                    // To notify App about the service being (re)started
                    if (mCallback != null) {
                        mCallback.onUpdated(regions, updatedDate);
                    }
                }

                // Always notify that the configuration was retrieved from the server
                if (mCallback != null) {
                    mCallback.onSuccess(regions);
                }
            }

            @Override
            public void notModified(TRIGGER trigger) {
                LOGE(TAG, "Trigger " + trigger + " not modified");

                if (mCallback != null) {
                    mCallback.notModified(trigger);
                }
            }

            @Override
            public void onFailure(TPProximityError failureReason) {
                if (failureReason == ERROR_NO_ACCESS){
                    stopBeaconsService();
                } else if (failureReason == ERROR_NO_DATA_FOR_BEACONS && isBeaconServiceRunning()){
                    stopBeaconsService();
                }

                if (mCallback != null)
                    mCallback.onFailure(Collections.singletonList(failureReason));
            }
        });
    }

    /**
     * Launches the service
     * passing to it the regions and the package name
     * @param regions regions of the configuration
     * @param context context to start the service
     */
    private void launchBeaconsService(ArrayList<TPRegion> regions, Context context) {
        // A null or empty region list stops the service instead of starting it with nothing to
        // monitor.
        if (regions != null && regions.size() > 0) {
            Intent beaconServiceIntent = new Intent(context, TPBeaconService.class);

            Bundle extras = new Bundle();
            extras.putParcelableArrayList("beacons", regions);
            extras.putString("packageName", context.getPackageName());
            // The service receives the current foreground or background state along with the
            // regions, so it starts in the right mode.
            extras.putBoolean("applicationBackground", isInBackground.get());

            beaconServiceIntent.putExtras(extras);

            // From Android O the app has to use startForegroundService. The service must then call
            // startForeground promptly, or the system raises an error.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(beaconServiceIntent);
            } else {
                context.startService(beaconServiceIntent);
            }
        } else {
            stopBeaconsService();
        }
    }

    private void updateBeaconsService(ArrayList<TPRegion> regions, Context context) {
        if (regions != null && regions.size() > 0) {
            Intent beaconServiceIntent = new Intent(context, TPBeaconService.class);

            Bundle extras = new Bundle();
            extras.putParcelableArrayList("beacons", regions);
            extras.putString("packageName", context.getPackageName());
            extras.putBoolean("applicationBackground", isInBackground.get());
            // This is the same intent as a launch, plus beacons_updated, which tells the service
            // that the regions replace ones it already has.
            extras.putBoolean("beacons_updated", true);

            beaconServiceIntent.putExtras(extras);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(beaconServiceIntent);
            } else {
                context.startService(beaconServiceIntent);
            }
        } else {
            stopBeaconsService();
        }
    }

    public void stopBeaconsService() {
        // Stopping is a no-op when beacons were not enabled at initialize.
        if (isBeaconsEnabled()) {
            Intent beaconServiceIntent = new Intent(mContext, TPBeaconService.class);
            mContext.stopService(beaconServiceIntent);
        }
    }
    // endregion

    // region: Geofences

    public void configureAndStartGeofences(String jsonConfiguration, ITProximityCallback callback) {
        if (!TPGeofenceUtils.checkGooglePlayServices(mContext)) {
            if (callback != null) {
                callback.onFailure(Collections.singletonList(ERROR_NO_GOOGLE_PLAY_SERVICES));
            }
            return;
        }

        LOGD(TAG, mContext.getPackageName());
        SharedPreferences prefs = mContext.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(mContext, "proximity_configuration"), Context.MODE_PRIVATE);

        String applicationIdentifier = prefs.getString("proximity_app_identifier", null);
        String apiKey = prefs.getString("proximity_api_key", null);
        String lastUpdateDate = TPProximityUtils.getLastProximityServiceUpdatedDate(prefs, GEOFENCES);

        // Unlike beacons, the stored geofence date is always sent, whether or not the geofence
        // service is active.
        if (TextUtils.isEmpty(jsonConfiguration)) {
            getGeofencesConfigurationFromServer(applicationIdentifier, apiKey, lastUpdateDate, prefs, callback);
        } else {
            loadGeofencesConfigurationFromJson(jsonConfiguration, prefs, callback);
        }
    }

    /**
     * Gets the geofences from a json string
     * @param jsonConfiguration Json configuration loaded
     * @param prefs Shared Preferences to store about the service
     */
    private void loadGeofencesConfigurationFromJson(String jsonConfiguration, SharedPreferences prefs, ITProximityCallback mCallback) {
        TPProximityApi.parseRegionsConfiguration(mContext, jsonConfiguration, GEOFENCES, new ITPRegionCallback() {
            @Override
            public void onSuccess(ArrayList<TPRegion> regions, String updatedDate) {
                TPProximityUtils.saveLastProximityServiceUpdatedDate(prefs, GEOFENCES, updatedDate);

                // Every successful local parse relaunches the geofence work. The app gets
                // onUpdated followed by onSuccess.
                launchGeofencesService(regions, mContext);

                // To notify App about received update
                if (mCallback != null) {
                    mCallback.onUpdated(regions, updatedDate);
                }

                // Notify that the configuration was loaded
                if (mCallback != null) {
                    mCallback.onSuccess(regions);
                }
            }

            @Override
            public void onFailure(TPProximityError failureReason) {
                if (failureReason == ERROR_NO_ACCESS){
                    stopGeofencesService();
                } else if (failureReason == ERROR_NO_DATA_FOR_REGIONS){
                    stopGeofencesService();
                }

                if (mCallback != null)
                    mCallback.onFailure(Collections.singletonList(failureReason));
            }

            @Override
            public void notModified(TRIGGER trigger) {}
        });
    }

    /**
     * Gets the geofence from the server
     * @param applicationIdentifier application Identifier
     * @param apiKey Api Key
     * @param lastUpdateDate last date saved
     * @param prefs Shared Preferences to store information about the service
     */
    private void getGeofencesConfigurationFromServer(String applicationIdentifier, String apiKey, String lastUpdateDate, SharedPreferences prefs, ITProximityCallback mCallback) {
        TPProximityApi.getRegionsConfiguration(mContext, applicationIdentifier, apiKey, lastUpdateDate, GEOFENCES, new ITPRegionCallback() {
            @Override
            public void onSuccess(ArrayList<TPRegion> regions, String updatedDate) {
                // The geofence work is only relaunched when the server reports a change. onSuccess
                // is still sent either way.
                if (TPProximityUtils.hasProximityServiceUpdated(lastUpdateDate, updatedDate)){
                    TPProximityUtils.saveLastProximityServiceUpdatedDate(prefs, GEOFENCES, updatedDate);

                    launchGeofencesService(regions, mContext);
                    // To notify App about received update
                    if (mCallback != null) {
                        mCallback.onUpdated(regions, updatedDate);
                    }
                }

                // Always notify that the configuration was retrieved from the server
                if (mCallback != null) {
                    mCallback.onSuccess(regions);
                }
            }

            @Override
            public void notModified(TRIGGER trigger) {
                LOGE(TAG, "Trigger " + trigger + " not modified");

                if (mCallback != null) {
                    mCallback.notModified(trigger);
                }
            }

            @Override
            public void onFailure(TPProximityError failureReason) {
                if (failureReason == ERROR_NO_ACCESS){
                    stopGeofencesService();
                } else if (failureReason == ERROR_NO_DATA_FOR_REGIONS){
                    stopGeofencesService();
                }

                if (mCallback != null)
                    mCallback.onFailure(Collections.singletonList(failureReason));
            }
        });
    }

    /**
     * Launches the service
     * passing to it the regions and the package name
     * @param regions regions of the configuration
     * @param context context to start the service
     */
    private void launchGeofencesService(ArrayList<TPRegion> regions, Context context) {
        if (regions != null && regions.size() > 0) {
            // The intent has no component. TPGeofenceIntentService.enqueueWork targets the service
            // itself, and the extras carry the regions.
            Intent geofenceServiceIntent = new Intent();

            Bundle extras = new Bundle();
            extras.putParcelableArrayList("geofences", regions);
            extras.putString("packageName", context.getPackageName());

            geofenceServiceIntent.putExtras(extras);
            TPGeofenceIntentService.enqueueWork(mContext, geofenceServiceIntent);

            LOGI(TAG, "launchGeofencesService");
        } else {
            stopGeofencesService();
        }
    }

    public void stopGeofencesService() {
        // This is a no-op when geofences were not enabled at initialize.
        if (isGeofencesEnabled()) {
            Intent geofenceServiceIntent = new Intent();

            Bundle extras = new Bundle();
            // Stopping is sent as a geofences_stop work item to the same service, not as a
            // stopService call.
            extras.putBoolean("geofences_stop", true);
            extras.putString("packageName", mContext.getPackageName());

            geofenceServiceIntent.putExtras(extras);
            TPGeofenceIntentService.enqueueWork(mContext, geofenceServiceIntent);
        }
    }
    // endregion


    /**
     * Application went to background.
     */
    private void applicationBackground(Activity activity) {
        LOGD(TAG, "applicationBackground");
        // Only the background flag is sent, with no regions. The service is expected to be running
        // already, so nothing new is launched.
        if (isBeaconsEnabled && isBeaconServiceRunning()) {
            Intent beaconServiceIntent = new Intent(activity, TPBeaconService.class);

            Bundle extras = new Bundle();
            extras.putBoolean("applicationBackground", true);

            beaconServiceIntent.putExtras(extras);
            activity.startService(beaconServiceIntent);
        }
    }

    /**
     * Application came back into foreground.
     */
    private void applicationResumed(Activity activity) {
        LOGD(TAG, "applicationResumed");
        // This mirrors applicationBackground with the flag cleared, and is sent on every activity
        // resume while the beacon service runs.
        if (isBeaconsEnabled && isBeaconServiceRunning()) {
            Intent beaconServiceIntent = new Intent(activity, TPBeaconService.class);

            Bundle extras = new Bundle();
            extras.putBoolean("applicationBackground", false);

            beaconServiceIntent.putExtras(extras);
            activity.startService(beaconServiceIntent);
        }
    }

    /**
     * Schedules the periodic update job 30 seconds from now, unless it is already pending
     */
    private void configureUpdateJob(Context context) {
        // getSystemService can return null. In that case the update job is silently not scheduled.
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }

        // Job id 1 must match the id built in the TimerTask and the id cancelled in stopUpdateJob.
        // Finding it already pending stops every start() from scheduling it again.
        List<JobInfo> pendingJobs = jobScheduler.getAllPendingJobs();
        boolean configured = false;
        for (JobInfo info : pendingJobs) {
            if (info.getId() == 1) {
                configured = true;
            }
        }

        // The job only becomes pending once the timer fires. A second start within those 30
        // seconds therefore creates another timer, and updateJobTask keeps only the newest one.
        if (!configured) {
            LOGE(TAG, "configureUpdateJob");
            Calendar calendar = Calendar.getInstance();
            // The job is scheduled 30 seconds after this call. For example, a call at 10:00:00
            // schedules it at 10:00:30.
            calendar.add(Calendar.SECOND, 30);

            final String packageName = context.getPackageName();

            updateJobTask = new TimerTask() {
                @Override
                public void run() {
                    JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(packageName,
                            TPProximityUpdateService.class.getName()));
                    builder.setPeriodic(TPProximityGlobals.UPDATE_MS);
                    // A persisted job survives reboots. JobScheduler rejects it unless the app
                    // holds the RECEIVE_BOOT_COMPLETED permission.
                    builder.setPersisted(true);
                    builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

                    int result = jobScheduler.schedule(builder.build());
                    // schedule() returns RESULT_FAILURE, which is 0, when the job could not be
                    // scheduled.
                    if (result == JobScheduler.RESULT_FAILURE) {
                        LOGE(TAG, "Erro ao iniciar o schedule Job");
                    } else {
                        LOGD(TAG, "Schedule Job iniciado com sucesso!");
                    }

                }
            };

            Timer timer = new Timer();
            timer.schedule(updateJobTask, calendar.getTime());
        }
    }

    private void stopUpdateJob(Context context) {
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return;
        }

        // This cancels by the same id that configureUpdateJob schedules with.
        jobScheduler.cancel(1);

        // This cancels a timer that has not fired yet. Without it the job could be scheduled after
        // stop() has already cancelled job 1.
        if (updateJobTask != null) {
            updateJobTask.cancel();
        }
    }



    /**
     * Sets the shared preferences with the user reference to be used in statistics
     * @param userId User reference
     */
    public void identifyUser(String userId) {
        // apply() writes asynchronously. A read made right after this call in the same process
        // still sees the new value through this SharedPreferences instance.
        SharedPreferences prefs = mContext.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(mContext, "proximity_configuration"), Context.MODE_PRIVATE);

        prefs.edit()
                .putString("user_identifier", userId)
                .apply();
    }

    /**
     * Removes user reference from the shared preferences
     */
    public void clearUser() {
        SharedPreferences prefs = mContext.getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(mContext, "proximity_configuration"), Context.MODE_PRIVATE);
        prefs.edit().remove("user_identifier").apply();
    }

    public Context getContext() {
        return mContext;
    }


    /**
     * Builder for an TPProximity.
     */
    public static class Builder {
        private Context mContext;
        private boolean mBeaconsEnabled = false;
        private boolean mGeofencesEnabled = false;
        private TPNotificationConfiguration mNotificationConfiguration;
        private boolean mDefaultNotificationPreference = false;
        private boolean mLogsEnabled = false;
        private String mApiUrl;
        private String mAnalyticsApiUrl;
        private String mApplicationName;
        private String mApplicationId;
        private String mApiKey;


        /**
         * Builder constructor with basic parameters required to the component.
         * @param context Context from activity or application class
         */
        public Builder(Context context, String appName) {
            // With this constructor the application id and API key stay null unless
            // setApplicationCredentials is called. Those nulls are then written to the preferences
            // by initialize.
            mContext = context.getApplicationContext();
            mApplicationName = appName;
        }

        /**
         * Builder constructor with all parameters required to the component.
         */
        public Builder(Context context, String appName, String appId, String apiKey) {
            mContext = context.getApplicationContext();
            mApplicationName = appName;
            // An empty id or key is rejected here, when the builder is constructed, and not later
            // at initialize.
            mApplicationId = assertNotEmpty(appId, "applicationId");
            mApiKey = assertNotEmpty(apiKey, "apiKey");
        }

        /**
         * Set a url for the endpoint to download the region configuration
         * @param apiUrl The URL for the endpoint
         * @return This builder to call other methods
         */
        public Builder setApiUrl(String apiUrl) {
            mApiUrl = assertNotEmpty(apiUrl, "apiUrl");
            return this;
        }

        /**
         * Set a url for the endpoint to send actions triggered by the Proximity Engine
         * @param analyticsApiUrl The URL for the endpoint
         * @return This builder to call other methods
         */
        public Builder setAnalyticsApiUrl(String analyticsApiUrl) {
            mAnalyticsApiUrl = assertNotEmpty(analyticsApiUrl, "analyticsApiUrl");
            return this;
        }

        /**
         * Set the application id for the proximity and the api key
         * @param applicationId application id information
         * @param apiKey api key
         * @return This builder to call other methods
         */
        public Builder setApplicationCredentials(String applicationId, String apiKey) {
            mApplicationId = assertNotEmpty(applicationId, "applicationId");
            mApiKey = assertNotEmpty(apiKey, "apiKey");
            return this;
        }

        /**
         * Determine if should use beacons trigger
         * @param enable boolean variable (true/false) to enable/disable beacons
         * @return This builder to call other methods
         */
        public Builder enableBeacons(boolean enable) {
            mBeaconsEnabled = enable;
            return this;
        }

        /**
         * Determine if should use geofences trigger
         * @param enable boolean variable (true/false) to enable/disable geofences
         * @return This builder to call other methods
         */
        public Builder enableGeofences(boolean enable) {
            mGeofencesEnabled = enable;
            return this;
        }

        /**
         * Configure notification
         * @param notificationConfiguration Notification Configuration object with notification
         *                                  properties like small and large icons, dismiss decision
         *                                  and the title for the notification
         * @return This builder to call other methods
         */
        public Builder setNotificationConfiguration(TPNotificationConfiguration notificationConfiguration) {
            mNotificationConfiguration = notificationConfiguration;
            return this;
        }

        /**
         * Set the notification default preference.
         * NOTE: This preference will be used only at the first time the application starts.
         * @param notificationDefaultPreference Boolean variable (true/false) to enable/disable notification trigger
         *                                      when the triggers are received
         * @return This builder to call other methods
         */
        public Builder setDefaultNotificationPreference(boolean notificationDefaultPreference) {
            mDefaultNotificationPreference = notificationDefaultPreference;
            return this;
        }

        /**
         * Enables or disables logs
         * @param logsEnabled boolean variable (true/false) to enable/disable logs
         * @return This builder to call other methods
         */
        public Builder setLogsEnabled(boolean logsEnabled) {
            mLogsEnabled = logsEnabled;
            return this;
        }

        /**
         * Method to return an TPProximity object to the device
         * @return the constructed TPProximity object
         */
        public synchronized TPProximity initialize() {
            // Only the first call builds and configures the singleton. Later calls return the
            // existing instance and ignore this builder's settings.
            if (sInstance == null) {
                LOGD(TAG, "New instance of TPProximity is created");
                KontaktSDK.initialize("YOUR_KONTAKT_API_KEY");

                // At least one trigger has to be enabled. Otherwise initialize throws and no
                // instance is created.
                if (!mBeaconsEnabled && !mGeofencesEnabled) {
                    throw new ExceptionInInitializerError("TPProximity configuration is wrong. Neither Beacons, Geofences and Networks are enabled.");
                }

                /* Save configuration in SharedPreferences */
                SharedPreferences.Editor editor = mContext
                        .getSharedPreferences(TPProximityUtils.getSharedPreferencesVersionKeyWithTag(mContext, "proximity_configuration"), Context.MODE_PRIVATE)
                        .edit();
                editor.putString("proximity_app_name", mApplicationName);
                editor.putString("proximity_app_identifier", mApplicationId);
                editor.putString("proximity_api_key", mApiKey);
                editor.putString("proximity_api_url", mApiUrl);
                editor.putString("proximity_analytics_api_url", mAnalyticsApiUrl);
                // commit() writes synchronously, so the configuration is stored before the
                // instance exists. configureAndStartBeacons and configureAndStartGeofences read it
                // back from this same preferences file.
                editor.commit();

                sInstance = new TPProximity();
                sInstance.mContext = mContext;
                sInstance.isBeaconsEnabled = mBeaconsEnabled;
                sInstance.isGeofencesEnabled = mGeofencesEnabled;
                sInstance.mNotificationConfiguration = mNotificationConfiguration;
                sInstance.mDefaultNotificationPreference = mDefaultNotificationPreference;

                // Enable or disable logging
                TPProximityLogUtils.setLogEnabled(mLogsEnabled);

                // Lifecycle callbacks are only registered when beacons are enabled. Foreground and
                // background changes are only relayed to the beacon service.
                if (sInstance.isBeaconsEnabled) {
                    sInstance.registerCallback();
                }

                // Enable the proximity alert receiver
                TPReceiverUtils.enableReceiver(mContext, TPProximityAlertReceiver.class);

                // Set the TPProximityStartAndStopReceiver
                IntentFilter intentFilterStartAndStop = new IntentFilter();
                intentFilterStartAndStop.addAction(Intent.ACTION_BOOT_COMPLETED);
                intentFilterStartAndStop.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                intentFilterStartAndStop.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

                // These receivers are registered on the application context of the context passed
                // to the Builder, so they outlive an activity passed to it. The start and stop
                // receiver listens for Bluetooth and location provider changes, which can affect
                // whether the triggers can run.
                TPProximityStartAndStopReceiver mProximityReceiverStartAndStopReceiver = new TPProximityStartAndStopReceiver();
                mContext.registerReceiver(mProximityReceiverStartAndStopReceiver, intentFilterStartAndStop);

                // Set the TPProximityBatteryReceiver
                IntentFilter intentFilterBatteryReceiver = new IntentFilter();
                intentFilterBatteryReceiver.addAction(Intent.ACTION_BATTERY_OKAY);
                intentFilterBatteryReceiver.addAction(Intent.ACTION_BATTERY_LOW);

                TPProximityBatteryReceiver mProximityBatteryReceiver = new TPProximityBatteryReceiver();
                mContext.registerReceiver(mProximityBatteryReceiver, intentFilterBatteryReceiver);

                // Set the TPScreenStatusBroadcastReceiver
                IntentFilter intentFilterScreenReceiver = new IntentFilter();
                intentFilterScreenReceiver.addAction(Intent.ACTION_SCREEN_ON);
                intentFilterScreenReceiver.addAction(Intent.ACTION_SCREEN_OFF);
                intentFilterScreenReceiver.addAction(Intent.ACTION_USER_PRESENT);

                TPScreenStatusBroadcastReceiver tpScreenStatusBroadcastReceiver = new TPScreenStatusBroadcastReceiver();
                mContext.registerReceiver(tpScreenStatusBroadcastReceiver, intentFilterScreenReceiver);
            }
            return sInstance;
        }
    }
}
