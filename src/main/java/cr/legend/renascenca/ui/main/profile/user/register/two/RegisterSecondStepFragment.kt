/*
 * Runs the second step of a registration form. It collects an email, a password, a password
 * confirmation and an optional profile picture, and tells the host activity through FormCallback
 * whether submitting is allowed. Text watchers rerun that check on every edit, and the host pulls
 * the values with getData and asks for blank fields to be marked with showErrors. Tapping the
 * image first settles storage permissions, then offers a gallery or camera pick from the
 * multipicker library. The result goes through onActivityResult to onImagesChosen, which
 * downsamples, rotates and Base64-encodes the picture into encodedImage and shows it. The camera
 * output path is kept in saved state, so a result that arrives after the fragment is recreated can
 * still be read.
 */
package cr.legend.renascenca.ui.main.profile.user.register.two

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.kbeanie.multipicker.api.CacheLocation
import com.kbeanie.multipicker.api.CameraImagePicker
import com.kbeanie.multipicker.api.ImagePicker
import com.kbeanie.multipicker.api.Picker
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage

import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.BaseViewFragment
import cr.legend.base.framework.utils.BitmapUtils
import cr.legend.base.framework.utils.BuildUtils
import cr.legend.base.framework.utils.DisplayUtils
import cr.legend.base.framework.utils.KeyboardUtils
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.base.framework.utils.files.FileUtils
import cr.legend.base.framework.utils.permissions.PermissionUtils
import cr.legend.base.framework.utils.sharedpreferences.SharedPreferencesUtils
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.UserBasicInfoModel
import cr.legend.renascenca.databinding.FragmentRegisterSecondStepBinding
import cr.legend.renascenca.ui.main.profile.user.register.FormCallback
import cr.legend.renascenca.utils.ExifUtil
import cr.legend.renascenca.utils.analytics.sendScreenName

import java.io.File

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation

/**
 * Serves as the MVP view for RegisterSecondStepPresenter and as the callback that receives images
 * from both pickers.
 */
class RegisterSecondStepFragment : BaseViewFragment(), RegisterSecondStepContract.View, ImagePickerCallback {

    companion object {
        const val TAG = "RegisterSecondStepFragment"

        /**
         * Request code passed to requestPermissions; onRequestPermissionsResult ignores any other
         * code.
         */
        const val PERMISSIONS_REQUEST_STORAGE = 142

        /**
         * Preferences key recording whether storage permission has been asked for yet.
         */
        private const val FIRST_TIME_STORAGE_PERMISSION_REQUEST = "FIRST_TIME_STORAGE_PERMISSION_REQUEST"

        /**
         * Target width and height, in pixels, handed to the sample size calculation before the
         * chosen picture is decoded.
         */
        private const val PROFILE_IMAGE_MAX_SIZE = 500

        private const val BUNDLE_EXTRA_AUTHORS = "bundle_extra_feed_item"

        /**
         * Saved-state key under which mCameraPickerPath survives recreation.
         */
        private const val BUNDLE_CAMERA_PICKER_PATH = "bundle_camera_picker_path"

        fun newInstance(): RegisterSecondStepFragment {
            val args = Bundle()

            val fragment = RegisterSecondStepFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Built on first use, with whatever context the fragment holds at that moment.
     */
    private val registerPresenter: RegisterSecondStepPresenter by lazy {
        RegisterSecondStepPresenter(context, this)
    }

    /**
     * Set in chooseImage, or rebuilt in onActivityResult when the fragment was recreated while the
     * gallery was open; reading it before either throws UninitializedPropertyAccessException.
     */
    private lateinit var mImagePicker: ImagePicker

    private lateinit var mCameraImagePicker: CameraImagePicker

    /**
     * Output file path returned by the camera picker, needed to rebuild that picker after
     * recreation.
     */
    private var mCameraPickerPath: String? = null

    private var _binding: FragmentRegisterSecondStepBinding? = null

    /**
     * Host activity, set on attach and cleared on detach; while it is null, validation reports
     * nothing.
     */
    private var formCallback: FormCallback? = null

    /**
     * Last field that setErrorLayout marked as blank; showErrors moves focus to it.
     */
    private var fieldToFocus: TextInputEditText? = null

    /**
     * Base64 of the downsized, rotated picture; it stays null until a picture is decoded, and
     * getData passes it on as it is.
     */
    private var encodedImage: String? = null

    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; access outside
     * that span throws a NullPointerException.
     */
    private val binding get() = _binding!!

    override fun getPresenter(): IPresenter<*> {
        return registerPresenter
    }

    override fun setupPresenter() {

    }

    override fun showLoading() {

    }

    override fun showContent() {

    }

    override fun showConnectionError() {

    }

    override fun showGenericErrorView(errorMessage: String?) {

    }

    override fun showEmptyView() {

    }

    override fun readBundle() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement FormCallback; otherwise this cast throws ClassCastException and
        // attaching fails.
        formCallback = context as FormCallback
    }

    override fun onDetach() {
        super.onDetach()
        formCallback = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentRegisterSecondStepBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A recreated fragment gets back the camera output path, so a picture taken meanwhile can
        // still be read.
        savedInstanceState?.getString(BUNDLE_CAMERA_PICKER_PATH)?.let { mCameraPickerPath = it }

        setupUI()

        // The screen name is sent only while the fragment is attached to an activity.
        if (activity != null) {
            activity!!.sendScreenName(getString(R.string.analytics_screen_name_registration_step_two))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(BUNDLE_CAMERA_PICKER_PATH, mCameraPickerPath)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept past the view's lifetime.
        _binding = null
    }

    private fun setupUI() {
        binding.registerImage.setOnClickListener(updateProfilePhoto)

        // Each password field gets two watchers: this one shows the visibility toggle only while
        // the field has text, and a later one reruns validation.
        binding.registerPasswordEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.registerPassword.isPasswordVisibilityToggleEnabled = !(s == null || s.isEmpty())
            }
        })

        binding.registerPasswordConfirmationEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.registerPasswordConfirmation.isPasswordVisibilityToggleEnabled =
                    !(s == null || s.isEmpty())
            }
        })

        binding.registerPasswordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                validateAllFields()
            }
        })

        binding.registerPasswordConfirmationEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                validateAllFields()
            }
        })

        binding.registerEmailEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?) {
                validateAllFields()
            }
        })

        // Runs once at start so the submit button matches any text restored into the fields, or
        // starts disabled when all three are empty.
        validateAllFields()
    }

    private fun validateAllFields() {
        formCallback?.let { callback ->
            val userMail = binding.registerEmailEdit.text
            val password = binding.registerPasswordEdit.text
            val passwordConfirmation = binding.registerPasswordConfirmationEdit.text

            // All three fields need non-whitespace text; for example email "a@b", password "x" and
            // confirmation "  " give false, because the confirmation fails isNotBlank. Whether the
            // two passwords match is not checked here.
            val enableState = userMail != null && userMail.isNotBlank() && password != null &&
                    password.isNotBlank() && passwordConfirmation != null && passwordConfirmation.isNotBlank()

            callback.submitButtonState(enableState)
        }
    }

    /**
     * Android below Marshmallow grants declared permissions at install, so on those versions the
     * dialog opens directly.
     */
    private val updateProfilePhoto = View.OnClickListener {
        KeyboardUtils.hideKeyboard(activity)

        if (BuildUtils.hasMarshmallow()) {
            if (checkStoragePermissions()) {
                // We already have permission, so handle as normal
                launchImageDialog()
            } else {
                // Storage permissions are missing.
                requestStoragePermissions()
            }
        } else {
            launchImageDialog()
        }
    }

    private fun launchImageDialog() {
        // Initialize AlertDialog Builder
        val builder = AlertDialog.Builder(context)

        // Get the desired options from the array resource
        val items = resources.getStringArray(R.array.choose_picture_options)

        // Add listener
        builder.setItems(items) { dialog, which ->
            when (which) {
                // Index 0 of the option array picks from the gallery; any other index opens the
                // camera.
                0 -> chooseImage()
                else -> takePicture()
            }
        }

        // Display dialog
        builder.create().show()
    }

    private fun chooseImage() {
        // The picker's Fragment overloads take the old support Fragment, so it is built on the host
        // activity, which hands the result on to onActivityResult here.
        mImagePicker = ImagePicker(requireActivity())
        // Picked images come back to this fragment through onImagesChosen, and failures through
        // onError.
        mImagePicker.setImagePickerCallback(this)
        mImagePicker.pickImage()
    }

    private fun takePicture() {
        mCameraImagePicker = CameraImagePicker(requireActivity())
        mCameraImagePicker.setDebugglable(true)
        // The camera writes its output under the app's own directory on external storage.
        mCameraImagePicker.setCacheLocation(CacheLocation.EXTERNAL_STORAGE_APP_DIR)
        mCameraImagePicker.setImagePickerCallback(this)
        mCameraImagePicker.shouldGenerateMetadata(true)
        mCameraImagePicker.shouldGenerateThumbnails(true)
        // pickImage starts the camera and returns the output path, which is kept so a recreated
        // fragment can rebuild the picker in onActivityResult.
        mCameraPickerPath = mCameraImagePicker.pickImage()
    }

    private fun checkStoragePermissions(): Boolean {
        val readExternalStoragePermission = PermissionUtils.hasPermission(
                context,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        val writeExternalStoragePermission = PermissionUtils.hasPermission(
                context,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )

        // Both read and write must be granted; if either is missing, the click goes to
        // requestStoragePermissions.
        return readExternalStoragePermission && writeExternalStoragePermission
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Only the first grant result is checked; given the request order below, that is
        // WRITE_EXTERNAL_STORAGE, so the read result does not decide the outcome.
        if (requestCode == PERMISSIONS_REQUEST_STORAGE) {
            // Result of the storage permissions request
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted, image dialog can be displayed
                launchImageDialog()
            } else {
                //Permission not granted, show message
                DisplayUtils.showSnackbar(activity, getString(R.string.register_upload_photo_explanation))
            }
        }
    }

    /**
     * Takes one of three paths. On the first request it asks the system at once and records that
     * it asked. On a later request where the system wants a rationale, it shows a snackbar whose
     * OK button asks again. Otherwise it shows a snackbar that leads to the app settings.
     */
    private fun requestStoragePermissions() {
        // Verify if this is the first time we are asking for these permissions
        // If so, update flag
        if (isFirstTimeRequestingPermission()) {
            // The flag is saved before the request, so even a dismissed system dialog counts as
            // the first ask.
            updateFirstTimeRequestingPermission()

            requestPermissions(
                    arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    PERMISSIONS_REQUEST_STORAGE
            )
        } else {
            // After the first ask, a false rationale flag is taken to mean the user chose not to
            // be asked again, so the else branch sends them to settings.
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // If user already as denied this before show snackbar to prompt for permission
                DisplayUtils.showSnackbar(
                        activity,
                        getString(R.string.register_upload_photo_explanation),
                        getString(android.R.string.ok)
                ) {
                    // Request for storage permissions
                    requestPermissions(
                            arrayOf(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            ),
                            PERMISSIONS_REQUEST_STORAGE
                    )
                }
            } else {
                // Storage permissions not available and not first request

                showSnackbarStoragePermissionDeniedPermanently()
            }
        }
    }

    private fun isFirstTimeRequestingPermission(): Boolean {
        // A null stored value falls back to true through the elvis default, so a fresh install
        // counts as the first time.
        return SharedPreferencesUtils()
                .getObjectFromSettings(context, FIRST_TIME_STORAGE_PERMISSION_REQUEST, Boolean::class.java) ?: true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and unknown request codes are ignored. Each code is handed to the picker
        // that started it, built again when the fragment was recreated while the pick was open.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                if (!::mImagePicker.isInitialized) {
                    mImagePicker = ImagePicker(requireActivity())
                    mImagePicker.setImagePickerCallback(this)
                }
                // submit processes the returned intent and ends in onImagesChosen or onError.
                mImagePicker.submit(data)
            } else if (requestCode == Picker.PICK_IMAGE_CAMERA) {
                if (!::mCameraImagePicker.isInitialized) {
                    // The saved path tells the rebuilt camera picker which file the camera wrote.
                    mCameraImagePicker = CameraImagePicker(requireActivity(), mCameraPickerPath)
                    mCameraImagePicker.setImagePickerCallback(this)
                }
                mCameraImagePicker.submit(data)
            }
        }
    }

    private fun updateFirstTimeRequestingPermission() {
        SharedPreferencesUtils().saveObjectToSettings(context, FIRST_TIME_STORAGE_PERMISSION_REQUEST, false)
    }

    private fun showSnackbarStoragePermissionDeniedPermanently() {
        val message = getString(R.string.register_upload_photo_permission_denied_permanently)

        DisplayUtils.showSnackbar(
                activity,
                message,
                getString(android.R.string.ok),
                Snackbar.LENGTH_LONG
        ) {
            Log.d(
                    TAG,
                    "Snackbar onClick() permission denied permanently context($context)"
            )

            if (context != null) {
                // Opens the app's system settings page, where the user can grant storage access by
                // hand.
                PackageUtils.openAppSettings(context!!)
            }
        }
    }

    override fun onImagesChosen(list: List<ChosenImage>) {
        if (list.isEmpty()) {
            DisplayUtils.showSnackbar(activity, getString(R.string.register_choose_picture_generic_error))
            return
        }

        // Only the first chosen image is used, and its original file is what gets decoded.
        val imgFile = File(list[0].originalPath)

        // Missing files and extensions rejected by FileUtils are reported as unsupported instead
        // of being decoded.
        if (imgFile.exists() && FileUtils.validateImageFileExtension(imgFile)) {
            decodeFileAndSetBitmap(imgFile)
        } else {
            DisplayUtils.showSnackbar(
                    activity,
                    getString(R.string.register_choose_picture_unsupported_extension)
            )
        }
    }

    /**
     * Every picker failure shows the same generic message; the message passed in is not shown.
     */
    override fun onError(message: String?) {
        DisplayUtils.showSnackbar(activity, getString(R.string.register_choose_picture_generic_error))
    }

    private fun decodeFileAndSetBitmap(imgFile: File) {
        val options = BitmapFactory.Options()

        // This first pass fills options with only the image's width and height and allocates no
        // pixels.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imgFile.absolutePath, options)

        // BitmapUtils picks a sample size from those bounds and the 500 by 500 target, and the
        // second decode reads the file at that reduced scale.
        options.inSampleSize = BitmapUtils.calculateInSampleSize(
                options,
                PROFILE_IMAGE_MAX_SIZE,
                PROFILE_IMAGE_MAX_SIZE)

        // This must be reset before the second decode, or that decode also returns no bitmap.
        options.inJustDecodeBounds = false

        var resizedBitmap = BitmapFactory.decodeFile(imgFile.absolutePath, options)
        // A file whose content can't be decoded is reported like a failed pick.
        if (resizedBitmap == null) {
            DisplayUtils.showSnackbar(activity, getString(R.string.register_choose_picture_generic_error))
            return
        }
        // ExifUtil reads the rotation from the file at this path, and the rotated bitmap is the
        // one that gets encoded.
        resizedBitmap = ExifUtil.rotateBitmap(imgFile.absolutePath, resizedBitmap)

        encodedImage = BitmapUtils.encodeToBase64(resizedBitmap)

        // The placeholder is loaded first through a circle crop with a white border. When it is
        // ready, setResource loads the picked file into the same view, with the circled
        // placeholder shown until the file appears.
        Glide
            .with(this)
            .asBitmap()
            .load(R.drawable.placeholder_author)
            .centerCrop()
            .transform(
                CropCircleWithBorderTransformation(
                    resources.getDimensionPixelSize(R.dimen.author_view_circle_border_width),
                    ContextCompat.getColor(context!!, R.color.white)
                )
            )
            .into(object : BitmapImageViewTarget(binding.registerImage) {
                // Because setResource is overridden, the placeholder bitmap is never set directly;
                // it only becomes the placeholder drawable of the second load into this target's
                // view.
                override fun setResource(resource: Bitmap?) {
                    // Show the chosen picture, keeping the placeholder while it loads
                    Glide
                        .with(this@RegisterSecondStepFragment)
                        .load(imgFile)
                        .placeholder(BitmapDrawable(resources, resource))
                        .centerCrop()
                        .into(view)
                }
            })
    }

    /**
     * Copies the current field texts and encodedImage into the caller's model. It reads binding,
     * so it must be called while the view exists.
     */
    fun getData(userData: UserBasicInfoModel) {
        userData.email = binding.registerEmailEdit.text.toString()
        userData.password = binding.registerPasswordEdit.text.toString()
        userData.passwordConfirmation = binding.registerPasswordConfirmationEdit.text.toString()
        userData.encodedImage = encodedImage
    }

    /**
     * Marks each blank field, working through confirmation, then password, then email. The last
     * one flagged gets focus; for example, with only the password and confirmation blank, the
     * password field gets focus.
     */
    fun showErrors() {
        setErrorLayout(
            binding.registerPasswordConfirmation,
            binding.registerPasswordConfirmationEdit,
            binding.registerPasswordConfirmationEdit.text.isNullOrBlank()
        )

        setErrorLayout(
            binding.registerPassword,
            binding.registerPasswordEdit,
            binding.registerPasswordEdit.text.isNullOrBlank()
        )

        setErrorLayout(
            binding.registerEmail,
            binding.registerEmailEdit,
            binding.registerEmailEdit.text.isNullOrBlank()
        )

        fieldToFocus?.requestFocus()
    }

    /**
     * When enabled is true the field is in error: the hint switches to the error style and the
     * field is remembered for focus. When it is false, the normal hint style comes back.
     */
    fun setErrorLayout(inputLayout: TextInputLayout, editText: TextInputEditText, enabled: Boolean) {
        if (enabled) {
            inputLayout.setHintTextAppearance(R.style.HintTextError)

            fieldToFocus = editText
        } else {
            inputLayout.setHintTextAppearance(R.style.HintText)
        }
    }
}
