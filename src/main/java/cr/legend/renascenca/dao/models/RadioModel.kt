/*
 * Describes one radio station as decoded by Gson from capitalised JSON keys, and moves it through
 * Parcels with its type nested last. The METADATA_KEY constants are only key strings; nothing here
 * reads or writes them. The read and write orders must match field for field.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RadioModel(
    @SerializedName("Uid") val uid: String,
    @SerializedName("Number") val number: String,
    @SerializedName("Name") val name: String,
    @SerializedName("Logo") val logo: String,
    @SerializedName("StreamUrl") var streamUrl: String,
    @SerializedName("Default") val default: Boolean,
    @SerializedName("Type") val type: RadioTypeModel

) : Parcelable {

    /**
     * Gives true only for a type id equal to "2", case ignored; a null id gives false.
     */
    val isWebRadio: Boolean
        get() {
            return type.id.equals("2", ignoreCase = true)
        }

    companion object {
        const val METADATA_KEY_SOURCE = "cr.legend.rr.radio_source"
        const val METADATA_KEY_LOGO = "cr.legend.rr.radio_logo"
        const val METADATA_KEY_NUMBER = "cr.legend.rr.radio_number"
        const val METADATA_KEY_RADIO_NAME = "cr.legend.rr.radio_name"
        const val METADATA_KEY_DEFAULT = "cr.legend.rr.radio_default"

        @JvmField
        val CREATOR = object : Parcelable.Creator<RadioModel> {
            override fun createFromParcel(parcel: Parcel): RadioModel {
                // The non-null assertions hold because writeToParcel writes these five strings
                // from non-null properties; a parcel that carries a null string in one of these
                // places throws here instead.
                return RadioModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    RadioTypeModel.CREATOR.createFromParcel(parcel)
                )
            }

            override fun newArray(size: Int): Array<RadioModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(number)
        parcel.writeString(name)
        parcel.writeString(logo)
        parcel.writeString(streamUrl)
        // Written as 1 or 0 so that the != 0 check on read restores it.
        parcel.writeInt(if (default) 1 else 0)
        type.writeToParcel(parcel, flags)
    }
}
