/*
 * Lists the feed items of one category, passed in by newInstance and read back in readBundle. The
 * base list fragment drives loading through requestCategoryData and requestCategoryNextPage, which
 * go to NewsListPresenter. The presenter's whole accumulated list returns through getListAdapter
 * or addNextPageToAdapter. Tapping an item pushes its detail onto MainActivity.
 */
package cr.legend.renascenca.ui.main.news

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.ConcatAdapter
import cr.legend.base.framework.IPresenter
import cr.legend.renascenca.R
import cr.legend.renascenca.dao.models.CategoryModel
import cr.legend.renascenca.dao.models.FeedItemModel
import cr.legend.renascenca.ui.main.MainActivity
import cr.legend.renascenca.ui.main.base.BaseListFragment
import cr.legend.renascenca.ui.main.news.details.NewsDetailFragment

/**
 * [NewsListFragment], the news of one category: a page of the news tab.
 */
class NewsListFragment : BaseListFragment<FeedItemModel>(), NewsListContract.View {

    companion object {
        private const val BUNDLE_CATEGORY = "bundle_category"

        fun newInstance(category: CategoryModel): NewsListFragment {
            return NewsListFragment().apply {
                arguments = bundleOf(BUNDLE_CATEGORY to category)
            }
        }
    }

    private lateinit var category: CategoryModel

    private val presenter by lazy { NewsListPresenter(context, this) }

    override fun getPresenter(): IPresenter<*> = presenter

    override fun setupPresenter() = Unit

    override fun readBundle() {
        // Throws if the fragment was built without newInstance, because the category is required.
        category = requireArguments().getParcelable(BUNDLE_CATEGORY)!!
    }

    override fun getEmptyViewImageResource(): Int = R.drawable.placeholder_news_no_data

    override fun getEmptyViewTitleResource(): Int = R.string.news_no_data_error_title

    override fun getListAdapter(items: List<FeedItemModel>): NewsListAdapter =
        NewsListAdapter { item ->
            (activity as MainActivity).pushFragment(NewsDetailFragment.newInstance(item.id, true), item.id, true)
        }.also {
            // The lock state is read once, when the adapter is built, so a later login only shows
            // once a new adapter is made.
            it.contentLocked = presenter.isContentLocked()
            it.submitList(items)
        }

    override fun addNextPageToAdapter(items: List<FeedItemModel>) {
        ((getList().adapter as ConcatAdapter).adapters[0] as NewsListAdapter).submitList(items)
    }

    override fun isRequesting(): Boolean = presenter.isRequesting()

    override fun requestCategoryData(wipeData: Boolean) = presenter.requestItems(category.id, wipeData)

    override fun requestCategoryNextPage() = presenter.requestItemsNextPage()
}
