package cr.legend.renascenca.ui.main

import android.app.NotificationManager
import android.os.Looper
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
import cr.legend.internal.player.service.RadioService
import cr.legend.renascenca.R
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.PlayerServiceTest
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.service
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

/**
 * The player's media notification and its what-song list, on the content stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayerServiceTest.MetadataKeepingSession::class, PlayerServiceTest.MetadataReadingController::class])
class PlayerScreenTest {
    @After
    fun tearDown() = MainActivityTest.close()


    @Test
    fun theNotificationWhilePlayingOpensTheExpandedPlayer() {
        val activity = launch()
        // Robolectric's session does not pass a controller's play on: it is called as the session would.
        (RadioService::class.java.getDeclaredMethod("getExoSessionCallback").apply { isAccessible = true }
            .invoke(service) as MediaSessionCompat.Callback).onPlay()
        waitFor("the radio playing") { PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING }

        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))
        val notification = notifications.getNotification(MediaNotificationManager.NOTIFICATION_ID)
        assertEquals(PlaybackQueueManager.singleton.current?.description?.title, notification.extras.getCharSequence("android.title"))
        // A live radio is stopped from the notification; it has no previous or next.
        assertEquals(listOf(activity.getString(R.string.notification_stop)), notification.actions.map { it.title.toString() })

        // Its tap brings the app back with the player expanded.
        notification.contentIntent.send()
        val tap = shadowOf(activity.application).nextStartedActivity
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, tap)
        waitFor("the expanded player") { activity.mBottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED }
    }

    @Test
    fun theWhatSongButtonListsTheRadiosLatestSongs() {
        val activity = launch()
        activity.playerView.findViewById<View>(R.id.what_song).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val list = { activity.findViewById<RecyclerView>(R.id.what_song_list) }
        waitFor("the songs") { (list()?.adapter?.itemCount ?: 0) > 0 && list()!!.childCount > 0 }
        val titles = (0 until list()!!.childCount).map { list()!!.getChildAt(it).findViewById<TextView>(R.id.what_song_title).text.toString() }
        // The stand-in's first radio plays these four in a loop.
        assertTrue(titles.toString(), listOf("Morning Light", "Old Town Road Trip", "River Song", "Paper Boats").containsAll(titles))
    }

    @Test
    fun theWebRadioPickerSwitchesTheRadio() {
        val activity = launch()
        activity.playerView.findViewById<View>(R.id.web_radio_container).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        val picker = Robolectric.buildActivity(WebRadiosActivity::class.java, pick.intent).setup().get()
        picker.findViewById<ViewPager>(R.id.webRadiosPager).currentItem = 2
        picker.findViewById<View>(R.id.footer_play_pause).performClick()
        val picked = shadowOf(picker)
        shadowOf(activity).receiveResult(pick.intent, picked.resultCode, picked.resultIntent)
        // The web radio's live metadata reaches the player, which plays it.
        val webJazz = MediaIDHelper.createMediaID("3", "__BY_GENRE__", "live")
        waitFor("the web radio") { PlaybackQueueManager.singleton.current?.description?.mediaId == webJazz }
        assertEquals("3", activity.mPresenter.getSelectedRadioId())
    }
}
