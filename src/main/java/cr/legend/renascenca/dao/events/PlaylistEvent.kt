/*
 * Holds a media playlist, empty by default, with no error state.
 */
package cr.legend.renascenca.dao.events

import android.support.v4.media.MediaMetadataCompat

class PlaylistEvent (val playlist: List<MediaMetadataCompat> = emptyList())
