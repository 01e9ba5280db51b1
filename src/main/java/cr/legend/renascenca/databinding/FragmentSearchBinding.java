/*
 * Binds fragment_search, a FrameLayout root holding a NestedScrollView, three RecyclerViews and
 * two included see-more rows. bind looks up each child in order. For the two included rows it
 * wraps the found view with ViewSearchSeeMoreBinding.bind, so those fields expose nested bindings
 * rather than plain views. Any missing id stops the lookups and is reported by its resource name.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

/**
 * searchFeedMore and searchPodcastsMore are typed as ViewSearchSeeMoreBinding, so code reaches the
 * see-more rows through those nested bindings instead of through View references.
 */
public final class FragmentSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView searchBestResults;

  @NonNull
  public final RecyclerView searchFeed;

  @NonNull
  public final ViewSearchSeeMoreBinding searchFeedMore;

  @NonNull
  public final RecyclerView searchPodcasts;

  @NonNull
  public final ViewSearchSeeMoreBinding searchPodcastsMore;

  @NonNull
  public final NestedScrollView searchResultsContainer;

  private FragmentSearchBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView searchBestResults, @NonNull RecyclerView searchFeed, @NonNull ViewSearchSeeMoreBinding searchFeedMore, @NonNull RecyclerView searchPodcasts, @NonNull ViewSearchSeeMoreBinding searchPodcastsMore, @NonNull NestedScrollView searchResultsContainer) {
    this.rootView = rootView;
    this.searchBestResults = searchBestResults;
    this.searchFeed = searchFeed;
    this.searchFeedMore = searchFeedMore;
    this.searchPodcasts = searchPodcasts;
    this.searchPodcastsMore = searchPodcastsMore;
    this.searchResultsContainer = searchResultsContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false, so parent only provides layout parameters. attachToParent true
   * relies on a non-null parent for the addView call.
   */
  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.search_best_results;
      RecyclerView searchBestResults = ViewBindings.findChildViewById(rootView, id);
      if (searchBestResults == null) {
        break missingId;
      }

      id = R.id.search_feed;
      RecyclerView searchFeed = ViewBindings.findChildViewById(rootView, id);
      if (searchFeed == null) {
        break missingId;
      }

      // Included rows are looked up as plain View because their root type comes from the included
      // layout. The null check runs before the nested bind, so a missing row is reported under
      // this id.
      id = R.id.search_feed_more;
      View searchFeedMore = ViewBindings.findChildViewById(rootView, id);
      if (searchFeedMore == null) {
        break missingId;
      }
      // The nested bind runs at once on the view just found, before the remaining lookups
      // continue.
      ViewSearchSeeMoreBinding binding_searchFeedMore = ViewSearchSeeMoreBinding.bind(searchFeedMore);

      id = R.id.search_podcasts;
      RecyclerView searchPodcasts = ViewBindings.findChildViewById(rootView, id);
      if (searchPodcasts == null) {
        break missingId;
      }

      id = R.id.search_podcasts_more;
      View searchPodcastsMore = ViewBindings.findChildViewById(rootView, id);
      if (searchPodcastsMore == null) {
        break missingId;
      }
      ViewSearchSeeMoreBinding binding_searchPodcastsMore = ViewSearchSeeMoreBinding.bind(searchPodcastsMore);

      id = R.id.search_results_container;
      NestedScrollView searchResultsContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsContainer == null) {
        break missingId;
      }

      // Reached only after all six children are found. The FrameLayout cast of the root happens
      // only here.
      return new FragmentSearchBinding((FrameLayout) rootView, searchBestResults, searchFeed, binding_searchFeedMore, searchPodcasts, binding_searchPodcastsMore, searchResultsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
