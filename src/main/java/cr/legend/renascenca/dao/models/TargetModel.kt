package cr.legend.renascenca.dao.models

/**
 * Where a notification leads: type "1" a news item, "2" a podcast episode (as in search results),
 * id its content id, url an outside address.
 */
data class TargetModel(
    val type: String?,
    val id: String?,
    val url: String?
)
