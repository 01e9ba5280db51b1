/*
 * Fetches the schedule from the schedule endpoints and answers on the default EventBus. Category
 * pages arrive as BaseResponsePagination and are split into items and paging. Callers may name the
 * DAO reported as sender, defaulting to this instance, so a DAOEvent.isFromDAO check matches the
 * DAO they passed.
 */
package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.base.framework.dao.BaseDAO
import cr.legend.renascenca.base.BaseResponsePagination
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.ScheduleCategoriesEvent
import cr.legend.renascenca.dao.events.ScheduleCategoryEvent
import cr.legend.renascenca.dao.events.ScheduleDetailEvent
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.dao.models.ProgrammeModel
import cr.legend.renascenca.dao.models.ScheduleItemModel
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The schedule over the content service: the days, a day's slots page by page, a programme.
 */
class RestScheduleDAO(context: Context) : RenascencaBaseDAO<RestScheduleDAO.Api>(context) {

    interface Api {
        @GET("schedule/categories")
        fun getCategories(): Call<List<CategoryModel>>

        @GET("schedule/categories/{id}")
        fun getCategory(@Path("id") id: String, @Query("page") page: Int): Call<BaseResponsePagination<List<ScheduleItemModel>>>

        @GET("schedule/programmes/{id}")
        fun getProgramme(@Path("id") id: String): Call<ProgrammeModel>
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    fun getCategories() = request(service.getCategories(),
        { EventBus.getDefault().post(ScheduleCategoriesEvent(it)) },
        { EventBus.getDefault().post(ScheduleCategoriesEvent(it)) })

    /**
     * page defaults to 0. A success with a null body posts null items and null paging.
     */
    fun getCategory(id: String, page: Int = 0, dao: BaseDAO? = this) = request(service.getCategory(id, page),
        { EventBus.getDefault().post(ScheduleCategoryEvent(it?.data, it?.paging, dao)) },
        { EventBus.getDefault().post(ScheduleCategoryEvent(it, dao)) })

    /**
     * Both outcomes post ScheduleDetailEvent with the same sender.
     */
    fun getProgramme(id: String, dao: BaseDAO? = this) = request(service.getProgramme(id),
        { EventBus.getDefault().post(ScheduleDetailEvent(it, dao)) },
        { EventBus.getDefault().post(ScheduleDetailEvent(it, dao)) })
}
