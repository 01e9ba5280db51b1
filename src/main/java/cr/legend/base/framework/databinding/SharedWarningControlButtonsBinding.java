/*
 * Binds the warning dialog's button layout: a FrameLayout root whose cancel_button,
 * control_buttons_group and ok_button are found by id and kept as typed fields. Only the
 * three-argument inflate and bind are offered; inflate always inflates detached, adds the root
 * itself when attachToParent is set, then binds.
 */
package cr.legend.base.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.base.framework.R;

/**
 * Binding for shared_warning_control_buttons: the OK and Cancel buttons and their group.
 */
public final class SharedWarningControlButtonsBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final LinearLayout controlButtonsGroup;

  @NonNull
  public final Button okButton;

  private SharedWarningControlButtonsBinding(@NonNull FrameLayout rootView,
      @NonNull Button cancelButton, @NonNull LinearLayout controlButtonsGroup,
      @NonNull Button okButton) {
    super(rootView);
    this.cancelButton = cancelButton;
    this.controlButtonsGroup = controlButtonsGroup;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return (FrameLayout) super.getRoot();
  }

  @NonNull
  public static SharedWarningControlButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching lets the inflater build the root's layout params for
    // that parent.
    View root = inflater.inflate(R.layout.shared_warning_control_buttons, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedWarningControlButtonsBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order cancel, group, OK, and each sets id first, so the first view
    // found missing ends the block and its id is the one reported. If both buttons were absent,
    // only cancel_button would appear in the message.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.control_buttons_group;
      LinearLayout controlButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (controlButtonsGroup == null) {
        break missingId;
      }

      id = R.id.ok_button;
      Button okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a view of another type throws
      // ClassCastException.
      return new SharedWarningControlButtonsBinding((FrameLayout) rootView, cancelButton,
          controlButtonsGroup, okButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
