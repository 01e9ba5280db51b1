/*
 * Shows an on/off switch for proximity alerts, with a description area and three requirement cells
 * for location permission, location services and Bluetooth. onCreateView reads the arguments,
 * binds the views and calls tryToStartTarget. That method asks
 * TPProximityUtils.isServiceReadyToExecute for the current errors, starts or stops the TPProximity
 * singleton, and then redraws the screen through refreshUIState. The same path runs again on
 * resume, on Bluetooth and location-provider broadcasts (registered from onViewCreated to
 * onDestroyView), and after location permission is granted. Switch changes go through an
 * INotificationsState owner found in onAttach, and the results of the dialogs that owner shows
 * come back through the ITargetDialogCallback methods.
 */
package cr.legend.internal.proximity.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;

import cr.legend.internal.proximity.R;
import cr.legend.internal.proximity.TPProximity;
import cr.legend.internal.proximity.model.ITProximityCallback;
import cr.legend.internal.proximity.model.TPProximityError;
import cr.legend.internal.proximity.model.TPRegion;
import cr.legend.internal.proximity.ui.utils.BuildUtils;
import cr.legend.internal.proximity.ui.utils.PackageUtils;
import cr.legend.internal.proximity.ui.utils.TargetUtils;
import cr.legend.internal.proximity.ui.utils.permissions.PermissionUtils;
import cr.legend.internal.proximity.utils.TPProximityLogUtils;
import cr.legend.internal.proximity.utils.TPProximityUtils;

import java.util.List;

/**
 * This class is the default implementation of the on/off switch feature for the proximity.
 */
public class TargetSwitchFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, ITProximityCallback, TargetUtils.ITargetDialogCallback {

    private static final String TAG = "TargetSwitchFragment";

    /**
     * SharedPreferences key that records whether location permission has been requested through
     * this screen before; read and written by the two helpers near the end of the class.
     */
    private static final String SP_FIRST_TIME_LOCATION_PERMISSION_REQUEST = "first_time_location_permission_request";

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * fragment can tell its own permission result apart from others.
     */
    private static final int PERMISSIONS_REQUEST_FINE_LOCATION = 111;

    /**
     * Argument keys written by newInstance and read back in onCreateView.
     */
    private static String BUNDLE_TARGET_ENABLED = "bundle.target.enabled";
    private static String BUNDLE_HIDE_DESCRIPTION = "bundle.target.hide.description";

    /**
     * View references are filled by setupUI, which runs only on API 21+, so on older devices they
     * stay null and every method that uses them is guarded by the same API check.
     */
    private RelativeLayout rlOptionTarget;
    private SwitchCompat targetSwitch;
    private TextView targetSwitchDescription, targetSwitchDescriptionError;
    private ImageView targetSwitchDescriptionImage, targetSwitchDescriptionImageError;
    private LinearLayout targetDescriptionLayout, targetDescriptionLayoutError, targetGpsCell, targetBluetoothCell, targetPermissionsCell, targetErrors;
    private TextView targetPermissionsCellState, targetPermissionsCellTitle, targetGpsCellState, targetGpsCellTitle, targetBluetoothCellState, targetBluetoothCellTitle;
    private View targetDescriptionContainer;

    /**
     * Comes from the arguments and gates the container's visibility, the broadcast receivers, the
     * resume refresh and explicitStartTarget.
     */
    private boolean isTargetEnabled;
    /**
     * When true, the description container is hidden while alerts are on and error-free, and is
     * shown again when there are errors or alerts are off.
     */
    private boolean shouldHideDescription = false;

    /**
     * Set in onAttach from the host Activity or the parent fragment; it stays null if neither
     * implements INotificationsState, and then turning the switch on only logs an error.
     */
    private INotificationsState notificationsStateOwner;

    /**
     * Optional hook for the requirement cells; without it, or when it returns false, the default
     * Runnable for the cell runs.
     */
    private IRequirementsClickCallback mRequirementClickCallback;

    /**
     * One value per requirement cell; getCellState maps each value to the TPProximityError that
     * means the requirement is unmet.
     */
    public enum TargetRequirementType {
        LOCATION_PERMISSION,
        GPS,
        BLUETOOTH
    }

    /**
     * The callback gets the requirement and whether it is currently met, and returns true to say
     * it handled the click, which suppresses the default action such as opening system settings.
     */
    public interface IRequirementsClickCallback {
        boolean onRequirementCellClicked(TargetRequirementType requirementType, boolean state);
    }

    /**
     * Contract for the host that owns the app-wide notifications setting; the switch reports every
     * change through onTargetSwitchCheckedChange and defers to askForEnableNotifications when the
     * global setting is off.
     */
    public interface INotificationsState {
        boolean getGlobalNotificationsState();
        void onTargetSwitchCheckedChange(boolean newState);
        void setGlobalNotificationsState(boolean state);
        void askForEnableNotifications(TargetUtils.ITargetDialogCallback targetDialogCallback);
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so the options
     * are passed through newInstance arguments and not through constructor parameters.
     */
    public TargetSwitchFragment() {

    }

    /**
     * The arguments survive recreation, so isTargetEnabled and shouldHideDescription are restored
     * each time onCreateView runs.
     */
    public static TargetSwitchFragment newInstance(boolean isEnabled, boolean hideDescription) {
        TargetSwitchFragment fragment = new TargetSwitchFragment();
        Bundle args = new Bundle();
        args.putBoolean(BUNDLE_TARGET_ENABLED, isEnabled);
        args.putBoolean(BUNDLE_HIDE_DESCRIPTION, hideDescription);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTargetRequirementsClickCallback(IRequirementsClickCallback targetRequirementsClickCallback) {
        mRequirementClickCallback = targetRequirementsClickCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TPProximityLogUtils.LOGD(TAG, "TargetSwitchFragment on create view");
        View view = inflater.inflate(R.layout.settings_option_target, (ViewGroup) getView(), true);
        // The arguments must be read before initialize, because setupUI and the container
        // visibility depend on isTargetEnabled. If a Bundle exists but has no description key,
        // shouldHideDescription defaults to true; with no Bundle at all it stays false.
        Bundle args = getArguments();
        if (args != null) {
            isTargetEnabled = args.getBoolean(BUNDLE_TARGET_ENABLED, false);
            shouldHideDescription = args.getBoolean(BUNDLE_HIDE_DESCRIPTION, true);
        }

        // Views are bound before tryToStartTarget, because that method ends in refreshUIState,
        // which writes to the bound views.
        initialize(view);
        // update the UI options and start the target only if the device runs Android 5.0 or later
        tryToStartTarget();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TPProximityLogUtils.LOGD(TAG, "TargetSwitchFragment on view created");
        // By this point onCreateView has already read isTargetEnabled, so registerReceivers and
        // unregisterReceivers see the same value and stay paired.
        registerReceivers();
    }

    @Override
    public void onResume() {
        super.onResume();
        TPProximityLogUtils.LOGD(TAG, "TargetSwitchFragment on resume: " + isTargetEnabled);
        // The switch is re-derived from both the SDK preference and the owner's global setting.
        // setChecked fires onCheckedChanged only when the value actually changes, so a mismatch
        // found here can start or stop the target.
        if (BuildUtils.hasLollipop() && isTargetEnabled) {
            targetSwitch.setChecked(TPProximity.getInstance().isNotificationPreferenceEnabled() && notificationsStateOwner != null && notificationsStateOwner.getGlobalNotificationsState());
            refreshUIState();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity takes precedence; the parent fragment is used only when the Activity
        // does not implement the interface.
        if (context instanceof INotificationsState) {
            setNotificationsStateOwner((INotificationsState) context);
        } else if (getParentFragment() instanceof INotificationsState) {
            setNotificationsStateOwner((INotificationsState) getParentFragment());
        }
    }

    private void initialize(View view) {
        if (!BuildUtils.hasLollipop()) {
            TPProximityLogUtils.LOGD(TAG, "Unable to initialize target since the device API Level is < 21");
            return;
        }
        TPProximityLogUtils.LOGD(TAG, "Target i18n state: " + isTargetEnabled);
        setupUI(view);
        // The hasLollipop check is already true here, so visibility depends only on
        // isTargetEnabled.
        rlOptionTarget.setVisibility(BuildUtils.hasLollipop() && isTargetEnabled ? View.VISIBLE : View.GONE);
    }

    private void setupUI(View view) {
        rlOptionTarget = view.findViewById(R.id.rl_option_target);
        targetSwitch = view.findViewById(R.id.target_switch);

        // The switch font comes from the customFont attribute of the TargetSwitch style; the
        // TypedArray must be recycled once the string has been read.
        TypedArray typedArray = getContext().obtainStyledAttributes(R.style.TargetSwitch, R.styleable.TargetSwitch);
        String fontPath = typedArray.getString(R.styleable.TargetSwitch_customFont);

        // Loading default Roboto Regular font if the custom font path has no value
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + "Roboto-Regular.ttf");
        // The default Roboto face is loaded first and then replaced when the attribute holds a
        // path, which is resolved under the assets fonts folder.
        if (!TextUtils.isEmpty(fontPath)) {
            // Loading Font Face if it has a custom value
            tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontPath);
        }
        typedArray.recycle();

        targetDescriptionContainer = view.findViewById(R.id.target_description_container);
        targetDescriptionLayout = view.findViewById(R.id.target_description_layout);
        targetSwitchDescription = view.findViewById(R.id.target_description);
        targetSwitchDescriptionImage = view.findViewById(R.id.target_description_image);
        targetSwitchDescriptionError = view.findViewById(R.id.target_description_error);
        targetSwitchDescriptionImageError = view.findViewById(R.id.target_description_image_error);
        targetDescriptionLayoutError = view.findViewById(R.id.target_description_layout_error);
        targetGpsCell = view.findViewById(R.id.target_gps_cell);
        targetBluetoothCell = view.findViewById(R.id.target_bluetooth_cell);
        targetPermissionsCell = view.findViewById(R.id.target_permissions_cell);
        targetErrors = view.findViewById(R.id.target_errors);
        
        // Every requirement cell reuses the child ids cell_state and cell_title, so each lookup is
        // scoped to its own cell.
        targetPermissionsCellState = targetPermissionsCell.findViewById(R.id.cell_state);
        targetPermissionsCellTitle = targetPermissionsCell.findViewById(R.id.cell_title);
        targetGpsCellState = targetGpsCell.findViewById(R.id.cell_state);
        targetGpsCellTitle = targetGpsCell.findViewById(R.id.cell_title);
        targetBluetoothCellState = targetBluetoothCell.findViewById(R.id.cell_state);
        targetBluetoothCellTitle = targetBluetoothCell.findViewById(R.id.cell_title);

        // This runs after all the cell views are bound, because it sets their titles and click
        // listeners.
        setupErrorsList();

        String settingsTitle = getString(R.string.target_settings_title);

        // The checked state is set before the listener is attached, so the initial value does not
        // trigger onCheckedChanged and start or stop anything.
        targetSwitch.setChecked(TPProximity.getInstance().isNotificationPreferenceEnabled());
        targetSwitch.setText(settingsTitle);
        targetSwitch.setTypeface(tf);
        targetSwitch.setOnCheckedChangeListener(this);
        // At this point the colors reflect only the saved preference; refreshUIState recolors the
        // switch later based on the current error list.
        enableBeaconsSwitch(TPProximity.getInstance().isNotificationPreferenceEnabled());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TPProximityLogUtils.LOGD(TAG, "Received permissions result");
        // Only the fine-location request made by mDefaultPermissionClick is handled here. An empty
        // grantResults array, which happens when the request is interrupted, is treated as a
        // denial.
        switch (requestCode) {
            case PERMISSIONS_REQUEST_FINE_LOCATION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted();
                } else {
                    permissionDenied();
                }
                break;
        }
    }

    /**
     * The custom callback gets the first chance to handle the click. For example, if it returns
     * false or is not set, the GPS cell falls through to mDefaultGPSClick and opens location
     * settings.
     */
    private void onRequirementCellClick(TargetRequirementType requirementType, boolean state, Runnable runnable) {
        boolean result = false;
        if (mRequirementClickCallback != null) {
            result = mRequirementClickCallback.onRequirementCellClicked(requirementType, state);
        }
        if (!result) {
            runnable.run();
        }
    }

    private void setupErrorsList() {
        // The permission cell is shown only on API 23+, where location permission is granted at
        // runtime; on older versions the cell is hidden and gets no listener.
        if (BuildUtils.hasMarshmallow()) {
            targetPermissionsCell.setVisibility(View.VISIBLE);
            targetPermissionsCellTitle.setText(R.string.target_settings_permissions_title);
            targetPermissionsCell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRequirementCellClick(TargetRequirementType.LOCATION_PERMISSION, getCellState(TargetRequirementType.LOCATION_PERMISSION), mDefaultPermissionClick);
                }
            });
        } else {
            targetPermissionsCell.setVisibility(View.GONE);
        }
        targetGpsCellTitle.setText(R.string.target_settings_gps_title);
        targetGpsCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRequirementCellClick(TargetRequirementType.GPS, getCellState(TargetRequirementType.GPS), mDefaultGPSClick);
            }
        });
        targetBluetoothCellTitle.setText(R.string.target_settings_bluetooth_title);
        targetBluetoothCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRequirementCellClick(TargetRequirementType.BLUETOOTH, getCellState(TargetRequirementType.BLUETOOTH), mDefaultBluetoothClick);
            }
        });
    }

    /**
     * This method takes a fresh error list on every click and returns true when the requirement is
     * met. For example, if the list is [BLUETOOTH_NOT_ENABLED], then GPS gives true and BLUETOOTH
     * gives false.
     */
    private boolean getCellState(TargetRequirementType targetRequirementType) {
        boolean result = false;
        List<TPProximityError> errors = TPProximityUtils.isServiceReadyToExecute();
        TPProximityError error = null;
        switch (targetRequirementType) {
            case LOCATION_PERMISSION:
                error = TPProximityError.LOCATION_PERMISSION_NOT_GRANTED;
                break;
            case GPS:
                error = TPProximityError.LOCATION_IS_DISABLED;
                break;
            case BLUETOOTH:
                error = TPProximityError.BLUETOOTH_NOT_ENABLED;
                break;
        }
        if (!errors.contains(error)) {
            result = true;
        }
        return result;
    }

    /**
     * Titles are set again on every refresh, so they always match the current string resources.
     */
    private void refreshUIState() {
        targetSwitch.setText(R.string.target_settings_title);
        targetGpsCellTitle.setText(R.string.target_settings_gps_title);
        targetBluetoothCellTitle.setText(R.string.target_settings_bluetooth_title);
        targetPermissionsCellTitle.setText(R.string.target_settings_permissions_title);
        // This check also covers API level, so that together with the early return in
        // tryToStartTarget no view is touched on devices where setupUI was skipped.
        final boolean isLOLLIPOP_Target = BuildUtils.hasLollipop() && isTargetEnabled;
        rlOptionTarget.setVisibility(isLOLLIPOP_Target ? View.VISIBLE : View.GONE);
        if (isLOLLIPOP_Target) {
            List<TPProximityError> errorList = TPProximityUtils.isServiceReadyToExecute();
            // When the preference is off, the error cells are not updated; the list is hidden and
            // only the normal description is shown.
            if (TPProximity.getInstance().isNotificationPreferenceEnabled()) {
                if (errorList.isEmpty()) {
                    if (shouldHideDescription) {
                        targetDescriptionContainer.setVisibility(View.GONE);
                    }
                    setTargetDescription(R.drawable.targetDescriptionDrawableNormal, R.string.target_settings_general_description, R.color.targetDescriptionColorNormal);
                } else {
                    if (shouldHideDescription) {
                        targetDescriptionContainer.setVisibility(View.VISIBLE);
                    }
                    setTargetDescriptionError(R.drawable.targetDescriptionDrawableError, R.string.target_settings_error_description, R.color.targetDescriptionColorError);
                }
                // The errors list and the enabled switch colors always move in opposite
                // directions: an empty list means a hidden list and enabled colors, any error
                // means a visible list and disabled colors.
                setErrorsListVisibility(!errorList.isEmpty());
                enableBeaconsSwitch(errorList.isEmpty());
                // Each cell's text and color are chosen by whether its own error is in the list.
                // For example, with only LOCATION_IS_DISABLED present, the GPS cell shows the off
                // text and color while the other two show on.
                boolean isPermissionError = errorList.contains(TPProximityError.LOCATION_PERMISSION_NOT_GRANTED);
                targetPermissionsCellState.setText(isPermissionError ? R.string.target_settings_permissions_off : R.string.target_settings_permissions_on);
                targetPermissionsCellState.setTextColor(ContextCompat.getColor(getContext(), isPermissionError ? R.color.targetPermissionsNotGrantedColor : R.color.targetPermissionsGrantedColor));
                boolean isGpsError = errorList.contains(TPProximityError.LOCATION_IS_DISABLED);
                targetGpsCellState.setText(isGpsError ? R.string.target_settings_gps_off : R.string.target_settings_gps_on);
                targetGpsCellState.setTextColor(ContextCompat.getColor(getContext(), isGpsError ? R.color.targetGPSDisabledColor : R.color.targetGPSEnabledColor));
                boolean isBLEError = errorList.contains(TPProximityError.BLUETOOTH_NOT_ENABLED);
                targetBluetoothCellState.setText(isBLEError ? R.string.target_settings_bluetooth_off : R.string.target_settings_bluetooth_on);
                targetBluetoothCellState.setTextColor(ContextCompat.getColor(getContext(), isBLEError ? R.color.targetBluetoothDisabledColor : R.color.targetBluetoothEnabledColor));
                // lock the target switch when the device is not compatible with beacons
                boolean isIncompatibleError = errorList.contains(TPProximityError.BEACONS_NOT_COMPATIBLE_WITH_DEVICE);
                // Locking runs last, so it overrides the errors-list visibility set a few lines
                // above.
                if (isIncompatibleError) {
                    lockProximitySwitch();
                }
            } else {
                if (shouldHideDescription) {
                    targetDescriptionContainer.setVisibility(View.VISIBLE);
                }
                setErrorsListVisibility(false);
                setTargetDescription(R.drawable.targetDescriptionDrawableNormal, R.string.target_settings_general_description, R.color.targetDescriptionColorNormal);
            }
        }
    }

    /**
     * Only one of the two description layouts is visible at a time; this method and
     * setTargetDescriptionError each show their own layout and hide the other.
     */
    private void setTargetDescription(int image, int textId, int textColorId) {
        setTargetDescriptionImage(image);
        setTargetDescriptionText(textId, textColorId);
        targetDescriptionLayout.setVisibility(View.VISIBLE);
        targetDescriptionLayoutError.setVisibility(View.GONE);
    }

    private void setTargetDescriptionError(int image, int textId, int textColorId) {
        setTargetDescriptionImageError(image);
        setTargetDescriptionTextError(textId, textColorId);
        targetDescriptionLayoutError.setVisibility(View.VISIBLE);
        targetDescriptionLayout.setVisibility(View.GONE);
    }

    private void setTargetDescriptionText(int textId, int textColorId) {
        targetSwitchDescription.setText(textId);
        targetSwitchDescription.setTextColor(ContextCompat.getColor(getContext(), textColorId));
    }

    private void setTargetDescriptionTextError(int textId, int textColorId) {
        targetSwitchDescriptionError.setText(textId);
        targetSwitchDescriptionError.setTextColor(ContextCompat.getColor(getContext(), textColorId));
    }

    private boolean isDescriptionImageNull(@DrawableRes int id) {
        try {
            ContextCompat.getDrawable(getContext(), id);
            return false;
        } catch (Resources.NotFoundException ignored) { }
        return true;
    }

    /**
     * If the drawable id cannot be resolved, the image view is cleared and hidden instead of
     * letting the exception escape, so the description can appear without an image.
     */
    private void setTargetDescriptionImage(@DrawableRes int image) {
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(getContext(), image);
            targetSwitchDescriptionImage.setImageDrawable(drawable);
            targetSwitchDescriptionImage.setVisibility(View.VISIBLE);
        } catch (Resources.NotFoundException ignored) {
            TPProximityLogUtils.LOGD(TAG, "Resource id not found. Maybe R.drawable.targetDescriptionDrawableNormal or R.drawable.targetDescriptionDrawableError was set to null on purpose.");
            targetSwitchDescriptionImage.setImageDrawable(null);
            targetSwitchDescriptionImage.setVisibility(View.GONE);
        }
    }

    /**
     * Same fallback as setTargetDescriptionImage, applied to the error layout's image view.
     */
    private void setTargetDescriptionImageError(@DrawableRes int image) {
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(getContext(), image);
            targetSwitchDescriptionImageError.setImageDrawable(drawable);
            targetSwitchDescriptionImageError.setVisibility(View.VISIBLE);
        } catch (Resources.NotFoundException ignored) {
            TPProximityLogUtils.LOGD(TAG, "Resource id not found. Maybe R.drawable.targetDescriptionDrawableNormal or R.drawable.targetDescriptionDrawableError was set to null on purpose.");
            targetSwitchDescriptionImageError.setImageDrawable(null);
            targetSwitchDescriptionImageError.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches pass the same six color ids; only the final flag differs, and it selects which
     * triple setSwitchColors applies. The switch itself stays clickable either way.
     */
    private void enableBeaconsSwitch(boolean isEnabled) {
        if (isEnabled) {
            // restore colors
            setSwitchColors(targetSwitch,
                    R.color.targetColorControlActivated,
                    R.color.targetColorSwitchThumbNormal,
                    R.color.targetColorForeground,
                    R.color.targetDisabledColorControlActivated,
                    R.color.targetDisabledColorSwitchThumbNormal,
                    R.color.targetDisabledColorForeground,
                    true);
        } else {
            // apply disabled color
            setSwitchColors(targetSwitch,
                    R.color.targetColorControlActivated,
                    R.color.targetColorSwitchThumbNormal,
                    R.color.targetColorForeground,
                    R.color.targetDisabledColorControlActivated,
                    R.color.targetDisabledColorSwitchThumbNormal,
                    R.color.targetDisabledColorForeground,
                    false);
        }
    }

    /**
     * The thumb and track get a two-entry ColorStateList. The checked state comes first because
     * the first matching state set wins, and the empty set catches every other state.
     */
    private void setSwitchColors(SwitchCompat switchCompat, int checkedColorId, int thumbNormalColorId, int trackForegroundColorId,
                                 int checkedColorDisabledId, int thumbDisabledNormalColorId, int trackForegroundColorDisabledId, boolean enabled) {
        if (enabled) {
            // set enabled colors
            DrawableCompat.setTintList(
                    switchCompat.getThumbDrawable(),
                    new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_checked},
                                    new int[]{},
                            },
                            new int[]{
                                    ContextCompat.getColor(switchCompat.getContext(), checkedColorId),
                                    ContextCompat.getColor(switchCompat.getContext(), thumbNormalColorId),
                            }));
            // The track uses the same colors as the thumb, with the alpha channel replaced by 77
            // out of 255 so the track appears lighter behind the thumb.
            int checkedTrackColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(switchCompat.getContext(), checkedColorId), 77);
            int trackColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(switchCompat.getContext(), trackForegroundColorId), 77);
            DrawableCompat.setTintList(
                    switchCompat.getTrackDrawable(),
                    new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_checked},
                                    new int[]{},
                            },
                            new int[]{
                                    checkedTrackColor,
                                    trackColor,
                            }));
        } else {
            // set disabled colors
            DrawableCompat.setTintList(
                    switchCompat.getThumbDrawable(),
                    new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_checked},
                                    new int[]{},
                            },
                            new int[]{
                                    ContextCompat.getColor(switchCompat.getContext(), checkedColorDisabledId),
                                    ContextCompat.getColor(switchCompat.getContext(), thumbDisabledNormalColorId),
                            }));
            // Same track derivation as the enabled branch, using the disabled checked color and
            // disabled track color.
            int checkedTrackColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(switchCompat.getContext(), checkedColorDisabledId), 77);
            int trackColor = ColorUtils.setAlphaComponent(ContextCompat.getColor(switchCompat.getContext(), trackForegroundColorDisabledId), 77);
            DrawableCompat.setTintList(
                    switchCompat.getTrackDrawable(),
                    new ColorStateList(
                            new int[][]{
                                    new int[]{android.R.attr.state_checked},
                                    new int[]{},
                            },
                            new int[]{
                                    checkedTrackColor,
                                    trackColor,
                            }));
        }
    }

    private void setErrorsListVisibility(boolean status) {
        targetErrors.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    /**
     * The preference is stored as enabled before tryToStartTarget runs, because that method does
     * nothing but refresh while the preference is off.
     */
    private void explicitStartTarget() {
        TPProximityLogUtils.LOGD(TAG, "Turn on target alerts.");
        if (BuildUtils.hasLollipop() && isTargetEnabled) {
            TPProximity.getInstance().enableNotificationPreference();
            tryToStartTarget();
        }
    }

    private void tryToStartTarget() {
        if (!BuildUtils.hasLollipop()) {
            TPProximityLogUtils.LOGD(TAG, "Unable to start target since the device API Level is < 21");
            return;
        }
        TPProximityLogUtils.LOGD(TAG, "Trying to start target. User preference is: " + TPProximity.getInstance().isNotificationPreferenceEnabled());
        // The decision depends only on errors found at this moment; later changes reach this
        // method again through the receivers, onResume or a permission result.
        if (TPProximity.getInstance().isNotificationPreferenceEnabled()) {
            List<TPProximityError> errorList = TPProximityUtils.isServiceReadyToExecute();
            // Only location-related errors stop a running target. A list containing only
            // BLUETOOTH_NOT_ENABLED neither starts nor stops it; it only shows the Bluetooth cell
            // as off.
            boolean isAnyErrorPresent = errorList.contains(TPProximityError.LOCATION_PERMISSION_NOT_GRANTED) || errorList.contains(TPProximityError.LOCATION_IS_DISABLED);
            TPProximityLogUtils.LOGD(TAG, "Target start errors: " + errorList);
            for (TPProximityError error : errorList) {
                TPProximityLogUtils.LOGW(TAG, "> " + error.getMessageResId() + " - " + TPProximityError.getErrorMessage(getContext(), error));
            }
            if (errorList.isEmpty()) {
                // if there are no errors, enable and start the target
                TPProximity.getInstance().enable();
                // The fragment passes itself as the ITProximityCallback, so SDK results arrive in
                // the logging methods further down.
                TPProximity.getInstance().start(this);
            } else if (isAnyErrorPresent) {
                // if a location error is present, stop the target
                stopTarget();
            }
        }
        // This runs on every path, including when the preference is off, so the UI always matches
        // the latest error list. When stopTarget ran it has already refreshed once.
        refreshUIState();
    }

    /**
     * Unlike stopTarget, this also stores the preference as disabled, so later broadcasts or
     * onResume calls do not restart the target.
     */
    public void explicitStopTarget() {
        TPProximity.getInstance().disableNotificationPreference();
        stopTarget();
    }

    /**
     * The saved preference is left unchanged, so a later tryToStartTarget can start the target
     * again once the location errors are gone.
     */
    public void stopTarget() {
        TPProximity.getInstance().disable();
        TPProximity.getInstance().stop();
        refreshUIState();
    }

    /**
     * Must use the same condition as unregisterReceivers, because unregistering a receiver that
     * was never registered throws IllegalArgumentException. Receivers are registered in
     * onViewCreated and released in onDestroyView.
     */
    private void registerReceivers() {
        // isTargetEnabled is set in onCreateView before onViewCreated runs, so both methods
        // evaluate the same condition.
        if (BuildUtils.hasLollipop() && isTargetEnabled) {
            IntentFilter bleFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            getContext().registerReceiver(mBluetoothReceiver, bleFilter);
            IntentFilter locationFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
            getContext().registerReceiver(mLocationReceiver, locationFilter);
        }
    }

    private void unregisterReceivers() {
        if (BuildUtils.hasLollipop() && isTargetEnabled) {
            getContext().unregisterReceiver(mBluetoothReceiver);
            getContext().unregisterReceiver(mLocationReceiver);
        }
    }

    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each on, off or in-between transition triggers a full re-evaluation. The ERROR
            // default, used when the extra is missing, is ignored.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                TPProximityLogUtils.LOGD(TAG, "Target changed bluetooth provider.");
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                    case BluetoothAdapter.STATE_TURNING_OFF:
                    case BluetoothAdapter.STATE_TURNING_ON:
                    case BluetoothAdapter.STATE_ON:
                        tryToStartTarget();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private final BroadcastReceiver mLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Every location provider change re-runs tryToStartTarget, which can stop the target
            // when location becomes disabled or start it when location is enabled again.
            if (action != null && action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                TPProximityLogUtils.LOGD(TAG, "Target changed location provider.");
                tryToStartTarget();
            }
        }
    };

    /**
     * These default cell actions check for a null Context because a click can arrive after the
     * fragment has been detached.
     */
    private Runnable mDefaultGPSClick = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            if (context != null) {
                PackageUtils.openLocationSettings(context);
            }
        }
    };

    private Runnable mDefaultBluetoothClick = new Runnable() {
        @Override
        public void run() {
            Context context = getContext();
            if (context != null) {
                PackageUtils.openBluetoothSettings(context);
            }
        }
    };

    /**
     * When the permission is already granted, the app settings screen is opened. Otherwise the
     * first attempt requests it directly, because shouldShowRequestPermissionRationale returns
     * false before any request is made. Later attempts request again only when a rationale is due,
     * and otherwise open app settings, which covers the case where the system no longer shows the
     * prompt.
     */
    private Runnable mDefaultPermissionClick = new Runnable() {
        @Override
        public void run() {
            if (PermissionUtils.isPermissionGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                PackageUtils.openAppSettings(getContext());
            } else {
                if (isFirstTimeRequestingPermission()) {
                    updateFirstTimeRequestingPermission();
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_FINE_LOCATION);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_FINE_LOCATION);
                } else {
                    PackageUtils.openAppSettings(getContext());
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TPProximityLogUtils.LOGD(TAG, "TargetSwitchFragment on destroy view");
        // This mirrors registerReceivers with the same condition, so each receiver is unregistered
        // only if it was registered.
        unregisterReceivers();
    }

    /**
     * This applies the disabled colors, then disables the switch and detaches its listeners so
     * that no further toggles reach onCheckedChanged. It also hides the errors list, since the
     * requirement cells cannot help an incompatible device.
     */
    private void lockProximitySwitch() {
        // apply disabled color
        setSwitchColors(targetSwitch,
                R.color.targetColorControlActivated,
                R.color.targetColorSwitchThumbNormal,
                R.color.targetColorForeground,
                R.color.targetDisabledColorControlActivated,
                R.color.targetDisabledColorSwitchThumbNormal,
                R.color.targetDisabledColorForeground,
                false);
        targetSwitch.setEnabled(false);
        targetSwitch.setOnClickListener(null);
        targetSwitch.setOnCheckedChangeListener(null);
        setErrorsListVisibility(false);
    }

    /**
     * This is the single entry point that turns a switch or global state into an SDK start or
     * stop. True also stores the preference as enabled, and false stores it as disabled.
     */
    public void setTargetNotificationsState(boolean state) {
        TPProximityLogUtils.LOGD(TAG, "Set target notifications state: " + state);
        if (state) {
            explicitStartTarget();
        } else {
            explicitStopTarget();
        }
    }

    /* BEACONS SDK CALLBACKS */

    @Override
    public void onSuccess(List<TPRegion> regionList) {
        // The SDK callbacks below only log; none of them changes the UI or the switch.
        TPProximityLogUtils.LOGD(TAG, "Target onSuccess: " + regionList.toString());
    }

    @Override
    public void onUpdated(List<TPRegion> regionList, String updatedAt) {
        TPProximityLogUtils.LOGD(TAG, "Target onUpdated: " + regionList.toString());
    }

    @Override
    public void onFailure(List<TPProximityError> errorList) {
        TPProximityLogUtils.LOGE(TAG, "Target onFailure: " + errorList);
    }

    @Override
    public void notModified(TPProximity.TRIGGER trigger) {
        TPProximityLogUtils.LOGE(TAG, "Target notModified: " + trigger.toString());
    }

    /* END OF BEACONS SDK CALLBACKS */

    private void permissionGranted() {
        TPProximityLogUtils.LOGD(TAG, "Permission granted");
        // A grant goes through explicitStartTarget, so the preference is stored as enabled and the
        // start is retried with the new permission.
        explicitStartTarget();
    }

    public void permissionDenied() {
        TPProximityLogUtils.LOGD(TAG, "Permission denied");
    }

    /**
     * Dialogs 1 and 2 correspond to the location-settings and Bluetooth-settings prompts, and
     * dialog 3 to the global notifications prompt. Cancelling any of them unchecks the switch,
     * which calls onCheckedChanged(false) and stops the target if the switch was on. Unknown ids
     * are ignored.
     */
    @Override
    public void cancelDialog(int dialogId) {
        switch (dialogId) {
            case 1:
            case 2:
                targetSwitch.setChecked(false);
                break;
            case 3:
                targetSwitch.setChecked(false);
                if (notificationsStateOwner != null) {
                    notificationsStateOwner.setGlobalNotificationsState(false);
                } else {
                    TPProximityLogUtils.LOGE(TAG, "NotificationsStateOwner is null");
                }
                break;
        }
    }

    /**
     * Same handling as cancelDialog: declining dialog 3 also turns the owner's global setting off.
     */
    @Override
    public void negativeButtonClick(int dialogId) {
        switch (dialogId) {
            case 1:
            case 2:
                targetSwitch.setChecked(false);
                break;
            case 3:
                targetSwitch.setChecked(false);
                if (notificationsStateOwner != null) {
                    notificationsStateOwner.setGlobalNotificationsState(false);
                } else {
                    TPProximityLogUtils.LOGE(TAG, "NotificationsStateOwner is null");
                }
                break;
        }
    }

    /**
     * For dialog 3 this only turns the owner's global setting on; this method does not start the
     * target itself.
     */
    @Override
    public void positiveButtonClick(int dialogId) {
        Context context = getContext();
        switch (dialogId) {
            case 1:
                if (context != null) {
                    PackageUtils.openLocationSettings(context);
                }
                break;
            case 2:
                if (context != null) {
                    PackageUtils.openBluetoothSettings(context);
                }
                break;
            case 3:
                if (notificationsStateOwner != null) {
                    notificationsStateOwner.setGlobalNotificationsState(true);
                } else {
                    TPProximityLogUtils.LOGE(TAG, "NotificationsStateOwner is null");
                }
                break;
        }
    }

    private boolean isFirstTimeRequestingPermission() {
        // The preferences file is named after the class; the flag defaults to true until
        // updateFirstTimeRequestingPermission stores false.
        return getContext().getSharedPreferences(TargetSwitchFragment.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean(SP_FIRST_TIME_LOCATION_PERMISSION_REQUEST, true);
    }

    private void updateFirstTimeRequestingPermission() {
        // apply writes asynchronously, which is enough here because the value is only read on a
        // later click.
        getContext().getSharedPreferences(TargetSwitchFragment.class.getSimpleName(), Context.MODE_PRIVATE)
                .edit()
                .putBoolean(SP_FIRST_TIME_LOCATION_PERMISSION_REQUEST, false)
                .apply();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        TPProximityLogUtils.LOGD(TAG, "Target check change: " + isChecked + " " + buttonView.getId());
        // The id check makes sure only the alerts switch is handled, even if this listener is
        // attached elsewhere.
        if (buttonView.getId() == R.id.target_switch) {
            TPProximityLogUtils.LOGD(TAG, "Target check change for target alerts: " + isChecked);
            if (notificationsStateOwner != null) {
                notificationsStateOwner.onTargetSwitchCheckedChange(isChecked);
            }
            // only if target global app setting is enabled, notify target about new target switch state
            if (isChecked && (notificationsStateOwner == null || !notificationsStateOwner.getGlobalNotificationsState())) {
                if (notificationsStateOwner != null) {
                    notificationsStateOwner.askForEnableNotifications(this);
                } else {
                    TPProximityLogUtils.LOGE(TAG, "NotificationsStateOwner is null");
                }
            } else {
                setTargetNotificationsState(isChecked);
            }
        }
    }

    private void setNotificationsStateOwner(INotificationsState owner) {
        notificationsStateOwner = owner;
    }

    /**
     * Called when the global alerts setting state changes. If this new state is false, the target switch
     * is set to false too; if the state is true, the target is started only if the target switch is checked.
     * @param globalNotificationsState new state of the global notifications
     */
    public void notifyTargetAboutNotificationsState(boolean globalNotificationsState) {
        // Unchecking the switch fires onCheckedChanged(false) if it was checked, which stops the
        // target and stores the preference as disabled; the explicit refresh covers the case where
        // it was already unchecked.
        if (!globalNotificationsState) {
            targetSwitch.setChecked(false);
            refreshUIState();
        } else {
            if (targetSwitch.isChecked()) {
                // only if target global notifications is enabled, notify target about the target switch state
                setTargetNotificationsState(true);
            }
        }
    }
}
