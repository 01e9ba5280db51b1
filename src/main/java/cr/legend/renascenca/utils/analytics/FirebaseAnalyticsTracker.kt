package cr.legend.renascenca.utils.analytics

import android.app.Activity
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Sends events and screens to Firebase Analytics: the event name as the Firebase event, the other
 * texts as its parameters; a screen as a screen_view with the tag (or the activity) as its class.
 */
class FirebaseAnalyticsTracker(private val analytics: () -> FirebaseAnalytics) : Tracker {

    override fun logEvent(
            name: String,
            category: String,
            label: String?,
            action: String?,
            value: String?,
            gA: String?,
            genericType: EventGenericType) {
        val params = listOf("category" to category, "label" to label, "action" to action,
                "value" to value, "gA" to gA).filter { it.second != null }
        analytics().logEvent(name, bundleOf(*params.toTypedArray()))
    }

    override fun logScreen(activity: Activity, screenName: String, tag: String?) {
        analytics().logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to screenName,
                FirebaseAnalytics.Param.SCREEN_CLASS to (tag ?: activity.javaClass.simpleName)))
    }
}
