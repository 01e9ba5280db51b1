/*
 * Parcelable type of a news item or search result: a required id and an optional name, written and
 * read in that order. Reading the id uses !!, so it must have been written non-null.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

data class FeedItemTypeModel(
    val id: String,
    val name: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<FeedItemTypeModel> {
        override fun createFromParcel(parcel: Parcel): FeedItemTypeModel =
            FeedItemTypeModel(parcel.readString()!!, parcel.readString())

        override fun newArray(size: Int): Array<FeedItemTypeModel?> = arrayOfNulls(size)
    }
}
