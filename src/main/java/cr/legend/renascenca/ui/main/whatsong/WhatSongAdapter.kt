/*
 * Lists recently played songs, rebinding rows on list changes through the id-based DIFF and
 * marking at most one row as playing by comparing ids with playingId. Taps go through each row's
 * ProgressButton listener: a start tap marks that song and calls onPlay, and a stop tap clears the
 * mark and calls onStop. The play and stop actions are the two lambdas passed in; the adapter
 * holds no player itself.
 */
package cr.legend.renascenca.ui.main.whatsong

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import cr.legend.renascenca.dao.models.LiveModel
import cr.legend.renascenca.databinding.ListItemWhatSongBinding
import cr.legend.renascenca.utils.DateFormatter
import cr.legend.renascenca.widgets.ProgressButton

/**
 * The songs played on air; one of them at most is marked as playing.
 */
class WhatSongAdapter(
    private val onPlay: (LiveModel) -> Unit,
    private val onStop: () -> Unit
) : ListAdapter<LiveModel, WhatSongAdapter.ViewHolder>(DIFF) {

    /**
     * The id of the song shown as playing; null shows every row stopped.
     */
    private var playingId: String? = null

    fun setPlaying(songId: String?) {
        playingId = songId
        // Every row is rebound so the previously playing row goes back to stopped, not only the
        // new one.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ListItemWhatSongBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val song = getItem(position)
        with(holder.binding) {
            whatSongTitle.text = song.title
            whatSongDescription.text = song.subtitle
            whatSongTime.text = DateFormatter.getTime(song.date)
            Glide.with(whatSongCover).load(song.cover).into(whatSongCover)
            // Each bind sets the button state one way or the other, so recycled rows do not keep
            // an old playing state.
            if (song.id == playingId) whatSongPlayPause.setPlaying() else whatSongPlayPause.setStopped()
            // Saved for the click handlers, which act on the song currently bound to this row.
            holder.song = song
        }
    }

    inner class ViewHolder(val binding: ListItemWhatSongBinding) : RecyclerView.ViewHolder(binding.root),
        ProgressButton.OnClickListener {
        var song: LiveModel? = null

        init {
            // The holder is added as listener once when created; later binds only change which
            // song it holds.
            binding.whatSongPlayPause.addOnClickListener(this)
        }

        override fun onStartButtonClick(view: View) {
            // Does nothing if the row was never bound.
            song?.let {
                setPlaying(it.id)
                onPlay(it)
            }
        }

        override fun onStopButtonClick(view: View) {
            setPlaying(null)
            onStop()
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<LiveModel>() {
            // Rows are the same song when ids match, and unchanged when the models are equal.
            override fun areItemsTheSame(oldItem: LiveModel, newItem: LiveModel) = oldItem.id == newItem.id
            override fun areContentsTheSame(oldItem: LiveModel, newItem: LiveModel) = oldItem == newItem
        }
    }
}
