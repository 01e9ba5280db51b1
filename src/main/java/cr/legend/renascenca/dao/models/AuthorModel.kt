/*
 * Author summary that Gson builds from JSON, with has_details mapped to hasDetails, and that can
 * be passed between Android components as a Parcelable.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class AuthorModel(
    val id: String,
    val name: String,
    val cover: String?,
    @SerializedName("has_details")
    val hasDetails: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(cover)
        // The Boolean is stored as the Int 1 or 0, and it is read back with != 0.
        parcel.writeInt(if (hasDetails) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AuthorModel> {
        override fun createFromParcel(parcel: Parcel): AuthorModel {
            // Arguments are evaluated left to right, so the reads follow the write order: id,
            // name, cover, then the flag.
            return AuthorModel(parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<AuthorModel?> {
            return arrayOfNulls(size)
        }
    }
}
