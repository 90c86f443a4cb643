/*
 * Narrows a permission list to those not yet granted and requests them together in one system
 * dialog.
 */
package com.daldelia.sdk.gp;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.daldelia.sdk.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the player for the permissions the app still lacks.
 */
public class PermissionUtils {
    private static final int REQUEST_CODE = 7001;

    /**
     * @param permissions the permissions to ask for; null asks for every permission the manifest
     *                    lists
     */
    public static void requestMultiPermissions(Activity activity, String[] permissions) {
        // With null, the manifest's requested permissions are read; a failed lookup is logged and
        // leaves the list null.
        if (permissions == null) {
            try {
                permissions = activity.getPackageManager()
                        .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.printStackTrace(e);
            }
        }
        // Also reached when the manifest requests none, so nothing is asked.
        if (permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Everything already granted: no dialog is shown.
        if (missing.isEmpty()) {
            return;
        }
        Logger.i("request permissions: " + missing);
        // The player's answer reaches the activity's onRequestPermissionsResult with request code
        // 7001.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }
}
