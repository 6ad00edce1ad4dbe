/*
 * Collects the Android runtime permissions the GPS feature still lacks, shows the prompts around
 * them, and checks whether the GPS provider is switched on. getNeededPermissionsInSequentialOrder
 * splits the missing permissions into ordered PermissionGroup objects. The first group holds
 * notification and foreground location permissions and has no dialog. A later group holds
 * background location and carries a rationale dialog. wrapWithRationalDialogAndShowIt either shows
 * a group's dialog and runs a callback on OK, or runs the callback at once.
 * askForLocationIfNotEnabled sends the user to system settings when GPS is off.
 */
package com.brabeto.cardoperation.gps;

import static android.Manifest.permission.ACCESS_BACKGROUND_LOCATION;
import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.POST_NOTIFICATIONS;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.brabeto.cardoperation.R;
import com.brabeto.utilities.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GpsPermissionChecker {

    /**
     * Shows an indefinite red snackbar on the activity's content view. It stays until its action
     * is tapped, and the tap dismisses it before running onActionClickedRunnable.
     */
    public static void showSnackbar(Activity activity, Runnable onActionClickedRunnable) {
        // Create a snackbar
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                R.string.ask_permission_msg,
                Snackbar.LENGTH_INDEFINITE);

        // Change the background color
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(activity, R.color.red));

        // Find the action view of the snackbar
        TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_action);

        // Change the font size and style
        TextView form_tv_title = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        form_tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        form_tv_title.setTypeface(null, Typeface.BOLD);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTypeface(null, Typeface.BOLD);

        snackbar.setAction(R.string.ask_permission_link_text, p -> {
            snackbar.dismiss();
            onActionClickedRunnable.run();
        });

        snackbar.show();
    }


    /**
     * Starts the runnable on a new thread and returns at once. A null runnable is ignored. The log
     * line means the thread was started, not that the runnable finished.
     */
    public static void runStartGpsService(Runnable startGpsServiceRunnable) {
        if (startGpsServiceRunnable != null) {
            new Thread(startGpsServiceRunnable).start();
            LogUtil.d("started gps service");
        }
    }

    private static boolean isPermissionGranted(Context context, String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when the permission was missing and has been appended to the list.
     */
    private static boolean addPermissionToListIfNotGranted(Context context, List<String> permissionList, String permission) {
        if (!isPermissionGranted(context, permission)) {
            permissionList.add(permission);
            return true;
        }
        return false;
    }

    public static List<PermissionGroup> getNeededPermissionsInSequentialOrder(Activity activity) {
        List<PermissionGroup> permissionList = new ArrayList<>();
        List<String> tempPermissionList = new ArrayList<>();
        List<String> backgroundLocationPermissionList = new ArrayList<>();
        Context context = activity.getApplicationContext();

        // Each check needs both the device and the app's target SDK above the level. Above 32 (API
        // 33) adds POST_NOTIFICATIONS, above 22 (API 23) adds the runtime location permissions,
        // and above 28 (API 29) adds separate background location.
        if (Build.VERSION.SDK_INT > 32 && context.getApplicationInfo().targetSdkVersion > 32) {
            addPermissionToListIfNotGranted(context, tempPermissionList, POST_NOTIFICATIONS);
        }

        if (Build.VERSION.SDK_INT > 22 && context.getApplicationInfo().targetSdkVersion > 22) {
            addPermissionToListIfNotGranted(context, tempPermissionList, ACCESS_COARSE_LOCATION);
            addPermissionToListIfNotGranted(context, tempPermissionList, ACCESS_FINE_LOCATION);
        }

        if (Build.VERSION.SDK_INT > 28 && context.getApplicationInfo().targetSdkVersion > 28) {
            addPermissionToListIfNotGranted(context, backgroundLocationPermissionList, ACCESS_BACKGROUND_LOCATION);
        }


        // On an API 33 device targeting 33 with nothing granted, the result is two groups. The
        // first is POST_NOTIFICATIONS, ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION with no
        // dialog. The second is ACCESS_BACKGROUND_LOCATION with the rationale dialog.
        if (!tempPermissionList.isEmpty()) {
            permissionList.add(new PermissionGroup(tempPermissionList, null));
        }
        if (!backgroundLocationPermissionList.isEmpty()) {
            // The builder is prepared here with the custom view but not shown. It is shown only in
            // wrapWithRationalDialogAndShowIt.
            View view = activity.getLayoutInflater().inflate(R.layout.permission_dialog_layout, null);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, R.style.Theme_MyDialog)
                    .setTitle(R.string.allow_all_the_time)
                    .setMessage(R.string.allow_all_the_time_details);
            builder.setView(view);
            permissionList.add(new PermissionGroup(backgroundLocationPermissionList, builder));
        }
        // The list is empty when every permission that applies is already granted.
        return permissionList;
    }

    public static boolean isFineLocationEnabled(Context context) {
        return isPermissionGranted(context, ACCESS_FINE_LOCATION);
    }


    public static boolean isCoarseLocationEnabled(Context context) {
        return isPermissionGranted(context, ACCESS_COARSE_LOCATION);
    }


    public static boolean isBackgroundLocationEnabled(Context context) {
        return isPermissionGranted(context, ACCESS_BACKGROUND_LOCATION);

    }


    /**
     * Checks only the GPS provider. If the LocationManager lookup or the provider query throws,
     * the exception is caught and false is returned.
     */
    public static boolean isLocationEnabled(Context context) {

        LogUtil.d("checkIfLocationEnabled");
        //setup GPS
        LocationManager service = (LocationManager)
                context.getSystemService(Context.LOCATION_SERVICE);
        boolean isLocationEnabled = false;
        try {
            //getting GPS status
            LogUtil.d("isProviderEnabled");
            isLocationEnabled = service
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.d("checkIfLocationEnabled done");

        return isLocationEnabled;
    }


    /**
     * When GPS is off, opens the system location settings with startActivityForResult, so the
     * outcome comes back to the activity under requestCode, and returns false. When GPS is already
     * on, it returns true without any UI.
     */
    public static boolean askForLocationIfNotEnabled(Activity activity, int requestCode) {
        if (!isLocationEnabled(activity)) {
            LogUtil.d("location not yet enabled");
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
            return false;
        } else {
            LogUtil.d("location already enabled");
            return true;
        }

    }


    /**
     * Pairs a permission list with an optional dialog builder. A null builder means the group
     * needs no dialog.
     */
    public static class PermissionGroup {
        List<String> permissions;
        AlertDialog.Builder builder;

        public List<String> getPermissions() {
            return permissions;
        }

        public PermissionGroup(List<String> permissions, AlertDialog.Builder builder) {
            this.permissions = permissions;
            this.builder = builder;
        }

        /**
         * With a builder, only the OK button runs onOkClicked, and the shown dialog is returned.
         * Without a builder, onOkClicked runs immediately on the calling thread and the method
         * returns null.
         */
        public AlertDialog wrapWithRationalDialogAndShowIt(Runnable onOkClicked) {
            if (this.builder != null) {
                return this.builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOkClicked.run();
                    }
                }).show();
            } else {
                onOkClicked.run();
                return null;
            }

        }
    }
}
