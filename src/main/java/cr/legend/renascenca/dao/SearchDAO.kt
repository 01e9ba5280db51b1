package cr.legend.renascenca.dao

import android.content.Context

/**
 * Hands each caller its own search DAO, so a presenter can tell its answers apart.
 */
object SearchDAO {
    fun getInstance(context: Context): RestSearchDAO = RestSearchDAO(context.applicationContext ?: context)
}
