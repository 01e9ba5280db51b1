package cr.legend.renascenca.ui.main.news

import androidx.fragment.app.Fragment

// Early stand-in of NewsFragment (held out in news/NewsFragment.kt until its base compiles).
class NewsFragment : Fragment() {
    companion object {
        const val TAG: String = "NewsFragment"

        fun newInstance() = NewsFragment()
    }
}
