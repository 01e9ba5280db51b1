/*
 * Carries the response to the start of a registration as a GigyaBaseEvent, or an error type with a
 * message and details. On error, registrationInitModel stays null.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ErrorType
import cr.legend.renascenca.dao.gigya.responses.RegistrationInitModel

class RegistrationInitEvent : GigyaBaseEvent {

    var registrationInitModel : RegistrationInitModel? = null


    constructor(registrationInitModel: RegistrationInitModel) : super() {
        this.registrationInitModel = registrationInitModel
    }

    constructor(type: ErrorType, errorMessage: String?, errorDetails: String?) : super(type, errorMessage, errorDetails)
}
