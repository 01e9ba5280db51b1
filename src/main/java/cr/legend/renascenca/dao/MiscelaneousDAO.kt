package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.renascenca.base.RenascencaBaseDAO

/**
 * App settings kept on the device, and the headers every request to the services carries.
 */
class MiscelaneousDAO(context: Context) : RenascencaBaseDAO<MiscelaneousDAO.Api>(context) {

    interface Api

    companion object {
        private const val PREFERENCES = "cr.legend.renascenca.settings"
        private const val KEY_NOTIFICATIONS_STATE = "notifications_state"

        fun getInstance(context: Context): MiscelaneousDAO = MiscelaneousDAO(context.applicationContext ?: context)
    }

    private val preferences by lazy { context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }

    override fun getServiceClass(): Class<Api> = Api::class.java

    /**
     * Whether push notifications are shown; on until the user turns them off.
     */
    val notificationsState: Boolean
        get() = preferences.getBoolean(KEY_NOTIFICATIONS_STATE, true)

    fun setNotificationsState(state: Boolean) = preferences.edit().putBoolean(KEY_NOTIFICATIONS_STATE, state).apply()

    val defaultRequestParameters: Map<String, String>
        get() = getDefaultRequestParams()
}
