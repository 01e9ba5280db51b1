package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ErrorType
import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent

/**
 * An answer of the account service; a failure keeps the service's message and details in the
 * error.
 */
open class GigyaBaseEvent : BaseEvent {

    constructor() : super()

    constructor(type: ErrorType, errorMessage: String?, errorDetails: String?) :
            super(ResponseError(type, errorMessage, errorDetails))
}
