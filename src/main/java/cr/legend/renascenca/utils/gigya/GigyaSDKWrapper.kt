/*
 * Each request builds a GSObject of parameters and sends it through the GSAPI singleton. A
 * RenascencaGSResponseListener turns the response into a model for the caller's Callback. Calls
 * answered with account data get a LoginGSModel; the others get the raw GSResponse. Session state
 * lives in GSAPI, not in this wrapper.
 */
package cr.legend.renascenca.utils.gigya

import android.content.Context
import com.gigya.socialize.GSObject
import com.gigya.socialize.GSResponse
import com.gigya.socialize.android.GSAPI
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel
import cr.legend.renascenca.dao.gigya.responses.RegistrationInitModel

/**
 * The Gigya accounts requests the app makes, each answered through a [Callback].
 */
class GigyaSDKWrapper private constructor(context: Context) {

    /**
     * Receives the outcome of one request, as either a parsed model or a failure code and message.
     */
    interface Callback<T> {
        fun onSuccess(model: T)
        /**
         * details defaults to null, for failures that carry only a code and message.
         */
        fun onFailure(code: Int, message: String?, details: String? = null)
    }

    /**
     * Each new wrapper initialises the shared GSAPI with its context, so every instance reads the
     * same session.
     */
    init {
        GSAPI.getInstance().initialize(context)
    }

    /**
     * False when there is no session at all, not only when the session is no longer valid.
     */
    val isSessionValid: Boolean
        get() = GSAPI.getInstance().session?.isValid == true

    val sessionToken: String?
        get() = GSAPI.getInstance().session?.token

    /**
     * The registration token comes back inside a RegistrationInitModel built from the response.
     */
    fun initRegistration(callback: Callback<RegistrationInitModel>) =
        send("accounts.initRegistration", GSObject(), object : RenascencaGSResponseListener<RegistrationInitModel>(callback) {
            override fun getResponseModel(response: GSResponse) = RegistrationInitModel(response)
        })

    /**
     * The profile is sent as a JSON string, and finalizeRegistration true asks the server to
     * finalise the registration in this same call.
     */
    fun register(regToken: String, email: String, password: String, profile: GSObject, callback: Callback<LoginGSModel>) =
        send("accounts.register", GSObject().put("regToken", regToken).put("email", email).put("password", password)
            .put("profile", profile.toJsonString()).put("finalizeRegistration", true), accountListener(callback))

    fun finalizeRegistration(regToken: String, callback: Callback<LoginGSModel>) =
        send("accounts.finalizeRegistration", GSObject().put("regToken", regToken), accountListener(callback))

    /**
     * loginMode is link when the login links an account, and standard otherwise.
     */
    fun login(email: String, password: String, isAccountLinking: Boolean, callback: Callback<LoginGSModel>) =
        send("accounts.login", GSObject().put("loginID", email).put("password", password)
            .put("loginMode", if (isAccountLinking) "link" else "standard"), accountListener(callback))

    fun getAccountInfo(callback: Callback<LoginGSModel>) =
        send("accounts.getAccountInfo", GSObject(), accountListener(callback))

    /**
     * [params] may hold regToken, profile (a JSON object) and password with newPassword.
     */
    fun setAccountInfo(params: GSObject, callback: Callback<GSResponse>) =
        send("accounts.setAccountInfo", params, statusListener(callback))

    fun resetPassword(email: String, callback: Callback<GSResponse>) =
        send("accounts.resetPassword", GSObject().put("loginID", email), statusListener(callback))

    /**
     * The image travels as an already encoded string together with the registration token, with
     * publish set to true.
     */
    fun setProfilePhoto(encodedImage: String, regToken: String, callback: Callback<GSResponse>) =
        send("accounts.setProfilePhoto", GSObject().put("photoBytes", encodedImage).put("regToken", regToken)
            .put("publish", true), statusListener(callback))

    fun logout() = GSAPI.getInstance().logout()

    /**
     * Every request passes through here, so the listener alone decides how each response is parsed
     * and reported.
     */
    private fun send(method: String, params: GSObject, listener: RenascencaGSResponseListener<*>) =
        GSAPI.getInstance().sendRequest(method, params, listener, null)

    /**
     * Used by the calls whose answer is account data: the response is wrapped in a LoginGSModel
     * before it reaches the callback.
     */
    private fun accountListener(callback: Callback<LoginGSModel>) =
        object : RenascencaGSResponseListener<LoginGSModel>(callback) {
            override fun getResponseModel(response: GSResponse) = LoginGSModel(response)
        }

    /**
     * Used by the calls where only success or failure matters: the response is handed on unparsed.
     */
    private fun statusListener(callback: Callback<GSResponse>) =
        object : RenascencaGSResponseListener<GSResponse>(callback) {
            override fun getResponseModel(response: GSResponse) = response
        }

    companion object {
        /**
         * Not a singleton: each call makes a new wrapper and runs initialize again.
         */
        fun getInstance(context: Context): GigyaSDKWrapper = GigyaSDKWrapper(context)
    }
}
