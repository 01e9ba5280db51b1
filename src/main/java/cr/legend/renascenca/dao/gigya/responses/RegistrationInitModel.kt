/*
 * Wraps a Gigya registration-init response and keeps its regToken, which is null when the response
 * lacks that key.
 */
package cr.legend.renascenca.dao.gigya.responses

import com.gigya.socialize.GSResponse

class RegistrationInitModel(val response: GSResponse) : GigyaBaseModel(response) {
    val regToken: String?

    init {
        this.regToken = response.getString(KEY_REGISTRATION_TOKEN, null)
    }

    companion object {
        private val KEY_REGISTRATION_TOKEN = "regToken"
    }
}
