/*
 * Parcelable podcast entry; id and title are required, subtitle and cover are optional, and
 * applyLabels comes from the JSON key "apply_label".
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PodcastItemModel(
    val id: String,
    val title: String,
    val subtitle: String?,
    val cover: String?,
    @SerializedName("apply_label")
    val applyLabels: Boolean
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(cover)
        // The flag is stored as 1 or 0 and read back as true for any non-zero value, so 1 gives
        // true and 0 gives false.
        parcel.writeInt(if (applyLabels) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<PodcastItemModel> {
        override fun createFromParcel(parcel: Parcel): PodcastItemModel = PodcastItemModel(
            parcel.readString()!!, parcel.readString()!!, parcel.readString(), parcel.readString(),
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<PodcastItemModel?> = arrayOfNulls(size)
    }
}
