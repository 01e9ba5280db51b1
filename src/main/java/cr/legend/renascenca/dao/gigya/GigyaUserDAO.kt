/*
 * Implements the account operations on the Gigya SDK wrapper and reports each outcome by posting
 * an event on the default EventBus rather than returning it. Login, registration and account
 * refresh store the returned account data as JSON in private preferences through keep(). The
 * account property rebuilds a model from that JSON on every read, so getUser() and getUserInfo()
 * answer from the last stored copy. Registration takes two SDK calls that share one token. Session
 * state is read from the wrapper, not from the stored copy.
 */
package cr.legend.renascenca.dao.gigya

import android.content.Context
import com.gigya.socialize.GSObject
import com.gigya.socialize.GSResponse
import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.event.LogoutEvent
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.ChangePasswordEvent
import cr.legend.renascenca.dao.events.EditProfileEvent
import cr.legend.renascenca.dao.events.ImageModifiedEvent
import cr.legend.renascenca.dao.events.LoginEvent
import cr.legend.renascenca.dao.events.RecoverPasswordEvent
import cr.legend.renascenca.dao.events.RegisterEvent
import cr.legend.renascenca.dao.events.UserInfoEvent
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel
import cr.legend.renascenca.dao.gigya.responses.RegistrationInitModel
import cr.legend.renascenca.dao.models.UserBasicInfoModel
import cr.legend.renascenca.utils.gigya.GigyaSDKWrapper
import cr.legend.renascenca.utils.gigya.GigyaSDKWrapper.Callback
import org.greenrobot.eventbus.EventBus

/**
 * The user's account kept by Gigya. The last account read is kept in the preferences, so
 * getUserInfo() answers at once and every instance sees it.
 */
class GigyaUserDAO(ctx: Context) : UserDAO(ctx) {

    private val gigya = GigyaSDKWrapper.getInstance(context)
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Parsed anew from the stored JSON on every read; null until keep() has stored an account, and
     * again after logout() removes it.
     */
    private val account: LoginGSModel?
        get() = prefs.getString(KEY_ACCOUNT, null)?.let {
            LoginGSModel(GSResponse(METHOD_ACCOUNT_INFO, GSObject(it)))
        }

    override fun register(userData: UserBasicInfoModel) {
        gigya.initRegistration(object : Callback<RegistrationInitModel> {
            override fun onSuccess(model: RegistrationInitModel) {
                // The token from the first step is used for the actual registration, and a missing
                // token is sent as an empty string. A failure in either step posts the same kind
                // of RegisterEvent error.
                gigya.register(model.regToken ?: "", userData.email, userData.password, profileOf(userData),
                    registerCallback(false))
            }

            override fun onFailure(code: Int, message: String?, details: String?) {
                post(RegisterEvent(ErrorType.SERVER_SIDE, code, message, details))
            }
        })
    }

    override fun completeSocialRegistration(regToken: String, userData: UserBasicInfoModel) {
        // Both calls use the same regToken: the profile is attached to the pending registration
        // first, and the registration is finalized only if that succeeds.
        val params = GSObject().put("regToken", regToken).put("profile", profileOf(userData))
        gigya.setAccountInfo(params, object : Callback<GSResponse> {
            override fun onSuccess(model: GSResponse) = gigya.finalizeRegistration(regToken, registerCallback(true))

            override fun onFailure(code: Int, message: String?, details: String?) {
                post(RegisterEvent(ErrorType.SERVER_SIDE, code, message, details))
            }
        })
    }

    /**
     * Shared by both registration paths; social tells RegisterEvent which path finished. The
     * account is stored before the event is posted, so a subscriber that calls getUser() sees the
     * new account.
     */
    private fun registerCallback(social: Boolean) = object : Callback<LoginGSModel> {
        override fun onSuccess(model: LoginGSModel) {
            keep(model)
            post(RegisterEvent(model, social))
        }

        override fun onFailure(code: Int, message: String?, details: String?) {
            post(RegisterEvent(ErrorType.SERVER_SIDE, code, message, details))
        }
    }

    override fun setUserImage(encodedImage: String, regToken: String) {
        gigya.setProfilePhoto(encodedImage, regToken, object : Callback<GSResponse> {
            override fun onSuccess(model: GSResponse) {
                // Refreshes the stored account without posting UserInfoEvent; ImageModifiedEvent
                // is posted here, not from the refresh callback.
                getUserInfo(updateUserInfo = true, silent = true)
                post(ImageModifiedEvent())
            }

            override fun onFailure(code: Int, message: String?, details: String?) {
                post(ImageModifiedEvent(ErrorType.SERVER_SIDE, code, message, details))
            }
        })
    }

    override fun setAccountInfo(userData: UserBasicInfoModel) {
        gigya.setAccountInfo(GSObject().put("profile", profileOf(userData)), object : Callback<GSResponse> {
            override fun onSuccess(model: GSResponse) {
                // Same pattern as the image upload: a silent refresh, then EditProfileEvent.
                getUserInfo(updateUserInfo = true, silent = true)
                post(EditProfileEvent())
            }

            override fun onFailure(code: Int, message: String?, details: String?) {
                post(EditProfileEvent(ErrorType.SERVER_SIDE, code, message, details))
            }
        })
    }

    /**
     * Falls back to a blank model (empty strings, zero birth fields, no gender) when no user info
     * can be read from the stored account.
     */
    override fun getUser(): UserBasicInfoModel =
        LoginEvent(account).userInfo ?: UserBasicInfoModel("", "", "", 0, 0, 0, "", null)

    /**
     * Returns whatever is stored when this method returns. A refresh started here stores its
     * result from its own callback and, when silent is set, posts no UserInfoEvent. A failed
     * refresh is ignored and leaves the stored account unchanged.
     */
    override fun getUserInfo(updateUserInfo: Boolean, silent: Boolean): LoginGSModel? {
        if (updateUserInfo) {
            gigya.getAccountInfo(object : Callback<LoginGSModel> {
                override fun onSuccess(model: LoginGSModel) {
                    keep(model)
                    if (!silent) post(UserInfoEvent(getUser()))
                }

                override fun onFailure(code: Int, message: String?, details: String?) {}
            })
        }
        return account
    }

    override fun login(email: String, password: String, isAccountLinking: Boolean) {
        gigya.login(email, password, isAccountLinking, object : Callback<LoginGSModel> {
            override fun onSuccess(model: LoginGSModel) {
                keep(model)
                post(LoginEvent(model))
            }

            override fun onFailure(code: Int, message: String?, details: String?) {
                post(LoginEvent(ErrorType.SERVER_SIDE, code, message, details))
            }
        })
    }

    /**
     * Token and login state come from the SDK session, not from the stored account.
     */
    override val accessToken: String?
        get() = gigya.sessionToken

    override val isUserLoggedIn: Boolean
        get() = gigya.isSessionValid

    /**
     * Ends the session, then drops the stored account so getUserInfo() returns null, then notifies
     * subscribers.
     */
    override fun logout() {
        gigya.logout()
        prefs.edit().remove(KEY_ACCOUNT).apply()
        post(LogoutEvent())
    }

    override fun recoverPassword(email: String) {
        gigya.resetPassword(email, object : Callback<GSResponse> {
            override fun onSuccess(model: GSResponse) = post(RecoverPasswordEvent())

            override fun onFailure(code: Int, message: String?, details: String?) {
                post(RecoverPasswordEvent(ErrorType.SERVER_SIDE, code, message, details))
            }
        })
    }

    override fun changePassword(password: String, newPassword: String) {
        // The password change uses the same account-update call as the profile edit, with the
        // current and the new password as parameters.
        val params = GSObject().put("password", password).put("newPassword", newPassword)
        gigya.setAccountInfo(params, object : Callback<GSResponse> {
            override fun onSuccess(model: GSResponse) = post(ChangePasswordEvent())

            override fun onFailure(code: Int, message: String?, details: String?) {
                post(ChangePasswordEvent(ErrorType.SERVER_SIDE, code, message, details))
            }
        })
    }

    private fun keep(model: LoginGSModel) {
        // Only the response's data object is stored as JSON; the account property wraps it back
        // into a response.
        prefs.edit().putString(KEY_ACCOUNT, model.response.data.toJsonString()).apply()
    }

    private fun post(event: Any) = EventBus.getDefault().post(event)

    /**
     * The Gigya profile of [userData]: gender as its code, the month 1-based.
     */
    private fun profileOf(userData: UserBasicInfoModel) = GSObject().apply {
        put("firstName", userData.firstName)
        put("lastName", userData.lastName)
        // A blank email is left out of the profile rather than sent empty.
        if (userData.email.isNotBlank()) put("email", userData.email)
        // The birth fields are sent only together and only for a positive year, so a birthYear of
        // 0 or -1 sends no day, month or year.
        if (userData.birthYear > 0) {
            put("birthDay", userData.birthDay)
            put("birthMonth", userData.birthMonth)
            put("birthYear", userData.birthYear)
        }
        // A null gender is left out; otherwise its code is sent, e.g. FEMALE as "f".
        userData.gender?.let { put("gender", it.code) }
    }

    companion object {
        private const val PREFS_NAME = "gigya.user"
        private const val KEY_ACCOUNT = "account"
        private const val METHOD_ACCOUNT_INFO = "accounts.getAccountInfo"
    }
}
