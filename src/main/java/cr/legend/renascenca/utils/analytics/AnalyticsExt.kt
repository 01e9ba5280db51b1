/*
 * Extension functions that let activities and fragments report analytics without handling string
 * resources themselves. Each one resolves the given resource ids to text on the activity and
 * passes the text to AnalyticsFacade, which fans it out to the registered trackers. Fragments
 * forward to their activity, and the back-navigation and screen-name helpers are fixed-argument
 * shortcuts over the same path.
 */
package cr.legend.renascenca.utils.analytics

import android.app.Activity
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import cr.legend.renascenca.R

fun Fragment.sendEvent(
        @StringRes nameResId: Int, @StringRes categoryResId: Int, @StringRes actionResId: Int,
        @StringRes labelResId: Int, value: String? = null, gA: String? = null,
        genericType: EventGenericType = EventGenericType.ACTION) {
    // A detached fragment has no activity to resolve strings from, so the event is dropped.
    if (!isAdded) return
    activity?.sendEvent(nameResId, categoryResId, actionResId, labelResId, value, gA, genericType)
}

fun Activity.sendEvent(
        @StringRes nameResId: Int, @StringRes categoryResId: Int, @StringRes actionResId: Int,
        @StringRes labelResId: Int, value: String? = null, gA: String? = null,
        genericType: EventGenericType = EventGenericType.ACTION) {
    val name = getString(nameResId)
    val category = getString(categoryResId)
    val label = getString(labelResId)
    val action = getString(actionResId)
    AnalyticsFacade.logEvent(name, category, label, action, value, gA, genericType)
}

fun Activity.sendBackEvent() {
    // Back navigation is reported as a VIEW, and the label text is also sent as gA.
    sendEvent(R.string.analytics_event_navigation_back,
            R.string.analytics_category_navigation,
            R.string.analytics_action_click,
            R.string.analytics_event_label_navigation_back,
            gA = getString(R.string.analytics_event_label_navigation_back),
            genericType = EventGenericType.VIEW)
}

fun Activity.sendScreenName(screenName: String, overrideClassName: String? = null) {
    AnalyticsFacade.logScreen(this, screenName, overrideClassName)
}
