/*
 * Shows a fixed list of related content in a RecyclerView pager, binding each row's cover, labels
 * and play/pause button. The adapter keeps one currently playing id. play and stop change that id
 * and repaint only the affected rows' buttons, using a caller-supplied lookup from position to
 * view instead of notifying data changes. Rows that are rebound later read the same id.
 * setOnPlayClickListener must be called before any play button is tapped.
 */
package cr.legend.renascenca.ui.main.schedule.programme

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import cr.legend.renascenca.R

class RelatedContentPagerAdapter(
  private val relatedContents: List<RelatedContentModel>,
  private var currentPlayingId: String?
): RecyclerView.Adapter<RelatedContentPagerAdapter.ViewHolder>() {

  private var listener: OnClickListener? = null
  /**
   * Lateinit, so tapping a play button before setOnPlayClickListener throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var playPauseListener: ((RelatedContentModel, Boolean) -> Unit)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val layoutInflater = LayoutInflater.from(parent.context)
    val view = layoutInflater.inflate(
      R.layout.pager_item_podcast, parent, false
    )
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    holder.bind(getItem(position))
  }

  private fun isPlaying(item: RelatedContentModel) =
    item.id == currentPlayingId

  override fun getItemCount() = relatedContents.size

  fun getItem(position: Int) = relatedContents[position]

  /**
   * If viewAtPosition returns null, for example for a row that is not attached, only the id is
   * cleared, and that row shows the play icon when it is next bound.
   */
  fun stop(podcastId: String?, viewAtPosition: (Int) -> View?) {
    // First item matching either the given id or the one currently playing
    val item = relatedContents.firstOrNull { it.id == podcastId || it.id == currentPlayingId }
    if (item != null) {
      val itemView = viewAtPosition(relatedContents.indexOf(item))
      val playPause = itemView?.findViewById<ImageView>(R.id.podcast_play_pause)
      setPlaybackButtonState(playPause, false)
    }
    currentPlayingId = null
  }

  fun play(podcastId: String?, viewAtPosition: (Int) -> View?) {
    // The previous item is reset first, so at most one looked-up row shows the pause icon. For
    // example, playing "b" while "a" plays repaints "a" to play, then "b" to pause.
    stop(currentPlayingId, viewAtPosition)
    currentPlayingId = podcastId
    val item = relatedContents.firstOrNull { it.id == podcastId }
    if (item != null) {
      val itemView = viewAtPosition(relatedContents.indexOf(item))
      val playPause = itemView?.findViewById<ImageView>(R.id.podcast_play_pause)
      setPlaybackButtonState(playPause, true)
    }
  }

  private fun setPlaybackButtonState(playPause: ImageView?, isPlaying: Boolean) {
    playPause?.setImageResource(
      if (isPlaying) R.drawable.ic_media_pause_mini
      else R.drawable.ic_media_play_mini
    )
  }

  fun setOnClickListener(l: OnClickListener) {
    this.listener = l
  }

  fun setOnPlayClickListener(listener: (RelatedContentModel, Boolean) -> Unit) {
    playPauseListener = listener
  }

  interface OnClickListener {
    fun onClickListener(position: Int)
  }

  inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    private val img = view.findViewById<ImageView>(R.id.podcast_picture)
    private val title = view.findViewById<TextView>(R.id.podcast_title)
    private val subtitle = view.findViewById<TextView>(R.id.podcast_description)
    private val playPause = view.findViewById<ImageView>(R.id.podcast_play_pause)
    private val gradient = view.findViewById<ImageView>(R.id.gradient)

    fun bind(item: RelatedContentModel) {
      Glide.with(img)
        .load(item.cover)
        .placeholder(R.drawable.placeholder_feed_item)
        .error(R.drawable.placeholder_feed_item)
        .fitCenter()
        .dontAnimate()
        .into(img)

      title.text = item.title
      subtitle.text = item.subtitle
      setPlaybackButtonState(playPause, isPlaying(item))
      // Hiding labels hides the gradient and title together, and the subtitle also needs non-blank
      // text to be shown.
      gradient.visibility = if (item.shouldShowLabels) View.VISIBLE else View.GONE
      title.visibility = if (item.shouldShowLabels) View.VISIBLE else View.GONE
      subtitle.visibility =
        if  ((subtitle.text?.isNotBlank() == true) && item.shouldShowLabels)
          View.VISIBLE
          else
          View.GONE
      playPause.visibility =
        if (item.isPlayable) View.VISIBLE
        else View.GONE

      // isPlaying is checked at tap time, so the flag reflects play and stop calls made after
      // binding.
      playPause.setOnClickListener {
        playPauseListener(item, isPlaying(item))
      }

      img.setOnClickListener {
        // bindingAdapterPosition is read at click time and can be RecyclerView.NO_POSITION if the
        // row is no longer bound.
        listener?.onClickListener(bindingAdapterPosition)
      }
    }
  }
}
