package cr.legend.renascenca.notifications

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Log
import androidx.core.app.JobIntentService
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.windowsazure.messaging.NotificationHub
import cr.legend.renascenca.dao.NotificationsConsentDAO
import cr.legend.renascenca.dao.UserDAO
import cr.legend.renascenca.dao.gigya.responses.LoginGSModel

/**
 * Registers and unregisters the device's FCM token with the notification hub.
 */
class PushRegistrationIntentService: JobIntentService() {

    companion object {
        private const val TAG = "RegistrationIntentSrv"
        /**
         * Every request is enqueued with this one job ID, since JobIntentService needs the same ID
         * for all work of this service class.
         */
        private const val JOB_ID = 1001
        // Token of the Firebase Cloud Messaging
        private const val EXTRA_TOKEN = "rr.extra.fcm_token"
        // CSV of Category Ids
        private const val EXTRA_CATEGORIES = "rr.extra.categories"

        const val ACTION_REGISTER = "rr.action.register"
        const val ACTION_UNREGISTER = "rr.action.unregister"
        const val ACTION_GET_CATEGORIES = "rr.action.get_categories"

        // Key used to save the user's registration id in the shared preferences
        private const val KEY_REGISTRATION_ID = "registrationID_fcmv1"

        // Key used to save the Firebase Cloud Messaging token in the shared preferences
        private const val KEY_FCM_TOKEN = "FCMtoken"

        // KEy used to save the last used User Id
        private const val KEY_USER_ID = "FCMUserId"

        // Key used to save the last registered categories
        private const val KEY_REGISTERED_CATEGORIES = "categoriesRegistered"

        /**
         * Helper contruction to keep the USE simpler.
         */
        fun enqueueWork(context: Context,
                        action: String = ACTION_REGISTER,
                        categories: String? = null,
                        token: String? = null) {
            // Absent categories or token are put as null extras. A null token makes onHandleWork
            // fetch one and enqueue the same action again.
            val i = Intent(context, PushRegistrationIntentService::class.java)
            i.action = action
            i.putExtra(EXTRA_CATEGORIES, categories)
            i.putExtra(EXTRA_TOKEN, token)
            enqueueWork(context, PushRegistrationIntentService::class.java, JOB_ID, i)
        }
    }

    /**
     * Uses the packageName + "_preferences" file, the same name as the default shared preferences.
     */
    private val sharedPreferences: SharedPreferences by lazy {
        getSharedPreferences(this.packageName +"_preferences", Context.MODE_PRIVATE)
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "PushRegistrationIntentService onCreate().")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d(TAG, "PushRegistrationIntentService onDestroy().")
    }

    /**
     * A null or unknown action does nothing.
     */
    override fun onHandleWork(intent: Intent) {
        val action  = intent.action
        when (action) {
            ACTION_REGISTER -> {
                val fcmToken = intent.getStringExtra(EXTRA_TOKEN)
                val theseCategories = intent.getStringExtra(EXTRA_CATEGORIES)
                // Without a token, one is fetched asynchronously and the work is enqueued again
                // with it. If the fetch fails, nothing is enqueued.
                if (fcmToken != null) {
                    Log.d(TAG, "PushRegistrationIntentService onHandleWork(): ACTION_REGISTER with Token")
                    // getUserInfo may return null when no user is known; registration then runs
                    // without a user ID.
                    registerUserForPush(UserDAO.getInstance(applicationContext).getUserInfo(false), fcmToken, theseCategories)
                } else {
                    Log.d(TAG, "PushRegistrationIntentService onHandleWork(): ACTION_REGISTER")
                    FirebaseMessaging.getInstance().token
                            .addOnSuccessListener { t ->
                                // enqueue the registration again, now with the obtained token
                                enqueueWork(applicationContext, action, theseCategories, t)
                            }
                }
            }
            ACTION_UNREGISTER -> {
                val token = intent.getStringExtra(EXTRA_TOKEN)
                if (token != null) {
                    Log.d(TAG, "PushRegistrationIntentService onHandleWork(): ACTION_UNREGISTER with Token")
                    // Unregisters this token and then enqueues a new default registration.
                    resetRegistration(token)
                } else {
                    Log.d(TAG, "PushRegistrationIntentService onHandleWork(): ACTION_UNREGISTER")
                    FirebaseMessaging.getInstance().token.addOnSuccessListener { s ->
                        // enqueue the unregistration again, now with the obtained token
                        enqueueWork(applicationContext, action, null, s)
                    }
                }
            }
            ACTION_GET_CATEGORIES -> {
                Log.d(TAG, "PushRegistrationIntentService onHandleWork(): ACTION_GET_CATEGORIES")
                val userProfile = UserDAO.getInstance(applicationContext).getUserInfo(false)
                // uid and email are null when there is no user profile.
                getCategoriesList(userProfile?.uid, userProfile?.email)
            }
        }
    }

    /**
     * Calls the hub only when the saved state differs from the current token, user or categories.
     * On success the new state is saved.
     */
    private fun registerUserForPush(userInfo: LoginGSModel?, fcmToken: String, theseCategories: String?) {
        // Get a saved registration ID if available
        val registrationID = sharedPreferences.getString(KEY_REGISTRATION_ID, null)

        // Get the last registered notification categories
        val registeredCategories = sharedPreferences.getString(KEY_REGISTERED_CATEGORIES, null)

        // Get the last registered user
        val userId = sharedPreferences.getString(KEY_USER_ID, "")

        // Get the last registered token
        val registeredToken = sharedPreferences.getString(KEY_FCM_TOKEN, null)
        var registrationStatus: String?
        try {
            // "na" only appears in the log line.
            val loggedUserId = userInfo?.uid ?: "na"
            Log.d(TAG, "Registration service registerUserForPush() \nToken: $fcmToken; \nRegId:$registrationID; \nUserId old:$userId; new:$loggedUserId; \nCategories old: $registeredCategories; new: $theseCategories")
            val notificationHub = NotificationHub(
                "YOUR_HUB_NAME",
                "Endpoint=sb://push-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY", this
            )
            // The hub call is skipped only if a registration ID exists, the saved user is empty or
            // matches, and the token and categories match. Null equals null, but after a reset the
            // stored "" does not equal null categories. A null userInfo with a saved user ID also
            // forces registration.
            if (!TextUtils.isEmpty(registrationID) && (userId.isNullOrEmpty() || userId == userInfo?.uid) && fcmToken == registeredToken && (theseCategories == registeredCategories)) {
                // all good.
                registrationStatus = "already registered"
            } else {
                // registration needs to be done for this user/categories
                val registration = notificationHub.register(fcmToken, theseCategories)
                // Save the registration ID
                with(sharedPreferences.edit()) {
                    // apply() updates memory at once and writes to disk in the background.
                    putString(KEY_REGISTRATION_ID, registration.registrationId)
                    putString(KEY_FCM_TOKEN, fcmToken)
                    // A null uid removes the key, so later reads get "" and any user is accepted.
                    putString(KEY_USER_ID, userInfo?.uid)
                    putString(KEY_REGISTERED_CATEGORIES, theseCategories)
                    apply()
                }
                registrationStatus = "registered for categories: $theseCategories."
            }
        } catch (e: Exception) {
            // Nothing is saved on failure, so the next registration calls the hub again.
            registrationStatus = "registration failure: ${e.message}"
        }
        Log.d(TAG, registrationStatus)
    }

    private fun resetRegistration(token: String) {
        unregisterUserForPush(token)
        // With no token or categories given, the token is fetched again and registration uses null
        // categories.
        enqueueWork(this)
    }

    private fun unregisterUserForPush(token:String) {
        Log.d(TAG, "unregisterUserForPush().")
        val notificationHub = NotificationHub(
            "YOUR_HUB_NAME",
            "Endpoint=sb://push-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY", this)
        try {
            // Removes every hub registration tied to this token.
            notificationHub.unregisterAll(token)
            Log.d(TAG, "Unregistered")
        } catch (e: Exception) {
            Log.e(TAG, "Failed to complete unregistration!", e)
        }

        // Reset the stored registration state
        with(sharedPreferences.edit()) {
            putString(KEY_REGISTRATION_ID, "")
            putString(KEY_FCM_TOKEN, "")
            putString(KEY_USER_ID, "")
            putString(KEY_REGISTERED_CATEGORIES, "")
            apply()
        }
    }

    private fun getCategoriesList(uid: String?, email: String?) {
        Log.d(TAG, "getCategoriesList($uid, $email).")
        NotificationsConsentDAO.getInstance(this).getNotificationsSettingsJob(uid, email)?.let { enqueueWork(this, ACTION_REGISTER, it) }
    }
}
