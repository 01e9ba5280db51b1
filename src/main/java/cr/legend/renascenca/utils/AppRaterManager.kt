/*
 * Instances come only from getAppRaterInstance, each bound to one activity. That activity both
 * builds the dialog and starts the store intent. The later button closes the dialog without any
 * further action.
 */
package cr.legend.renascenca.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import cr.legend.renascenca.R

/**
 * Asks the user to rate the app and opens its store page when they agree.
 */
class AppRaterManager private constructor(private val activity: Activity) {

    fun showRateDialogCustomText() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.rate_app_title)
            .setMessage(R.string.rate_app_message)
            .setPositiveButton(R.string.rate_app_rate) { _, _ -> openStorePage() }
            .setNegativeButton(R.string.rate_app_later, null)
            .show()
    }

    private fun openStorePage() {
        val packageName = activity.packageName
        try {
            // The market: scheme opens the store app. When no activity handles it, the store's web
            // page for the same package id is opened instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    companion object {
        /**
         * Makes a fresh manager on each call; nothing is cached, so the activity is held only as
         * long as the caller keeps the manager.
         */
        fun getAppRaterInstance(activity: Activity) = AppRaterManager(activity)
    }
}
