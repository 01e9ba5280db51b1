package cr.legend.renascenca.dao.models

/**
 * The user's consents as the consent service keeps them.
 */
data class PermissionsModel(
    val uid: String?,
    val email: String?,
    val newsletter: Boolean,
    val studies: Boolean,
    val invitations: Boolean,
    val contests: Boolean,
    val messages: Boolean
)
