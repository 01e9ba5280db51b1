/*
 * Carries a single feed item, which may be null, or a ResponseError, each optionally tagged with
 * the sending DAO; feedItem is settable only inside the class.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.FeedItemModel

class FeedDetailEvent : DAOEvent {
    var feedItem: FeedItemModel? = null
        private set

    constructor(response: FeedItemModel?, senderDAO: BaseDAO? = null) : super(senderDAO) {
        feedItem = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)

}
