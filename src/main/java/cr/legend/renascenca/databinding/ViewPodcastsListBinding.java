/*
 * Binds a layout whose only view is its RecyclerView root, so bind checks the root and wraps it
 * with no child lookups; the inflate overloads reach bind the same way as in the other bindings.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import cr.legend.renascenca.R;

/**
 * Binds view_podcasts_list: the episodes list of a podcast (root only).
 */
public final class ViewPodcastsListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  private ViewPodcastsListBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPodcastsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPodcastsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_podcasts_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPodcastsListBinding bind(@NonNull View rootView) {
    // A null root would pass the cast below unchanged and yield a binding whose getRoot breaks its
    // @NonNull contract, so it is rejected first.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any other root type fails this cast.
    return new ViewPodcastsListBinding((RecyclerView) rootView);
  }
}
