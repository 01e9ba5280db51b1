/*
 * Parcelable on-air programme. Only id is required; title, cover and the start and end times may
 * be null and come back as null, read in declaration order.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * The programme on air; start and end are times of day such as "10:00:00.000Z".
 */
data class ProgramModel(
    val id: String,
    val title: String?,
    val cover: String?,
    @SerializedName("start_time")
    val startTime: String?,
    @SerializedName("end_time")
    val endTime: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(cover)
        // The times are kept as the strings received and are never parsed, so their format passes
        // through the parcel unchanged.
        parcel.writeString(startTime)
        parcel.writeString(endTime)
    }

    companion object CREATOR : Parcelable.Creator<ProgramModel> {
        override fun createFromParcel(parcel: Parcel): ProgramModel = ProgramModel(
            parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<ProgramModel?> = arrayOfNulls(size)
    }
}
