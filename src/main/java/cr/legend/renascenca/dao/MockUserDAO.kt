/*
 * Simulates user-account operations without a backend: the user passed to register is kept in
 * shared preferences under one key. Login, user info, password recovery and password change answer
 * by posting an EventBus event one second later through a Handler, and the login and user-info
 * events carry the stored user. Logout posts its event at once. The logged-in flag lives in the
 * companion object, so all instances share it.
 */
package cr.legend.renascenca.dao

import android.content.Context
import android.os.Handler

import cr.legend.base.framework.event.LogoutEvent
import cr.legend.base.framework.utils.sharedpreferences.SharedPreferencesUtils
import cr.legend.renascenca.dao.events.ChangePasswordEvent
import cr.legend.renascenca.dao.events.LoginEvent
import cr.legend.renascenca.dao.events.RecoverPasswordEvent
import cr.legend.renascenca.dao.events.UserInfoEvent
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel
import cr.legend.renascenca.dao.models.UserBasicInfoModel

import org.greenrobot.eventbus.EventBus

abstract class MockUserDAO(ctx: Context) : UserDAO(ctx) {
    companion object {
        private const val SHARED_PREF_KEY_USER = "pt.rr.shared_pref.user"
        /**
         * Kept in the companion, so it is shared by every instance of this DAO rather than reset
         * for each new one.
         */
        private var loggedIn = false
    }

    /**
     * Delay in milliseconds before each simulated answer event; 1000 means the event arrives one
     * second after the call.
     */
    private val ANSWER_DELAY: Long = 1000

    override fun register(userData: UserBasicInfoModel) {
        SharedPreferencesUtils().saveObjectToSettings(context, SHARED_PREF_KEY_USER, userData)
        loggedIn = true
    }

    override fun getUser(): UserBasicInfoModel {
        return SharedPreferencesUtils().getObjectFromSettings(context, SHARED_PREF_KEY_USER, UserBasicInfoModel::class.java) as UserBasicInfoModel
    }

    override fun getUserInfo(updateUserInfo: Boolean, silent: Boolean): LoginGSModel? {
        // Handler() binds to the calling thread's Looper, so the event is posted from that thread
        // a second later; the method returns null at once, and callers receive the data only
        // through UserInfoEvent.
        Handler().postDelayed({ EventBus.getDefault().post(UserInfoEvent(getUser())) }, ANSWER_DELAY)
        return null
    }

    override fun login(email: String, password: String, isAccountLinking: Boolean) {
        loggedIn = true
        Handler().postDelayed({ EventBus.getDefault().post(LoginEvent(getUser())) }, ANSWER_DELAY)
    }

    override val accessToken: String?
        get() = ""

    override val isUserLoggedIn: Boolean
        get() = false

    override fun logout() {
        loggedIn = false
        EventBus.getDefault().post(LogoutEvent())
    }

    override fun recoverPassword(email: String) {
        getUser()
        Handler().postDelayed({ EventBus.getDefault().post(RecoverPasswordEvent()) }, ANSWER_DELAY)
    }

    override fun changePassword(password: String, newPassword: String) {
        getUser()
        Handler().postDelayed({ EventBus.getDefault().post(ChangePasswordEvent()) }, ANSWER_DELAY)
    }
}
