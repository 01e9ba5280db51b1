/*
 * Radio entry with an id, name, logo and default flag, made Parcelable by hand with matching write
 * and read order.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

data class AutoRadioModel(
    val id: String,
    val name: String,
    val logo: String,
    val default: Boolean,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(logo)
        // The default flag is stored as the Int 1 or 0 and restored with != 0.
        parcel.writeInt(if (default) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AutoRadioModel> {
        override fun createFromParcel(parcel: Parcel): AutoRadioModel {
            // The three strings are read with !!, so a null written for any of them throws here.
            return AutoRadioModel(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<AutoRadioModel?> {
            return arrayOfNulls(size)
        }
    }
}
