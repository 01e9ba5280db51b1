/*
 * Signals the outcome of a password recovery request. errorCode is -1 on success, and also on
 * error when no code is passed.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ErrorType

class RecoverPasswordEvent : GigyaBaseEvent {

    var errorCode : Int = -1

    constructor() : super() {
        this.errorCode = -1
    }

    constructor(type: ErrorType, errorCode: Int = -1, errorMessage: String?, errorDetails: String?) : super(type, errorMessage, errorDetails) {
        this.errorCode = errorCode
    }
}
