package cr.legend.internal.player

import android.support.v4.media.MediaMetadataCompat
import android.text.TextUtils

/**
 * Holds the metadata of a track; two instances are equal when their track ids are equal.
 */
internal class MutableMediaMetadata(private val trackId: String, var metadata: MediaMetadataCompat) {
  /**
   * Equality and hash use only the track id, so metadata can change without affecting set or map
   * membership.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true

    // Subclasses never compare equal to this class.
    if (other?.javaClass != MutableMediaMetadata::class.java) return false

    return TextUtils.equals(
        trackId,
        (other as MutableMediaMetadata).trackId
    )
  }

  override fun hashCode(): Int {
    return trackId.hashCode()
  }
}
