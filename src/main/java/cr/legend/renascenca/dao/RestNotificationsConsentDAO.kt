/*
 * Reads notifications and the user's consent data from the consent service. The event-based
 * methods go through request and post on the default EventBus. getNotificationsSettingsJob runs
 * the same settings call synchronously and returns its result instead. Paged notifications are
 * split into items and paging, and the additional user data is flattened into non-null strings
 * before posting.
 */
package cr.legend.renascenca.dao

import android.content.Context
import android.util.Log
import cr.legend.base.framework.dao.BaseDAO
import cr.legend.renascenca.base.BaseResponsePagination
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.NotificationsEvent
import cr.legend.renascenca.dao.events.NotificationsSettingsEvent
import cr.legend.renascenca.dao.events.UnreadNotificationsEvent
import cr.legend.renascenca.dao.events.UserAdditionalDataEvent
import cr.legend.renascenca.dao.models.NotificationCategoryModel
import cr.legend.renascenca.dao.models.NotificationModel
import cr.legend.renascenca.dao.models.UserAdditionalDataModel
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import java.io.IOException

/**
 * The notifications and the user's data kept by the consent service.
 */
class RestNotificationsConsentDAO(context: Context) : RenascencaBaseDAO<RestNotificationsConsentDAO.Api>(context) {

    interface Api {
        @GET("notifications")
        fun getNotifications(@Query("page") page: Int): Call<BaseResponsePagination<List<NotificationModel>>>

        @GET("notifications/unread")
        fun checkUnreadNotifications(): Call<Boolean>

        @GET("notifications/settings")
        fun getNotificationsSettings(@Query("uid") uid: String?, @Query("email") email: String?): Call<List<NotificationCategoryModel>>

        @GET("users/additional-data")
        fun getAdditionalUserData(@Query("uid") uid: String?, @Query("email") email: String?): Call<UserAdditionalDataModel>
    }

    companion object {
        /**
         * Log tag for the synchronous settings read.
         */
        private const val TAG = "NotificationsConsentDAO"
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    /**
     * A page of notifications; the ones on it count as read from then on.
     */
    fun getNotifications(page: Int = 0, dao: BaseDAO? = this) = request(service.getNotifications(page),
        { EventBus.getDefault().post(NotificationsEvent(it?.data, it?.paging, dao)) },
        { EventBus.getDefault().post(NotificationsEvent(it, dao)) })

    /**
     * The service's Boolean answer is passed on as received, so a success may still carry null.
     */
    fun checkUnreadNotifications() = request(service.checkUnreadNotifications(),
        { EventBus.getDefault().post(UnreadNotificationsEvent(it, this)) },
        { EventBus.getDefault().post(UnreadNotificationsEvent(it, this)) })

    fun getNotificationsSettings(uid: String?, email: String?) = request(service.getNotificationsSettings(uid, email),
        { EventBus.getDefault().post(NotificationsSettingsEvent(it)) },
        { EventBus.getDefault().post(NotificationsSettingsEvent(it)) })

    /**
     * For the push registration job, off the main thread: the ids of the channels the user
     * subscribes to, comma-separated (e.g. "3,7"), or null when they could not be read.
     */
    fun getNotificationsSettingsJob(uid: String?, email: String?): String? = try {
        // execute() blocks this thread until the response arrives, which is why the method must
        // stay off the main thread.
        val response = service.getNotificationsSettings(uid, email).execute()
        // A body is used only when the response is successful; any other answer yields null.
        // Example: channels 3 and 7 subscribed and 5 not gives "3,7", while no subscribed channel
        // gives an empty string, not null.
        response.body()?.takeIf { response.isSuccessful }
            ?.flatMap { it.channels }?.filter { it.isSubscribed }?.joinToString(",") { it.id.toString() }
    } catch (e: IOException) {
        // Only IOException is caught here; other exceptions reach the caller.
        Log.w(TAG, "Notification settings not received", e)
        null
    }

    fun getAdditionalUserData(uid: String?, email: String?) = request(service.getAdditionalUserData(uid, email),
        {
            // Each missing field, or a missing body, becomes an empty string. The event is built
            // with true here, where the save in NotificationConsentAuxiliaryDAO passes false.
            EventBus.getDefault().post(UserAdditionalDataEvent(it?.phone.orEmpty(), it?.country.orEmpty(),
                it?.address.orEmpty(), it?.city.orEmpty(), it?.postalCode.orEmpty(), true))
        },
        { EventBus.getDefault().post(UserAdditionalDataEvent(it, true)) })
}
