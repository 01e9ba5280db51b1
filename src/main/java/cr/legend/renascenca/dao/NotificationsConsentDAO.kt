package cr.legend.renascenca.dao

import android.content.Context

/**
 * Hands each caller its own notifications DAO, so a presenter can tell its answers apart.
 */
object NotificationsConsentDAO {
    fun getInstance(context: Context): RestNotificationsConsentDAO =
        RestNotificationsConsentDAO(context.applicationContext ?: context)
}
