/*
 * Stops proximity when the battery is reported low. When the battery recovers, it reschedules
 * cached alarms and restarts proximity with the last stored campaigns key; the callback only logs
 * the outcome of that restart.
 */
package cr.legend.internal.proximity.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITProximityCallback;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.utils.TPAlarmUtils;
import cr.legend.internal.proximity.utils.TPProximityLogUtils;
import cr.legend.internal.proximity.utils.TPProximityUtils;

import java.util.List;

public class TPProximityBatteryReceiver extends BroadcastReceiver {

	private static final String TAG = TPProximityLogUtils.makeLogTag(TPProximityBatteryReceiver.class);

	/**
	 * Passed to start when the battery is okay again; each of its methods only logs.
	 */
	private ITProximityCallback mCallback = new ITProximityCallback() {
		@Override
		public void onSuccess(List<TPRegion> tpRegions) {
			TPProximityLogUtils.LOGD(TAG, "TPProximityBatteryReceiver onSuccess: " + tpRegions);
		}

		@Override
		public void onUpdated(List<TPRegion> tpRegions, String updatedAt) {
			TPProximityLogUtils.LOGD(TAG, "TPProximityBatteryReceiver onUpdated: " + updatedAt);
		}

		@Override
		public void onFailure(List<TPProximityError> tpProximityErrors) {
			TPProximityLogUtils.LOGE(TAG, "TPProximityBatteryReceiver onFailure: " + tpProximityErrors.toString());
		}

		@Override
		public void notModified(TPProximity.TRIGGER trigger) {
			// Method called when configuration not changed
			TPProximityLogUtils.LOGD(TAG, "TPProximityBatteryReceiver notModified: " + trigger.toString());
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {

		TPProximityLogUtils.LOGE(TAG, "TPBatteryReceiver");

		// Only ACTION_BATTERY_LOW and ACTION_BATTERY_OKAY are handled; any other action falls
		// through the switch and does nothing.
		switch(intent.getAction()){
			case Intent.ACTION_BATTERY_LOW:
				TPProximityLogUtils.LOGE(TAG, "TPBatteryReceiver battery low");
				TPProximity.getInstance().stop();
				break;
			case Intent.ACTION_BATTERY_OKAY:
				TPProximityLogUtils.LOGE(TAG, "TPBatteryReceiver battery ok");

				// Nothing is rescheduled or restarted unless the notification preference is on and
				// proximity is enabled.
				if(!TPProximity.getInstance().isNotificationPreferenceEnabled()){
					return;
				}

				if(!TPProximity.getInstance().isEnabled()){
					return;
				}

				/**
				 * Reschedule alarms again.
				 */
				TPAlarmUtils.rescheduleAlarmsFromCache(context);

				String proximityKey = TPProximityUtils.getLastProximityCampaignsListString(context);
				// A null or empty stored key means there is nothing to restart, although the
				// alarms have already been rescheduled above.
				if(!TextUtils.isEmpty(proximityKey)){
					TPProximity.getInstance().start(proximityKey, mCallback);
				}
				break;
		}
	}
}
