/*
 * Drives a live view of one elf eye through the ElfEye SDK: it connects a Client, shows its video,
 * talks through its speaker, records video, saves snapshots and keeps on-screen clocks. setMonitor
 * must be called first, since it creates the thread pool, the file helper and the UID and PWD that
 * startMonitor uses. Once the Client opens, this class is registered as its listener, so SDK
 * events arrive at onConnectResult, onDisconnect and the info methods, which forward them to the
 * listener given to setMonitor and update mIsPlay and mIsTiming. Saved snapshots and kept
 * recordings are registered with the file helper.
 */
package com.garbevio.module;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.format.Time;
import android.util.Log;

import com.garbevio.MyFileBumHelper;
import com.garbevio.contract.MonitorContract;
import com.calvilia.BaseModule;
import com.calvilia.IContract;
import com.util.MyUtil;
import com.vo.ElfeyeVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import soltetra.elfeye.Client;
import soltetra.elfeye.ElfEye;
import soltetra.elfeye.VideoSurfaceView;

public class MonitorModule extends BaseModule implements MonitorContract.MonitorBaseModule, Client.Listener {
    /**
     * 任务线程池
     */
    private ExecutorService mThreadPool;
    /**
     * 状态监听
     */
    private Client.Listener mListener;
    /**
     * Sdk入口
     */
    private ElfEye mElfEye;
    /**
     * 耳目对象
     */
    private Client mClient;
    /**
     * 添加耳目的信息
     */
    private ElfeyeVO mElfeyeVO;
    /**
     * 虚拟id
     */
    private String UID;
    /**
     * 密码
     */
    private String PWD;
    /**
     * 显示控件
     */
    private VideoSurfaceView mSurfaceView;
    /**
     * 时间回调接口
     */
    private MonitorContract.TimeCallback mCbTime;
    /**
     * 录像时间回调接口
     */
    private IContract.M1Callback<String> mCbVideoTime;
    /**
     * Log的TAG
     */
    private String TAG = MonitorModule.class.getName();
    /**
     * 通道满了
     */
    public final int AV_ER_EXCEED_MAX_CHANNEL = -20002;

    /**
     * Generic failure code, passed to the listener when the SDK or Client is unavailable or
     * opening fails, and returned by saveBitmap.
     */
    public final int ERR_FAIL = -1;

    /**
     * 播放状态
     */
    private boolean mIsPlay;
    /**
     * 定时器 开关
     */
    private boolean mIsTiming;
    /**
     * 视频录像秒数
     */
    private int mVideoTime ;
    /**
     * 录像状态
     */
    private boolean mIsRecord;

    /**
     * 要保存的文件名
     */
    private String mFileName;

    /**
     * Opened per elf eye id in setMonitor; records each saved snapshot and each recording long
     * enough to keep.
     */
    private MyFileBumHelper mPhotoBumHelper;

    /**
     * @param mListener 状态监听
     * @param elfeyeVO  耳目信息
     * @param context   上下文
     */
    @Override
    public void setMonitor(final Client.Listener mListener, ElfeyeVO elfeyeVO, Context context) {
        this.mListener = mListener;
        // Five worker threads; the connection work of startMonitor runs here, and onDestroy shuts
        // the pool down.
        mThreadPool = Executors.newFixedThreadPool(5);
        mPhotoBumHelper = new MyFileBumHelper(context, elfeyeVO.getId());
        mPhotoBumHelper.opinionCreateInfo();
        this.mElfeyeVO = elfeyeVO;
        // UID is only overwritten when elfeye_id is non-empty; otherwise it keeps its earlier
        // value, which is null on first use.
        if (!(this.mElfeyeVO.getElfeye_id() == null || this.mElfeyeVO.getElfeye_id().equals(""))) {
            UID = this.mElfeyeVO.getElfeye_id();
        }
        PWD = this.mElfeyeVO.getElfeye_pwd();
        mElfEye = ElfEye.get();
    }

    /**
     * 设置显示视频控件
     *
     * @param videoView 视频控件
     */
    @Override
    public void setVideoSurfaceView(VideoSurfaceView videoView) {
        this.mSurfaceView = videoView;
        // If a Client already exists the view is handed to it at once; otherwise startMonitor
        // attaches it when the Client is created.
        if (mClient != null) {
            mClient.setVideoView(mSurfaceView);
        }
    }

    @Override
    public void startMonitor(Context context) {
        Log.e(TAG, "startMonitor");
        if (mElfEye == null) {
            mElfEye = ElfEye.get();
        }
        if (mElfEye == null) {
            mListener.onConnectResult(ERR_FAIL);
            return;
        }

        // The Client is requested on the calling thread and again on the worker if the first
        // attempt returned null; a second null reports ERR_FAIL.
        mClient = mElfEye.addClient(UID, PWD);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (mClient == null) {
                    mClient = mElfEye.addClient(UID, PWD);
                }
                if (mClient == null) {
                    mListener.onConnectResult(ERR_FAIL);
                    return;
                }
                mClient.setVideoView(mSurfaceView);
                Log.i("yyy", "run: opent ");
                // open reports asynchronously: -20002 is passed through so the listener can tell a
                // full channel apart, any other non-zero result becomes ERR_FAIL, and 0 starts
                // streaming with this module as the listener.
                mClient.open(new Client.CmdCallback<Integer>() {
                    @Override
                    public void onCmdResult(int result, Integer value) {
                        Log.i("yyy", "run: ret onCmdResult :" + result);
                        if (result != 0) {
                            if (result == AV_ER_EXCEED_MAX_CHANNEL) {
                                mListener.onConnectResult(AV_ER_EXCEED_MAX_CHANNEL);
                            } else {
                                mListener.onConnectResult(ERR_FAIL);
                            }

                        } else {
                            mClient.start(MonitorModule.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存回调地址
     *
     * @param callback 时间回调
     */
    @Override
    public void startTime(MonitorContract.TimeCallback callback) {
        mCbTime = callback;
    }

    @Override
    public void onDestroy() {
        // Clearing mIsTiming first marks timing as stopped before the pool and Client are torn
        // down.
        mIsTiming = false;

        if (mThreadPool != null) {
            mThreadPool.shutdown();
            try {
                // Waits up to 10 seconds for running tasks to finish, then interrupts whatever is
                // still running.
                if (!mThreadPool.awaitTermination(10, TimeUnit.SECONDS)) {
                    mThreadPool.shutdownNow();
                }
            } catch (InterruptedException e) {
            }
            mThreadPool = null;
        }

        // The speaker is stopped before the stream itself.
        if (mClient != null) {
            mClient.stopSpeaker();
            mClient.stop();
        }
    }

    /**
     * 开始Speak
     *
     * @return 开启成功是否
     */
    @Override
    public boolean startSpeak() {
        // Uses mClient directly, so it must follow a startMonitor that produced a Client.
        return mClient.startSpeaker();
    }

    @Override
    public void stopSpeak() {
        mClient.stopSpeaker();
    }

    /**
     * 画面调画质
     *
     * @param quality 画质
     */
    @Override
    public void setVideoQuality(int quality) {
        if (mClient == null)
            return;
        mClient.setQuality(new Client.CmdCallback<Boolean>() {
            @Override
            public void onCmdResult(int result, Boolean value) {

            }
        }, quality);
    }

    /**
     * 获取画面画质，结果不处理
     */
    @Override
    public void getVideoQuality() {
        if (mClient == null)
            return;
        mClient.getQuality(new Client.CmdCallback<Boolean>() {
            @Override
            public void onCmdResult(int result, Boolean value) {
            }
        });
    }

    @Override
    public void pauseVideo() {
        if (mClient == null)
            return;
        // stop runs on its own thread, so pauseVideo returns at once without waiting for the
        // stream to end.
        new Thread() {
            public void run() {
                mClient.stop();
            }
        }.start();
    }

    @Override
    public void resumeVideo(Client.Listener listener) {
        if (mClient != null) {
            // Restarts the stream with the given listener, not this module, so SDK events after a
            // resume go to that listener directly.
            mClient.start(listener);
        }
    }

    /**
     * 移除监听
     */
    @Override
    public void stopTime() {
        mCbTime = null;
    }

    /**
     * 速度转String
     *
     * @param bytes 每秒字节数
     * @return 速度字符串
     */
    @Override
    public String byteToString(int bytes) {

        // Units are decimal: e.g. 12345 gives 12345/1000 = 12 and (12345/10)%100 = 34, so "12.34
        // KB/s", and 2500000 gives "2.50  MB/s". Values from 100 to 999 show as 0.xx KB/s, e.g.
        // 512 gives "0.51 KB/s".
        if (bytes < 100) {
            return String.format(Locale.US, "%d B/s", bytes);
        } else if (bytes < 1000 * 1000) {
            return String.format(Locale.US, "%d.%02d KB/s", bytes / 1000, (bytes / 10) % 100);
        } else {
            return String.format(Locale.US, "%d.%02d  MB/s", bytes / (1000 * 1000), (bytes / 10000) % 100);
        }
    }

    @Override
    public void onConnectResult(int i) {
        // The result is forwarded first; 0 then turns audio on and marks playback and timing
        // active, while any other value clears both flags.
        mListener.onConnectResult(i);
        if (i == 0) {
            mClient.trunAudio(true);
            mIsTiming = true;
            mIsPlay = true;
        } else {
            mIsTiming = false;
            mIsPlay = false;
        }
    }

    @Override
    public void onDisconnect(int i) {
        // Forwards the disconnect, then clears the playback and timing flags.
        mListener.onDisconnect(i);
        mIsTiming = false;
        mIsPlay = false;
    }

    @Override
    public void onInfoChanged(int i, int i1, int i2, boolean b) {
        mListener.onInfoChanged(i, i1, i2, b);
    }

    @Override
    public void onInfoPairs(int i) {
        mListener.onInfoPairs(i);
    }

    /**
     * 这里是计算时间的地方 前半截负责显示当前日子和时间，后半截负责显示视频时间
     */
    @Override
    public void showLocalTime() {
        // Time.month is 0-based, hence the +1; each field is zero-padded to two digits before
        // being passed to the callback.
        if (mCbTime != null) {
            //回调当前时间
            Time t = new Time();
            t.setToNow();
            int month = (t.month + 1);
            String monthStr = "";
            if (month > 9) {
                monthStr = month + "";
            } else {
                monthStr = "0" + month;
            }
            int monthDay = t.monthDay;
            String monthDayStr = "";
            if (monthDay > 9) {
                monthDayStr = monthDay + "";
            } else {
                monthDayStr = "0" + monthDay;
            }
            int hour = t.hour;
            String hourStr = "";
            if (hour > 9) {
                hourStr = hour + "";
            } else {
                hourStr = "0" + hour;
            }
            int minute = t.minute;
            String minuteStr = "";
            if (minute > 9) {
                minuteStr = minute + "";
            } else {
                minuteStr = "0" + minute;
            }
            int second = t.second;
            String secondStr = "";
            if (second > 9) {
                secondStr = second + "";
            } else {
                secondStr = "0" + second;
            }
            mCbTime.onTimeBack(monthStr, monthDayStr, hourStr, minuteStr, secondStr);
        }

        //计算当前显示的秒数
        if(mCbVideoTime != null){
            mCbVideoTime.onSuccess(parseVideoTime(mVideoTime));
            mVideoTime ++;
        }
    }

    @Override
    public void asd() {
        if (mClient == null)
            return;

    }

    @Override
    public void dasda() {
        mClient.setService("dd.service.example/", "api", new Client.CmdCallback<Object>() {
            @Override
            public void onCmdResult(int i, Object o) {
                loge("mClient.setService :" + i);
            }
        });
    }

    @Override
    public void createRTD() {
        if (mClient == null)
            return;
    }

    @Override
    public void stopRTD() {
        if (mClient == null)
            return;
        mClient.stopRTD();
    }

    /**
     *  将秒数值转换成时：分：秒的格式
     * @param value 秒数
     * @return 时：分：秒 字符串
     */
    private String parseVideoTime(int value){
        int h,m,s;
        // e.g. 3725 gives h = 1, m = 3725 % 3600 / 60 = 2 and s = 5, so "01:02:05"; hours above 99
        // print with more digits.
        h = value/3600;
        m = value %3600/60;
        s = value %60;
        String hStr,mStr,sStr;
        if (h>9){
            hStr = h+"";
        }else {
            hStr = "0"+h;
        }
        if (m>9){
            mStr = m+"";
        }else {
            mStr = "0"+m;
        }
        if (s>9){
            sStr = s+"";
        }else {
            sStr = "0"+s;
        }
        String timeStr = hStr+":"+mStr+":"+sStr;


        return timeStr ;
    }

    /**
     * 开始录取视频
     *
     * @param permission    检测外部存储卡权限
     * @param contractCallback 到底开启成功没
     */
    @Override
    public void onStartVideoRecording(Context permission, IContract.ContractCallback<Integer> contractCallback) {
        // Without external storage write permission the callback gets -4 before the Client is
        // touched.
        if (permission.getPackageManager().checkPermission(Manifest.permission
                .WRITE_EXTERNAL_STORAGE, permission.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "<<<<<<<<<<<<<没有储存权限");
            contractCallback.onError(-4);
            return;
        }
        // The file name is the current time formatted as yyyyMMddHHmmss; three zeros are appended
        // to MyUtil.getTime to form the millisecond string that getStrTime receives.
        mFileName = MyUtil.getStrTime(MyUtil.getTime() + "" + "000", "yyyyMMddHHmmss");
        // Codes 0, -1, -2 and -3 are reported to the callback, and any other code reports nothing;
        // only 0 sets mIsRecord, which onStopVideoRecording checks before keeping the file.
        int result = mClient.startVideoRecording(sRecordingVideoPath, mFileName + ".mp4");
        if (result == 0) {
            contractCallback.onSuccess(0);
            mIsRecord = true;
        }else if (result == ERR_FAIL){
            contractCallback.onError(-1);
        }else if (result == -3){
            contractCallback.onError(-3);
        }else if (result == -2){
            contractCallback.onError(-2);
        }
    }

    /**
     * 停止录像
     *
     * @return 是否成功
     */
    @Override
    public boolean onStopVideoRecording() {
        mClient.stopVideoRecording();
        // Built from mFileName as set by onStartVideoRecording, so it names the file just
        // recorded.
        String filePath = sRecordingVideoPath + "/" + mFileName + ".mp4";
        if (mIsRecord) {
            File file = new File(filePath);
            long l = file.length();
            loge("Stop size : " + l);
            //视频文件过短停止录制时会被删除
            if (l < 1000) {
                file.delete();
                mIsRecord = false;
                return false;
            }
            mPhotoBumHelper.addPhotoData(filePath);
        }
        mIsRecord = false;
        return true;
    }

    @Override
    public void setHideVideoTimeDisplay() {
        mClient.hineVideoTimeDisplay(new Client.CmdCallback<byte[]>() {
            @Override
            public void onCmdResult(int i, byte[] bytes) {

            }
        });
    }

    /**
     *  开始正在录像的视频时间
     * @param callback 处理时间
     */
    @Override
    public void startVideoTime(IContract.M1Callback<String> callback) {
        mCbVideoTime = callback;
        // Resetting the counter makes showLocalTime start reporting from 00:00:00.
        mVideoTime = 0;

    }

    /**
     *  停止显示录像时间
     */
    @Override
    public void stopVideoTime() {
        mVideoTime = 0;
        mCbVideoTime = null;

    }

    /**
     * 保存当前Bitmap
     *
     * @param permission 检测sd卡权限
     * @return error code
     */
    @Override
    public int saveBitmap(Context permission) {
        // Returns -4 for missing storage permission, ERR_FAIL for no Client, no frame or a file
        // error, and 0 once the JPEG is written and registered.
        if (permission.getPackageManager().checkPermission(Manifest.permission
                .WRITE_EXTERNAL_STORAGE, permission.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            Log.i(TAG, "<<<<<<<<<<<<<没有储存权限");
            return -4;
        }

        if (mClient == null) {
            return ERR_FAIL;
        }
        // Captures a frame at the surface view's current size, so setVideoSurfaceView must have
        // been called.
        Bitmap bitmap = mClient.getImage(mSurfaceView.getWidth(), mSurfaceView.getHeight());
        if (bitmap == null) {
            return ERR_FAIL;
        }

        // Named IMG_ plus the current time as yyyyMMddHHmmss and saved under
        // MonitorContract.S_SAVE_PATH; the directory is created when it is absent.
        String Path = "IMG_" + MyUtil.getStrTime(MyUtil.getTime() + "" + "000", "yyyyMMddHHmmss")
                + ".jpg";
        File f = new File(MonitorContract.S_SAVE_PATH);
        File file = new File(f, Path);
        // 目录不存在则创建
        if (!f.exists() && !f.isDirectory()) {
            f.mkdirs();
        }
        String filePath = file.getPath();

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            // JPEG at quality 90; the path is added to the helper only after the stream has been
            // written and closed without an exception.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            mPhotoBumHelper.addPhotoData(filePath);

        } catch (FileNotFoundException e) {
            return ERR_FAIL;
        } catch (IOException e) {
            return ERR_FAIL;
        }
        return 0;
    }

}
