package cr.legend.renascenca.ui.main.schedule

import android.os.Looper
import android.support.v4.media.session.PlaybackStateCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import cr.legend.renascenca.R
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.PlayerServiceTest
import cr.legend.renascenca.ui.main.MainActivityTest
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.launch
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.sessionCallback
import cr.legend.renascenca.ui.main.MainActivityTest.Companion.waitFor
import cr.legend.renascenca.ui.main.schedule.list.ScheduleListAdapter
import cr.legend.renascenca.ui.main.schedule.list.ScheduleListFragment
import cr.legend.renascenca.ui.main.schedule.programme.ProgrammeFragment
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The schedule tab on the content stand-in: the days, today's programmes with the one on air,
 * a programme's detail and one of its podcasts played.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayerServiceTest.MetadataKeepingSession::class, PlayerServiceTest.MetadataReadingController::class])
class ScheduleTest {

    @After
    fun tearDown() {
        DateTimeUtils.setCurrentMillisSystem()
        MainActivityTest.close()
    }

    @Test
    fun todaysProgrammesShowTheOneOnAirAndAProgrammePlaysItsPodcast() {
        // Midday in Lisbon, when "Midday Mix" (10:00-14:00, every day) is on air.
        DateTimeUtils.setCurrentMillisFixed(DateTime.now(DateTimeZone.forID("Europe/Lisbon"))
            .withTime(12, 0, 0, 0).millis)
        val activity = launch()
        activity.findViewById<View>(R.id.navigation_schedule).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val schedule = activity.supportFragmentManager.findFragmentByTag("tab_navigation_schedule") as ScheduleFragment

        // The stand-in's days, yesterday to five days on, with today selected.
        val tabs = { schedule.view?.findViewById<TabLayout>(R.id.tab_layout) }
        waitFor("the days") { tabs()?.tabCount == 7 }
        waitFor("today") { tabs()!!.selectedTabPosition == 1 }
        assertEquals("Today", tabs()!!.getTabAt(1)?.text)

        val today = schedule.childFragmentManager.fragments.filterIsInstance<ScheduleListFragment>().single { it.isResumed }
        val list = today.getList()
        val programmes = { ((list.adapter as ConcatAdapter).adapters[0] as ScheduleListAdapter).currentList }
        waitFor("today's programmes") { programmes().isNotEmpty() }
        assertEquals(listOf("Midday Mix"), programmes().filter { it.isOnAir }.map { it.title })
        val onAir = programmes().indexOfFirst { it.isOnAir }
        list.scrollToPosition(onAir)
        waitFor("the on-air row") { list.findViewHolderForAdapterPosition(onAir) != null }
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(onAir)!!.itemView
            .findViewById<View>(R.id.schedule_item_on_air_label).visibility)

        // A programme opens its detail with its podcasts.
        val sports = programmes().indexOfFirst { it.title == "Sports Round-up" }
        list.scrollToPosition(sports)
        waitFor("the programme row") { list.findViewHolderForAdapterPosition(sports) != null }
        list.findViewHolderForAdapterPosition(sports)!!.itemView.performClick()
        val detail = { activity.supportFragmentManager.fragments.filterIsInstance<ProgrammeFragment>().firstOrNull()?.view }
        waitFor("the programme's detail") { detail()?.findViewById<TextView>(R.id.programme_description)?.text == "The day in sport, with guests." }
        val podcasts = detail()!!.findViewById<ViewPager2>(R.id.programme_podcasts)
        waitFor("its podcasts") { podcasts.findViewById<TextView>(R.id.podcast_title)?.text == "Sports Round-up" }

        // Its play button queues the podcast's episodes; the session plays the first.
        val playPause = podcasts.findViewById<ImageView>(R.id.podcast_play_pause)
        playPause.performClick()
        waitFor("the episodes queued") { PlaybackQueueManager.singleton.currentEpisodeId == "304" }
        // The player lists the podcast's two episodes.
        assertEquals(2, activity.playerView.findViewById<RecyclerView>(R.id.list_podcasts).adapter?.itemCount)
        // Robolectric's session does not pass a controller's play on: it is called as the session would.
        sessionCallback.onPlay()
        waitFor("the episode playing") { PlaybackQueueManager.singleton.state == PlaybackStateCompat.STATE_PLAYING }
        // The podcast's page shows it playing.
        waitFor("the pause icon") { shadowOf(playPause.drawable).createdFromResId == R.drawable.ic_media_pause_mini }
    }
}
