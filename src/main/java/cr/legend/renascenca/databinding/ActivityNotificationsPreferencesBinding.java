/*
 * Holds direct references to the notification preferences screen: a master switch, a save control,
 * a toolbar and two LinearLayout sections. The inflate overloads create the layout and pass its
 * root to bind. bind looks up five children in alphabetical ID order and stops at the first one it
 * cannot find, and the private constructor stores what was found.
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
 * Binding for activity_notifications_preferences: the global switch, the channels of each category, the locked notice and the save button.
 */
public final class ActivityNotificationsPreferencesBinding implements ViewBinding {
  /**
   * The inflated LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound only as a container: any rows placed inside it are not fields of this binding, so
   * callers reach them through this view.
   */
  @NonNull
  public final LinearLayout notificationsPreferencesCategories;

  /**
   * A whole section bound as one LinearLayout, so changing its visibility affects everything
   * inside it at once.
   */
  @NonNull
  public final LinearLayout notificationsPreferencesLocked;

  @NonNull
  public final LoadingTextView notificationsPreferencesSave;

  @NonNull
  public final SwitchCompat notificationsPreferencesSwitch;

  @NonNull
  public final Toolbar notificationsPreferencesToolbar;

  private ActivityNotificationsPreferencesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout notificationsPreferencesCategories, @NonNull LinearLayout notificationsPreferencesLocked, @NonNull LoadingTextView notificationsPreferencesSave, @NonNull SwitchCompat notificationsPreferencesSwitch, @NonNull Toolbar notificationsPreferencesToolbar) {
    this.rootView = rootView;
    this.notificationsPreferencesCategories = notificationsPreferencesCategories;
    this.notificationsPreferencesLocked = notificationsPreferencesLocked;
    this.notificationsPreferencesSave = notificationsPreferencesSave;
    this.notificationsPreferencesSwitch = notificationsPreferencesSwitch;
    this.notificationsPreferencesToolbar = notificationsPreferencesToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNotificationsPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, leaving the root detached and without a parent's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNotificationsPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by addView, so attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_notifications_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNotificationsPreferencesBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that after a break it names the view not found. If both the
    // locked section and the switch are missing, the error names notifications_preferences_locked,
    // because it is looked up first.
    int id;
    missingId: {
      id = R.id.notifications_preferences_categories;
      LinearLayout notificationsPreferencesCategories = ViewBindings.findChildViewById(rootView, id);
      if (notificationsPreferencesCategories == null) {
        break missingId;
      }

      id = R.id.notifications_preferences_locked;
      LinearLayout notificationsPreferencesLocked = ViewBindings.findChildViewById(rootView, id);
      if (notificationsPreferencesLocked == null) {
        break missingId;
      }

      id = R.id.notifications_preferences_save;
      LoadingTextView notificationsPreferencesSave = ViewBindings.findChildViewById(rootView, id);
      if (notificationsPreferencesSave == null) {
        break missingId;
      }

      id = R.id.notifications_preferences_switch;
      SwitchCompat notificationsPreferencesSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsPreferencesSwitch == null) {
        break missingId;
      }

      id = R.id.notifications_preferences_toolbar;
      Toolbar notificationsPreferencesToolbar = ViewBindings.findChildViewById(rootView, id);
      if (notificationsPreferencesToolbar == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without an ID check; any other root type throws
      // ClassCastException here.
      return new ActivityNotificationsPreferencesBinding((LinearLayout) rootView, notificationsPreferencesCategories, notificationsPreferencesLocked, notificationsPreferencesSave, notificationsPreferencesSwitch, notificationsPreferencesToolbar);
    }
    // getResourceName gives the full ID name, such as package:id/notifications_preferences_save,
    // for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
