/*
 * Carries a registration result as a GigyaBaseEvent. On success it holds an optional login
 * response and whether the registration was social; on failure it holds an error type with an
 * optional numeric code.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ErrorType
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel

class RegisterEvent : GigyaBaseEvent {

    var loginGSModel : LoginGSModel? = null

    var errorCode : Int? = 0

    var isSocialRegistration : Boolean = false

    /**
     * errorCode is nullable here, so a null code is stored as null rather than replaced by 0.
     */
    constructor(type: ErrorType, errorCode: Int?, errorMessage: String?, errorDetails: String?) : super(type, errorMessage, errorDetails) {
        this.errorCode = errorCode
    }

    /**
     * Without a code, errorCode is 0, the same value that successful events hold.
     */
    constructor(type: ErrorType, errorMessage: String?, errorDetails: String?) : super(type, errorMessage, errorDetails) {
        this.errorCode = 0
    }

    constructor(isSocialRegistration: Boolean = false) : super() {
        this.errorCode = 0
        this.isSocialRegistration = isSocialRegistration
    }

    constructor(loginGSModel: LoginGSModel, isSocialRegistration: Boolean = false) : super() {
        this.errorCode = 0
        this.isSocialRegistration = isSocialRegistration
        this.loginGSModel = loginGSModel
    }
}
