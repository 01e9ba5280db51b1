/*
 * Holds direct references to the consent switches, save control and toolbar of the data protection
 * screen, so callers avoid repeated view lookups. Both inflate overloads end in bind, and bind can
 * also be called on a root the caller already has. bind looks up each of the seven child views in
 * a fixed order, and the private constructor only stores what bind found. Every field is final and
 * set once, so a binding reflects the view tree at the moment it was bound.
 */
package cr.legend.renascenca.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import cr.legend.renascenca.widgets.LoadingTextView;

import cr.legend.renascenca.R;

/**
 * Binding for activity_data_protection: one switch per consent and the save button.
 */
public final class ActivityDataProtectionBinding implements ViewBinding {
  /**
   * The inflated LinearLayout itself, kept private and handed out through getRoot so callers can
   * place it in a window or parent.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat dataProtectionContests;

  @NonNull
  public final SwitchCompat dataProtectionInvitations;

  @NonNull
  public final SwitchCompat dataProtectionMessages;

  @NonNull
  public final SwitchCompat dataProtectionNewsletter;

  @NonNull
  public final LoadingTextView dataProtectionSave;

  @NonNull
  public final SwitchCompat dataProtectionStudies;

  @NonNull
  public final Toolbar dataProtectionToolbar;

  private ActivityDataProtectionBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat dataProtectionContests, @NonNull SwitchCompat dataProtectionInvitations, @NonNull SwitchCompat dataProtectionMessages, @NonNull SwitchCompat dataProtectionNewsletter, @NonNull LoadingTextView dataProtectionSave, @NonNull SwitchCompat dataProtectionStudies, @NonNull Toolbar dataProtectionToolbar) {
    this.rootView = rootView;
    this.dataProtectionContests = dataProtectionContests;
    this.dataProtectionInvitations = dataProtectionInvitations;
    this.dataProtectionMessages = dataProtectionMessages;
    this.dataProtectionNewsletter = dataProtectionNewsletter;
    this.dataProtectionSave = dataProtectionSave;
    this.dataProtectionStudies = dataProtectionStudies;
    this.dataProtectionToolbar = dataProtectionToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDataProtectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: the root gets no layout params from a parent and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataProtectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by addView below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_data_protection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataProtectionBinding bind(@NonNull View rootView) {
    // id is assigned before every lookup so that after a break it still names the view that was
    // not found. Lookups run in alphabetical ID order, so if both the contests switch and the
    // toolbar are absent, the message names data_protection_contests.
    int id;
    missingId: {
      id = R.id.data_protection_contests;
      SwitchCompat dataProtectionContests = ViewBindings.findChildViewById(rootView, id);
      if (dataProtectionContests == null) {
        break missingId;
      }

      id = R.id.data_protection_invitations;
      SwitchCompat dataProtectionInvitations = ViewBindings.findChildViewById(rootView, id);
      if (dataProtectionInvitations == null) {
        break missingId;
      }

      id = R.id.data_protection_messages;
      SwitchCompat dataProtectionMessages = ViewBindings.findChildViewById(rootView, id);
      if (dataProtectionMessages == null) {
        break missingId;
      }

      id = R.id.data_protection_newsletter;
      SwitchCompat dataProtectionNewsletter = ViewBindings.findChildViewById(rootView, id);
      if (dataProtectionNewsletter == null) {
        break missingId;
      }

      id = R.id.data_protection_save;
      LoadingTextView dataProtectionSave = ViewBindings.findChildViewById(rootView, id);
      if (dataProtectionSave == null) {
        break missingId;
      }

      id = R.id.data_protection_studies;
      SwitchCompat dataProtectionStudies = ViewBindings.findChildViewById(rootView, id);
      if (dataProtectionStudies == null) {
        break missingId;
      }

      id = R.id.data_protection_toolbar;
      Toolbar dataProtectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (dataProtectionToolbar == null) {
        break missingId;
      }

      // The root is cast without any ID check, so a root that is not a LinearLayout fails here
      // with ClassCastException rather than the missing-view message.
      return new ActivityDataProtectionBinding((LinearLayout) rootView, dataProtectionContests, dataProtectionInvitations, dataProtectionMessages, dataProtectionNewsletter, dataProtectionSave, dataProtectionStudies, dataProtectionToolbar);
    }
    // getResourceName turns the int ID into its full name, in the form
    // package:id/data_protection_save, for the error text. The String can share the label's name
    // because labels and variables live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
