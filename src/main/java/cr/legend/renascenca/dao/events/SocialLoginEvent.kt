/*
 * Carries the outcome of a social login on the Gigya event base. It holds either an error with a
 * numeric code, or a login model with its registration token and account-state flags. The login
 * constructor also builds a UserBasicInfoModel from the login's profile fields, so listeners can
 * read name, email, birth date and gender without unpacking the login model.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ErrorType
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel
import cr.legend.renascenca.dao.models.Gender
import cr.legend.renascenca.dao.models.UserBasicInfoModel

class SocialLoginEvent : GigyaBaseEvent {
    /**
     * Zero after the no-argument constructor and after the login constructor unless a code is
     * passed. The error constructor may set it to null.
     */
    var errorCode: Int? = 0
    /**
     * Set only by the login constructor. This flag and existingAccountLink stay false otherwise.
     */
    var isIncompleteRegistration: Boolean = false
    var existingAccountLink: Boolean = false
    var regToken: String? = null
    var loginModel: LoginGSModel? = null
    var userInfo: UserBasicInfoModel? = null

    constructor() : super() {
        errorCode = 0
    }

    constructor(type: ErrorType,
                errorCode: Int?,
                errorMessage: String?,
                errorDetails: String?) : super(type = type, errorMessage = errorMessage, errorDetails = errorDetails) {
        this.errorCode = errorCode
    }

    /**
     * Needs a non-null regToken, unlike the nullable property it fills.
     */
    constructor(loginModel: LoginGSModel?,
                regToken: String,
                incompleteRegistration: Boolean = false,
                existingAccountLink: Boolean = false,
                errorCode: Int = 0) : super() {
        this.errorCode = 0
        this.isIncompleteRegistration = incompleteRegistration
        this.existingAccountLink = existingAccountLink
        this.regToken = regToken
        this.loginModel = loginModel
        this.errorCode = errorCode
        // Runs only for a non-null login, so a null login leaves userInfo null. A missing first
        // name, last name or email becomes an empty string, while birth day, month and year pass
        // through unchanged, nulls included.
        loginModel?.let { login ->
            val name = login.firstName ?: ""
            val surname = login.lastName ?: ""
            val email = login.email ?: ""
            val dayOfBirth = login.birthDay
            val monthOfBirth = login.birthMonth
            val yearOfBirth = login.birthYear
            // Gender stays null when the login carries none, so no code lookup runs.
            val gender = login.gender?.let { g -> Gender.fromCode(g) }
            userInfo = UserBasicInfoModel(name,
                                          surname,
                                          email,
                                          dayOfBirth,
                                          monthOfBirth,
                                          yearOfBirth,
                                          "",
                                          gender)
        }
    }
}
