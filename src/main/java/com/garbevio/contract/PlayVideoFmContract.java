/*
 * Contract for a video-playback fragment. The view exposes player controls (init, pause, resume,
 * seek, stop) and the progress display, while the module only formats times as text.
 */
package com.garbevio.contract;

import com.calvilia.IBaseView;
import com.calvilia.IContract;

public interface PlayVideoFmContract extends IContract {
    interface IPlayVideoFmView extends IBaseView{
        /**
         * 取得视频播放的进度
         */
        int getPlayPosition();
        /**
         * 显示视频的时间
         */
        void showMaxText(String text);
        /**
         * 视频时间的进度条
         */
        void setProgress(int maxProgres);
        /**
         * 显示当前视频的时间进度
         */
        void showProgressText(String text);
        /***
         * 初始化视频
         */
        void initPlayVideo();
        /**
         * 暂去视频的播放
         */
        void pausePlay();
        /**
         * 继续播放视频
         */
        void resumePlay();
        /**
         * 播放当前进度的视频
         */
        void seekVideoTo(int pos);
        /**
         * 当播放完毕关闭网关
         */
        void videoPlayStop();
    }
    /**
     * setTimeToString takes an int and returns display text, the form that showMaxText and
     * showProgressText accept.
     */
    interface IPlayVideoFmModule{
        /**
         * 装换播放视频时间格式byteTOString
         */
        String setTimeToString(int number);


    }
}
