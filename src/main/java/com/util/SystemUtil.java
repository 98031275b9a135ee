package com.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.soltetra.controller.BuildConfig;

import java.io.File;

/**
 * App version lookups and installing a downloaded update.
 */
public class SystemUtil {

    /**
     * Authority of com.quasavo.download.UpdateApkFileProvider; must equal the one in the manifest.
     */
    private static final String APK_PROVIDER_AUTHORITY = BuildConfig.APPLICATION_ID + ".fileprovider";

    /**
     * versionCode of the installed app.
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * versionName of the installed app.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    /**
     * Opens the system installer on the given apk. From Android 7.0 the file is handed over as a
     * content:// uri through the app's FileProvider, with read permission granted to the installer.
     */
    public static void installAPk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The context may be a service or the application, so the installer needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, APK_PROVIDER_AUTHORITY, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
