package com.util;

import android.content.Context;
import android.os.Environment;

public class FileManagerUtils {

    // 获取程序的缓存文件夹
    public static String getCacheDirectory(Context context) {
        // 获取的位置是在/data/data/<application package>/cache目录下
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getStorageDir(Context context){
        // The trailing "/" lets callers append a file name directly.
        String path = Environment.getExternalStorageDirectory().getPath() + "/";
        return path;
    }

    public static String applicationMarketDownloadPath(){
        return "market://details?id=com.soltetra.controller";
    }

    public static String chromeDownloadPath(){
        return "https://play.google.com/store/apps/details?id=com.soltetra.controller";
    }

    public static String getApkName(){
        return "soltetra.apk";
    }
}
