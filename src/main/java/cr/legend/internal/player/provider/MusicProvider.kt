package cr.legend.internal.player.provider

import android.content.res.Resources
import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat

/**
 * The catalogue and play queue a [cr.legend.internal.player.service.RadioService] plays from.
 */
interface MusicProvider {
    val isInitialized: Boolean

    fun create()

    fun destroy()

    /**
     * Loads the catalogue; the callback, when given, is told once it is ready or has failed.
     */
    fun getMusicCatalog(callback: Callback?)

    fun getMusics(parentId: String, resources: Resources): List<MediaBrowserCompat.MediaItem>?

    /**
     * The item to play now, or null when there is none.
     */
    fun getDefaultMusic(): MediaMetadataCompat?

    fun isCurrentMediaLive(): Boolean

    fun hasMultipleItemsInQueue(): Boolean

    /**
     * True once after the queue was replaced.
     */
    fun hasNewMedia(): Boolean

    fun playFromMediaId(mediaId: String?, extras: Bundle?)

    /**
     * Moves to the next item; false when there is none.
     */
    fun next(): Boolean

    fun previous()

    fun getMusicMetadata(mediaId: String): MediaMetadataCompat?

    interface Callback {
        fun onMusicCatalogReady(success: Boolean)
    }
}
