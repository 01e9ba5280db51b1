/*
 * Keeps one shared playback queue of MediaMetadataCompat items with a cursor, currentIndex, and
 * relays playback state, track duration and progress to registered StateObserver instances. The
 * queue methods change items and currentIndex, and current reads the item at that cursor, giving
 * null when the queue is empty. setState reads ids and type from current before notifying
 * observers, so a queue loaded with newQueue gives them real ids. Live radio entries are found by
 * RadioModel.METADATA_KEY_NUMBER and rebuilt in place by updateMetadata. Of these members,
 * postProgress, register and unregister are synchronized; the rest are not.
 */
package cr.legend.renascenca.player

import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.PlaybackStateCompat
import cr.legend.renascenca.dao.models.RadioMetadataModel
import cr.legend.renascenca.dao.models.RadioModel

class PlaybackQueueManager private constructor() {
    private var items: MutableList<MediaMetadataCompat> = mutableListOf()
    var state: Int = PlaybackStateCompat.STATE_STOPPED
        private set
    /**
     * Set by both newQueue overloads and cleared by hasNewQueue, so each new queue is reported
     * once.
     */
    private var hasNewMedia = false
    /**
     * Cursor into items. next, previous and skipTo only move it to positions that already hold an
     * item, but newQueue stores the caller's index unchecked.
     */
    private var currentIndex = 0
    private val observers = mutableListOf<StateObserver>()
    private var isPlayingLiveContent = false

    /**
     * Uses the current item's type rather than the isPlayingLiveContent field: a current item of
     * type 2L returns true, and an empty queue returns false.
     */
    fun isPlayingLiveContent(): Boolean {
        if (items.size > 0 && items.firstOrNull() != null) {
            return current?.getLong(
                "RRProvider.metadata.key.type"
            ) == 2L
        }

        return false
    }

    fun setState(stateToSet: Int) {

        // These are read before any observer runs, so every callback for one change gets the same
        // item ids.
        val itemId = current?.getString("RRProvider.metadata.key.id")
        val itemParentId = current?.getString("RRProvider.metadata.key.parent_id")
        val itemType = current?.getLong("RRProvider.metadata.key.type")

        // Observers run before the state field is updated, so state inside a callback still
        // returns the old state. With an empty queue they get type -1 and null ids.
        for (observer in observers) {
            observer.playbackStateChanged(
                stateToSet,
                itemType ?: -1,
                itemId,
                itemParentId
            )
        }

        state = stateToSet
    }

    fun resetState() = setState(PlaybackStateCompat.STATE_STOPPED)

    /**
     * index is not checked. It must point inside newItems, or current will throw.
     */
    fun newQueue(newItems: List<MediaMetadataCompat>, index: Int = 0) {
        items.clear()
        items.addAll(newItems)
        currentIndex = index
        hasNewMedia = true
    }

    fun newQueue(newItem: MediaMetadataCompat) {
        items.clear()
        items.add(newItem)
        currentIndex = 0
        hasNewMedia = true
    }

    fun clear() {
        // The position goes back to the start, so items added later begin at the first one.
        items.clear()
        currentIndex = 0
    }

    fun add(newItems: List<MediaMetadataCompat>) {
        items.addAll(newItems)
    }

    fun add(newItem: MediaMetadataCompat) {
        items.add(newItem)
    }

    fun playNext(newItem: MediaMetadataCompat) {
        // Inserts right after the cursor. With three items and currentIndex 2, the item goes in at
        // index 3, the end of the list.
        items.add(currentIndex + 1, newItem)
    }

    /**
     * Throws IndexOutOfBoundsException when currentIndex is outside a non-empty list.
     */
    val current get() = if (items.isEmpty()) null else items[currentIndex]

    fun hasNext(): Boolean = !items.isEmpty() && currentIndex + 1 < items.size

    fun next(): Boolean {
        // At the last item the cursor stays where it is and false is returned, so callers can tell
        // the queue has ended.
        if (currentIndex == items.size - 1) {
            return false
        }
        currentIndex += 1
        return true
    }

    fun previous() {
        // Stops at the first item rather than wrapping to the end.
        if (currentIndex > 0) {
            currentIndex -= 1
        }
    }

    fun setPlayingLiveContent(isLive: Boolean) {
        isPlayingLiveContent = isLive
    }

    val currentEpisodePodcastId: String?
        get() {
            if (!items.isEmpty()) {
                return current?.getString("RRProvider.metadata.key.parent_id")
            }

            return null
        }

    val currentEpisodeId: String?
        get() {
            if (!items.isEmpty()) {
                return current?.getString("RRProvider.metadata.key.id")
            }
            return null
        }

    fun updateMetadata(
        updatedMetadata: RadioMetadataModel,
        idToUpdate: String?,
        showTitle: String? = null,
        musicTitleFormat: String? = null,
        radioName: String? = null
    ) {
        // Null or blank radio numbers are ignored, so nothing in the queue changes.
        if (idToUpdate == null || idToUpdate.isBlank()) {
            return
        }

        // Only the first item with a matching radio number is updated; later duplicates are left
        // as they were.
        val currentNewMetadata = items.firstOrNull {
            it.getString(RadioModel.METADATA_KEY_NUMBER) == idToUpdate
        }

        if (currentNewMetadata != null) {
            // The builder starts from the existing item, so keys not set here keep their old
            // values. Type 2L marks the item as live for isPlayingLiveContent and isLiveContent.
            val newmetadata = MediaMetadataCompat.Builder(currentNewMetadata)
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, updatedMetadata.live.cover)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, updatedMetadata.live.title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, updatedMetadata.live.subtitle)
                .putLong(
                    "cr.legend.rr.metadata_live_duration",
                    updatedMetadata.live.duration
                )
                .putString("cr.legend.rr.metadata_live_date", updatedMetadata.live.date)
                .putString("cr.legend.rr.metadata_live_title", updatedMetadata.live.title)
                .putString(
                    "cr.legend.rr.metadata_live_subtitle",
                    updatedMetadata.live.subtitle
                )
                .putLong("RRProvider.metadata.key.type", 2L)
                .putLong(
                    "cr.legend.rr.metadata_program_id",
                    updatedMetadata.program.id.toLong()
                )
                .putString("cr.legend.rr.metadata_program_title", updatedMetadata.program.title)
                .putString("cr.legend.rr.metadata_program_cover", updatedMetadata.program.cover)
                .putString("cr.legend.rr.metadata_program_start", updatedMetadata.program.startTime)
                .putString("cr.legend.rr.metadata_program_end", updatedMetadata.program.endTime)
                .also {
                    // This title replaces the live title set above. With showTitle "On air: %s"
                    // and program title "Morning", it becomes "On air: Morning"; without
                    // showTitle, the live subtitle is used.
                    val title = if (showTitle != null) {
                        String.format(
                            showTitle,
                            updatedMetadata.program.title
                        )
                    } else {
                        updatedMetadata.live.subtitle
                    }

                    it.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                }
                .also {
                    // With format "%s - %s", title "Song" and subtitle "Band", the artist becomes
                    // "Song - Band". If either text is empty or there is no format, radioName is
                    // used, which may be null.
                    val artistName = if (musicTitleFormat != null
                        && updatedMetadata.live.title.isNotEmpty()
                        && updatedMetadata.live.subtitle.isNotEmpty()
                    ) {
                        String.format(
                            musicTitleFormat,
                            updatedMetadata.live.title,
                            updatedMetadata.live.subtitle
                        )
                    } else {
                        radioName
                    }

                    it.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artistName)
                }

            // The item is replaced at its own position, so queue order and currentIndex stay the
            // same.
            val idx = items.indexOf(currentNewMetadata)
            items[idx] = newmetadata.build()
        }
    }

    fun updateMetadata(
        updatedMetadata: MediaMetadataCompat?,
        idToUpdate: String?
    ) {
        if (idToUpdate == null || idToUpdate.isBlank()) {
            return
        }

        val currentNewMetadata = items.firstOrNull {
            it.getString(RadioModel.METADATA_KEY_NUMBER) == idToUpdate
        }

        // The new item replaces the old one whole, with nothing merged. A null update leaves the
        // queue unchanged.
        if (currentNewMetadata != null && updatedMetadata != null) {
            val idx = items.indexOf(currentNewMetadata)
            items[idx] = updatedMetadata
        }
    }

    fun setCurrentTrackDuration(durationMs: Long?) {
        if (!items.isEmpty()) {
            if (durationMs != null) {
                // The duration goes under a custom key, not METADATA_KEY_DURATION, and only on the
                // item at the cursor.
                val newMetadata: MediaMetadataCompat =
                    MediaMetadataCompat.Builder(items[currentIndex])
                        .putLong("RRProvider.metadata.key.duration", durationMs)
                        .build()
                items[currentIndex] = newMetadata

                // Observers are told only after the item is stored, and not at all when the queue
                // is empty or the duration is null.
                for (observer in observers) {
                    observer.mediaDurationCalculated(durationMs)
                }
            }
        }
    }

    @Synchronized
    fun postProgress(position: Long, duration: Long) {
        val allObservers = observers.listIterator()
        while (allObservers.hasNext()) {
            val observer = allObservers.next()
            // Observers whose isObserving returns false miss this tick but stay registered.
            if (observer.isObserving()) {
                observer.postProgress(position, duration)
            }
        }
    }

    @Synchronized
    fun register(observer: StateObserver) {
        observers.add(observer)
    }

    @Synchronized
    fun unregister(observer: StateObserver) {
        observers.remove(observer)
    }

    fun skipTo(id: String?): Boolean {
        // Matches on the item id key, not on the radio number. Because getString gives null for a
        // missing key, a null id matches the first item that has no id.
        val index = items.indexOfFirst {
            it.getString("RRProvider.metadata.key.id") == id
        }

        // Returning false for the current item lets callers skip restarting what is already
        // playing.
        if (index == -1 || index == currentIndex) {
            return false
        }

        currentIndex = index
        return true
    }

    fun hasMultiple() = items.size > 1
    fun isEmpty() = items.isEmpty()
    fun hasNewQueue(): Boolean {
        // Gives the flag and then clears it, so a second call returns false until newQueue runs
        // again.
        return hasNewMedia.also { hasNewMedia = false }
    }

    companion object {
        /**
         * This lazy instance is the only way to get a queue, since the constructor is private, so
         * all callers share the same state.
         */
        val singleton by lazy { PlaybackQueueManager() }

        fun isLiveContent(it: MediaMetadataCompat): Boolean {
            return it.getLong("RRProvider.metadata.key.type") == 2L
        }

        fun isRadio(it: MediaMetadataCompat, radioNumber: String?): Boolean {
            return it.getString(RadioModel.METADATA_KEY_NUMBER) == radioNumber
        }

        fun isCarMetadata(it: MediaMetadataCompat): Boolean {
            // Any nonzero value under this key counts as car data, the same key BrowseTree copies
            // into its entries.
            return it.getLong("RRProvider.metadata.key.ia_auto_data") != 0L
        }
    }

    /**
     * Only playbackStateChanged must be implemented. By default an observer always counts as
     * observing, and the progress and duration callbacks do nothing.
     */
    interface StateObserver {
        fun isObserving() = true
        fun playbackStateChanged(state: Int, type: Long, mediaId: String?, mediaParentId: String?)
        fun postProgress(position: Long, duration: Long) {}
        fun mediaDurationCalculated(duration: Long) {}
    }
}
