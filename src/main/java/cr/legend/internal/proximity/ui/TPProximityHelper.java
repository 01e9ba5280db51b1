/*
 * Lazily created singleton that lets the app turn proximity on or off, identify the user and ask
 * once for Bluetooth or location to be enabled. initTarget enables tracking and starts it when the
 * readiness check returns no errors. Otherwise validateTarget may call askForEnableProximity on
 * the caller's callback. A flag in shared preferences records that the warning was handled, so
 * later calls skip it. shutdownTarget stops tracking and clears the user.
 */
package cr.legend.internal.proximity.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITProximityCallback;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.ui.utils.BuildUtils;
import cr.legend.internal.proximity.utils.TPProximityUtils;

import java.util.List;

public class TPProximityHelper {

  /**
   * Implemented by the caller to prompt the user to turn on what proximity needs.
   */
  public interface ITargetDialogCallback {
    void askForEnableProximity();
  }

  private static final String TAG = "TPProximityHelper";

  // Singleton
  public static TPProximityHelper getInstance() {
    return TPProximityHelperHolder.INSTANCE;
  }

  /**
   * Holder idiom: INSTANCE is built on the first getInstance call, and class loading makes that
   * creation thread-safe.
   */
  private static class TPProximityHelperHolder {
    static final TPProximityHelper INSTANCE = new TPProximityHelper();
  }

  private TPProximityHelper() {
  }

  public void initTarget(final Context context, final ITargetDialogCallback callback, final String userId, boolean enabled) {
    // Below API 21 the call returns at once, so proximity is neither enabled nor disabled.
    if (!BuildUtils.hasLollipop()) {
      Log.d(TAG, "Unable to start target since the device API Level is < 21");
      return;
    }

    Log.d(TAG, "I18n target enabled: " + enabled);
    if (enabled) {
      TPProximity.getInstance().enable();

      if (!TextUtils.isEmpty(userId)) {
        Log.d(TAG, "Target identify user: " + userId);
        TPProximity.getInstance().identifyUser(userId);
      } else {
        Log.d(TAG, "Target anonymous user: " + userId);
      }

      // Proximity
      if (TPProximity.getInstance().isNotificationPreferenceEnabled()) {
        final List<TPProximityError> failedComponents = TPProximityUtils.isServiceReadyToExecute();
        Log.d(TAG, "Target ready to execute: " + failedComponents);
        if (failedComponents.isEmpty()) {
          Log.d(TAG, "Target start");
          TPProximity.getInstance().start(mTargetCallback);
        } else {
          validateTarget(context, callback);
        }
      } else {
        if (!alreadyShowedBeaconsWarning(context)) {
          validateTarget(context, callback);
        }
      }
    } else {
      Log.d(TAG, "Target stop and disable");
      TPProximity.getInstance().stop();
      TPProximity.getInstance().disable();
    }
  }

  private void validateTarget(final Context context, final ITargetDialogCallback callback) {
    Log.d(TAG, "Target validate");
    Log.d(TAG, "Already showed beacons warning: " + alreadyShowedBeaconsWarning(context));

      if (!alreadyShowedBeaconsWarning(context)) {
        final List<TPProximityError> failedComponents = TPProximityUtils.isServiceReadyToExecute();
        Log.d(TAG, "Target show warning: " + failedComponents);
        if (!failedComponents.isEmpty()) {
        // Bluetooth off, location off or a missing permission prompts the user and sets the flag.
        // An incompatible device sets the flag without a prompt. Any other error leaves the flag
        // unset, so the check repeats on the next call.
        if (failedComponents.contains(TPProximityError.BLUETOOTH_NOT_ENABLED)
            || failedComponents.contains(TPProximityError.LOCATION_IS_DISABLED)
            || failedComponents.contains(TPProximityError.LOCATION_PERMISSION_NOT_GRANTED)) {
          callback.askForEnableProximity();
          setShowedBeaconsWarning(context);
        } else if (failedComponents.contains(TPProximityError.BEACONS_NOT_COMPATIBLE_WITH_DEVICE)) {
          setShowedBeaconsWarning(context);
        }
      }
    }
  }

  private boolean alreadyShowedBeaconsWarning(final Context context) {
    // The preference file name comes from the version-key helper with the given tag, and the flag
    // reads as false until set.
    final SharedPreferences sharedPreferences = context.getSharedPreferences(
        TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"),
        Context.MODE_PRIVATE);
    return sharedPreferences.getBoolean("proximity_warning", false);
  }

  private void setShowedBeaconsWarning(final Context context) {
    context.getSharedPreferences(
        TPProximityUtils.getSharedPreferencesVersionKeyWithTag(context, "proximity_configuration"),
        Context.MODE_PRIVATE)
        .edit().putBoolean("proximity_warning", true).apply();
  }

  public void shutdownTarget() {
    if (BuildUtils.hasLollipop()) {
      Log.d(TAG, "Target shutdown");
      // An ExceptionInInitializerError from either call is only logged; if it occurs on the first
      // call, clearUser is skipped.
      try {
        TPProximity.getInstance().stop();
        TPProximity.getInstance().clearUser();
      } catch (ExceptionInInitializerError e) {
        Log.e(TAG, "TPProximity.getInstance(): " + e.getMessage());
      }
    }
  }

  /**
   * Only logs outcomes. onSuccess and onUpdated report the size of the region list they receive.
   */
  private ITProximityCallback mTargetCallback = new ITProximityCallback() {

    @Override
    public void onSuccess(List<TPRegion> targetRegionList) {
      Log.d(TAG, "Target successfully connected with " + targetRegionList.size() + " regions.");
    }

    @Override
    public void onUpdated(List<TPRegion> targetRegionList, String timestamp) {
      Log.d(TAG, "Target updated " + targetRegionList.size() + " regions at " + timestamp);
    }

    @Override
    public void onFailure(List<TPProximityError> errors) {
      Log.e(TAG, "Target failed to connect: " + errors);
    }

    @Override
    public void notModified(final TPProximity.TRIGGER trigger) {
      Log.e(TAG, "Target notModified: " + trigger.toString());
    }
  };
}
