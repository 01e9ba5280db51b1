/*
 * Runs the radio playback service and serves a browse tree to external media browsers such as
 * Android Auto, built on demand from data loaded through AutoDAO. When a browser asks for a node
 * that is not cached, its detached result is parked in pendingAutoLoads with a timeout and one DAO
 * request is issued per path. The matching EventBus event later turns the response into
 * MediaMetadataCompat entries, caches them in BrowseTree under that path and answers every parked
 * result at once. Media ids are slash-joined paths whose segments carry prefixes such as radio_,
 * podcastcategory_ and items_, and the id helpers split those segments to decide what to load
 * next. Alongside browsing, a main-looper handler posts playback progress to PlaybackQueueManager
 * every 900 ms, and live metadata events rewrite the current track's title and artwork.
 */
package cr.legend.renascenca.player

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.content.ContextCompat
import androidx.core.net.toUri

import cr.legend.internal.player.provider.MusicProvider
import cr.legend.internal.player.service.MediaNotificationManager
import cr.legend.internal.player.service.RadioService
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.AutoDAO
import cr.legend.renascenca.dao.events.CarLiveStreamsEvent
import cr.legend.renascenca.dao.events.CarMetadataUpdateEvent
import cr.legend.renascenca.dao.events.CarPodcastEpisodesEvent
import cr.legend.renascenca.dao.events.CarPodcastEvent
import cr.legend.renascenca.dao.events.CarPodcastsEvent
import cr.legend.renascenca.dao.events.CarRadiosEvent
import cr.legend.renascenca.dao.models.AutoLiveStreamModel
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.utils.DateFormatter

import java.util.concurrent.ConcurrentHashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclass of RadioService that supplies the provider, notification manager, seek step and source
 * URL, and is also the PoolingCallback registered on its music provider.
 */
class RenascencaRadioService : RadioService(), PoolingCallback {
    /**
     * Prefixed segments end in the MEDIA_PATH_SUFFIX underscore, so splitting a segment on it
     * yields the id as the second piece: radio_5 gives radio and 5. MEDIA_PATH_PODCASTS and
     * MEDIA_PATH_ON_AIR are whole segments and carry no id.
     */
    companion object {
        private const val MEDIA_ROOT_AUTO = "auto_root"
        const val MEDIA_PATH_RADIO = "radio_"
        const val MEDIA_PATH_PODCASTS = "podcasts"
        private const val MEDIA_PATH_PODCAST_CATEGORY = "podcastcategory_"
        private const val MEDIA_PATH_ON_AIR = "on_air"
        private const val MEDIA_PATH_ITEMS = "items_"
        const val MEDIA_PATH_SUFFIX = "_"
        /**
         * Fixed seek step of 20 s, returned from getFixedSeekMillis.
         */
        const val SEEK_AMOUNT_MILLIS: Long = 20000
        const val POOLING_HANDLER_WHAT = 1338
        /**
         * Delay in ms between the progress posts made by MetadataPoolingHandler.
         */
        const val POOLING_FREQUENCY: Long = 900
        /**
         * Each parked browse request is failed with a null result if no event completes it within
         * 10 s.
         */
        private const val AUTO_LOAD_TIMEOUT_MS = 10_000L
    }

    /**
     * Set first thing in onCreate, so every DAO call from onLoadChildren or the event handlers
     * finds it initialized.
     */
    private lateinit var autoDAO: AutoDAO

    /**
     * Built on first use; initMusicProvider also registers this service as its pooling callback,
     * and onDestroy removes it.
     */
    private val renascencaMusicProvider: RenascencaMusicProvider by lazy { initMusicProvider() }
    private val notificationManager: RenascencaNotificationsManager by lazy { initNotificationsManager() }
    /**
     * Shared cache of browse children keyed by parent media id; once a path is stored here,
     * onLoadChildren answers it synchronously without a DAO call.
     */
    private val browseTree: BrowseTree by lazy { BrowseTree.singleton }

    /**
     * One detached browse result waiting for data, together with the runnable that fails it on
     * timeout, so that completion can cancel that runnable.
     */
    private data class AutoPendingResult(
        val parentId: String,
        val result: Result<List<MediaBrowserCompat.MediaItem>>,
        val timeoutRunnable: Runnable
    )

    /**
     * Maps a parent id to every result waiting on it. The presence of an entry marks a DAO request
     * as in flight, and whichever completion runs first removes the whole entry.
     */
    private val pendingAutoLoads =
        ConcurrentHashMap<String, MutableList<AutoPendingResult>>()
    private val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val poolingHandler: Handler by lazy { MetadataPoolingHandler(Looper.getMainLooper()) }

    /**
     * The first pooling message is queued on the main looper, so its handler runs only after
     * onCreate has returned; the EventBus registration lets the handlers below receive DAO
     * responses until onDestroy unregisters.
     */
    override fun onCreate() {
        autoDAO = AutoDAO.getInstance(this)
        startPooling()
        EventBus.getDefault().register(this)
        super.onCreate()
    }

    /**
     * Stops the self-rearming progress loop, then detaches the callback and event subscription. It
     * then cancels each parked request's timeout and answers it with null so no browser is left
     * waiting. runCatching swallows the exception sendResult throws if a result was already
     * answered.
     */
    override fun onDestroy() {
        super.onDestroy()
        poolingHandler.removeMessages(POOLING_HANDLER_WHAT)
        renascencaMusicProvider.setPoolingCallback(null)
        EventBus.getDefault().unregister(this)
        pendingAutoLoads.values.flatten().forEach {
            mainHandler.removeCallbacks(it.timeoutRunnable)
            runCatching { it.result.sendResult(null) }
        }
        pendingAutoLoads.clear()
    }

    //Android Auto methods
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        // Clients from this app's own package get the base class root; every other client, such as
        // a car head unit, is rooted at auto_root, which sends its later onLoadChildren calls to
        // the branch below.
        return if (clientPackageName == packageName)
            super.onGetRoot(clientPackageName, clientUid, rootHints)
        else
            BrowserRoot(MEDIA_ROOT_AUTO, null)
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<List<MediaBrowserCompat.MediaItem>>
    ) {
        // Uses contains rather than equality, so auto_root and every path built under it, e.g.
        // auto_root/radio_5/podcasts, take the Auto branch.
        if (!parentId.contains(MEDIA_ROOT_AUTO)) {
            super.onLoadChildren(parentId, result)
        } else {
            // Cache hit: the flags long (FLAG_BROWSABLE or FLAG_PLAYABLE) is read back from the
            // flags key to rebuild each MediaItem.
            browseTree[parentId]?.let { children ->
                result.sendResult(
                    children.asSequence().map { mediaMetadata ->
                        MediaBrowserCompat.MediaItem(
                            mediaMetadata.description,
                            (mediaMetadata.getLong(
                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
                            )).toInt()
                        )
                    }.toMutableList()
                )
            } ?: run {
                // detach() must be called before onLoadChildren returns, so the result can be sent
                // later from an event handler or from the timeout.
                result.detach()

                // Each request gets its own timer, but a timer that fires fails every request on
                // that path: requests made at 0 s and 4 s both fail at 10 s. The timer also ends
                // the wait when no event completes the path.
                val timeoutRunnable = Runnable {
                    completeAutoLoadWithError(parentId)
                }
                mainHandler.postDelayed(timeoutRunnable, AUTO_LOAD_TIMEOUT_MS)

                val pending = AutoPendingResult(parentId, result, timeoutRunnable)
                // Requests for the same path are coalesced: only the first issues a DAO call, and
                // later ones wait for its answer.
                val requests = pendingAutoLoads.getOrPut(parentId) { mutableListOf() }
                requests.add(pending)
                val isFirstRequest = requests.size == 1

                if (!isFirstRequest) {
                    return
                }

                // Only the last segment chooses the DAO call, tested from the deepest level up.
                // For example, auto_root/radio_5/podcasts/podcastcategory_9 ends in
                // podcastcategory_9 and loads the podcasts of radio 5 in category 9. Each call
                // passes parentId along, so the resulting event can name the path to cache and
                // complete.
                val lastPath = Uri.parse(parentId).lastPathSegment.orEmpty()
                if (lastPath.contains(MEDIA_PATH_ITEMS)) {
                    // Episodes need the radio id from the radio_ segment and the podcast id from
                    // the items_ segment; a path with no radio segment fails at once.
                    getRadioIdFromPath(parentId)?.let {
                        autoDAO.getPodcastsEpisodes(
                            it,
                            getPodcastIdFromPath(parentId),
                            parentId
                        )
                    } ?: run {
                        completeAutoLoadWithError(parentId)
                    }
                } else if (lastPath.contains(MEDIA_PATH_PODCAST_CATEGORY)) {
                    getRadioIdFromPath(parentId)?.let {
                        autoDAO.getPodcasts(it, getPodcastCategoryIdFromPath(parentId), parentId)
                    } ?: run {
                        completeAutoLoadWithError(parentId)
                    }
                } else if (lastPath.contains(MEDIA_PATH_PODCASTS)) {
                    // A podcasts segment loads categories; CarPodcastsEvent may skip that level
                    // when there is at most one category.
                    getRadioIdFromPath(parentId)?.let {
                        autoDAO.getPodcastCategories(it, parentId)
                    } ?: run {
                        completeAutoLoadWithError(parentId)
                    }
                } else if (lastPath.contains(MEDIA_PATH_ON_AIR) ||
                    lastPath.contains(MEDIA_PATH_RADIO)
                ) {
                    // An on_air path lists the radio's live streams. A bare radio_ segment loads
                    // the same streams, but CarLiveStreamsEvent turns them into that radio's On
                    // Air and Podcasts menu. The current night-mode flag is passed along in both
                    // cases.
                    getRadioIdFromPath(parentId)?.let {
                        autoDAO.getRadioLiveStreams(it, isNightModeEnabled(), parentId)
                    } ?: run {
                        completeAutoLoadWithError(parentId)
                    }
                } else {
                    // Any other Auto path, which the shown prefixes leave as the root itself,
                    // loads the radio list.
                    autoDAO.getRadios(parentId, isNightModeEnabled())
                }
            }
        }
    }

    /**
     * Removing the entry first means a later timeout or duplicate event finds nothing and returns;
     * every waiting result gets the same item list.
     */
    private fun completeAutoLoadWithData(
        path: String,
        data: MutableList<MediaBrowserCompat.MediaItem>
    ) {
        val pendingRequests = pendingAutoLoads.remove(path) ?: return
        pendingRequests.forEach { pending ->
            mainHandler.removeCallbacks(pending.timeoutRunnable)
            runCatching { pending.result.sendResult(data) }
        }
    }

    /**
     * Failure counterpart of completeAutoLoadWithData: does nothing when the path was already
     * completed, otherwise cancels the timers and answers each waiter with null.
     */
    private fun completeAutoLoadWithError(path: String) {
        val pendingRequests = pendingAutoLoads.remove(path) ?: return
        pendingRequests.forEach { pending ->
            mainHandler.removeCallbacks(pending.timeoutRunnable)
            runCatching {
                // A null result reports the load as failed.
                pending.result.sendResult(null)
            }
        }
    }

    // region Event Handling
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CarRadiosEvent) {
        // Each radio becomes a browsable child whose id appends radio_<id> to the request path:
        // path auto_root with id 5 gives auto_root/radio_5, which onLoadChildren later routes to
        // the live-stream load.
        if (event.isSuccess) {
            event.radios?.let { radios ->
                val metadata = radios.map { radioModel ->
                    MediaMetadataCompat.Builder().apply {
                        putString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                            "${event.path}/$MEDIA_PATH_RADIO${radioModel.id}"
                        )

                        putString(MediaMetadataCompat.METADATA_KEY_TITLE, radioModel.name)
                        putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, radioModel.name)
                        putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                            radioModel.logo
                        )

                        putString(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                            radioModel.logo
                        )

                        // The flags travel inside the metadata under this key because BrowseTree
                        // stores metadata, not MediaItems; both the cache path and completion
                        // rebuild items from it.
                        putLong(
                            "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE.toLong()
                        )
                    }.build()
                }

                // Stored in the cache before the waiters are answered; later loads of this path
                // are served from BrowseTree.
                browseTree[event.path] = metadata
                event.path?.let { path ->
                    completeAutoLoadWithData(path, metadata.asSequence().map { mediaMetadata ->
                        MediaBrowserCompat.MediaItem(
                            mediaMetadata.description,
                            (mediaMetadata.getLong(
                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
                            )).toInt()
                        )
                    }.toMutableList())
                }
            }
        } else {
            // A failure answers every waiter on the path with null; an event with no path matches
            // nothing, and its waiters fall to their timeout.
            event.path?.let { path -> completeAutoLoadWithError(path) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CarLiveStreamsEvent) {
        if (event.isSuccess) {
            val path = event.path
            val livestreams = event.livestreams
            if (livestreams != null && path != null) {
                // One event serves two kinds of path. An on_air path gets one playable item per
                // stream, and any other path (a radio_ node) gets the two-entry menu from
                // getRadioMediaData.
                if (path.contains(MEDIA_PATH_ON_AIR)) {
                    val metadata = livestreams.map { responseModel ->
                        MediaMetadataCompat.Builder().apply {
                            // Stream ids are appended raw, e.g. auto_root/radio_5/on_air/12.
                            putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                "${event.path}/${responseModel.id}"
                            )

                            putString(MediaMetadataCompat.METADATA_KEY_TITLE, responseModel.name)
                            putString(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                                responseModel.name
                            )
                            putString(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                                responseModel.logo
                            )
                            putString(
                                MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                                responseModel.logo
                            )

                            // The stream URL is stored as the media URI, which getSourceUrl falls
                            // back to when no source key is set.
                            putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
                                responseModel.streamUrl
                            )
                            // METADATA_KEY_NUMBER holds the stream id; CarMetadataUpdateEvent
                            // later reads it back to address the queue entry in
                            // PlaybackQueueManager.
                            putString(RadioModel.METADATA_KEY_NUMBER, responseModel.id)

                            // The ia_auto_data, type and parent_id keys are only written in this
                            // file, never read.
                            putLong("RRProvider.metadata.key.ia_auto_data", 1L)

                            putLong("RRProvider.metadata.key.type", 2L)
                            putString(
                                "RRProvider.metadata.key.parent_id",
                                responseModel.id
                            )

                            putLong(
                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                                MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong()
                            )
                        }.build()
                    }

                    browseTree[event.path] = metadata
                    completeAutoLoadWithData(path, metadata.asSequence().map { mediaMetadata ->
                        MediaBrowserCompat.MediaItem(
                            mediaMetadata.description,
                            (mediaMetadata.getLong(
                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
                            )).toInt()
                        )
                    }.toMutableList())
                } else {
                    // getRadioMediaData also caches the menu in BrowseTree itself.
                    val radioData = getRadioMediaData(path, livestreams)
                    completeAutoLoadWithData(path, radioData)
                }
            } else if (path != null) {
                // A success that carries no stream list still fails the waiters immediately
                // instead of leaving them to the timeout.
                completeAutoLoadWithError(path)
            }
        } else {
            event.path?.let { path -> completeAutoLoadWithError(path) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CarPodcastsEvent) {
        if (event.isSuccess) {
            val path = event.path!!
            // Records whether the categories were sent as children; if not, the request is passed
            // on to the podcast level.
            var done = false

            // With more than one category, the categories become browsable podcastcategory_<id>
            // children; with zero or one, that level is skipped.
            event.podcastsCategories?.let { podcastsCategories ->
                if (podcastsCategories.size > 1) {
                    val metadata = podcastsCategories.map { responseModel ->
                        MediaMetadataCompat.Builder().apply {
                            putString(
                                MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                                "$path/$MEDIA_PATH_PODCAST_CATEGORY${responseModel.id}"
                            )

                            putString(MediaMetadataCompat.METADATA_KEY_TITLE, responseModel.name)
                            putString(
                                MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                                responseModel.name
                            )

                            putLong(
                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE.toLong()
                            )
                        }.build()
                    }

                    browseTree[event.path] = metadata
                    completeAutoLoadWithData(path, metadata.asSequence().map { mediaMetadata ->
                        MediaBrowserCompat.MediaItem(
                            mediaMetadata.description,
                            (mediaMetadata.getLong(
                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
                            )).toInt()
                        )
                    }.toMutableList())
                    done = true
                }
            }

            // Skipping the category level leaves the pending entry open. getPodcasts is issued
            // with the same path, so the later CarPodcastEvent caches podcasts under the podcasts
            // path and completes the original waiters, which are still bound by their first
            // timeout. For example, one category 9 under auto_root/radio_5/podcasts gives
            // getPodcasts(5, 9, that path); with no categories the category id is null.
            if (!done) {
                getRadioIdFromPath(path)?.let { radioId ->
                    autoDAO.getPodcasts(
                        radioId, event.podcastsCategories?.firstOrNull()?.id,
                        path
                    )
                } ?: run {
                    completeAutoLoadWithError(path)
                }
            }
        } else {
            event.path?.let { path -> completeAutoLoadWithError(path) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CarPodcastEvent) {
        if (event.isSuccess) {
            // Podcasts are browsable with items_<id> ids, e.g. .../podcasts/items_3, which
            // onLoadChildren turns into an episodes request for podcast 3.
            event.podcasts?.let { podcasts ->
                val metadata = podcasts.map { responseModel ->
                    MediaMetadataCompat.Builder().apply {
                        putString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                            "${event.path}/$MEDIA_PATH_ITEMS${responseModel.id}"
                        )

                        putString(MediaMetadataCompat.METADATA_KEY_TITLE, responseModel.title)
                        putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                            responseModel.title
                        )
                        putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                            responseModel.cover
                        )

                        putString(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                            responseModel.cover
                        )

                        putLong(
                            "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE.toLong()
                        )
                    }.build()
                }

                browseTree[event.path] = metadata
                event.path?.let { path ->
                    completeAutoLoadWithData(path, metadata.asSequence().map { mediaMetadata ->
                        MediaBrowserCompat.MediaItem(
                            mediaMetadata.description,
                            (mediaMetadata.getLong(
                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
                            )).toInt()
                        )
                    }.toMutableList())
                }
            }
        } else {
            event.path?.let { path -> completeAutoLoadWithError(path) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CarPodcastEpisodesEvent) {
        if (event.isSuccess) {
            event.episodes?.let { episodes ->
                val metadata = episodes.map { responseModel ->
                    MediaMetadataCompat.Builder().apply {
                        putString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                            "${event.path}/${responseModel.id}"
                        )

                        putString(MediaMetadataCompat.METADATA_KEY_TITLE, responseModel.title)
                        putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                            responseModel.title
                        )
                        // The subtitle is the episode date formatted by DateFormatter with this
                        // pattern, or null when the episode has no date; the raw date string is
                        // also kept under the date key below.
                        putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                            responseModel.date?.let { DateFormatter.getDate(it, "dd MMMMM yyyy") }
                        )
                        putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                            responseModel.cover
                        )

                        putString(
                            MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                            responseModel.cover
                        )

                        // Episodes are playable directly: the episode URL becomes the media URI
                        // that getSourceUrl falls back to.
                        putString(
                            MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
                            responseModel.url
                        )

                        putLong("RRProvider.metadata.key.type", 4L)

                        putLong("RRProvider.metadata.key.ia_auto_data", 1L)

                        putString(
                            "RRProvider.metadata.key.parent_id",
                            responseModel.id
                        )

                        putString(
                            "RRProvider.metadata.key.date",
                            responseModel.date
                        )

                        putLong(
                            "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE.toLong()
                        )
                    }.build()
                }

                browseTree[event.path] = metadata
                event.path?.let { path ->
                    completeAutoLoadWithData(path, metadata.asSequence().map { mediaMetadata ->
                        MediaBrowserCompat.MediaItem(
                            mediaMetadata.description,
                            (mediaMetadata.getLong(
                                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
                            )).toInt()
                        )
                    }.toMutableList())
                }
            }
        } else {
            event.path?.let { path -> completeAutoLoadWithError(path) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CarMetadataUpdateEvent) {
        // Edits a copy of the current track's metadata, so fields other than the five written
        // below, including METADATA_KEY_NUMBER, are kept. Live fields that are missing are written
        // as null and replace the previous title or artwork. Nothing happens on a failed event or
        // when no metadata is loaded.
        if (event.isSuccess) {
            getMediaMetadata()?.let { current ->
                val builder = MediaMetadataCompat.Builder(current)

                val liveMetadata = event.metadata?.live
                builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, liveMetadata?.title)
                builder.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                    liveMetadata?.title
                )
                builder.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                    liveMetadata?.subtitle
                )
                builder.putString(
                    MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                    liveMetadata?.cover
                )
                builder.putString(
                    MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                    liveMetadata?.cover
                )

                val updatedMetadata = builder.build()
                // The queue entry is updated first, keyed by the stream id kept under
                // METADATA_KEY_NUMBER, and then the session's current metadata.
                PlaybackQueueManager.singleton.updateMetadata(
                    updatedMetadata,
                    updatedMetadata.getString(RadioModel.METADATA_KEY_NUMBER)
                )

                updateCurrentMetadata(updatedMetadata)
            }
        }
    }
    // endregion

    private fun isNightModeEnabled(): Boolean {
        // Keeps only the night bits of uiMode: 0x21 (normal type plus night yes) masks to 0x20 and
        // returns true, while night-no or night-undefined returns false.
        return resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
    }

    @Suppress("SameParameterValue")
    private fun findAndExecuteOnRadio(
        path: String,
        success: (radioId: String, path: String) -> Unit,
        error: () -> Unit
    ) {
        getRadioIdFromPath(path)?.let { id ->
            success.invoke(id, path)
        } ?: run { error.invoke() }
    }

    /**
     * Takes the first segment containing radio_ and returns the piece after its first underscore:
     * auto_root/radio_5/podcasts gives 5. An id that itself contains an underscore yields only its
     * first part, and the result is null when no segment contains radio_.
     */
    private fun getRadioIdFromPath(path: String): String? {
        Uri.parse(path).pathSegments.firstOrNull { it.contains(MEDIA_PATH_RADIO) }?.let {
            return it.split(MEDIA_PATH_SUFFIX).getOrNull(1)
        }

        return null
    }

    /**
     * Same split rule for the podcastcategory_ segment; null for paths without a category level,
     * as when CarPodcastsEvent skipped that level.
     */
    private fun getPodcastCategoryIdFromPath(path: String): String? {
        Uri.parse(path).pathSegments.firstOrNull { it.contains(MEDIA_PATH_PODCAST_CATEGORY) }
            ?.let {
                return it.split(MEDIA_PATH_SUFFIX).getOrNull(1)
            }

        return null
    }

    /**
     * Same split rule for the items_ segment, e.g. .../items_3 gives 3.
     */
    private fun getPodcastIdFromPath(path: String): String? {
        Uri.parse(path).pathSegments.firstOrNull { it.contains(MEDIA_PATH_ITEMS) }?.let {
            return it.split(MEDIA_PATH_SUFFIX).getOrNull(1)
        }

        return null
    }

    /**
     * Builds a radio's two-entry menu, On Air then Podcasts, caches it under path and returns it
     * as MediaItems. streams must hold at least one entry, since first() throws on an empty list.
     */
    private fun getRadioMediaData(
        path: String,
        streams: List<AutoLiveStreamModel>
    ): MutableList<MediaBrowserCompat.MediaItem> {
        val metadata = mutableListOf<MediaMetadataCompat>()
        val liveStream = streams.first()
        // With one stream, On Air is playable directly on that stream. With more streams it is
        // browsable and opens the on_air path, which reloads and lists every stream: 3 streams
        // give FLAG_BROWSABLE and auto_root/radio_5/on_air.
        val hasSingleStream = streams.size <= 1
        val itemFlags = if (hasSingleStream)
            MediaBrowserCompat.MediaItem.FLAG_PLAYABLE
        else
            MediaBrowserCompat.MediaItem.FLAG_BROWSABLE

        MediaMetadataCompat.Builder().apply {
            putString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "$path/$MEDIA_PATH_ON_AIR"
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.auto_category_on_air)
            )

            // The first stream's URL and id are written whichever flag is chosen.
            putString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_URI, liveStream.streamUrl
            )
            putLong("RRProvider.metadata.key.ia_auto_data", 1L)

            putLong("RRProvider.metadata.key.type", 2L)
            putString(
                "RRProvider.metadata.key.parent_id", liveStream.id
            )
            putString(RadioModel.METADATA_KEY_NUMBER, liveStream.id)

            putLong(
                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                itemFlags.toLong()
            )
        }.build().let { metadata.add(it) }

        // The Podcasts entry is always browsable and leads to the podcasts path handled by the
        // category load.
        MediaMetadataCompat.Builder().apply {
            putString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_ID, "$path/$MEDIA_PATH_PODCASTS"
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_TITLE, getString(R.string.auto_category_podcasts)
            )

            putLong(
                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                MediaBrowserCompat.MediaItem.FLAG_BROWSABLE.toLong()
            )
        }.build().let { metadata.add(it) }

        browseTree[path] = metadata

        return metadata.asSequence()
            .map { mediaMetadata ->
                MediaBrowserCompat.MediaItem(
                    mediaMetadata.description,
                    (mediaMetadata.getLong(
                        "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS"
                    )).toInt()
                )
            }.toMutableList()
    }

    override fun getSourceUrl(track: MediaMetadataCompat): String? {
        // An explicit source key takes precedence over the media URI; null when there is neither.
        return track.getString(RadioModel.METADATA_KEY_SOURCE)
            ?: track.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)?.toUri()?.toString()
    }

    override fun getMusicProvider(): MusicProvider = renascencaMusicProvider

    override fun getMediaNotificationManager(): MediaNotificationManager = notificationManager

    /**
     * Only non-null metadata is forwarded to the notification; null leaves the notification
     * unchanged.
     */
    override fun updateMetadata(metadata: MediaMetadataCompat?) {
        metadata?.let {
            notificationManager.updateMetadata(it)
        }
    }

    /**
     * At the end of the queue it rewinds and publishes STATE_STOPPED through the shared state
     * builder instead of advancing.
     */
    override fun playNextTrack() {
        if (PlaybackQueueManager.singleton.hasNext()) {
            forcePlayback()
        } else {
            rewindToBeginning()
            mMediaSession.setPlaybackState(
                mStateBuilder.setState(
                    PlaybackStateCompat.STATE_STOPPED, 1, 1.0f
                ).build()
            )
        }
    }

    /**
     * True only for a non-live current item whose duration key reads 0. getLong also returns 0
     * when the key is absent, and a null current item compares as null, giving false.
     */
    override fun shouldCalculateDuration(): Boolean =
        with(PlaybackQueueManager.singleton) {
            !isPlayingLiveContent() &&
                current?.getLong(
                    "RRProvider.metadata.key.duration"
                ) == 0L
        }

    /**
     * Stores the duration measured by the base class on the current queue item.
     */
    override fun currentTrackDuration(duration: Long?) {
        PlaybackQueueManager.singleton.setCurrentTrackDuration(duration)
    }

    /**
     * Swiping the app's task away stops this service as well.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        stopSelf()
    }

    /**
     * The title strings come from resources; the provider receives this service as its pooling
     * callback right after construction.
     */
    private fun initMusicProvider(): RenascencaMusicProvider {
        return RenascencaMusicProvider(
            this, getString(R.string.radio_name),
            getString(R.string.radio_notification_title),
            getString(R.string.radio_notification_subtitle)
        ).also { it.setPoolingCallback(this) }
    }

    private fun initNotificationsManager(): RenascencaNotificationsManager {
        return RenascencaNotificationsManager(this)
    }

    /**
     * Starts this same service through ContextCompat.startForegroundService, which on API 26 and
     * above requires the service to call startForeground shortly afterwards.
     */
    override fun startPlaybackService() {
        val startIntent = Intent(applicationContext, RenascencaRadioService::class.java)

        ContextCompat.startForegroundService(this, startIntent)
    }

    /**
     * Starts the loop once; each handled message schedules the next one.
     */
    private fun startPooling() {
        poolingHandler.sendEmptyMessage(
            POOLING_HANDLER_WHAT
        )
    }

    /**
     * Declared inner so it can read the service's position and duration. Each message posts
     * progress to PlaybackQueueManager and re-sends itself after POOLING_FREQUENCY, so the loop
     * runs until onDestroy removes the pending message.
     */
    inner class MetadataPoolingHandler(looper: Looper) : Handler(looper) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            PlaybackQueueManager.singleton.postProgress(
                getCurrentPosition(),
                getDuration()
            )

            sendEmptyMessageDelayed(POOLING_HANDLER_WHAT, POOLING_FREQUENCY)
        }
    }

    override fun getFixedSeekMillis(): Long = SEEK_AMOUNT_MILLIS
}
