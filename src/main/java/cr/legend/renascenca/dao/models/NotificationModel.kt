/*
 * A notification with a mutable read flag (JSON key "read") and an optional target.
 */
package cr.legend.renascenca.dao.models

import com.google.gson.annotations.SerializedName

data class NotificationModel(
    val id: String,
    val date: String,
    val cover: String?,
    val title: String?,
    val message: String,
    @SerializedName("read")
    var isRead: Boolean,
    val target: TargetModel?
)
