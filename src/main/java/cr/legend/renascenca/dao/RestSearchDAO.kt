package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.base.framework.dao.BaseDAO
import cr.legend.renascenca.base.BaseResponsePagination
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.SearchEvent
import cr.legend.renascenca.dao.models.SearchItemModel
import cr.legend.renascenca.dao.models.SearchModel
import cr.legend.renascenca.dao.models.SearchType
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Search over the content service: a short search gives the first results of each group, a full
 * search one group (area) page by page.
 */
class RestSearchDAO(context: Context) : RenascencaBaseDAO<RestSearchDAO.Api>(context) {

    interface Api {
        @GET("search")
        fun shortSearch(@Query("q") keyword: String): Call<List<SearchModel>>

        @GET("search/{area}")
        fun search(@Path("area") area: String, @Query("q") keyword: String, @Query("page") page: Int): Call<BaseResponsePagination<List<SearchItemModel>>>
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    fun shortSearch(keyword: String, dao: BaseDAO? = this) = request(service.shortSearch(keyword),
        { EventBus.getDefault().post(SearchEvent(it, dao)) },
        { EventBus.getDefault().post(SearchEvent(it, dao)) })

    /**
     * Answers with one group: the area's page of results and its paging.
     */
    fun search(keyword: String, area: String, page: Int = 0, dao: BaseDAO? = this) =
        request(service.search(area, keyword, page),
            { result ->
                val group = SearchModel(SearchType.values().firstOrNull { it.type == area }, result?.data, result?.paging)
                EventBus.getDefault().post(SearchEvent(listOf(group), dao))
            },
            { EventBus.getDefault().post(SearchEvent(it, dao)) })
}
