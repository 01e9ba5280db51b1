/*
 * Binds list_feed_pagination_loading, a FrameLayout row with no referenced children. bind only
 * checks and casts the root, and the binding exposes nothing but getRoot.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import cr.legend.renascenca.R;

/**
 * Binds list_feed_pagination_loading: the footer row shown while a page loads (root only).
 */
public final class ListFeedPaginationLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ListFeedPaginationLoadingBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListFeedPaginationLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListFeedPaginationLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_feed_pagination_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListFeedPaginationLoadingBinding bind(@NonNull View rootView) {
    // This is the only check made. Casting null would succeed, so without it a null root would
    // yield a binding whose getRoot returns null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the given view is not a FrameLayout.
    return new ListFeedPaginationLoadingBinding((FrameLayout) rootView);
  }
}
