/*
 * Holds one programme as parsed from JSON through the Gson serialized names, and carries it across
 * Android Parcels. writeToParcel and createFromParcel must walk the fields in the same order: nine
 * scalar fields first, then each list as a count followed by its items. The parcel format of each
 * item belongs to AuthorModel and PodcastItemModel. hasInfo is worked out from the fields, so it
 * gives the same answer whether the object came from JSON or from a parcel.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProgrammeModel(

    val id: String?,

    val title: String?,

    val subtitle: String?,

    val description: String? = "",

    val url: String? = "",

    @SerializedName("apply_label")
    val applyLabels: Boolean,

    var time: String? = null,

    var isOnAir: Boolean = false,

    @SerializedName("cover")
    val imageUrl: String? = null,

    val authors: List<AuthorModel> = emptyList(),

    val podcasts: List<PodcastItemModel> = emptyList()

) : Parcelable {

    /**
     * True when there is anything to show beyond the header. For example, empty authors and
     * podcasts with a description of "" or null give false, while a single author alone gives
     * true.
     */
    val hasInfo: Boolean
        get() = podcasts.isNotEmpty()
                || authors.isNotEmpty()
                || !description.isNullOrEmpty()

    companion object CREATOR : Parcelable.Creator<ProgrammeModel> {
        override fun createFromParcel(parcel: Parcel): ProgrammeModel {
            val id = parcel.readString()
            val title = parcel.readString()
            val subtitle = parcel.readString()
            val description = parcel.readString()
            val url = parcel.readString()
            // Booleans travel as ints, and any non-zero value read counts as true, which matches
            // the 1 or 0 that writeToParcel writes.
            val applyLabels = parcel.readInt() != 0
            val time = parcel.readString()
            val isOnAir = parcel.readInt() != 0
            val imageUrl = parcel.readString()
            
            // The count written before the items says how many nested records to read; a count of
            // zero gives an empty list and reads nothing more.
            val authorsSize = parcel.readInt()
            val authors = ArrayList<AuthorModel>(authorsSize)
            for (i in 0 until authorsSize) {
                authors.add(AuthorModel.CREATOR.createFromParcel(parcel))
            }
            
            val podcastsSize = parcel.readInt()
            val podcasts = ArrayList<PodcastItemModel>(podcastsSize)
            for (i in 0 until podcastsSize) {
                podcasts.add(PodcastItemModel.CREATOR.createFromParcel(parcel))
            }

            return ProgrammeModel(
                id, title, subtitle, description, url, applyLabels, time, isOnAir, imageUrl,
                authors, podcasts
            )
        }

        override fun newArray(size: Int): Array<ProgrammeModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    /**
     * The order here is the wire format: adding, removing or reordering a field needs the same
     * change in createFromParcel, or every later read is shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeString(description)
        parcel.writeString(url)
        parcel.writeInt(if (applyLabels) 1 else 0)
        parcel.writeString(time)
        parcel.writeInt(if (isOnAir) 1 else 0)
        parcel.writeString(imageUrl)
        
        parcel.writeInt(authors.size)
        for (author in authors) {
            author.writeToParcel(parcel, flags)
        }
        
        parcel.writeInt(podcasts.size)
        for (podcast in podcasts) {
            podcast.writeToParcel(parcel, flags)
        }
    }
}
