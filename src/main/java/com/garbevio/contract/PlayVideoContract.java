/*
 * Contract for a player page that steps through a sequence of videos. The module's startReckonTime
 * reports Integer values to a ContractCallback, and stopReckonTime halts that timer. The view uses
 * getPlaySchedule, showPlayTime and seekToVideo to keep the progress display in step with
 * playback, and alreadyFirstOneVideo and alreadyLastOneVideo signal the two ends of the sequence.
 */
package com.garbevio.contract;

import com.calvilia.IBaseView;
import com.calvilia.IContract;

public interface PlayVideoContract extends IContract {
    interface IPlayVideoModule{
        /**
         * 对视频时间的状态的监控
         */
        void startReckonTime(ContractCallback<Integer> listener);
        /**
         * 退出当前页面
         */
        void onDestroy();
        /**
         * 停止时间的运作
         */
        void stopReckonTime();
    }
    /**
     * Time values are passed as milliseconds together with a preformatted text form.
     */
    interface IPlayVideoView extends IBaseView{
        /**
         * 控制视频联动
         */
        void controlPlay(boolean isPlay);
        /**
         *刷新按钮的状态
         */
        void refreshButtonState(boolean isPlay);
        /**
         * 显示视频的时间长度
         */
        void showTimeSize(int millisecond,String info);
        /**
         * 显示视频进度
         */
        void showPlayTime(int millisecond,String info);
        /***
         * 取得当前视频进度
         */
        int getPlaySchedule();
        /**
         * 判断是否是第一页 如果是
         */
        void alreadyFirstOneVideo();
        /**
         * 判断是否是最后一页，如果是
         */
        void alreadyLastOneVideo();
        boolean palyVideo(String path);
        /**
         * 将视频帧装换为指定时间
         */
        void seekToVideo(int currentTime);
    }
}
