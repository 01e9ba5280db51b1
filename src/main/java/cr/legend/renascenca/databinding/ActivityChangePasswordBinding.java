/*
 * Holds typed references to the change-password screen's views, found once by id under a
 * LinearLayout root. inflate() creates the layout and passes it to bind(). bind() looks up every
 * required view and builds the holder only when all of them are present. Otherwise it throws,
 * naming the first view it did not find. Callers use getRoot() as the screen's content and the
 * public fields to reach the inputs, the submit control and the toolbar.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import cr.legend.renascenca.widgets.LoadingTextView;

import cr.legend.renascenca.R;

/**
 * Binding for activity_change_password: the current password, the new one twice and the submit button.
 */
public final class ActivityChangePasswordBinding implements ViewBinding {
  /**
   * The root of the layout; bind() casts the view it is given to LinearLayout, so a root of any
   * other type fails at that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputLayout changePasswordCurrent;

  @NonNull
  public final TextInputEditText changePasswordCurrentEdit;

  @NonNull
  public final TextInputLayout changePasswordNew;

  @NonNull
  public final TextInputLayout changePasswordNewConfirmation;

  @NonNull
  public final TextInputEditText changePasswordNewConfirmationEdit;

  @NonNull
  public final TextInputEditText changePasswordNewEdit;

  @NonNull
  public final LoadingTextView changePasswordSubmit;

  @NonNull
  public final Toolbar changePasswordToolbar;

  private ActivityChangePasswordBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout changePasswordCurrent, @NonNull TextInputEditText changePasswordCurrentEdit, @NonNull TextInputLayout changePasswordNew, @NonNull TextInputLayout changePasswordNewConfirmation, @NonNull TextInputEditText changePasswordNewConfirmationEdit, @NonNull TextInputEditText changePasswordNewEdit, @NonNull LoadingTextView changePasswordSubmit, @NonNull Toolbar changePasswordToolbar) {
    this.rootView = rootView;
    this.changePasswordCurrent = changePasswordCurrent;
    this.changePasswordCurrentEdit = changePasswordCurrentEdit;
    this.changePasswordNew = changePasswordNew;
    this.changePasswordNewConfirmation = changePasswordNewConfirmation;
    this.changePasswordNewConfirmationEdit = changePasswordNewConfirmationEdit;
    this.changePasswordNewEdit = changePasswordNewEdit;
    this.changePasswordSubmit = changePasswordSubmit;
    this.changePasswordToolbar = changePasswordToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChangePasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and, when asked, added to the parent afterwards, so
    // bind() receives the layout's own root view rather than the parent.
    View root = inflater.inflate(R.layout.activity_change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChangePasswordBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it identifies the view that was not found.
    int id;
    // Each lookup breaks out of this labelled block at the first missing view. The order is
    // current, current edit, new, new confirmation, new confirmation edit, new edit, submit,
    // toolbar, and views after a missing one are not checked.
    missingId: {
      id = R.id.change_password_current;
      TextInputLayout changePasswordCurrent = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordCurrent == null) {
        break missingId;
      }

      id = R.id.change_password_current_edit;
      TextInputEditText changePasswordCurrentEdit = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordCurrentEdit == null) {
        break missingId;
      }

      id = R.id.change_password_new;
      TextInputLayout changePasswordNew = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordNew == null) {
        break missingId;
      }

      id = R.id.change_password_new_confirmation;
      TextInputLayout changePasswordNewConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordNewConfirmation == null) {
        break missingId;
      }

      id = R.id.change_password_new_confirmation_edit;
      TextInputEditText changePasswordNewConfirmationEdit = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordNewConfirmationEdit == null) {
        break missingId;
      }

      id = R.id.change_password_new_edit;
      TextInputEditText changePasswordNewEdit = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordNewEdit == null) {
        break missingId;
      }

      id = R.id.change_password_submit;
      LoadingTextView changePasswordSubmit = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordSubmit == null) {
        break missingId;
      }

      id = R.id.change_password_toolbar;
      Toolbar changePasswordToolbar = ViewBindings.findChildViewById(rootView, id);
      if (changePasswordToolbar == null) {
        break missingId;
      }

      // Reached only when all eight lookups have found a view.
      return new ActivityChangePasswordBinding((LinearLayout) rootView, changePasswordCurrent, changePasswordCurrentEdit, changePasswordNew, changePasswordNewConfirmation, changePasswordNewConfirmationEdit, changePasswordNewEdit, changePasswordSubmit, changePasswordToolbar);
    }
    // The id is turned into its resource name for the message; e.g. a missing submit view is
    // reported by the name of R.id.change_password_submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
