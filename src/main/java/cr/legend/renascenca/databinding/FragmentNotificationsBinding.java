/*
 * Wraps the notifications layout, with a FrameLayout root holding a RecyclerView, a
 * SwipeRefreshLayout and a separate loading image view. inflate reads
 * R.layout.fragment_notifications and hands the view to bind. bind checks the three children in
 * order and builds the holder, or throws with the name of the first absent one.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final ImageView pullToRefreshLoading;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so only bind creates instances, and it does so after every lookup has returned
   * non-null.
   */
  private FragmentNotificationsBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView list,
      @NonNull ImageView pullToRefreshLoading, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.list = list;
    this.pullToRefreshLoading = pullToRefreshLoading;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so root is the FrameLayout itself. Attaching to the parent is done
    // explicitly below.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    // attachToParent set to true needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // id is updated before each lookup, so on break it identifies the view that was not found.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.pull_to_refresh_loading;
      // pullToRefreshLoading is looked up from rootView like the others, not from inside
      // swipeRefresh.
      ImageView pullToRefreshLoading = ViewBindings.findChildViewById(rootView, id);
      if (pullToRefreshLoading == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // The cast assumes the layout root is a FrameLayout and throws ClassCastException otherwise.
      return new FragmentNotificationsBinding((FrameLayout) rootView, list, pullToRefreshLoading,
          swipeRefresh);
    }
    // getResourceName turns the numeric ID into its package-qualified name, so the message names
    // the missing view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
