package cr.legend.renascenca.dao

import android.content.Context

/**
 * Hands each caller its own schedule DAO, so a presenter can tell its answers apart.
 */
object ScheduleDAO {
    fun getInstance(context: Context): RestScheduleDAO = RestScheduleDAO(context.applicationContext ?: context)
}
