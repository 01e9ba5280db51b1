package cr.legend.renascenca.ui.main

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import cr.legend.internal.player.MediaPlayerHandler
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.PodcastEpisodeModel
import cr.legend.renascenca.dao.models.PodcastItemModel
import cr.legend.renascenca.dao.models.SearchItemModel

// Early stand-in of MainActivity with the members other screens call (held out in MainActivity.kt
// until its dependencies compile); removed then.
class MainActivity : AppCompatActivity() {
    lateinit var mPresenter: MainPresenter
    lateinit var mediaPlayerHandler: MediaPlayerHandler
    var playerProgramTitle: String? = null
    val isNonioFeatureEnabled: Boolean get() = resources.getBoolean(R.bool.nonio_enabled)
    fun togglePlayback(isPlaying: Boolean) = Unit
    fun togglePlayPodcastEpisode(episodeId: String?) = Unit
    fun playPodcasts(item: SearchItemModel) = Unit
    fun playPodcasts(episodes: List<PodcastEpisodeModel>, podcast: PodcastItemModel) = Unit
    fun pushFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) = Unit
    fun addFragment(fragment: Fragment, tag: String, addToBackStack: Boolean, animate: Boolean) = Unit
    fun showFragment(@IdRes container: Int, fragment: Fragment, tag: String, addToBackStack: Boolean, animate: Boolean) = Unit
    fun removeAllFragments() = Unit
    fun setNavigationVisible(visible: Boolean, animate: Boolean) = Unit
    fun updatePlayerMetadata() = Unit
}
