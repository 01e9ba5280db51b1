/*
 * Holds an author's details, including their programs, podcasts and articles, and implements
 * Parcelable by hand. writeToParcel writes the five strings in a fixed order and then each list as
 * a count followed by its items. createFromParcel reads everything back in exactly that order,
 * because a parcel carries no field names, so the two methods must change together.
 */
package cr.legend.renascenca.dao.models

import android.os.Parcel
import android.os.Parcelable

class AuthorDetailsModel(
    val id: String,
    val title: String,
    val cover: String?,
    val bio: String,
    val url: String?,
    val programs: List<ScheduleShowModel>,
    val podcasts: List<PodcastItemModel> = emptyList(),
    val articles: List<FeedItemModel> = emptyList()
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(cover)
        parcel.writeString(bio)
        parcel.writeString(url)
        // The count tells the reader how many items follow; for example, 2 programs write the Int
        // 2 and then two ScheduleShowModel records.
        parcel.writeInt(programs.size)
        programs.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(podcasts.size)
        podcasts.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeInt(articles.size)
        articles.forEach { it.writeToParcel(parcel, flags) }
    }

    companion object CREATOR : Parcelable.Creator<AuthorDetailsModel> {
        override fun createFromParcel(parcel: Parcel): AuthorDetailsModel {
            // id, title and bio are non-null, so !! throws if the parcel holds null there, while
            // cover and url may stay null.
            val id = parcel.readString()!!
            val title = parcel.readString()!!
            val cover = parcel.readString()
            val bio = parcel.readString()!!
            val url = parcel.readString()
            val programsSize = parcel.readInt()
            // Presized to the count that was read. The three lists must be read in the same order
            // they were written, or later items would be decoded from the wrong bytes.
            val programs = ArrayList<ScheduleShowModel>(programsSize)
            for (i in 0 until programsSize) {
                programs.add(ScheduleShowModel.CREATOR.createFromParcel(parcel))
            }
            val podcastsSize = parcel.readInt()
            val podcasts = ArrayList<PodcastItemModel>(podcastsSize)
            for (i in 0 until podcastsSize) {
                podcasts.add(PodcastItemModel.CREATOR.createFromParcel(parcel))
            }
            val articlesSize = parcel.readInt()
            val articles = ArrayList<FeedItemModel>(articlesSize)
            for (i in 0 until articlesSize) {
                articles.add(FeedItemModel.CREATOR.createFromParcel(parcel))
            }
            return AuthorDetailsModel(id, title, cover, bio, url, programs, podcasts, articles)
        }

        override fun newArray(size: Int): Array<AuthorDetailsModel?> {
            return arrayOfNulls(size)
        }
    }
}
