/*
 * Schedules exact wake-up alarms that deliver a TPProximityAlert back to this receiver, and shows
 * the alert as a notification when the alarm fires. Every alarm intent uses the same action,
 * component and request code, and the alert travels as a parcelable inside a nested bundle under
 * KEY_BUNDLE. Scheduling can add an entry to the TPAlarmUtils alarm cache. Firing and cancelling
 * remove the alarm from AlarmManager and drop its cache entry.
 */
package cr.legend.internal.proximity.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;

import cr.legend.internal.proximity.R;
import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.TPAlarm;
import cr.legend.internal.proximity.model.TPProximityAlert;
import cr.legend.internal.proximity.utils.TPAlarmUtils;
import cr.legend.internal.proximity.utils.TPNotificationConfiguration;
import cr.legend.internal.proximity.utils.TPProximityLogUtils;
import cr.legend.internal.proximity.utils.TPProximityUtils;

import java.util.Calendar;

public class TPProximityAlertReceiver extends BroadcastReceiver {

	public static final int REQUEST_CODE_BROADCAST = 0;
	private static final String TAG = TPProximityLogUtils.makeLogTag(TPProximityAlertReceiver.class);

	public static final String KEY_ALERT = "alert";
	public static final String KEY_BUNDLE = "TPAlertBundle";
	public static final String ACTION_INTENT = "pt.thingpink.proximity.receiver.ALERT_INTENT";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The alert is read from the nested bundle. A missing bundle is only logged, and a bundle
		// without KEY_ALERT is ignored.
		Bundle bundle = intent.getBundleExtra(TPProximityAlertReceiver.KEY_BUNDLE);

		TPProximityLogUtils.LOGD(TAG, "TPProximityAlertReceiver onReceived Start");

		if(bundle == null){
			TPProximityLogUtils.LOGE(TAG, "TPProximityAlertReceiver onReceived: bundle is NULL");
		} else if (bundle != null && bundle.containsKey(KEY_ALERT)) {

			// Both the notification preference and the overall enabled flag must be on. Otherwise
			// the alert is dropped, and its alarm and cache entry stay as they were.
			if(!TPProximity.getInstance().isNotificationPreferenceEnabled()){
				return;
			}

			if(!TPProximity.getInstance().isEnabled()){
				return;
			}

			TPProximityAlert alert = bundle.getParcelable(KEY_ALERT);

			TPProximityLogUtils.LOGD(TAG, "Received Alert Content From ALARM MANAGER");
			if (alert != null){
				TPProximityLogUtils.LOGD(TAG, "Process Alert Content From ALARM MANAGER");
				processAlert(context, context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), bundle, alert);
				// After the notification is built, the alarm is cancelled and its entry removed,
				// so the cache no longer lists it.
				cancelAlarmManager(context, alert);
			}
		}
	}

	/**
	 * Uses FLAG_NO_CREATE to look up an existing pending intent without creating one. Intent
	 * matching ignores extras, so this returns true when the alarm intent of any alert exists, not
	 * only this alert's.
	 */
	public static boolean isAlarmSchedule(Context context, TPProximityAlert alert){
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_ALERT, alert);

		Intent intent = new Intent(context, TPProximityAlertReceiver.class);
		intent.setAction(ACTION_INTENT);
		intent.putExtra(KEY_BUNDLE, bundle);
		PendingIntent pendingIntent =  PendingIntent.getBroadcast(
				context, REQUEST_CODE_BROADCAST,
				intent,
				PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);

		return pendingIntent != null;
	}

	/**
	 * Rebuilds the same intent so that AlarmManager.cancel matches the scheduled alarm. It then
	 * cancels the pending intent itself and removes the alert's entry from the alarm cache; that
	 * removal depends on how TPAlarm matches entries.
	 */
	public static void cancelAlarmManager(Context context, TPProximityAlert alert) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_ALERT, alert);

		Intent intent = new Intent(context, TPProximityAlertReceiver.class);
		intent.setAction(ACTION_INTENT);
		intent.putExtra(KEY_BUNDLE, bundle);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, REQUEST_CODE_BROADCAST,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		// Cancel alarms
		alarmMgr.cancel(pendingIntent);
		pendingIntent.cancel();

		TPAlarmUtils.removeAlarmEntryFromCache(context, new TPAlarm(alert));

		TPProximityLogUtils.LOGD(TAG, "cancelAlarmManager: " + alert);
	}

	/**
	 * Fires the given number of seconds from now. Called at 10:00:00 with 90, it sets the alarm
	 * for 10:01:30, and the cache entry stores that same millisecond time. Because the request
	 * code is shared, FLAG_CANCEL_CURRENT replaces any pending alarm intent, so a new schedule
	 * supersedes the previous alert.
	 */
	public static void scheduleAlarmManager(Context context, int seconds, TPProximityAlert alert) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_ALERT, alert);

		Intent intent = new Intent(context, TPProximityAlertReceiver.class);
		intent.setAction(ACTION_INTENT);
		intent.putExtra(KEY_BUNDLE, bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, REQUEST_CODE_BROADCAST,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.SECOND, seconds);

		String dateString = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime()).toString();

		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setExact(AlarmManager.RTC_WAKEUP, 
				calendar.getTimeInMillis(),
				pendingIntent);

		TPAlarmUtils.addAlarmEntryToCache(context, new TPAlarm(calendar.getTimeInMillis(), alert));

		TPProximityLogUtils.LOGD(TAG, "ScheduleAlarmManager INT - Schedule to: " + dateString);
	}

	/**
	 * Fires at the given calendar time. Pass insertAsNewAlert as false to re-arm an alarm whose
	 * cache entry already exists without adding a second entry.
	 */
	public static void scheduleAlarmManager(Context context, Calendar calendar, TPProximityAlert alert, boolean insertAsNewAlert) {
		Bundle bundle = new Bundle();
		bundle.putParcelable(KEY_ALERT, alert);

		Intent intent = new Intent(context, TPProximityAlertReceiver.class);
		intent.setAction(ACTION_INTENT);
		intent.putExtra(KEY_BUNDLE, bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				context, REQUEST_CODE_BROADCAST,
				intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String dateString = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar.getTime()).toString();

		AlarmManager alarmMgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		alarmMgr.setExact(AlarmManager.RTC_WAKEUP, 
				calendar.getTimeInMillis(),
				pendingIntent);

		if(insertAsNewAlert) {
			TPAlarmUtils.addAlarmEntryToCache(context, new TPAlarm(calendar.getTimeInMillis(), alert));
		}

		TPProximityLogUtils.LOGD(TAG, "ScheduleAlarmManager CALENDAR - Schedule to: " + dateString);
	}

	/**
	 * Builds the notification settings in three layers: built-in defaults first, then any non-zero
	 * or non-null values from the app's TPNotificationConfiguration, then the alert's own LED
	 * color. When the alert has an open URL, the launch intent is replaced with an ACTION_VIEW
	 * intent for that URL.
	 */
	public static void processAlert(Context context, Intent pushActivity, Bundle bundle, TPProximityAlert alert) {

		/*
		 * Use the application notification configuration
		 * when one is set; otherwise fall back to the defaults.
		 */
		TPNotificationConfiguration specificNotification = TPProximity.getNotificationConfiguration();

		int ledColor = 0;
		int accentColor = 0;
		int smallIcon = R.drawable.ic_stat_notif;
		Bitmap largeIcon = null;

		int sound = 0;
		int wearableImage = R.drawable.wear_background;

		if(specificNotification != null){
			if(specificNotification.getLedColor() != 0){
				ledColor = specificNotification.getLedColor();
			}

			if(specificNotification.getNoticiationColor() != 0){
				accentColor = specificNotification.getNoticiationColor();
			}

			if(specificNotification.getSmallIcon() != 0){
				smallIcon = specificNotification.getSmallIcon();
			}

			if(specificNotification.getLargeIcon() != null){
				largeIcon = specificNotification.getLargeIcon();
			}

			if(specificNotification.getSound() != 0){
				sound = specificNotification.getSound();
			}

			if(specificNotification.getWearableImage() != 0){
				wearableImage = specificNotification.getWearableImage();
			}
		}

		// Color.parseColor accepts forms such as #FF0000. An unparseable value throws, is logged,
		// and the LED color chosen earlier is kept.
		if(!TextUtils.isEmpty(alert.getLedColor())){
			try{
				ledColor = Color.parseColor(alert.getLedColor());
			} catch (IllegalArgumentException e) {
				TPProximityLogUtils.LOGE(TAG, "ParseColor: " + e.getMessage());
			}
		}

		if(!TextUtils.isEmpty(alert.getOpenUrl())){
			pushActivity = new Intent(Intent.ACTION_VIEW);
			pushActivity.setData(Uri.parse(alert.getOpenUrl()));
		}

		TPProximityUtils.createNotification(
				context,
				pushActivity,
				bundle, 
				alert.getMessage(), 
				alert.getTitle(),
				alert.getMessage(), 
				123,
				smallIcon, 
				largeIcon, 
				sound, 
				alert.getMessage(),
				ledColor,
				wearableImage,
				accentColor);

		TPProximityLogUtils.LOGD(TAG, "Show Alert: " + alert.getTitle() + " - " + alert.getMessage());
	}
}
