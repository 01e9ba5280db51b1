/*
 * Carries a list of feed categories or a ResponseError; it extends BaseEvent directly and records
 * no sender DAO, and categories stays null on error.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent
import cr.legend.renascenca.dao.models.CategoryModel

class FeedCategoriesEvent : BaseEvent {
    var categories: List<CategoryModel>? = null
        private set

    constructor(response: List<CategoryModel>? = null) : super() {
        categories = response
    }

    constructor(error: ResponseError) : super(error)
}
