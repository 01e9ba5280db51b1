/*
 * Wraps the opt-in dialog layout, with a RelativeLayout root holding a title, an OptInView and two
 * text buttons, in one holder of typed final fields. The flow runs inflate, then bind, then the
 * private constructor. bind can also take a view inflated elsewhere. It either returns a holder
 * with every field set or throws on the first absent child.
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
import cr.legend.renascenca.widgets.OptInView;

public final class FragmentDialogOptInBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final OptInView optIn;

  @NonNull
  public final TextView title;

  /**
   * Private, so every instance comes from bind after all four children were found.
   */
  private FragmentDialogOptInBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView okButton, @NonNull OptInView optIn,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.optIn = optIn;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogOptInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogOptInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are resolved against it. Attaching
    // stays false so that inflate returns the layout root itself and not the parent, which is what
    // bind expects.
    View root = inflater.inflate(R.layout.fragment_dialog_opt_in, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogOptInBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its resource name.
    int id;
    // Each lookup first stores its resource ID in id. A break therefore leaves id naming the child
    // that was not found.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ok_button;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.opt_in;
      OptInView optIn = ViewBindings.findChildViewById(rootView, id);
      if (optIn == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a RelativeLayout.
      return new FragmentDialogOptInBinding((RelativeLayout) rootView, cancelButton, okButton,
          optIn, title);
    }
    // For example, if cancel_button is found but ok_button is not, id is R.id.ok_button and the
    // message carries its package-qualified resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
