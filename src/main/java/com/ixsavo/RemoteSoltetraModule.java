package com.ixsavo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.calvilia.BaseModule;
import com.soltetra.peerlink.IPeerLink;
import com.util.MyUtil;
import com.util.remote.Remote;

import java.io.File;

/**
 * 远程控制
 * Quality switch and photos for the remote screen, both over the peer link of the Remote that the
 * screen opened. Results go back through IRemoteContract.IRemoteView.
 */
public class RemoteSoltetraModule extends BaseModule {
    private Context mContext;
    private Remote mRemote;
    private IRemoteContract.IRemoteView mView;

    public RemoteSoltetraModule(Context context, Remote remote, IRemoteContract.IRemoteView view) {
        mContext = context;
        mRemote = remote;
        mView = view;
    }

    /**
     * 切换清晰度
     * Takes the screen's isDefinition flag after it was flipped: true is back to auto (smooth),
     * false is the HD (clear) icon the screen now shows.
     */
    public void setCaptureParm(boolean isDefinition) {
        if (mRemote == null) return;
        mRemote.setCaptureParam(isDefinition ? Remote.M_QUALITY_SMOOTH : Remote.M_QUALITY_CLEAR);
    }

    /**
     * 拍照
     * Saves a snapshot of the video as S_FILEPATH/IMG_yyyyMMddHHmmss.jpg. The peer link answers
     * on its own thread; the view posts to the UI thread itself.
     */
    public void mPhotoGraph() {
        if (mRemote == null || mView == null) return;
        // The screen asks for the storage permission first, so this only fails when it was
        // refused.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            mView.mPhotoGraphError();
            return;
        }
        File dir = new File(IRemoteContract.S_FILEPATH);
        // 目录不存在则创建
        if (!dir.exists() && !dir.mkdirs()) {
            loge("mPhotoGraph: cannot create " + dir);
            mView.mPhotoGraphError();
            return;
        }
        String name = "IMG_" + MyUtil.getStrTime(System.currentTimeMillis(), "yyyyMMddHHmmss") + ".jpg";
        final String path = new File(dir, name).getPath();
        boolean shot = mRemote.getLink().videoshot(path, new IPeerLink.Response() {
            @Override
            public void onResponsed(int error, byte[] data) {
                // The screen may be gone by the time the answer arrives.
                IRemoteContract.IRemoteView view = mView;
                if (view == null) return;
                if (error == IPeerLink.ERR_NO && new File(path).exists()) {
                    view.mHintUiOK(error);
                } else {
                    loge("mPhotoGraph: videoshot error " + error);
                    view.mPhotoGraphError();
                }
            }
        });
        // false means no snapshot was taken, so no answer will come.
        if (!shot) {
            mView.mPhotoGraphError();
        }
    }

    /**
     * 销毁
     * Drops the screen and the Remote, which the screen destroys itself. Answers that arrive later
     * are ignored.
     */
    public void dostroy() {
        mView = null;
        mRemote = null;
    }
}
