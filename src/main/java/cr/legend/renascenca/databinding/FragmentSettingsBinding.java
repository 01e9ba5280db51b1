/*
 * Binds fragment_settings, whose LinearLayout root holds the settings rows: TextViews and
 * LinearLayout rows, a SwitchCompat for notification preferences, an included opt-in section and a
 * ViewStub for the toolbar. The inflate overloads inflate the layout and call bind. bind resolves
 * sixteen ids in field order and builds the binding only after every one is found. The opt-in
 * section is exposed as a PartialOptInBinding, built as soon as its root view is found.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cr.legend.renascenca.R;

/**
 * Binding for fragment_settings: every settings row, the notifications switch, the opt-in options and the toolbar stub.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat notificationPreferencesSwitch;

  /**
   * Holds the nested binding for the included opt-in section, not the included view itself.
   */
  @NonNull
  public final PartialOptInBinding optInLayout;

  @NonNull
  public final TextView optionTermsAndConditionsSubtitle;

  @NonNull
  public final TextView settingsAccountSection;

  @NonNull
  public final LinearLayout settingsConsentContainer;

  @NonNull
  public final TextView settingsDataProtection;

  @NonNull
  public final TextView settingsFirstRelatedApp;

  @NonNull
  public final TextView settingsLogout;

  @NonNull
  public final LinearLayout settingsNotificationsContainer;

  @NonNull
  public final TextView settingsNotificationsValue;

  @NonNull
  public final TextView settingsPrivacy;

  @NonNull
  public final TextView settingsPublisherContacts;

  @NonNull
  public final TextView settingsRateApp;

  @NonNull
  public final TextView settingsSecondRelatedApp;

  /**
   * Typed as LinearLayout, so the view with id settings_terms must be a LinearLayout or a
   * subclass. Otherwise the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout settingsTerms;

  /**
   * Holds the stub itself. Inflating a ViewStub replaces it in the hierarchy with the inflated
   * layout, so after that this field refers to a view that is no longer attached.
   */
  @NonNull
  public final ViewStub toolbarStub;

  /**
   * Private. Only bind calls it, after all sixteen lookups succeed.
   */
  private FragmentSettingsBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat notificationPreferencesSwitch, @NonNull PartialOptInBinding optInLayout, @NonNull TextView optionTermsAndConditionsSubtitle, @NonNull TextView settingsAccountSection, @NonNull LinearLayout settingsConsentContainer, @NonNull TextView settingsDataProtection, @NonNull TextView settingsFirstRelatedApp, @NonNull TextView settingsLogout, @NonNull LinearLayout settingsNotificationsContainer, @NonNull TextView settingsNotificationsValue, @NonNull TextView settingsPrivacy, @NonNull TextView settingsPublisherContacts, @NonNull TextView settingsRateApp, @NonNull TextView settingsSecondRelatedApp, @NonNull LinearLayout settingsTerms, @NonNull ViewStub toolbarStub) {
    this.rootView = rootView;
    this.notificationPreferencesSwitch = notificationPreferencesSwitch;
    this.optInLayout = optInLayout;
    this.optionTermsAndConditionsSubtitle = optionTermsAndConditionsSubtitle;
    this.settingsAccountSection = settingsAccountSection;
    this.settingsConsentContainer = settingsConsentContainer;
    this.settingsDataProtection = settingsDataProtection;
    this.settingsFirstRelatedApp = settingsFirstRelatedApp;
    this.settingsLogout = settingsLogout;
    this.settingsNotificationsContainer = settingsNotificationsContainer;
    this.settingsNotificationsValue = settingsNotificationsValue;
    this.settingsPrivacy = settingsPrivacy;
    this.settingsPublisherContacts = settingsPublisherContacts;
    this.settingsRateApp = settingsRateApp;
    this.settingsSecondRelatedApp = settingsSecondRelatedApp;
    this.settingsTerms = settingsTerms;
    this.toolbarStub = toolbarStub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false. When attachToParent is true the root is attached by addView,
    // so parent must not be null then.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so the code after the labeled block knows which id was missing.
    int id;
    missingId: {
      id = R.id.notification_preferences_switch;
      SwitchCompat notificationPreferencesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationPreferencesSwitch == null) {
        break missingId;
      }

      id = R.id.opt_in_layout;
      // Found as a plain View because the included section's root type comes from its own layout.
      View optInLayout = ViewBindings.findChildViewById(rootView, id);
      if (optInLayout == null) {
        break missingId;
      }
      // Wraps the found view straight away, before the remaining lookups here continue.
      PartialOptInBinding binding_optInLayout = PartialOptInBinding.bind(optInLayout);

      id = R.id.option_terms_and_conditions_subtitle;
      TextView optionTermsAndConditionsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (optionTermsAndConditionsSubtitle == null) {
        break missingId;
      }

      id = R.id.settings_account_section;
      TextView settingsAccountSection = ViewBindings.findChildViewById(rootView, id);
      if (settingsAccountSection == null) {
        break missingId;
      }

      id = R.id.settings_consent_container;
      LinearLayout settingsConsentContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsConsentContainer == null) {
        break missingId;
      }

      id = R.id.settings_data_protection;
      TextView settingsDataProtection = ViewBindings.findChildViewById(rootView, id);
      if (settingsDataProtection == null) {
        break missingId;
      }

      id = R.id.settings_first_related_app;
      TextView settingsFirstRelatedApp = ViewBindings.findChildViewById(rootView, id);
      if (settingsFirstRelatedApp == null) {
        break missingId;
      }

      id = R.id.settings_logout;
      TextView settingsLogout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLogout == null) {
        break missingId;
      }

      id = R.id.settings_notifications_container;
      LinearLayout settingsNotificationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsNotificationsContainer == null) {
        break missingId;
      }

      id = R.id.settings_notifications_value;
      TextView settingsNotificationsValue = ViewBindings.findChildViewById(rootView, id);
      if (settingsNotificationsValue == null) {
        break missingId;
      }

      id = R.id.settings_privacy;
      TextView settingsPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (settingsPrivacy == null) {
        break missingId;
      }

      id = R.id.settings_publisher_contacts;
      TextView settingsPublisherContacts = ViewBindings.findChildViewById(rootView, id);
      if (settingsPublisherContacts == null) {
        break missingId;
      }

      id = R.id.settings_rate_app;
      TextView settingsRateApp = ViewBindings.findChildViewById(rootView, id);
      if (settingsRateApp == null) {
        break missingId;
      }

      id = R.id.settings_second_related_app;
      TextView settingsSecondRelatedApp = ViewBindings.findChildViewById(rootView, id);
      if (settingsSecondRelatedApp == null) {
        break missingId;
      }

      id = R.id.settings_terms;
      LinearLayout settingsTerms = ViewBindings.findChildViewById(rootView, id);
      if (settingsTerms == null) {
        break missingId;
      }

      // This is the last lookup. For example, if only toolbar_stub is missing, fifteen views are
      // found and the opt-in binding is already built, yet the exception still names toolbar_stub
      // and nothing is returned.
      id = R.id.toolbar_stub;
      ViewStub toolbarStub = ViewBindings.findChildViewById(rootView, id);
      if (toolbarStub == null) {
        break missingId;
      }

      return new FragmentSettingsBinding((LinearLayout) rootView, notificationPreferencesSwitch, binding_optInLayout, optionTermsAndConditionsSubtitle, settingsAccountSection, settingsConsentContainer, settingsDataProtection, settingsFirstRelatedApp, settingsLogout, settingsNotificationsContainer, settingsNotificationsValue, settingsPrivacy, settingsPublisherContacts, settingsRateApp, settingsSecondRelatedApp, settingsTerms, toolbarStub);
    }
    // Reached only by a break. The failed id's resource name goes into the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
