/*
 * Starts the app's process-wide services when the process is created: two analytics trackers, the
 * TPI18nManager instance, radio notifications and push registration. Application.onCreate runs
 * once per process, so this set-up does not repeat while the process lives.
 */
package cr.legend.renascenca

import android.app.Application
import cr.legend.renascenca.notifications.PushRegistrationIntentService
import cr.legend.renascenca.notifications.RadioNotificationsHandler
import cr.legend.renascenca.utils.analytics.AnalyticsFacade
import cr.legend.renascenca.utils.analytics.FirebaseAnalyticsInstanceProvider
import cr.legend.renascenca.utils.analytics.FirebaseAnalyticsTracker
import cr.legend.renascenca.utils.analytics.GemiusAudienceImpl
import cr.legend.renascenca.utils.i18n.TPI18nManager

/**
 * The app's Application class, registered in the manifest. Process-wide services (push,
 * analytics) are started from onCreate.
 */
class RenascencaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AnalyticsFacade.addTrackers(GemiusAudienceImpl(this), FirebaseAnalyticsTracker(FirebaseAnalyticsInstanceProvider(this)))
        // Called only so the instance is created now; the returned value is not used here.
        TPI18nManager.getI18nInstance(this)
        RadioNotificationsHandler(this).initialize(this)
        PushRegistrationIntentService.enqueueWork(this, PushRegistrationIntentService.ACTION_GET_CATEGORIES)
    }
}
