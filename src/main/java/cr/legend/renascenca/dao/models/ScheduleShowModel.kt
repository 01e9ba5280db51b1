/*
 * Parcelable schedule show that can also be turned into a ProgrammeModel for lists. Unlike most
 * models here, its id is nullable while startTime and endTime are required. When reading, !! is
 * applied only to the start and end times.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A show in the schedule, with its ISO start and end.
 */
data class ScheduleShowModel(
    val id: String?,
    val title: String?,
    val subtitle: String?,
    val description: String?,
    val url: String?,
    @SerializedName("apply_label")
    val applyLabels: Boolean,
    val cover: String?,
    @SerializedName("start_time")
    val startTime: String,
    @SerializedName("end_time")
    val endTime: String,
    val authors: List<AuthorModel>? = null,
    val podcasts: List<PodcastItemModel>? = null
) : Parcelable {

    /**
     * Maps cover to imageUrl and turns null author or podcast lists into empty ones; the start and
     * end times are not passed on.
     */
    fun toListItem(): ProgrammeModel = ProgrammeModel(
        id, title, subtitle, description, url, applyLabels, imageUrl = cover,
        authors = authors ?: emptyList(), podcasts = podcasts ?: emptyList()
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        parcel.writeString(url)
        // applyLabels is written as 1 or 0 between url and cover, and read back at the same
        // position as a non-zero test.
        parcel.writeInt(if (applyLabels) 1 else 0)
        parcel.writeString(cover)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        // Null lists come back from the parcel as null, so toListItem() still needs its empty-list
        // fallback after a round trip.
        parcel.writeTypedList(authors)
        parcel.writeTypedList(podcasts)
    }

    companion object CREATOR : Parcelable.Creator<ScheduleShowModel> {
        override fun createFromParcel(parcel: Parcel): ScheduleShowModel = ScheduleShowModel(
            parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), parcel.readInt() != 0, parcel.readString(), parcel.readString()!!,
            parcel.readString()!!, parcel.createTypedArrayList(AuthorModel.CREATOR),
            parcel.createTypedArrayList(PodcastItemModel.CREATOR)
        )

        override fun newArray(size: Int): Array<ScheduleShowModel?> = arrayOfNulls(size)
    }
}
