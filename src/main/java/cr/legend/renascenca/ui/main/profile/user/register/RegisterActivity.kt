/*
 * Drives account creation in one of two modes, chosen by whether a registration token arrived in
 * the launch extras. Without a token, the submit button walks a two-step form: step one's fields
 * are checked, then a step-two fragment is added on the back stack, then its fields are checked
 * and the presenter's registerUser runs. With a token, only step one is shown and the presenter's
 * completeSocialRegistration runs. Each step writes into the same userData model, and the
 * presenter answers through the contract's view callbacks.
 */
package cr.legend.renascenca.ui.main.profile.user.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.activity.BaseViewActivity
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.base.framework.utils.listeners.DebouncedOnClickListener
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.UserBasicInfoModel
import cr.legend.renascenca.databinding.ActivityRegisterBinding
import cr.legend.base.framework.dialog.SharedWarningDialogFragment
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.profile.user.register.one.RegisterFirstStepFragment
import cr.legend.renascenca.ui.main.profile.user.register.two.RegisterSecondStepFragment
import cr.legend.renascenca.utils.KeyboardUtils
import cr.legend.renascenca.utils.analytics.sendBackEvent

class RegisterActivity : BaseViewActivity(), RegisterContract.View, FormCallback {

    private lateinit var binding: ActivityRegisterBinding

    private lateinit var fragmentStepOne: RegisterFirstStepFragment
    /**
     * Non-null only while step two is on screen; onBackPressed clears it and onActivityResult
     * forwards results to it.
     */
    private var fragmentStepTwo: RegisterSecondStepFragment? = null

    private var mToken: String? = null
    /**
     * Blank defaults, replaced by the launch profile in readBundle; each fragment's getData writes
     * into this same instance.
     */
    private var userData: UserBasicInfoModel =
        UserBasicInfoModel("", "", "", 0, 0, 0, "", null)

    /**
     * True while step one is current; it decides which checks the non-social submit click runs.
     */
    private var firstPage = true

    override fun showLoading() {}

    override fun showConnectionError() {}

    override fun showGenericErrorView(errorMessage: String) {
        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show()
    }

    override fun setupPresenter() {}

    override fun showContent() {}

    override fun showEmptyView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRegisterBinding.inflate(this.layoutInflater)
        setContentView(binding.root)
        setupUI()
        showContent()
    }

    /**
     * Relies on mToken having been read from the intent already. A token sets the button to
     * account creation at once, since there is no second step, and tells step one it is in the
     * social mode.
     */
    private fun setupUI() {
        setupToolbar()
        val transaction = supportFragmentManager.beginTransaction()
        if (mToken != null) {
            binding.registerSubmit.text = getString(R.string.register_create_account)
        }
        fragmentStepOne =
            RegisterFirstStepFragment.newInstance(userData, mToken != null)
        transaction.add(R.id.register_fragment_container, fragmentStepOne)
        transaction.commit()
        binding.registerSubmit.setOnClickListener(debounceClickListener)
    }

    /**
     * When step two is open, this restores the step-one icon, labels and flag before super pops
     * the back stack entry that added step two; on step one, super closes the activity.
     */
    override fun onBackPressed() {
        sendBackEvent()
        if (fragmentStepTwo != null) {
            fragmentStepTwo = null
            binding.registerToolbar.setNavigationIcon(R.drawable.ic_close)
            binding.toolbarIndicator.text = getString(R.string.register_step_1)
            binding.registerSubmit.text = getString(R.string.register_next_step)
            firstPage = true
        }
        super.onBackPressed()
    }

    /**
     * The image pickers of step two start from this activity, so their results go on to it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fragmentStepTwo?.onActivityResult(requestCode, resultCode, data)
    }

    private fun setupToolbar() {
        // The step indicator is set only in the two-step mode; with a token it keeps the text from
        // the layout.
        if (mToken == null) {
            binding.toolbarIndicator.text = getString(R.string.register_step_1)
        }
        setSupportActionBar(binding.registerToolbar)
        binding.registerToolbar.setNavigationIcon(R.drawable.ic_close)
        // The toolbar icon goes through onBackPressed, so step two rewinds the same way as the
        // system back key.
        binding.registerToolbar.setNavigationOnClickListener {
            KeyboardUtils.hideKeyboard(this)
            onBackPressed()
        }
    }

    /**
     * Lazy, so the presenter is built on first use, from getPresenter or a submit click.
     */
    private val registerPresenter by lazy {
        RegisterPresenter(this, this)
    }

    /**
     * Lazy, so one listener instance is kept and reused for the activity's lifetime.
     */
    private val debounceClickListener by lazy {
        generateDebouncedClickListener()
    }

    override fun getPresenter(): IPresenter<*>? {
        return registerPresenter
    }

    override fun readBundle() {
        // A missing token means the two-step email registration.
        mToken = intent.extras?.getString(EXTRA_TOKEN)
        if (intent.extras != null && intent.extras?.containsKey(EXTRA_USER_PROFILE) == true) {
            // A present profile key must hold a parcel; the !! throws if it reads back as null.
            userData = intent.extras?.getParcelable(EXTRA_USER_PROFILE)!!
        }
    }

    private fun generateDebouncedClickListener(): DebouncedOnClickListener {
        return object : DebouncedOnClickListener() {
            override fun onDebouncedClick(v: View?) {
                // Clicks pass when the view is null, not activated, or is the submit button; only
                // the submit button is acted on below.
                if (v == null || (!v.isActivated || v.id == R.id.register_submit)) {
                    if (v?.id == R.id.register_submit) {
                        if (mToken != null) {
                            val token = mToken
                            if (token != null) {
                                val userModel = userData
                                // Runs before the checks below, which read userData. Step two is
                                // skipped in the social mode, so email is required here and no
                                // password is checked. A social profile marks a missing birth
                                // date part with -1.
                                fragmentStepOne.getData(userModel)
                                // Uses the non-short-circuit or, so every field is evaluated. Any
                                // blank name, missing gender, non-positive date part or blank
                                // email blocks the call.
                                if (userModel.firstName.isBlank() or userModel.lastName.isBlank() or (userModel.gender == null)
                                    or (userModel.birthDay <= 0) or (userModel.birthMonth <= 0) or (userModel.birthYear <= 0)
                                    or (userModel.email.isBlank())
                                ) {
                                    showErrorDialog(getString(R.string.register_missing_fields))
                                } else {
                                    registerPresenter.completeSocialRegistration(
                                        userModel,
                                        token
                                    )
                                }
                            }
                        } else {
                            if (firstPage) {
                                fragmentStepOne.getData(userData)
                                // Step one needs both names, a gender, a non-zero day, month and
                                // year, and accepted terms. A failure marks the fields and keeps
                                // the user on this step.
                                if (userData.firstName.isBlank() or userData.lastName.isBlank() or (userData.gender == null)
                                    or (userData.birthDay == 0) or (userData.birthMonth == 0) or (userData.birthYear == 0)
                                    or (userData.acceptTerms == false) or (userData.gender == null)
                                ) {
                                    fragmentStepOne.showErrors()
                                    showErrorDialog(getString(R.string.register_missing_fields))
                                    return
                                }
                                // Step two is added over step one instead of replacing it. The
                                // back stack entry lets back remove it again.
                                val transaction = supportFragmentManager.beginTransaction()
                                val stepTwo = RegisterSecondStepFragment.newInstance()
                                transaction.add(
                                    R.id.register_fragment_container,
                                    stepTwo
                                )
                                fragmentStepTwo = stepTwo
                                transaction.addToBackStack("SECOND_STEP")
                                binding.registerToolbar.setNavigationIcon(R.drawable.ic_back)
                                transaction.commit()
                                binding.toolbarIndicator.text = getString(R.string.register_step_2)
                                binding.registerSubmit.text =
                                    getString(R.string.register_create_account)
                                firstPage = false
                            } else {
                                // Step two adds the email and both passwords to the model that
                                // already holds step one's data.
                                fragmentStepTwo?.getData(userData)
                                if (userData.email.isBlank() or userData.password.isBlank() or
                                    userData.passwordConfirmation.isNullOrBlank()
                                ) {
                                    fragmentStepTwo?.showErrors()
                                    showErrorDialog(getString(R.string.register_missing_fields))
                                    return
                                }
                                // Reached only when all three fields are non-blank, so this
                                // catches just a mismatch, e.g. abc versus abd.
                                if (userData.passwordConfirmation?.isNotBlank() == true
                                    && userData.password.isNotBlank()
                                    && (userData.password != userData.passwordConfirmation)
                                ) {
                                    fragmentStepTwo?.showErrors()
                                    showErrorDialog(getString(R.string.register_passwords_differ))
                                    return
                                }
                                // The loader is cleared by showErrorDialog or registrationSuccess
                                // when the presenter answers.
                                binding.registerSubmit.showLoading()
                                registerPresenter.registerUser(userData)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun closeScreen() {
        finish()
    }

    override fun submitButtonState(enabled: Boolean) {
        // The click filter above lets the submit button through whatever value this flag has.
        binding.registerSubmit.isActivated = enabled
    }

    override fun showErrorDialog(errorMessage: String) {
        // Uses the presenter's dialog tags. Stopping the submit loader afterwards lets the user
        // try again.
        SharedWarningDialogFragment.newInstance(
            errorMessage,
            false,
            "Ok",
            RegisterPresenter.DIALOG_TAG_SUCCESS,
            RegisterPresenter.DIALOG_TAG
        ).show(supportFragmentManager, RegisterPresenter.DIALOG_TAG)
        binding.registerSubmit.hideLoading()
    }

    override fun registrationSuccess(socialRegistration: Boolean) {
        binding.registerSubmit.hideLoading()
        // Social sign-ups get no toast; the flag is passed on to MainActivity as the isSocialLogin
        // extra.
        if (!socialRegistration) {
            Toast.makeText(this, R.string.register_create_account_successfully, Toast.LENGTH_LONG).show()
        }
        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it, this one included, are
        // finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("isSocialLogin", socialRegistration)
        startActivity(intent)
    }

    companion object {
        private const val EXTRA_TOKEN = "rr.register.token"
        private const val EXTRA_USER_PROFILE = "rr.register.profile"

        /**
         * Both arguments are optional; a null one leaves its key out. readBundle then uses the
         * two-step mode for a missing token and blank defaults for a missing profile.
         */
        fun start(activity: Activity, userBasicInfo: UserBasicInfoModel? = null, regToken: String? = null) {
            val bundle = Bundle()
            if (regToken != null)
                bundle.putString(EXTRA_TOKEN, regToken)
            if (userBasicInfo != null) {
                bundle.putParcelable(EXTRA_USER_PROFILE, userBasicInfo)
            }
            PackageUtils.openIntent(activity, RegisterActivity::class.java, bundle)
        }
    }
}
