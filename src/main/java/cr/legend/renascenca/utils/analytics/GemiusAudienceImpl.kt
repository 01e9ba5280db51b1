/*
 * Tracker that forwards events and screen views to the Gemius audience SDK. Construction sets
 * SDK-wide configuration: app info, logging and collection switched off, the hit collector host,
 * the script identifier and unbuffered mode. Both logEvent and logScreen build a key/value map and
 * pass it to log, which creates an AudienceEvent, attaches the non-null values and sends it.
 */
package cr.legend.renascenca.utils.analytics

import android.app.Activity
import android.content.Context
import android.util.Log
import com.gemius.sdk.Config
import com.gemius.sdk.audience.AudienceConfig
import com.gemius.sdk.audience.AudienceEvent
import com.gemius.sdk.audience.BaseEvent.EventType
import cr.legend.renascenca.R

class GemiusAudienceImpl(private val context: Context) : Tracker {

    companion object {
        private const val HOST = "https://gapt.hit.gemius.pl"
        private const val IDENTIFIER = "YOUR_GEMIUS_SCRIPT_IDENTIFIER"
        private const val TAG = "GemiusAudience"

        private const val EVENT_NAME = "name"
        private const val EVENT_CATEGORY = "category"
        private const val EVENT_LABEL = "label"
        private const val EVENT_ACTION = "action"
        private const val EVENT_VALUE = "value"
        private const val EVENT_GA = "gA"

        /**
         * Toggles user tracking in the SDK's global Config, so the change applies beyond this
         * instance.
         */
        fun setCollectionEnabled(enable: Boolean) {
            Config.setUserTrackingEnabled(enable)
        }
    }

    init {
        Config.setAppInfo(context.getString(R.string.app_name), "1.10.0")
        with(Config) {
            setLoggingEnabled(false)
            setCollectionEnabled(false)
        }

        with(AudienceConfig.getSingleton()) {
            hitCollectorHost = HOST
            scriptIdentifier = IDENTIFIER
            setBufferedMode(false)
        }
    }

    val userAgent: String
        get() = Config.getSdkUserAgent(context)

    /**
     * ACTION events map to the SDK's ACTION type and VIEW events map to FULL_PAGEVIEW. For
     * example, the VIEW event from sendBackEvent is sent as a full page view.
     */
    override fun logEvent(
            name: String,
            category: String,
            label: String?,
            action: String?,
            value: String?,
            gA: String?,
            genericType: EventGenericType) = log(
            type = if (genericType == EventGenericType.ACTION) EventType.ACTION else EventType.FULL_PAGEVIEW,
            params = mapOf(
                    EVENT_CATEGORY to category,
                    EVENT_LABEL to label,
                    EVENT_ACTION to action,
                    EVENT_VALUE to value,
                    EVENT_GA to gA
            ))

    /**
     * Screen views send the screen name under both the name key and the gA key.
     */
    override fun logScreen(activity: Activity, screenName: String, tag: String?) = log(
            type = EventType.FULL_PAGEVIEW,
            params = mapOf(
                    EVENT_NAME to screenName,
                    EVENT_GA to screenName
            ))

    private fun log(type: EventType, params: Map<String, String?>) {
        val event = AudienceEvent(context)
        with(event) {
            setEventType(type)
            // Null entries are skipped. For example, with a null label only the category, action,
            // value and gA keys that have values are attached.
            params.keys.forEach { key ->
                params[key]?.let { value ->
                    addExtraParameter(key, value)
                }
            }
            sendEvent()
        }
        Log.d(TAG, event.toString())
    }
}
