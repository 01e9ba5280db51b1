/*
 * Binds the common_network_error layout, whose ConstraintLayout root holds a description, a logo
 * and a title. inflate creates the tree and hands it to bind, which looks up the children in that
 * order. bind exposes the root a second time as networkErrorContainer. The first child not found
 * ends binding with a NullPointerException naming its id.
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

public final class CommonNetworkErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView logo;

  /**
   * Holds the same object as rootView, because the container is the layout root.
   */
  @NonNull
  public final ConstraintLayout networkErrorContainer;

  @NonNull
  public final TextView title;

  private CommonNetworkErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView description, @NonNull ImageView logo,
      @NonNull ConstraintLayout networkErrorContainer, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.logo = logo;
    this.networkErrorContainer = networkErrorContainer;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonNetworkErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonNetworkErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets the root's layout parameters. Attachment is done by hand so the
    // inflater returns the root that bind needs.
    View root = inflater.inflate(R.layout.common_network_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonNetworkErrorBinding bind(@NonNull View rootView) {
    int id;
    // Each assignment to id comes before its lookup, so after a break id names the failing view.
    // For example, if description is missing, logo and title are never checked.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      // The root is cast rather than searched for, since findChildViewById looks only below it.
      // The cast runs after the logo check, so missing children are reported before a wrong root
      // type.
      ConstraintLayout networkErrorContainer = (ConstraintLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CommonNetworkErrorBinding((ConstraintLayout) rootView, description, logo, networkErrorContainer, title);
    }
    // Turns the failing id into its resource name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
