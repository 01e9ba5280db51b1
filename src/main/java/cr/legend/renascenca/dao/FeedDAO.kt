package cr.legend.renascenca.dao

import android.content.Context

/**
 * Hands each caller its own news DAO, so a presenter can tell its answers apart.
 */
object FeedDAO {
    fun getInstance(context: Context): RestFeedDAO = RestFeedDAO(context.applicationContext ?: context)
}
