/*
 * Binds the warning dialog layout: a LinearLayout root with an image, two texts and an included
 * button block. bind finds each child by id in a fixed order and wraps the included block in its
 * own SharedWarningControlButtonsBinding, so callers reach the OK and Cancel buttons through
 * sharedWarningDialogControlButtons. Both inflate methods inflate detached and then bind.
 */
package cr.legend.base.framework.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.base.framework.R;

/**
 * Binding for shared_warning_layout; the control buttons are the included
 * shared_warning_control_buttons layout.
 */
public final class SharedWarningLayoutBinding extends ViewDataBinding {
  /**
   * A nested binding rather than a view; its root is the view found under
   * shared_warning_dialog_control_buttons.
   */
  @NonNull
  public final SharedWarningControlButtonsBinding sharedWarningDialogControlButtons;

  @NonNull
  public final ImageView sharedWarningDialogTopImage;

  @NonNull
  public final TextView sharedWarningDialogTopText;

  @NonNull
  public final TextView sharedWarningDialogTopTitleText;

  private SharedWarningLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull SharedWarningControlButtonsBinding sharedWarningDialogControlButtons,
      @NonNull ImageView sharedWarningDialogTopImage, @NonNull TextView sharedWarningDialogTopText,
      @NonNull TextView sharedWarningDialogTopTitleText) {
    super(rootView);
    this.sharedWarningDialogControlButtons = sharedWarningDialogControlButtons;
    this.sharedWarningDialogTopImage = sharedWarningDialogTopImage;
    this.sharedWarningDialogTopText = sharedWarningDialogTopText;
    this.sharedWarningDialogTopTitleText = sharedWarningDialogTopTitleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return (LinearLayout) super.getRoot();
  }

  @NonNull
  public static SharedWarningLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedWarningLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shared_warning_layout, parent, false);
    if (attachToParent) {
      // attachToParent set to true needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedWarningLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.shared_warning_dialog_control_buttons;
      // The include is looked up as a plain View because only its id is known here; its children
      // are checked by the nested bind.
      View sharedWarningDialogControlButtons = ViewBindings.findChildViewById(rootView, id);
      if (sharedWarningDialogControlButtons == null) {
        break missingId;
      }
      // The nested bind throws its own NullPointerException naming a missing button or group
      // before the remaining checks here run; for example, an include without ok_button fails
      // there even if the top image is also absent.
      SharedWarningControlButtonsBinding binding_sharedWarningDialogControlButtons =
          SharedWarningControlButtonsBinding.bind(sharedWarningDialogControlButtons);

      id = R.id.shared_warning_dialog_top_image;
      ImageView sharedWarningDialogTopImage = ViewBindings.findChildViewById(rootView, id);
      if (sharedWarningDialogTopImage == null) {
        break missingId;
      }

      id = R.id.shared_warning_dialog_top_text;
      TextView sharedWarningDialogTopText = ViewBindings.findChildViewById(rootView, id);
      if (sharedWarningDialogTopText == null) {
        break missingId;
      }

      id = R.id.shared_warning_dialog_top_title_text;
      TextView sharedWarningDialogTopTitleText = ViewBindings.findChildViewById(rootView, id);
      if (sharedWarningDialogTopTitleText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException.
      return new SharedWarningLayoutBinding((LinearLayout) rootView,
          binding_sharedWarningDialogControlButtons, sharedWarningDialogTopImage,
          sharedWarningDialogTopText, sharedWarningDialogTopTitleText);
    }
    // id holds the last lookup tried, so the message names the first missing child in the order
    // controls, image, text, title text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
