/*
 * Holds display data for one related content entry; labels stay hidden unless requested.
 */
package cr.legend.renascenca.ui.main.schedule.programme

data class RelatedContentModel(
    val id: String,
    val title: String?,
    val cover: String?,
    val subtitle: String?,
    val shouldShowLabels: Boolean = false,
    val isPlayable: Boolean
)
