/*
 * Shows a browsable list of files from a device's SD card, handles paging, deletion and video
 * download, and passes a downloaded file's path to a playback callback. onInitView gives the
 * ElfeyeVO argument to SDCardPresenter. The presenter answers through the ISDCardContract view
 * methods, and most of them push their view changes through mHandler.post. getListOK builds the
 * adapter and scroll listener that the later list callbacks reuse, so it must run before
 * pullFileOK, getFileOK, delVideoOK, getBreakFileOK or pullListErr. mListSize, mIsDownload and the
 * shared loading overlay (spinner or progress ring) are the state that links the callbacks.
 */
package com.garbevio;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.PullToRefreshRecyclerView;
import com.garbevio.adapter.SdCardAdapter;
import com.garbevio.contract.ISDCardContract;
import com.garbevio.info.SDCardList;
import com.garbevio.presenter.SDCardPresenter;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.view.CricleProgress;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;

/**
 * Most contract callbacks only post Runnables to mHandler, so their view work runs on the looper
 * that mHandler was built on, in the order it was posted.
 */
public class SDCardFm extends BaseFm implements View.OnClickListener,ISDCardContract.ISDCardView{

    /**
     * Display prefix. Each title replaces "/mnt/sd/video/" with it, so "/mnt/sd/video/clips" shows
     * as "SD/clips".
     */
    private String mPathName="SD/";

    private RelativeLayout mRl_listNull;

    private PullToRefreshRecyclerView mRvSdCardList;
    private SdCardAdapter mAdt;
    private SDCardPresenter mPresenter;
    private Handler mHandler;
    private TextView mTvTitle;
    private ImageView mTvBreak;
    private ProgressBar mPbLoading;
    /**
     * Message code handled by the Handler.Callback built in onInitView. delVideoOK sends it after
     * 500 ms and delVideoErr with no delay, to hide the overlay and switch it back to ring mode.
     */
    private final int HINT_LOADING = 1;
    private RelativeLayout mRlLoading;
    private CricleProgress mCpProgress;
    private TextView mTvProgress;
    private int mMax;
    /**
     * True when no download is running. showDownload clears it, and every ending branch of
     * downloadVideo sets it again; onKeyBreak navigates back only while it is true.
     */
    private boolean mIsDownload = true;
    /**
     * Item count of the latest list. Each list callback sets it before posting, and the scroll
     * listener compares the last visible position against it.
     */
    private int mListSize;

    @Override
    protected BasePresenter onCreatePresenter() {
        // Kept in a field as well as returned, so this fragment can call presenter methods
        // directly.
        mPresenter = new SDCardPresenter();
        return mPresenter;
    }
    private PlayVideoCallBack mCallBack;

    /**
     * Must be set before a download finishes, because gotoVideoPlay calls it without a null check.
     */
    public void setCallBack(PlayVideoCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onfindIdView(View mView) {
        mRvSdCardList = (PullToRefreshRecyclerView) mView.findViewById(R.id.rv_sdcard_list);
        mTvBreak = (ImageView) mView.findViewById(R.id.iv_sdcard_break);
        mPbLoading = (ProgressBar) mView.findViewById(R.id.pb_loading);
        mTvTitle = (TextView) mView.findViewById(R.id.tv_sdcard_title);
        mTvProgress = (TextView) mView.findViewById(R.id.tv_progress);
        mRl_listNull = (RelativeLayout)mView.findViewById(R.id.rl_list_null);
        mTvTitle.setText(mPathName);
        settintProgressAdapter(mPbLoading);
        mCpProgress = (CricleProgress) mView.findViewById(R.id.cp_progress);
        mRlLoading = (RelativeLayout) mView.findViewById(R.id.rl_loading);
        // Setting a listener makes the background clickable. onClick has no case for its id, so
        // taps on it are consumed and do nothing.
        mView.findViewById(R.id.rl_sdcard_bg).setOnClickListener(this);
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_elfeye_sdcard;
    }

    @Override
    protected void onInitView() {
        Bundle bundle = getArguments();
        // Without arguments the presenter is never initialised. getPathListErr then creates a
        // plain main-looper handler, which has no HINT_LOADING callback.
        if (bundle == null){
            getPathListErr();
            return ;
        }
        ElfeyeVO elfeyeVO = (ElfeyeVO) bundle.getSerializable("sign_vo_a");
        mRobotVO = (RobotVO) bundle.getSerializable("sign_vo_b");
        // mHasPermission is true when no RobotVO was passed, otherwise only when its group id
        // equals "1"; it goes to SdCardAdapter when the list is built.
        if(mRobotVO ==null)
            mHasPermission = true;
        else
            mHasPermission = mRobotVO.getGroup_id().equals("1");/*管理员*/
        // The overlay stays up until getListOK or an error callback hides it.
        mRlLoading.setVisibility(View.VISIBLE);
        mPresenter.initElfeye(elfeyeVO);

        // Returning false means a message is still passed on to the Handler's own handleMessage
        // after this callback has run.
        mHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == HINT_LOADING) {
                    mRlLoading.setVisibility(View.INVISIBLE);
                    mCpProgress.setVisibility(View.VISIBLE);
                    mTvProgress.setVisibility(View.VISIBLE);
                    mPbLoading.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
    }

    @Override
    protected void onListener() {
        mRlLoading.setOnClickListener(this);
        mTvBreak.setOnClickListener(this);
    }

    /**
     * While a download runs, mIsDownload is false, so the back button and key do nothing.
     */
    public void onKeyBreak() {
        if (mIsDownload)
            mPresenter.backUp();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sdcard_break:
                onKeyBreak();
                break;
        }

    }

    @Override
    public void getVideoListErr(int err) {
        // The dialog is only closed when index 0 is chosen; other indexes leave it open. The cast
        // needs the host activity to be MonitorActivity.
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                mRlLoading.setVisibility(View.INVISIBLE);
                getUIDialog().createDialog(getString(R.string.m_monitor_sdcard_read_file_err_title),
                        getString(R.string.m_monitor_sdcard_read_file_err_hint), 21, 0
                        , new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int index) {
                                if (index != 0)
                                    return;
                                getUIDialog().cancelDialog();
                                ((MonitorActivity)getActivity()).hintSdCard();

                            }
                        });
            }
        });
    }

    private boolean mHasPermission;
    private RobotVO mRobotVO;
    /**
     * Paging listener. An idle state within the last five items first only arms isLast, and the
     * second such idle calls pullToRefresh. Example: with mListSize 20, position 14 returns early
     * (14 < 15); position 16 arms on the first stop and loads on the second.
     */
    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {
        private int lastVisibleItem;
        boolean isLast = true;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
            if (mgr instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) mgr;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                loge("  " + newState);
                // Returns early while the last visible position is more than five items before the
                // end of the list.
                if (lastVisibleItem < mListSize - 5) return;
                if (isLast) {
                    isLast = false;
                } else {
                    isLast = true;
                    loge("  pullToRefresh.");
                    mPresenter.pullToRefresh();
                    // Shows the overlay in spinner mode until pullFileOK or pullListErr hides it.
                    mRlLoading.setVisibility(View.VISIBLE);
                    mCpProgress.setVisibility(View.INVISIBLE);
                    mTvProgress.setVisibility(View.INVISIBLE);
                    mPbLoading.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Updated on every scroll. The cast relies on the LinearLayoutManager that getListOK
            // installs.
            lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        }
    };


    @Override
    public void getListOK(final SDCardList list) {
        loge("目录：" + list.toString());
        // Set before posting, so scroll checks see the new count even before the adapter is
        // rebuilt.
        mListSize = list.size();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String pathString = list.getPath().replace("/mnt/sd/video/", mPathName);
                mTvTitle.setText(pathString);
                mRlLoading.setVisibility(View.INVISIBLE);
                // A new adapter is created only here. Later list callbacks call setSDCardList on
                // this instance instead of replacing it.
                mAdt = new SdCardAdapter(getActivity(), list,mHasPermission);
                mRvSdCardList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                mRvSdCardList.setAdapter(mAdt);
                // The widget's own refresh is off; further pages are loaded by onScroll through
                // the presenter.
                mRvSdCardList.setPullRefreshEnabled(false);
                mRvSdCardList.setLoadingMoreEnabled(true);
                mRvSdCardList.setOnScrollListener(onScroll);
                mAdt.setOnClickItem(new SdCardAdapter.OnClickItem() {
                    @Override
                    public void onClick(String path) {
                        // Resets the ring so a new download starts drawing from zero.
                        mCpProgress.setProgress(0L);
                        // Goes through the storage permission check before the presenter fetches
                        // the item.
                        requestPower(path);
                    }

                    @Override
                    public void onDelClick(final String path, final int pos) {
                        getUIDialog().createDialog(getString(R.string.m_monitor_sdcard_del_title)
                                , getString(R.string.m_monitor_sdcard_del_hint)
                                , 0, 0
                                , new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int index) {
                                // Any button closes the dialog, but only index 0 starts the
                                // delete. delVideoOK or delVideoErr later hide the spinner
                                // overlay.
                                getUIDialog().cancelDialog();
                                if(index != 0) return;
                                mPresenter.delFile(path,pos);
                                mRlLoading.setVisibility(View.VISIBLE);
                                mCpProgress.setVisibility(View.INVISIBLE);
                                mTvProgress.setVisibility(View.INVISIBLE);
                                mPbLoading.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                });
            }
        });
    }

    private String mPathVideo;

    /**
     * Stores the path for onRequestPermissionsResult. If permission is granted, it fetches at once
     * and clears the path. If a rationale is due, it logs, drops the path and asks for nothing.
     * Otherwise it requests with code 1 and keeps the path.
     */
    public void requestPower(String path) {
        mPathVideo = path;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                loge("权限是被拒绝的");
                mPathVideo = null;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            mPresenter.getFileList(path);
            mPathVideo = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @android.support.annotation.NonNull String[] permissions, @android.support.annotation.NonNull int[] grantResults) {
        // Only request code 1 is handled. The stored path is cleared on every exit, so a later
        // grant cannot reuse an old path.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mPathVideo == null || mPathVideo.isEmpty()){
                    return;
                }
                mPresenter.getFileList(mPathVideo);
                loge("有这个权限");
            } else {
                showNotPermissionDlg(getString(R.string.m_system_permission_camera));
                loge("木有这个权限");
            }
        }
        mPathVideo = null;
    }

    /**
     * Running sum of the increments reported by downloadVideo; reset when a download starts.
     */
    private int mProgres=0;

    @Override
    public void pullFileOK(final SDCardList list) {
        mListSize =list.size();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAdt.setSDCardList(list);
                mAdt.notifyItemDataSetChanged();
                if (list.isLoaded())
                    mRvSdCardList.setOnScrollListener(null);
                else
                    mRvSdCardList.setOnScrollListener(onScroll);
            }
        });
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRlLoading.setVisibility(View.INVISIBLE);
                mPbLoading.setVisibility(View.VISIBLE);
                mCpProgress.setVisibility(View.INVISIBLE);
                mTvProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public void pullListErr(final int err) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mRlLoading.setVisibility(View.INVISIBLE);
                mPbLoading.setVisibility(View.VISIBLE);
                mCpProgress.setVisibility(View.INVISIBLE);
                mTvProgress.setVisibility(View.INVISIBLE);

                // An error code of 0 ends paging and refreshes the rows; any other code shows the
                // read-error dialog.
                if (err == 0) {
                    mRvSdCardList.setOnScrollListener(null);
                    mAdt.notifyItemDataSetChanged();
                } else
                    getUIDialog().createDialog(getString(R.string.m_monitor_sdcard_read_data_err_title)
                            , getString(R.string.m_monitor_sdcard_read_data_err_hint)
                            , 0, 0
                            , null);
            }
        });
    }

    @Override
    public void delVideoOK(final SDCardList list) {
        // The HINT_LOADING message hides the overlay 500 ms later, after the posted list update
        // below has run.
        mHandler.sendEmptyMessageDelayed(HINT_LOADING,500);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                loge("del" + list.size());
                // Both branches give the list to the adapter; only the visibility of the empty
                // placeholder differs.
                if(list.size() ==0){
                    mRl_listNull.setVisibility(View.VISIBLE);
                    mAdt.setSDCardList(list);
                    mAdt.notifyItemDataSetChanged();
                }else {
                    mRl_listNull.setVisibility(View.INVISIBLE);
                    mAdt.setSDCardList(list);
                    mAdt.notifyItemDataSetChanged();
                }
            }
        });
    }

    @Override
    public void delVideoErr() {
        // With no delay, the message is queued ahead of the dialog Runnable, so the overlay is
        // hidden before the dialog appears.
        mHandler.sendEmptyMessageDelayed(HINT_LOADING,0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getUIDialog().createDialog(getString(R.string.m_monitor_sdcard_del_err_title)
                        , getString(R.string.m_monitor_sdcard_del_err_hint)
                        , 0, 0, null);
            }
        });

    }

    @Override
    public void getFileOK(final SDCardList list) {
        mListSize = list.size();
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                String pathString = list.getPath().replace("/mnt/sd/video/", mPathName);
                mTvTitle.setText(pathString);
                if (list.isLoaded())
                    mRvSdCardList.setOnScrollListener(null);
                else
                    mRvSdCardList.setOnScrollListener(onScroll);

                if(list.size() ==0)
                    mRl_listNull.setVisibility(View.VISIBLE);
                else {
                    mRl_listNull.setVisibility(View.INVISIBLE);
                    mAdt.setSDCardList(list);
                    mAdt.notifyItemDataSetChanged();
                }
                // After a listing arrives, the break button shows the back icon.
                mTvBreak.setImageResource(R.drawable.btn_back_b);
            }
        });
    }

    @Override
    public void showDownload() {
        loge("showDownload");
        mIsDownload = false;
        mRlLoading.setVisibility(View.VISIBLE);
        mPbLoading.setVisibility(View.INVISIBLE);
        mCpProgress.setVisibility(View.VISIBLE);
        mTvProgress.setVisibility(View.VISIBLE);
        mRlLoading.setBackgroundColor(getResources().getColor(R.color.C13));
    }

    @Override
    public void downloadVideo(final int ret, final long progres, final String path) {
        // -11 starts a download: the total size is the ring maximum and mMax is the size in K, so
        // 2,097,152 gives "0/2048K". -12 adds an increment; two 524,288 steps give "1024/2048K".
        // -13 and -14 both restore the overlay and play the path. Any other code is treated as an
        // error.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ret == -11) {/*开始*/
                    mProgres = 0;
                    mCpProgress.setMax(progres);
                    mCpProgress.setProgress(0L);
                    mMax = (int) (progres / 1024);
                    mTvProgress.setText(0 + "/" + mMax + "K");
                } else if (ret == -12) {/*过程*/
                    mProgres+=progres;
                    mCpProgress.setProgress(mProgres);
                    mTvProgress.setText(mProgres / 1024 + "/" + mMax + "K");
                } else if (ret == -13) {/*成功完成*/
                    mRlLoading.setVisibility(View.INVISIBLE);
                    mPbLoading.setVisibility(View.VISIBLE);
                    mCpProgress.setVisibility(View.INVISIBLE);
                    mTvProgress.setVisibility(View.INVISIBLE);
                    mRlLoading.setBackgroundColor(getResources().getColor(R.color.Y01));
                    mIsDownload = true;
                    gotoVideoPlay(path);
                } else if (ret == -14) {/*下载完成*/
                    mRlLoading.setVisibility(View.INVISIBLE);
                    mPbLoading.setVisibility(View.VISIBLE);
                    mCpProgress.setVisibility(View.INVISIBLE);
                    mRlLoading.setBackgroundColor(getResources().getColor(R.color.Y01));
                    mTvProgress.setVisibility(View.INVISIBLE);
                    mIsDownload=true;
                    gotoVideoPlay(path);
                } else {
                    mIsDownload = true;
                    videoDownloadErr();
                    mRlLoading.setVisibility(View.INVISIBLE);
                    mPbLoading.setVisibility(View.VISIBLE);
                    mCpProgress.setVisibility(View.INVISIBLE);
                    mTvProgress.setVisibility(View.INVISIBLE);
                    mRlLoading.setBackgroundColor(getResources().getColor(R.color.Y01));
                }
            }
        });
    }

    private void videoDownloadErr() {
        // Posting again puts the dialog after the rest of the error branch, which is already
        // running inside a posted Runnable.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getUIDialog().createDialog(getString(R.string.m_monitor_sdcard_read_file_err_title)
                        , getString(R.string.m_monitor_sdcard_read_video_err_hint)
                        , 0, 0, null);
            }
        });
    }

    @Override
    public void getPathListErr() {
        // Returns when not attached, since getString and the dialog need an attached fragment.
        if (!isAdded()){
            return;
        }
        // onInitView may report the error before the handler has been created
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                getUIDialog().createDialog(getString(R.string.m_monitor_sdcard_read_data_err_title)
                        , getString(R.string.m_monitor_sdcard_read_data_err_hint)
                        , 0, 0, null);
            }
        });
    }

    @Override
    public void getBreakFileOK(final int bok, final SDCardList list) {
        // bok 0 asks the host to hide the SD card view and leaves the list untouched. 1 sets the
        // close icon and any other value the back icon. The icon is set right away, and the list
        // update is posted.
        if(bok == 0)
            ((MonitorActivity) getActivity()).hintSdCard();
        else {
            mListSize =list.size();
            if(bok == 1)
                mTvBreak.setImageResource(R.drawable.close_b);
            else
                mTvBreak.setImageResource(R.drawable.btn_back_b);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    String pathString = list.getPath().replace("/mnt/sd/video/", mPathName);
                    mTvTitle.setText(pathString);
                    if (list.isLoaded())
                        mRvSdCardList.setOnScrollListener(null);
                    else
                        mRvSdCardList.setOnScrollListener(onScroll);

                    if(list.size() ==0)
                        mRl_listNull.setVisibility(View.VISIBLE);
                    else {
                        mRl_listNull.setVisibility(View.INVISIBLE);
                        mAdt.setSDCardList(list);
                        mAdt.notifyItemDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending Runnables and any delayed HINT_LOADING, so nothing touches the views after
        // destruction. The presenter is released before super.onDestroy.
        if (mHandler!=null)
            mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void gotoVideoPlay(String path) {
        loge("開始播放視頻");
        // Forwards the path to the callback set through setCallBack.
        mCallBack.gotoPlayVideo(path);
    }
}
