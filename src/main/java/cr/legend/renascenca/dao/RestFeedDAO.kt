/*
 * Requests news from the feed endpoints and answers on the default EventBus. Paged answers arrive
 * as BaseResponsePagination and are split into the items and their paging for the event. Most
 * methods let the caller name the DAO the event reports as sender, defaulting to this instance.
 * DAOEvent.isFromDAO compares that sender by identity.
 */
package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.base.framework.dao.BaseDAO
import cr.legend.renascenca.base.BaseResponsePagination
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.AuthorEvent
import cr.legend.renascenca.dao.events.FeedCategoriesEvent
import cr.legend.renascenca.dao.events.FeedCategoryEvent
import cr.legend.renascenca.dao.events.FeedDetailEvent
import cr.legend.renascenca.dao.models.AuthorDetailsModel
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.dao.models.FeedItemModel
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * News over the content service: categories, a category's items page by page, an item, an author.
 */
class RestFeedDAO(context: Context) : RenascencaBaseDAO<RestFeedDAO.Api>(context) {

    interface Api {
        @GET("feed/categories")
        fun getCategories(): Call<List<CategoryModel>>

        @GET("feed/categories/{id}")
        fun getCategory(@Path("id") id: String, @Query("page") page: Int): Call<BaseResponsePagination<List<FeedItemModel>>>

        @GET("feed/items/{id}")
        fun getCategoryItem(@Path("id") id: String): Call<FeedItemModel>

        @GET("authors/{id}")
        fun getAuthor(@Path("id") id: String): Call<AuthorDetailsModel>
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    fun getCategories() = request(service.getCategories(),
        { EventBus.getDefault().post(FeedCategoriesEvent(it)) },
        { EventBus.getDefault().post(FeedCategoriesEvent(it)) })

    /**
     * page defaults to 0, the first page. A success with a null body posts an event with null
     * items and null paging.
     */
    fun getCategory(id: String, page: Int = 0, dao: BaseDAO? = this) = request(service.getCategory(id, page),
        { EventBus.getDefault().post(FeedCategoryEvent(it?.data, it?.paging, dao)) },
        { EventBus.getDefault().post(FeedCategoryEvent(it, dao)) })

    /**
     * Passing another DAO as dao makes listeners that filter on that DAO accept this answer as
     * theirs.
     */
    fun getCategoryItem(id: String, dao: BaseDAO? = this) = request(service.getCategoryItem(id),
        { EventBus.getDefault().post(FeedDetailEvent(it, dao)) },
        { EventBus.getDefault().post(FeedDetailEvent(it, dao)) })

    /**
     * index is handed back in the event, so the caller knows which author it asked for.
     */
    fun getAuthor(id: String, index: Int, dao: BaseDAO? = this) = request(service.getAuthor(id),
        { EventBus.getDefault().post(AuthorEvent(it, index, dao)) },
        { EventBus.getDefault().post(AuthorEvent(it, dao)) })
}
