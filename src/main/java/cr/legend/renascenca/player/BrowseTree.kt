package cr.legend.renascenca.player

import android.net.Uri
import android.support.v4.media.MediaMetadataCompat
import cr.legend.renascenca.dao.models.RadioModel

/**
 * Represents a tree of media used for browsing.
 *
 *
 * [BrowseTree] maps a media id (see: [android.media.MediaDescription.getMediaId])
 * to the list of [MediaMetadataCompat] objects that are its "children" in the
 * media browsing "tree".
 */
class BrowseTree private constructor() {

    /**
     * Keys are parent media ids or browse paths. get returns the stored list itself, so changes a
     * caller makes to it change the tree.
     */
    private val mediaIdToChildren = mutableMapOf<String, MutableList<MediaMetadataCompat>>()

    /**
     * Get the list of children under the specified media id.
     *
     * @param mediaId Get children under this media id.
     * @return A [MutableList] of children under the specified media id.
     */
    operator fun get(mediaId: String) = mediaIdToChildren[mediaId]

    operator fun set(path: String, data: List<MediaMetadataCompat>) = put(path, data)

    /**
     * Adds MediaMetadata items to the tree. An item whose media id is already a key
     * of the tree is appended to that key's children; any other item gets a copy
     * filed under [path], or under "auto_root" when no path is given.
     *
     * @param data Flat list of MediaMetadata objects.
     */
    fun put(path: String?, data: List<MediaMetadataCompat>) {
        for (mediaItem in data) {
            // An item with no media id misses the lookup and goes to buildAlbumRoot, whose !! then
            // throws.
            val key = mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
            val siblings = mediaIdToChildren[key]

            if (siblings == null) {
                // The item is copied into a new MediaMetadataCompat, so later changes to it do not
                // reach the tree.
                buildAlbumRoot(path ?: "auto_root", mediaItem)
            } else {
                // The item is added to the list kept under its own media id, as the original
                // object rather than a copy.
                siblings += mediaItem
            }
        }
    }

    /**
     * Create a [MediaMetadataCompat] copy of the media item and add it to the
     * children of the given path.
     *
     * @param mediaItem The media data.
     */
    private fun buildAlbumRoot(path: String, mediaItem: MediaMetadataCompat) {
        val metadataBuilder = MediaMetadataCompat.Builder().apply {
            // Throws NullPointerException when the item has no media id.
            val id = mediaItem.getString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_ID
            )!!
            putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, id)
            putString(
                MediaMetadataCompat.METADATA_KEY_TITLE,
                mediaItem.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                mediaItem.getString(MediaMetadataCompat.METADATA_KEY_TITLE)
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                mediaItem.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE)
            )
            // A missing URI stays null after the Uri round trip.
            putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                mediaItem.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI)
                    ?.let(Uri::parse)
                    ?.toString()
            )
            // getLong gives 0 for an absent key, so a missing duration is copied as 0.
            putLong(
                MediaMetadataCompat.METADATA_KEY_DURATION,
                mediaItem.getLong(MediaMetadataCompat.METADATA_KEY_DURATION)
            )
            putBitmap(
                MediaMetadataCompat.METADATA_KEY_ALBUM_ART,
                mediaItem.getBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART)
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI,
                mediaItem.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI)
                    ?.let(Uri::parse)
                    ?.toString()
            )
            putString(
                MediaMetadataCompat.METADATA_KEY_MEDIA_URI,
                mediaItem.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_URI)
                    ?.let(Uri::parse)
                    ?.toString()
            )
            // toInt().toLong() keeps only the low 32 bits, sign-extended: 0x1_0000_0002 becomes 2.
            putLong(
                "com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS",
                mediaItem.getLong("com.example.android.uamp.media.METADATA_KEY_UAMP_FLAGS").toInt().toLong()
            )
            putLong(
                "RRProvider.metadata.key.ia_auto_data",
                mediaItem.getLong("RRProvider.metadata.key.ia_auto_data")
            )
            putString(
                "RRProvider.metadata.key.parent_id",
                mediaItem.getString("RRProvider.metadata.key.parent_id")
            )
            putString(
                RadioModel.METADATA_KEY_NUMBER,
                mediaItem.getString(RadioModel.METADATA_KEY_NUMBER)
            )
            putString(
                "RRProvider.metadata.key.date",
                mediaItem.getString("RRProvider.metadata.key.date")
            )
            putLong(
                "RRProvider.metadata.key.type",
                mediaItem.getLong("RRProvider.metadata.key.type")
            )
        }

        val metaData = metadataBuilder.build()
        // The list is created on first use for a path. The put below is only needed for that new
        // list.
        val list = mediaIdToChildren[path] ?: mutableListOf()
        list += metaData
        mediaIdToChildren[path] = list
    }

    companion object {
        /**
         * The default lazy mode builds the tree once, even when first touched from several
         * threads.
         */
        val singleton by lazy { BrowseTree() }
    }
}
