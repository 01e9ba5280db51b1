/*
 * Carries the outcome of a login as a GigyaBaseEvent: either a user's basic info, given directly
 * or built from a login response, or an error type with a numeric code kept in errorCode.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ErrorType
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel
import cr.legend.renascenca.dao.models.Gender
import cr.legend.renascenca.dao.models.UserBasicInfoModel

class LoginEvent : GigyaBaseEvent {

    var errorCode: Int = 0
    var userInfo: UserBasicInfoModel? = null
    private var loginModel: LoginGSModel? = null

    constructor(userInfo: UserBasicInfoModel) : super() {
        this.userInfo = userInfo
    }

    /**
     * A null loginModel leaves both loginModel and userInfo null, which gives an event with no
     * user info and no error.
     */
    constructor(loginModel: LoginGSModel?) : super() {
        loginModel?.let {
            this.loginModel = loginModel
            // Missing first name, last name, email and photo URL become empty strings, and a
            // missing gender code falls back to "u"; the birth day, month and year pass through
            // unchanged.
            this.userInfo = UserBasicInfoModel(loginModel.firstName ?: "", loginModel.lastName
                    ?: "", loginModel.email
                    ?: "", loginModel.birthDay, loginModel.birthMonth, loginModel.birthYear,
                    "", Gender.fromCode(loginModel.gender
                    ?: "u"), loginModel.photoUrl ?: "")
        }

    }

    constructor(type: ErrorType, errorCode: Int, errorMessage: String?, errorDetails: String?) : super(type, errorMessage, errorDetails) {
        this.errorCode = errorCode
    }
}
