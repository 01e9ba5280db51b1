/*
 * Robolectric tests that drive MainActivity through playback. launch() from MainActivityTest
 * starts the app against the shared content server. Playback is then started by calling
 * sessionCallback directly or through the routed transport controls below. Assertions read the
 * shared PlaybackQueueManager.singleton and the notification posted under
 * MediaNotificationManager.NOTIFICATION_ID. waitFor polls each condition until it holds, so the
 * checks tolerate asynchronous loading. The class-level shadows let controllers read the metadata
 * the session holds.
 */
package cr.legend.renascenca.ui.main

import android.app.NotificationManager
import android.media.session.MediaController
import android.os.Handler
import android.os.Looper
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.bottomsheet.BottomSheetBehavior
import cr.legend.internal.player.service.MediaNotificationManager
import cr.legend.internal.player.utils.MediaIDHelper
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.MediaDAO
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.dao.models.RadioTypeModel
import cr.legend.renascenca.dao.toMediaMetadata
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.PlayerServiceTest
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.sessionCallback
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowTransportControls
import java.net.ServerSocket
import java.time.Duration

/**
 * The player's media notification and its what-song list, on the content stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayerServiceTest.MetadataKeepingSession::class, PlayerServiceTest.MetadataReadingController::class])
class PlayerScreenTest {
    /**
     * Runs after every test, whether it passed or failed, closing what launch() opened before the
     * next test launches again.
     */
    @After
    fun tearDown() = MainActivityTest.close()


    @Test
    fun theNotificationWhilePlayingOpensTheExpandedPlayer() {
        val activity = launch()
        // Robolectric's session does not pass a controller's play on: it is called as the session would.
        sessionCallback.onPlay()
        // The state changes asynchronously after onPlay, so it is polled on the shared queue
        // manager rather than asserted at once.
        waitFor("the radio playing") { PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING }

        // The shadow exposes the notifications posted during this test, so one can be read back by
        // its id.
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        val notification = notifications.getNotification(MediaNotificationManager.NOTIFICATION_ID)
        // "android.title" is the value of the platform's Notification.EXTRA_TITLE key; it must
        // equal the title of the queue's current item.
        assertEquals(PlaybackQueueManager.singleton.current?.description?.title, notification.extras.getCharSequence("android.title"))
        // A live radio is stopped from the notification; it has no previous or next.
        assertEquals(listOf(activity.getString(R.string.notification_stop)), notification.actions.map { it.title.toString() })

        // Its tap brings the app back with the player expanded.
        notification.contentIntent.send()
        // Robolectric records the activity start rather than performing it, so the started intent
        // is taken from the application's shadow.
        val tap = shadowOf(activity.application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        // The recorded intent is handed to the running activity as onNewIntent; the bottom sheet
        // is then expected to reach STATE_EXPANDED.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tap)
        waitFor("the expanded player") { activity.mBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }
    }

    /** Hands a controller's commands to the session's callback, later on the main looper, as the system does. */
    @Implements(MediaController.TransportControls::class)
    class SessionRoutedControls : ShadowTransportControls() {
        /**
         * Each command is posted on a new Handler for the main looper, so it runs after the caller
         * returns and tests must wait for its effect.
         */
        private fun route(command: MediaSessionCompat.Callback.() -> Unit) = Handler(Looper.getMainLooper()).post {
            sessionCallback.command()
        }
        /**
         * Only play, stop and skipToNext are routed; other transport commands keep
         * ShadowTransportControls' behaviour.
         */
        @Implementation override fun play() { route { onPlay() } }
        @Implementation override fun stop() { route { onStop() } }
        @Implementation override fun skipToNext() { route { onSkipToNext() } }
    }

    @Test
    @Config(shadows = [SessionRoutedControls::class])
    fun theNotificationFollowsTheLiveMetadataAndASwitchToEpisodes() {
        val activity = launch()
        val queue = PlaybackQueueManager.singleton
        // Reads the latest notification under the id on each call; it returns null until one has
        // been posted.
        val notification = { shadowOf(activity.getSystemService(NotificationManager::class.java)).getNotification(MediaNotificationManager.NOTIFICATION_ID) }
        // True only when both the title and text extras match; with no notification the chain
        // yields null, and == true turns that into false.
        fun shows(title: CharSequence?, text: CharSequence?) = notification()?.extras?.let {
            it.getCharSequence("android.title") == title && it.getCharSequence("android.text") == text } == true
        // Streams from a server that never answers stay loading, so no item ends and moves the queue on by itself.
        val silent = ServerSocket(0)
        // localPort is the port the system chose for ServerSocket(0); nothing accepts or reads on
        // it.
        val stalled = "http://127.0.0.1:${silent.localPort}"
        // Images still come from the shared content server; only the audio URLs point at the
        // silent port.
        val server = MainActivityTest.server.baseUrl
        // Replaces the queue with a single live radio whose id "1" is the one whose metadata is
        // fetched below.
        queue.newQueue(toMediaMetadata(RadioModel("rr-1", "1", "Radio One", "$server/images/radio-one.png", "$stalled/radio-one", true, RadioTypeModel("1", "Radio"))))
        activity.togglePlayback(false)
        waitFor("the radio's notification") { notification() != null }
        // The live metadata refresh (as the music provider asks for it) puts the programme and the song in the notification.
        MediaDAO.getInstance(activity).getRadioMetadata("1")
        // The expected values are read again from the current item on each poll, so the wait
        // passes once the notification matches the refreshed programme title and artist.
        waitFor("the programme in the notification") {
            queue.current?.run { shows(getString("cr.legend.rr.metadata_program_title"), getString(MediaMetadataCompat.METADATA_KEY_ARTIST)) } == true
        }

        // Four episodes of podcast "201", all streaming from the silent port. The first should
        // then show the podcast title as the title and the episode title as the text.
        activity.playPodcasts(listOf("301", "302", "303", "304").map {
            PodcastEpisodeModel(it, "201", "Episode $it", "Morning Sessions", "$server/images/episode.png", "$stalled/episode-$it", "2026-12-16T09:00:00.000Z")
        }, PodcastItemModel("201", "Morning Sessions", null, null, true))
        waitFor("the first episode in the notification") { shows("Morning Sessions", "Episode 301") }
        // Each tap on Next moves one episode on.
        for (episode in listOf("302", "303")) {
            // Finds the Next action by its localized title and fires its PendingIntent. Each pass
            // waits for the following episode before tapping again.
            notification()!!.actions.first { it.title == activity.getString(R.string.notification_next) }.actionIntent.send()
            waitFor("episode $episode in the notification") { shows("Morning Sessions", "Episode $episode") }
        }
        // Lets a second of main-looper time pass, so any further queued skip would run. The
        // assertion then shows that exactly two skips happened, from 301 to 303.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("303", queue.currentEpisodeId)
        silent.close()
    }

    @Test
    fun theAppLeftAndReopenedBeforeItsPlayerConnectsConnectsAgain() {
        val activity = launch()
        // The controller is attached to the activity asynchronously, so the first instance is
        // awaited before the stop and start sequence.
        waitFor("the player's controller") { MediaControllerCompat.getMediaController(activity) != null }
        val first = MediaControllerCompat.getMediaController(activity)
        // As onStop and onStart call it, the second stop coming before the player has connected.
        activity.mediaPlayerHandler.run { stop(); start(); stop(); start() }
        // The identity check needs a new controller instance. If the second start did not
        // reconnect, the old one would stay and the condition would never hold.
        waitFor("the player connected again") { MediaControllerCompat.getMediaController(activity) !== first }
    }

    @Test
    fun theWhatSongButtonListsTheRadiosLatestSongs() {
        val activity = launch()
        activity.playerView.findViewById<View>(R.id.what_song).performClick()
        // Runs the main-looper work posted by the click before polling for the list.
        shadowOf(Looper.getMainLooper()).idle()
        val list = { activity.findViewById<RecyclerView>(R.id.what_song_list) }
        // Requires laid-out children as well as adapter items, since the titles are read from
        // child views.
        waitFor("the songs") { (list()?.adapter?.itemCount ?: 0) > 0 && list()!!.childCount > 0 }
        // Only laid-out rows are read, so titles may be a subset of the adapter's items.
        val titles = (0 until list()!!.childCount).map { list()!!.getChildAt(it).findViewById<TextView>(R.id.what_song_title).text.toString() }
        // The stand-in's first radio plays these four in a loop.
        assertTrue(titles.toString(), listOf("Morning Light", "Old Town Road Trip", "River Song", "Paper Boats").containsAll(titles))
    }

    @Test
    fun theWebRadioPickerSwitchesTheRadio() {
        val activity = launch()
        // The click starts the picker for a result; Robolectric only records it, so the picker is
        // built by hand from the recorded intent.
        activity.playerView.findViewById<View>(R.id.web_radio_container).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(WebRadiosActivity::class.java, pick.intent).setup().get()
        // Moves the pager to its third page before play is pressed, so that page's radio is the
        // one picked.
        picker.findViewById<ViewPager>(R.id.webRadiosPager).currentItem = 2
        picker.findViewById<View>(R.id.footer_play_pause).performClick()
        val picked = shadowOf(picker)
        // Returns the picker's result code and data to the main activity, as onActivityResult
        // would receive them.
        shadowOf(activity).receiveResult(pick.intent, picked.resultCode, picked.resultIntent)
        // The web radio's live metadata reaches the player, which plays it.
        val webJazz = MediaIDHelper.createMediaID("3", "__BY_GENRE__", "live")
        waitFor("the web radio") { PlaybackQueueManager.singleton.current?.description?.mediaId == webJazz }
        assertEquals("3", activity.mPresenter.getSelectedRadioId())
    }
}
