/*
 * Holds typed references to every input of the first registration step under a ScrollView root:
 * five TextInputLayout wrappers, each paired with its own TextInputEditText, plus three CheckBoxes
 * and the terms TextView. Both inflate overloads inflate fragment_register_first_step and hand the
 * root to bind. bind resolves the fourteen children in a fixed order and only then builds the
 * instance, so a constructed binding never holds a null field.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import cr.legend.renascenca.R;

/**
 * Binding for fragment_register_first_step: names, birth date, gender, email and the consent boxes.
 */
public final class FragmentRegisterFirstStepBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox registerAcceptTerms;

  @NonNull
  public final TextView registerAcceptTermsText;

  /**
   * The wrapper and its inner edit field are separate views with separate ids. bind requires both,
   * so removing either id from the layout makes bind throw.
   */
  @NonNull
  public final TextInputLayout registerBirthdate;

  @NonNull
  public final TextInputEditText registerBirthdateEdit;

  @NonNull
  public final CheckBox registerDataUsage;

  @NonNull
  public final TextInputLayout registerEmail;

  @NonNull
  public final TextInputEditText registerEmailEdit;

  @NonNull
  public final TextInputLayout registerFirstName;

  @NonNull
  public final TextInputEditText registerFirstNameEdit;

  @NonNull
  public final TextInputLayout registerGender;

  @NonNull
  public final TextInputEditText registerGenderEdit;

  @NonNull
  public final TextInputLayout registerLastName;

  @NonNull
  public final TextInputEditText registerLastNameEdit;

  @NonNull
  public final CheckBox registerNewsletter;

  /**
   * Private so that instances come only from bind, after every view has been found.
   */
  private FragmentRegisterFirstStepBinding(@NonNull ScrollView rootView, @NonNull CheckBox registerAcceptTerms, @NonNull TextView registerAcceptTermsText, @NonNull TextInputLayout registerBirthdate, @NonNull TextInputEditText registerBirthdateEdit, @NonNull CheckBox registerDataUsage, @NonNull TextInputLayout registerEmail, @NonNull TextInputEditText registerEmailEdit, @NonNull TextInputLayout registerFirstName, @NonNull TextInputEditText registerFirstNameEdit, @NonNull TextInputLayout registerGender, @NonNull TextInputEditText registerGenderEdit, @NonNull TextInputLayout registerLastName, @NonNull TextInputEditText registerLastNameEdit, @NonNull CheckBox registerNewsletter) {
    this.rootView = rootView;
    this.registerAcceptTerms = registerAcceptTerms;
    this.registerAcceptTermsText = registerAcceptTermsText;
    this.registerBirthdate = registerBirthdate;
    this.registerBirthdateEdit = registerBirthdateEdit;
    this.registerDataUsage = registerDataUsage;
    this.registerEmail = registerEmail;
    this.registerEmailEdit = registerEmailEdit;
    this.registerFirstName = registerFirstName;
    this.registerFirstNameEdit = registerFirstNameEdit;
    this.registerGender = registerGender;
    this.registerGenderEdit = registerGenderEdit;
    this.registerLastName = registerLastName;
    this.registerLastNameEdit = registerLastNameEdit;
    this.registerNewsletter = registerNewsletter;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterFirstStepBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterFirstStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true the root is added by addView
    // below, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_register_first_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterFirstStepBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id of the
    // lookup that failed.
    int id;
    missingId: {
      // Each step assigns id before its lookup, and a null result breaks past every later lookup
      // and the constructor. For example, if register_birthdate_edit is absent, the first three
      // lookups succeed, id is left at R.id.register_birthdate_edit, and the message below names
      // that id.
      id = R.id.register_accept_terms;
      CheckBox registerAcceptTerms = ViewBindings.findChildViewById(rootView, id);
      if (registerAcceptTerms == null) {
        break missingId;
      }

      id = R.id.register_accept_terms_text;
      TextView registerAcceptTermsText = ViewBindings.findChildViewById(rootView, id);
      if (registerAcceptTermsText == null) {
        break missingId;
      }

      id = R.id.register_birthdate;
      TextInputLayout registerBirthdate = ViewBindings.findChildViewById(rootView, id);
      if (registerBirthdate == null) {
        break missingId;
      }

      id = R.id.register_birthdate_edit;
      TextInputEditText registerBirthdateEdit = ViewBindings.findChildViewById(rootView, id);
      if (registerBirthdateEdit == null) {
        break missingId;
      }

      id = R.id.register_data_usage;
      CheckBox registerDataUsage = ViewBindings.findChildViewById(rootView, id);
      if (registerDataUsage == null) {
        break missingId;
      }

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

      id = R.id.register_first_name;
      TextInputLayout registerFirstName = ViewBindings.findChildViewById(rootView, id);
      if (registerFirstName == null) {
        break missingId;
      }

      id = R.id.register_first_name_edit;
      TextInputEditText registerFirstNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (registerFirstNameEdit == null) {
        break missingId;
      }

      id = R.id.register_gender;
      TextInputLayout registerGender = ViewBindings.findChildViewById(rootView, id);
      if (registerGender == null) {
        break missingId;
      }

      id = R.id.register_gender_edit;
      TextInputEditText registerGenderEdit = ViewBindings.findChildViewById(rootView, id);
      if (registerGenderEdit == null) {
        break missingId;
      }

      id = R.id.register_last_name;
      TextInputLayout registerLastName = ViewBindings.findChildViewById(rootView, id);
      if (registerLastName == null) {
        break missingId;
      }

      id = R.id.register_last_name_edit;
      TextInputEditText registerLastNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (registerLastNameEdit == null) {
        break missingId;
      }

      id = R.id.register_newsletter;
      CheckBox registerNewsletter = ViewBindings.findChildViewById(rootView, id);
      if (registerNewsletter == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups returned a view. The ScrollView cast of rootView
      // happens here, after the children are found, and throws ClassCastException if the root is
      // another type.
      return new FragmentRegisterFirstStepBinding((ScrollView) rootView, registerAcceptTerms, registerAcceptTermsText, registerBirthdate, registerBirthdateEdit, registerDataUsage, registerEmail, registerEmailEdit, registerFirstName, registerFirstNameEdit, registerGender, registerGenderEdit, registerLastName, registerLastNameEdit, registerNewsletter);
    }
    // getResourceName turns the numeric id into its full resource name for the message. The
    // failure is reported as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
