/*
 * Exercises the two-step sign-up in RegisterActivity. throughStepOne fills the names, sets the
 * birth date by calling onDateSet directly, picks the gender from its bottom sheet, accepts the
 * terms and submits. stepTwo then fills the email and the password pair and submits again. The
 * tests cover a full sign-up that reaches MainActivity, validation dialogs under the
 * "RegisterPresenter" tag, and a social sign-up resumed with a registration token from
 * GigyaSDKWrapper. They also cover a profile photo picked through the gallery path, once with a
 * real PNG and once with bytes that do not decode. pickFromGallery answers the captured
 * ACTION_GET_CONTENT request itself, returning a FileProvider uri for a file it writes.
 */
package cr.legend.renascenca.ui.main.profile.user.register

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.FileProvider
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.gigya.responses.RegistrationInitModel
import cr.legend.renascenca.dao.models.Gender
import cr.legend.renascenca.dao.models.UserBasicInfoModel
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.profile.ProfileTestSupport
import cr.legend.renascenca.ui.main.profile.user.GenderBottomSheetFragment
import cr.legend.renascenca.ui.main.profile.user.register.one.RegisterFirstStepFragment
import cr.legend.renascenca.ui.main.profile.user.register.two.RegisterSecondStepFragment
import cr.legend.renascenca.utils.gigya.GigyaSDKWrapper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProfileRegisterTest {
    private val support = ProfileTestSupport()
    /**
     * Looked up on each access, so assertions always read the singleton's current state.
     */
    private val userDAO get() = UserDAO.getInstance(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = support.finish()

    /** Fills step one (the gender through its bottom sheet) and goes on to step two. */
    private fun throughStepOne(): RegisterActivity {
        val activity = support.start(RegisterActivity::class.java)
        // single() requires exactly one step-one fragment when the activity starts.
        val stepOne = activity.supportFragmentManager.fragments.filterIsInstance<RegisterFirstStepFragment>().single()
        support.type(activity, R.id.register_first_name_edit, "Ana")
        support.type(activity, R.id.register_last_name_edit, "Silva")
        // A picker is created only to satisfy the callback signature, and is never shown. Month 2
        // comes back later as birthMonth 3, consistent with the picker's zero-based months.
        stepOne.onDateSet(DatePickerDialog.newInstance(stepOne, 1990, 2, 5), 1990, 2, 5)
        support.click(activity.findViewById(R.id.register_gender_edit))
        // The sheet is a child of step one's fragment manager. single() requires that the
        // preceding click, after its looper idle, added exactly one.
        val sheet = stepOne.childFragmentManager.fragments.filterIsInstance<GenderBottomSheetFragment>().single()
        support.click(sheet.requireView().findViewById(R.id.dialog_gender_female))
        support.click(activity.findViewById(R.id.register_accept_terms))
        // Submitting a complete step one replaces it with step two. stepTwo's single() fails if
        // validation stopped here.
        support.click(activity.findViewById(R.id.register_submit))
        return activity
    }

    private fun stepTwo(activity: RegisterActivity, password: String, confirmation: String) {
        val stepTwo = activity.supportFragmentManager.fragments.filterIsInstance<RegisterSecondStepFragment>().single()
        val view = stepTwo.requireView()
        // Text is set directly on the views of step two, found through that fragment's view rather
        // than the activity.
        view.findViewById<android.widget.TextView>(R.id.register_email_edit).text = ProfileTestSupport.EMAIL
        view.findViewById<android.widget.TextView>(R.id.register_password_edit).text = password
        view.findViewById<android.widget.TextView>(R.id.register_password_confirmation_edit).text = confirmation
        // Step two reuses the same submit id as step one.
        support.click(activity.findViewById<View>(R.id.register_submit))
    }

    @Test
    fun validFieldsCreateTheAccountAndSignIn() {
        // Must precede starting the activity so that the sign-up requests reach the local server.
        support.useContentServer()
        val activity = throughStepOne()
        stepTwo(activity, "secret1", "secret1")

        support.idleUntil("main screen") {
            // Peek leaves the intent queued. Success is read from the next started activity being
            // MainActivity.
            shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        val account = userDAO.getUserInfo()!!
        assertEquals(ProfileTestSupport.EMAIL, account.email)
        assertEquals("Ana", account.firstName)
        assertEquals(3, account.birthMonth)
        // A female gender is stored as "f".
        assertEquals("f", account.gender)
        assertEquals(true, userDAO.isUserLoggedIn)
    }

    @Test
    fun aMissingFieldShowsTheMissingFieldsDialog() {
        // No server is set up: the dialog is read right after the click with no polling, so
        // validation must show it during the click's own idle.
        val activity = support.start(RegisterActivity::class.java)
        support.type(activity, R.id.register_first_name_edit, "Ana")
        support.click(activity.findViewById(R.id.register_submit))

        assertEquals(activity.getString(R.string.register_missing_fields), support.dialogText(activity, "RegisterPresenter"))
        // Step two was never added, so the sign-up did not advance.
        assertNull(activity.supportFragmentManager.fragments.filterIsInstance<RegisterSecondStepFragment>().firstOrNull())
    }

    @Test
    fun differingPasswordsAreRefused() {
        val activity = throughStepOne()
        stepTwo(activity, "secret1", "secret2")

        assertEquals(activity.getString(R.string.register_passwords_differ), support.dialogText(activity, "RegisterPresenter"))
        // The mismatched pair is refused before any account is created, so no user is signed in.
        assertFalse(userDAO.isUserLoggedIn)
    }

    @Test
    fun aSocialSignUpCompletesWithTheFieldsItsProfileLacked() {
        support.useContentServer()
        var regToken: String? = null
        // The callback runs on a later looper pass. A failure fails the test with the returned
        // message.
        GigyaSDKWrapper.getInstance(RuntimeEnvironment.getApplication()).initRegistration(object : GigyaSDKWrapper.Callback<RegistrationInitModel> {
            override fun onSuccess(model: RegistrationInitModel) { regToken = model.regToken }
            override fun onFailure(code: Int, message: String?, details: String?) = fail(message)
        })
        support.idleUntil("registration token") { regToken != null }
        // A plain Activity hosts the static start call. Its shadow captures the intent that start
        // sends.
        val host = support.start(Activity::class.java)
        // The profile has an empty last name and -1 in the three numeric fields: the gaps step one
        // must fill.
        RegisterActivity.start(host, UserBasicInfoModel("Ana", "", ProfileTestSupport.EMAIL, -1, -1, -1, "", Gender.FEMALE), regToken)
        // nextStartedActivity consumes the captured intent and uses it to build the real
        // RegisterActivity.
        val activity = support.start(RegisterActivity::class.java, shadowOf(host).nextStartedActivity)
        val stepOne = activity.supportFragmentManager.fragments.filterIsInstance<RegisterFirstStepFragment>().single()
        // Only the last name and the date are entered; no gender, terms or step two. Submitting is
        // expected to finish the sign-up straight away.
        support.type(activity, R.id.register_last_name_edit, "Silva")
        stepOne.onDateSet(DatePickerDialog.newInstance(stepOne, 1990, 2, 5), 1990, 2, 5)
        support.click(activity.findViewById(R.id.register_submit))

        support.idleUntil("main screen") {
            shadowOf(activity).peekNextStartedActivity()?.component?.className == MainActivity::class.java.name
        }
        assertEquals("Silva", userDAO.getUserInfo()!!.lastName)
        assertEquals(1990, userDAO.getUserInfo()!!.birthYear)
    }

    @Test
    fun aPhotoPickedFromTheGalleryIsSetOnTheNewAccount() {
        support.useContentServer()
        val activity = throughStepOne()
        val preview = activity.findViewById<ImageView>(R.id.register_image)
        // Kept so the preview change can be detected by identity once the chosen picture is set.
        val placeholder = preview.drawable
        pickFromGallery(activity, "photo.png") {
            // Writes a small valid PNG, 40 by 30 pixels, for the picker to return.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Polled because the picked image reaches the preview asynchronously.
        support.idleUntil("preview") { preview.drawable !== placeholder }
        stepTwo(activity, "secret1", "secret1")

        // The photo is attached after the account exists, so photoUrl is polled until it is
        // non-empty.
        support.idleUntil("account photo") { userDAO.getUserInfo()?.photoUrl?.isNotEmpty() == true }
        // The url is parsed back to a file path, and that file must hold data.
        assertTrue(File(Uri.parse(userDAO.getUserInfo()!!.photoUrl).path!!).length() > 0)
    }

    /** Real decoding, so a file that is no picture gives no bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPickedFileThatIsNoPictureIsReportedAndTheSignUpGoesOn() {
        // Native graphics mode means the bytes below are actually decoded, so decoding them fails.
        support.useContentServer()
        val activity = throughStepOne()
        // Text bytes under a .png name: the extension alone does not make them decodable.
        pickFromGallery(activity, "photo.png") { it.write("not a picture".toByteArray()) }
        support.idleUntil("the error") {
            // The snackbar may not exist yet, so a missing text view just keeps the poll going.
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text ==
                activity.getString(R.string.register_choose_picture_generic_error)
        }
        stepTwo(activity, "secret1", "secret1")

        support.idleUntil("sign-up") { userDAO.isUserLoggedIn }
        // The sign-up still completes, with no photo url set.
        assertEquals("", userDAO.getUserInfo()!!.photoUrl)
    }

    /** Picks [name], written by [write], through the photo dialog's gallery item. */
    private fun pickFromGallery(activity: RegisterActivity, name: String, write: (java.io.OutputStream) -> Unit) {
        // Granted up front so the gallery path is not held up by a runtime permission request.
        shadowOf(activity.application).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE)
        support.click(activity.findViewById(R.id.register_image))
        // The latest dialog is the one opened by the click just before.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The parent directory is created before writing, because filesDir holds no pictures
        // directory initially.
        val photo = File(activity.filesDir, "pictures/$name").apply { parentFile!!.mkdirs() }
        // use closes the stream once write returns, so the file is complete before it is handed
        // back.
        photo.outputStream().use(write)
        // Consumes the request the gallery item sent, so that its action can be checked and
        // answered.
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Delivers RESULT_OK with the content uri as data, as the system picker would, straight to
        // the activity's result handling.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(galleryUri(activity, photo)))
    }

    /** A content Uri, as the system's picker hands back, served by the app's own file provider. */
    private fun galleryUri(activity: Activity, photo: File): Uri =
        FileProvider.getUriForFile(activity, "cr.legend.renascenca.multipicker.fileprovider", photo)
}
