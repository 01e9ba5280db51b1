/*
 * Binds the bottom_sheet_gender_selection layout, a RelativeLayout root with three TextView
 * options. inflate builds the tree and passes its root to bind, which resolves the female, male
 * and undefined views in that order. It returns a holder only when all three exist. The first
 * absent view ends binding with a NullPointerException carrying its resource name.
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

public final class BottomSheetGenderSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView dialogGenderFemale;

  @NonNull
  public final TextView dialogGenderMale;

  @NonNull
  public final TextView dialogGenderUndefined;

  private BottomSheetGenderSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView dialogGenderFemale, @NonNull TextView dialogGenderMale,
      @NonNull TextView dialogGenderUndefined) {
    this.rootView = rootView;
    this.dialogGenderFemale = dialogGenderFemale;
    this.dialogGenderMale = dialogGenderMale;
    this.dialogGenderUndefined = dialogGenderUndefined;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetGenderSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetGenderSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent passed here only shapes the root's layout parameters. addView below attaches the
    // root only on request, so the return value is always the inflated root.
    View root = inflater.inflate(R.layout.bottom_sheet_gender_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetGenderSelectionBinding bind(@NonNull View rootView) {
    int id;
    // The break target collects every failure in one place, and id keeps the id of the lookup that
    // failed. For example, if male and undefined were both missing, only male would be reported.
    missingId: {
      id = R.id.dialog_gender_female;
      TextView dialogGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (dialogGenderFemale == null) {
        break missingId;
      }

      id = R.id.dialog_gender_male;
      TextView dialogGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (dialogGenderMale == null) {
        break missingId;
      }

      id = R.id.dialog_gender_undefined;
      TextView dialogGenderUndefined = ViewBindings.findChildViewById(rootView, id);
      if (dialogGenderUndefined == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a different root type throws ClassCastException
      // here instead of a missing-view error.
      return new BottomSheetGenderSelectionBinding((RelativeLayout) rootView, dialogGenderFemale, dialogGenderMale, dialogGenderUndefined);
    }
    // Builds the error text from the resource name of the failing id rather than from its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
