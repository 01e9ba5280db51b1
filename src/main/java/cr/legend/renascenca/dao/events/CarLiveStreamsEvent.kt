/*
 * Delivers a list of live streams for a path, or a ResponseError for that path; the list is
 * settable only inside the class and stays null when built from an error.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.AutoLiveStreamModel

class CarLiveStreamsEvent : CarBaseEvent {
    var livestreams: List<AutoLiveStreamModel>? = null
        private set

    constructor(response: List<AutoLiveStreamModel>?, path: String, senderDAO: BaseDAO? = null) : super(path, senderDAO) {
        livestreams = response
    }

    constructor(error: ResponseError, path: String, senderDAO: BaseDAO? = null) : super(error, path, senderDAO)
}
