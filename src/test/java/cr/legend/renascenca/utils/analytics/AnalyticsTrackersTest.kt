/*
 * Checks under Robolectric that one screen view and one tap, sent through sendScreenName and
 * sendEvent on a bare activity, each reach both Gemius and Firebase Analytics with their names and
 * parameters. Each tracker's output is read back from logcat through ShadowLog by tag,
 * GemiusAudience and FA, and matched by substring in call order.
 */
package cr.legend.renascenca.utils.analytics

import android.app.Activity
import cr.legend.renascenca.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AnalyticsTrackersTest {

    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun screenViewAndTapReachBothTrackersWithNamesAndParameters() {
        // The application registered the trackers when it started.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        activity.sendScreenName("Alerts")
        activity.sendEvent(R.string.analytics_event_alerts_open_settings, R.string.analytics_category_alerts,
                R.string.analytics_action_click, R.string.analytics_event_label_alerts_open_settings,
                gA = "open settings")

        val gemius = logs("GemiusAudience")
        // Exactly one entry per call, so a lost or duplicated hit fails before the contents are
        // checked.
        assertEquals(2, gemius.size)
        assertTrue(gemius[0], gemius[0].contains("type=FULL_PAGEVIEW, extraParameters={name=Alerts, gA=Alerts}"))
        // The tap's resources resolve to category Alerts, action click and label Alerts open
        // settings, and contains matches this whole run of text, so the parameters must be logged
        // in exactly this order.
        assertTrue(gemius[1], gemius[1].contains("type=ACTION, extraParameters={category=Alerts, " +
                "label=Alerts open settings, action=click, gA=open settings}"))
        val firebase = logs("FA")
        assertEquals(2, firebase.size)
        assertTrue(firebase[0], firebase[0].contains("screen_view {") && firebase[0].contains("screen_name=Alerts")
                && firebase[0].contains("screen_class=Activity"))
        // Unlike the Gemius checks, each Firebase parameter is matched on its own, so their order
        // is free; the event name alerts_open_settings comes from the first string resource.
        assertTrue(firebase[1], firebase[1].contains("alerts_open_settings {") && firebase[1].contains("category=Alerts")
                && firebase[1].contains("action=click") && firebase[1].contains("gA=open settings"))
    }
}
