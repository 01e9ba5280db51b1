/*
 * Parcels a news item together with its nested author, body and related-item lists, and reads the
 * related items with this same CREATOR recursively. createFromParcel reads the fields in exactly
 * the order writeToParcel writes them, so a change to one must be mirrored in the other.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A news item. Lists carry id, cover, date, tag, title and type; the detail adds intro, authors,
 * body blocks and related items.
 */
data class FeedItemModel(
    val id: String,
    val title: String,
    val cover: String,
    val date: String?,
    val tag: String?,
    val type: FeedItemTypeModel?,
    val url: String?,
    val intro: String? = null,
    val authors: List<AuthorModel>? = null,
    val body: List<FeedMediaContainerModel>? = null,
    @SerializedName("related_items")
    val relatedItems: List<FeedItemModel>? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(date)
        parcel.writeString(tag)
        // The optional type is preceded by a presence flag: 1 followed by the type's fields, or 0
        // alone, which createFromParcel reads back as null.
        parcel.writeInt(if (type != null) 1 else 0)
        type?.writeToParcel(parcel, flags)
        parcel.writeString(url)
        parcel.writeString(intro)
        // writeTypedList records a null list differently from an empty one, and
        // createTypedArrayList returns null or an empty list to match.
        parcel.writeTypedList(authors)
        parcel.writeTypedList(body)
        parcel.writeTypedList(relatedItems)
    }

    companion object CREATOR : Parcelable.Creator<FeedItemModel> {
        override fun createFromParcel(parcel: Parcel): FeedItemModel = FeedItemModel(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            if (parcel.readInt() != 0) FeedItemTypeModel.CREATOR.createFromParcel(parcel) else null,
            parcel.readString(),
            parcel.readString(),
            parcel.createTypedArrayList(AuthorModel.CREATOR),
            parcel.createTypedArrayList(FeedMediaContainerModel.CREATOR),
            parcel.createTypedArrayList(FeedItemModel.CREATOR)
        )

        override fun newArray(size: Int): Array<FeedItemModel?> = arrayOfNulls(size)
    }
}
