/*
 * Binds the common_loading layout: a LinearLayout root that contains a single ImageView. inflate
 * builds the tree and calls bind, which requires the loading child and exposes the root as both
 * rootView and loadingContainer. If the child is absent, bind throws a NullPointerException naming
 * it.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class CommonLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView loading;

  /**
   * Holds the same object as rootView, since the container is the root.
   */
  @NonNull
  public final LinearLayout loadingContainer;

  private CommonLoadingBinding(@NonNull LinearLayout rootView, @NonNull ImageView loading,
      @NonNull LinearLayout loadingContainer) {
    this.rootView = rootView;
    this.loading = loading;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters. The manual addView afterwards keeps the
    // returned view the inflated root.
    View root = inflater.inflate(R.layout.common_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonLoadingBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, any break here always means the loading view was missing.
    missingId: {
      id = R.id.loading;
      ImageView loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // Obtained by casting the root, because the child search does not include the root itself. A
      // non-LinearLayout root throws ClassCastException.
      LinearLayout loadingContainer = (LinearLayout) rootView;

      return new CommonLoadingBinding((LinearLayout) rootView, loading, loadingContainer);
    }
    // Produces the resource name of the loading id for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
