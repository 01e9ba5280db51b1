/*
 * Collects the five consent switches and hands them to DataProtectionPresenter when the save
 * button is pressed. The save button shows a spinner until the presenter answers, and every answer
 * ends in one dialog via showDialog, which also stops the spinner. Dialogs carry
 * DataProtectionPresenter.DIALOG_TAG as sender plus a success or failure tag, and the presenter
 * listens for the button press to decide whether to close the screen. The base-class state hooks
 * are left empty because the spinner on the save button is the only loading state.
 */
package cr.legend.renascenca.ui.main.profile.user.protection

import android.app.Activity
import android.os.Bundle
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.activity.BaseViewActivity
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.databinding.ActivityDataProtectionBinding
import cr.legend.base.framework.dialog.SharedWarningDialogFragment
import cr.legend.renascenca.utils.analytics.sendBackEvent

/**
 * The account's consents (newsletter, studies, invitations, contests, messages), saved with the
 * save button.
 */
class DataProtectionActivity : BaseViewActivity(), DataProtectionContract.View {

    private lateinit var binding: ActivityDataProtectionBinding

    /**
     * Lazy so the presenter is built with this activity as both context and view only when the
     * framework first asks for it.
     */
    private val dataProtectionPresenter by lazy { DataProtectionPresenter(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDataProtectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.dataProtectionToolbar.setNavigationIcon(R.drawable.ic_back)
        binding.dataProtectionToolbar.setNavigationOnClickListener {
            sendBackEvent()
            onBackPressed()
        }
        binding.dataProtectionSave.setOnClickListener {
            // The spinner stays until permissionsSaved or an error path calls showDialog, which
            // hides it.
            binding.dataProtectionSave.showLoading()
            dataProtectionPresenter.savePermissions(
                binding.dataProtectionNewsletter.isChecked,
                binding.dataProtectionStudies.isChecked,
                binding.dataProtectionInvitations.isChecked,
                binding.dataProtectionContests.isChecked,
                binding.dataProtectionMessages.isChecked)
        }
    }

    override fun permissionsSaved() {
        showDialog(getString(R.string.data_protection_saved), DataProtectionPresenter.DIALOG_TAG_SUCCESS)
    }

    /**
     * A null message falls back to the screen's generic error text, so the dialog never shows an
     * empty body.
     */
    override fun showGenericErrorView(errorMessage: String?) {
        showDialog(errorMessage ?: getString(R.string.data_protection_error), DataProtectionPresenter.DIALOG_TAG_FAILURE)
    }

    override fun showConnectionError() {
        // Connection failures reuse the failure dialog, with the network error title as its
        // message.
        showGenericErrorView(getString(R.string.network_error_title))
    }

    private fun showDialog(message: String, tag: String) {
        // Hidden first so the button is usable again whatever the outcome; the dialog is not
        // cancellable (false) and has one OK button.
        binding.dataProtectionSave.hideLoading()
        SharedWarningDialogFragment.newInstance(message, false, getString(R.string.global_dialog_ok), tag,
            DataProtectionPresenter.DIALOG_TAG).show(supportFragmentManager, DataProtectionPresenter.DIALOG_TAG)
    }

    override fun closeScreen() {
        finish()
    }

    override fun getPresenter(): IPresenter<*> = dataProtectionPresenter

    /**
     * Left empty: no bundle is read, and content, loading and empty states are not used because
     * the screen's switches are always shown.
     */
    override fun setupPresenter() {}

    override fun readBundle() {}

    override fun showContent() {}

    override fun showLoading() {}

    override fun showEmptyView() {}

    companion object {
        /**
         * Opens this activity from the given one through PackageUtils.
         */
        fun start(activity: Activity) {
            PackageUtils.openIntent(activity, DataProtectionActivity::class.java)
        }
    }
}
