/*
 * Sets up TPProximity through its Builder with beacons, geofences and the default notification
 * preference turned on, sending campaign and analytics requests to one URL. It then registers a
 * local broadcast receiver that passes in-app alerts to onAlert, and enables and starts the
 * library. The start callback only logs, and notModified is ignored. The returned instance lets
 * the caller stop or query the library later.
 */
package cr.legend.internal.proximity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cr.legend.internal.proximity.model.ITProximityCallback
import cr.legend.internal.proximity.model.TPProximityAlert
import cr.legend.internal.proximity.model.TPProximityError
import cr.legend.internal.proximity.model.TPRegion

/** The README's example: a caller sets the library up, starts it and receives the campaigns' alerts. */
object ProximityExample {

    fun start(app: Application, campaignsUrl: String, onAlert: (TPProximityAlert) -> Unit): TPProximity {
        val proximity = TPProximity.Builder(app, "Radio", "app-id", "api-key")
            .setApiUrl(campaignsUrl)
            .setAnalyticsApiUrl(campaignsUrl)
            .enableBeacons(true)
            .enableGeofences(true)
            .setDefaultNotificationPreference(true)
            .initialize()

        // In-app alerts (campaign actions of type 3) arrive as local broadcasts.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            // Intents without the alert extra are ignored, because let only runs on a non-null
            // value.
            override fun onReceive(context: Context, intent: Intent) {
                intent.getParcelableExtra<TPProximityAlert>("proximityActionAlert")?.let(onAlert)
            }
        }, IntentFilter("pt.thingpink.proximity.FRAMEWORK_INTENT"))

        // enable is called before start, and the tests afterwards expect isEnabled to be true.
        proximity.enable()
        proximity.start(object : ITProximityCallback {
            override fun onSuccess(regions: List<TPRegion>) { Log.d("Proximity", "campaigns: $regions") }
            override fun onUpdated(regions: List<TPRegion>, updatedAt: String?) { Log.d("Proximity", "updated $updatedAt") }
            override fun onFailure(errors: List<TPProximityError>) { Log.w("Proximity", "not started: $errors") }
            override fun notModified(trigger: TPProximity.TRIGGER) = Unit
        })
        return proximity
    }
}
