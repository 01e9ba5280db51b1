/*
 * Runs the first registration step form: it prefills name, email, gender and birth date from a
 * UserBasicInfoModel passed in the arguments, takes gender from a bottom sheet and birth date from
 * a date picker, and recomputes the host's submit button state after every change through
 * FormCallback. The hosting activity later calls getData to copy the field values into a model and
 * showErrors to mark blank fields. mCalendar is the state shared by the picker, the birth date
 * label and getData. The lazily built presenter is exposed only through getPresenter; the
 * contract's view methods are left empty.
 */
package cr.legend.renascenca.ui.main.profile.user.register.one

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.BaseViewFragment
import cr.legend.base.framework.utils.KeyboardUtils
import cr.legend.base.framework.utils.text.CustomTypefaceSpan
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.Gender
import cr.legend.renascenca.dao.models.UserBasicInfoModel
import cr.legend.renascenca.databinding.FragmentRegisterFirstStepBinding
import cr.legend.renascenca.ui.main.profile.user.GenderBottomSheetFragment
import cr.legend.renascenca.ui.main.profile.user.GenderBottomSheetFragment.OnGenderSelectedListener
import cr.legend.renascenca.ui.main.profile.user.register.FormCallback
import cr.legend.renascenca.ui.webview.GigyaWebViewActivity
import cr.legend.renascenca.utils.analytics.sendScreenName
import cr.legend.renascenca.utils.awaitFont
import cr.legend.renascenca.utils.getDate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Implements the gender and date listener interfaces itself, so the bottom sheet and the date
 * picker report their results straight back into this fragment.
 */
class RegisterFirstStepFragment : BaseViewFragment(), RegisterFirstStepContract.View, OnGenderSelectedListener, OnDateSetListener {

    companion object {
        const val TAG = "RegisterFirstStepFragment"

        private const val DATEPICKERDIALOG = "DatePickerDialog"
        private const val EXTRA_PROFILE = "rr.register.profile"
        private const val EXTRA_IS_SOCIAL_REGISTRATION_PENDING = "rr.register.social"

        /**
         * Subtracted from the calendar's current year to get the earliest year the picker offers:
         * a calendar at 1990 gives 1870.
         */
        private const val VALID_MAX_AGE = 120

        /**
         * Both values go into the arguments so readBundle can restore them; the profile must be
         * present because readBundle asserts it non-null.
         */
        fun newInstance(userData: UserBasicInfoModel, isSocialRegistration: Boolean = false): RegisterFirstStepFragment {
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_IS_SOCIAL_REGISTRATION_PENDING, isSocialRegistration)
            bundle.putParcelable(EXTRA_PROFILE, userData)
            val fragment = RegisterFirstStepFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val presenter: RegisterFirstStepPresenter by lazy {
        RegisterFirstStepPresenter(context, this)
    }

    private var _binding: FragmentRegisterFirstStepBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, so listeners and the font
     * coroutine must only run while the view exists.
     */
    private val binding get() = _binding!!

    private var isSocialLogin: Boolean = false
    private var mUserData: UserBasicInfoModel? = null

    /**
     * Holds the chosen birth date and starts at the current moment, so an untouched picker opens
     * on today; mCleanCalendar is only read for the picker's upper year bound.
     */
    private val mCalendar: Calendar = Calendar.getInstance()
    private val mCleanCalendar: Calendar = Calendar.getInstance()
    private var mCurrentGender: Gender? = null

    private var formCallback: FormCallback? = null

    /**
     * Set by setErrorLayout to the last blank field it marks, then focused by showErrors.
     */
    private var fieldToFocus: TextInputEditText? = null
    private var errorColor: Int = Color.RED
    private var regularColor: Int = Color.LTGRAY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        _binding = FragmentRegisterFirstStepBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * setupUI reads isSocialLogin and mUserData, so readBundle must have run before this point.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        if (isSocialLogin) {
            activity?.sendScreenName(getString(R.string.analytics_screen_name_social_registration))
        } else {
            activity?.sendScreenName(getString(R.string.analytics_screen_name_registration_step_one))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FormCallback; any other host makes this cast throw a
        // ClassCastException.
        formCallback = context as FormCallback
    }

    override fun onDetach() {
        super.onDetach()
        // Once cleared, validateAllFields silently skips reporting the button state.
        formCallback = null
    }

    override fun setupPresenter() {
    }

    private fun setupUI() {
        context?.run {
            errorColor = ContextCompat.getColor(this, R.color.red_form_error)
            regularColor = ContextCompat.getColor(this, R.color.black_5)
            // Launched because awaitFont suspends. The text is "accept the", a space, then the
            // terms text; only the terms part is underlined, while the typeface covers all of it.
            // If the first string is 10 characters long, termsStart is 11.
            lifecycleScope.launch {
                val text = binding.registerAcceptTermsText
                val builder = SpannableStringBuilder()
                val typeFace: Typeface = this@run.awaitFont(R.font.roboto_regular)
                val typefaceSpan = CustomTypefaceSpan("", typeFace)
                val start = builder.length
                builder.append(this@RegisterFirstStepFragment.getString(R.string.register_accept_the))
                builder.append(" ")
                val termsStart = builder.length
                val underlineSpan = UnderlineSpan()
                builder.append(this@RegisterFirstStepFragment.getString(R.string.register_terms_and_conditions))
                builder.setSpan(underlineSpan, termsStart, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                builder.setSpan(typefaceSpan, start, builder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                text.text = SpannedString(builder)
            }
            // A tap anywhere on the text opens the chooser between terms and privacy policy.
            binding.registerAcceptTermsText.setOnClickListener {
                showTermsConditionsDialog()
            }
        }
        // The email field is shown only for social registration, matching getData, which writes
        // the email back only in that case.
        if (!isSocialLogin) {
            binding.registerEmail.visibility = View.GONE
        }

        mUserData?.run {
            // A positive birth year is taken to mean the model already has a birth date; otherwise
            // the field stays blank and mCalendar keeps today.
            if (birthYear > 0) {
                // The model keeps a 1-based month, the calendar a 0-based one
                mCalendar.set(birthYear, birthMonth - 1, birthDay)
                binding.registerBirthdateEdit.setText(this.getDate())
            }

            mCurrentGender = gender
            binding.registerEmailEdit.setText(email)
            binding.registerFirstNameEdit.setText(firstName)
            binding.registerLastNameEdit.setText(lastName)
            binding.registerGenderEdit.setText(getFormattedGender(gender))
        }

        // Removing the key listener stops typing into the field, so its text only changes through
        // the bottom sheet result or the prefill.
        binding.registerGenderEdit.keyListener = null
        binding.registerGenderEdit.setOnClickListener {
            KeyboardUtils.hideKeyboard(activity)
            openGenderBottomSheet()
        }

        // Same as gender: the date text is only set from the picker or the prefill.
        binding.registerBirthdateEdit.keyListener = null
        binding.registerBirthdateEdit.setOnClickListener {
            KeyboardUtils.hideKeyboard(activity)
            showDatePicker()
        }

        // Toggling the terms checkbox can change whether submit is allowed.
        binding.registerAcceptTerms.setOnCheckedChangeListener { _, _ ->
            validateAllFields()
        }


        binding.registerFirstNameEdit.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Restores the normal hint style once the field has text, undoing an error style set
            // by showErrors; clearing the field does not reapply the error style.
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    if(isNotBlank()){
                        binding.registerFirstName.setHintTextAppearance(R.style.HintText)
                    }
                }
                validateAllFields()
            }
        })

        binding.registerLastNameEdit.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Mirrors the first name watcher for the last name field.
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    if (isNotBlank()) {
                        binding.registerLastName.setHintTextAppearance(R.style.HintText)
                    }
                }

                validateAllFields()
            }

        })

        // Initial call so the button state matches the prefilled data before any edit.
        validateAllFields()
    }

    /**
     * Submit is enabled only when both names, birth date and gender are non-blank and the terms
     * box is checked; the email, newsletter and data usage fields play no part.
     */
    private fun validateAllFields() {
        formCallback?.submitButtonState(
                !binding.registerFirstNameEdit.text.isNullOrBlank() &&
                !binding.registerLastNameEdit.text.isNullOrBlank() &&
                !binding.registerBirthdateEdit.text.isNullOrBlank() &&
                !binding.registerGenderEdit.text.isNullOrBlank() &&
                binding.registerAcceptTerms.isChecked)
    }

    /**
     * The picker's month is 0-based like Calendar's, so it is stored without conversion.
     */
    override fun onDateSet(view: DatePickerDialog, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        mCalendar.set(Calendar.YEAR, year)
        mCalendar.set(Calendar.MONTH, monthOfYear)
        mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
        updateBirthdateLabel()
        validateAllFields()
    }

    private fun updateBirthdateLabel() {
        // 5 March 1990 is shown as "05 - 03 - 1990".
        val myFormat = "dd - MM - yyyy"
        val sdf = SimpleDateFormat(myFormat, Locale("pt", "PT"))
        binding.registerBirthdateEdit.setText(sdf.format(mCalendar.time))
    }

    private fun showDatePicker() {
        val initialYear: Int = mCalendar.get(Calendar.YEAR)
        val datePickerDialog = DatePickerDialog.newInstance(this, initialYear, mCalendar.get(Calendar.MONTH), mCalendar.get(
                Calendar.DAY_OF_MONTH))
        datePickerDialog.showYearPickerFirst(true)
        datePickerDialog.version = DatePickerDialog.Version.VERSION_1
        // The range starts VALID_MAX_AGE years before the calendar's year and ends at the current
        // year, so the lower bound moves with an earlier chosen date.
        datePickerDialog.setYearRange(initialYear - VALID_MAX_AGE, mCleanCalendar.get(Calendar.YEAR))
        datePickerDialog.firstDayOfWeek = Calendar.MONDAY
        datePickerDialog.show(childFragmentManager, DATEPICKERDIALOG)
    }

    private fun openGenderBottomSheet() {
        Log.d(TAG, "Opening gender bottom sheet")
        // Passes the current gender so the sheet can show it as selected, with this fragment
        // receiving the choice.
        val genderBottomSheetFragment = GenderBottomSheetFragment.newInstance(mCurrentGender, this)
        genderBottomSheetFragment.show(childFragmentManager, genderBottomSheetFragment.tag)
    }

    override fun getPresenter(): IPresenter<*> {
        return presenter
    }

    override fun showContent() {
        // Do not use.
    }

    override fun showLoading() {
        // Do not use.
    }

    override fun showGenericErrorView(errorMessage: String?) {
        // Do not use.
    }

    override fun showConnectionError() {
        // Do not use.
    }

    override fun showEmptyView() {
        // Do not use.
    }

    override fun readBundle() {
        arguments?.run {
            isSocialLogin = getBoolean(EXTRA_IS_SOCIAL_REGISTRATION_PENDING)
            mUserData = getParcelable(EXTRA_PROFILE)!!
        }
    }

    /**
     * Updates both the stored gender and its label, then rechecks the form, since the label's text
     * is what validation reads.
     */
    override fun onGenderSelected(gender: Gender?) {
        mCurrentGender = gender
        binding.registerGenderEdit.setText(getFormattedGender(gender))
        validateAllFields()
    }

    /**
     * Null maps to an empty string, which validateAllFields treats as a missing gender.
     */
    private fun getFormattedGender(value: Gender?): String = when (value) {
        Gender.MALE -> getString(R.string.gender_male)
        Gender.FEMALE -> getString(R.string.gender_female)
        Gender.UNDEFINED -> getString(R.string.gender_undefined)
        else -> ""
    }

    /**
     * Copies the form into the caller's model. Gender is derived by passing the displayed label
     * text to Gender.fromCode. Birth fields are written only when a date label exists, turning the
     * 0-based month back to 1-based: March is 2 in Calendar and stored as 3. Email is copied only
     * for social registration.
     */
    fun getData(userData: UserBasicInfoModel) {

        userData.firstName = binding.registerFirstNameEdit.text.toString()
        userData.lastName = binding.registerLastNameEdit.text.toString()

        if (!binding.registerGenderEdit.text.isNullOrBlank()) {
            userData.gender = Gender.fromCode(binding.registerGenderEdit.text.toString())
        }

        if (!binding.registerBirthdateEdit.text.isNullOrBlank()) {
            userData.birthDay = mCalendar.get(Calendar.DAY_OF_MONTH)
            userData.birthMonth = mCalendar.get(Calendar.MONTH) + 1
            userData.birthYear = mCalendar.get(Calendar.YEAR)
        }

        userData.acceptTerms = binding.registerAcceptTerms.isChecked
        userData.newsletterConcent = binding.registerNewsletter.isChecked
        userData.musicConcent = binding.registerDataUsage.isChecked

        if (isSocialLogin) {
            userData.email = binding.registerEmailEdit.text.toString()
        }
    }

    /**
     * Fields are checked from birth date up to first name, so the last blank one marked, and the
     * one focused, is the highest blank field in that order.
     */
    fun showErrors() {
        setErrorLayout(binding.registerBirthdate, binding.registerBirthdateEdit, binding.registerBirthdateEdit.text?.isBlank() == true)
        setErrorLayout(binding.registerGender, binding.registerGenderEdit, binding.registerGenderEdit.text?.isBlank() == true)
        setErrorLayout(binding.registerLastName, binding.registerLastNameEdit, binding.registerLastNameEdit.text?.isBlank() == true)
        setErrorLayout(binding.registerFirstName, binding.registerFirstNameEdit, binding.registerFirstNameEdit.text?.isBlank() == true)
        fieldToFocus?.requestFocus()
    }

    /**
     * A true flag means the field is blank and gets the error hint style.
     */
    fun setErrorLayout(inputLayout: TextInputLayout, editText: TextInputEditText, enabled: Boolean) {
        if (enabled) {
            inputLayout.setHintTextAppearance(R.style.HintTextError)
            fieldToFocus = editText
        } else {
            inputLayout.setHintTextAppearance(R.style.HintText)
        }
    }

    /**
     * Index 0 of the options array opens the terms; every other index opens the privacy policy, so
     * the array order decides the mapping.
     */
    fun showTermsConditionsDialog() {
        val builder = AlertDialog.Builder(context)
        val items = resources.getStringArray(R.array.choose_terms_options)
        builder.setItems(items) { _, which ->
            when (which) {
                0 -> {
                    showConditions()
                }
                else -> {
                    showPrivacyPolicy()
                }
            }
        }
        builder.create().show()
    }

    /**
     * The return leaves the whole method, so nothing opens while the activity is finishing.
     */
    private fun showConditions() {
        activity?.let { activity ->
            if (activity.isFinishing) {
                return
            }
            val termsconditionsUrl = getString(R.string.nonio_terms_and_conditions_url)
            GigyaWebViewActivity.start(activity, termsconditionsUrl)
        }
    }

    /**
     * Same flow as showConditions, with the privacy policy address instead.
     */
    private fun showPrivacyPolicy() {
        activity?.let { activity ->
            if (activity.isFinishing) {
                return
            }
            val privacypolicyUrl = getString(R.string.nonio_privacy_policy_url)
            GigyaWebViewActivity.start(activity, privacypolicyUrl)
        }
    }
}
