/*
 * Gives typed access to the partial_locked_detail layout: a FrameLayout root with a
 * LoadingTextView button and title and description text views. inflate loads the layout without
 * attaching, adds it to the parent only when asked, then calls bind. bind checks the three
 * children in a fixed order and returns the binding only when all are found. The first missing one
 * ends binding with a NullPointerException carrying its resource name.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;
import cr.legend.renascenca.widgets.LoadingTextView;

public final class PartialLockedDetailBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * LoadingTextView is a widget from this app. bind requires exactly that type under
   * detail_locked_button.
   */
  @NonNull
  public final LoadingTextView detailLockedButton;

  @NonNull
  public final TextView detailLockedDescription;

  @NonNull
  public final TextView detailLockedTitle;

  private PartialLockedDetailBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingTextView detailLockedButton, @NonNull TextView detailLockedDescription,
      @NonNull TextView detailLockedTitle) {
    this.rootView = rootView;
    this.detailLockedButton = detailLockedButton;
    this.detailLockedDescription = detailLockedDescription;
    this.detailLockedTitle = detailLockedTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialLockedDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialLockedDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so the FrameLayout root is what comes back.
    View root = inflater.inflate(R.layout.partial_locked_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialLockedDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so after a break it identifies the view that was not found.
    int id;
    // Checks run button, description, then title. If the button and the title are both missing,
    // only the button's ID is reported.
    missingId: {
      id = R.id.detail_locked_button;
      LoadingTextView detailLockedButton = ViewBindings.findChildViewById(rootView, id);
      if (detailLockedButton == null) {
        break missingId;
      }

      id = R.id.detail_locked_description;
      TextView detailLockedDescription = ViewBindings.findChildViewById(rootView, id);
      if (detailLockedDescription == null) {
        break missingId;
      }

      id = R.id.detail_locked_title;
      TextView detailLockedTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailLockedTitle == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; a root of another layout type fails with
      // ClassCastException.
      return new PartialLockedDetailBinding((FrameLayout) rootView, detailLockedButton,
          detailLockedDescription, detailLockedTitle);
    }
    // Resolves the stored ID to a package:id/entry name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
