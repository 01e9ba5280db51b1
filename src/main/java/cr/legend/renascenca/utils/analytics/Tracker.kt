package cr.legend.renascenca.utils.analytics

import android.app.Activity

/**
 * One analytics backend that [AnalyticsFacade] fans events and screens out to.
 */
interface Tracker {
    fun logEvent(name: String,
            category: String,
            label: String?,
            action: String?,
            value: String?,
            gA: String?,
            genericType: EventGenericType)

    fun logScreen(activity: Activity, screenName: String, tag: String?)
}
