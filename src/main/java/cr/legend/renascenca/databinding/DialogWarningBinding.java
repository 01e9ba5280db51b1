/*
 * Binds the dialog_warning layout, a RelativeLayout root holding a top image, a title text, a body
 * text and a group of buttons. inflate builds the tree and calls bind, which resolves six children
 * in a fixed order: cancel, button group, image, top text, title text, then ok. It returns a
 * holder only when all six are found. Otherwise it throws a NullPointerException naming the first
 * missing one.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

public final class DialogWarningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  /**
   * Holds a child RelativeLayout found by id, separate from the root.
   */
  @NonNull
  public final RelativeLayout controlButtonsGroup;

  @NonNull
  public final ImageView dialogTopImage;

  @NonNull
  public final TextView dialogTopText;

  @NonNull
  public final TextView dialogTopTitleText;

  @NonNull
  public final TextView okButton;

  private DialogWarningBinding(@NonNull RelativeLayout rootView, @NonNull TextView cancelButton,
      @NonNull RelativeLayout controlButtonsGroup, @NonNull ImageView dialogTopImage,
      @NonNull TextView dialogTopText, @NonNull TextView dialogTopTitleText,
      @NonNull TextView okButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.controlButtonsGroup = controlButtonsGroup;
    this.dialogTopImage = dialogTopImage;
    this.dialogTopText = dialogTopText;
    this.dialogTopTitleText = dialogTopTitleText;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent contributes layout parameters only. addView attaches the root afterwards when
    // asked, so the value bound is always the inflated root.
    View root = inflater.inflate(R.layout.dialog_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWarningBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every lookup, and a break jumps straight to the error code. The message
    // therefore names only the first view not found; if cancel_button is missing, the other five
    // are never checked.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.control_buttons_group;
      // This lookup can match a view nested at any depth under the root's children, because
      // findChildViewById searches each child's subtree.
      RelativeLayout controlButtonsGroup = ViewBindings.findChildViewById(rootView, id);
      if (controlButtonsGroup == null) {
        break missingId;
      }

      id = R.id.dialog_top_image;
      ImageView dialogTopImage = ViewBindings.findChildViewById(rootView, id);
      if (dialogTopImage == null) {
        break missingId;
      }

      id = R.id.dialog_top_text;
      TextView dialogTopText = ViewBindings.findChildViewById(rootView, id);
      if (dialogTopText == null) {
        break missingId;
      }

      id = R.id.dialog_top_title_text;
      TextView dialogTopTitleText = ViewBindings.findChildViewById(rootView, id);
      if (dialogTopTitleText == null) {
        break missingId;
      }

      id = R.id.ok_button;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has passed, so a wrong root type shows up
      // as a ClassCastException only once all six children exist.
      return new DialogWarningBinding((RelativeLayout) rootView, cancelButton, controlButtonsGroup,
          dialogTopImage, dialogTopText, dialogTopTitleText, okButton);
    }
    // Maps the failing numeric id to its resource name so the exception identifies which dialog
    // view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
