package cr.legend.renascenca.dao.models

/**
 * A profile read from a social network; -1 marks an unknown birth field.
 */
data class UserProfileModel(
    val firstName: String,
    val lastName: String,
    val email: String,
    val birthDay: Int,
    val birthMonth: Int,
    val birthYear: Int,
    val gender: Gender
)
