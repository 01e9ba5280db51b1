/*
 * Checks TPI18n's remote dictionary. fetch points the singleton at a path on a shared
 * ContentServer, enqueues a download and polls the main looper for up to 10 s until a listener
 * reports. It counts as a success only when the status is SUCCESS. getString is then expected to
 * prefer fetched strings, and to fall back to the app's resources when a key is missing or the
 * fetch failed.
 */
package cr.legend.internal.localization.i18n

import android.app.Application
import android.os.Looper
import cr.legend.internal.localization.i18n.models.StatusCode
import cr.legend.renascenca.R
import cr.legend.stubserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class I18nRemoteStringsTest {

    companion object {
        /**
         * Lazy in the companion object, so one server on an OS-chosen port starts on first use and
         * serves every test in the class.
         */
        private val server: ContentServer by lazy { ContentServer.start(0) }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /** Fetches from [path] of the stand-in and waits for the task; true when it succeeded. */
    private fun fetch(path: String): Boolean {
        val i18n = TPI18n.getInstance(app)
        i18n.configSettings = TPI18nSettings.Builder().overrideServerConfigurationFullUrl(server.apiUrl + path).build()
        var outcome: Boolean? = null
        // Either listener ends the wait: success stores whether the status is SUCCESS, and failure
        // stores false.
        i18n.enqueue().setOnSuccessListener { outcome = it.status == StatusCode.SUCCESS }.setOnFailureListener { outcome = false }
        val deadline = System.currentTimeMillis() + 10_000
        while (outcome == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // If neither listener ran before the deadline, outcome is still null and !! throws.
        return outcome!!
    }

    @Test
    fun remoteStringsAreFetchedAndUsed() {
        assertTrue(fetch("contents/settings"))
        val i18n = TPI18n.getInstance(app)
        assertEquals("Alertas", i18n.getString(null, R.string.title_notifications))
        // Not in the dictionary: the app's own string, or the fallback's.
        assertEquals(app.getString(R.string.notifications_title), i18n.getString(null, R.string.notifications_title))
        // Given a non-null first id, the result is the app's string for that id, not for the
        // second id.
        assertEquals(app.getString(R.string.app_name), i18n.getString(R.string.app_name, R.string.notifications_title))
    }

    @Test
    fun stringsFallBackToTheAppWhenTheHostFails() {
        // A path the server does not serve makes fetch return false rather than time out.
        assertEquals(false, fetch("contents/missing"))
        assertEquals(app.getString(R.string.title_notifications),
                TPI18n.getInstance(app).getString(null, R.string.title_notifications))
    }
}
