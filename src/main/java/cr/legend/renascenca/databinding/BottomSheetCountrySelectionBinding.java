/*
 * Binds the bottom_sheet_country_selection layout, a RelativeLayout root holding two TextView
 * choices. inflate creates the tree and delegates to bind, which must find both children before it
 * builds the holder. Otherwise it throws a NullPointerException naming the missing one.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class BottomSheetCountrySelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogCountryPortugal;

  @NonNull
  public final TextView dialogCountryUndefined;

  private BottomSheetCountrySelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogCountryPortugal, @NonNull TextView dialogCountryUndefined) {
    this.rootView = rootView;
    this.dialogCountryPortugal = dialogCountryPortugal;
    this.dialogCountryUndefined = dialogCountryUndefined;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCountrySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCountrySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters, so the inflater returns the new root. The
    // root is added to the parent afterwards only when attachToParent is true.
    View root = inflater.inflate(R.layout.bottom_sheet_country_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCountrySelectionBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order, and id is set before each one. On a break, id therefore names the
    // first child not found, and a later missing child goes unreported.
    missingId: {
      id = R.id.dialog_country_portugal;
      TextView dialogCountryPortugal = ViewBindings.findChildViewById(rootView, id);
      if (dialogCountryPortugal == null) {
        break missingId;
      }

      id = R.id.dialog_country_undefined;
      TextView dialogCountryUndefined = ViewBindings.findChildViewById(rootView, id);
      if (dialogCountryUndefined == null) {
        break missingId;
      }

      // This cast requires the root to be a RelativeLayout and throws ClassCastException
      // otherwise.
      return new BottomSheetCountrySelectionBinding((RelativeLayout) rootView, dialogCountryPortugal, dialogCountryUndefined);
    }
    // The id left by the break is turned into its resource name so the exception names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
