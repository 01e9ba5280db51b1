/*
 * Declares what the song-history screen and its presenter promise each other: the presenter
 * fetches songs, the view receives the list.
 */
package cr.legend.renascenca.ui.main.whatsong

import cr.legend.base.framework.BaseView
import cr.legend.renascenca.dao.models.LiveModel

interface WhatSongContract {

    interface View : BaseView {
        fun onSongsReceived(songs: List<LiveModel>)
    }

    interface Presenter {
        fun getSongs()
    }
}
