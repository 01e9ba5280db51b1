/*
 * Fetches what the car's media browser lists from the auto endpoints and answers on the default
 * EventBus. Each public method wraps one Api call in request and gives it two lambdas that build
 * the same event type. The first builds it from the response, the second from the error, and both
 * carry the caller's browse path and this DAO as sender. No state is kept between calls.
 * getInstance returns a new instance each time, so a listener that checks the sender accepts only
 * answers from the instance it called.
 */
package cr.legend.renascenca.dao

import android.content.Context
import cr.legend.renascenca.base.RenascencaBaseDAO
import cr.legend.renascenca.dao.events.CarLiveStreamsEvent
import cr.legend.renascenca.dao.events.CarMetadataUpdateEvent
import cr.legend.renascenca.dao.events.CarPodcastEpisodesEvent
import cr.legend.renascenca.dao.events.CarPodcastEvent
import cr.legend.renascenca.dao.events.CarPodcastsEvent
import cr.legend.renascenca.dao.events.CarRadiosEvent
import cr.legend.renascenca.dao.models.AutoLiveStreamModel
import cr.legend.renascenca.dao.models.AutoRadioMetadataModel
import cr.legend.renascenca.dao.models.AutoRadioModel
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * What the car's media browser shows; each answer carries the browse path it was asked for.
 */
class AutoDAO(context: Context) : RenascencaBaseDAO<AutoDAO.Api>(context) {

    /**
     * The interface getServiceClass returns; service calls its methods, one per auto endpoint.
     */
    interface Api {
        @GET("auto/radios")
        fun getRadios(@Query("night_mode") nightMode: Boolean): Call<List<AutoRadioModel>>

        @GET("auto/radios/{radioId}/livestreams")
        fun getRadioLiveStreams(@Path("radioId") radioId: String, @Query("night_mode") nightMode: Boolean): Call<List<AutoLiveStreamModel>>

        @GET("auto/radios/{radioId}/metadata")
        fun getRadioMetadata(@Path("radioId") radioId: String): Call<AutoRadioMetadataModel>

        @GET("auto/radios/{radioId}/podcasts/categories")
        fun getPodcastCategories(@Path("radioId") radioId: String): Call<List<CategoryModel>>

        /**
         * Retrofit leaves out a null query value, so a null categoryId sends no category parameter
         * at all.
         */
        @GET("auto/radios/{radioId}/podcasts")
        fun getPodcasts(@Path("radioId") radioId: String, @Query("category") categoryId: String?): Call<List<PodcastItemModel>>

        /**
         * As in getPodcasts, a null podcastId means the podcast parameter is left out of the URL.
         */
        @GET("auto/radios/{radioId}/podcasts/episodes")
        fun getPodcastsEpisodes(@Path("radioId") radioId: String, @Query("podcast") podcastId: String?): Call<List<PodcastEpisodeModel>>
    }

    companion object {
        /**
         * Builds a new instance on every call, on the application context, or on the given context
         * when that is null.
         */
        fun getInstance(context: Context): AutoDAO = AutoDAO(context.applicationContext ?: context)
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    /**
     * Here path comes first, but it comes last in getRadioLiveStreams and the other methods, so
     * check the argument order when calling.
     */
    fun getRadios(path: String, nightMode: Boolean) = request(service.getRadios(nightMode),
        { EventBus.getDefault().post(CarRadiosEvent(it, path, this)) },
        { EventBus.getDefault().post(CarRadiosEvent(it, path, this)) })

    fun getRadioLiveStreams(radioId: String, nightMode: Boolean, path: String) =
        request(service.getRadioLiveStreams(radioId, nightMode),
            { EventBus.getDefault().post(CarLiveStreamsEvent(it, path, this)) },
            { EventBus.getDefault().post(CarLiveStreamsEvent(it, path, this)) })

    /**
     * What the radio plays now, for the car's now-playing screen.
     */
    fun getRadioMetadata(radioId: String, path: String) = request(service.getRadioMetadata(radioId),
        { EventBus.getDefault().post(CarMetadataUpdateEvent(it, path, this)) },
        { EventBus.getDefault().post(CarMetadataUpdateEvent(it, path, this)) })

    /**
     * Categories are posted as CarPodcastsEvent, not as a categories event, so a listener waiting
     * for categories must subscribe to that type.
     */
    fun getPodcastCategories(radioId: String, path: String) = request(service.getPodcastCategories(radioId),
        { EventBus.getDefault().post(CarPodcastsEvent(it, path, this)) },
        { EventBus.getDefault().post(CarPodcastsEvent(it, path, this)) })

    fun getPodcasts(radioId: String, categoryId: String?, path: String) = request(service.getPodcasts(radioId, categoryId),
        { EventBus.getDefault().post(CarPodcastEvent(it, path, this)) },
        { EventBus.getDefault().post(CarPodcastEvent(it, path, this)) })

    /**
     * Both outcomes carry the path, so the browser can match a late answer to the node it asked
     * for.
     */
    fun getPodcastsEpisodes(radioId: String, podcastId: String?, path: String) =
        request(service.getPodcastsEpisodes(radioId, podcastId),
            { EventBus.getDefault().post(CarPodcastEpisodesEvent(it, path, this)) },
            { EventBus.getDefault().post(CarPodcastEpisodesEvent(it, path, this)) })
}
