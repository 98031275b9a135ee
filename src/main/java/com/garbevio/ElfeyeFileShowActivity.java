/*
 * Shows a device's stored photos and videos in two action-bar tabs, each backed by its own
 * ShowFileFm, and drives a delete-selection mode for whichever tab is active.
 * ElfeyeFileShowPresenter decides when to build the action bar and popup and when to enter or
 * leave delete mode, and it calls back into this view through the IFileShowView methods. The
 * activity keeps the shared UI state: the active tab in mType, the select-all state in
 * mDeleteAllState, and the lazily added fragments in mFragment. Data arrives through showFileData
 * and is forwarded to both fragments. Selection counts come back through showNumber.
 */
package com.garbevio;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.garbevio.contract.IElfeyeFileShowContract;
import com.garbevio.info.TabInfo;
import com.garbevio.presenter.ElfeyeFileShowPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.vo.ElfeyeVO;

import java.util.List;

public class ElfeyeFileShowActivity extends BaseViewActivity implements IElfeyeFileShowContract.IFileShowView {
    private ElfeyeFileShowPresenter mPresenter;
    private ImageView mIv_actionBar_right;
    private ActionBar mActionBar;
    private TextView mTv_actionBar_title;
    private RelativeLayout mRl_actionBar_right;
    private TextView mTv_photoIcon;
    private TextView mTv_videoIcon;
    /**
     * Slot 0 holds the photo fragment and slot 1 the video fragment, matching M_SHOW_FILE_PHOTO
     * and M_SHOW_FILE_VIDEO. A slot stays null until its tab is first selected, and that null is
     * how initFragment knows whether to add or only show.
     */
    private Fragment[] mFragment;
    private ShowFileFm mPhotoFm;
    /**
     * The active tab, either M_SHOW_FILE_PHOTO or M_SHOW_FILE_VIDEO. Every delete-mode method uses
     * it to pick which fragment and which title strings to act on.
     */
    private int mType;
    private ShowFileFm mVideoFm;
    private final int M_SHOW_FILE_PHOTO = 0;
    private final int M_SHOW_FILE_VIDEO = 1;
    private List<List<TabInfo>> mPhotoData;
    private List<List<TabInfo>> mVideoData;
    private RelativeLayout mRl_middle;
    private ImageView mIv_middle;
    private PopupWindow mPopupWindow;
    private TextView mTv_popuOne;
    private TextView mTv_popuTow;
    private Handler mHandler;
    /**
     * These argument keys pass each ShowFileFm its type (0 for photo, 1 for video) and the device
     * id.
     */
    private String BUNDLE_KEY_TYPE = "type";
    private String BUNDLE_KEY_ID = "id";
    /**
     * Passed to setResult in uiFinish, so the calling activity receives 1000 as the result code
     * when this screen closes.
     */
    private final int M_BREAK_RESUME = 1000;
    private ElfeyeVO mElfeyeVO;
    //下面定义了几个全选删除对的状态
    private final int DELETE_NO = -1;
    private final int DELETE_ALL = 0;
    private final int DELETE_SELECT = 1;
    /**
     * DELETE_ALL is the only state that makes delSelectedData ask the fragment for a delete-all.
     * DELETE_SELECT and DELETE_NO both pass false.
     */
    private int mDeleteAllState = DELETE_NO;

    @Override
    protected void onListener() {

    }

    //返回list<图片信息>的list
    public List<List<TabInfo>> getPhotoData() {
        return mPhotoData;
    }

    //返回list< 视频信息>的 list;
    public List<List<TabInfo>> getVideoData() {
        return mVideoData;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        mPresenter = new ElfeyeFileShowPresenter();
        return mPresenter;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mHandler = new Handler();
        // The intent must carry an ElfeyeVO under "elfeye". If it is missing, getSerializableExtra
        // returns null and the getId calls below throw.
        mElfeyeVO = (ElfeyeVO) getIntent().getSerializableExtra("elfeye");
        mFragment = new Fragment[2];
        //用于展示照片的fragment,所有的fragment都只创建一次
        mPhotoFm = new ShowFileFm();
        Bundle bundleFmPhoto = new Bundle();
        // The 0 here and the 1 for the video fragment must stay equal to M_SHOW_FILE_PHOTO and
        // M_SHOW_FILE_VIDEO, because the same numbers select the tab everywhere else.
        bundleFmPhoto.putInt(BUNDLE_KEY_TYPE, 0);
        bundleFmPhoto.putString(BUNDLE_KEY_ID, mElfeyeVO.getId());
        mPhotoFm.setArguments(bundleFmPhoto);

        //用于展示视频的fragment    (和上面的原因相同)
        mVideoFm = new ShowFileFm();
        Bundle bundleFmVideo = new Bundle();
        bundleFmVideo.putInt(BUNDLE_KEY_TYPE, 1);
        bundleFmVideo.putString(BUNDLE_KEY_ID, mElfeyeVO.getId());
        mVideoFm.setArguments(bundleFmVideo);
        settingTaskbarColor(R.color.C09);
        // Posting to the main-thread handler runs the presenter's action-bar setup as a later
        // message, after onInitView and the current creation pass have returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //设定actionBar的所有内容
                mPresenter.initializeActionBar(ElfeyeFileShowActivity.this, mElfeyeVO);
            }
        });
    }

    /**
     * 设定actionBar的所有内容
     */
    @Override
    public void settingActionBar() {
        // Builds the custom action bar, hooks its back, delete and dropdown areas to the
        // presenter, then adds the photo and video tabs. Selecting the photo tab at the end shows
        // the first fragment.
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        View mActionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_safealert, null);
        //设定actionBar的自定义布局和布局对齐方式
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        //设定actionBar的背景颜色
        ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.Y00));
        mActionBar.setBackgroundDrawable(colorDrawable);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(mActionBarView, params);
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            mActionBar.setElevation(0.0f);
        }
        // Once setCustomView has run, the custom view sits inside the support Toolbar. Its content
        // insets are zeroed so the layout spans the full width with no left gap.
        Toolbar parent = (Toolbar) mActionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView ab_line = (TextView) mActionBarView.findViewById(R.id.ab_line);
        //设定actionBar的标题
        mTv_actionBar_title = (TextView) mActionBarView.findViewById(R.id.actionbar_sa_text);
        mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_photo_album));
        mTv_actionBar_title.setTextColor(getResources().getColor(R.color.C02));
        //设定actionBar的左边图
        ImageView ib = (ImageView) mActionBarView.findViewById(R.id.action_bar_iv);
        ib.setImageResource(R.drawable.btn_back_b);
        /**
         * 设定actionBar右边的图(删除图)
         */
        mIv_actionBar_right = (ImageView) mActionBarView.findViewById(R.id.iv_action_bar_custom);
        mIv_actionBar_right.setImageResource(R.drawable.btn_select_b);
        mRl_middle = (RelativeLayout) mActionBarView.findViewById(R.id.rl_middle);
        mIv_middle = (ImageView) mActionBarView.findViewById(R.id.iv_sa_text);
        mIv_middle.setImageResource(R.mipmap.icon_arrowdropdown_blue);
        // This is looked up through the activity rather than mActionBarView, which works because
        // the custom view is already attached to the window by this point.
        mRl_actionBar_right = (RelativeLayout) findViewById(R.id.actionbar_sa_right);
        //设定actionBar右边的布局
        mRl_actionBar_right.setVisibility(View.VISIBLE);
        // 设定actionBar右边图片(删除图)点击事件
        mRl_actionBar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPresenter.clickDelete();
            }
        });
        mRl_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mPopupWindow is built in settingPopupWindow. The popup drops below the ab_line
                // view.
                mPopupWindow.showAsDropDown(ab_line);
            }
        });
        // The dropdown stays disabled outside delete mode. delPattern turns it on and
        // exitDeletePattern turns it off again.
        mRl_middle.setClickable(false);
        //actionBar左边返回图片事件
        View emergencyView = mActionBarView.findViewById(R.id.actionbar_sa_left);

        emergencyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickBack();
            }
        });

        //使用tab
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        //加载两个自定义布局的内容进tab
        View tab_photo = LayoutInflater.from(this).inflate(R.layout.elfeye_file_show_title_icon, null);
        mTv_photoIcon = (TextView) tab_photo.findViewById(R.id.tv_title_icon);
        mTv_photoIcon.setText(getString(R.string.m_monitor_show_file_icon_photo));
        mTv_photoIcon.setTextColor(getResources().getColor(R.color.C02));
        View tab_video = LayoutInflater.from(this).inflate(R.layout.elfeye_file_show_title_icon, null);
        mTv_videoIcon = (TextView) tab_video.findViewById(R.id.tv_title_icon);
        mTv_videoIcon.setText(getString(R.string.m_monitor_show_file_icon_video));
        mTv_photoIcon.setTextColor(getResources().getColor(R.color.Y30));
        // showPhoto runs before initFragment, so on the very first selection mFragment[0] is still
        // null. The delete-mode reset in showVideo therefore only fires after the photo fragment
        // has been added.
        ActionBar.Tab tab = mActionBar.newTab().setCustomView(tab_photo).setTabListener(new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                showPhoto();
                initFragment(M_SHOW_FILE_PHOTO, ft);
                mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_photo_album));
                mDeleteAllState = DELETE_NO;
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

        });
        mActionBar.addTab(tab);
        ActionBar.Tab tab1 = mActionBar.newTab().setCustomView(tab_video).setTabListener(new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                showVideo();
                initFragment(M_SHOW_FILE_VIDEO, ft);
                mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_photo_album));
                mDeleteAllState = DELETE_NO;
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

            }
        });
        mActionBar.addTab(tab1);
        // Selecting the photo tab triggers its onTabSelected, which adds the photo fragment and
        // sets mType to M_SHOW_FILE_PHOTO.
        mActionBar.selectTab(tab);
    }

    /**
     * 作用用于切换到视频界面
     */
    private void showVideo() {
        // The popup labels are null until settingPopupWindow has run, so they are only relabelled
        // once they exist.
        if (mTv_popuOne != null) {
            mTv_popuOne.setText(getString(R.string.m_monitor_show_file_select_video));
            mTv_popuTow.setText(getString(R.string.m_monitor_show_file_select_list_video_all));
        }
        mTv_photoIcon.setTextColor(getResources().getColor(R.color.Y30));
        mTv_videoIcon.setTextColor(getResources().getColor(R.color.C02));
        // This check is true once the photo fragment has been added, so switching tabs after that
        // always leaves any delete mode the previous tab was in.
        if (mFragment[0] == mPhotoFm) {
            //退出原界面可能处于的删除模式
            mPresenter.cutExitDeleteMode();
        }
        // mType must change before the visibility check below and before any later delete-mode
        // callback, because those callbacks dispatch on it.
        mType = M_SHOW_FILE_VIDEO;
        //没有数据时隐藏右边的删除按钮
        if (mVideoData == null || mVideoData.size() == 0) {
            mRl_actionBar_right.setVisibility(View.INVISIBLE);
        } else {
            mRl_actionBar_right.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 作用用于切换到图片界面
     */
    private void showPhoto() {
        if (mTv_popuOne != null) {
            mTv_popuOne.setText(getString(R.string.m_monitor_show_file_select_photo));
            mTv_popuTow.setText(getString(R.string.m_monitor_show_file_select_list_photo_all));
        }
        mTv_photoIcon.setTextColor(getResources().getColor(R.color.C02));
        mTv_videoIcon.setTextColor(getResources().getColor(R.color.Y30));

        if (mFragment[1] == mVideoFm) {
            //退出原界面可能处于的删除模式
            mPresenter.cutExitDeleteMode();

        }
        mType = M_SHOW_FILE_PHOTO;
        if (mPhotoData == null || mPhotoData.size() == 0) {
            mRl_actionBar_right.setVisibility(View.INVISIBLE);
        } else {
            mRl_actionBar_right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 隐藏所有的fragment
     *
     * @param transaction
     */
    private void hint(int postion, FragmentTransaction transaction) {

        // The position argument is not used here. Every non-null fragment is hidden, and then
        // initFragment shows or adds only the requested one.
        for (int i = 0; i < mFragment.length; i++) {

            if (mFragment[i] != null)
                transaction.hide(mFragment[i]);

        }

    }

    /**
     * 显示指定位置的fragment,第一次显示时添加
     *
     * @param position
     */
    private void initFragment(int position, FragmentTransaction transaction) {
        hint(position, transaction);//隐藏所有的fragment
        //如果从来没有选择过该选项,它的fragment就是空的,反之非空
        if (mFragment[position] == null) {
            switch (position) {
                case M_SHOW_FILE_PHOTO:
                    mFragment[position] = mPhotoFm;
                    transaction.add(R.id.fl_show_file, mFragment[position], mFragment[position].getClass().getName());
                    break;
                case M_SHOW_FILE_VIDEO:
                    mFragment[position] = mVideoFm;
                    transaction.add(R.id.fl_show_file, mFragment[position], mFragment[position].getClass().getName());
                    break;
            }
        } else {//fragment不为null
            transaction.show(mFragment[position]);
        }
    }


    /**
     * 进入删除模式
     */
    @Override
    public void delPattern() {
        // In delete mode the delete icon starts greyed and its area is disabled until showNumber
        // reports a non-zero selection. The dropdown arrow appears so the popup can be opened.
        mIv_actionBar_right.setImageResource(R.mipmap.btn_delete_b_h);
        mRl_actionBar_right.setClickable(false);
        mIv_middle.setVisibility(View.VISIBLE);
        mRl_middle.setClickable(true);
        switch (mType) {
            case M_SHOW_FILE_PHOTO:
                //图片列表进入删除模式
                mPhotoFm.setDeletePattern(true);
                mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_photos));
                break;
            case M_SHOW_FILE_VIDEO:
                mVideoFm.setDeletePattern(true);
                mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_videos));
                break;
        }
    }

    /**
     * 退出删除模式
     */
    @Override
    public void exitDeletePattern() {
        // Restores the album title, the select icon and a clickable right button. It also resets
        // mDeleteAllState, so a later delete cannot inherit a stale select-all.
        mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_photo_album));
        mRl_actionBar_right.setClickable(true);
        switch (mType) {
            case M_SHOW_FILE_PHOTO:
                //通过设定,退出删除模式,取消删除框
                mPhotoFm.setDeletePattern(false);
                break;
            case M_SHOW_FILE_VIDEO:
                //通过设定,退出删除模式,取消删除框
                mVideoFm.setDeletePattern(false);
                break;
        }
        mIv_actionBar_right.setImageResource(R.drawable.btn_select_b);
        mIv_middle.setVisibility(View.GONE);
        mRl_middle.setClickable(false);
        mDeleteAllState = DELETE_NO;

    }

    /**
     * Stores both lists for later tab switches and forwards them to both fragments. The right
     * button's visibility is set from the photo list, whichever tab is active.
     */
    @Override
    public void showFileData(List<List<TabInfo>> photoData, List<List<TabInfo>> videoData) {
        mPhotoData = photoData;
        mVideoData = videoData;
        if (mPhotoData == null || mPhotoData.size() == 0) {
            mRl_actionBar_right.setVisibility(View.INVISIBLE);
        } else {
            mRl_actionBar_right.setVisibility(View.VISIBLE);
        }
        if (mPhotoFm != null) {
            mPhotoFm.showData(M_SHOW_FILE_PHOTO, mPhotoData);
        }
        if (mVideoFm != null) {
            mVideoFm.showData(M_SHOW_FILE_VIDEO, mVideoData);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the presenter, the same as the action-bar back arrow. Returning false
        // here means super.onKeyDown is never reached for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mPresenter.onClickBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void uiFinish() {
        setResult(M_BREAK_RESUME);
        finish();
    }

    @Override
    public void delSelectedData() {
        boolean deleteAll;
        // Only the DELETE_ALL state requests a full delete. For example, after showNumber(3) the
        // state is DELETE_SELECT, so false is passed and the fragment deletes only its checked
        // items.
        if (mDeleteAllState == DELETE_ALL) {
            deleteAll = true;
        } else {
            deleteAll = false;
        }
        switch (mType) {
            case M_SHOW_FILE_PHOTO:
                mPhotoFm.delSelectedData(deleteAll);
                break;
            case M_SHOW_FILE_VIDEO:
                mVideoFm.delSelectedData(deleteAll);
                break;
            default:
                break;
        }
    }

    @Override
    public void fileCheckAll() {
        //判断是否是全选状态
        boolean allSelect = false;
        // The active fragment's fileCheckAll result decides the branch below. When it returns true
        // the screen goes back to a "nothing selected" state; otherwise it switches to "all
        // selected". Each call therefore toggles select-all.
        switch (mType) {
            case M_SHOW_FILE_PHOTO:
                allSelect = mPhotoFm.fileCheckAll();
                break;
            case M_SHOW_FILE_VIDEO:
                allSelect = mVideoFm.fileCheckAll();
                break;
            default:
                break;
        }
        // When true, the delete icon is greyed, its area disabled, the title reset to the plain
        // select prompt and the state cleared to DELETE_NO. The else branch enables delete and
        // sets DELETE_ALL.
        if (allSelect) {
            mIv_actionBar_right.setImageResource(R.mipmap.btn_delete_b_h);
            mRl_actionBar_right.setClickable(false);
            switch (mType) {
                case M_SHOW_FILE_PHOTO:
                    mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_photos));
                    break;
                case M_SHOW_FILE_VIDEO:
                    mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_videos));
                    break;
                default:
                    break;
            }
            mDeleteAllState = DELETE_NO;
        } else {
            mIv_actionBar_right.setImageResource(R.drawable.btn_delete_b);
            mRl_actionBar_right.setClickable(true);
            switch (mType) {
                case M_SHOW_FILE_PHOTO:
                    mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_all_photo));
                    break;
                case M_SHOW_FILE_VIDEO:
                    mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_all_video));
                    break;
                default:
                    break;
            }
            mDeleteAllState = DELETE_ALL;
        }
    }

    //删除文件成功
    public void onRemovefinish() {
        // After a removal finishes, control goes back to the presenter's delSelectedData rather
        // than straight to the fragment.
        mPresenter.delSelectedData();
    }

    @Override
    public void settingPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popuwindow_title, null);
        mTv_popuOne = (TextView) view.findViewById(R.id.popu_text1);
        mTv_popuTow = (TextView) view.findViewById(R.id.popu_text2);
        mTv_popuOne.setText(getString(R.string.m_monitor_show_file_select_photo));
        mTv_popuTow.setText(getString(R.string.m_monitor_show_file_select_list_photo_all));
        // The popup starts with photo labels. showPhoto and showVideo relabel it on each tab
        // switch once it exists.
        mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        // Setting a background drawable lets the outside-touch and focusable settings dismiss the
        // popup when the user taps outside it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mTv_popuOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });
        mTv_popuTow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The select-all request goes through the presenter, which then calls back into
                // this view's fileCheckAll.
                mPresenter.fileCheckAll();
                //将popuWindow关掉
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * 用于更新actionBar上的标题内容;只能在删除模式中
     *
     * @param number
     */
    public void showNumber(int number) {
        Log.e(TAG, "showNumber: ------------" + number);
        // The delete button is usable only when something is selected. Both -1 (all selected) and
        // any positive count enable it.
        if (number == 0) {
            mIv_actionBar_right.setImageResource(R.mipmap.btn_delete_b_h);
            mRl_actionBar_right.setClickable(false);
        } else {
            mIv_actionBar_right.setImageResource(R.drawable.btn_delete_b);
            mRl_actionBar_right.setClickable(true);
        }
        //number有三种情况 :  0 代表没有被选中的文件;-1 代表所有文件都处于选择状态   1~n 代表被选中的文件的准确数目
        switch (mType) {
            case M_SHOW_FILE_PHOTO:
                if (number == 0) {
                    mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_photos));
                    mDeleteAllState = DELETE_NO;
                } else if (number == -1) {
                    mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_all_photo));
                    mDeleteAllState = DELETE_ALL;
                } else {
                    // The "($1)" placeholder in the string resource is replaced with the count.
                    // For example, number 3 yields the resource text with "3" in place of "($1)",
                    // and the state becomes DELETE_SELECT.
                    String string = getString(R.string.m_monitor_show_file_select_num_photo).replace("($1)", number + "");
                    mTv_actionBar_title.setText(string);
                    mDeleteAllState = DELETE_SELECT;
                }
                break;
            case M_SHOW_FILE_VIDEO:
                if (number == 0) {
                    mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_videos));
                    mDeleteAllState = DELETE_NO;
                } else if (number == -1) {
                    mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_all_video));
                    mDeleteAllState = DELETE_ALL;
                } else {
                    String string = getString(R.string.m_monitor_show_file_select_num_video).replace("($1)", number + "");
                    mTv_actionBar_title.setText(string);
                    mDeleteAllState = DELETE_SELECT;
                }
                break;
        }
    }

    /**
     * Forces the all-selected title for the active tab, enables the delete button and sets
     * DELETE_ALL without asking the fragment, unlike fileCheckAll, which toggles.
     */
    public void showAllSelect() {
        switch (mType) {
            case M_SHOW_FILE_PHOTO:
                mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_all_photo));
                break;
            case M_SHOW_FILE_VIDEO:
                mTv_actionBar_title.setText(getString(R.string.m_monitor_show_file_select_all_video));
                break;
            default:
        } mIv_actionBar_right.setImageResource(R.drawable.btn_delete_b);
        mRl_actionBar_right.setClickable(true);
        mDeleteAllState = DELETE_ALL;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_show_file_elfeye;
    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared on the main thread. Clearing the disk cache has to run
        // off the main thread, so it goes on a new background thread.
        Glide.get(this).clearMemory();
        new Thread() {
            @Override
            public void run() {
                Glide.get(ElfeyeFileShowActivity.this).clearDiskCache();
                super.run();
            }
        }.start();
        super.onDestroy();
    }

}
