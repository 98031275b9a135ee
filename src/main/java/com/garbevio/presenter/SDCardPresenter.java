/*
 * Drives an SD-card file browser for a device. initElfeye sets up the module and opens a
 * connection through createRTD, then posts a Handler message that fetches the "video/" listing 5
 * seconds later, with retries on failure. Directory browsing, download or local playback,
 * deletion, going up a level and pull-to-refresh mostly forward to the module and turn its result
 * code, where 0 means success, into a view call. onStart must run before any other method, because
 * it creates the module, the view reference and the Handler; onDestroy drops pending messages.
 */
package com.garbevio.presenter;

import android.os.Handler;
import android.os.Message;

import com.garbevio.contract.ISDCardContract;
import com.garbevio.info.SDCardList;
import com.garbevio.module.SDCardModule;
import com.calvilia.BasePresenter;
import com.calvilia.IContract;
import com.vo.ElfeyeVO;

public class SDCardPresenter extends BasePresenter {
    private ISDCardContract.ISDCardModule           mModule;
    private ISDCardContract.ISDCardView             mView;
    /**
     * Built in onStart with the no-argument Looper form, so its messages run on the thread that
     * called onStart.
     */
    private Handler mHandler;

    @Override
    protected void onStart() {
        mView = (ISDCardContract.ISDCardView)getView();
        mModule = new SDCardModule();
        newHandler();
    }
    
    private void newHandler(){
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what){
                    case STATE_GET_LIST:
                        getVideoList("video/");
                        break;
                }
                // Returning false leaves the message unconsumed, so Handler.handleMessage also
                // runs, and its default does nothing.
                return false;
            }
        });
    }

    private final int STATE_GET_LIST = 0;
    /**
     * Delay in milliseconds before the first list fetch after initElfeye.
     */
    private final int OUTTIME_GET_LIST = 5000;

    /**
     * 初始化，开始拉取文件列表
     * @param vo
     */
    public void initElfeye(ElfeyeVO vo) {
        mModule.initElfeye(vo);
        // Resets the retry counter so every new initialisation gets the full set of retries.
        mErrNum = 0;
        if(!mModule.createRTD()){
            // On connection failure the view gets -21 and no fetch is scheduled.
            mView.getVideoListErr(-21);
            return;
        }

        
        mHandler.sendEmptyMessageDelayed(STATE_GET_LIST, OUTTIME_GET_LIST);
    }

    /**
     * 拉取视频文件列表
     * @param path
     */
    private int mErrNum = 0;
    /**
     * mErrNum is reset only in initElfeye, not on success. Failures with mErrNum at 0, 1 and 2
     * each schedule another attempt 2000 ms later. The fourth failure, with mErrNum at 3, passes
     * the module's Ret to the view, so there are four attempts at most.
     */
    private void getVideoList(String path){
        mModule.getNextList(new IContract.MCallback<SDCardList>() {
            @Override
            public void onResult(int Ret, SDCardList mes) {
                if(Ret == 0){
                    mView.getListOK(mes);
                }else{
                    if(mErrNum < 3){
                        mErrNum++;
                        mHandler.sendEmptyMessageDelayed(STATE_GET_LIST, 2000);
                    }else {
                        mView.getVideoListErr(Ret);
                    }
                }
            }
        }, path);
    }
    
    
    /**
     * 拉取目录列表
     * @param path
     */
    public void getFileList(String path ){
        loge("getFileList ret:"+path);
        // path must not be null. Names ending in ".avi" are videos and names ending in "/" are
        // directories. Anything else, including an empty string, is reported as a path error.
        if(path.endsWith(".avi")){//下载或者播放视频
            downloadVideo(path);
        }else if(path.endsWith("/")){//拉取目录列表
            mModule.getNextList(new IContract.MCallback<SDCardList>() {
                @Override
                public void onResult(int Ret, SDCardList mes) {
                    loge("getFileList ret:"+Ret);
                    if(Ret== 0){
                        mView.getFileOK(mes);
                    }else{
                        mView.getPathListErr();
                    }
                }
            }, path);
        }else{// 目录错误
            mView.getPathListErr();
        }
        
    }

    /**
     *  初始化下载文件
     * @param path
     */
    public void downloadVideo(String path){
        // A video already stored locally plays from S_DOWNLOAD_PATH + "/" + path without
        // downloading. Otherwise the view shows the download UI and receives every callback result
        // from the module, along with that same local path.
        if(mModule.isLocalHasVideo(path)){
            mView.gotoVideoPlay(ISDCardContract.S_DOWNLOAD_PATH+"/"+path);
        } else{
            mView.showDownload();
            mModule.startDownloadVideo(new IContract.MCallback<Long>() {
                @Override
                public void onResult(int Ret, Long mes) {
                    mView.downloadVideo(Ret, mes, ISDCardContract.S_DOWNLOAD_PATH+"/"+path);
                }
            }, path);
        }
    }

    /**
     * 删除sd卡文件
     */
    public void delFile(final String path, int type){
        mModule.delFile(path, new IContract.MCallback<SDCardList>() {
            @Override
            public void onResult(int Ret, SDCardList mes) {
                loge("删除文件 :"+Ret+"    "+path);
                if(Ret == 0){
                    // The local copy is removed only after the card deletion succeeded, and then
                    // the view gets the list the module returned.
                    mModule.delLocalFile(path);
                    mView.delVideoOK(mes);
                }else{
                    mView.delVideoErr();
                }
            }
        });
    }

    /**
     * 目录返回文件
     */
    public void backUp() {
        // The depth is read before removeList, so the reported level is one less. For example,
        // depth 3 reports level 2, while depth 1 reports level 0 with a null list and no module
        // call.
        final int size = mModule.getCatalogNumberLevels();
        if(size == 1){
            mView.getBreakFileOK(0, null);
            return;
        }
        
        mModule.removeList(new IContract.MCallback<Object>() {
            @Override
            public void onResult(int Ret, Object mes) {
                if(Ret == 0){
                    mView.getBreakFileOK(size-1, (SDCardList) mes);
                }else {
                    mView.getPathListErr();
                }
            }
        });
    }

    /**
     * 下拉刷新
     */
    public void pullToRefresh() {
        mModule.pullToRefresh(new IContract.MCallback<SDCardList>() {
            @Override
            public void onResult(int Ret, SDCardList mes) {
                loge("getFileList ret:"+Ret);
                if(Ret== 0){
                    mView.pullFileOK(mes);
                }else{
                    // On failure the code tells the view whether the module still returned a list:
                    // 0 if it did, 1 if it is null.
                    if(mes != null) {
                        mView.pullListErr(0);
                    }else {
                        mView.pullListErr(1);
                    }
                }
            }
        });
    }

    public void onDestroy() {
        if(mHandler != null){
            // A null token removes every pending message, including any scheduled list retry.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    

}
