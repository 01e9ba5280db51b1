/*
 * Shows the web radios passed in the launching intent as a pager of logos, with the shown radio's
 * name and a play or stop button below it. start packs the list, the selected radio number and the
 * playing flag into extras, and onCreate reads them back. showRadio then refreshes the name and
 * button for the first page and on every page change. A tap either posts a stop event on the bus
 * or returns the shown radio's number under EXTRA_SELECTED_RADIO. Both paths close the screen.
 */
package cr.legend.renascenca.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.events.WebRadioEvent
import cr.legend.renascenca.dao.models.RadioModel
import cr.legend.renascenca.databinding.ActivityWebRadiosBinding
import cr.legend.renascenca.databinding.PagerItemWebRadioBinding
import org.greenrobot.eventbus.EventBus

/**
 * The web-radio picker: the radios' logos in a pager. Play returns the shown radio to the main
 * screen; on the radio that is playing, the button stops it instead.
 */
class WebRadiosActivity : AppCompatActivity() {

    private lateinit var binding: ActivityWebRadiosBinding
    private lateinit var radios: List<RadioModel>
    /**
     * Holds a radio number, not a list index; it is compared against RadioModel.number.
     */
    private var selectedRadio: String? = null
    private var isPlaying = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebRadiosBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing extra gives an empty list: the pager has no pages and every getOrNull lookup
        // returns null.
        radios = intent.getParcelableArrayListExtra<RadioModel>(EXTRA_RADIOS) ?: listOf()
        selectedRadio = intent.getStringExtra(EXTRA_SELECTED_RADIO)
        isPlaying = intent.getBooleanExtra(EXTRA_PLAYING, false)

        binding.webRadiosPager.adapter = object : PagerAdapter() {
            override fun getCount() = radios.size

            // instantiateItem returns the page's root view as its key, so an identity comparison
            // is enough.
            override fun isViewFromObject(view: View, obj: Any) = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                // attachToParent is true, so the page is added to the container here, and
                // destroyItem removes the same root view.
                val item = PagerItemWebRadioBinding.inflate(layoutInflater, container, true)
                Glide.with(this@WebRadiosActivity).load(radios[position].logo)
                        .placeholder(R.drawable.placeholder_webradio).error(R.drawable.placeholder_webradio)
                        .fitCenter().into(item.picture)
                return item.root
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) = container.removeView(obj as View)
        }
        binding.webRadiosPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showRadio(position)
        })
        // A selected number that is null or not in the list gives -1, which is clamped to the
        // first page. For example, radios "1","2" with selected "5" opens on "1".
        val index = radios.indexOfFirst { it.number == selectedRadio }.coerceAtLeast(0)
        binding.webRadiosPager.currentItem = index
        // Called directly because setting the page that is already current, such as index 0, does
        // not reach onPageSelected.
        showRadio(index)
        binding.footerPlayPause.setOnClickListener { onPlayPauseClick() }
    }

    /**
     * True only if the screen was opened while playing and this page holds the radio selected
     * then. For example, with radio "2" playing, the page of "3" gives false.
     */
    private fun isPlayingRadio(position: Int) = isPlaying && radios.getOrNull(position)?.number == selectedRadio

    private fun showRadio(position: Int) {
        binding.playerInfo.radioName.text = radios.getOrNull(position)?.name
        binding.footerPlayPause.setImageResource(if (isPlayingRadio(position)) R.drawable.ic_media_stop_mini else R.drawable.ic_media_play_mini)
    }

    private fun onPlayPauseClick() {
        val position = binding.webRadiosPager.currentItem
        // Stopping goes over the event bus, and this path sets no activity result.
        if (isPlayingRadio(position)) {
            EventBus.getDefault().post(WebRadioEvent(stopRadio = true))
        } else {
            // With no radio at this position, no result is set, but the screen still closes.
            radios.getOrNull(position)?.let {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_SELECTED_RADIO, it.number))
            }
        }
        finish()
    }

    companion object {
        /**
         * Request code that start passes to startActivityForResult.
         */
        const val REQUEST_CODE = 4210
        const val EXTRA_SELECTED_RADIO = "rr.webradios.selected"
        private const val EXTRA_RADIOS = "rr.webradios.radios"
        private const val EXTRA_PLAYING = "rr.webradios.playing"

        /**
         * The list is copied into an ArrayList for the parcelable extra. A null selectedRadio is
         * stored as a null extra and read back as null.
         */
        fun start(activity: Activity, radios: List<RadioModel>, selectedRadio: String?, isPlaying: Boolean) {
            val intent = Intent(activity, WebRadiosActivity::class.java)
                    .putParcelableArrayListExtra(EXTRA_RADIOS, ArrayList(radios))
                    .putExtra(EXTRA_SELECTED_RADIO, selectedRadio)
                    .putExtra(EXTRA_PLAYING, isPlaying)
            @Suppress("DEPRECATION")
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
