/*
 * Carries external media details (id, URL, optional image URL and title) or a clear flag; every
 * field is public and mutable, and each constructor first runs the empty one.
 */
package cr.legend.renascenca.dao.events

import cr.legend.renascenca.base.MediaBaseEvent

class ExternalMetadataEvent : MediaBaseEvent {
    var mediaId: String? = null
    var mediaUrl: String? = null
    var mediaImageUrl: String? = null
    var mediaTitle: String? = null
    var clearExternalMedia: Boolean = false

    constructor() : super() {
    }

    constructor(mediaId: String?, mediaUrl: String, mediaImageUrl: String? = null, mediaTitle: String) : this() {
        this.mediaId = mediaId
        this.mediaUrl = mediaUrl
        this.mediaImageUrl = mediaImageUrl
        this.mediaTitle = mediaTitle
    }

    /**
     * clearExternalMedia defaults to false, so only an explicit true sets the flag.
     */
    constructor(clear: Boolean = false) : this() {
        this.clearExternalMedia = clear
    }
}
