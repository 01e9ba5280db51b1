/*
 * Central dispatch point for analytics. The registered trackers are held in one array, and every
 * logging call runs once against each tracker in registration order. addTrackers must run before
 * any logging; otherwise each call only writes a warning and is lost.
 */
package cr.legend.renascenca.utils.analytics

import android.app.Activity
import android.content.Context
import android.util.Log

object AnalyticsFacade {
    private var trackers: Array<out Tracker> = emptyArray()

    /**
     * This replaces the current set rather than extending it, so calling it with no arguments
     * leaves no trackers.
     */
    fun addTrackers(vararg trackers: Tracker) {
        AnalyticsFacade.trackers = trackers
    }

    /**
     * Optional label and action ids are resolved only when they are non-null, so a null id reaches
     * the trackers as null text.
     */
    fun logEvent(context: Context,
            name: Int,
            category: Int,
            label: Int? = null,
            action: Int? = null,
            value: String? = null,
            gA: String?,
            genericType: EventGenericType) = doByTracker {
        // Resolves the resource ids and hands the texts to each tracker
        logEvent(context.getString(name), context.getString(category), label?.let { context.getString(it) },
                action?.let { context.getString(it) }, value, gA, genericType)
    }

    fun logEvent(name: String,
            category: String,
            label: String? = null,
            action: String? = null,
            value: String? = null,
            gA: String?,
            genericType: EventGenericType) = doByTracker {
        logEvent(name, category, label, action, value, gA, genericType)
    }

    fun logScreen(activity: Activity,
            screenName: String,
            tag: String?) = doByTracker {
        logScreen(activity, screenName, tag)
    }

    private fun doByTracker(operation: Tracker.() -> Unit) {
        if (hasNoTrackers) {
            Log.w(AnalyticsFacade::class.java.simpleName,
                    "AnalyticsFacade has no tracker initialized. Call the addTrackers() to register your trackers first or your logs will be ignored.")
            return
        }
        // Each tracker becomes the receiver of operation, so the logEvent and logScreen calls
        // inside the lambdas go to the tracker and not back to the facade.
        trackers.forEach { operation(it) }
    }

    private val hasNoTrackers: Boolean
        get() = trackers.isEmpty()
}
