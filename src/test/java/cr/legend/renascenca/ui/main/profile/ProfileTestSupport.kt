/*
 * Gives the profile tests one place to point the DAO layer at a local ContentServer, register a
 * user, start activities and poll until an asynchronous result shows. A test normally calls
 * useContentServer first, then signUp, then start, and finally finish from its teardown. Every
 * activity built by start is recorded in controllers, so finish can take each one through pause,
 * stop and destroy. Waiting always goes through idleUntil, which drains the main looper and
 * re-checks a condition until it holds or ten seconds pass. Clicks also move the shadow clock
 * forward before the view is pressed.
 */
package cr.legend.renascenca.ui.main.profile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cr.legend.base.framework.dao.creator.RetrofitHolder
import cr.legend.renascenca.R
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.models.Gender
import cr.legend.renascenca.dao.models.UserBasicInfoModel
import cr.legend.stubserver.ContentServer
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * What the profile tests share: the content stand-in, a signed-up user, waiting for answers, and
 * the screens they start, destroyed again by [finish] so their presenters leave the EventBus.
 */
class ProfileTestSupport {
    /**
     * Holds every controller created by start, in start order. finish walks the list but does not
     * empty it.
     */
    private val controllers = mutableListOf<ActivityController<*>>()

    companion object {
        // Lives in the companion and is created lazily, so the first test that reads it starts one
        // server and later instances in the same JVM share it.
        private val server: ContentServer by lazy { ContentServer.start(0) }
        // The address signUp registers with. Tests reuse it when they sign in again.
        const val EMAIL = "ana@example.com"
    }

    fun useContentServer() {
        // Sets the base-URL property from the server's apiUrl. This must happen before any DAO
        // request is built for it to take effect.
        System.setProperty(RenascencaBaseDAO.BASE_URL_PROPERTY, server.apiUrl)
        // Runs after the property is set, so whatever the holder builds next can read the new URL.
        RetrofitHolder.invalidateHolder()
    }

    /**
     * The controller is added before setup() runs the create-start-resume sequence. If setup
     * throws, finish will still try to tear that activity down.
     */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    /**
     * Moves each activity through the lifecycle in reverse: pause, then stop, then destroy.
     */
    fun finish() = controllers.forEach { it.pause().stop().destroy() }

    /**
     * Uses wall-clock time, not the shadow clock, so the deadline holds even when tests advance
     * the shadow clock.
     */
    fun idleUntil(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            // The looper is idled before each check. This delivers posted callbacks from
            // background work that has finished since the last pass.
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            // Sleeps briefly so other threads, such as network calls, can progress between polls.
            Thread.sleep(10)
        }
        // Runs only when the condition never held within the ten seconds. The message names what
        // was awaited.
        fail("Timed out waiting for $what")
    }

    fun signUp(context: Context, password: String = "secret1"): UserDAO {
        val dao = UserDAO.getInstance(context)
        dao.register(UserBasicInfoModel("Ana", "Silva", EMAIL, 5, 3, 1990, password, Gender.FEMALE))
        // Registration finishes asynchronously, so this returns only once the singleton DAO
        // reports a logged-in user.
        idleUntil("sign-up") { dao.isUserLoggedIn }
        return dao
    }

    /** Clicks past the debounce of the previous click. */
    fun click(view: View) {
        // The shadow clock moves only when advanced. Without this, back-to-back clicks would share
        // one timestamp.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1))
        view.performClick()
        // Runs whatever the click posted, so callers can inspect the result straight away.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun type(activity: Activity, id: Int, text: String) = activity.findViewById<TextView>(id).setText(text)

    /** The text of the dialog shown under [tag], or null while there is none. */
    fun dialogText(activity: FragmentActivity, tag: String): String? =
        (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view
            ?.findViewById<TextView>(R.id.shared_warning_dialog_top_text)?.text?.toString()
}
