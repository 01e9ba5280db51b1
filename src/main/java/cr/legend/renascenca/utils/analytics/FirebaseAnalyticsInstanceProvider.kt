/*
 * Function object that returns the FirebaseAnalytics instance for the stored context each time it
 * is invoked.
 */
package cr.legend.renascenca.utils.analytics

import android.content.Context
import com.google.firebase.analytics.FirebaseAnalytics

internal class FirebaseAnalyticsInstanceProvider(private val context: Context) : () -> FirebaseAnalytics {
    override fun invoke(): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(context)
    }
}
