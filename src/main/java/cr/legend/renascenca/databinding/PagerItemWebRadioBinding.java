/*
 * Gives typed access to the pager_item_web_radio layout, a ConstraintLayout root with one required
 * picture child. inflate loads the layout detached, optionally adds it to the parent, then calls
 * bind. bind returns the binding when the picture is found and otherwise throws with that ID's
 * resource name.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class PagerItemWebRadioBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView picture;

  private PagerItemWebRadioBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView picture) {
    this.rootView = rootView;
    this.picture = picture;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PagerItemWebRadioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PagerItemWebRadioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the new root, not the parent, is returned for bind.
    View root = inflater.inflate(R.layout.pager_item_web_radio, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PagerItemWebRadioBinding bind(@NonNull View rootView) {
    // With one lookup, id can only hold R.id.picture when the error path runs.
    int id;
    missingId: {
      id = R.id.picture;
      // The lookup's type comes from the declared variable; a non-ImageView under this ID fails
      // with ClassCastException.
      ImageView picture = ViewBindings.findChildViewById(rootView, id);
      if (picture == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new PagerItemWebRadioBinding((ConstraintLayout) rootView, picture);
    }
    // Resolves R.id.picture to its package:id/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
