/*
 * Shows one robot's list of scripts and lets the user open, add, copy, delete, install or
 * uninstall them. Loading and every operation go through BlocklyListPresenter. The presenter
 * answers through the view callbacks here: setAdapterList or showNullData for the list,
 * showSelectedNum during selection, and the error and loading hooks. onInitView passes the robot
 * from the launching intent to the presenter, which starts the first load. The scroll listener
 * asks for more rows near the end of the list. Opening a script starts the editor for request
 * 3000, and its result codes trigger a reload.
 */
package com.talvolor;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.PullToRefreshRecyclerView;
import com.talvolor.adapter.CustomAdapter;
import com.talvolor.contract.IBlocklyListContract;
import com.talvolor.dlg.BlocklyListDialog;
import com.talvolor.dlg.ChangeTitleDialog;
import com.talvolor.presenter.BlocklyListPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IContract;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.vo.CustomVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.io.Serializable;
import java.util.List;

/**
 * 脚本界面
 */
public class BlocklyListActivity extends BaseViewActivity implements CustomAdapter.CustomClickListener
        , IBlocklyListContract.IBlocklyListBaseView {

    /**
     * These four views are filled by the ButterKnife binding in onInitView, so they are null
     * before that call.
     */
    @BindView(R.id.rv_show_list)
    PullToRefreshRecyclerView mRv_showData;
    @BindView(R.id.rl_show_data)
    RelativeLayout mRl_showData;
    @BindView(R.id.rl_data_null)
    RelativeLayout mRl_dataNull;
    @BindView(R.id.pb_custom_loading)
    ProgressBar mPb_loading;

    private TextView mTv_acbarTitle;
    private ImageView mIv_acbarRight;
    private ImageView mIv_acbarLeft;
    private RobotVO mRobotVO;
    private CustomAdapter mCustomAdt;
    private PopupWindow mPopupWindow;
    private ImageView mIv_showText;
    private RelativeLayout mRl_middle;
    private BlocklyListPresenter mPresenter;
    /**
     * This field and mListVisibleLast are overwritten by onScroll on every scroll-state change.
     */
    private int mListVisibleFirst;
    private int mListVisibleLast;
    private RelativeLayout mRl_acbarRight;
    private RelativeLayout mRl_acbarLeft;
    private int mPosition;
    private CustomVO mCustomVO;
    private boolean mIsInst;
    private String M_CHANGE_CUSTOM = "m_change_custom";
    /**
     * Cleared by changeSuccess, changeError and the what-0 handler message.
     */
    private boolean mIsAllowPush;
    /**
     * Loads more rows when scrolling stops close to the end of the list. lastVisibleItem is
     * tracked on each scroll step and compared with the presenter's data size.
     */
    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {

        // Starts true, so the first idle stop near the end only flips the flag and the second one
        // triggers the load.
        boolean isLast = true;
        int lastVisibleItem;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The cast holds because setAdapterList always installs a LinearLayoutManager.
            lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findLastVisibleItemPosition();
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager temp = (LinearLayoutManager) layoutManager;
                mListVisibleLast = temp.findLastVisibleItemPosition();
                mListVisibleFirst = temp.findFirstVisibleItemPosition();
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Only the last five rows count as near the end. With 20 items, a last visible
                // index of 14 returns here and an index of 15 goes on.
                if (lastVisibleItem < mPresenter.getDataSize() - 5) {
                    return;
                }
                // Load more only on every second idle state near the end of the list
                if (isLast) {
                    isLast = false;
                } else {
                    isLast = true;
                    // No request is sent while the presenter is already refreshing or is in delete
                    // mode, so one fetch runs at a time and the list stays put during selection.
                    if (!mPresenter.getIsRefresh()) {
                        if (mPresenter.isDelMod()) {
                            return;
                        }
                        mPb_loading.setVisibility(View.VISIBLE);
                        mPresenter.pullToRefresh();

                    }
                }
            }
        }
    };

    /**
     * Only message 0 is handled, and it clears mIsAllowPush through isOperateSuccess.
     * changeSuccess and changeError remove pending what-0 messages. Returning false lets the
     * Handler's own handleMessage run as well.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                isOperateSuccess();
            }
            return false;
        }
    });

    @Override
    protected BasePresenter onCreatePresenter() {
        // Keeps a typed reference for direct calls and also hands the same instance to the base
        // class.
        mPresenter = new BlocklyListPresenter();
        return mPresenter;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_custom;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Binding has to come first because the next lines use mPb_loading.
        ButterKnife.bind(this);
        // The robot comes from the "robot" extra. showAddCustom reads its rid, and gotoCustom
        // forwards it as "soltetra", so both expect it to be set.
        mRobotVO = (RobotVO) getIntent().getSerializableExtra("robot");
        settingTaskbarColor();
        settintProgressAdapter(mPb_loading);
        // The spinner stays visible until the presenter calls setAdapterList, showNullData or
        // getDataError.
        mPb_loading.setVisibility(View.VISIBLE);
        mPresenter.initPresenter(mRobotVO);
    }

    @Override
    protected void onListener() {

    }

    /**
     * Builds a custom action bar in place of the default title. Left arrow: presenter.isFinish.
     * Delete icon: presenter.delPattern. Right icon: presenter.actionCustomRight, whose picture
     * enterDelPattern and nextDelPattern swap between add and done. The middle title opens the
     * popup built by settingWin, so settingWin must run before the title becomes clickable.
     */
    @Override
    public void settingActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater Inflater = LayoutInflater.from(this);
        View customView = Inflater.inflate(R.layout.actionbar_safealert, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(customView, layoutParams);
        ((Toolbar) (customView.getParent())).setContentInsetsAbsolute(0, 0);
        final TextView ab_line = (TextView) customView.findViewById(R.id.ab_line);

        mTv_acbarTitle = (TextView) customView.findViewById(R.id.actionbar_sa_text);
        mTv_acbarTitle.setText(getString(R.string.m_customization_soltetra_function_icon));
        ImageView acbarLeft = (ImageView) customView.findViewById(R.id.action_bar_iv);
        acbarLeft.setImageResource(R.drawable.tab_back);
        mIv_acbarRight = (ImageView) customView.findViewById(R.id.iv_action_bar_custom);
        mIv_acbarRight.setImageResource(R.drawable.btn_nav_add);
        mRl_middle = (RelativeLayout) customView.findViewById(R.id.rl_middle);
        mIv_showText = (ImageView) customView.findViewById(R.id.iv_sa_text);
        mIv_showText.setVisibility(View.INVISIBLE);
        mIv_acbarLeft = (ImageView) customView.findViewById(R.id.iv_del_all);
        mIv_acbarLeft.setImageResource(R.drawable.btn_delete);
        mRl_acbarRight = (RelativeLayout) customView.findViewById(R.id.actionbar_sa_right);
        mRl_acbarLeft = (RelativeLayout) customView.findViewById(R.id.rl_del_all_left);
        mRl_acbarLeft.setVisibility(View.VISIBLE);

        mRl_acbarLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.delPattern();

            }
        });

        mRl_acbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.actionCustomRight();
            }
        });
        mRl_middle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.showAsDropDown(ab_line);
            }
        });
        // The title stays unclickable until enterDelPattern enables it for selection mode.
        mRl_middle.setClickable(false);
        customView.findViewById(R.id.actionbar_sa_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.isFinish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. It goes to the presenter instead of super, and the presenter
        // decides whether to close through uiFinish.
        if (keyCode == 4) {
            mPresenter.isFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void settingWin() {
        LayoutInflater Inflater = LayoutInflater.from(this);
        View view = Inflater.inflate(R.layout.popuwindow_title, null);
        TextView popu_text1 = (TextView) view.findViewById(R.id.popu_text1);
        TextView popu_text2 = (TextView) view.findViewById(R.id.popu_text2);
        popu_text1.setText(getString(R.string.select_behavior));
        popu_text2.setText(getString(R.string.select_all_behaviors));
        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that touches outside the popup dismiss it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        popu_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        popu_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting all is left to the presenter, which reports the new count through
                // showSelectedNum.
                mPresenter.allSelect();
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    public void setAdapterList(List<BaseVO> data) {
        mPb_loading.setVisibility(View.GONE);
        Log.i("yyy", "setAdapterList: ");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayout.VERTICAL, false);
        mCustomAdt = new CustomAdapter(data, this);
        mCustomAdt.setmCcl(this);
        mRv_showData.setLayoutManager(linearLayoutManager);
        mRv_showData.setAdapter(mCustomAdt);
        mRv_showData.setPullRefreshEnabled(false);
        mRv_showData.setLoadingMoreEnabled(true);
        mRv_showData.setOnScrollListener(onScroll);
        mRl_showData.setVisibility(View.VISIBLE);
        mRl_dataNull.setVisibility(View.INVISIBLE);
    }


    @Override
    public void showNullData() {
        mPb_loading.setVisibility(View.GONE);
        // The panel swap is posted with runOnUiThread, while the spinner is hidden on the calling
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRl_showData.setVisibility(View.INVISIBLE);
                mRl_dataNull.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void enterDelPattern() {
        // Does nothing until a list has been loaded. Otherwise it turns on row checkboxes, shows
        // the title dropdown marker, hides the delete icon and switches the right icon to done.
        if (mCustomAdt == null) {
            return;
        }
        mRl_middle.setClickable(true);
        mIv_showText.setVisibility(View.VISIBLE);
        mRl_acbarLeft.setVisibility(View.INVISIBLE);
        mIv_acbarRight.setImageResource(R.drawable.btn_done);
        mTv_acbarTitle.setText(getString(R.string.select_behavior));
        mCustomAdt.setSelecTable(true);
        mCustomAdt.notifyDataChanged();
    }

    @Override
    public void nextDelPattern() {
        // Undoes every change made by enterDelPattern and restores the normal title and add icon.
        if (mCustomAdt == null) {
            return;
        }
        mRl_middle.setClickable(false);
        mIv_showText.setVisibility(View.INVISIBLE);
        mRl_acbarLeft.setVisibility(View.VISIBLE);
        mIv_acbarRight.setImageResource(R.drawable.btn_nav_add);
        mTv_acbarTitle.setText(getString(R.string.m_customization_soltetra_function_icon));
        mCustomAdt.setSelecTable(false);
        mCustomAdt.notifyDataChanged();
    }

    @Override
    public void deleteError(int requestCode) {

    }

    @Override
    public void uiFinish() {
        finish();
    }

    @Override
    public void delBlocklyError(int code) {
        if (!onNetworkError(code)) {
            showToast(getString(R.string.safealert_delete));
        }
    }

    @Override
    public void hintLoading() {
        mPb_loading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLoading() {
        mPb_loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSelectedNum(int isSelectedNum) {
        // 0 shows the prompt and -1 means all rows are selected. Any other count replaces "($1)"
        // in the template, so 3 puts "3" in its place.
        if (isSelectedNum == 0) {
            mTv_acbarTitle.setText(getString(R.string.select_behavior));
        } else if (isSelectedNum == -1) {
            mTv_acbarTitle.setText(getString(R.string.all_behaviors_selected));
        } else {
            String s = getString(R.string.behaviors_selected);
            String replace = s.replace("($1)", "" + isSelectedNum);
            mTv_acbarTitle.setText(replace);
        }
    }

    @Override
    public void startShowDelLoading(int type) {
        // Types 0 to 4 pick the install, uninstall, download, copy or update text. Any other type
        // keeps the "..." placeholder.
        String loadStr = "...";
        if (type == 0) {
            loadStr = getString(R.string.m_customization_behavior_dlg_installing);
        } else if (type == 1) {
            loadStr = getString(R.string.m_customization_behavior_dlg_uninstalling);
        } else if (type == 3) {
            loadStr = getString(R.string.m_customization_behavior_dlg_copying);
        } else if (type == 2) {
            loadStr = getString(R.string.m_customization_behavior_dlg_downloading);
        } else if (type == 4) {
            loadStr = getString(R.string.m_customization_behavior_dlg_updata);
        }
        getUIDialog().settingLoadingStr(loadStr);
        getUIDialog().createDialog(null,
                null, 32, 0, null);
    }

    @Override
    public void stopShowDelLoading(int type) {
        getUIDialog().cancelDialog(type, null);
    }

    @Override
    public void copyError(int requestCode) {
        getUIDialog().createDialog(getString(R.string.m_customization_behavior_dlg_copy_title),
                getString(R.string.m_customization_behavior_dlg_copy_hint), 19,
                0, null);
    }

    @Override
    public void showConfirmDlg(final IContract.M1Callback callback) {
        getUIDialog().createDialog(getString(R.string.m_customization_del_select_behavior_title),
                getString(R.string.m_customization_del_select_behavior_text),
                19, 0, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int code) {
                        // The dialog closes on every answer. Only code 0 confirms, calls the
                        // presenter callback with 0 and shows the spinner.
                        getUIDialog().cancelDialog();
                        if (code == 0) {
                            callback.onSuccess(0);
                            mPb_loading.setVisibility(View.VISIBLE);
                        }
                    }
                });

    }

    @Override
    public void onInstallOk() {
        showToast(getString(R.string.m_customization_behavior_dlg_ins_success));
    }

    @Override
    public void onUnInstallOk() {
        showToast(getString(R.string.m_customization_behavior_dlg_unins_success));
    }

    @Override
    public void onRefreshOK(int position) {
        mPb_loading.setVisibility(View.INVISIBLE);
        // Unlike refreshData, this uses mCustomAdt without a null check, so it assumes
        // setAdapterList has already run.
        mCustomAdt.notifyItemDataChanged(position);
    }

    @Override
    public void onRefreshError() {
        mPb_loading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showAddCustom() {
        // Asks for a title, then builds a new CustomVO with the robot's rid and the new flag and
        // passes it to gotoCustom.
        new ChangeTitleDialog(BlocklyListActivity.this, new ChangeTitleDialog.IChangeDialogCallback() {
            @Override
            public void changeListener(String title) {
                CustomVO vo = new CustomVO();
                vo.rid = "" + mRobotVO.getRid();
                vo.title = title;
                vo.setNew(true);
                gotoCustom(vo);
            }
        }).showChangeNameDialog(null);
    }

    @Override
    public void refreshData() {
        if (mCustomAdt == null) {
            return;
        }
        mCustomAdt.notifyDataChanged();
    }

    @Override
    public void refreshData(int position) {
        if (mCustomAdt == null) {
            return;
        }
        mCustomAdt.notifyItemDataChanged(position);
    }

    /**
     * Code -1 returns before the dialog is cancelled. Code 0 hides the list, shows the spinner and
     * reloads. Code 1 closes the activity.
     */
    private void showDataError(String title, String content) {
        getUIDialog().createDialog(title, content, 23,
                0, new IUI.cb_uiDialog() {
                    @Override
                    public void onUIDialog(int code) {
                        if (code == -1) {
                            return;
                        }
                        if (code == 0) {
                            mRl_showData.setVisibility(View.INVISIBLE);
                            mPb_loading.setVisibility(View.VISIBLE);
                            mPresenter.getCustomList();
                        } else if (code == 1) {
                            finish();
                        }
                        getUIDialog().cancelDialog();
                    }
                });
    }

    @Override
    public void checkBoxListener(boolean isCheck) {
        mPresenter.statisticsSelectedNum(isCheck);
    }

    /**
     * Resets both flags and drops any pending what-0 message. The failure toast appears only when
     * mCustomVO is set and its installed value equals the returned one.
     */
    @Override
    public void changeSuccess(CustomVO vo) {
        mIsInst = false;
        mIsAllowPush = false;
        int installed = vo.installed;
        mHandler.removeMessages(0);
        if (mCustomVO != null && mCustomVO.installed == installed) {
            showToast("修改失败");
        }
    }

    @Override
    public void changeError(int error) {
        mHandler.removeMessages(0);
        mIsInst = false;
        mIsAllowPush = false;
        showToast("修改失败");
    }

    @Override
    public void getDataError(int requestCode) {
        String title, content;
        // 3000000 shows the no-response texts, 3000001 shows the no-network texts, and any other
        // code shows the generic load-failure texts.
        if (requestCode == 3000000) {
            title = getString(R.string.m_system_server_no_response_title);
            content = getString(R.string.m_system_server_no_response_context);
        } else if (requestCode == 3000001) {
            title = getString(R.string.m_system_server_no_network_title);
            content = getString(R.string.m_system_server_no_network_context);
        } else {
            title = getString(R.string.m_system_data_load_fail);
            content = getString(R.string.m_system_please_try_again);
        }
        showDataError(title, content);
    }

    @Override
    public void gotoCustom(final CustomVO vo) {
        Intent intent = new Intent(this, BlocklyActivity.class);
        List<BaseVO> data = mPresenter.getFamily();
        if (data == null || data.size() == 0) {
            return;
        }
        intent.putExtra("family", (Serializable) data);
        loge("asdad :" + vo.isNew());
        intent.putExtra("custom", vo);
        intent.putExtra("soltetra", mRobotVO);
        startActivityForResult(intent, 3000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 2000 reloads the list. Result 2001 reloads and also shows the install-error
        // dialog. Other results are ignored.
        if (requestCode == 3000 && resultCode == 2000) {
            mPresenter.getCustomList();
        } else if (requestCode == 3000 && resultCode == 2001) {
            mPresenter.getCustomList();
            installErr();
        }
    }

    private void installErr() {
        getUIDialog().createDialog(getString(R.string.m_customization_behavior_dlg_err_title),
                getString(R.string.m_customization_behavior_dlg_err_text),
                17, 0, null);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached and queued handler messages are dropped before
        // super.onDestroy.
        mPresenter.onDestroy(this);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void installCustom(CustomVO vo, CustomAdapter.InstallListener listener) {
        // Passes true for install. The uninstall path in showElseTask calls the same method with
        // false.
        mPresenter.installCustom(this, vo, listener, true);

    }

    @Override
    public void showElseTask(final CustomVO customVO, final CustomAdapter.InstallListener listener) {
        new BlocklyListDialog(BlocklyListActivity.this
                , new BlocklyListDialog.IChangeDialogCallback() {
            @Override
            public void onClickItemCopyListener() {
                //copy
                showCopyDlg(customVO, listener);
            }

            @Override
            public void onClickItemRenameListener() {
                getUIDialog().createDialog(getString(R.string.m_customization_del_select_behavior_title),
                        getString(R.string.m_customization_del_select_behavior_text),
                        19, 0, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int code) {
                                getUIDialog().cancelDialog();
                                if (code == 0) {
                                    mPresenter.delCustom(customVO, listener);
                                }
                            }
                        });
            }

            @Override
            public void onClickItemUninsListener() {
                String title = getString(R.string.m_customization_uninstall_script_title);
                String content = getString(R.string.m_customization_uninstall_script_content);
                getUIDialog().createDialog(title, content, 19,
                        0, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int code) {
                                if (code == 0) {
                                    mPresenter.installCustom(BlocklyListActivity.this,
                                            customVO, listener, false);
                                }
                                getUIDialog().cancelDialog();
                            }
                        });
            }
        }).showListItemDialog(customVO.getInstalled() == 1);
    }

    /**
     * Asks for a title for the copy and hands the original script, the new title and the row
     * listener to the presenter.
     */
    private void showCopyDlg(final CustomVO customVO, final CustomAdapter.InstallListener listener) {
        new ChangeTitleDialog(this, new ChangeTitleDialog.IChangeDialogCallback() {
            @Override
            public void changeListener(String title) {
                mPresenter.copyCustom(customVO, title, listener);
            }
        }).showChangeNameDialog(null);
    }


    /**
     * Run by the handler for message 0.
     */
    private void isOperateSuccess() {
        mIsAllowPush = false;
    }


    @Override
    public void onUninstallError(int type) {
        // Uninstall, install and update failures all open the same dialog kind 17, without a
        // callback.
        getUIDialog().createDialog(getString(R.string.m_customization_behavior_dlg_unins_failed),
                getString(R.string.m_customization_behavior_dlg_try_again),
                17, 0, null);
    }

    @Override
    public void onInstallError(int type) {
        getUIDialog().createDialog(getString(R.string.m_customization_behavior_dlg_ins_failed), getString(R.string.m_customization_behavior_dlg_try_again),
                17, 0, null);
    }

    @Override
    public void onUpdataError(int type) {
        getUIDialog().createDialog(getString(R.string.m_customization_behavior_dlg_ins_failed), getString(R.string.m_customization_behavior_dlg_try_again),
                17, 0, null);
    }

    private void refreshChangedData(String title, int position) {

    }

}
