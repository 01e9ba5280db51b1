/*
 * Holds direct references to the profile editing form: a toolbar, a submit control and six text
 * fields, each bound both as its outer TextInputLayout and as the TextInputEditText inside it. The
 * inflate overloads create the layout and pass its root to bind. bind looks up all sixteen
 * children one after another and gives up at the first one it cannot find, and the private
 * constructor stores the results. Because every field is final, the binding keeps pointing at the
 * views found at bind time even if the tree changes later.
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
 * Binding for activity_edit_profile: the names and the additional data (phone, country, address, city, postal code).
 */
public final class ActivityEditProfileBinding implements ViewBinding {
  /**
   * The inflated LinearLayout, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Outer TextInputLayout of the address field, where hints and error text are shown; the typed
   * text lives in editProfileAddressEdit, which is looked up separately.
   */
  @NonNull
  public final TextInputLayout editProfileAddress;

  /**
   * Inner edit field read for the address value; both it and its layout are required, so a layout
   * that drops either one makes bind throw.
   */
  @NonNull
  public final TextInputEditText editProfileAddressEdit;

  @NonNull
  public final TextInputLayout editProfileCity;

  @NonNull
  public final TextInputEditText editProfileCityEdit;

  @NonNull
  public final TextInputLayout editProfileCountry;

  @NonNull
  public final TextInputEditText editProfileCountryEdit;

  /**
   * Each field from here on follows the same pair pattern: a TextInputLayout for decoration and
   * errors and a TextInputEditText for the text itself.
   */
  @NonNull
  public final TextInputLayout editProfileFirstName;

  @NonNull
  public final TextInputEditText editProfileFirstNameEdit;

  @NonNull
  public final TextInputLayout editProfileLastName;

  @NonNull
  public final TextInputEditText editProfileLastNameEdit;

  @NonNull
  public final TextInputLayout editProfilePhone;

  @NonNull
  public final TextInputEditText editProfilePhoneEdit;

  @NonNull
  public final TextInputLayout editProfilePostalCode;

  @NonNull
  public final TextInputEditText editProfilePostalCodeEdit;

  /**
   * Submit control, a LoadingTextView from the app's own widgets, found by ID like the text
   * fields.
   */
  @NonNull
  public final LoadingTextView editProfileSubmit;

  @NonNull
  public final Toolbar editProfileToolbar;

  private ActivityEditProfileBinding(@NonNull LinearLayout rootView, @NonNull TextInputLayout editProfileAddress, @NonNull TextInputEditText editProfileAddressEdit, @NonNull TextInputLayout editProfileCity, @NonNull TextInputEditText editProfileCityEdit, @NonNull TextInputLayout editProfileCountry, @NonNull TextInputEditText editProfileCountryEdit, @NonNull TextInputLayout editProfileFirstName, @NonNull TextInputEditText editProfileFirstNameEdit, @NonNull TextInputLayout editProfileLastName, @NonNull TextInputEditText editProfileLastNameEdit, @NonNull TextInputLayout editProfilePhone, @NonNull TextInputEditText editProfilePhoneEdit, @NonNull TextInputLayout editProfilePostalCode, @NonNull TextInputEditText editProfilePostalCodeEdit, @NonNull LoadingTextView editProfileSubmit, @NonNull Toolbar editProfileToolbar) {
    this.rootView = rootView;
    this.editProfileAddress = editProfileAddress;
    this.editProfileAddressEdit = editProfileAddressEdit;
    this.editProfileCity = editProfileCity;
    this.editProfileCityEdit = editProfileCityEdit;
    this.editProfileCountry = editProfileCountry;
    this.editProfileCountryEdit = editProfileCountryEdit;
    this.editProfileFirstName = editProfileFirstName;
    this.editProfileFirstNameEdit = editProfileFirstNameEdit;
    this.editProfileLastName = editProfileLastName;
    this.editProfileLastNameEdit = editProfileLastNameEdit;
    this.editProfilePhone = editProfilePhone;
    this.editProfilePhoneEdit = editProfilePhoneEdit;
    this.editProfilePostalCode = editProfilePostalCode;
    this.editProfilePostalCodeEdit = editProfilePostalCodeEdit;
    this.editProfileSubmit = editProfileSubmit;
    this.editProfileToolbar = editProfileToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is neither attached nor given a parent's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; attaching happens through
    // addView below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditProfileBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it still holds the ID that failed.
    // Lookups alternate between a layout and its edit field in alphabetical ID order. If only the
    // postal code edit field is missing, the thirteen lookups before it succeed and the error
    // names edit_profile_postal_code_edit.
    int id;
    missingId: {
      id = R.id.edit_profile_address;
      TextInputLayout editProfileAddress = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAddress == null) {
        break missingId;
      }

      // The edit field is searched from the root rather than from its TextInputLayout, so it is
      // found wherever it sits below the root.
      id = R.id.edit_profile_address_edit;
      TextInputEditText editProfileAddressEdit = ViewBindings.findChildViewById(rootView, id);
      if (editProfileAddressEdit == null) {
        break missingId;
      }

      id = R.id.edit_profile_city;
      TextInputLayout editProfileCity = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCity == null) {
        break missingId;
      }

      id = R.id.edit_profile_city_edit;
      TextInputEditText editProfileCityEdit = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCityEdit == null) {
        break missingId;
      }

      id = R.id.edit_profile_country;
      TextInputLayout editProfileCountry = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCountry == null) {
        break missingId;
      }

      id = R.id.edit_profile_country_edit;
      TextInputEditText editProfileCountryEdit = ViewBindings.findChildViewById(rootView, id);
      if (editProfileCountryEdit == null) {
        break missingId;
      }

      id = R.id.edit_profile_first_name;
      TextInputLayout editProfileFirstName = ViewBindings.findChildViewById(rootView, id);
      if (editProfileFirstName == null) {
        break missingId;
      }

      id = R.id.edit_profile_first_name_edit;
      TextInputEditText editProfileFirstNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (editProfileFirstNameEdit == null) {
        break missingId;
      }

      id = R.id.edit_profile_last_name;
      TextInputLayout editProfileLastName = ViewBindings.findChildViewById(rootView, id);
      if (editProfileLastName == null) {
        break missingId;
      }

      id = R.id.edit_profile_last_name_edit;
      TextInputEditText editProfileLastNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (editProfileLastNameEdit == null) {
        break missingId;
      }

      id = R.id.edit_profile_phone;
      TextInputLayout editProfilePhone = ViewBindings.findChildViewById(rootView, id);
      if (editProfilePhone == null) {
        break missingId;
      }

      id = R.id.edit_profile_phone_edit;
      TextInputEditText editProfilePhoneEdit = ViewBindings.findChildViewById(rootView, id);
      if (editProfilePhoneEdit == null) {
        break missingId;
      }

      id = R.id.edit_profile_postal_code;
      TextInputLayout editProfilePostalCode = ViewBindings.findChildViewById(rootView, id);
      if (editProfilePostalCode == null) {
        break missingId;
      }

      id = R.id.edit_profile_postal_code_edit;
      TextInputEditText editProfilePostalCodeEdit = ViewBindings.findChildViewById(rootView, id);
      if (editProfilePostalCodeEdit == null) {
        break missingId;
      }

      id = R.id.edit_profile_submit;
      LoadingTextView editProfileSubmit = ViewBindings.findChildViewById(rootView, id);
      if (editProfileSubmit == null) {
        break missingId;
      }

      id = R.id.edit_profile_toolbar;
      Toolbar editProfileToolbar = ViewBindings.findChildViewById(rootView, id);
      if (editProfileToolbar == null) {
        break missingId;
      }

      // The root itself is cast without an ID lookup; a root of any other type fails with
      // ClassCastException instead of the missing-view error.
      return new ActivityEditProfileBinding((LinearLayout) rootView, editProfileAddress, editProfileAddressEdit, editProfileCity, editProfileCityEdit, editProfileCountry, editProfileCountryEdit, editProfileFirstName, editProfileFirstNameEdit, editProfileLastName, editProfileLastNameEdit, editProfilePhone, editProfilePhoneEdit, editProfilePostalCode, editProfilePostalCodeEdit, editProfileSubmit, editProfileToolbar);
    }
    // Reached only through a break, with id naming the first child not found; getResourceName
    // gives the full name, such as package:id/edit_profile_city, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
