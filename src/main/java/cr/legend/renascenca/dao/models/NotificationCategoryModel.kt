package cr.legend.renascenca.dao.models

import com.google.gson.annotations.SerializedName

/**
 * A group of push channels, each with the user's subscription.
 */
data class NotificationCategoryModel(
    val id: String,
    val name: String,
    val channels: List<ChannelModel>
) {
    data class ChannelModel(
        val id: Int,
        val name: String,
        @SerializedName("subscribed")
        val isSubscribed: Boolean
    )
}
