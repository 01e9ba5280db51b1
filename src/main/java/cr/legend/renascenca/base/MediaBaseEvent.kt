package cr.legend.renascenca.base

import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.MediaDAO
import cr.legend.renascenca.dao.events.BaseEvent2

/**
 * An event posted by the [MediaDAO].
 */
abstract class MediaBaseEvent : BaseEvent2 {

    constructor() : super()

    constructor(senderDAO: MediaDAO?) : super(senderDAO)

    constructor(error: ResponseError, senderDAO: MediaDAO?) : super(error, senderDAO)
}
