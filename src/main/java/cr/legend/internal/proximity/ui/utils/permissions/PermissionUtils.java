/*
 * Wraps Android permission APIs for three jobs: checking whether a permission is granted, looking
 * up `PermissionInfo` and user-visible labels through `PackageManager`, and listing what the app's
 * manifest requests. A permission's grant state can be read either from the runtime
 * (`checkSelfPermission`) or from the parallel `permissions`/`grantResults` arrays that a
 * permission-request callback delivers. Lookup failures are printed with `printStackTrace` rather
 * than thrown, and the method then returns null, an empty list or a shorter list. The methods keep
 * no state, so their outputs can be chained: `getPermissions` feeds `getPermissionNames`, and
 * `getApplicationPermissions` can feed `findUnaskedPermissions`.
 */
package cr.legend.internal.proximity.ui.utils.permissions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cr.legend.internal.proximity.ui.utils.BuildUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionUtils {
/**
 * The two arrays are parallel, so `grantResults[i]` is the outcome for `permissions[i]`, and only
 * the first matching name counts. For example, with permissions {CAMERA, LOCATION} and results
 * {GRANTED, DENIED}, asking for LOCATION returns false.
 */
public static boolean isPermissionGranted(String permission, String [] permissions, int [] grantResults) {
        // A null input or arrays of different lengths count as not granted, so the loop never
        // reads past the end of `grantResults`.
        if (permission == null || permissions == null || grantResults == null || permissions.length != grantResults.length) {
            return false;
        }

        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permission)) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        // A permission that was not part of this request also counts as not granted.
        return false;
    }
    /**
     * Checks if the specified permission is granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Converts permission names to {@link PermissionInfo} instances.
     */
    public static List<PermissionInfo> getPermissions(Context context, List<String> permissionNames) {
        List<PermissionInfo> permissionInfos = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        for (String permissionName : permissionNames) {
            PermissionInfo permissionInfo = null;
            try {
                permissionInfo = packageManager.getPermissionInfo(permissionName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Unknown names are dropped, so the result can be shorter than `permissionNames` and
            // its indices need not match the input.
            if (permissionInfo == null) {
                continue;
            }

            permissionInfos.add(permissionInfo);
        }

        return permissionInfos;
    }

    /**
     * Returns a list of permissions that are requested by the application.
     */
    public static List<String> getApplicationPermissions(Context context) {
        ArrayList<String> permissions = new ArrayList<>();
        try {
            // The `GET_PERMISSIONS` flag is what populates `requestedPermissions`.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            // The array is null when the manifest requests nothing, which leaves the returned list
            // empty.
            if (requestedPermissions != null) {
                Collections.addAll(permissions, requestedPermissions);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return permissions;
    }

    /**
     * Returns a {@link PermissionInfo} for the given permission name, {@code null} if failed to
     * retrieve permission information
     */
    public static PermissionInfo getPermissionInfo(Context context, String permissionName) {
        try {
            return context.getPackageManager().getPermissionInfo(
                    permissionName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Converts a list of permission names to a list of permission states on the current
     * device.
     */
    public static boolean[] getPermissionsState(Context context, List<String> permissionNames) {
        // Position i holds the grant state of the i-th name. For example, names {CAMERA, SMS} with
        // only CAMERA granted give {true, false}.
        boolean[] permissionsState = new boolean[permissionNames.size()];
        int permissionIndex = 0;
        for (String permissionName : permissionNames) {
            permissionsState[permissionIndex++] = isPermissionGranted(context, permissionName);
        }
        return permissionsState;
    }

    public static boolean isPermissionGranted(Context context, String permissionName) {
        return ActivityCompat.checkSelfPermission(context, permissionName)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Converts a list of permission infos to the user visible names for the current
     * application context.
     */
    public static CharSequence[] getPermissionNames(Context context,
                                                    List<PermissionInfo> permissionInfos) {
        // Position i receives the label of `permissionInfos.get(i)`, so the output lines up with a
        // list built by `getPermissions`.
        CharSequence[] permissionNames = new CharSequence[permissionInfos.size()];
        PackageManager packageManager = context.getPackageManager();
        int permissionIndex = 0;
        for (PermissionInfo permissionInfo : permissionInfos) {
            permissionNames[permissionIndex++] = permissionInfo.loadLabel(packageManager);
        }
        return permissionNames;
    }


    public static CharSequence getPermissionName(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(
                    permission, PackageManager.GET_META_DATA);

            return permissionInfo.loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This is reached only when the name is unknown to the package manager.
        return null;
    }

    /**
     * Keeps, in input order, every permission that is not currently granted; it checks only the
     * present grant state.
     */
    public static ArrayList<String> findUnaskedPermissions(Context context, List<String> permissions) {
        ArrayList<String> unaskedPermissions = new ArrayList<String>();
        for (String perm : permissions) {
            if (!isPermissionGranted(context, perm)) {
                unaskedPermissions.add(perm);
            }
        }
        return unaskedPermissions;
    }

    /**
     * The running index pairs each result with its name, which relies on `permissions` being at
     * least as long as `grantResults`. For example, {A, B, C} with results {GRANTED, DENIED,
     * DENIED} yields [B, C].
     */
    public ArrayList<String> getDeniedPermissions(String[] permissions, int[] grantResults) {
        ArrayList<String> permissionToAsk = new ArrayList<String>();
        int index = 0;
        for (int result:grantResults) {
            if(result!=PackageManager.PERMISSION_GRANTED){
                permissionToAsk.add(permissions[index]);
            }
            index++;
        }

        return permissionToAsk;
    }

    /**
     * The result comes straight from `BuildUtils.hasMarshmallow`.
     */
    public static boolean areExplicitPermissionsRequired() {
        return BuildUtils.hasMarshmallow();
    }
}
