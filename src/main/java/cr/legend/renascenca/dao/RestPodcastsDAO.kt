/*
 * Fetches podcasts from the podcast endpoints and answers on the default EventBus. Category and
 * episode lists arrive as BaseResponsePagination and are split into items and paging for the
 * event. The caller may name the DAO reported as sender; it defaults to this instance and is
 * compared by identity in DAOEvent.isFromDAO.
 */
package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.base.framework.dao.BaseDAO
import cr.legend.renascenca.base.BaseResponsePagination
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.PodcastCategoryEvent
import cr.legend.renascenca.dao.events.PodcastEpisodesEvent
import cr.legend.renascenca.dao.events.PodcastEvent
import cr.legend.renascenca.dao.events.PodcastsCategoriesEvent
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Podcasts over the content service: categories, a category's podcasts and a podcast's episodes
 * page by page, a podcast.
 */
class RestPodcastsDAO(context: Context) : RenascencaBaseDAO<RestPodcastsDAO.Api>(context) {

    interface Api {
        @GET("podcasts/categories")
        fun getCategories(): Call<List<CategoryModel>>

        @GET("podcasts/categories/{id}")
        fun getCategory(@Path("id") id: String, @Query("page") page: Int): Call<BaseResponsePagination<List<PodcastItemModel>>>

        @GET("podcasts/{id}")
        fun getPodcast(@Path("id") id: String): Call<PodcastItemModel>

        /**
         * limit sets how many episodes a page holds; getEpisodes defaults it to
         * EPISODES_PAGE_LIMIT.
         */
        @GET("podcasts/{id}/episodes")
        fun getEpisodes(@Path("id") id: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<BaseResponsePagination<List<PodcastEpisodeModel>>>
    }

    companion object {
        /**
         * Episodes per page when the caller gives no limit.
         */
        private const val EPISODES_PAGE_LIMIT = 20
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    fun getCategories() = request(service.getCategories(),
        { EventBus.getDefault().post(PodcastsCategoriesEvent(it)) },
        { EventBus.getDefault().post(PodcastsCategoriesEvent(it)) })

    /**
     * Pages start at 0. A success with a null body posts null items and null paging.
     */
    fun getCategory(id: String, page: Int = 0, dao: BaseDAO? = this) = request(service.getCategory(id, page),
        { EventBus.getDefault().post(PodcastCategoryEvent(it?.data, it?.paging, dao)) },
        { EventBus.getDefault().post(PodcastCategoryEvent(it, dao)) })

    fun getPodcast(id: String, dao: BaseDAO? = this) = request(service.getPodcast(id),
        { EventBus.getDefault().post(PodcastEvent(it, dao)) },
        { EventBus.getDefault().post(PodcastEvent(it, dao)) })

    /**
     * A null id is sent as an empty string in the path instead of failing here.
     */
    fun getEpisodes(id: String?, page: Int = 0, limit: Int = EPISODES_PAGE_LIMIT, dao: BaseDAO? = this) =
        request(service.getEpisodes(id.orEmpty(), page, limit),
            { EventBus.getDefault().post(PodcastEpisodesEvent(it?.data, it?.paging, dao)) },
            { EventBus.getDefault().post(PodcastEpisodesEvent(it, dao)) })
}
