/*
 * Parcelable now-playing entry. The id, title and subtitle are required and read back with !!; the
 * other fields may be null; the duration travels as a long.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

/**
 * What is on air now (or a past song): duration in milliseconds.
 */
data class LiveModel(
    val id: String,
    val title: String,
    val subtitle: String,
    val cover: String?,
    val url: String?,
    val date: String?,
    val duration: Long
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(cover)
        parcel.writeString(url)
        parcel.writeString(date)
        // The duration is written last and read last as a long, keeping its full range; e.g.
        // 180000 comes back as 180000, three minutes.
        parcel.writeLong(duration)
    }

    companion object CREATOR : Parcelable.Creator<LiveModel> {
        override fun createFromParcel(parcel: Parcel): LiveModel = LiveModel(
            parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString(),
            parcel.readString(), parcel.readString(), parcel.readLong()
        )

        override fun newArray(size: Int): Array<LiveModel?> = arrayOfNulls(size)
    }
}
