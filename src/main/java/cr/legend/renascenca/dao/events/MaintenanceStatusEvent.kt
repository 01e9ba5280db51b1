/*
 * Reports a maintenance status flag or a ResponseError; on error, status keeps its false default.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent

class MaintenanceStatusEvent : BaseEvent {

    var status: Boolean = false
        private set

    constructor(data: Boolean) {
        this.status = data
    }

    constructor(error: ResponseError) : super(error)

}
