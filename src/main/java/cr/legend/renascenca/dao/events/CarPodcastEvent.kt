/*
 * Delivers a list of podcast items for a path, or a ResponseError for that path; podcasts is
 * read-only from outside and is left null by the error constructor.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.PodcastItemModel

class CarPodcastEvent : CarBaseEvent {
    var podcasts: List<PodcastItemModel>? = null
        private set

    constructor(response: List<PodcastItemModel>?, path: String, senderDAO: BaseDAO? = null) : super(path, senderDAO) {
        podcasts = response
    }

    constructor(error: ResponseError, path: String, senderDAO: BaseDAO? = null) : super(error, path, senderDAO)
}
