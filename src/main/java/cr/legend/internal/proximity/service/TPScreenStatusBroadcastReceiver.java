/*
 * Restarts beacon scanning on any broadcast it receives, whatever the action. It acts only when
 * the beacon service is not running, both proximity flags are on and the cached campaigns list is
 * non-empty.
 */
package cr.legend.internal.proximity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.utils.TPProximityLogUtils;
import cr.legend.internal.proximity.utils.TPProximityUtils;

public class TPScreenStatusBroadcastReceiver extends BroadcastReceiver {

  private static final String TAG = TPProximityLogUtils.makeLogTag(TPScreenStatusBroadcastReceiver.class);

  @Override
  public void onReceive(Context context, Intent intent) {
    boolean isServiceRunning = TPProximity.isBeaconServiceRunning();
    TPProximityLogUtils.LOGD(TAG, "isServiceRunning: " + String.valueOf(isServiceRunning));
    if (!isServiceRunning && TPProximity.getInstance().isNotificationPreferenceEnabled() && TPProximity.getInstance().isEnabled()) {
      TPProximityLogUtils.LOGD(TAG, "configureAndStartBeacons");
      String beaconsServicesInfo = TPProximityUtils.getLastProximityCampaignsListString(context);

      if (!TextUtils.isEmpty(beaconsServicesInfo)) {
        // A null callback is passed, so the outcome of this start is not reported back to the
        // receiver.
        TPProximity.getInstance().configureAndStartBeacons(beaconsServicesInfo, null);
      }
    }
  }
}
