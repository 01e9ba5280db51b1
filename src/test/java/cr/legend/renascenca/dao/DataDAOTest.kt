/*
 * Calls each DAO against a shared ContentServer and checks the EventBus events it posts. setUp
 * points RenascencaBaseDAO at the server through a system property, invalidates RetrofitHolder and
 * registers a Collector that records every posted event. await polls the main looper for up to 10
 * s for the first recorded event of a type that matches a predicate. It removes that event, so a
 * later await for the same type finds the next one. Tests chain calls whose expected values come
 * from the server's data, including paging, events told apart by DAO, and error events.
 */
package cr.legend.renascenca.dao

import android.app.Application
import android.os.Looper
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.base.framework.error.ErrorType
import cr.legend.renascenca.base.Pagination
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.CarLiveStreamsEvent
import cr.legend.renascenca.dao.events.CarMetadataUpdateEvent
import cr.legend.renascenca.dao.events.CarPodcastEpisodesEvent
import cr.legend.renascenca.dao.events.CarPodcastEvent
import cr.legend.renascenca.dao.events.CarPodcastsEvent
import cr.legend.renascenca.dao.events.CarRadiosEvent
import cr.legend.renascenca.dao.events.ChannelsSubscribeEvent
import cr.legend.renascenca.dao.events.AuthorEvent
import cr.legend.renascenca.dao.events.FeedCategoriesEvent
import cr.legend.renascenca.dao.events.FeedCategoryEvent
import cr.legend.renascenca.dao.events.FeedDetailEvent
import cr.legend.renascenca.dao.events.NotificationsEvent
import cr.legend.renascenca.dao.events.NotificationsSettingsEvent
import cr.legend.renascenca.dao.events.PermissionsSubscriptionEvent
import cr.legend.renascenca.dao.events.PodcastCategoryEvent
import cr.legend.renascenca.dao.events.PodcastEpisodesEvent
import cr.legend.renascenca.dao.events.PodcastEvent
import cr.legend.renascenca.dao.events.RadioMetadataEvent
import cr.legend.renascenca.dao.events.RadiosEvent
import cr.legend.renascenca.dao.events.ScheduleCategoriesEvent
import cr.legend.renascenca.dao.events.ScheduleCategoryEvent
import cr.legend.renascenca.dao.events.ScheduleDetailEvent
import cr.legend.renascenca.dao.events.SearchEvent
import cr.legend.renascenca.dao.events.SongsByTimeIntervalEvent
import cr.legend.renascenca.dao.events.UnreadNotificationsEvent
import cr.legend.renascenca.dao.events.UserAdditionalDataEvent
import cr.legend.renascenca.dao.models.SearchType
import cr.legend.stubserver.ContentServer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Each DAO's calls against the content stand-in: the events posted carry the stand-in's data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DataDAOTest {

    companion object {
        /**
         * One server for the whole class, started lazily on first use on a port the OS picks.
         */
        private val server: ContentServer by lazy { ContentServer.start(0) }
    }

    class Collector {
        /**
         * A copy-on-write list, because EventBus may add events from a posting thread while await
         * iterates and removes on the test thread.
         */
        val events = CopyOnWriteArrayList<Any>()

        /**
         * Subscribing to Any receives every event posted on the default bus, whatever its class.
         */
        @Subscribe
        fun on(event: Any) {
            events.add(event)
        }
    }

    private val collector = Collector()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Set before any DAO makes a request in this test.
        System.setProperty(RenascencaBaseDAO.BASE_URL_PROPERTY, server.apiUrl)
        RetrofitHolder.invalidateHolder()
        EventBus.getDefault().register(collector)
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(collector)
    }

    /**
     * reified T lets filterIsInstance select by class. crossinline is needed because matches runs
     * inside another lambda.
     */
    private inline fun <reified T> await(crossinline matches: (T) -> Boolean = { true }): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            collector.events.filterIsInstance<T>().firstOrNull { matches(it) }?.let {
                // Removing the event means two calls answered by the same event type each get
                // their own event, as with the two UnreadNotificationsEvent checks below.
                collector.events.remove(it)
                return it
            }
            Thread.sleep(10)
        }
        // fail always throws, but it is not typed as Nothing, so the throw after it satisfies the
        // return type.
        fail("No ${T::class.java.simpleName} posted")
        throw AssertionError()
    }

    @Test
    fun mediaDAO() {
        val dao = MediaDAO.getInstance(context)
        dao.getRadios()
        val radios = await<RadiosEvent>().radios!!
        assertEquals(listOf("Radio One", "Radio Two", "Web Jazz"), radios.map { it.name })
        assertEquals("${server.baseUrl}/audio/radio-one.wav", radios[0].streamUrl)
        assertTrue(radios[2].isWebRadio)

        dao.getRadioMetadata("2", startAutoPlay = true)
        val metadata = await<RadioMetadataEvent>()
        // isFromDAO checks that this event came from this DAO's request, and startAutoPlay is
        // carried through from the call.
        assertTrue(metadata.isFromDAO(dao) && metadata.startAutoPlay)
        assertEquals("2", metadata.radioNumber)
        assertEquals("Classics Hour", metadata.radioMetadata!!.program.title)
        // Which song is live depends on the current time, so either of the station's two songs is
        // accepted.
        assertTrue(metadata.radioMetadata!!.live.title in listOf("Concerto in Blue", "Nocturne No. 2"))

        // Radio Two loops a 420 s and a 305 s song from the epoch; 2026 begins 400 s into a loop,
        // so its first 20 minutes hear (parts of) five songs.
        dao.getSongsByTimeInterval("2", "2026-01-01T00:00:00.000Z", "2026-01-01T00:20:00.000Z")
        assertEquals(5, await<SongsByTimeIntervalEvent>().items!!.size)
    }

    @Test
    fun autoDAO() {
        val dao = AutoDAO.getInstance(context)
        // The path argument comes back unchanged in the event.
        dao.getRadios("auto_root", true)
        val radios = await<CarRadiosEvent>()
        assertEquals("auto_root", radios.path)
        assertEquals("${server.baseUrl}/images/radio-one-night.png", radios.radios!![0].logo)

        dao.getRadioLiveStreams("3", false, "auto_root/radio_3")
        assertEquals("${server.baseUrl}/audio/web-jazz.wav", await<CarLiveStreamsEvent>().livestreams!!.single().streamUrl)

        dao.getRadioMetadata("1", "auto_root/radio_1")
        assertEquals("1", await<CarMetadataUpdateEvent>().metadata!!.id)

        dao.getPodcastCategories("2", "auto_root/radio_2/podcasts")
        assertEquals(listOf("Music"), await<CarPodcastsEvent>().podcastsCategories!!.map { it.name })

        dao.getPodcasts("1", "p2", "auto_root/radio_1/podcasts")
        assertEquals(listOf("Sports Round-up"), await<CarPodcastEvent>().podcasts!!.map { it.title })

        dao.getPodcastsEpisodes("1", "202", "auto_root/radio_1/podcasts/items_202")
        assertEquals(listOf("304", "305"), await<CarPodcastEpisodesEvent>().episodes!!.map { it.id })
    }

    @Test
    fun feedDAO() {
        val dao = FeedDAO.getInstance(context)
        dao.getCategories()
        assertEquals(listOf("Latest", "Culture", "Sport"), await<FeedCategoriesEvent>().categories!!.map { it.name })

        // Page 0 of category "3".
        dao.getCategory("3", 0, dao)
        // A news tab left open by an earlier test may still post its own pages.
        val category = await<FeedCategoryEvent> { it.isFromDAO(dao) }
        assertEquals(listOf("102", "105"), category.items!!.map { it.id })
        // totalItems matches the two items returned, so this category has no second page.
        assertEquals(2, category.paging.totalItems)

        dao.getCategoryItem("104", dao)
        val item = await<FeedDetailEvent>().feedItem!!
        assertEquals(listOf("Rita Costa", "Newsroom"), item.authors!!.map { it.name })
        assertEquals(listOf("1", "7"), item.body!!.map { it.type.id })
        assertEquals(listOf("101", "102", "103"), item.relatedItems!!.map { it.id })

        dao.getAuthor("a1", 2, dao)
        val author = await<AuthorEvent>()
        // The index argument comes back unchanged in the event.
        assertEquals(2, author.index)
        assertEquals(listOf("101", "104"), author.author!!.articles.map { it.id })
        assertEquals(listOf("Morning Show"), author.author!!.programs.map { it.title })
    }

    @Test
    fun podcastsDAO() {
        val dao = PodcastsDAO.getInstance(context)
        val other = PodcastsDAO.getInstance(context)
        // The named argument skips any optional parameters that come before dao.
        dao.getCategory("p1", dao = dao)
        val category = await<PodcastCategoryEvent>()
        // The event must be tied to the DAO that was passed in, not to another one obtained the
        // same way.
        assertTrue(category.isFromDAO(dao) && !category.isFromDAO(other))
        assertEquals(listOf("Morning Sessions", "Classics Hour"), category.items!!.map { it.title })

        dao.getPodcast("203", dao)
        assertFalse(await<PodcastEvent>().item!!.applyLabels)

        // Three episodes, two a page: the second (0-based 1) is the last.
        dao.getEpisodes("201", 0, 2, dao)
        val first = await<PodcastEpisodesEvent>()
        assertEquals(listOf("301", "302"), first.episodes!!.map { it.id })
        assertTrue(first.paging.hasNext())
        // paging's declared type does not expose nextPageOffset, so it is cast to Pagination.
        dao.getEpisodes("201", (first.paging as Pagination).nextPageOffset.toInt(), 2, dao)
        val second = await<PodcastEpisodesEvent>()
        assertEquals(listOf("303"), second.episodes!!.map { it.id })
        assertFalse(second.paging.hasNext())
    }

    @Test
    fun scheduleDAO() {
        val dao = ScheduleDAO.getInstance(context)
        // Uses the Lisbon zone so that "today" matches the day the server marks as selected.
        val today = LocalDate.now(ZoneId.of("Europe/Lisbon"))
        dao.getCategories()
        val days = await<ScheduleCategoriesEvent>().categories!!
        assertEquals(7, days.size)
        assertEquals(today.toString(), days.single { it.isSelected == true }.id)

        dao.getCategory(today.toString(), dao = dao)
        val slots = await<ScheduleCategoryEvent>()
        assertEquals("Night Music", slots.items!!.first().programs.single().title)
        // totalItems counts all six slots of the day, however many items the first page holds.
        assertEquals(6, slots.paging.totalItems)

        dao.getProgramme("406", dao)
        val programme = await<ScheduleDetailEvent>().scheduleItem!!
        assertEquals(listOf("João Pires"), programme.authors.map { it.name })
        assertEquals(listOf("Sports Round-up"), programme.podcasts.map { it.title })
    }

    @Test
    fun searchDAO() {
        val dao = SearchDAO.getInstance(context)
        dao.shortSearch("festival", dao)
        val groups = await<SearchEvent>().searchGroups!!
        // The short search returns its groups in this order: best results, feeds, then podcasts.
        assertEquals(listOf(SearchType.BEST_RESULTS, SearchType.FEEDS, SearchType.PODCASTS), groups.map { it.id })
        assertEquals(listOf("101", "303"), groups[0].items!!.map { it.id })
        assertEquals(1, groups[2].paging!!.totalItems)

        // The search type is sent as SearchType.PODCASTS's string value, and the answer holds only
        // that group.
        dao.search("derby", SearchType.PODCASTS.type!!, 0, dao)
        val group = await<SearchEvent>().searchGroups!!.single()
        assertEquals(SearchType.PODCASTS, group.id)
        assertEquals("Sports Round-up", group.items!!.single().subtitle)
    }

    @Test
    fun notificationsConsentDAO() {
        val dao = NotificationsConsentDAO.getInstance(context)
        dao.checkUnreadNotifications()
        // There are unread notifications before the list is fetched. Fetching returns them still
        // marked unread, and afterwards none are unread.
        assertEquals(true, await<UnreadNotificationsEvent>().hasUnreadNotifications())
        dao.getNotifications(0, dao)
        val notifications = await<NotificationsEvent>().items!!
        assertEquals(4, notifications.size)
        assertTrue(notifications.none { it.isRead })
        dao.checkUnreadNotifications()
        assertEquals(false, await<UnreadNotificationsEvent>().hasUnreadNotifications())
    }

    @Test
    fun notificationConsentAuxiliaryDAO() {
        val aux = NotificationConsentAuxiliaryDAO.getInstance(context)
        val dao = NotificationsConsentDAO.getInstance(context)
        // Subscribes to channels 2 and 7, given as a comma-separated list of ids.
        aux.setNotificationsSubscription("2,7", "u1", "u1@mail.example")
        assertTrue(await<ChannelsSubscribeEvent>().isSuccess)
        dao.getNotificationsSettings("u1", "u1@mail.example")
        val channels = await<NotificationsSettingsEvent>().categories!!.flatMap { it.channels }
        assertEquals(listOf(2, 7), channels.filter { it.isSubscribed }.map { it.id })
        // getNotificationsSettingsJob returns the subscribed ids in the same comma-separated form.
        assertEquals("2,7", dao.getNotificationsSettingsJob("u1", "u1@mail.example"))

        aux.setAdditionalUserData("u1", "912345678", "PT", "Rua Nova 1", "Lisboa", "1000-001", "u1@mail.example")
        assertTrue(await<UserAdditionalDataEvent>().isSuccess)
        dao.getAdditionalUserData("u1", "u1@mail.example")
        // The second UserAdditionalDataEvent, answering the get rather than the earlier set.
        val data = await<UserAdditionalDataEvent>()
        // isValuesUpdate marks this event as carrying the stored values.
        assertTrue(data.isValuesUpdate)
        assertEquals("1000-001", data.postalCode)

        aux.changePermissions(true, false, false, true, false, "u1", "u1@mail.example")
        val permissions = await<PermissionsSubscriptionEvent>()
        assertTrue(permissions.newsletterSubscribed && permissions.receiveContests && !permissions.studiesSubscribed)
    }

    @Test
    fun errorAnswerGivesTheEventsError() {
        val dao = PodcastsDAO.getInstance(context)
        // The server has no podcast "999", so the event carries an error and no item.
        dao.getPodcast("999", dao)
        val event = await<PodcastEvent>()
        assertFalse(event.isSuccess)
        assertNull(event.item)
        assertEquals(ErrorType.CLIENT_SIDE, event.error!!.errorType)
        assertEquals("No such podcast", event.error!!.message)

        // Without a user id and email, the server answers with status 400.
        NotificationConsentAuxiliaryDAO.getInstance(context).changePermissions(true, true, true, true, true, null, null)
        assertEquals(400, await<PermissionsSubscriptionEvent>().error!!.code)
    }
}
