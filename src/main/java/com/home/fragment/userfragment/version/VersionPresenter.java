/*
 * Links the version screen to VersionModule and to the download service. onStart creates the
 * module and stores the view, so it must run before requestCheckAppVersion or downloadFile. The
 * check result goes straight to the view. downloadFile reuses an APK already in the cache
 * directory or starts Download2Service. Its callbacks report the progress fraction, the finished
 * file or a failure to the view, and build the notification channel and the progress notification.
 */
package com.home.fragment.userfragment.version;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.quasavo.download.Download2Service;
import com.calvilia.BasePresenter;
import com.soltetra.controller.R;
import com.util.FileManagerUtils;

import java.io.File;

/**
 * 版本更新
 */
public class VersionPresenter extends BasePresenter implements IVersionContract.Module{
    /**
     * The same id is given to the channel and to every notification builder, so the notifications
     * post into that channel.
     */
    private String CHANNEL_ID = "dxy_app_update";
    private IVersionContract.View IView;
    private VersionModule mModule;
    private Bitmap mNotificationBitmap ;

    @Override
    protected void onStart() {
        mModule = new VersionModule();
        // The presenter's view must implement IVersionContract.View, or this cast throws.
        IView = (IVersionContract.View) getView();
    }

    @Override
    public void requestCheckAppVersion(VersionBean vo, boolean isUpdate, boolean isForce) {
        // Module side of the contract: passes the check result to the view unchanged.
        IView.resultCheckAppVersion(vo,isUpdate,isForce);
    }

    //==============================

    //查看是否需要更新
    public void requestCheckAppVersion() {
        // Passes itself as the callback, so the answer comes back through the method above.
        mModule.requestCheckAppVersion(this);
    }

    public void downloadFile(final Context context , String url ,boolean isStartNotification){
        File file = new File(FileManagerUtils.getCacheDirectory(context), FileManagerUtils.getApkName());
        // Any non-empty file under the APK name is sent to install without comparing it to url.
        // Only an absent or empty file starts a download.
        if (file.exists() && file.length() > 0) {
            IView.resultDownloadFileDir(file);
        } else {
            Download2Service.init(context)
                    .fileDirName(FileManagerUtils.getCacheDirectory(context), FileManagerUtils.getApkName())
                    .installApkUrl(url)
                    .isStartNotification(isStartNotification).startService(new Download2Service.DownloadCallBack() {
                @Override
                public void progressOfValue(long progress, long total) {
                    loge("    progress:"+progress+"   total:"+total);
                    // Turns byte counts into a 0..1 fraction: 512 of 2048 gives 0.25. A total of 0
                    // makes the float division give NaN or infinity.
                    IView.resultProgressOfValue((float)progress / (float)total,progress,total);
                }

                @Override
                public void downloadSuccess(Context context, File file) {
                    IView.resultDownloadFileDir(file);
                }

                @Override
                public void downloadFailed(Context context, String msg) {
                    IView.resultDownloadFailed();
                }

                @Override
                @RequiresApi(api = Build.VERSION_CODES.O)
                public NotificationChannel notificationChannel() {
                    NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                            context.getString(R.string.m_ststem_auto_update_download_title),
                            NotificationManager.IMPORTANCE_MIN);
                    channel.setDescription(context.getString(R.string.m_ststem_auto_update_download_title));
                    channel.enableLights(true);
                    return channel;
                }

                @Override
                public NotificationCompat.Builder notification(int progress, int icon, Bitmap bitmap) {
                    // The launcher bitmap is decoded on the first progress notification and reused
                    // for later ones.
                    if (mNotificationBitmap == null)
                        mNotificationBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_app);

                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                    String contentTitle = context.getString(R.string.m_ststem_auto_update_download_title);
                    // The "($1)" placeholder takes the progress number, and setProgress uses a
                    // maximum of 100, so progress is expected as a percent: 40 shows "40" and
                    // fills 40 of 100.
                    String contentText = context.getString(R.string.m_system_auto_update_download_progress).replace("($1)",""+progress);
                    return new NotificationCompat.Builder(context, CHANNEL_ID)
                            .setSmallIcon(icon)
                            .setContentTitle(contentTitle)
                            .setContentText(contentText)
                            .setLargeIcon(mNotificationBitmap)
                            .setColor(Color.parseColor("#0094BF"))
                            .setAutoCancel(true)
                            .setProgress(100,progress,false)
                            .setContentIntent(contentIntent);
                }
            });
        }

    }
}
