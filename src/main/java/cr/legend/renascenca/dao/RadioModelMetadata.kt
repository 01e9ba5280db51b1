package cr.legend.renascenca.dao

import android.support.v4.media.MediaMetadataCompat
import cr.legend.internal.player.utils.MediaIDHelper
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.dao.models.RadioTypeModel

/**
 * The queue item of a radio's live stream (type 2), its number, name, logo and type.
 */
fun toMediaMetadata(radio: RadioModel): MediaMetadataCompat = MediaMetadataCompat.Builder()
    .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, MediaIDHelper.createMediaID(radio.number, "__BY_GENRE__", "live"))
    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, radio.name)
    .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI, radio.logo)
    .putString(RadioModel.METADATA_KEY_SOURCE, radio.streamUrl)
    .putString(RadioModel.METADATA_KEY_NUMBER, radio.number)
    .putString(RadioModel.METADATA_KEY_RADIO_NAME, radio.name)
    .putString(RadioModel.METADATA_KEY_LOGO, radio.logo)
    .putLong(RadioModel.METADATA_KEY_DEFAULT, if (radio.default) 1L else 0L)
    .putString(RadioTypeModel.METADATA_KEY_ID, radio.type.id)
    .putString(RadioTypeModel.METADATA_KEY_NAME, radio.type.name)
    .putString("RRProvider.metadata.key.id", radio.number)
    .putLong("RRProvider.metadata.key.type", 2L)
    .build()
