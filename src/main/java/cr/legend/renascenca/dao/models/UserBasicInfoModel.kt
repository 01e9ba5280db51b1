/*
 * Parcelable form data for a user: the constructor fields first, then the consent, confirmation
 * and image fields declared in the body, all written and read in one fixed order.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

/**
 * The user's account data as filled in on sign-up and edited on the profile.
 */
data class UserBasicInfoModel(
    var firstName: String,
    var lastName: String,
    var email: String,
    var birthDay: Int,
    var birthMonth: Int,
    var birthYear: Int,
    var password: String,
    var gender: Gender?,
    var photoUrl: String = ""
) : Parcelable {

    /**
     * Because they are declared in the body, these fields play no part in the data class's equals,
     * hashCode, toString or copy, so copy() leaves them null.
     */
    var acceptTerms: Boolean? = null
    var newsletterConcent: Boolean? = null
    var musicConcent: Boolean? = null
    var passwordConfirmation: String? = null
    var encodedImage: String? = null

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeInt(birthDay)
        parcel.writeInt(birthMonth)
        parcel.writeInt(birthYear)
        parcel.writeString(password)
        // Gender travels as its constant name, not its code, and is read back with valueOf; e.g.
        // FEMALE is written as "FEMALE", and a null gender stays null.
        parcel.writeString(gender?.name)
        parcel.writeString(photoUrl)
        parcel.writeValue(acceptTerms)
        parcel.writeValue(newsletterConcent)
        parcel.writeValue(musicConcent)
        parcel.writeString(passwordConfirmation)
        parcel.writeString(encodedImage)
    }

    companion object CREATOR : Parcelable.Creator<UserBasicInfoModel> {
        override fun createFromParcel(parcel: Parcel): UserBasicInfoModel = UserBasicInfoModel(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt(),
            parcel.readInt(), parcel.readInt(), parcel.readString()!!,
            parcel.readString()?.let { Gender.valueOf(it) }, parcel.readString()!!
        ).apply {
            // The body fields are set after construction, in the order they were written after
            // photoUrl; readValue keeps null flags null.
            val loader = Boolean::class.java.classLoader
            acceptTerms = parcel.readValue(loader) as Boolean?
            newsletterConcent = parcel.readValue(loader) as Boolean?
            musicConcent = parcel.readValue(loader) as Boolean?
            passwordConfirmation = parcel.readString()
            encodedImage = parcel.readString()
        }

        override fun newArray(size: Int): Array<UserBasicInfoModel?> = arrayOfNulls(size)
    }
}
