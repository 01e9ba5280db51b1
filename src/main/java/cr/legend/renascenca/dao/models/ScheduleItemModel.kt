package cr.legend.renascenca.dao.models

/**
 * A time slot of a schedule day (interval is its ISO start) and the shows in it.
 */
data class ScheduleItemModel(
    val interval: String?,
    val programs: List<ScheduleShowModel>
)
