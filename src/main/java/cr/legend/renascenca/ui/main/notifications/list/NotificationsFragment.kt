/*
 * Shows the user's messages in a paged list driven by NotificationsPresenter. onViewCreated asks
 * for the first page. The scroll listener then asks for further pages, but only while no request
 * is pending. Pull-to-refresh marks the request as a refresh, which keeps the list on screen, and
 * reloads from scratch. Each answer reaches onItemsReceived with the whole list the presenter has
 * kept so far. The adapter is created on the first answer and fed with submitList after that. A
 * tap on a row goes through openTarget, which opens either an article inside the app or an
 * external view.
 */
package cr.legend.renascenca.ui.main.notifications.list

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import cr.legend.base.framework.IPresenter
import cr.legend.base.framework.fragment.ErrorHandlerFragment
import cr.legend.base.framework.utils.recyclerview.RecyclerOnScrollListener
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.NotificationModel
import cr.legend.renascenca.dao.models.TargetModel
import cr.legend.renascenca.databinding.FragmentNotificationsBinding
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.RequestScrollToTopListener
import cr.legend.renascenca.ui.main.base.BaseCollapsibleListFragment
import cr.legend.renascenca.ui.main.news.details.NewsDetailFragment
import org.joda.time.DateTime

/**
 * [NotificationsFragment], the user's messages: the page of the alerts tab. A message with a
 * target opens it from its row.
 */
class NotificationsFragment : ErrorHandlerFragment(), NotificationsContract.View, RequestScrollToTopListener {

    companion object {
        fun newInstance() = NotificationsFragment()
    }

    private var _binding: FragmentNotificationsBinding? = null
    /**
     * Valid only from setContentView until onDestroyView; reading it outside that span throws.
     */
    private val binding: FragmentNotificationsBinding get() = _binding!!

    private val presenter by lazy { NotificationsPresenter(context, this) }

    override fun getPresenter(): IPresenter<*> = presenter

    override fun setupPresenter() = Unit

    override fun readBundle() = Unit

    override fun getContentView(): Int = R.layout.fragment_notifications

    /**
     * The binding is taken from the inflated root here, so it exists before onViewCreated uses it.
     */
    override fun setContentView(layoutResId: Int): View =
        super.setContentView(layoutResId).also { _binding = FragmentNotificationsBinding.bind(it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val llm = LinearLayoutManager(context)
        binding.list.layoutManager = llm
        binding.list.addOnScrollListener(object : RecyclerOnScrollListener(llm) {
            override fun onLoadMore() {
                // The guard stops a second next-page request while one is pending; the presenter
                // clears the flag when its answer event arrives.
                if (!presenter.isRequesting) presenter.requestItemsNextPage()
            }
        })
        binding.swipeRefresh.setOnRefreshListener {
            // Must come before requestItems, because the presenter reads the flag there to skip
            // the loading view and copies it into wasRefreshed when the answer arrives.
            presenter.setRefreshAction(true)
            // true clears the presenter's kept items, so the answer replaces the list instead of
            // being appended to it.
            presenter.requestItems(true)
            (parentFragment as? BaseCollapsibleListFragment)?.startHeaderLogoRefreshAnimation()
        }
        presenter.requestItems(false)
    }

    /**
     * The server counts listed messages as read, so the list shows them read from now on.
     */
    override fun onPause() {
        (binding.list.adapter as? NotificationsAdapter)?.markAllRead()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropped together with the view; any binding access after this point throws.
        _binding = null
    }

    override fun onErrorClick() {
        super.onErrorClick()
        presenter.requestItems(false)
    }

    override fun onItemsReceived(items: List<NotificationModel>) {
        // The adapter is built only on the first answer. Its reference time and locked flag are
        // fixed at that moment, and later answers reuse it.
        val adapter = binding.list.adapter as? NotificationsAdapter
            ?: NotificationsAdapter(DateTime.now()) { openTarget(it) }.also {
                it.contentLocked = presenter.isContentLocked()
                binding.list.adapter = it
            }
        // items is every message kept so far, not only the newest page.
        adapter.submitList(items)
        binding.swipeRefresh.isRefreshing = false
        // wasRefreshed is true only when this answer was to a pull-to-refresh, so the header
        // animation is stopped only when it was started.
        if (presenter.wasRefreshed()) {
            (parentFragment as? BaseCollapsibleListFragment)?.stopHeaderLogoRefreshAnimation()
        }
    }

    override fun onLastPageReached() = Unit

    /**
     * Returns true and jumps to the top when the list is scrolled down. Returns false when it is
     * already at the top.
     */
    override fun onRequestScrollToTop(): Boolean =
        binding.list.canScrollVertically(-1).also { if (it) binding.list.scrollToPosition(0) }

    /**
     * A news target opens its article; any other target opens its address, when something
     * handles it.
     */
    private fun openTarget(target: TargetModel) {
        // Copied to a local so the null check below allows a smart cast.
        val id = target.id
        // Only type "1" with a non-null id opens the article. Type "1" without an id falls through
        // to the url branch.
        if (target.type == "1" && id != null) {
            (activity as MainActivity).pushFragment(NewsDetailFragment.newInstance(id, true), "NewsDetailFragment", true)
        } else target.url?.let { url ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // When no app handles the address, the tap does nothing instead of throwing
            // ActivityNotFoundException.
            if (intent.resolveActivity(requireContext().packageManager) != null) startActivity(intent)
        }
    }
}
