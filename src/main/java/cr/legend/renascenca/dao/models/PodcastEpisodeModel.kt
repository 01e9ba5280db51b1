/*
 * A podcast episode as sent in JSON, with the snake_case keys mapped to podcastId and contentTag.
 */
package cr.legend.renascenca.dao.models

import com.google.gson.annotations.SerializedName

data class PodcastEpisodeModel(
    val id: String,
    @SerializedName("podcast_id")
    val podcastId: String?,
    val title: String?,
    @SerializedName("content_tag")
    val contentTag: String?,
    val cover: String?,
    val url: String?,
    val date: String?
)
