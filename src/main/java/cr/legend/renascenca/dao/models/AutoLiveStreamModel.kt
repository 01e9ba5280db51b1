/*
 * Describes a live stream with an id, name, logo, stream URL and radio type, and Gson maps it from
 * JSON by its SerializedName keys. As a Parcelable, it writes the nested RadioTypeModel inline
 * after the four strings, and RadioTypeModel's own CREATOR reads it back from that same position.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class AutoLiveStreamModel(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("logo")
    val logo: String,
    @SerializedName("stream_url")
    val streamUrl: String,
    @SerializedName("type")
    val type: RadioTypeModel,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(logo)
        parcel.writeString(streamUrl)
        // The type writes its own fields into this same parcel, so it must come last to match
        // createFromParcel.
        type.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<AutoLiveStreamModel> {
        override fun createFromParcel(parcel: Parcel): AutoLiveStreamModel {
            return AutoLiveStreamModel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                RadioTypeModel.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AutoLiveStreamModel?> {
            return arrayOfNulls(size)
        }
    }
}
