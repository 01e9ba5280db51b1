/*
 * Wraps the podcast detail layout in one holder of typed final fields. The holder covers a
 * BlockingCoordinatorLayout root with app bar, collapsing toolbar, toolbar title, header image, a
 * flipper and five included layouts: the episodes list, the resume card, and the loading,
 * network-error, generic-error and no-data panels. inflate reads R.layout.fragment_podcast_detail
 * and passes the view to bind. bind looks up each child in a fixed order. It turns each included
 * view into its own binding object and throws on the first absent child.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import cr.legend.base.framework.widget.BlockingCoordinatorLayout;
import cr.legend.renascenca.R;

public final class FragmentPodcastDetailBinding implements ViewBinding {
  @NonNull
  private final BlockingCoordinatorLayout rootView;

  @NonNull
  public final ImageView episodesImage;

  /**
   * Nested binding for the included episodes list, made by ViewPodcastsListBinding.bind from the
   * view under R.id.episodes_list.
   */
  @NonNull
  public final ViewPodcastsListBinding episodesList;

  /**
   * The generic error, loading, network error and no-data panels are each kept as separate nested
   * bindings. Callers reach their views through each binding's fields or getRoot.
   */
  @NonNull
  public final CommonGenericErrorBinding genericLayout;

  @NonNull
  public final CommonLoadingBinding loadingLayout;

  @NonNull
  public final CommonNetworkErrorBinding networkLayout;

  @NonNull
  public final CommonGenericNoDataErrorBinding noDataLayout;

  @NonNull
  public final AppBarLayout podcastDetailAppbar;

  /**
   * Holds the same object as rootView, because the coordinator is the layout root and not a child
   * of it.
   */
  @NonNull
  public final BlockingCoordinatorLayout podcastDetailBlockingCoordinator;

  @NonNull
  public final CollapsingToolbarLayout podcastDetailCollapsing;

  @NonNull
  public final ViewFlipper podcastDetailFlipper;

  @NonNull
  public final ViewPodcastItemResumeBinding podcastDetailResume;

  @NonNull
  public final Toolbar podcastDetailToolbar;

  @NonNull
  public final TextView podcastDetailToolbarTitle;

  /**
   * Private, so a holder is only built by bind once every lookup has returned non-null.
   */
  private FragmentPodcastDetailBinding(@NonNull BlockingCoordinatorLayout rootView,
      @NonNull ImageView episodesImage, @NonNull ViewPodcastsListBinding episodesList,
      @NonNull CommonGenericErrorBinding genericLayout,
      @NonNull CommonLoadingBinding loadingLayout,
      @NonNull CommonNetworkErrorBinding networkLayout,
      @NonNull CommonGenericNoDataErrorBinding noDataLayout,
      @NonNull AppBarLayout podcastDetailAppbar,
      @NonNull BlockingCoordinatorLayout podcastDetailBlockingCoordinator,
      @NonNull CollapsingToolbarLayout podcastDetailCollapsing,
      @NonNull ViewFlipper podcastDetailFlipper,
      @NonNull ViewPodcastItemResumeBinding podcastDetailResume,
      @NonNull Toolbar podcastDetailToolbar, @NonNull TextView podcastDetailToolbarTitle) {
    this.rootView = rootView;
    this.episodesImage = episodesImage;
    this.episodesList = episodesList;
    this.genericLayout = genericLayout;
    this.loadingLayout = loadingLayout;
    this.networkLayout = networkLayout;
    this.noDataLayout = noDataLayout;
    this.podcastDetailAppbar = podcastDetailAppbar;
    this.podcastDetailBlockingCoordinator = podcastDetailBlockingCoordinator;
    this.podcastDetailCollapsing = podcastDetailCollapsing;
    this.podcastDetailFlipper = podcastDetailFlipper;
    this.podcastDetailResume = podcastDetailResume;
    this.podcastDetailToolbar = podcastDetailToolbar;
    this.podcastDetailToolbarTitle = podcastDetailToolbarTitle;
  }

  @Override
  @NonNull
  public BlockingCoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so root layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPodcastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so root is the coordinator root, not the parent. The parent only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_podcast_detail, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPodcastDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is assigned before each lookup, so a break leaves it naming the child that failed. For
    // example, if episodes_image is found but episodes_list is not, id is R.id.episodes_list.
    missingId: {
      id = R.id.episodes_image;
      ImageView episodesImage = ViewBindings.findChildViewById(rootView, id);
      if (episodesImage == null) {
        break missingId;
      }

      id = R.id.episodes_list;
      // Included layouts are first found as plain View, then wrapped only after the null check so
      // the nested bind never sees null.
      View episodesList = ViewBindings.findChildViewById(rootView, id);
      if (episodesList == null) {
        break missingId;
      }
      ViewPodcastsListBinding binding_episodesList = ViewPodcastsListBinding.bind(episodesList);

      id = R.id.generic_layout;
      View genericLayout = ViewBindings.findChildViewById(rootView, id);
      if (genericLayout == null) {
        break missingId;
      }
      // Each included panel follows the same find, check and wrap sequence. The order of these
      // blocks decides which absent view is reported when several are absent.
      CommonGenericErrorBinding binding_genericLayout = CommonGenericErrorBinding.bind(genericLayout);

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      CommonLoadingBinding binding_loadingLayout = CommonLoadingBinding.bind(loadingLayout);

      id = R.id.network_layout;
      View networkLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkLayout == null) {
        break missingId;
      }
      CommonNetworkErrorBinding binding_networkLayout = CommonNetworkErrorBinding.bind(networkLayout);

      id = R.id.no_data_layout;
      View noDataLayout = ViewBindings.findChildViewById(rootView, id);
      if (noDataLayout == null) {
        break missingId;
      }
      CommonGenericNoDataErrorBinding binding_noDataLayout = CommonGenericNoDataErrorBinding.bind(noDataLayout);

      id = R.id.podcast_detail_appbar;
      AppBarLayout podcastDetailAppbar = ViewBindings.findChildViewById(rootView, id);
      if (podcastDetailAppbar == null) {
        break missingId;
      }

      // No lookup is made here because the coordinator is rootView itself. The cast throws
      // ClassCastException for another root type, and id still holds the app bar's ID.
      BlockingCoordinatorLayout podcastDetailBlockingCoordinator = (BlockingCoordinatorLayout) rootView;

      id = R.id.podcast_detail_collapsing;
      CollapsingToolbarLayout podcastDetailCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (podcastDetailCollapsing == null) {
        break missingId;
      }

      id = R.id.podcast_detail_flipper;
      ViewFlipper podcastDetailFlipper = ViewBindings.findChildViewById(rootView, id);
      if (podcastDetailFlipper == null) {
        break missingId;
      }

      id = R.id.podcast_detail_resume;
      View podcastDetailResume = ViewBindings.findChildViewById(rootView, id);
      if (podcastDetailResume == null) {
        break missingId;
      }
      // The resume card becomes a ViewPodcastItemResumeBinding, stored in podcastDetailResume in
      // place of the raw view.
      ViewPodcastItemResumeBinding binding_podcastDetailResume = ViewPodcastItemResumeBinding.bind(podcastDetailResume);

      id = R.id.podcast_detail_toolbar;
      Toolbar podcastDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (podcastDetailToolbar == null) {
        break missingId;
      }

      id = R.id.podcast_detail_toolbar_title;
      TextView podcastDetailToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (podcastDetailToolbarTitle == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed. rootView is passed both as the private root
      // and as podcastDetailBlockingCoordinator.
      return new FragmentPodcastDetailBinding((BlockingCoordinatorLayout) rootView, episodesImage,
          binding_episodesList, binding_genericLayout, binding_loadingLayout,
          binding_networkLayout, binding_noDataLayout, podcastDetailAppbar,
          podcastDetailBlockingCoordinator, podcastDetailCollapsing, podcastDetailFlipper,
          binding_podcastDetailResume, podcastDetailToolbar, podcastDetailToolbarTitle);
    }
    // getResourceName gives the package-qualified name of the failed ID. The thrown
    // NullPointerException reports only the first absent view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
