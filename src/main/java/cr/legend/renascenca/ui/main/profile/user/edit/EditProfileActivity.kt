/*
 * Edits the profile. The names are filled in at once from the stored user. The other fields arrive
 * later through setAdditionalData, once the presenter's getProfileInfo answers. Saving sets the
 * typed names on the user object, shows loading on the submit button and sends the object with the
 * other fields' text. editProfileResponse and each error or empty callback stop that loading, and
 * only editProfileResponse shows a dialog.
 */
package cr.legend.renascenca.ui.main.profile.user.edit

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetDialog
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.activity.BaseViewActivity
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.databinding.ActivityEditProfileBinding
import cr.legend.renascenca.databinding.BottomSheetCountrySelectionBinding
import cr.legend.base.framework.dialog.SharedWarningDialogFragment
import cr.legend.renascenca.utils.analytics.sendBackEvent

/**
 * Edits the signed-in user's names and additional data (phone, country, address, city, postal
 * code).
 */
class EditProfileActivity : BaseViewActivity(), EditProfileContract.View {

    private lateinit var binding: ActivityEditProfileBinding

    private val editProfilePresenter by lazy { EditProfilePresenter(this, this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.editProfileToolbar.setNavigationIcon(R.drawable.ic_back)
        binding.editProfileToolbar.setNavigationOnClickListener {
            sendBackEvent()
            onBackPressed()
        }
        // Only the names come from the stored user; the other fields wait for the presenter.
        UserDAO.getInstance(this).getUser().let {
            binding.editProfileFirstNameEdit.setText(it.firstName)
            binding.editProfileLastNameEdit.setText(it.lastName)
        }
        binding.editProfileCountryEdit.setOnClickListener { chooseCountry() }
        binding.editProfileSubmit.setOnClickListener { save() }
        // Fills the other fields asynchronously through setAdditionalData.
        editProfilePresenter.getProfileInfo()
    }

    private fun chooseCountry() {
        val dialog = BottomSheetDialog(this)
        val sheet = BottomSheetCountrySelectionBinding.inflate(LayoutInflater.from(this))
        // The country comes from the sheet's two options, and the field gets the option's label
        // text.
        listOf(sheet.dialogCountryPortugal, sheet.dialogCountryUndefined).forEach { option ->
            option.setOnClickListener {
                binding.editProfileCountryEdit.setText(option.text)
                dialog.dismiss()
            }
        }
        dialog.setContentView(sheet.root)
        dialog.show()
    }

    /**
     * The stored account with the names typed here.
     */
    private fun save() {
        // apply sets the typed names on the object returned by getUser before it is sent.
        val user = UserDAO.getInstance(this).getUser().apply {
            firstName = binding.editProfileFirstNameEdit.text.toString()
            lastName = binding.editProfileLastNameEdit.text.toString()
        }
        // Stopped by editProfileResponse or by the empty and error callbacks; showLoading and
        // showContent leave it alone.
        binding.editProfileSubmit.showLoading()
        // Each field is sent as its text, so an empty field goes as an empty string, not as null.
        editProfilePresenter.editProfile(user,
            binding.editProfilePhoneEdit.text.toString(),
            binding.editProfileCountryEdit.text.toString(),
            binding.editProfileAddressEdit.text.toString(),
            binding.editProfileCityEdit.text.toString(),
            binding.editProfilePostalCodeEdit.text.toString())
    }

    override fun editProfileResponse(success: Boolean) {
        binding.editProfileSubmit.hideLoading()
        val message = getString(if (success) R.string.edit_profile_saved else R.string.edit_profile_error)
        // The tag lets whoever handles the dialog's button tell success from failure. DIALOG_TAG
        // is also passed as the sender.
        val tag = if (success) EditProfilePresenter.DIALOG_TAG_SUCCESS else EditProfilePresenter.DIALOG_TAG_FAILURE
        SharedWarningDialogFragment.newInstance(message, false, getString(R.string.global_dialog_ok), tag,
            EditProfilePresenter.DIALOG_TAG).show(supportFragmentManager, EditProfilePresenter.DIALOG_TAG)
    }

    /**
     * setText with null leaves the field empty.
     */
    override fun setAdditionalData(phone: String?, country: String?, address: String?, city: String?, postalCode: String?) {
        binding.editProfilePhoneEdit.setText(phone)
        binding.editProfileCountryEdit.setText(country)
        binding.editProfileAddressEdit.setText(address)
        binding.editProfileCityEdit.setText(city)
        binding.editProfilePostalCodeEdit.setText(postalCode)
    }

    override fun closeScreen() {
        finish()
    }

    override fun getPresenter(): IPresenter<*> = editProfilePresenter

    override fun setupPresenter() {}

    override fun readBundle() {}

    /**
     * Loading is shown only on the submit button, so these two do nothing.
     */
    override fun showContent() {}

    override fun showLoading() {}

    override fun showEmptyView() {
        binding.editProfileSubmit.hideLoading()
    }

    override fun showConnectionError() {
        binding.editProfileSubmit.hideLoading()
    }

    override fun showGenericErrorView(errorMessage: String?) {
        binding.editProfileSubmit.hideLoading()
    }

    companion object {
        fun start(activity: Activity) {
            PackageUtils.openIntent(activity, EditProfileActivity::class.java)
        }
    }
}
