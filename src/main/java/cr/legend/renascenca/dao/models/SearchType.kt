package cr.legend.renascenca.dao.models

import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import cr.legend.renascenca.R

/**
 * A group of search results; type is the area named to the server for a full search.
 */
enum class SearchType(val type: String?, @StringRes val title: Int) {
    @SerializedName("best_results")
    BEST_RESULTS("best_results", R.string.search_type_best_results),
    @SerializedName("feeds")
    FEEDS("feeds", R.string.search_type_feed),
    @SerializedName("podcasts")
    PODCASTS("podcasts", R.string.search_type_podcasts)
}
