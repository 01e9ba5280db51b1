package cr.legend.renascenca.dao.models

/**
 * The push channels a user subscribes to, as comma-separated ids such as "3,7".
 */
data class ChannelsSubscriptionModel(
    val uid: String?,
    val email: String?,
    val channels: String
)
