/*
 * Wraps a Gigya login GSResponse and copies the user's data out of it at construction. Profile
 * fields come from the nested "profile" object, and if that key is absent it falls back to the
 * response's data object. The UID and registration token are read from the top level. Optional
 * keys fall back to "" or -1, while email, firstName and lastName are read without a default.
 */
package cr.legend.renascenca.dao.gigya.responses

import com.gigya.socialize.GSKeyNotFoundException
import com.gigya.socialize.GSResponse

class LoginGSModel @Throws(GSKeyNotFoundException::class) constructor(val response: GSResponse) : GigyaBaseModel(response) {
    val firstName: String?
    val lastName: String?
    var profile = response.getObject(KEY_PROFILE, response.data)
    var email: String = profile.getString(KEY_PROFILE_EMAIL)
        get() {
            return field
        }
    var photoUrl: String? = profile.getString(KEY_PROFILE_PHOTO_URL, "")
        get() {
            return field
        }
    /**
     * A missing birth date part becomes -1; for example, a profile without birthYear gives
     * birthYear == -1.
     */
    var birthDay: Int = profile.getInt(KEY_PROFILE_BIRTH_DAY, -1)
        get() {
            return field
        }
    var birthMonth: Int = profile.getInt(KEY_PROFILE_BIRTH_MONTH, -1)
        get() {
            return field
        }
    var birthYear: Int = profile.getInt(KEY_PROFILE_BIRTH_YEAR, -1)
        get() {
            return field
        }

    /**
     * Not read from the response; it starts false and changes only if assigned later.
     */
    var isSocialLogin: Boolean = false

    val gender: String? = profile.getString(KEY_PROFILE_GENDER, "")

    /**
     * uid and globalUID are read from the top level of the response, where Gigya puts the UID;
     * both fall back to an empty string.
     */
    var uid: String = response.getString(KEY_UID, "")
        get() {
            return field
        }

    var globalUID: String? = response.getString(KEY_UID, "")
        get() {
            return field
        }

    var regToken: String? = response.getString(KEY_REGISTRATION_TOKEN, "")
        get() {
            return field
        }

    /**
     * Runs after the property initializers above, so profile is already set here.
     */
    init {
        this.firstName = profile.getString(KEY_PROFILE_FIRST_NAME)
        this.lastName = profile.getString(KEY_PROFILE_LAST_NAME)
    }

    companion object {
        private val KEY_PROFILE = "profile"
        private val KEY_PROFILE_FIRST_NAME = "firstName"
        private val KEY_PROFILE_LAST_NAME = "lastName"
        private val KEY_PROFILE_EMAIL = "email"
        private val KEY_PROFILE_GENDER = "gender"
        private val KEY_PROFILE_PHOTO_URL = "photoURL"
        private val KEY_PROFILE_BIRTH_DAY = "birthDay"
        private val KEY_PROFILE_BIRTH_MONTH = "birthMonth"
        private val KEY_PROFILE_BIRTH_YEAR = "birthYear"
        private val KEY_REGISTRATION_TOKEN = "regToken"
        private val KEY_UID = "UID"
    }
}
