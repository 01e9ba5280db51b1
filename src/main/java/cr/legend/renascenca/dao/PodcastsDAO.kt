package cr.legend.renascenca.dao

import android.content.Context

/**
 * Hands each caller its own podcasts DAO, so a presenter can tell its answers apart.
 */
object PodcastsDAO {
    fun getInstance(context: Context): RestPodcastsDAO = RestPodcastsDAO(context.applicationContext ?: context)
}
