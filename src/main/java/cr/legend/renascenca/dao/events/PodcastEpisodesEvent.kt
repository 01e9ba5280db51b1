/*
 * Delivers a page of podcast episodes, with its Pagination and the sending DAO, or a
 * ResponseError. A null paging keeps PagingEvent's default, and episodes may be null without any
 * error.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.base.Pagination
import cr.legend.renascenca.dao.models.PodcastEpisodeModel

class PodcastEpisodesEvent : PagingEvent {

    var episodes: List<PodcastEpisodeModel>? = null
        private set

    constructor(response: List<PodcastEpisodeModel>? = null, paging: Pagination?, senderDAO: BaseDAO? = null) : super(paging, senderDAO) {
        this.episodes = response
    }

    constructor(error: ResponseError, senderDAO: BaseDAO? = null) : super(error, senderDAO)
}
