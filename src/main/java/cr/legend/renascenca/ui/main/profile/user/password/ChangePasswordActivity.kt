/*
 * A screen where the user enters the current password, a new password and its confirmation, then
 * submits them. Text watchers do two jobs on every edit: they enable each field's visibility
 * toggle only while it has text, and they recompute whether all three fields are non-blank,
 * storing that in the submit button's activated flag. The debounced click handler reads that flag.
 * When it is set, the handler starts the button spinner and hands the three strings to the
 * presenter; otherwise it reports empty fields. Outcomes come back through the contract's View
 * callbacks, which restyle hints, move focus, show a warning dialog and stop the spinner.
 */
package cr.legend.renascenca.ui.main.profile.user.password

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.activity.BaseViewActivity
import cr.legend.base.framework.utils.KeyboardUtils
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.base.framework.utils.listeners.DebouncedOnClickListener
import cr.legend.renascenca.R
import cr.legend.renascenca.databinding.ActivityChangePasswordBinding
import cr.legend.base.framework.dialog.SharedWarningDialogFragment
import cr.legend.renascenca.utils.analytics.sendBackEvent
import cr.legend.renascenca.utils.analytics.sendScreenName

class ChangePasswordActivity : BaseViewActivity(), ChangePasswordContract.View {

    /**
     * Assigned in onCreate before setupUI runs, so any access earlier than that throws.
     */
    private lateinit var binding: ActivityChangePasswordBinding

    /**
     * Built on first use, which is either the first valid submit or the first getPresenter call;
     * this activity is passed for both constructor arguments.
     */
    private val changePasswordPresenter by lazy {
        ChangePasswordPresenter(this, this)
    }

    /**
     * A single listener instance that is attached only to the submit button.
     */
    private val onDebounceClickListener by lazy {
        generateDebouncedClickListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityChangePasswordBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must follow the binding assignment because setupUI reaches into the bound views and
        // attaches listeners to them.
        setupUI()
        showContent()
        sendScreenName(getString(R.string.analytics_screen_name_change_password))
    }

    private fun setupUI() {
        setupToolbar()
        binding.changePasswordSubmit.setOnClickListener(onDebounceClickListener)
        // The first three watchers only manage the eye toggles; validation is handled by the
        // separate set of watchers below.
        binding.changePasswordCurrentEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Clearing the field to "" removes the toggle, and typing one character brings it
                // back.
                binding.changePasswordCurrent.isPasswordVisibilityToggleEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        binding.changePasswordNewEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.changePasswordNew.isPasswordVisibilityToggleEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        binding.changePasswordNewConfirmationEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.changePasswordNewConfirmation.isPasswordVisibilityToggleEnabled =
                    !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        // A second watcher on each of the three fields recomputes the submit state after every
        // edit, so the button always reflects the latest content of all three fields.
        binding.changePasswordCurrentEdit.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                validateAllFields()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        binding.changePasswordNewEdit.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                validateAllFields()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        binding.changePasswordNewConfirmationEdit.addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                validateAllFields()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        // Sets the starting button state from whatever the fields hold at creation, before any
        // edit fires a watcher.
        validateAllFields()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.changePasswordToolbar)
        // Both the framework and support action bar titles are blanked, so no title text shows
        // beside the navigation icon.
        actionBar?.title = ""
        supportActionBar?.title = ""

        binding.changePasswordToolbar.setNavigationIcon(R.drawable.ic_back)
        // Hides the keyboard and logs a back event before handing over to the normal back
        // handling.
        binding.changePasswordToolbar.setNavigationOnClickListener {
            KeyboardUtils.hideKeyboard(this)
            sendBackEvent()
            onBackPressed()
        }
    }

    override fun getPresenter(): IPresenter<*> {
        return changePasswordPresenter
    }

    /**
     * Success callback: shows the success message under the success dialog tag, then stops the
     * spinner that was started on submit.
     */
    override fun passwordChanged() {
        SharedWarningDialogFragment.newInstance(
            getString(R.string.change_password_modified),
            false,
            getString(R.string.global_dialog_ok),
            ChangePasswordPresenter.DIALOG_TAG_SUCCESS,
            ChangePasswordPresenter.DIALOG_TAG
        ).show(
            supportFragmentManager,
            ChangePasswordPresenter.DIALOG_TAG
        )
        binding.changePasswordSubmit.hideLoading()
    }

    private fun generateDebouncedClickListener(): DebouncedOnClickListener {
        return object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Checks the id even though this listener is only set on the submit button.
                if (v?.id == R.id.change_password_submit) {
                    // The submit button is only activated when all fields are filled in
                    if (v.isActivated) {

                        // The spinner starts before the request; passwordChanged and
                        // showErrorDialog are the callbacks here that stop it.
                        binding.changePasswordSubmit.showLoading()
                        changePasswordPresenter.changePassword(
                            binding.changePasswordCurrentEdit.text.toString(),
                            binding.changePasswordNewEdit.text.toString(),
                            binding.changePasswordNewConfirmationEdit.text.toString()
                        )
                    } else {
                        // A deactivated button means at least one field is blank, so the click
                        // produces the empty-fields error and never reaches the presenter.
                        emptyFields()
                    }
                }
            }
        }
    }

    /**
     * Uses isNullOrBlank, so whitespace also counts as empty: with "abc", "x" and "  ", the button
     * stays deactivated.
     */
    private fun validateAllFields() {
        val currentInputState = binding.changePasswordCurrentEdit.text
        val newInputState = binding.changePasswordNewEdit.text
        val newConfirmationState = binding.changePasswordNewConfirmationEdit.text

        binding.changePasswordSubmit.isActivated =
            !currentInputState.isNullOrBlank() &&
                !newInputState.isNullOrBlank() &&
                !newConfirmationState.isNullOrBlank()
    }

    /**
     * Marks both new-password hints with the error style and moves focus to the new password
     * field; showErrorDialog then stops the spinner.
     */
    override fun newPasswordsDiffer() {
        binding.changePasswordNew.setHintTextAppearance(R.style.HintTextError)
        binding.changePasswordNewConfirmation.setHintTextAppearance(R.style.HintTextError)
        binding.changePasswordNewEdit.requestFocus()

        showErrorDialog(getString(R.string.change_password_passwords_differ))
    }

    /**
     * Only resets the two new-password hints, so an error style left on the current-password hint
     * by emptyFields or oldPasswordWrong stays in place.
     */
    override fun newPasswordsEqual() {
        binding.changePasswordNew.setHintTextAppearance(R.style.HintText)
        binding.changePasswordNewConfirmation.setHintTextAppearance(R.style.HintText)
    }

    /**
     * Also called directly from the click handler when the button is deactivated; in that case no
     * spinner is running, but hideLoading is still called through showErrorDialog.
     */
    override fun emptyFields() {
        binding.changePasswordCurrent.setHintTextAppearance(R.style.HintTextError)
        binding.changePasswordCurrentEdit.requestFocus()

        showErrorDialog(getString(R.string.change_password_empty_fields))
    }

    override fun oldPasswordWrong() {
        binding.changePasswordCurrent.setHintTextAppearance(R.style.HintTextError)
        binding.changePasswordCurrentEdit.requestFocus()
        showErrorDialog(getString(R.string.change_password_wrong_current))
    }

    /**
     * Every error callback ends here, sharing one failure dialog tag and stopping the spinner that
     * submit started.
     */
    private fun showErrorDialog(errorMessage: String) {
        SharedWarningDialogFragment.newInstance(
            errorMessage,
            false,
            getString(R.string.global_dialog_ok),
            "Reg.ChangePassword.Dialog.Failure",
            ChangePasswordPresenter.DIALOG_TAG
        ).show(
            supportFragmentManager,
            ChangePasswordPresenter.DIALOG_TAG
        )
        binding.changePasswordSubmit.hideLoading()
    }

    override fun closeScreen() {
        finish()
    }

    companion object {
        /**
         * Opens this screen from the given activity through PackageUtils.
         */
        fun start(activity: Activity) {
            PackageUtils.openIntent(activity, ChangePasswordActivity::class.java)
        }
    }

    /**
     * These base-view hooks are left empty, so the showContent call in onCreate has no effect on
     * this screen.
     */
    override fun readBundle() {}

    override fun setupPresenter() {}

    override fun showContent() {}

    override fun showLoading() {}

    override fun showConnectionError() {}

    override fun showEmptyView() {}

    override fun showGenericErrorView(errorMessage: String?) {}
}
