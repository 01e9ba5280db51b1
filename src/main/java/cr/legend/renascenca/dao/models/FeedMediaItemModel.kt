/*
 * Parcelable media item of a body block. Only id is required; title, cover and url may be null and
 * are restored as null, in the order they are written.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

data class FeedMediaItemModel(
    val id: String,
    val title: String?,
    val cover: String?,
    val url: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<FeedMediaItemModel> {
        override fun createFromParcel(parcel: Parcel): FeedMediaItemModel = FeedMediaItemModel(
            parcel.readString()!!, parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int): Array<FeedMediaItemModel?> = arrayOfNulls(size)
    }
}
