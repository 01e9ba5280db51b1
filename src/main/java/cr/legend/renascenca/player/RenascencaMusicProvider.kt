/*
 * Adapts an in-memory playback queue to the MusicProvider interface, keeps live radio metadata
 * fresh, and turns podcast, live, search and feed models into MediaMetadataCompat. After create,
 * the provider is registered on EventBus and a self-reposting main-thread runnable asks a DAO for
 * the current live item's metadata every 30 s. The DAO's reply arrives as a RadioMetadataEvent,
 * which updates the queue and then pushes the queue's current item to the pooling callback.
 * destroy must be called to stop that loop and unregister. Playback from the browse tree looks the
 * item up in BrowseTree by its parent path and starts a new queue from it.
 */
package cr.legend.renascenca.player

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import cr.legend.internal.player.provider.MusicProvider
import cr.legend.internal.player.utils.MediaIDHelper
import cr.legend.renascenca.dao.AutoDAO
import cr.legend.renascenca.dao.MediaDAO
import cr.legend.renascenca.dao.events.RadioMetadataEvent
import cr.legend.renascenca.dao.models.FeedMediaItemModel
import cr.legend.renascenca.dao.models.LiveModel
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.dao.models.SearchItemModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Plays what [PlaybackQueueManager] holds. While a live radio is current, its metadata is asked
 * for again every [METADATA_REFRESH_MILLIS] and the refreshed item handed to the pooling callback.
 */
class RenascencaMusicProvider(
    private val context: Context,
    private val radioName: String,
    private val showTitleFormat: String,
    private val musicTitleFormat: String
) : MusicProvider {
    companion object {
        /**
         * 30 000 ms, so metadata is requested every 30 seconds.
         */
        const val METADATA_REFRESH_MILLIS: Long = 30000
    }

    /**
     * A getter, so each access reads the singleton again instead of keeping the instance seen at
     * construction.
     */
    private val queue get() = PlaybackQueueManager.singleton
    private var poolingCallback: PoolingCallback? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each run schedules the next one, so once started it repeats every 30 s until destroy removes
     * it. Ticks still fire while nothing live is playing; requestLiveMetadata then simply returns.
     */
    private val metadataRefresh = object : Runnable {
        override fun run() {
            requestLiveMetadata()
            handler.postDelayed(this, METADATA_REFRESH_MILLIS)
        }
    }

    // The queue is held in memory, so there is nothing to load.
    override val isInitialized = true

    fun setPoolingCallback(callback: PoolingCallback?) {
        poolingCallback = callback
    }

    /**
     * The first refresh comes 30 s after create, not immediately.
     */
    override fun create() {
        EventBus.getDefault().register(this)
        handler.postDelayed(metadataRefresh, METADATA_REFRESH_MILLIS)
    }

    /**
     * The loop is stopped first so no new request is sent. Replies arriving after unregistering no
     * longer reach onEvent.
     */
    override fun destroy() {
        handler.removeCallbacks(metadataRefresh)
        EventBus.getDefault().unregister(this)
    }

    override fun getMusicCatalog(callback: MusicProvider.Callback?) {
        callback?.onMusicCatalogReady(true)
    }

    /**
     * Ignores parentId and lists at most one item, the current one. The list is empty when the
     * queue has no current item.
     */
    override fun getMusics(parentId: String, resources: Resources): List<MediaBrowserCompat.MediaItem> =
        listOfNotNull(queue.current).map {
            MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)
        }

    override fun getDefaultMusic(): MediaMetadataCompat? = queue.current

    override fun isCurrentMediaLive(): Boolean = queue.isPlayingLiveContent()

    override fun hasMultipleItemsInQueue(): Boolean = queue.hasMultiple()

    override fun hasNewMedia(): Boolean = queue.hasNewQueue()

    /**
     * Queues the browse item with this id: it is filed in [BrowseTree] under its parent path.
     */
    override fun playFromMediaId(mediaId: String?, extras: Bundle?) {
        // A null id queues nothing.
        val id = mediaId ?: return
        // The parent key is the id up to its last slash, so "a/b/c" is looked up under "a/b". An
        // id with no slash uses the whole id as the key. If the key or the matching item is
        // absent, the queue is left as it was.
        BrowseTree.singleton[id.substringBeforeLast("/")]
            ?.firstOrNull { it.description.mediaId == id }
            ?.let { queue.newQueue(it) }
    }

    override fun next(): Boolean = queue.next()

    override fun previous() = queue.previous()

    /**
     * Returns null unless the asked id matches the current item.
     */
    override fun getMusicMetadata(mediaId: String): MediaMetadataCompat? =
        queue.current?.takeIf { it.description.mediaId == mediaId }

    private fun requestLiveMetadata() {
        // Only a live current item that carries a radio number triggers a request.
        val current = queue.current?.takeIf { PlaybackQueueManager.isLiveContent(it) } ?: return
        val radioNumber = current.getString(RadioModel.METADATA_KEY_NUMBER) ?: return
        // Car items go to AutoDAO together with their media id, or an empty string when the id is
        // null. Other live items go to MediaDAO with the number only.
        if (PlaybackQueueManager.isCarMetadata(current)) {
            AutoDAO.getInstance(context).getRadioMetadata(radioNumber, current.description.mediaId.orEmpty())
        } else {
            MediaDAO.getInstance(context).getRadioMetadata(radioNumber)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RadioMetadataEvent) {
        // Failed events or null metadata are dropped, and the callback is not told.
        val metadata = event.radioMetadata?.takeIf { event.isSuccess } ?: return
        // ThreadMode.MAIN delivers this on the same thread as the refresh handler.
        queue.updateMetadata(metadata, event.radioNumber, showTitleFormat, musicTitleFormat, radioName)
        // Passes the item after the update, which may be null if the queue has emptied.
        poolingCallback?.updateMetadata(queue.current)
    }
}


/**
 * Podcast episodes get type 4. Their parent id is the podcast's id, and the show image is the
 * podcast cover.
 */
fun PodcastEpisodeModel.toMetadata(podcastDetail : PodcastItemModel, titleFormat: String? = null, radioName : String? = null): MediaMetadataCompat {

    val mediaId = MediaIDHelper.createMediaID(this.id, "__BY_GENRE__", "podcast")
    // Falls back to contentTag when the podcast title is empty.
    val displayTitle = if (podcastDetail.title.isNotEmpty()) podcastDetail.title else this.contentTag

    return MediaMetadataCompat.Builder()

        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, this.cover)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, displayTitle)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, this.title)
        .putString(RadioModel.METADATA_KEY_SOURCE, this.url)

        .putString("RRProvider.metadata.key.date", this.date)
        .putString("RRProvider.metadata.key.show_image", podcastDetail.cover)
        .putString("RRProvider.metadata.key.show_title", displayTitle)
        .putLong("RRProvider.metadata.key.type", 4L)
        .putString("RRProvider.metadata.key.id", this.id)
        .putString("RRProvider.metadata.key.parent_id", podcastDetail.id)

        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, if(titleFormat != null) {
            // With a format such as "From %s" and the podcast title "X", the artist is "From X".
            // If the podcast title is empty, the artist is radioName. Without a format, the artist
            // is the raw podcast title, even if empty.
            if (podcastDetail.title.isNotEmpty()) String.format(titleFormat, podcastDetail.title) else radioName
        } else { podcastDetail.title })

        .build()
}

/**
 * Live items get type 16, with the parent id explicitly set to null.
 */
fun LiveModel.toMetadata(): MediaMetadataCompat {

    val mediaId = MediaIDHelper.createMediaID(this.id, "__BY_GENRE__", "which_song")

    return MediaMetadataCompat.Builder()

        .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, this.cover)
        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, this.title)
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, this.subtitle)
        .putString(RadioModel.METADATA_KEY_SOURCE, this.url)

        .putString("RRProvider.metadata.key.date", this.date)
        .putString("RRProvider.metadata.key.id", this.id)
        .putString("RRProvider.metadata.key.parent_id", null)
        .putLong("RRProvider.metadata.key.type", 16L)
        .build()
}

/**
 * Search results get type 32, and radioName is used as the artist.
 */
fun SearchItemModel.toMetadata(radioName: String?): MediaMetadataCompat {

    val mediaId = MediaIDHelper.createMediaID(this.id, "__BY_GENRE__", "search_result_podcast")
    return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, this.cover)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, this.title)
            .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, this.subtitle)
            .putString(RadioModel.METADATA_KEY_SOURCE, this.url)

            .putString("RRProvider.metadata.key.date", this.date)
            .putString("RRProvider.metadata.key.id", this.id)
            .putString("RRProvider.metadata.key.parent_id", null)
            .putLong("RRProvider.metadata.key.type", 32L)
            .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, radioName)

            .build()
}

/**
 * Feed items get type 8 and carry no display title, subtitle, date or artist.
 */
fun FeedMediaItemModel.toMetadata(): MediaMetadataCompat {

    val mediaId = MediaIDHelper.createMediaID(this.id, "__BY_GENRE__", "feed")
    return MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, this.title)
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, this.cover)
            .putString(RadioModel.METADATA_KEY_SOURCE, this.url)
            .putString("RRProvider.metadata.key.parent_id", null)
            .putString("RRProvider.metadata.key.id", this.id)
            .putLong("RRProvider.metadata.key.type", 8L)
            .build()
}
