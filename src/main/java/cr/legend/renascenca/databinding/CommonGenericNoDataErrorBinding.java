/*
 * Binds the common_generic_no_data_error layout, a ConstraintLayout root with a description, a
 * logo and a title. inflate builds the tree, and bind resolves the three children in order and
 * returns the root again as emptyErrorContainer. When a child is absent, bind throws a
 * NullPointerException naming the first one it missed. A root that is not a ConstraintLayout fails
 * the cast instead.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class CommonGenericNoDataErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  /**
   * Holds the same object as rootView, because the container is the root view itself.
   */
  @NonNull
  public final ConstraintLayout emptyErrorContainer;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  private CommonGenericNoDataErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull ConstraintLayout emptyErrorContainer,
      @NonNull ImageView logo, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.emptyErrorContainer = emptyErrorContainer;
    this.logo = logo;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonGenericNoDataErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonGenericNoDataErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters during inflation. The root is added to it
    // afterwards when attachToParent is true, and the inflated root is what gets bound.
    View root = inflater.inflate(R.layout.common_generic_no_data_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonGenericNoDataErrorBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run description, logo, then title. Because id is set before each one, a break
    // leaves id on the first missing view, so a missing logo is reported even if title is also
    // gone.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // The root cannot be found with findChildViewById, which searches only below it, so the
      // container comes from casting the root.
      ConstraintLayout emptyErrorContainer = (ConstraintLayout) rootView;

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CommonGenericNoDataErrorBinding((ConstraintLayout) rootView, description, emptyErrorContainer, logo, title);
    }
    // Converts the failing numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
