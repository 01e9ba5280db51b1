/*
 * Sets notification preferences. Each change of the global switch goes straight to the presenter,
 * and onNotificationsStateChanged sets the switch back without firing that listener. setCategories
 * builds headers and channel switches, and each channel change is reported to the presenter with
 * its id. The save button asks the presenter to send the subscription and shows loading until a
 * dialog or showContent hides it. In onResume, the signed-in state decides between the locked
 * notice and the channel list with its save button.
 */
package cr.legend.renascenca.ui.main.profile.user.notifications

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.activity.BaseViewActivity
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.NotificationCategoryModel
import cr.legend.renascenca.databinding.ActivityNotificationsPreferencesBinding
import cr.legend.base.framework.dialog.SharedWarningDialogFragment
import cr.legend.renascenca.utils.analytics.sendBackEvent

/**
 * The global notifications switch and, for a signed-in user, the channels of each category, saved
 * together with the save button.
 */
class NotificationsPreferencesActivity : BaseViewActivity(), NotificationsPreferencesContract.View,
    CompoundButton.OnCheckedChangeListener {

    private lateinit var binding: ActivityNotificationsPreferencesBinding

    private val preferencesPresenter by lazy { NotificationsPreferencesPresenter(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNotificationsPreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.notificationsPreferencesToolbar.setNavigationIcon(R.drawable.ic_back)
        binding.notificationsPreferencesToolbar.setNavigationOnClickListener {
            sendBackEvent()
            onBackPressed()
        }
        // The activity itself is the listener, so onCheckedChanged handles taps on this switch.
        binding.notificationsPreferencesSwitch.setOnCheckedChangeListener(this)
        binding.notificationsPreferencesSave.setOnClickListener {
            // Loading is hidden by showDialog, showContent or showEmptyView, whichever follows.
            binding.notificationsPreferencesSave.showLoading()
            preferencesPresenter.setNotificationsSubscription()
        }
    }

    /**
     * The presenter has refreshed the state by now; a user who is not signed in sees the locked
     * notice instead of the channels.
     */
    override fun onResume() {
        super.onResume()
        val locked = preferencesPresenter.isContentLocked()
        binding.notificationsPreferencesLocked.visibility = if (locked) View.VISIBLE else View.GONE
        binding.notificationsPreferencesCategories.visibility = if (locked) View.GONE else View.VISIBLE
        binding.notificationsPreferencesSave.visibility = if (locked) View.GONE else View.VISIBLE
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only user changes get here, because onNotificationsStateChanged detaches the listener
        // while it sets the switch.
        preferencesPresenter.setNotificationsState(isChecked)
    }

    override fun onNotificationsStateChanged(active: Boolean) {
        binding.notificationsPreferencesSwitch.also {
            // Without this, setting isChecked would echo back into setNotificationsState.
            it.setOnCheckedChangeListener(null)
            it.isChecked = active
            it.setOnCheckedChangeListener(this)
        }
    }

    /**
     * One header per category and one switch per channel, checked when subscribed.
     */
    override fun setCategories(categories: List<NotificationCategoryModel>?) {
        val container = binding.notificationsPreferencesCategories
        // Cleared first, so a repeated call replaces the rows instead of adding to them. Null
        // categories leave the container empty.
        container.removeAllViews()
        categories?.forEach { category ->
            container.addView(TextView(this, null, 0, R.style.ProfileSection).apply { text = category.name })
            category.channels.forEach { channel ->
                container.addView(SwitchCompat(this).apply {
                    text = channel.name
                    // Checked before the listener is attached, so the initial state is not
                    // reported to the presenter.
                    isChecked = channel.isSubscribed
                    minHeight = resources.getDimensionPixelSize(R.dimen.profile_row_height)
                    val padding = resources.getDimensionPixelSize(R.dimen.profile_form_margin)
                    setPadding(padding, 0, padding, 0)
                    // Sends the channel's id and its new state to the presenter.
                    setOnCheckedChangeListener { _, checked -> preferencesPresenter.setChannelValue(channel.id, checked) }
                })
            }
        }
    }

    override fun channelsSubscribed(success: Boolean) {
        // Shows the saved message with the success tag for either value of success.
        showDialog(getString(R.string.notification_preferences_saved), NotificationsPreferencesPresenter.DIALOG_TAG_SUCCESS)
    }

    override fun showGenericErrorView(errorMessage: String?) {
        // A null message falls back to the generic preferences error, with the failure tag.
        showDialog(errorMessage ?: getString(R.string.notification_preferences_error),
            NotificationsPreferencesPresenter.DIALOG_TAG_FAILURE)
    }

    override fun showConnectionError() {
        // Connection errors reuse the error dialog, with the network error title as the message.
        showGenericErrorView(getString(R.string.network_error_title))
    }

    private fun showDialog(message: String, tag: String) {
        // Every dialog first stops the save button's loading.
        binding.notificationsPreferencesSave.hideLoading()
        SharedWarningDialogFragment.newInstance(message, false, getString(R.string.global_dialog_ok), tag,
            NotificationsPreferencesPresenter.DIALOG_TAG).show(supportFragmentManager, NotificationsPreferencesPresenter.DIALOG_TAG)
    }

    override fun showLoading() {
        // The loading state is shown only on the save button.
        binding.notificationsPreferencesSave.showLoading()
    }

    override fun showContent() {
        binding.notificationsPreferencesSave.hideLoading()
    }

    override fun showEmptyView() {
        binding.notificationsPreferencesSave.hideLoading()
    }

    override fun closeScreen() {
        finish()
    }

    override fun getPresenter(): IPresenter<*> = preferencesPresenter

    override fun setupPresenter() {}

    override fun readBundle() {}

    companion object {
        fun start(activity: Activity) {
            PackageUtils.openIntent(activity, NotificationsPreferencesActivity::class.java)
        }
    }
}
