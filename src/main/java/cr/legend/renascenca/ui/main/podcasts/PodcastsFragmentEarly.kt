package cr.legend.renascenca.ui.main.podcasts

import androidx.fragment.app.Fragment

// Early stand-in of PodcastsFragment (held out in podcasts/PodcastsFragment.kt until its base compiles).
class PodcastsFragment : Fragment() {
    companion object {
        const val TAG = "PodcastsFragment"

        fun newInstance(): PodcastsFragment = PodcastsFragment()
    }
}
