/*
 * Delivers the list of radios, or a ResponseError that may itself be null. On error, radios stays
 * null.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent
import cr.legend.renascenca.dao.models.RadioModel

class RadiosEvent : BaseEvent {

    var radios: List<RadioModel>? = null
        private set

    constructor(response: List<RadioModel>? = null) {
        this.radios = response
    }

    constructor(error: ResponseError?) : super(error)
}
