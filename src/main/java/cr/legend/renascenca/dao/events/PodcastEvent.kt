/*
 * Delivers a single podcast item with the sending DAO, or a ResponseError. The item stays null on
 * error and may also be null on success.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.PodcastItemModel

class PodcastEvent : DAOEvent {

    var item: PodcastItemModel? = null
        private set

    constructor(response: PodcastItemModel? = null, senderDAO: BaseDAO? = null) : super(senderDAO) {
        this.item = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}
