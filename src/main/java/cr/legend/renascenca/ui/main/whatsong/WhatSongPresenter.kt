/*
 * Fetches the songs of the current radio and passes them to the view. getSongs only starts the DAO
 * request. The answer comes back later as a SongsByTimeIntervalEvent on the main thread through
 * onEvent, which hands the view either the list or the error.
 */
package cr.legend.renascenca.ui.main.whatsong

import android.content.Context
import cr.legend.renascenca.base.RenascencaBasePresenter
import cr.legend.renascenca.dao.MediaDAO
import cr.legend.renascenca.dao.events.SongsByTimeIntervalEvent
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.utils.DateFormatter
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

/**
 * Asks for the songs the selected radio played in the last [HISTORY_HOURS] hours.
 */
class WhatSongPresenter(context: Context?, view: WhatSongContract.View)
    : RenascencaBasePresenter<WhatSongContract.View>(context, view), WhatSongContract.Presenter {
    companion object {
        const val HISTORY_HOURS = 2
    }

    private val mediaDAO: MediaDAO = MediaDAO.getInstance(this.context)

    override fun getSongs() {
        // The DAO's current radio comes first, and the number in the playing item's metadata is
        // the fallback. With neither, the view shows its empty state and no request is made.
        val radioNumber = mediaDAO.getCurrentRadioNumber()
            ?: PlaybackQueueManager.singleton.current?.getString(RadioModel.METADATA_KEY_NUMBER)
        if (radioNumber == null) {
            view.showEmptyView()
            return
        }
        // Both bounds come from one now, so the window is exactly HISTORY_HOURS long: at 10:30 it
        // runs from 08:30 to 10:30.
        val now = DateTime.now()
        mediaDAO.getSongsByTimeInterval(
            radioNumber,
            DateFormatter.parseDateTimeISO(now.minusHours(HISTORY_HOURS)),
            DateFormatter.parseDateTimeISO(now)
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SongsByTimeIntervalEvent) {
        // Events that isFromDAO does not match to this presenter's DAO are ignored.
        if (!event.isFromDAO(mediaDAO)) return

        if (event.isSuccess) {
            // A successful event with null items still reaches the view, as an empty list.
            view.onSongsReceived(event.items.orEmpty())
        } else {
            processError(event.error)
        }
    }
}
