/*
 * Downloads one file over HTTP GET into a chosen directory on the IntentService worker thread, and
 * reports progress and the result through a caller-supplied DownloadCallBack. Callers get the
 * shared static Config from init, set the URL, directory, file name and optional notification,
 * then call startService, which checks the required fields, stores the callback and starts the
 * service. onHandleIntent reads that same static Config, streams the response into the file, and
 * sends each percent change either to a progress notification built by the callback or to
 * progressOfValue. onDestroy clears the static Config and flag, so the next download starts again
 * from init.
 */
package com.quasavo.download;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Download2Service extends IntentService {
    /**
     * The service reads all its settings from this shared Config, because the Intent sent by
     * startService carries no extras.
     */
    private static Config mConfig;
    private final static String TAG = "DownloadService";
    private static final int BUFFER_SIZE = 10240;

    /**
     * This holds three states: true once a positive content length is known, false when a download
     * ends, and null after onDestroy.
     */
    public static Boolean isDownload;

    /**
     * An existing Config keeps its URL, paths and callback, but the context is always rebound and
     * notifications are reset to off.
     */
    public static Config init(Context context) {
        if (mConfig == null) {
            mConfig = new Config();
        }
        mConfig.context = context;
        mConfig.isStartNotification = false;
        return mConfig;
    }

    public Download2Service() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // 下载地址
        String downloadUrl = mConfig.installApkUrl;

        // mkdirs creates any missing parent directories, and the output file is then created or
        // overwritten in that directory.
        File file = new File(mConfig.fileDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        File save = new File(file, mConfig.fileName);

        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream os = null;
        try {
            url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            conn.setRequestProperty("Charset", "UTF-8");
            // Identity encoding asks the server not to compress the body, so the content length
            // matches the bytes written and the percentage stays true.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();

            // getContentLength returns -1 when the size is unknown; in that case p stays 0 for the
            // whole loop and isDownload is not set here.
            long length = conn.getContentLength(); // 文件大小
            long downloaded = 0;
            if (length > 0) {
                isDownload = true;
            }
            is = conn.getInputStream();
            os = new FileOutputStream(save);

            byte[] buffer = new byte[BUFFER_SIZE];
            int len = 0;
            int progress = 0;
            while ((len = is.read(buffer)) > 0) {
                downloaded += len;
                os.write(buffer, 0, len);
                // The product is taken in long arithmetic. For example, length 2,000,000 and
                // downloaded 30,720 give 3,072,000 / 2,000,000 = 1 percent.
                int p = length > 0 ? (int) (downloaded * 100 / length) : 0;
                // 避免每次读取都弹出通知
                if (p != progress) {
                    // Only one channel is used: with the notification on, progressOfValue is never
                    // called for this download.
                    if (mConfig.isStartNotification) {
                        mConfig.notificationHelper.updateProgress(p);
                    } else {
                        mConfig.callBack.progressOfValue(downloaded, length);
                    }
                }
                progress = p;
            }
            // End of stream counts as success, and the callback runs before the finally block
            // closes the file.
            mConfig.callBack.downloadSuccess(this, save);
        } catch (Exception e) {
            e.printStackTrace();
            if (save.exists()) {
                save.delete();
            }
            // Any exception, including a bad URL or an I/O error, deletes the partial file and
            // reports a null message.
            mConfig.callBack.downloadFailed(this, null);
        } finally {
            isDownload = false;
            if (mConfig.isStartNotification) {
                mConfig.notificationHelper.cancel();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        mConfig = null;
        isDownload = null;
        super.onDestroy();
    }

    /**
     * This is a fluent builder whose setters return this for chaining; only startService begins
     * the work.
     */
    public static final class Config {
        private String fileDir = "";
        private String fileName = "";

        private String installApkUrl = "";
        private Context context;
        private NotificationHelper notificationHelper;

        private DownloadCallBack callBack;

        // 默认未开启
        private boolean isStartNotification = false;

        /**
         * 必传参数
         */
        public Config installApkUrl(String installApkUrl) {
            this.installApkUrl = installApkUrl;
            return this;
        }

        /**
         * 必传参数
         */
        public Config fileDirName(String fileDir, String fileName) {
            this.fileDir = fileDir;
            this.fileName = fileName;
            return this;
        }

        /**
         * 选择是否开启，默认未开启
         */
        public Config isStartNotification(boolean isStartNotification) {
            this.isStartNotification = isStartNotification;
            return this;
        }

        /**
         * If the URL, directory or file name is null or empty, the method returns without any
         * call, so the callback is never stored.
         */
        public void startService(DownloadCallBack callBack) {
            if (installApkUrl == null || installApkUrl.equals("")) return;
            if (fileDir == null || fileDir.equals("")) return;
            if (fileName == null || fileName.equals("")) return;
            this.callBack = callBack;
            // The helper is built once per Config and then reused. It must come after callBack is
            // set, because its constructor asks the callback for a channel.
            if (notificationHelper == null && isStartNotification) {
                notificationHelper = new NotificationHelper(context, mConfig);
            }
            Intent it = new Intent(context, Download2Service.class);
            context.startService(it);
        }
    }

    private static class NotificationHelper extends ContextWrapper {
        static final private int NOTIFICATION_ID = 0;

        private NotificationManager manager;
        private Config mConfig;

        public NotificationHelper(Context context, Config config) {
            super(context);
            this.mConfig = config;

            // On API 26 and later, notifications must belong to a channel, so the channel is
            // registered before the first notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                getManager().createNotificationChannel(mConfig.callBack.notificationChannel());
            }
        }

        /**
         * 进度更新
         *
         * @param progress 进度
         */
        public void updateProgress(int progress) {
            NotificationCompat.Builder notification = mConfig.callBack.notification(progress,
                    getSmallIcon(), getLargeIcon());
            // A fixed id means each update replaces the previous notification, and cancel removes
            // it.
            getManager().notify(NOTIFICATION_ID, notification.build());
        }

        /**
         * 取消通知
         */
        public void cancel() {
            getManager().cancel(NOTIFICATION_ID);
        }

        private int getSmallIcon() {
            int icon;
            // getIdentifier returns 0 when the named drawable is absent, so the app icon is used
            // instead.
            icon = getResources().getIdentifier("mipush_small_notification", "drawable",
                    getPackageName());
            if (icon == 0) {
                icon = getApplicationInfo().icon;
            }
            return icon;
        }

        private Bitmap getLargeIcon() {
            int largeIcon;
            Bitmap bitmap;
            largeIcon = getResources().getIdentifier("mipush_notification", "drawable",
                    getPackageName());
            if (largeIcon != 0) {
                bitmap = BitmapFactory.decodeResource(getResources(), largeIcon);
            } else {
                bitmap = null;
            }
            return bitmap;
        }

        private NotificationManager getManager() {
            if (manager == null) {
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            return manager;
        }
    }

    /**
     * Every callback runs on the service worker thread, not the main thread.
     */
    public interface DownloadCallBack {
        /**
         * 下载成功
         *
         * @param context 上下文
         * @param file    文件地址
         */
        void downloadSuccess(Context context, File file);

        /**
         * 实时进度
         */
        void progressOfValue(long downloaded, long length);

        /**
         * 下载失败
         *
         * @param context 上下文
         * @param errMsg  错误提示
         */
        void downloadFailed(Context context, String errMsg);

        NotificationChannel notificationChannel();

        NotificationCompat.Builder notification(int progress, int smallIcon, Bitmap largeIcon);
    }
}
