/*
 * Carries an author details result and its index, or a ResponseError, and widens the inherited
 * emptiness check to cover the author's own content.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.AuthorDetailsModel

class AuthorEvent : DAOEvent {
    var author: AuthorDetailsModel? = null
        private set
    var index: Int = 0

    constructor(response: AuthorDetailsModel?, index: Int, senderDAO: BaseDAO? = null) : super(senderDAO) {
        author = response
        this.index = index
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)

    override fun isContentEmpty(): Boolean {
        return super.isContentEmpty() || hasNoData()
    }

    /**
     * True for a null author, or for a blank bio with programs, podcasts and articles all null or
     * empty; any one non-empty list makes it false.
     */
    private fun hasNoData(): Boolean {
        return author?.let { author ->
            author.bio.isBlank() && author.programs.isNullOrEmpty() && author.podcasts.isNullOrEmpty() && author.articles.isNullOrEmpty()
        } ?: true
    }
}
