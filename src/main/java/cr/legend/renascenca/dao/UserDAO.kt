package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.renascenca.dao.gigya.GigyaUserDAO
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel
import cr.legend.renascenca.dao.models.UserBasicInfoModel

/**
 * The user's account and session. Each request is answered by an EventBus event.
 */
abstract class UserDAO(ctx: Context) {

    protected val context: Context = ctx.applicationContext ?: ctx

    abstract fun register(userData: UserBasicInfoModel)

    abstract fun completeSocialRegistration(regToken: String, userData: UserBasicInfoModel)

    abstract fun setUserImage(encodedImage: String, regToken: String)

    abstract fun setAccountInfo(userData: UserBasicInfoModel)

    abstract fun getUser(): UserBasicInfoModel

    /**
     * @return the account known so far; with [updateUserInfo] it is asked again, and unless
     * [silent] the answer is posted as a UserInfoEvent
     */
    abstract fun getUserInfo(updateUserInfo: Boolean = false, silent: Boolean = false): LoginGSModel?

    abstract fun login(email: String, password: String, isAccountLinking: Boolean)

    abstract val accessToken: String?

    abstract val isUserLoggedIn: Boolean

    abstract fun logout()

    abstract fun recoverPassword(email: String)

    abstract fun changePassword(password: String, newPassword: String)

    companion object {
        fun getInstance(ctx: Context?): UserDAO = GigyaUserDAO(requireNotNull(ctx))
    }
}
