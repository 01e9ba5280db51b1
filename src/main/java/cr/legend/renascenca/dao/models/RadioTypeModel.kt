/*
 * Holds a radio type's id and name from JSON and copies both through a Parcel as two nullable
 * strings, written and read in the same order. RadioModel nests it last in its own parcel and
 * checks its id to decide isWebRadio.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RadioTypeModel(

    @SerializedName("id")
    val id: String?,

    @SerializedName("name")
    val name: String?

) : Parcelable {

    companion object {
        const val METADATA_KEY_NAME = "cr.legend.rr.radio_type_name"
        const val METADATA_KEY_ID = "cr.legend.rr.radio_type_id"

        @JvmField
        val CREATOR = object : Parcelable.Creator<RadioTypeModel> {
            override fun createFromParcel(parcel: Parcel): RadioTypeModel {
                // Both reads may return null, which the nullable fields accept unchanged.
                return RadioTypeModel(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RadioTypeModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }
}
