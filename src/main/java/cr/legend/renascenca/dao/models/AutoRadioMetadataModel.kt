/*
 * Pairs a radio id with its LiveModel, and Gson maps both from JSON. As a Parcelable, it flattens
 * the LiveModel into the same parcel right after the id.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AutoRadioMetadataModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("live")
    val live: LiveModel,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        live.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<AutoRadioMetadataModel> {
        override fun createFromParcel(parcel: Parcel): AutoRadioMetadataModel {
            // The id is read first, then LiveModel.CREATOR consumes the following fields, which
            // matches the order in writeToParcel.
            return AutoRadioMetadataModel(parcel.readString()!!, LiveModel.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<AutoRadioMetadataModel?> {
            return arrayOfNulls(size)
        }
    }
}
