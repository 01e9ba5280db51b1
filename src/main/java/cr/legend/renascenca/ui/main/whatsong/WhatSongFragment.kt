/*
 * Shows the recently played songs of the selected radio in a list and lets one be played again.
 * onViewCreated attaches the adapter, shows loading and asks WhatSongPresenter for songs, which
 * arrive in onSongsReceived. Play and stop taps from the adapter call playSong and stopSong, which
 * drive MainActivity's media handler. The binding lives from setContentView to onDestroyView,
 * while the adapter is a field and is kept across view re-creation.
 */
package cr.legend.renascenca.ui.main.whatsong

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.ErrorHandlerToolbarFragment
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.LiveModel
import cr.legend.renascenca.databinding.FragmentWhatSongBinding
import cr.legend.renascenca.player.PlaybackQueueManager
import cr.legend.renascenca.player.toMetadata
import cr.legend.renascenca.ui.main.MainActivity

/**
 * "What song was that": the songs the selected radio played lately. Each can be played again.
 */
class WhatSongFragment : ErrorHandlerToolbarFragment(), WhatSongContract.View {
    companion object {
        fun newInstance() = WhatSongFragment()
    }

    private val presenter: WhatSongPresenter by lazy { WhatSongPresenter(context, this) }

    private var _binding: FragmentWhatSongBinding? = null
    private val binding get() = _binding!!

    /**
     * Made with the fragment, so the same adapter and its playing mark are reused when the view is
     * recreated.
     */
    private val adapter = WhatSongAdapter(::playSong, ::stopSong)

    override fun readBundle() {
    }

    override fun setupPresenter() {
    }

    override fun getPresenter(): IPresenter<*>? = presenter

    override fun getContentView(): Int = R.layout.fragment_what_song

    override fun getToolbarLayout(): Int = R.layout.toolbar_what_song

    override fun setContentView(layoutResId: Int): View {
        val view = super.setContentView(layoutResId)
        // The binding is made from the view the base class inflates.
        _binding = FragmentWhatSongBinding.bind(view)
        return view
    }

    override fun prepareToolbar(toolbar: Toolbar?) {
        toolbar?.setNavigationIcon(R.drawable.ic_back)
        toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }
        setToolbarTitle(getString(R.string.what_song_title))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.whatSongList.adapter = adapter
        // Loading is shown before the request; onSongsReceived replaces it with content or the
        // empty view.
        showLoading()
        presenter.getSongs()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onSongsReceived(songs: List<LiveModel>) {
        adapter.submitList(songs)
        // An empty list shows the empty view instead of an empty list.
        if (songs.isEmpty()) showEmptyView() else showContent()
    }

    private fun playSong(song: LiveModel) {
        // Replaces the queue with just this song.
        PlaybackQueueManager.singleton.newQueue(song.toMetadata())
        (activity as? MainActivity)?.mediaPlayerHandler?.run {
            // Stopped first and then played so the new queue starts; nothing happens if the host
            // is not MainActivity or has no handler.
            stopTransportControls()
            playTransportControls()
        }
    }

    private fun stopSong() {
        (activity as? MainActivity)?.mediaPlayerHandler?.stopTransportControls()
    }
}
