package cr.legend.renascenca.player

import android.support.v4.media.MediaMetadataCompat

/**
 * Told by the music provider each time it refreshes the metadata of what is playing.
 */
interface PoolingCallback {
    fun updateMetadata(metadata: MediaMetadataCompat?)
}
