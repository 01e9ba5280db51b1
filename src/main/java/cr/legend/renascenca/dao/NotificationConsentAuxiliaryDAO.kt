/*
 * Sends the user's contact data, consent choices and push channel subscriptions to the consent
 * service as POST bodies. Each method builds the request model from its arguments and runs it
 * through request. It then posts one event for a success and one for a failure on the default
 * EventBus. None of these events is given a sender DAO.
 */
package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.ChannelsSubscribeEvent
import cr.legend.renascenca.dao.events.PermissionsSubscriptionEvent
import cr.legend.renascenca.dao.events.UserAdditionalDataEvent
import cr.legend.renascenca.dao.models.ChannelsSubscriptionModel
import cr.legend.renascenca.dao.models.PermissionsModel
import cr.legend.renascenca.dao.models.UserAdditionalDataModel
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * What the user changes at the consent service: contact data, consents, push channels.
 */
class NotificationConsentAuxiliaryDAO(context: Context) : RenascencaBaseDAO<NotificationConsentAuxiliaryDAO.Api>(context) {

    interface Api {
        @POST("users/additional-data")
        fun setAdditionalUserData(@Body data: UserAdditionalDataModel): Call<UserAdditionalDataModel>

        @POST("users/permissions")
        fun changePermissions(@Body permissions: PermissionsModel): Call<PermissionsModel>

        @POST("notifications/subscriptions")
        fun setNotificationsSubscription(@Body subscription: ChannelsSubscriptionModel): Call<ChannelsSubscriptionModel>
    }

    companion object {
        fun getInstance(context: Context): NotificationConsentAuxiliaryDAO =
            NotificationConsentAuxiliaryDAO(context.applicationContext ?: context)
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    /**
     * The arguments come in a different order from the model's constructor, which takes email
     * second; keep the mapping below in step if either changes. On success the response body is
     * ignored, and the event is built with false, where the read in RestNotificationsConsentDAO
     * passes true.
     */
    fun setAdditionalUserData(uid: String?, phone: String?, country: String?, address: String?, city: String?,
                              postalCode: String?, email: String?) =
        request(service.setAdditionalUserData(UserAdditionalDataModel(uid, email, phone, country, address, city, postalCode)),
            { EventBus.getDefault().post(UserAdditionalDataEvent(false)) },
            { EventBus.getDefault().post(UserAdditionalDataEvent(it, false)) })

    /**
     * When the service answers with no body, the event falls back to the values just sent, so a
     * success always reports all five choices.
     */
    fun changePermissions(newsletter: Boolean, studies: Boolean, invitations: Boolean, contests: Boolean,
                          messages: Boolean, uid: String?, email: String?) =
        request(service.changePermissions(PermissionsModel(uid, email, newsletter, studies, invitations, contests, messages)),
            { saved ->
                val p = saved ?: PermissionsModel(uid, email, newsletter, studies, invitations, contests, messages)
                EventBus.getDefault().post(PermissionsSubscriptionEvent(p.newsletter, p.studies, p.invitations,
                    p.contests, p.messages))
            },
            { EventBus.getDefault().post(PermissionsSubscriptionEvent(it)) })

    /**
     * channels is sent as the single string given, and a success posts an empty event.
     */
    fun setNotificationsSubscription(channels: String, uid: String?, email: String?) =
        request(service.setNotificationsSubscription(ChannelsSubscriptionModel(uid, email, channels)),
            { EventBus.getDefault().post(ChannelsSubscribeEvent()) },
            { EventBus.getDefault().post(ChannelsSubscribeEvent(it)) })
}
