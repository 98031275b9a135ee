package com.util.system_setting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.util.FileManagerUtils;

/**
 * Opens screens outside the app.
 */
public class OpenSystemActivityUtils {

    /**
     * Opens the app's page in the store app; without a store app, the same page in the browser.
     */
    public static void externalUpdating(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(FileManagerUtils.applicationMarketDownloadPath())));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(FileManagerUtils.chromeDownloadPath())));
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Opens the system's location settings.
     */
    public static void openPosition(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
