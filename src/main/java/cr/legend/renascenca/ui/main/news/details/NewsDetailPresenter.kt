/*
 * Drives the news detail screen. getDetails asks the feed DAO for the item named by feedItemId,
 * and the result returns as a FeedDetailEvent handled on the main thread. A successful event
 * stores the item and hands it to the view. It then either renders every section or, when the
 * Nonio gate is on and no user is logged in, shows the locked layout instead. The feedItem setter
 * keeps feedItemId in step, so the id always matches the last item assigned.
 */
package cr.legend.renascenca.ui.main.news.details

import android.content.Context

import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.FeedDAO
import cr.legend.renascenca.dao.RestFeedDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.events.FeedDetailEvent
import cr.legend.renascenca.dao.models.FeedItemModel
import cr.legend.renascenca.dao.models.FeedMediaTypeModel.Type
import cr.legend.renascenca.ui.main.news.details.NewsDetailContract.Presenter
import cr.legend.renascenca.ui.main.news.details.NewsDetailContract.View

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * isNonioFeatureEnabled decides, on each successful load, whether the login check runs before any
 * section is rendered.
 */
class NewsDetailPresenter(ctx: Context?, view: View, private val isNonioFeatureEnabled: Boolean) :
    RenascencaBasePresenter<View>(ctx, view), Presenter {

    /**
     * Resolved lazily, so UserDAO is first looked up when isContentLocked runs.
     */
    private val userDAO: UserDAO by lazy {
        UserDAO.getInstance(context)
    }
    private var feedDAO: RestFeedDAO = FeedDAO.getInstance(context)
    var feedItemId: String? = null
    /**
     * Assigning an item overwrites feedItemId with its id. Assigning null clears both, after which
     * getDetails does nothing.
     */
    var feedItem: FeedItemModel? = null
        set(value) {
            feedItemId = value?.id
            field = value
        }

    /**
     * Locked means only that no user is logged in; nothing about the item itself is checked.
     */
    fun isContentLocked(): Boolean {
        return !userDAO.isUserLoggedIn
    }

    override fun getDetails() {
        // Without an id this returns before showing loading, so no request is made.
        val id = feedItemId ?: return
        view.showLoading()
        // The DAO is also passed as the second argument; onEvent checks each event against this
        // same object.
        feedDAO.getCategoryItem(id, feedDAO)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FeedDetailEvent) {
        // Events for which isFromDAO does not match this presenter's feedDAO are ignored.
        if (!event.isFromDAO(feedDAO)) return

        if (event.isSuccess()) {
            // A success without an item returns before any view call, including showContent.
            val item = event.feedItem ?: return
            feedItem = item
            feedItem?.let { view.setFeedDetails(it, true) }
            // With the gate on and the user logged out, only the locked layout is shown and no
            // sections are rendered, though showContent still runs next.
            if (isNonioFeatureEnabled) loadContentWithNonio() else loadContent()
            view.showContent()
        } else {
            processError(event.error)
        }
    }

    private fun loadContentWithNonio() {
        if(isContentLocked()) {
            view.showLockedLayout()
        } else {
            view.hideLockedLayout()
            loadContent()
        }
    }

    /**
     * Each section is skipped when its data is null or empty, so a partial item renders only the
     * parts it has.
     */
    override fun loadContent() {
        feedItem?.authors
            ?.takeIf {
                it.isNotEmpty()
            }
            ?.let {
                // hasDetails is true if at least one author has details; for example, authors
                // flagged [false, true] give true.
                val hasDetails = it.any { author -> author.hasDetails }

                view.setAuthors(it, hasDetails)
            }

        feedItem?.intro
            ?.takeIf {
                // isNotBlank also skips intros that hold only whitespace.
                it.isNotBlank()
            }
            ?.let {
                view.setIntro(it)
            }

        feedItem?.body
            ?.takeIf {
                it.isNotEmpty()
            }
            ?.forEach {
                // Block types are matched as strings: the id is compared with each Type's type
                // value converted to text. Ids that match no branch are dropped silently.
                when (it.type.id) {
                    Type.MARKUP.type.toString() -> {
                        view.setMarkup(it)
                    }
                    // Social and iframe embeds are forwarded only when at least one media item has
                    // a non-blank url. A null mediaItems list drops the block.
                    Type.FACEBOOK.type.toString() -> {
                        it.mediaItems?.let { items ->
                            if (items.any { item -> !item.url.isNullOrBlank() }) {
                                view.setExternalMedia(it)
                            }
                        }
                    }
                    Type.TWITTER.type.toString() -> {
                        it.mediaItems?.let { items ->
                            if (items.any { item -> !item.url.isNullOrBlank() }) {
                                view.setExternalMedia(it)
                            }
                        }
                    }
                    Type.INSTAGRAM.type.toString() -> {
                        it.mediaItems?.let { items ->
                            if (items.any { item -> !item.url.isNullOrBlank() }) {
                                view.setExternalMedia(it)
                            }
                        }
                    }
                    Type.YOUTUBE.type.toString() -> {
                        it.mediaItems?.let { items ->
                            if (items.any { item -> !item.url.isNullOrBlank() }) {
                                view.setExternalMedia(it)
                            }
                        }
                    }
                    Type.IFRAME.type.toString() -> {
                        it.mediaItems?.let { items ->
                            if (items.any { item -> !item.url.isNullOrBlank() }) {
                                view.setExternalMedia(it)
                            }
                        }
                    }
                    Type.GALLERY.type.toString() -> {
                        it.mediaItems
                            ?.takeIf { items ->
                                items.isNotEmpty()
                            }
                            ?.let { items ->
                                view.setGallery(it.id, it.text, items)
                            }
                    }
                    Type.IMAGE.type.toString() -> {
                        // Only the first media item of an image block is shown; an empty or null
                        // list shows nothing.
                        it.mediaItems?.firstOrNull()?.let { item ->
                            view.setImage(item)
                        }
                    }
                    Type.VIDEO.type.toString() -> {
                        // Video and audio blocks are passed on without checking their media items.
                        view.setVideo(it)
                    }
                    Type.AUDIO.type.toString() -> {
                        view.setAudio(it)
                    }
                }
            }

        feedItem?.relatedItems
            ?.takeIf { it.isNotEmpty() }
            ?.let { view.setRelatedNews(it) }
    }

    override fun requestDataToShare() {
        // Does nothing until an item has been loaded or assigned. The share body is the item's
        // url, or an empty string when the url is null or blank.
        feedItem?.let {
            view.onDataToShareReceived(
                it.title,
                it.url.takeIf { url -> !url.isNullOrBlank() }.orEmpty(),
                it.cover
            )
        }
    }

    companion object {
        const val TAG = "NewsDetailsPresenter"
    }
}
