package com.util.system_setting;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks for services and permissions the app depends on.
 */
public class PermissionUtils {

    /**
     * Package name of Google Play services.
     */
    private static final String GOOGLE_SERVICES_PACKAGE = "com.google.android.gms";

    /**
     * Whether Google Play services are installed, which decides between the store and the app's
     * own download for updates.
     */
    public static boolean checkGoogleServer(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(GOOGLE_SERVICES_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the location permission (needed to read Wi-Fi names) is granted. When it is not and
     * the context is an activity, the permission is requested with requestCode; the answer
     * arrives in that activity's onRequestPermissionsResult.
     */
    public static boolean checkPosition(Context context, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION}, requestCode);
        }
        return false;
    }
}
