/*
 * Robolectric tests for RenascencaRadioService covering live radio, a podcast queue, pausing with
 * audio focus and Wifi lock, and the browse tree for a car client. Two custom shadows make session
 * metadata visible: the session shadow records each metadata it is given in companion state, and
 * the controller shadow returns the last one. setUp resets that state, points the DAOs at the
 * shared content server, creates the service and records every playback state the controller
 * reports. Transport commands go straight to the service's session callback, found by reflection,
 * and waitFor advances the main looper in small steps until a condition holds or 15 s pass.
 */
package cr.legend.renascenca.player

import android.content.ComponentName
import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media.MediaBrowserServiceCompat
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.internal.player.service.MediaNotificationManager
import cr.legend.internal.player.service.RadioService
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.dao.models.RadioTypeModel
import cr.legend.renascenca.dao.toMediaMetadata
import cr.legend.stubserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaController
import org.robolectric.shadows.ShadowMediaSession
import java.time.Duration

/**
 * The radio service plays what the content stand-in serves through ExoPlayer. ExoPlayer runs on
 * its own threads on Robolectric's clock, so the waits advance the main looper in small steps.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class,
    shadows = [PlayerServiceTest.MetadataKeepingSession::class, PlayerServiceTest.MetadataReadingController::class])
class PlayerServiceTest {
    companion object {
        private val server: ContentServer by lazy { ContentServer.start(0) }
        /**
         * Kept in the companion because Robolectric creates the shadow instances itself;
         * sessionMetadata holds the last value set and metadataSet every non-null value in order,
         * and both are cleared in setUp.
         */
        private var sessionMetadata: MediaMetadata? = null
        private val metadataSet = mutableListOf<MediaMetadata>()
    }

    /** Robolectric's media session keeps no metadata: this one hands it to the controllers. */
    @Implements(MediaSession::class)
    class MetadataKeepingSession : ShadowMediaSession() {
        /**
         * Replaces MediaSession.setMetadata, so the service's metadata goes into the companion
         * state rather than into the session.
         */
        @Implementation
        fun setMetadata(metadata: MediaMetadata?) {
            sessionMetadata = metadata
            metadata?.let { metadataSet += it }
        }
    }

    @Implements(MediaController::class)
    class MetadataReadingController : ShadowMediaController() {
        /**
         * Every controller reads the same last-set metadata, whichever session it belongs to.
         */
        @Implementation
        public override fun getMetadata(): MediaMetadata? = sessionMetadata
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var serviceController: ServiceController<RenascencaRadioService>
    private val service get() = serviceController.get()
    private lateinit var controller: MediaControllerCompat
    /**
     * The queue is a process-wide singleton that outlives each test, so each test builds a new
     * queue before playing.
     */
    private val queue get() = PlaybackQueueManager.singleton
    /**
     * Every playback state the controller reports, in order; it is filled only when the main
     * looper runs the callback's handler.
     */
    private val states = mutableListOf<PlaybackStateCompat>()

    /**
     * Robolectric's media session does not route a controller's transport commands to the
     * session's callback, so the tests call that callback as the session would.
     */
    private val controls
        get() = RadioService::class.java.getDeclaredMethod("getExoSessionCallback")
            .apply { isAccessible = true }.invoke(service) as MediaSessionCompat.Callback

    @Before
    fun setUp() {
        sessionMetadata = null
        metadataSet.clear()
        System.setProperty(RenascencaBaseDAO.BASE_URL_PROPERTY, server.apiUrl)
        RetrofitHolder.invalidateHolder()
        // create() runs onCreate without a start command, after which the session token is
        // expected to exist.
        serviceController = Robolectric.buildService(RenascencaRadioService::class.java).create()
        controller = MediaControllerCompat(app, service.sessionToken!!)
        controller.registerCallback(object : MediaControllerCompat.Callback() {
            override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
                state?.let { states += it }
            }
        }, Handler(Looper.getMainLooper()))
    }

    @After
    fun tearDown() {
        // Destroying the service after each test releases its player and session before the next
        // test creates another.
        serviceController.destroy()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            // The timeout message lists the recorded state codes to show where playback stopped.
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what: ${states.map { it.state }}" }
            // ExoPlayer works on its own threads against Robolectric's clock: each round moves the
            // clock 20 ms and sleeps 5 ms of real time so those threads can post back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(5)
        }
    }

    /**
     * The stand-in's audio files last 3 s: the session's metadata gets that duration once the
     * player has the stream of an item.
     */
    private fun streamLoaded(mediaId: String?) = metadataSet.any {
        // True once any recorded metadata has the item's media id together with a duration of 3000
        // ms, the length of the server's audio files.
        it.getString(MediaMetadata.METADATA_KEY_MEDIA_ID) == mediaId &&
            it.getLong(MediaMetadata.METADATA_KEY_DURATION) == 3000L
    }

    /**
     * Looks for BUFFERING directly followed by PLAYING in the recorded states: [BUFFERING,
     * PLAYING, PAUSED] gives the pairs [BUFFERING, PLAYING] and [PLAYING, PAUSED] and matches,
     * while [PLAYING, BUFFERING] does not.
     */
    private fun playedAfterBuffering() = states.map { it.state }.windowed(2)
        .contains(listOf(PlaybackStateCompat.STATE_BUFFERING, PlaybackStateCompat.STATE_PLAYING))

    @Test
    fun liveRadioPlaysTheStandInStreamAndStops() {
        val radio = RadioModel("rr-1", "1", "Radio One", "${server.baseUrl}/images/radio-one.png",
            "${server.baseUrl}/audio/radio-one.wav", true, RadioTypeModel("1", "Radio"))
        // A queue of one live item whose stream and image URLs point at the server.
        queue.newQueue(toMediaMetadata(radio))

        controls.onPlay()
        // Live radio offers play and stop only.
        assertEquals(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_STOP, controller.playbackState.actions)
        waitFor("the live stream") { streamLoaded(queue.current?.description?.mediaId) && playedAfterBuffering() }

        controls.onStop()
        assertEquals(PlaybackStateCompat.STATE_STOPPED, controller.playbackState.state)
        assertFalse(service.isPlaying())
    }

    @Test
    fun podcastQueuePlaysSeeksAndGoesToTheNextEpisode() {
        val podcast = PodcastItemModel("201", "Morning Sessions", null, null, true)
        val episodes = listOf("301", "302").map {
            PodcastEpisodeModel(it, "201", "Episode $it", "Morning Sessions", null,
                "${server.baseUrl}/audio/episode-$it.wav", "2026-12-16T09:00:00.000Z")
        }
        // Two episodes of the same podcast, "301" then "302", each converted to queue metadata.
        queue.newQueue(episodes.map { it.toMetadata(podcast) })

        // Reads the current item, steps next to read the second, then steps back, so playback
        // starts at the first item with both media ids known.
        val (first, second) = queue.run { listOf(current, also { next() }.current).also { previous() } }
            .map { it?.description?.mediaId }
        controls.onPlay()
        waitFor("the first episode") { streamLoaded(first) && playedAfterBuffering() }
        // At the end of an episode the next one plays; after the last the queue stops.
        waitFor("the next episode") { streamLoaded(second) }
        assertEquals("302", queue.currentEpisodeId)
        // The state list is non-empty here because earlier waits needed recorded states.
        waitFor("the end of the queue") { states.last().state == PlaybackStateCompat.STATE_PAUSED }

        controls.onSeekTo(2000)
        // The seek is issued while paused, and the next reported state has to carry the 2000 ms
        // position.
        waitFor("the position after the seek") { states.last().position == 2000L }

        // A cleared queue starts again at the first item added to it.
        queue.clear()
        queue.add(episodes[0].toMetadata(podcast))
        assertEquals("301", queue.currentEpisodeId)
    }

    @Test
    fun aPausedEpisodeLetsGoOfTheWifiAndItsNotificationAndResumesWithTheFocus() {
        val podcast = PodcastItemModel("201", "Morning Sessions", null, null, true)
        queue.newQueue(PodcastEpisodeModel("301", "201", "Episode 301", "Morning Sessions", null,
            "${server.baseUrl}/audio/episode-301.wav", "2026-12-16T09:00:00.000Z").toMetadata(podcast))
        queue.resetState()
        val wifi = shadowOf(app.getSystemService(WifiManager::class.java))
        // The audio focus shadow is taken from the service's own context, since the service is the
        // one that requests focus.
        val audio = shadowOf(service.getSystemService(AudioManager::class.java))
        // A lambda, so each use reads the receivers registered at that moment.
        val receivers = { shadowOf(app).registeredReceivers }

        controls.onPlay()
        // Playing holds one Wifi lock, and pausing releases it once the main looper has run the
        // posted work.
        assertEquals(1, wifi.activeLockCount)
        controls.onPause()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, wifi.activeLockCount)
        // Swiping the paused notification away takes its receiver down with it.
        shadowOf(app.getSystemService(NotificationManager::class.java))
            .getNotification(MediaNotificationManager.NOTIFICATION_ID).deleteIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, receivers().count { it.broadcastReceiver is MediaNotificationManager })

        // Play while another app holds the audio focus leaves the episode paused.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED)
        controls.onPlay()
        assertNotEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState.state)
        // With the focus it resumes with the Wifi lock, the headphones watch and one notification.
        audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
        controls.onPlay()
        assertEquals(PlaybackStateCompat.STATE_PLAYING, controller.playbackState.state)
        assertEquals(1, wifi.activeLockCount)
        assertTrue(receivers().any { it.intentFilter.hasAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY) })
        assertEquals(1, receivers().count { it.broadcastReceiver is MediaNotificationManager })

        controls.onStop()
        assertEquals(0, wifi.activeLockCount)
    }

    @Test
    fun autoTreeListsTheStandInRadiosAndEpisodesAndPlaysOne() {
        // For this client package the service answers with the "auto_root" tree root.
        assertEquals("auto_root", service.onGetRoot("com.google.android.projection.gearhead", 1, null)?.rootId)

        val component = ComponentName(app, RenascencaRadioService::class.java)
        // Robolectric has no real binding, so the shadow application hands the service's browser
        // binder to any bindService call for this component.
        shadowOf(app).setComponentNameAndServiceForBindService(component,
            service.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        val browser = MediaBrowserCompat(app, component, MediaBrowserCompat.ConnectionCallback(), null)
        browser.connect()
        waitFor("the browser") { browser.isConnected }

        // Subscribes, waits until onChildrenLoaded delivers the list, then unsubscribes so the
        // next parent id starts a fresh subscription.
        fun children(parentId: String): List<MediaBrowserCompat.MediaItem> {
            var loaded: List<MediaBrowserCompat.MediaItem>? = null
            browser.subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
                override fun onChildrenLoaded(parentId: String, children: MutableList<MediaBrowserCompat.MediaItem>) {
                    loaded = children
                }
            })
            waitFor(parentId) { loaded != null }
            browser.unsubscribe(parentId)
            return loaded!!
        }

        val radios = children("auto_root")
        // The tree runs from radios to a radio's "On air" and "Podcasts" entries, then categories,
        // podcasts in "Music", and episodes, which are all playable.
        assertEquals(listOf("Radio One", "Radio Two", "Web Jazz"), radios.map { it.description.title.toString() })
        val radioOne = children(radios[0].mediaId!!)
        assertEquals(listOf("On air", "Podcasts"), radioOne.map { it.description.title.toString() })
        val categories = children(radioOne[1].mediaId!!)
        val podcasts = children(categories.first { it.description.title == "Music" }.mediaId!!)
        assertEquals(listOf("Morning Sessions"), podcasts.map { it.description.title.toString() })
        val episodes = children(podcasts[0].mediaId!!)
        assertEquals("Harbour Band live", episodes[0].description.title)
        assertTrue(episodes.all { it.isPlayable })
        browser.disconnect()

        // Playing by media id makes that episode the queue's current item, and its stream then
        // loads.
        controls.onPlayFromMediaId(episodes[0].mediaId, null)
        assertEquals(episodes[0].mediaId, queue.current?.description?.mediaId)
        waitFor("the episode") { streamLoaded(episodes[0].mediaId) }
    }
}
