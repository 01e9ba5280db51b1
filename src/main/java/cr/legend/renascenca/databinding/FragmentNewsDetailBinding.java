/*
 * Wraps the news detail layout in one holder of typed final fields. Its root is a
 * BlockingCoordinatorLayout holding the app bar, collapsing toolbar, header image with lock
 * overlay and play button, a flipper, the body and a scroll view. inflate reads
 * R.layout.fragment_news_detail and hands the view to bind. bind looks up each child in a fixed
 * order and stops with an exception at the first one that is absent. Three included layouts
 * (loading, locked detail and media resume) are exposed as their own binding objects rather than
 * as plain views. Callers reach them as loadingLayout.getRoot() and so on.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import cr.legend.base.framework.widget.BlockingCoordinatorLayout;
import cr.legend.renascenca.R;
import cr.legend.renascenca.widgets.AuthorsView;

public final class FragmentNewsDetailBinding implements ViewBinding {
  @NonNull
  private final BlockingCoordinatorLayout rootView;

  @NonNull
  public final AuthorsView authorsLayout;

  /**
   * Holds the same object as rootView, because the coordinator is the layout root and not one of
   * its children.
   */
  @NonNull
  public final BlockingCoordinatorLayout blockingCoordinator;

  @NonNull
  public final CardView cardResume;

  @NonNull
  public final AppBarLayout feedItemAppbar;

  @NonNull
  public final CollapsingToolbarLayout feedItemCollapsing;

  @NonNull
  public final Toolbar feedItemToolbar;

  @NonNull
  public final TextView feedItemToolbarTitle;

  @NonNull
  public final ViewFlipper flipper;

  /**
   * Nested binding for the included loading layout. It is built by CommonLoadingBinding.bind on
   * the view found under R.id.loading_layout.
   */
  @NonNull
  public final CommonLoadingBinding loadingLayout;

  @NonNull
  public final ConstraintLayout newsDetailBody;

  @NonNull
  public final PartialLockedDetailBinding newsDetailLocked;

  @NonNull
  public final ImageView newsHeaderImage;

  @NonNull
  public final View newsHeaderLockOverlay;

  @NonNull
  public final ImageButton newsHeaderMediaPlayButton;

  @NonNull
  public final LinearLayout newsMediaList;

  @NonNull
  public final ViewFeedItemResumeBinding newsMediaResume;

  @NonNull
  public final NestedScrollView scroll;

  /**
   * Private, so instances exist only after bind has found every required child. The fields never
   * change after this.
   */
  private FragmentNewsDetailBinding(@NonNull BlockingCoordinatorLayout rootView,
      @NonNull AuthorsView authorsLayout,
      @NonNull BlockingCoordinatorLayout blockingCoordinator, @NonNull CardView cardResume,
      @NonNull AppBarLayout feedItemAppbar, @NonNull CollapsingToolbarLayout feedItemCollapsing,
      @NonNull Toolbar feedItemToolbar, @NonNull TextView feedItemToolbarTitle,
      @NonNull ViewFlipper flipper, @NonNull CommonLoadingBinding loadingLayout,
      @NonNull ConstraintLayout newsDetailBody,
      @NonNull PartialLockedDetailBinding newsDetailLocked, @NonNull ImageView newsHeaderImage,
      @NonNull View newsHeaderLockOverlay, @NonNull ImageButton newsHeaderMediaPlayButton,
      @NonNull LinearLayout newsMediaList, @NonNull ViewFeedItemResumeBinding newsMediaResume,
      @NonNull NestedScrollView scroll) {
    this.rootView = rootView;
    this.authorsLayout = authorsLayout;
    this.blockingCoordinator = blockingCoordinator;
    this.cardResume = cardResume;
    this.feedItemAppbar = feedItemAppbar;
    this.feedItemCollapsing = feedItemCollapsing;
    this.feedItemToolbar = feedItemToolbar;
    this.feedItemToolbarTitle = feedItemToolbarTitle;
    this.flipper = flipper;
    this.loadingLayout = loadingLayout;
    this.newsDetailBody = newsDetailBody;
    this.newsDetailLocked = newsDetailLocked;
    this.newsHeaderImage = newsHeaderImage;
    this.newsHeaderLockOverlay = newsHeaderLockOverlay;
    this.newsHeaderMediaPlayButton = newsHeaderMediaPlayButton;
    this.newsMediaList = newsMediaList;
    this.newsMediaResume = newsMediaResume;
    this.scroll = scroll;
  }

  @Override
  @NonNull
  public BlockingCoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent. Root layout parameters from the XML are then not resolved against
   * any container.
   */
  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps root as the layout's own root view, which bind
    // needs. The parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_news_detail, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers must pair true with a
    // real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewsDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path below. Because id
    // is set just before each lookup, it names the child that was not found.
    missingId: {
      id = R.id.authors_layout;
      // findChildViewById searches below rootView and returns null when no descendant has this ID.
      AuthorsView authorsLayout = ViewBindings.findChildViewById(rootView, id);
      if (authorsLayout == null) {
        break missingId;
      }

      // No lookup is made here because the coordinator is rootView itself. The cast throws
      // ClassCastException if the root is another type, and id keeps its previous value.
      BlockingCoordinatorLayout blockingCoordinator = (BlockingCoordinatorLayout) rootView;

      id = R.id.card_resume;
      CardView cardResume = ViewBindings.findChildViewById(rootView, id);
      if (cardResume == null) {
        break missingId;
      }

      id = R.id.feed_item_appbar;
      AppBarLayout feedItemAppbar = ViewBindings.findChildViewById(rootView, id);
      if (feedItemAppbar == null) {
        break missingId;
      }

      id = R.id.feed_item_collapsing;
      CollapsingToolbarLayout feedItemCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (feedItemCollapsing == null) {
        break missingId;
      }

      id = R.id.feed_item_toolbar;
      Toolbar feedItemToolbar = ViewBindings.findChildViewById(rootView, id);
      if (feedItemToolbar == null) {
        break missingId;
      }

      id = R.id.feed_item_toolbar_title;
      TextView feedItemToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (feedItemToolbarTitle == null) {
        break missingId;
      }

      id = R.id.flipper;
      ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
      if (flipper == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      // Included layouts are found as plain View first, since only their own binding class knows
      // their inner structure.
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      // Wrapping happens only after the null check, so bind is never called with a null view.
      CommonLoadingBinding binding_loadingLayout = CommonLoadingBinding.bind(loadingLayout);

      id = R.id.news_detail_body;
      ConstraintLayout newsDetailBody = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailBody == null) {
        break missingId;
      }

      id = R.id.news_detail_locked;
      View newsDetailLocked = ViewBindings.findChildViewById(rootView, id);
      if (newsDetailLocked == null) {
        break missingId;
      }
      // Same pattern as the loading layout: the found view becomes a PartialLockedDetailBinding
      // stored in newsDetailLocked.
      PartialLockedDetailBinding binding_newsDetailLocked = PartialLockedDetailBinding.bind(newsDetailLocked);

      id = R.id.news_header_image;
      ImageView newsHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (newsHeaderImage == null) {
        break missingId;
      }

      id = R.id.news_header_lock_overlay;
      // Typed as plain View because only its presence and identity are needed, not a widget
      // subclass.
      View newsHeaderLockOverlay = ViewBindings.findChildViewById(rootView, id);
      if (newsHeaderLockOverlay == null) {
        break missingId;
      }

      id = R.id.news_header_media_play_button;
      ImageButton newsHeaderMediaPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (newsHeaderMediaPlayButton == null) {
        break missingId;
      }

      id = R.id.news_media_list;
      LinearLayout newsMediaList = ViewBindings.findChildViewById(rootView, id);
      if (newsMediaList == null) {
        break missingId;
      }

      id = R.id.news_media_resume;
      View newsMediaResume = ViewBindings.findChildViewById(rootView, id);
      if (newsMediaResume == null) {
        break missingId;
      }
      // The third included layout. Its binding replaces the raw view in the constructor call
      // below.
      ViewFeedItemResumeBinding binding_newsMediaResume = ViewFeedItemResumeBinding.bind(newsMediaResume);

      id = R.id.scroll;
      NestedScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded. The same rootView is passed twice, as the
      // private root and as blockingCoordinator.
      return new FragmentNewsDetailBinding((BlockingCoordinatorLayout) rootView, authorsLayout,
          blockingCoordinator, cardResume, feedItemAppbar, feedItemCollapsing, feedItemToolbar,
          feedItemToolbarTitle, flipper, binding_loadingLayout, newsDetailBody,
          binding_newsDetailLocked, newsHeaderImage, newsHeaderLockOverlay,
          newsHeaderMediaPlayButton, newsMediaList, binding_newsMediaResume, scroll);
    }
    // If both card_resume and scroll are absent, only card_resume is reported, because checks run
    // in declaration order and stop at the first failure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
