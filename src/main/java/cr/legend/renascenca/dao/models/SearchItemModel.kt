package cr.legend.renascenca.dao.models

import com.google.gson.annotations.SerializedName

/**
 * A search result; type id "1" is a news item, "2" a podcast episode.
 */
data class SearchItemModel(
    val id: String,
    val type: FeedItemTypeModel,
    val title: String,
    val subtitle: String?,
    val cover: String?,
    val url: String?,
    val date: String?,
    @SerializedName("apply_label")
    val applyLabels: Boolean
)
