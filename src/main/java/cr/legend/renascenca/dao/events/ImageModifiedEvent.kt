/*
 * Built either empty or with an error type, message and details; errorCode stays -1 unless a code
 * is passed, and remains publicly mutable.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ErrorType

class ImageModifiedEvent : GigyaBaseEvent {
    var errorCode: Int = -1

    constructor() : super()
    constructor(type: ErrorType, errorCode: Int = -1, errorMessage: String?, errorDetails: String?) : super(type,
            errorMessage, errorDetails) {
        this.errorCode = errorCode
    }
}
