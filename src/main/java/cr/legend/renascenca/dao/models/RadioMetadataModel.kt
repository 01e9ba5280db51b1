/*
 * Bundles a radio id with its live and programme data, decoded from the JSON keys id, live and
 * program. It passes them through a Parcel as an int followed by the two nested records, in the
 * same order on write and on read.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RadioMetadataModel(
    @SerializedName("id")
    val id: Int,

    @SerializedName("live")
    val live: LiveModel,

    @SerializedName("program")
    val program: ProgramModel

) : Parcelable {

    companion object CREATOR : Parcelable.Creator<RadioMetadataModel> {
        /**
         * Arguments are evaluated left to right, so the int is read before LiveModel consumes its
         * part of the parcel.
         */
        override fun createFromParcel(parcel: Parcel): RadioMetadataModel {
            return RadioMetadataModel(
                parcel.readInt(),
                LiveModel.CREATOR.createFromParcel(parcel),
                ProgramModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<RadioMetadataModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        live.writeToParcel(parcel, flags)
        program.writeToParcel(parcel, flags)
    }
}
