package cr.legend.renascenca.ui.optin

import android.content.Context
import cr.legend.renascenca.utils.analytics.GemiusAudienceImpl

/**
 * Keeps the user's opt-in choices on this device and applies them to audience measurement.
 */
object OptInHandler {

    private const val PREFERENCES = "renascenca.opt_in"
    private const val KEY_ANSWERED = "answered"
    private const val KEY_USER_TRACKING = "user_tracking"

    data class Options(val userTracking: Boolean)

    /**
     * The user is asked until the choices have been saved as answered.
     */
    fun hasToPrompt(context: Context): Boolean = !preferences(context).getBoolean(KEY_ANSWERED, false)

    fun getOptInState(context: Context) = Options(preferences(context).getBoolean(KEY_USER_TRACKING, false))

    fun saveOptInState(context: Context, options: Options, answered: Boolean) {
        preferences(context).edit()
                .putBoolean(KEY_USER_TRACKING, options.userTracking)
                .putBoolean(KEY_ANSWERED, answered)
                .apply()
        refreshOptInOptions(context)
    }

    /**
     * Applies the stored choices.
     */
    fun refreshOptInOptions(context: Context) =
            GemiusAudienceImpl.setCollectionEnabled(getOptInState(context).userTracking)

    private fun preferences(context: Context) = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
}
