/*
 * Gives typed access to the pager_item_gallery layout, whose root is a single ImageView with no
 * named children. inflate loads the layout, optionally attaches it, and wraps the root through
 * bind.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cr.legend.renascenca.R;

public final class PagerItemGalleryBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private PagerItemGalleryBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerItemGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerItemGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the ImageView itself comes back, not the parent.
    View root = inflater.inflate(R.layout.pager_item_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerItemGalleryBinding bind(@NonNull View rootView) {
    // With no children to look up, this is the only check. Without it, casting null would succeed
    // and produce a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the layout root to be an ImageView; any other type fails with
    // ClassCastException.
    return new PagerItemGalleryBinding((ImageView) rootView);
  }
}
