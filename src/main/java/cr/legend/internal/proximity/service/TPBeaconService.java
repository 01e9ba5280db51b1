/*
 * Runs a background Android service that monitors beacon regions with the Kontakt SDK and turns
 * beacon sightings into region enter and exit actions. Each start command that carries a beacon
 * list replaces the held list and registers one monitoring region per distinct proximity UUID. It
 * then connects the proximity manager, which starts scanning once its service is ready. Discovered
 * or lost iBeacons and secure profiles are matched by unique id against device names in the held
 * list, and the first matching region is refreshed through an asynchronous configuration request
 * whose success or failure decides whether the enter or exit action runs. The held list and a
 * static instance are shared state: callbacks replace or prune list entries, and a cleared
 * instance stops all matching. When the task is removed, scanning stops and a broadcast is
 * scheduled five seconds later to restart the service.
 */
package cr.legend.internal.proximity.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.device.BeaconRegion;
import com.kontakt.sdk.android.ble.exception.ScanError;
import com.kontakt.sdk.android.ble.manager.ProximityManager;
import com.kontakt.sdk.android.ble.manager.ProximityManagerFactory;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleIBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleScanStatusListener;
import com.kontakt.sdk.android.ble.manager.listeners.simple.SimpleSecureProfileListener;
import com.kontakt.sdk.android.common.profile.IBeaconDevice;
import com.kontakt.sdk.android.common.profile.IBeaconRegion;
import com.kontakt.sdk.android.common.profile.ISecureProfile;

import cr.legend.internal.proximity.R;
import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITPRegionDetailsCallback;
import cr.legend.internal.proximity.model.TPBeacon;
import cr.legend.internal.proximity.model.TPDevice;
import cr.legend.internal.proximity.model.TPProximityAction;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.utils.TPBeaconUtils;
import cr.legend.internal.proximity.utils.TPNotificationConfiguration;
import cr.legend.internal.proximity.utils.TPProximityApi;
import cr.legend.internal.proximity.utils.TPProximityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static cr.legend.internal.proximity.model.TPProximityError.ERROR_NO_ACCESS;
import static cr.legend.internal.proximity.model.TPProximityError.ERROR_REGION_NOT_EXISTS;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGD;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGE;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.LOGI;
import static cr.legend.internal.proximity.utils.TPProximityLogUtils.makeLogTag;

public class TPBeaconService extends Service {

	// Extras received from startService
	public static final String APPLICATION_BACKGROUND = "applicationBackground";
	/**
	 * Its presence in the start extras decides whether scanning is stopped and disconnected before
	 * the new regions are applied.
	 */
	public static final String BEACONS_UPDATED = "beacons_updated";
	/**
	 * Key for a parcelable array list of TPBeacon objects that becomes beaconList.
	 */
	public static final String BEACONS = "beacons";
	public static final String PACKAGE_NAME = "packageName";


	private static final String TAG = makeLogTag(TPBeaconService.class);

	/**
	 * Created in setupMonitoringProximityManager and nulled in onTaskRemoved and onDestroy; the
	 * async connect callback checks for null because of this.
	 */
	private ProximityManager monitoringProximityManager;
	/**
	 * Regions from the last start intent. Enter and exit callbacks read this field when they run,
	 * so an update lands in whichever list is held at that moment.
	 */
	private List<TPBeacon> beaconList;
	/**
	 * Passed to startForeground so the foreground notification keeps one fixed id.
	 */
	private static final int STICKY_SERVICE_NOTIFICATION_ID = 2038;
	/**
	 * Set in onCreate and when onStartCommand rebuilds the manager, cleared in onTaskRemoved and
	 * onDestroy; while it is null, getRegionFromDeviceName matches nothing, so beacon events
	 * trigger no region handling.
	 */
	private static TPBeaconService instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		int color = 0;

		// The channel and the foreground start only happen on Android O and later; on older
		// versions the service runs without a foreground notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			TPNotificationConfiguration notificationConfiguration = TPProximity.getNotificationConfiguration();
			if (notificationConfiguration != null) {
				// A zero color or icon from the configuration counts as unset, so the defaults of
				// 0 and ic_stat_notif stay.
				if (notificationConfiguration.getNoticiationColor() != 0) {
					color = notificationConfiguration.getNoticiationColor();
				}
			}

			int icon = R.drawable.ic_stat_notif;

			if (notificationConfiguration != null) {
				if (notificationConfiguration.getSmallIcon() != 0) {
					icon = notificationConfiguration.getSmallIcon();
				}
			}

			NotificationChannel notificationChannel = new NotificationChannel(TPProximityUtils.CHANNEL_ID,
					getString(R.string.target_settings_title),
					NotificationManager.IMPORTANCE_DEFAULT);
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(color);
			notificationChannel.setShowBadge(false);
			notificationChannel.canShowBadge();
			notificationChannel.setShowBadge(true);
			notificationChannel.enableVibration(true);

			NotificationManager notificationManager = (NotificationManager) getSystemService(
					Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(notificationChannel);
			}

			Notification.Builder regionSyncNotificationBuilder = new Notification.Builder(
					this, TPProximityUtils.CHANNEL_ID)
					.setColor(color)
					.setSmallIcon(icon)
					.setTicker(getString(R.string.target_settings_title))
					.setContentTitle(getString(R.string.target_settings_title))
					.setContentText(getString(R.string.target_notification_description))
					.setAutoCancel(true);

			// This must come soon after the service is started on O and later, so it runs in
			// onCreate before any scanning setup.
			startForeground(STICKY_SERVICE_NOTIFICATION_ID, regionSyncNotificationBuilder.build());
		}

		setupMonitoringProximityManager();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LOGD(TAG, "onSTARTCOMMAND");

        // Without beacon support the service stops itself and asks not to be recreated, and the
        // intent is not read.
        if (!TPBeaconUtils.canUseBeacons(this)) {
			stopSelf();
            return START_NOT_STICKY;
        }

		// onTaskRemoved and onDestroy null the manager and the instance, so a later start on the
		// same instance rebuilds and sets them here.
		if (monitoringProximityManager == null) {
			instance = this;
			setupMonitoringProximityManager();
		}

		// Updated list: scanning is stopped and disconnected first, so the new regions are set on
		// an idle manager and then applied by a fresh connect.
		if (intent.getExtras() != null && intent.getExtras().containsKey(BEACONS_UPDATED)) {

			if(intent.getExtras().containsKey(BEACONS)) {
				beaconList = intent.getExtras().getParcelableArrayList(BEACONS);
				stopMonitoringKontaktScanning();
				setupSpaces();
				startMonitoringKontaktScanning();
			}
		}

		// First list, or any list without the update flag: regions are set and a connect is
		// requested without stopping first; onServiceReady skips startScanning if the manager
		// already scans.
		if (intent.getExtras() != null && !intent.getExtras().containsKey(BEACONS_UPDATED)) {
			if(intent.getExtras().containsKey(BEACONS)) {
				beaconList = intent.getExtras().getParcelableArrayList(BEACONS);
				setupSpaces();
				startMonitoringKontaktScanning();
			}
		}

		if (intent.getExtras() != null && intent.getExtras().containsKey(APPLICATION_BACKGROUND)) {
			boolean applicationBackground = intent.getExtras().getBoolean(APPLICATION_BACKGROUND);
			LOGI(TAG, "BluetoothLeScanner isBackground: " + applicationBackground);
		}

		// If the process is killed, the system redelivers the last intent, so the beacon list is
		// restored from its extras.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LOGE(TAG, "onTaskRemoved");
		instance = null;
		stopMonitoringKontaktScanning();
		monitoringProximityManager = null;

		// The restart goes through a broadcast to the start and stop receiver, flagged as a
		// restart so the receiver can tell it apart.
		Intent restartServiceIntent = new Intent(this, TPProximityStartAndStopReceiver.class);
		restartServiceIntent.putExtra(TPProximityStartAndStopReceiver.RESTARTING_SERVICE_KEY, true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			restartServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		PendingIntent restartServicePendingIntent = PendingIntent.getBroadcast(
				getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		// ELAPSED_REALTIME counts from boot and does not wake the device, so the broadcast fires
		// 5000 ms later or at the next wake after that.
		alarmService.set(
				AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 5000,
				restartServicePendingIntent);

		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onDestroy() {
		LOGE(TAG, "onDestroy()");
		instance = null;
		stopMonitoringKontaktScanning();
		monitoringProximityManager = null;
		super.onDestroy();
	}

	private void setupMonitoringProximityManager() {
		// Scanning uses the monitoring period and balanced mode, and device updates reach the
		// listeners at most every 5000 ms (TimeUnit.SECONDS.toMillis(5)).
		monitoringProximityManager = ProximityManagerFactory.create(this);
		monitoringProximityManager.configuration()
				.scanPeriod(ScanPeriod.MONITORING)
				.scanMode(ScanMode.BALANCED)
				.monitoringEnabled(true)
				.monitoringSyncInterval(10)
				.deviceUpdateCallbackInterval(TimeUnit.SECONDS.toMillis(5));

		// All three listeners are attached before any connect, so no events arrive without a
		// handler.
		monitoringProximityManager.setSecureProfileListener(createMonitoringSecureProfileListener());
		monitoringProximityManager.setIBeaconListener(createMonitoringIBeaconListener());
		monitoringProximityManager.setScanStatusListener(createMonitoringSimpleScanStatusListener());
	}

	private void startMonitoringKontaktScanning() {
		// connect is asynchronous; scanning starts only in onServiceReady, which may run after
		// onDestroy or onTaskRemoved has nulled the manager.
		monitoringProximityManager.connect(new OnServiceReadyListener() {
			@Override
			public void onServiceReady() {
				LOGD(TAG, "startMonitoringKontaktScanning - onServiceReady: " + (monitoringProximityManager != null));

				if(monitoringProximityManager != null) {
					// Check if proximity manager is already scanning
					if (monitoringProximityManager.isScanning()) {
						return;
					}
					monitoringProximityManager.startScanning();
				}
			}
		});
	}

	private void stopMonitoringKontaktScanning() {
		if(monitoringProximityManager != null) {
			// Disconnects even when not scanning yet, as after connect but before onServiceReady.
			if (monitoringProximityManager.isScanning()) {
				monitoringProximityManager.stopScanning();
			}
			monitoringProximityManager.disconnect();
		}
	}

	private SimpleScanStatusListener createMonitoringSimpleScanStatusListener() {
		return new SimpleScanStatusListener() {
			@Override
			public void onScanStart() {
				LOGI(TAG, "onScanStart");
			}

			@Override
			public void onScanStop() {
				LOGI(TAG, "onScanStop");
			}

			@Override
			public void onScanError(final ScanError scanError) {
				super.onScanError(scanError);
				LOGI(TAG, "onScanError: " + scanError.toString());
			}
		};
	}

	private SimpleIBeaconListener createMonitoringIBeaconListener() {
		return new SimpleIBeaconListener() {

			@Override
			public void onIBeaconDiscovered(IBeaconDevice ibeacon, IBeaconRegion region) {
				// Beacons without a unique id are ignored, because matching compares the unique id
				// with TPDevice names.
				if(!TextUtils.isEmpty(ibeacon.getUniqueId())) {

					LOGI(TAG, "onIBeaconDiscovered: " + ibeacon.toString());
					// Battery data is stored before region handling, so it is recorded even when
					// no region matches.
					TPBeaconUtils.updateBeaconData(TPBeaconService.this,
							ibeacon.getUniqueId(), ibeacon.getBatteryPower());
					processEnterBeacon(ibeacon.getUniqueId());
				}
			}

			@Override
			public void onIBeaconLost(IBeaconDevice ibeacon, IBeaconRegion region) {
				if(!TextUtils.isEmpty(ibeacon.getUniqueId())) {

					LOGI(TAG, "onIBeaconLost: " + ibeacon.toString());
					processExitBeacon(ibeacon.getUniqueId());
				}
			}
		};
	}

	private SimpleSecureProfileListener createMonitoringSecureProfileListener() {
		return new SimpleSecureProfileListener() {
			@Override
			public void onProfileDiscovered(final ISecureProfile icsProfile) {
				// Secure profiles follow the same path as iBeacons but report battery through
				// getBatteryLevel.
				if(!TextUtils.isEmpty(icsProfile.getUniqueId())) {
					LOGI(TAG, "onProfileDiscovered: " + icsProfile.toString());
					TPBeaconUtils.updateBeaconData(TPBeaconService.this,
							icsProfile.getUniqueId(), icsProfile.getBatteryLevel());
					processEnterBeacon(icsProfile.getUniqueId());
				}
			}

			@Override
			public void onProfileLost(final ISecureProfile icsProfile) {
				if(!TextUtils.isEmpty(icsProfile.getUniqueId())) {
					LOGI(TAG, "onProfileLost: " + icsProfile.toString());
					processExitBeacon(icsProfile.getUniqueId());
				}
			}
		};
	}


	/**
	 * The map holds at most one entry, so the loop with break just takes that single region and
	 * device pair.
	 */
	private void processEnterBeacon(String discoveredBeaconName) {
		HashMap<TPRegion, TPDevice> regionFromBeacon = getRegionFromDeviceName(discoveredBeaconName);
		if (regionFromBeacon != null) {
			for (Map.Entry<TPRegion, TPDevice> entry : regionFromBeacon.entrySet()) {
				enterRegion(entry.getKey(), entry.getValue());
				break;
			}
		}
	}

	private void processExitBeacon(String discoveredBeaconName) {
		HashMap<TPRegion, TPDevice> regionFromBeacon = getRegionFromDeviceName(discoveredBeaconName);
		if (regionFromBeacon != null) {
			for (Map.Entry<TPRegion, TPDevice> entry : regionFromBeacon.entrySet()) {
				exitRegion(entry.getKey(), entry.getValue());
				break;
			}
		}
	}

	/**
	 * Returns the first match in list order, region first, then device; for example, if regions R1
	 * and R2 both list device "abc", only R1 is returned. Null means no list, an empty list, a
	 * cleared instance or no match.
	 */
	private HashMap<TPRegion, TPDevice> getRegionFromDeviceName(String deviceName) {

		HashMap<TPRegion, TPDevice> beaconDict = new HashMap<>();

		if(beaconList != null) {
			if (beaconList.size() > 0) {
				if (instance != null) {

					for (final TPRegion region : beaconList) {
						TPBeacon beacon = (TPBeacon) region;
						if (beacon.getDevices() != null && !beacon.getDevices().isEmpty()) {

							for (TPDevice deviceFromList : beacon.getDevices()) {
								if (deviceFromList.getName().equals(deviceName)) {
									beaconDict.put(region, deviceFromList);
									return beaconDict;
								}
							}
						}
					}

					return null;
				}
			}
		}
		return null;
	}

	private void enterRegion(final TPRegion region, final TPDevice device) {

			if(region != null) {
				LOGI(TAG, String.format(Locale.getDefault(),
						"Enter Campaign %s with BEACON %s, MAJOR %d and MINOR %d",
						region.getName(),
						device.getName(),
						device.getMajor(),
						device.getMinor()));

				final Context context = this;

				// The region is refreshed from the server before acting; the action then runs on
				// the updated copy on success or, for most errors, on the cached region.
				TPProximityApi.getConfigurationForRegionAsync(this, region, device, new ITPRegionDetailsCallback() {
					@Override
					public void onSuccess(TPRegion updatedRegion, String date) {
						if (updatedRegion != null) {
							if (updatedRegion instanceof TPBeacon) {
								TPBeacon beaconRegion = (TPBeacon) updatedRegion;
								beaconRegion.enable();
								// The refreshed region replaces the held entry only if an equal
								// entry is still in the list; otherwise only the action runs.
								setItem(beaconList, beaconRegion);

								if (beaconRegion.hasAction(TPProximityAction.ACTION_CATEGORY.ON_ENTER)) {
									TPProximityAction action = beaconRegion.getAction(TPProximityAction.ACTION_CATEGORY.ON_ENTER);
									if (TPProximityUtils.canExecuteAction(context, beaconRegion, action)) {
										TPProximityApi.actionTriggeredForBeacon(context, beaconRegion, action, device);
										// The enter path passes 1 to processAction, while the exit
										// path passes 2.
										TPProximityUtils.processAction(context, 1, beaconRegion, action, device,
												null);
									}
								}
							}
						}
					}

					@Override
					public void onFailure(TPProximityError error) {
						// A region the server no longer has is dropped from the list, so later
						// sightings of its devices match nothing.
						if (error == ERROR_REGION_NOT_EXISTS) {
							removeItem(beaconList, region);

						} else if (error == ERROR_NO_ACCESS) {
							// With no access the region is only disabled; the action is skipped,
							// and it stays disabled until a later success calls enable.
							region.disable();

						} else if (region.isEnabled()) {
							if (region.hasAction(TPProximityAction.ACTION_CATEGORY.ON_ENTER)) {
								TPProximityAction action = region.getAction(TPProximityAction.ACTION_CATEGORY.ON_ENTER);
								if (TPProximityUtils.canExecuteAction(context, region, action)) {
									TPProximityApi.actionTriggeredForBeacon(context, region, action, device);
									TPProximityUtils.processAction(context, 1, region, action, device,
											null);
								}
							}
						}
					}
				});
			} else {
				LOGI(TAG, "Enter Region called with null REGION");
			}
	}

	private void exitRegion(final TPRegion region, final TPDevice device) {

			if(region != null) {
				LOGI(TAG, String.format(Locale.getDefault(),
						"Exit Campaign %s with BEACON %s, MAJOR %d and MINOR %d",
						region.getName(),
						device.getName(),
						device.getMajor(),
						device.getMinor()));

				final Context context = this;

				// Mirrors enterRegion, using the ON_EXIT action in both the success and fallback
				// paths.
				TPProximityApi.getConfigurationForRegionAsync(this, region, device, new ITPRegionDetailsCallback() {
					@Override
					public void onSuccess(TPRegion updatedRegion, String date) {
						if (updatedRegion != null) {
							if (updatedRegion instanceof TPBeacon) {
								TPBeacon beaconRegion = (TPBeacon) updatedRegion;
								beaconRegion.enable();
								setItem(beaconList, beaconRegion);

								if (beaconRegion.hasAction(TPProximityAction.ACTION_CATEGORY.ON_EXIT)) {
									TPProximityAction action = beaconRegion.getAction(TPProximityAction.ACTION_CATEGORY.ON_EXIT);
									if (TPProximityUtils.canExecuteAction(context, beaconRegion, action)) {
										TPProximityApi.actionTriggeredForBeacon(context, beaconRegion, action, device);
										TPProximityUtils.processAction(context, 2, beaconRegion, action, device,
												null);
									}
								}
							}
						}
					}

					@Override
					public void onFailure(TPProximityError error) {
						if (error == ERROR_REGION_NOT_EXISTS) {
							removeItem(beaconList, region);

						} else if (error == ERROR_NO_ACCESS) {
							// Disabling here also blocks the cached fallback on later enter or
							// exit errors for this region.
							region.disable();

						} else if (region.isEnabled()) {
							if (region.hasAction(TPProximityAction.ACTION_CATEGORY.ON_EXIT)) {
								TPProximityAction action = region.getAction(TPProximityAction.ACTION_CATEGORY.ON_EXIT);
								if (TPProximityUtils.canExecuteAction(context, region, action)) {
									TPProximityApi.actionTriggeredForBeacon(context, region, action, device);
									TPProximityUtils.processAction(context, 2, region, action, device,
											null);
								}
							}
						}
					}
				});

			} else {
				LOGI(TAG, "Exit Region called with null REGION");
			}
	}

	private void setupSpaces() {

		// stopSelf does not end the service at once, so the code below still runs and logs a count
		// of 0 regions.
		if (beaconList == null) {
			stopSelf();
		} else if (beaconList.size() == 0) {
			stopSelf();
		}

		if(beaconList != null) {
			if(beaconList.size() > 0) {
				setUpBeaconList(beaconList);
			}
		}

		// Reads back the regions now held by the manager, logging 0 when it reports none.
		LOGI(TAG, String.format("Currently Monitoring %d regions",
				(monitoringProximityManager.spaces().getIBeaconRegions() == null) ? 0 :
				monitoringProximityManager.spaces().getIBeaconRegions().size()));

	}

	/**
	 * Builds one monitoring region per distinct proximity UUID; major and minor are not filtered,
	 * and single devices are resolved later by unique id.
	 */
	private void setUpBeaconList(List<TPBeacon> beaconList) {

		Collection<IBeaconRegion> regionSpaces = new ArrayList<>();
		ArrayList<String> uuidList = new ArrayList<>();

		for (TPBeacon bluetoothBeacon : beaconList) {

			// For beacons A (uuid u1), B (u1) and C (u2), this builds two regions, identified by
			// A's id and C's id, and B is skipped.
			if (uuidList.contains(bluetoothBeacon.getUuid())) {
				// skip beacon
				continue;
			}

			IBeaconRegion beaconRegion = new BeaconRegion.Builder()
					.identifier(bluetoothBeacon.getId())
					.proximity(UUID.fromString(bluetoothBeacon.getUuid()))
					.build();

			regionSpaces.add(beaconRegion);
			uuidList.add(bluetoothBeacon.getUuid());
		}

		uuidList.clear();
		// The region collection replaces what the manager monitors; it takes effect on the next
		// connect and scan.
		monitoringProximityManager.spaces().iBeaconRegions(regionSpaces);
	}

	public static TPBeaconService getInstance() {
		return instance;
	}

	public static void setInstance(TPBeaconService instance) {
		TPBeaconService.instance = instance;
	}

	/**
	 * Replaces the first element equal to the beacon, as decided by equals; if none is equal the
	 * list is left unchanged.
	 */
	public void setItem(List<TPBeacon> ObjList, TPBeacon beacon){

		int index = -1;

		index = ObjList.indexOf(beacon);

		if (index != -1){
			ObjList.set(index, beacon);   // Replace the item
		}
	}

	/**
	 * Removes the first element equal to the region, by equals on a TPRegion against TPBeacon
	 * elements; nothing happens when none is equal.
	 */
	public void removeItem(List<TPBeacon> ObjList, TPRegion beacon){

		int index = -1;

		index = ObjList.indexOf(beacon);

		if (index != -1){
			ObjList.remove(index);   // Remove the item
		}
	}
}
