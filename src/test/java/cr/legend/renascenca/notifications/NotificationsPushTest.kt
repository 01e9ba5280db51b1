/*
 * Robolectric tests for push registration and incoming push messages, all sharing one lazily
 * started content server and the app's default preferences file. The registration tests feed
 * intents straight into PushRegistrationIntentService's work handler on a new service each time,
 * so state carries from one call to the next only through the stored preferences. The failed-read
 * test routes any follow-up work the service enqueues through started services and handles it in
 * turn. The message tests hand a payload to NotificationHub and inspect what the
 * NotificationManager shadow recorded.
 */
package cr.legend.renascenca.notifications

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.core.app.JobIntentService
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.windowsazure.messaging.notificationhubs.NotificationHub
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.renascenca.R
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.MiscelaneousDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.models.Gender
import cr.legend.renascenca.dao.models.UserBasicInfoModel
import cr.legend.stubserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationsPushTest {

    companion object {
        /**
         * Port 0 lets the server take any free port; it is started on first use and then shared by
         * every test in the class.
         */
        private val server: ContentServer by lazy { ContentServer.start(0) }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Registration state is read from the app's default preferences, whose file is named after the
     * package plus "_preferences".
     */
    private val prefs get() = app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE)

    /** The job's work, as the job scheduler would hand it to the service. */
    private fun handle(work: Intent) {
        // onHandleWork is protected, so it is called by reflection on a freshly created service;
        // the work runs synchronously before the call returns.
        val service = Robolectric.buildService(PushRegistrationIntentService::class.java).create().get()
        PushRegistrationIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }.invoke(service, work)
    }

    /**
     * Builds the register intent with token and categories extras; the token defaults to
     * "fcm-token", so only the rotation step passes its own.
     */
    private fun handle(categories: String, token: String = "fcm-token") = handle(Intent(PushRegistrationIntentService.ACTION_REGISTER)
            .putExtra("rr.extra.fcm_token", token).putExtra("rr.extra.categories", categories))

    @Test
    fun registrationIsStoredForTheUserAndCategoriesAndRenewedWhenTheyChange() {
        System.setProperty(RenascencaBaseDAO.BASE_URL_PROPERTY, server.apiUrl)
        // Invalidated after the base URL property changes so that the DAOs are built against the
        // server for this test.
        RetrofitHolder.invalidateHolder()
        val user = UserDAO.getInstance(app)
        user.register(UserBasicInfoModel("Ana", "Silva", "ana@example.com", 5, 3, 1990, "secret1", Gender.FEMALE))
        val deadline = System.currentTimeMillis() + 10_000
        // Registration answers asynchronously: the main looper is idled for up to 10 s until the
        // user is logged in, and on timeout the loop just ends and the assertions below fail.
        while (!user.isUserLoggedIn && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        handle("1,3")
        val registrationId = prefs.getString("registrationID_fcmv1", "")!!
        assertTrue(registrationId.isNotEmpty())
        assertEquals("fcm-token", prefs.getString("FCMtoken", null))
        assertEquals(user.getUserInfo()!!.uid, prefs.getString("FCMUserId", null))
        assertEquals("1,3", prefs.getString("categoriesRegistered", null))

        // Sending the same categories "1,3" again keeps the stored registration id, while changing
        // them to "1" replaces it and updates the stored categories.
        handle("1,3")
        assertEquals(registrationId, prefs.getString("registrationID_fcmv1", null))
        handle("1")
        assertNotEquals(registrationId, prefs.getString("registrationID_fcmv1", null))
        assertEquals("1", prefs.getString("categoriesRegistered", null))

        // A rotated token is registered with the hub for the same user and categories.
        handle("1", "fcm-token-2")
        assertEquals("fcm-token-2", prefs.getString("FCMtoken", null))
        // The hub keeps its own preferences file, with a "registration:" entry keyed by the new
        // token.
        assertNotNull(app.getSharedPreferences("notificationhub_YOUR_HUB_NAME", Context.MODE_PRIVATE).getString("registration:fcm-token-2", null))
    }

    @Test
    fun aFailedChannelReadLeavesTheHubTagsAlone() {
        // Work is enqueued as started services (as before Android 8), so each is handed on in turn.
        val component = ComponentName(app, PushRegistrationIntentService::class.java)
        // Puts a CompatWorkEnqueuer in JobIntentService's static enqueuer map for this component,
        // so enqueued work becomes a recorded service start instead of a scheduled job.
        @Suppress("UNCHECKED_CAST")
        val enqueuers = JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer")
                .apply { isAccessible = true }.get(null) as HashMap<ComponentName, Any>
        enqueuers[component] = Class.forName("androidx.core.app.JobIntentService\$CompatWorkEnqueuer")
                .declaredConstructors.single().apply { isAccessible = true }.newInstance(app, component)
        // The categories read is made to fail by pointing the DAOs at this local address.
        System.setProperty(RenascencaBaseDAO.BASE_URL_PROPERTY, "http://127.0.0.1:1/")
        RetrofitHolder.invalidateHolder()
        val hub = app.getSharedPreferences("notificationhub_YOUR_HUB_NAME", Context.MODE_PRIVATE)
        val tags = "tags:" + FirebaseMessaging.getInstance().token.result
        // commit writes synchronously, so the tags "1\n3" are stored for the current token before
        // any work runs.
        hub.edit().putString(tags, "1\n3").commit()

        handle(Intent(PushRegistrationIntentService.ACTION_GET_CATEGORIES))
        // Each round idles the main looper and then handles the next recorded service start; the
        // sequence ends when no started service is left, so work enqueued by a handled intent is
        // handled in a later round.
        generateSequence { shadowOf(Looper.getMainLooper()).idle(); shadowOf(app).nextStartedService }.forEach { handle(it) }
        // Removed so that later tests get JobIntentService's default enqueuer again.
        enqueuers.remove(component)
        assertEquals("1\n3", hub.getString(tags, null))
    }

    private val manager get() = app.getSystemService(NotificationManager::class.java)
    private val notifications get() = shadowOf(manager)

    @Test
    fun incomingMessageIsShownOnItsChannelAndOpensItsScheme() {
        // The application started the hub with the handler as its listener.
        NotificationHub.deliver(mapOf("title" to "Festival tonight", "body" to "Free concerts", "scheme" to "rrplayer://player"))

        // single() also checks that exactly one notification was posted.
        val notification = notifications.allNotifications.single()
        assertEquals("Festival tonight", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(app.getString(R.string.push_notif_general_channel_id), notification.channelId)
        assertNotNull(manager.getNotificationChannel(notification.channelId))
        // The notification's content intent carries the message's scheme as its data.
        assertEquals("rrplayer://player", shadowOf(notification.contentIntent).savedIntent.dataString)
    }

    @Test
    fun incomingMessageIsDroppedWhileTheSwitchIsOff() {
        // Turning the notifications switch off before delivery means nothing is posted.
        MiscelaneousDAO.getInstance(app).setNotificationsState(false)
        NotificationHub.deliver(mapOf("title" to "Festival tonight", "body" to "Free concerts"))
        assertTrue(notifications.allNotifications.isEmpty())
    }
}
