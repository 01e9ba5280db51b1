/*
 * Defines the two sides of the news detail screen. The presenter loads one feed item and pushes
 * each part of it into the view through the setters. The view calls back to the presenter to load
 * content, fetch details and get data to share.
 */
package cr.legend.renascenca.ui.main.news.details

import cr.legend.base.framework.BaseView
import cr.legend.renascenca.dao.models.AuthorModel
import cr.legend.renascenca.dao.models.FeedItemModel
import cr.legend.renascenca.dao.models.FeedMediaContainerModel
import cr.legend.renascenca.dao.models.FeedMediaItemModel

class NewsDetailContract {

    interface View : BaseView {
        fun setAuthors(authors: List<AuthorModel>, hasDetails: Boolean)
        /**
         * NewsDetailPresenter passes true for handleAnalytics after each successful detail load.
         */
        fun setFeedDetails(feedItem: FeedItemModel, handleAnalytics: Boolean)
        fun setIntro(intro: String)
        fun setMarkup(markup: FeedMediaContainerModel)
        fun setExternalMedia(externalMedia: FeedMediaContainerModel)
        fun setGallery(id: String, title: String, gallery: List<FeedMediaItemModel>)
        fun setImage(image: FeedMediaItemModel)
        fun setVideo(video: FeedMediaContainerModel)
        fun setAudio(audio: FeedMediaContainerModel)
        fun setRelatedNews(news: List<FeedItemModel>)
        fun onDataToShareReceived(title: String, body: String, coverUrl: String)
        /**
         * The presenter calls exactly one of the lock toggles per successful load, and only when
         * the Nonio gate is enabled.
         */
        fun hideLockedLayout()
        fun showLockedLayout()
    }

    interface Presenter {
        fun loadContent()
        fun getDetails()
        fun requestDataToShare()
    }
}
