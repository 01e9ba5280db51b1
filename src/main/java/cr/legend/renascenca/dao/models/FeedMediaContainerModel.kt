/*
 * Parcels one news body block, with its type written inline and its media items as a typed list.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * One block of a news body: its type tells how text and media items are shown.
 */
data class FeedMediaContainerModel(
    val id: String,
    val type: FeedMediaTypeModel,
    val text: String,
    @SerializedName("media_items")
    val mediaItems: List<FeedMediaItemModel>?
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The type is non-null, so it is written inline without the presence flag FeedItemModel
        // uses. It is read back with FeedMediaTypeModel.CREATOR at the same position.
        type.writeToParcel(parcel, flags)
        parcel.writeString(text)
        // A null media list comes back as null, and an empty one as empty.
        parcel.writeTypedList(mediaItems)
    }

    companion object CREATOR : Parcelable.Creator<FeedMediaContainerModel> {
        override fun createFromParcel(parcel: Parcel): FeedMediaContainerModel = FeedMediaContainerModel(
            parcel.readString()!!,
            FeedMediaTypeModel.CREATOR.createFromParcel(parcel),
            parcel.readString()!!,
            parcel.createTypedArrayList(FeedMediaItemModel.CREATOR)
        )

        override fun newArray(size: Int): Array<FeedMediaContainerModel?> = arrayOfNulls(size)
    }
}
