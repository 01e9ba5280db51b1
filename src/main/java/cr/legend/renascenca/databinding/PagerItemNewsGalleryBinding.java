/*
 * Gives typed access to the pager_item_news_gallery layout, whose root is a single ImageView. bind
 * exposes that root both through getRoot and through the image field, so both return the same
 * object.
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

public final class PagerItemNewsGalleryBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  /**
   * The same object that getRoot returns; it is not a separate child.
   */
  @NonNull
  public final ImageView image;

  private PagerItemNewsGalleryBinding(@NonNull ImageView rootView, @NonNull ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerItemNewsGalleryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerItemNewsGalleryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the ImageView root itself is returned for bind.
    View root = inflater.inflate(R.layout.pager_item_news_gallery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerItemNewsGalleryBinding bind(@NonNull View rootView) {
    // No child lookup happens, so this explicit check is what stops a null root from being cast
    // and stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // image is the root view itself, cast once here and again for the constructor's root argument.
    ImageView image = (ImageView) rootView;

    return new PagerItemNewsGalleryBinding((ImageView) rootView, image);
  }
}
