/*
 * Starts, restarts or stops proximity tracking in response to broadcasts: an intent carrying the
 * restart extra, device boot, Bluetooth state changes and location provider changes. Every start
 * path first requires both the notification preference and the enabled flag on the TPProximity
 * singleton. It then reads the last saved campaigns list string from TPProximityUtils, and nothing
 * starts when that string is empty. Bluetooth events drive only the beacon service. Location
 * changes drive geofences, and also beacons when they are not running. All start calls share one
 * callback that only logs the outcome.
 */
package cr.legend.internal.proximity.service;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;

import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITProximityCallback;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.utils.TPAlarmUtils;
import cr.legend.internal.proximity.utils.TPProximityLogUtils;
import cr.legend.internal.proximity.utils.TPProximityUtils;
import cr.legend.internal.proximity.utils.TPToolsUtils;

import java.util.List;

public class TPProximityStartAndStopReceiver extends BroadcastReceiver {

  private static final String TAG = TPProximityLogUtils.makeLogTag(TPProximityStartAndStopReceiver.class);
  public static final String RESTARTING_SERVICE_KEY = "pt.thingpink.proximity.receiver.RESTART_BEACONS_SERVICE";

  @Override
  public void onReceive(final Context context, Intent intent) {
    // The beacon service state is read once before dispatch, so every branch below decides on the
    // same snapshot even after one of its own start calls.
    boolean isServiceRunning = TPProximity.isBeaconServiceRunning();

    // The restart extra wins over the action. An intent carrying it as true never reaches the
    // action switch, even when its action is boot or a Bluetooth change, and it restarts only when
    // both flags are on.
    if (intent.getBooleanExtra(RESTARTING_SERVICE_KEY, false) && TPProximity.getInstance().isNotificationPreferenceEnabled() && TPProximity.getInstance().isEnabled()) {
      TPProximityLogUtils.LOGI(TAG, "TPBeaconsStartAndStopReceiver: RESTARTING_SERVICE_KEY");
      String campaignsInfo = TPProximityUtils.getLastProximityCampaignsListString(context);

      if (!TextUtils.isEmpty(campaignsInfo)) {
        TPProximity.getInstance().start(campaignsInfo, mCallback);
      }
    } else if (intent.getAction() != null) {
      switch (intent.getAction()) {
        case Intent.ACTION_BOOT_COMPLETED:
          TPProximityLogUtils.LOGI(TAG, "TPBeaconsStartAndStopReceiver: ACTION_BOOT_COMPLETED");
          TPProximityLogUtils.LOGI(TAG, "TPBeaconsStartAndStopReceiver: TPProximity.getInstance().isNotificationPreferenceEnabled(context): " + TPProximity.getInstance().isNotificationPreferenceEnabled());

          // On boot with proximity on, alarms are rescheduled from the cache before tracking
          // starts. When either flag is off, the cached alarm entries are cleared instead and
          // nothing is started.
          if (TPProximity.getInstance().isNotificationPreferenceEnabled() && TPProximity.getInstance().isEnabled()) {
            TPAlarmUtils.rescheduleAlarmsFromCache(context);
            String beaconsServicesInfo = TPProximityUtils.getLastProximityCampaignsListString(context);
            if (!TextUtils.isEmpty(beaconsServicesInfo)) {
              TPProximity.getInstance().start(beaconsServicesInfo, mCallback);
            }
          } else {
            TPAlarmUtils.clearAlarmEntriesFromCache(context);
          }
          break;
        case BluetoothAdapter.ACTION_STATE_CHANGED:
          // A missing extra defaults to BluetoothAdapter.ERROR, which matches no case below. That
          // value, like transitional states such as STATE_TURNING_ON, falls through and does
          // nothing.
          int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

          switch (blueState) {
            case BluetoothAdapter.STATE_ON:
              TPProximityLogUtils.LOGI(TAG, "TPBeaconsStartAndStopReceiver: STATE_ON");
              // Beacons are configured and started only when the snapshot says the service is not
              // running, so an active scan is not started a second time.
              if (!isServiceRunning && TPProximity.getInstance().isNotificationPreferenceEnabled() && TPProximity.getInstance().isEnabled()) {
                String beaconsServicesInfo = TPProximityUtils.getLastProximityCampaignsListString(context);

                if (!TextUtils.isEmpty(beaconsServicesInfo)) {
                  TPProximity.getInstance().configureAndStartBeacons(beaconsServicesInfo, mCallback);
                }
              }
              break;

            case BluetoothAdapter.STATE_OFF:
              TPProximityLogUtils.LOGI(TAG, "TPBeaconsStartAndStopReceiver: STATE_OFF");
              // Turning Bluetooth off stops a running beacon service whatever the preference or
              // enabled flag say.
              if (isServiceRunning) {
                TPProximity.getInstance().stopBeaconsService();
              }
              break;
          }
          break;

        case LocationManager.PROVIDERS_CHANGED_ACTION:
          boolean isLocationGPSEnabled = TPToolsUtils.isLocationEnabled(context);
          TPProximityLogUtils.LOGI(TAG, "TPBeaconsStartAndStopReceiver - PROVIDERS_CHANGED_ACTION: isLocationEnabled " + isLocationGPSEnabled);
          // Both location on and proximity enabled are required here. Any other combination, for
          // example location switched off, stops the geofence service.
          if (isLocationGPSEnabled && TPProximity.getInstance().isNotificationPreferenceEnabled() && TPProximity.getInstance().isEnabled()) {
            String beaconsServicesInfo = TPProximityUtils.getLastProximityCampaignsListString(context);

            if (!TextUtils.isEmpty(beaconsServicesInfo)) {
              TPProximity.getInstance().configureAndStartGeofences(beaconsServicesInfo, mCallback);
            }

            // A running beacon service is left as it is, while a stopped one is started from the
            // same cached list used for geofences.
            if (!isServiceRunning && !TextUtils.isEmpty(beaconsServicesInfo)) {
              TPProximity.getInstance().configureAndStartBeacons(beaconsServicesInfo, mCallback);
            }
          } else {
            TPProximityLogUtils.LOGE(TAG, "STOP GEOFENCE Service");
            TPProximity.getInstance().stopGeofencesService();
          }
          break;
      }
    }
  }

  /**
   * Shared by every start call in this receiver; it only logs, so a failure is not retried from
   * here.
   */
  private ITProximityCallback mCallback = new ITProximityCallback() {
    @Override
    public void onSuccess(List<TPRegion> regions) {
      TPProximityLogUtils.LOGD(TAG, "TPBeaconsStartAndStopReceiver onSuccess: " + regions);
    }

    @Override
    public void onUpdated(List<TPRegion> regions, String data) {
      TPProximityLogUtils.LOGD(TAG, "TPBeaconsStartAndStopReceiver onUpdated: " + data);
    }

    @Override
    public void onFailure(final List<TPProximityError> errors) {
      TPProximityLogUtils.LOGE(TAG, "TPBeaconsStartAndStopReceiver onFailure: " + errors.toString());
    }

    @Override
    public void notModified(final TPProximity.TRIGGER trigger) {
      TPProximityLogUtils.LOGD(TAG, "TPBeaconsStartAndStopReceiver notModified: " + trigger.toString());
    }
  };
}
