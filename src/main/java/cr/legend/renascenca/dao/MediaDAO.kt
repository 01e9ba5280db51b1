/*
 * Loads radios, what they play now and the songs they played, and posts each answer on the default
 * EventBus. It keeps the chosen radio number in private shared preferences. It also switches
 * playback between live radio and outside media by posting ExternalMetadataEvent directly, with no
 * request. getRadios answers go out without this DAO as sender, while metadata and song answers
 * carry it.
 */
package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.ExternalMetadataEvent
import cr.legend.renascenca.dao.events.RadioMetadataEvent
import cr.legend.renascenca.dao.events.RadiosEvent
import cr.legend.renascenca.dao.events.SongsByTimeIntervalEvent
import cr.legend.renascenca.dao.models.LiveModel
import cr.legend.renascenca.dao.models.RadioMetadataModel
import cr.legend.renascenca.dao.models.RadioModel
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The radios, what they play, and the radio the user listens to (kept on the device).
 */
class MediaDAO(context: Context) : RenascencaBaseDAO<MediaDAO.Api>(context) {

    interface Api {
        @GET("radios")
        fun getRadios(): Call<List<RadioModel>>

        @GET("radios/{number}/metadata")
        fun getRadioMetadata(@Path("number") number: String): Call<RadioMetadataModel>

        @GET("radios/{number}/songs")
        fun getSongs(@Path("number") number: String, @Query("start") start: String, @Query("end") end: String): Call<List<LiveModel>>
    }

    companion object {
        /**
         * Name of the preferences file; the only key this class stores in it is the current radio
         * number.
         */
        private const val PREFERENCES = "cr.legend.renascenca.media"
        private const val KEY_CURRENT_RADIO_NUMBER = "current_radio_number"

        fun getInstance(context: Context): MediaDAO = MediaDAO(context.applicationContext ?: context)
    }

    /**
     * Opened on first use, so building the DAO does not open the preferences file.
     */
    private val preferences by lazy { context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE) }

    override fun getServiceClass(): Class<Api> = Api::class.java

    fun getRadios() = request(service.getRadios(),
        { EventBus.getDefault().post(RadiosEvent(it)) },
        { EventBus.getDefault().post(RadiosEvent(it)) })

    /**
     * The radio number and startAutoPlay travel only with a success; the failure event is built
     * from the error and the sender alone.
     */
    fun getRadioMetadata(number: String, startAutoPlay: Boolean = false) = request(service.getRadioMetadata(number),
        { EventBus.getDefault().post(RadioMetadataEvent(it, number, this, startAutoPlay)) },
        { EventBus.getDefault().post(RadioMetadataEvent(it, this)) })

    /**
     * The songs the radio played between start and end (ISO date-times).
     */
    fun getSongsByTimeInterval(number: String, start: String, end: String) = request(service.getSongs(number, start, end),
        { EventBus.getDefault().post(SongsByTimeIntervalEvent(it, this)) },
        { EventBus.getDefault().post(SongsByTimeIntervalEvent(it, this)) })

    /**
     * apply() changes the in-memory value at once and writes to disk in the background, so
     * getCurrentRadioNumber sees the new number immediately.
     */
    fun setCurrentRadioNumber(number: String) =
        preferences.edit().putString(KEY_CURRENT_RADIO_NUMBER, number).apply()

    /**
     * Null until a number has been saved.
     */
    fun getCurrentRadioNumber(): String? = preferences.getString(KEY_CURRENT_RADIO_NUMBER, null)

    /**
     * Back to the live radio: the outside media (e.g. a news audio) is dropped.
     */
    fun clearExternalMedia() = EventBus.getDefault().post(ExternalMetadataEvent(true))

    fun setExternalMedia(id: String, url: String, imageUrl: String?, title: String) =
        EventBus.getDefault().post(ExternalMetadataEvent(id, url, imageUrl, title))
}
