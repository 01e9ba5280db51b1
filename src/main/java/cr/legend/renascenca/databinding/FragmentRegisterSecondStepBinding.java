/*
 * Gives typed access to the second registration step in fragment_register_second_step, under a
 * ScrollView root: an ImageView plus email, password and password-confirmation inputs. Each input
 * is a TextInputLayout with its own TextInputEditText. Inflation and direct binding both end in
 * bind, which finds the seven children in order and builds the instance only when none is missing.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cr.legend.renascenca.R;

/**
 * Binding for fragment_register_second_step: the profile photo, email and the two password fields.
 */
public final class FragmentRegisterSecondStepBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Uses the same register_email and register_email_edit ids as the first step's binding. Each
   * binding searches only under its own root, so the shared ids in the two layouts do not clash.
   */
  @NonNull
  public final TextInputLayout registerEmail;

  @NonNull
  public final TextInputEditText registerEmailEdit;

  @NonNull
  public final ImageView registerImage;

  @NonNull
  public final TextInputLayout registerPassword;

  @NonNull
  public final TextInputLayout registerPasswordConfirmation;

  @NonNull
  public final TextInputEditText registerPasswordConfirmationEdit;

  @NonNull
  public final TextInputEditText registerPasswordEdit;

  /**
   * The parameter order matches the order in which bind finds the views: the password-confirmation
   * views come before registerPasswordEdit.
   */
  private FragmentRegisterSecondStepBinding(@NonNull ScrollView rootView, @NonNull TextInputLayout registerEmail, @NonNull TextInputEditText registerEmailEdit, @NonNull ImageView registerImage, @NonNull TextInputLayout registerPassword, @NonNull TextInputLayout registerPasswordConfirmation, @NonNull TextInputEditText registerPasswordConfirmationEdit, @NonNull TextInputEditText registerPasswordEdit) {
    this.rootView = rootView;
    this.registerEmail = registerEmail;
    this.registerEmailEdit = registerEmailEdit;
    this.registerImage = registerImage;
    this.registerPassword = registerPassword;
    this.registerPasswordConfirmation = registerPasswordConfirmation;
    this.registerPasswordConfirmationEdit = registerPasswordConfirmationEdit;
    this.registerPasswordEdit = registerPasswordEdit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterSecondStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterSecondStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false. Attaching, when asked, is the addView call below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_register_second_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterSecondStepBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup so the code after the labeled block can name the view
    // that was missing.
    int id;
    missingId: {
      id = R.id.register_email;
      TextInputLayout registerEmail = ViewBindings.findChildViewById(rootView, id);
      if (registerEmail == null) {
        break missingId;
      }

      id = R.id.register_email_edit;
      TextInputEditText registerEmailEdit = ViewBindings.findChildViewById(rootView, id);
      if (registerEmailEdit == null) {
        break missingId;
      }

      id = R.id.register_image;
      ImageView registerImage = ViewBindings.findChildViewById(rootView, id);
      if (registerImage == null) {
        break missingId;
      }

      id = R.id.register_password;
      TextInputLayout registerPassword = ViewBindings.findChildViewById(rootView, id);
      if (registerPassword == null) {
        break missingId;
      }

      id = R.id.register_password_confirmation;
      TextInputLayout registerPasswordConfirmation = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordConfirmation == null) {
        break missingId;
      }

      id = R.id.register_password_confirmation_edit;
      TextInputEditText registerPasswordConfirmationEdit = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordConfirmationEdit == null) {
        break missingId;
      }

      // This is the last lookup. If only register_password_edit is absent, the six earlier views
      // are found and then discarded, and the message names this id.
      id = R.id.register_password_edit;
      TextInputEditText registerPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordEdit == null) {
        break missingId;
      }

      return new FragmentRegisterSecondStepBinding((ScrollView) rootView, registerEmail, registerEmailEdit, registerImage, registerPassword, registerPasswordConfirmation, registerPasswordConfirmationEdit, registerPasswordEdit);
    }
    // Reached only through a break. The resource name of the failed id goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
