/*
 * Turns the activity_web_radios view tree into one object with typed references to its required
 * views. inflate builds the tree and hands its root to bind, which looks up each child by id in a
 * fixed order. The root must be a ConstraintLayout, and the player_info child is wrapped in its
 * own ViewPlayerInfoBinding. The first child that is not found stops binding with a
 * NullPointerException that names it.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cr.legend.renascenca.R;
import cr.legend.renascenca.widgets.ViewPagerTouchAreaIncrease;

public final class ActivityWebRadiosBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton footerPlayPause;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ViewPagerTouchAreaIncrease pagerContainer;

  /**
   * Holds the nested binding built from the player_info child, not the raw view, so its inner
   * views are reached through it.
   */
  @NonNull
  public final ViewPlayerInfoBinding playerInfo;

  /**
   * Holds the same object as rootView, exposed again as a public field.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ViewPager webRadiosPager;

  private ActivityWebRadiosBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton footerPlayPause, @NonNull Guideline guideline,
      @NonNull ViewPagerTouchAreaIncrease pagerContainer, @NonNull ViewPlayerInfoBinding playerInfo,
      @NonNull ConstraintLayout root, @NonNull ViewPager webRadiosPager) {
    this.rootView = rootView;
    this.footerPlayPause = footerPlayPause;
    this.guideline = guideline;
    this.pagerContainer = pagerContainer;
    this.playerInfo = playerInfo;
    this.root = root;
    this.webRadiosPager = webRadiosPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebRadiosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebRadiosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent gives the root matching layout parameters without attaching it. The
    // manual addView keeps the returned view the inflated root, which is what bind expects.
    View root = inflater.inflate(R.layout.activity_web_radios, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebRadiosBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores id before its lookup, so breaking out leaves id naming the first missing
    // view. For example, with guideline and pager_container both absent, only guideline is
    // reported.
    missingId: {
      id = R.id.footer_play_pause;
      ImageButton footerPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (footerPlayPause == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.pager_container;
      ViewPagerTouchAreaIncrease pagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (pagerContainer == null) {
        break missingId;
      }

      id = R.id.player_info;
      View playerInfo = ViewBindings.findChildViewById(rootView, id);
      if (playerInfo == null) {
        break missingId;
      }
      ViewPlayerInfoBinding binding_playerInfo = ViewPlayerInfoBinding.bind(playerInfo);

      // The root is cast rather than looked up, because findChildViewById searches below the root
      // and never matches the root itself.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.webRadiosPager;
      ViewPager webRadiosPager = ViewBindings.findChildViewById(rootView, id);
      if (webRadiosPager == null) {
        break missingId;
      }

      return new ActivityWebRadiosBinding((ConstraintLayout) rootView, footerPlayPause, guideline, pagerContainer, binding_playerInfo, root, webRadiosPager);
    }
    // Converts the numeric id held at the break into its readable resource name for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
