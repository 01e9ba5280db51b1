package cr.legend.renascenca.ui.main.search

import android.content.Context

import cr.legend.renascenca.R

/**
 * The Nonio feature flag, as the app's resources set it.
 */
object NONIOFeatureFlip {
    fun nonioFeatureEnabled(context: Context): Boolean = context.resources.getBoolean(R.bool.nonio_enabled)
}
