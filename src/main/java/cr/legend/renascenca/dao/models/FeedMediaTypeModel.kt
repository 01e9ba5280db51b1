/*
 * Parcelable type of a body block: an id and an optional name, written and read in that order.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

data class FeedMediaTypeModel(
    val id: String,
    val name: String?
) : Parcelable {

    /**
     * Body block types; a block's type id is the number as text, e.g. "1" for MARKUP.
     */
    enum class Type(val type: Int) {
        /**
         * The numbers run from 1 to 10 without gaps; the parcel stores only the id text, never a
         * Type constant.
         */
        MARKUP(1),
        FACEBOOK(2),
        TWITTER(3),
        INSTAGRAM(4),
        YOUTUBE(5),
        IFRAME(6),
        GALLERY(7),
        IMAGE(8),
        VIDEO(9),
        AUDIO(10)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<FeedMediaTypeModel> {
        override fun createFromParcel(parcel: Parcel): FeedMediaTypeModel =
            FeedMediaTypeModel(parcel.readString()!!, parcel.readString())

        override fun newArray(size: Int): Array<FeedMediaTypeModel?> = arrayOfNulls(size)
    }
}
