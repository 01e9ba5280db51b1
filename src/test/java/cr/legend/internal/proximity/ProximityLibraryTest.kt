/*
 * Runs TPProximity end to end under Robolectric against a ContentServer. It covers the campaign
 * download, beacon and geofence triggers, notifications, history, analytics reports, reports
 * flushed after an outage, the target switch, stop, a restart after task removal, which context is
 * kept, and the update job. setUp grants location permissions, turns on Bluetooth LE, clears the
 * library's singletons and starts a fresh server. tearDown takes the simulated beacons out of
 * range and stops the server. Robolectric only records started services, so tests read the
 * recorded intent and build TPBeaconService from it. waitFor and notified observe the asynchronous
 * results.
 */
package cr.legend.internal.proximity

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.location.Geofence
import com.kontakt.sdk.android.ble.manager.BeaconsInRange
import cr.legend.internal.proximity.model.TPGeofence
import cr.legend.internal.proximity.model.TPProximityAlert
import cr.legend.internal.proximity.model.TPRegion
import cr.legend.internal.proximity.service.TPBeaconService
import cr.legend.internal.proximity.service.TPGeofenceTransitionsBroadcastReceiver
import cr.legend.internal.proximity.service.TPProximityStartAndStopReceiver
import cr.legend.internal.proximity.service.TPProximityUpdateService
import cr.legend.internal.proximity.ui.TargetSwitchFragment
import cr.legend.internal.proximity.ui.utils.TargetUtils
import cr.legend.internal.proximity.utils.TPGeofenceUtils
import cr.legend.internal.proximity.utils.TPHistoryUtils
import cr.legend.stubserver.ContentServer
import cr.legend.stubserver.ProximityRoutes
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.Calendar
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProximityLibraryTest {

    /**
     * The beacon UUID passed to every BeaconsInRange.enter call in these tests.
     */
    private val uuid = UUID.fromString("f7826da6-4fa2-4e98-8024-bc5b71e0893e")
    private lateinit var app: Application
    private lateinit var server: ContentServer
    /**
     * Filled by the onAlert lambda given to ProximityExample.start.
     */
    private val alerts = mutableListOf<TPProximityAlert>()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // Beacon support needs both the BLE system feature and an enabled default adapter.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        BluetoothAdapter.getDefaultAdapter().enable()
        // The library keeps process-wide singletons; each test starts from a fresh one.
        TPProximity::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        TPBeaconService.setInstance(null)
        server = ContentServer.start(0)
    }

    @After
    fun tearDown() {
        // Leaving both beacons keeps a beacon entered in one test from still being in range in the
        // next.
        BeaconsInRange.leave("studio-door")
        BeaconsInRange.leave("newsroom-desk")
        server.stop()
    }

    /**
     * Polls condition every 20 ms, idling the main looper between checks, and throws "timed out"
     * after 15 s.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Starts the library as the README shows, then runs the beacon service the system would start. */
    private fun startWithBeaconService(): TPProximity {
        val proximity = ProximityExample.start(app, server.apiUrl) { alerts += it }
        // Waits until the library has asked for a service, then takes that recorded intent, which
        // must target TPBeaconService.
        waitFor { shadowOf(app).peekNextStartedService() != null }
        val started = shadowOf(app).nextStartedService
        assertEquals(TPBeaconService::class.java.name, started.component!!.className)
        // Creates the service and delivers the intent with flags 0 and startId 1, as the system
        // would on a first start.
        Robolectric.buildService(TPBeaconService::class.java, started).create().startCommand(0, 1)
        return proximity
    }

    /**
     * Titles of all posted notifications, with null for any notification that has no title extra.
     */
    private fun notified(): List<String?> = shadowOf(app.getSystemService(NotificationManager::class.java))
        .allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }

    @Test
    fun startFetchesTheCampaignsAndDeliversAnInAppAlert() {
        val proximity = ProximityExample.start(app, server.apiUrl) { alerts += it }
        waitFor { shadowOf(app).peekNextStartedService() != null }
        // The beacon regions travel as the "beacons" extra of the start intent, in the same order
        // as the campaigns the server returns.
        val beacons = shadowOf(app).peekNextStartedService().getParcelableArrayListExtra<TPRegion>("beacons")!!
        assertEquals(listOf("studio-visit", "newsroom-tour"), beacons.map { it.id })
        assertTrue(proximity.isEnabled)

        Robolectric.buildService(TPBeaconService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // This beacon's campaign alert is delivered in-app, through the local broadcast, into
        // alerts rather than as a notification.
        BeaconsInRange.enter("newsroom-desk", uuid, 90)
        waitFor { alerts.isNotEmpty() }
        assertEquals("Inside the newsroom", alerts[0].title)
    }

    @Test
    fun beaconInRangeRaisesTheAlertHistoryBatteryAndActionReport() {
        startWithBeaconService()
        BeaconsInRange.enter("studio-door", uuid, 80)
        val routes = ProximityRoutes.of(server)
        // Waits for all three outcomes at once: the notification, an action-trigger report and the
        // battery level reported for the beacon.
        waitFor { "Welcome to the studio" in notified() && routes.actionTriggers.isNotEmpty() && routes.getBattery("studio-door") != null }

        // History entries are flattened across all keys, so exactly one campaign must have been
        // recorded.
        assertEquals(listOf("studio-visit"), TPHistoryUtils.getHistoryEntriesFromCache(app).values.flatten().map { it.campaignId })
        assertEquals(80, routes.getBattery("studio-door"))
        assertEquals("studio-visit", routes.actionTriggers[0].get("campaign_id").asString)
        assertEquals("11", routes.actionTriggers[0].get("campaign_action_id").asString)
    }

    @Test
    fun reportsMadeWhileOfflineAreFlushedLater() {
        val proximity = startWithBeaconService()
        val port = server.apiUrl.substringAfter("127.0.0.1:").substringBefore('/').toInt()
        server.stop()
        BeaconsInRange.enter("studio-door", uuid, 80)
        // The notification needs no network, while the reports for this trigger have to wait until
        // the server is back.
        waitFor { "Welcome to the studio" in notified() }

        server = ContentServer.start(port)
        // Both calls are made explicitly, and the wait below needs an action trigger and a bounce
        // to arrive.
        proximity.sendCacheAnalyticsAsync()
        proximity.sendHistoryEntries(Calendar.getInstance())
        val routes = ProximityRoutes.of(server)
        waitFor { routes.actionTriggers.isNotEmpty() && routes.bounces.isNotEmpty() }
        assertEquals("studio-visit", routes.actionTriggers[0].get("campaign_id").asString)
        assertEquals("studio-visit", routes.bounces[0].get("campaign_id").asString)
    }

    @Test
    fun geofenceEnterIntentRunsItsAction() {
        ProximityExample.start(app, server.apiUrl) { alerts += it }
        // What the geofence service keeps once Play services has registered the campaigns' areas.
        val json = JSONObject(File("stubs/data/proximity.json").readText())
        TPGeofenceUtils.saveGeofences(app, TPGeofenceUtils.parseGeofencesJson(json.getJSONArray("geofences")).map { it as TPGeofence })

        // The intent Play services sends on entering the area.
        val geofence = Geofence.Builder().setRequestId("city-centre_square").setCircularRegion(38.7075, -9.1364, 300f)
            .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build()
        // The receiver reads geofences as marshalled Parcel bytes under the list extra, so the
        // Geofence is written into a Parcel and its bytes are attached.
        val parcel = Parcel.obtain().apply { (geofence as Parcelable).writeToParcel(this, 0) }
        val intent = Intent(app, TPGeofenceTransitionsBroadcastReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_ENTER)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(parcel.marshall()))
        // onReceive is called directly instead of sending a broadcast.
        TPGeofenceTransitionsBroadcastReceiver().onReceive(app, intent)

        waitFor { "You are in the city centre" in notified() }
    }

    /**
     * An activity implementing the callbacks TargetSwitchFragment expects from its host. Apart
     * from reporting notifications as globally on, they do nothing.
     */
    class Host : FragmentActivity(), TargetSwitchFragment.INotificationsState {
        override fun getGlobalNotificationsState() = true
        override fun onTargetSwitchCheckedChange(newState: Boolean) = Unit
        override fun setGlobalNotificationsState(state: Boolean) = Unit
        override fun askForEnableNotifications(targetDialogCallback: TargetUtils.ITargetDialogCallback) = Unit
    }

    @Test
    fun targetSwitchTurnsTheLibraryOffAndOn() {
        val proximity = ProximityExample.start(app, server.apiUrl) { alerts += it }
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, TargetSwitchFragment.newInstance(true, false)).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        val switch = host.findViewById<SwitchCompat>(R.id.target_switch)
        // Starts checked, so the first click turns the library off.
        assertTrue(switch.isChecked)

        // Each click flips isEnabled and the notification preference together.
        switch.performClick()
        assertFalse(proximity.isEnabled)
        assertFalse(proximity.isNotificationPreferenceEnabled)

        switch.performClick()
        assertTrue(proximity.isEnabled)
        assertTrue(proximity.isNotificationPreferenceEnabled)
    }

    @Test
    fun stopStopsTheServices() {
        val proximity = startWithBeaconService()

        proximity.stop()

        // stop is expected to ask for TPBeaconService to be stopped, which Robolectric records as
        // the next stopped service.
        assertEquals(TPBeaconService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
    }

    @Test
    fun beaconServiceRestartedAfterItsTaskIsRemovedStillRunsActions() {
        ProximityExample.start(app, server.apiUrl) { alerts += it }
        waitFor { shadowOf(app).peekNextStartedService() != null }
        // The controller is kept so that the same service instance can receive the restart intent
        // later.
        val service = Robolectric.buildService(TPBeaconService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // Passes null as the removed task's intent.
        service.get().onTaskRemoved(null)

        // What the alarm set by onTaskRemoved does: the library restarts and starts the same, still running, service.
        TPProximityStartAndStopReceiver().onReceive(app, Intent(app, TPProximityStartAndStopReceiver::class.java)
            .putExtra(TPProximityStartAndStopReceiver.RESTARTING_SERVICE_KEY, true))
        waitFor { shadowOf(app).peekNextStartedService() != null }
        // withIntent on the same controller hands the new intent to the existing instance with
        // startId 2, as happens when a running service is started again.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)

        BeaconsInRange.enter("studio-door", uuid, 80)
        waitFor { "Welcome to the studio" in notified() }
    }

    @Test
    fun initializingFromAnActivityDoesNotKeepIt() {
        val activity = Robolectric.buildActivity(Host::class.java).setup()
        val proximity = TPProximity.Builder(activity.get(), "Radio", "app-id", "api-key")
            .setApiUrl(server.apiUrl).enableBeacons(true).initialize()
        // Destroying the activity leaves only what the library kept of its context.
        activity.pause().stop().destroy()

        // The singleton, and the receivers it registered on its context, hold the application, not the destroyed activity.
        assertSame(app, proximity.context)
    }

    @Test
    fun updateJobFinishesWhenNeitherBeaconsNorGeofencesCanRun() {
        ProximityExample.start(app, server.apiUrl) { alerts += it }
        // Without the location permission neither can run, so no answer would ever finish the job.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val job = Robolectric.buildService(TPProximityUpdateService::class.java).create().get()

        // Returning false from onStartJob means no work is left pending, and the shadow must also
        // show the job was finished.
        assertFalse(job.onStartJob(null))
        assertTrue(shadowOf(job).isJobFinished)
    }
}
