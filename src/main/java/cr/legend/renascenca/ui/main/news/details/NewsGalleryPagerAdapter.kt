/*
 * Feeds a RecyclerView pager with gallery images. Each page inflates pager_item_news_gallery,
 * whose root is used directly as an ImageView. Glide loads the item's url centre-cropped, with the
 * same placeholder drawable shown while loading and on error. A tap on a page reports its position
 * to itemClickListener.
 */
package cr.legend.renascenca.ui.main.news.details

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.FeedMediaItemModel

class NewsGalleryPagerAdapter(
    private var items: List<FeedMediaItemModel>,
    private val itemClickListener: (Int) -> Unit) : RecyclerView.Adapter<NewsGalleryPagerAdapter.ViewHolder>() {

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.pager_item_news_gallery, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * There is no bounds check, so a position outside 0 until items.size throws.
     */
    fun getItem(position: Int): FeedMediaItemModel = items[position]

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        fun bind(item: FeedMediaItemModel?) {
            // The cast throws a ClassCastException if the layout's root view is not an ImageView.
            val view =  this.itemView as ImageView
            itemView.setOnClickListener{
                // bindingAdapterPosition is read when the click happens, not at bind time, so it
                // reflects the holder's current position. It can be RecyclerView.NO_POSITION once
                // the holder is unbound.
                itemClickListener(bindingAdapterPosition)
            }

            Glide.with(view)
                .load(item?.url)
                .placeholder(R.drawable.placeholder_feed_item)
                .error(R.drawable.placeholder_feed_item)
                .centerCrop()
                .into(view)
        }
    }

}
