/*
 * Base of events whose sender is a MediaDAO; each constructor hands the sender, and a failure's
 * error, straight to DAOEvent.
 */
package cr.legend.renascenca.base

import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.MediaDAO
import cr.legend.renascenca.dao.events.DAOEvent

/**
 * An event posted by the [MediaDAO].
 */
abstract class MediaBaseEvent : DAOEvent {

    constructor() : super()

    constructor(senderDAO: MediaDAO?) : super(senderDAO)

    constructor(error: ResponseError, senderDAO: MediaDAO?) : super(error, senderDAO)
}
