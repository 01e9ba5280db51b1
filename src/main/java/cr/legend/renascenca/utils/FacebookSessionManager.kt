/*
 * Wraps the Facebook SDK: initializing it, starting login with read permissions from a Fragment or
 * Activity, logging out, and loading the user's profile into a UserProfileModel. Login results
 * reach whatever FacebookCallback was registered on the LoginManager singleton with a
 * CallbackManager, so registerCallback should run before a login starts. Profile loading reads the
 * SDK's current access token, sends an asynchronous Graph "me" request, and reports through
 * FacebookExtendedInformationReceivedCallback.
 */
package cr.legend.renascenca.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.HttpMethod
import com.facebook.Profile
import com.facebook.appevents.AppEventsLogger
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import cr.legend.base.framework.utils.PackageUtils
import cr.legend.renascenca.dao.models.Gender
import cr.legend.renascenca.dao.models.UserProfileModel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.json.JSONObject

object FacebookSessionManager {
    private const val TAG = "FacebookSessionManager"

    /**
     * Split on exactly ", " to give "public_profile" and "email"; any other separator in this
     * constant would leave spaces in the permission names.
     */
    private const val DEFAULT_READ_PERMISSIONS = "public_profile, email"

    private const val PROVIDER_NAME = "com.facebook.FacebookContentProvider"
    private const val METADATA_NAME_APPLICATION_ID = "com.facebook.sdk.ApplicationId"

    /**
     * Only checks that a token is cached; expiry is not examined here.
     */
    fun isLoggedIn() =
        AccessToken.getCurrentAccessToken() != null

    fun initializeSDK(application: Application) {
        val context = application.applicationContext

        // Both manifest checks only log, and sdkInitialize runs even when either check fails.
        if (!PackageUtils.hasMetaData(context, METADATA_NAME_APPLICATION_ID)) {
            Log.e(
                TAG,
                "To initialize the Facebook SDK make sure you have declared applicationId as meta data in application's manifest file."
            )
        }

        if (!PackageUtils.hasProviderInstalled(context, PROVIDER_NAME)) {
            Log.e(
                TAG,
                "To initialize the Facebook SDK make sure you have declared the Facebook Content Provider in application's manifest file."
            )
        }

        FacebookSdk.sdkInitialize(context)
        AppEventsLogger.activateApp(application)
        Log.i(TAG, "Facebook SDK has been successfully initialized.")
    }

    fun checkKeyHash(context: Context) {
        PackageUtils.getPackageKeyHash(context, context.packageName)
    }

    /**
     * Registers a specified callback to process results of the sign in.
     */
    fun registerCallback(callbackManager: CallbackManager, simpleFbCallback: FacebookCallback<LoginResult>) {
        LoginManager.getInstance().registerCallback(callbackManager, simpleFbCallback)
    }

    fun logInWithReadPermissions(fragment: Fragment, readPermissions: Collection<String>) {
        LoginManager.getInstance().logInWithReadPermissions(fragment, readPermissions)
    }

    fun logInWithDefaultReadPermissions(fragment: Fragment) {
        logInWithReadPermissions(fragment, DEFAULT_READ_PERMISSIONS.split(", "))
    }

    fun logInWithReadPermissions(activity: Activity, readPermissions: Collection<String>) {
        LoginManager.getInstance().logInWithReadPermissions(activity, readPermissions)
    }

    fun logInWithDefaultReadPermissions(activity: Activity) {
        logInWithReadPermissions(activity, DEFAULT_READ_PERMISSIONS.split(", "))
    }

    /**
     * Logs out of the Facebook session.
     */
    fun clearAndRevokeSession() {
        LoginManager.getInstance().logOut()
    }

    /**
     * The callback may be null, in which case the request still runs and its result is dropped. A
     * null response, or a successful one without a JSON body, invokes neither callback method.
     */
    fun fetchExtendedProfileInfoForCurrentAccessToken(callback: FacebookExtendedInformationReceivedCallback?) {
        val accessToken = AccessToken.getCurrentAccessToken()
        // Without an access token the current profile is cleared
        if (accessToken == null) {
            Profile.setCurrentProfile(null)
            // No callback method is invoked in this case.
            return
        }

        val parameters = Bundle()
        parameters.putString("fields", "birthday, first_name, last_name, name, email, gender")
        parameters.putString("access_token", accessToken.token)

        // The token travels in the "access_token" parameter; the constructor's token argument is
        // null.
        val graphRequest = GraphRequest(null, "me", parameters, HttpMethod.GET, null)
        graphRequest.callback = GraphRequest.Callback { response ->
            if (response != null && response.error == null) {
                val jsonObject: JSONObject = response.jsonObject ?: return@Callback

                // optString returns "" for an absent field, so a user who withholds email yields
                // an empty string rather than null.
                val firstName = jsonObject.optString("first_name")
                val lastName = jsonObject.optString("last_name")
                val email = jsonObject.optString("email")
                val birthday = jsonObject.optString("birthday")
                val gender = jsonObject.optString("gender")

                Log.v(TAG, "Birthday: $birthday")

                val profile = processProfileInfo(
                    firstName,
                    lastName,
                    birthday,
                    email,
                    gender
                )
                callback?.onExtendedInformationReceived(profile)

            } else if (response != null && response.error != null) {
                callback?.onErrorReceived(response)
            }
        }
        graphRequest.executeAsync()
    }

    private fun processProfileInfo(
        firstName: String,
        lastName: String,
        birthday: String,
        email: String,
        gender: String
    ): UserProfileModel {
        var birthDate: DateTime? = null
        // The birthday is read as MM/dd/yyyy, so "07/04/1990" gives day 4, month 7, year 1990.
        // Empty or non-matching text leaves birthDate null and all three fields -1.
        if (!TextUtils.isEmpty(birthday))
            try {
                birthDate = DateFormatter.FACEBOOK_DATE_FORMAT_INPUT.let {
                    DateTimeFormat.forPattern(it).parseDateTime(birthday)
                }
            } catch (ex: IllegalArgumentException) {
                Log.i(TAG, "Problem parsing DateTime: ", ex)
            }

        // Matches exact lowercase values; anything else, including "", becomes UNDEFINED.
        val genderEnum = when {
            gender == "male" -> Gender.MALE
            gender == "female" -> Gender.FEMALE
            else -> Gender.UNDEFINED
        }

        // The constructor takes email before the birth fields, an order that differs from this
        // method's parameters.
        return UserProfileModel(
            firstName,
            lastName,
            email,
            birthDate?.dayOfMonth ?: -1,
            birthDate?.monthOfYear ?: -1,
            birthDate?.year ?: -1,
            genderEnum
        )
    }

    /**
     * onExtendedInformationReceived fires only for an error-free response with a JSON body, and
     * onErrorReceived only when the response carries an error.
     */
    interface FacebookExtendedInformationReceivedCallback {

        fun onExtendedInformationReceived(model: UserProfileModel)

        fun onErrorReceived(response: GraphResponse)
    }
}
