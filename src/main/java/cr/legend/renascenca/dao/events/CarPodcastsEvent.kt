/*
 * Delivers podcast categories for a path, or a ResponseError for that path; podcastsCategories is
 * read-only outside the class and is left null when an error is passed.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.CategoryModel

class CarPodcastsEvent : CarBaseEvent {
    var podcastsCategories: List<CategoryModel>? = null
        private set

    constructor(response: List<CategoryModel>?, path: String, senderDAO: BaseDAO? = null) : super(path, senderDAO) {
        podcastsCategories = response
    }

    constructor(error: ResponseError, path: String, senderDAO: BaseDAO? = null) : super(error, path, senderDAO)
}
