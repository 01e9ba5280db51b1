/*
 * Delivers the list of podcast categories, or a ResponseError that may itself be null. On error,
 * categories stays null.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.error.ResponseError
import cr.legend.base.framework.event.BaseEvent
import cr.legend.renascenca.dao.models.CategoryModel

class PodcastsCategoriesEvent : BaseEvent {

    var categories: List<CategoryModel>? = null
        private set

    constructor(response: List<CategoryModel>? = null) {
        this.categories = response
    }

    constructor(error: ResponseError?) : super(error)
}
