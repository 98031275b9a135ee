/*
 * Contract for the live monitor screen. The module drives a soltetra.elfeye Client for video,
 * push-to-talk audio, snapshots, recording and a clock display, and the view receives connection,
 * recording and time events. setMonitor takes a Client.Listener, and resumeVideo takes one again
 * after pauseVideo. Recording results use the ERR_RECORD_ codes, with ERR_OK for success. Clock
 * values arrive through TimeCallback.onTimeBack, whose five strings line up one for one with the
 * view's onShowTime parameters.
 */
package com.garbevio.contract;

import android.content.Context;
import android.os.Environment;

import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;

import soltetra.elfeye.Client;
import soltetra.elfeye.VideoSurfaceView;

public interface MonitorContract extends IContract{
    int ERR_OK = 0;
    int ERR_RECORD_FAIL = -3;
    int ERR_RECORD_NOT_OPENT = -2;
    int ERR_RECORD_NOT_PATH = -1;
    int ERR_RECORD_PERMISSION = -4;
    /**
     * Names the same folder as the module's sRecordingVideoPath; one concatenates the File
     * directly, the other goes through getAbsolutePath.
     */
    String S_SAVE_PATH = Environment.getExternalStorageDirectory() + "/Soltetra/Monitor";
    interface MonitorBaseModule {
        String sRecordingVideoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Soltetra/Monitor";

        void asd();
        void dasda();

        /**
         * Returns an int status code rather than the image; the view's saveImageError takes such a
         * code and saveImageOK takes the saved location.
         */
        int saveBitmap(Context context);

        void setHideVideoTimeDisplay();

        /**
         * 开始录像
         */
        void onStartVideoRecording(Context context, ContractCallback<Integer> listener);

        /**
         * 点击录像的时候
         */
        boolean onStopVideoRecording();

        /**
         * 初始化音频文件
         */
        void createRTD();

        /**
         * 设置并且开始播放监控
         */
        void setMonitor(Client.Listener listener, ElfeyeVO elfeyeMonitorVO, Context context);

        void setVideoSurfaceView(VideoSurfaceView videoSurfaceView);

        /**
         * 按住说话
         */
        boolean startSpeak();

        /**
         * 放开 结束说话
         */
        void stopSpeak();

        void onDestroy();

        void setVideoQuality(int videoQuality);

        void getVideoQuality();

        void pauseVideo();

        void resumeVideo(Client.Listener listener);

        void startMonitor(Context context);

        /**
         * createRTD here returns nothing, unlike ISDCardModule.createRTD, which returns a boolean.
         */
        void stopRTD();

        /**
         * 开始录像计时
         */
        void startVideoTime(M1Callback<String> callback);

        /**
         * 重置时间
         */
        void stopVideoTime();

        /**
         * 显示本地左上角时间
         */
        void showLocalTime();

        /**
         * 字节数转换为字符串
         */
        String byteToString(int bytes);

        /**
         * 开始时间回调
         */
        void startTime(TimeCallback listener);

        /**
         * 停止时间回调
         */
        void stopTime();


    }
    /**
     * Splits the date and time into five strings so the view can lay out each part separately.
     */
    interface TimeCallback{
        /**
         * 时间回调
         */
        void onTimeBack(String year, String month, String day, String hour, String time);
    }
    interface MonitorIBaseView extends IBaseView{
        /**
         * This nested ERR_OK hides MonitorContract.ERR_OK inside the view interface; both are 0.
         */
        int ERR_OK = 0;
        int AV_ER_EXCEED_MAX_CHANNEL = -20002;//超出信道数目
        /**
         * 连接上视频传输端
         */
        void onConnectResult(int result);

        /**
         * 通讯断开了
         */
        void onDisconnect(int errorCode);

        void showNetworkSpeed(String speed);
        /**
         * 时间表示
         */
        void onShowTime(String year, String month, String day, String hour, String time);

        void onBreak();

        void showSettingFm();

        void removeSettingFm();

        void gotoSdCrad();

        void breakPlayVideo();

        /**
         * 播放视频:开始,结束结果
         */
        void onStartVideoRecording();

        void onStopVideoRecording();

        void videoRecordingBack(int result);//录像的结果

        /**
         * 截屏
         */
        void saveImageError(int result);

        void saveImageOK(String URL);

        void saveVideoOK(String URL);

        /**
         * 显示视频时间
         */
        void showVideoTime(String time);

        /**
         * 去哟SDCardList
         */
        void removeSdCrad();
        void sendMesGotoSetting();

        void sendMesGotoSdCard();


    }
}
