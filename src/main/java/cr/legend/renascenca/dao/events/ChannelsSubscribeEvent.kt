/*
 * Answer to a push channel subscription: empty on success, holding the error on failure.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent

class ChannelsSubscribeEvent : BaseEvent {

    constructor() : super()

    constructor(error: ResponseError?) : super(error)
}
