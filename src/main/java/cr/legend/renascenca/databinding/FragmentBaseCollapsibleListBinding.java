/*
 * Holds direct references to a collapsing-header list screen: an app bar with a collapsing
 * toolbar, logo, title and tabs over a ViewPager2 and a content frame, all inside a
 * CoordinatorLayout root. The inflate overloads create the layout and pass the root to bind. bind
 * looks up the eight children one after another and hands them to the private constructor. Callers
 * typically wire pager and tabLayout together themselves, since this binding only stores the two
 * views.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import cr.legend.renascenca.R;

/**
 * Binds fragment_base_collapsible_list: the collapsing header (logo, toolbar, title, tabs) over the category pager.
 */
public final class FragmentBaseCollapsibleListBinding implements ViewBinding {
  /**
   * The CoordinatorLayout root, returned by getRoot; it is cast, not looked up by ID.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * Bound only as a container; views placed in it later are not fields of this binding.
   */
  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * A plain TextView found by the generic ID title; the lookup matches the first view under the
   * root carrying that ID.
   */
  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  private FragmentBaseCollapsibleListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbar,
      @NonNull CollapsingToolbarLayout collapsingToolbar,
      @NonNull FrameLayout contentFrame,
      @NonNull ImageView logo,
      @NonNull ViewPager2 pager,
      @NonNull TabLayout tabLayout,
      @NonNull TextView title,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.contentFrame = contentFrame;
    this.logo = logo;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBaseCollapsibleListBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root stays detached and has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBaseCollapsibleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_base_collapsible_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBaseCollapsibleListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is reassigned before each lookup so that after a break it names the view that failed.
    // Lookups run in alphabetical ID order: if both the logo and the tabs are missing, the error
    // names logo.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Like title, toolbar is a generic ID, so the first view with that ID anywhere under the
      // root is taken.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout with no ID check; any other root type fails here
      // with ClassCastException.
      return new FragmentBaseCollapsibleListBinding((CoordinatorLayout) rootView, appbar, collapsingToolbar, contentFrame, logo, pager, tabLayout, title, toolbar);
    }
    // getResourceName gives the full ID name, such as package:id/pager, for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
