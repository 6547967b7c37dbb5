package io.wellenor.castpod.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

public class Permissions {

    /**
     * Write and read storage access are always requested together.
     */
    public static final String[] STORAGE_PERMISSIONS = new String[] {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Requests permission for Fragment. Handle response in onRequestPermissionsResult.
     *
     * @param requestCode Request code.
     * @param permission Permissions to request.
     */
    public static void requestFragmentPermissions(Fragment fragment, int requestCode, String... permission) {
        // No request is made when the fragment is not added.
        if (!fragment.isAdded()) return;
        // The fragment's own method is used so the result comes back to the fragment and not to
        // its activity.
        fragment.requestPermissions(permission, requestCode);
    }

    /**
     * Requests permissions. Handle response in onRequestPermissionsResult.
     *
     * @param requestCode Request code.
     * @param permissions Permissions to request.
     */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Checks permissions.
     *
     * @param context Current application context.
     * @param permissions Permissions to check.
     * @return True if permissions are granted, false otherwise.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // Below API 23 permissions are granted at install time, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // Stops at the first denied permission. An empty list counts as granted.
        for (String permission : permissions) {
            int permissionState = ContextCompat.checkSelfPermission(context, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /**
     * Opens system app settings screen to change application permissions.
     */
    public static void openAppSettings(Context context) {
        Intent intent =  new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Builds a "package:" URI naming this app, so the settings screen opens on this app's
        // details.
        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        context.startActivity(intent);
    }
}
