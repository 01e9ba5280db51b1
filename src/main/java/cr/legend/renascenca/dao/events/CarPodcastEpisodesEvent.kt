/*
 * Delivers the podcast episodes found under a path, or a ResponseError tagged with that path;
 * episodes is read-only outside the class and stays null on the error constructor.
 */
package cr.legend.renascenca.dao.events

import cr.legend.base.framework.dao.BaseDAO
import cr.legend.base.framework.error.ResponseError
import cr.legend.renascenca.dao.models.PodcastEpisodeModel

class CarPodcastEpisodesEvent : CarBaseEvent {
    var episodes: List<PodcastEpisodeModel>? = null
        private set

    constructor(response: List<PodcastEpisodeModel>?, path: String, senderDAO: BaseDAO? = null) : super(path, senderDAO) {
        episodes = response
    }

    constructor(error: ResponseError, path: String, senderDAO: BaseDAO? = null) : super(error, path, senderDAO)
}
