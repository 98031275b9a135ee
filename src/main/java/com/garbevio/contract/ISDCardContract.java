/*
 * Contract for browsing, downloading and deleting video files held on a device's SD card, plus
 * shared path and status constants. The module hands back listings as SDCardList and download
 * progress as Long through IContract.MCallback, referenced by its qualified name since this
 * interface does not extend IContract. Each module action has matching success and error calls on
 * the view.
 */
package com.garbevio.contract;

import android.os.Environment;

import com.garbevio.info.SDCardList;
import com.calvilia.IBaseView;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;

public interface ISDCardContract {
    /**
     * Local download folder under Android's external storage root, built once when the interface
     * is initialized; it names the same folder as MonitorContract.S_SAVE_PATH.
     */
    String S_DOWNLOAD_PATH = Environment.getExternalStorageDirectory() + "/Soltetra/Monitor";
    String sVideoPath = "/mnt/sd/video/";

    /**
     * ERR_ codes use 0 for success and negative values for failure; their range (-1 and -21 to
     * -23) does not overlap the STATE_ values (-10 to -14), so the two sets cannot be confused.
     */
    int ERR_OK = 0;
    int ERR_FAIL = -1;
    int ERR_INIT = -21;
    int ERR_PATH = -22;
    int ERR_VIDEO_FILE = -23;

    int STATE_ERR = -10;
    int STATE_MAX = -11;
    int STATE_PROGRESS = -12;
    int STATE_FINISH = -13;
    int STATE_FILE_EXIST = -14;

    interface ISDCardModule{
        int getCatalogNumberLevels();
        void removeList(IContract.MCallback<Object> listener);
        void pullToRefresh(IContract.MCallback<SDCardList> listener);
        /**
         * Unlike pullToRefresh, getNextList takes the directory path to open.
         */
        void getNextList(IContract.MCallback<SDCardList> listener, String path);
        void startDownloadVideo(IContract.MCallback<Long> listener, String mPath);
        void stopRTD();
        boolean createRTD();
        void initElfeye(ElfeyeVO elfeye);
        void delFile(String mPath, IContract.MCallback<SDCardList> listener);
        void delLocalFile(String date);
        boolean isLocalHasVideo(String mPath);//是否本地有视频
    }

    interface ISDCardView extends IBaseView{
        void getPathListErr();
        void getListOK(SDCardList list);//获取刷新列表成功
        void pullListErr(int errCode);//获取刷新列表失败,原因
        void getVideoListErr(int errorCode);
        void getFileOK(SDCardList mList);//读取列表成功
        void getBreakFileOK(int max, SDCardList mList);//返回原文件目录状态
        void pullFileOK(SDCardList mList);//获取刷新的文件列表
        void downloadVideo(int progress, long videoSpeedOfDownloadBps, String name);//下载中
        void delVideoOK(SDCardList file);//删除结果
        void delVideoErr();
        void gotoVideoPlay(String name);
        void showDownload();
    }
}
