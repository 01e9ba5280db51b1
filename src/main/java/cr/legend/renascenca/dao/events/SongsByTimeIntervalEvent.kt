/*
 * Carries a list of LiveModel entries from a MediaDAO, or an error. The sender is typed as
 * MediaDAO, not BaseDAO.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.base.MediaBaseEvent
import cr.legend.renascenca.dao.MediaDAO
import cr.legend.renascenca.dao.models.LiveModel

class SongsByTimeIntervalEvent : MediaBaseEvent {

    /**
     * Null after the error constructor, or when the success constructor gets no list.
     */
    var items: List<LiveModel>? = null
        private set

    constructor(response: List<LiveModel>? = null, senderDAO : MediaDAO? = null) : super(senderDAO) {
        this.items = response
    }

    constructor(error: ResponseError, senderDAO : MediaDAO? = null) : super(error, senderDAO)
}
