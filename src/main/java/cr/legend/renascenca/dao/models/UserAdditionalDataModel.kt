package cr.legend.renascenca.dao.models

import com.google.gson.annotations.SerializedName

/**
 * The user's contact data kept by the consent service beside the account.
 */
data class UserAdditionalDataModel(
    val uid: String?,
    val email: String?,
    val phone: String?,
    val country: String?,
    val address: String?,
    val city: String?,
    @SerializedName("postal_code")
    val postalCode: String?
)
