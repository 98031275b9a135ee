/*
 * Shows two lists of face records for one robot, a safe list and a stranger list, held in one
 * shared SafeAlertAdapter that tags each list with mode 1 or 2. onInitView reads the robot from
 * the intent, works out delete rights from its group id, and asks SafePresenter for both lists.
 * Results come back through the SafeContract.View methods overridden here. Batch selection is
 * tracked by the presenter: taps go through mSafePresenter.isStartBatchSelectBtn, and the
 * isStartBatchSelectBtn(boolean) view method switches the toolbar and the adapter's check boxes.
 * Deleting items and moving strangers into the safe list both go through a confirm dialog, then a
 * presenter call, then a status callback that prunes checked items from the adapter's list and
 * refreshes the counter.
 */
package com.soltefen;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.PullToRefreshRecyclerView;
import com.media.SafeImageActivity;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.soltefen.adapter.SafeAlertAdapter;
import com.soltefen.contract.SafeContract;
import com.soltefen.presenter.SafePresenter;
import com.util.MyUtil;
import com.vo.RobotVO;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.util.List;

public class SafeActivity extends BaseViewActivity implements SafeContract.View, View.OnClickListener {
    @BindView(R.id.rvSafe)
    PullToRefreshRecyclerView mRvSafe;
    @BindView(R.id.rlNoData)
    View mRlNoData;
    @BindView(R.id.clListLayout)
    View mClListLayout;
    @BindView(R.id.tvListNums)
    TextView mTvListNums;
    @BindView(R.id.pbLoadingSafe)
    ProgressBar mPbLoadingSafe;

    private TextView mTvBarTitle;
    private ActionBar mActionBar;
    /**
     * mIvPullDown is visible only in batch mode, and its visibility decides whether a tap on the
     * title opens the popup.
     */
    private View mIvSelectOrDelete, mIvAddToSafe, mIvPullDown;
    /**
     * View the selection popup drops down from.
     */
    private View mViewAnchor;
    private PopupWindow mPopupWindow;
    private View mTvSafe, mTvStranger;
    /**
     * Title of the tab in use; it is put back on the bar whenever the selection count falls to
     * zero or batch mode is switched.
     */
    private String mStrBarTitle;
    private SafeAlertAdapter mAdt;
    private final String V_I_PERMISSION_OWNER = "1";
    private final String V_I_PERMISSION_ADMIN = "2";
    /**
     * Only the family value is compared here; a robot whose group id equals it turns
     * mIsJurisdiction off.
     */
    private final String V_I_PERMISSION_FAMILY = "3";
    /**
     * True unless the robot's group id is "3". It gates the adapter's glissade flag, the
     * select/delete button, the delete dialogs, and the "hidedelete" extra sent to the detail
     * screen.
     */
    private boolean mIsJurisdiction = true;

    /**
     * Kept with its concrete type so SafePresenter methods can be called directly; onInitView uses
     * it, so onCreatePresenter must have run first.
     */
    private SafePresenter mSafePresenter;
    private RobotVO mRobotVO;

    @Override
    protected BasePresenter onCreatePresenter() {
        mSafePresenter = new SafePresenter();
        return mSafePresenter;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_safe2;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        settingActionBar2();

        // The launching intent must carry a RobotVO under "robot"; the next line reads its group
        // id straight away.
        mRobotVO = (RobotVO) getIntent().getSerializableExtra("robot");

        // Only the family group loses management rights; any other group id keeps the default
        // true.
        if (mRobotVO.getGroup_id().equals(V_I_PERMISSION_FAMILY)) {
            mIsJurisdiction = false;
        }

        mRvSafe.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdt = new SafeAlertAdapter(this);
        mRvSafe.setAdapter(mAdt);
        // The glissade flag follows the permission flag, so family users get it off from the
        // start.
        mAdt.setGlissade(mIsJurisdiction);

        mSafePresenter.setRobotVO(mRobotVO);
        // Both lists are requested with the cap TOTAL_LIST_QUANTITY (100). That field is declared
        // further down but is set when the instance is built, so it already holds 100 here.
        mSafePresenter.getSafeList(mRobotVO, TOTAL_LIST_QUANTITY, true);
        mSafePresenter.getStrangerList(mRobotVO, TOTAL_LIST_QUANTITY, false);

        MyUtil.settingProgress(mPbLoadingSafe, this);
        // The list stays hidden behind the progress bar until listIsEmpty or refreshList changes
        // visibility.
        mRvSafe.setVisibility(View.INVISIBLE);
        mPbLoadingSafe.setVisibility(View.VISIBLE);

        settingPopupWindow();
    }

    @Override
    protected void onListener() {
        // Pull to refresh and load more are both off, so each list is fetched in a single request
        // of up to 100 items.
        mRvSafe.setPullRefreshEnabled(false);
        mRvSafe.setLoadingMoreEnabled(false);

        mAdt.setSafeAlertClickListener(mSafeAlertClickListener);
        mRvSafe.setOnScrollListener(onScroll);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View view) {
        // One listener serves the bar views and both tab views.
        switch (view.getId()) {
            case R.id.ivBarBack://返回按键
                // While batch mode is on, back leaves batch mode instead of closing the screen.
                if (mSafePresenter.isStartBatchSelected()){
                    mSafePresenter.isStartBatchSelectBtn(false ,mAdt.getListData());
                }else{
                    finish();
                }
                break;
            case R.id.tvBarTitle://顶部导航标题
                // The popup can only open while the pull-down arrow is shown, which
                // setClickSelectBtn allows only in batch mode.
                if (mIvPullDown.isShown()) {
                    mPopupWindow.showAsDropDown(mViewAnchor);
                }
                break;
            case R.id.ivAddToSafe://Add to Safe
                mSafePresenter.showStrangerAddSafeDialog();
                break;
            // A tab switch sets the title and tab state, then leaves batch mode with that tab's
            // list. The bar text itself is updated by the isStartBatchSelectBtn callback, which
            // reads mStrBarTitle.
            case R.id.tvSafe:
                mStrBarTitle = getString(R.string.m_safe_alerts);
                setSelectSafe(true);
                List<BaseVO> datas = mAdt.getmDataSafe();
                mSafePresenter.isStartBatchSelectBtn(false ,datas);
                break;
            case R.id.tvStranger:
                mStrBarTitle = getString(R.string.m_safe_stranger);
                setSelectSafe(false);
                List<BaseVO> data = mAdt.getmDataStranger();
                mSafePresenter.isStartBatchSelectBtn(false ,data);
                break;
            case R.id.ivSelectOrDelete:
                // Family users and empty lists make this button do nothing. The first tap starts
                // batch mode; a tap during batch mode opens the delete dialog with a null record,
                // which means "delete the checked items".
                if (!mIsJurisdiction) return;
                if (mAdt.getListData().size() < 1) return;
                if (mSafePresenter.isStartBatchSelected()){
                    mSafePresenter.showDeleteListDialog(null);
                }else{
                    mSafePresenter.isStartBatchSelectBtn(true ,mAdt.getListData());
                }
                break;
        }
    }

    //返回键监控
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed only in batch mode; otherwise the base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mSafePresenter.isStartBatchSelected()){
            mSafePresenter.isStartBatchSelectBtn(false ,mAdt.getListData());
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //自定义ActionBar
    private void settingActionBar2() {
        // Replaces the default action bar content with a full-width custom view that holds the
        // back arrow, title and action icons.
        settingTaskbarColor(R.color.Y27);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_safe2, null);

        ActionBar.LayoutParams laParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        laParams.gravity = Gravity.CENTER_HORIZONTAL;

        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setCustomView(v, laParams);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mActionBar.setElevation(0);
        }
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);

        mViewAnchor = v.findViewById(R.id.viewAnchor);

        View mBackArrow = v.findViewById(R.id.ivBarBack);
        mBackArrow.setOnClickListener(this);

        mTvBarTitle = (TextView) v.findViewById(R.id.tvBarTitle);
        mStrBarTitle = getString(R.string.m_safe_alerts);
        mTvBarTitle.setText(mStrBarTitle);
        mTvBarTitle.setOnClickListener(this);

        mIvPullDown = v.findViewById(R.id.ivPullDown);
        mIvAddToSafe = v.findViewById(R.id.ivAddToSafe);
        mIvAddToSafe.setOnClickListener(this);
        mIvSelectOrDelete = v.findViewById(R.id.ivSelectOrDelete);
        mIvSelectOrDelete.setOnClickListener(this);

        // The tab views come from the activity layout, not the bar view, so the layout must be set
        // before this runs.
        mTvSafe = findViewById(R.id.tvSafe);
        mTvSafe.setOnClickListener(this);
        mTvStranger = findViewById(R.id.tvStranger);
        mTvStranger.setOnClickListener(this);

        // The screen opens on the safe tab.
        setSelectSafe(true);
    }

    /**
     * The active tab is made unselected and disabled, and the other tab selected and enabled. For
     * example, safe=true leaves tvSafe disabled and tvStranger enabled, so a disabled tvStranger
     * elsewhere means the stranger tab is active. Both branches hide the add-to-safe button; only
     * batch mode on the stranger tab shows it again.
     */
    private void setSelectSafe(boolean safe) {
        if (safe) {
            mTvSafe.setSelected(false);
            mTvStranger.setSelected(true);
            mTvSafe.setEnabled(false);
            mTvStranger.setEnabled(true);

            mIvAddToSafe.setEnabled(false);
            mIvAddToSafe.setVisibility(View.GONE);
        } else {
            mTvSafe.setSelected(true);
            mTvStranger.setSelected(false);
            mTvSafe.setEnabled(true);
            mTvStranger.setEnabled(false);

            mIvAddToSafe.setEnabled(false);
            mIvAddToSafe.setVisibility(View.GONE);
        }
    }

    /**
     * Marks the select/delete icon as selected and shows the pull-down arrow while batch mode is
     * on; both are reset when it ends.
     */
    private void setClickSelectBtn(boolean select) {
        if (select) {
            mIvSelectOrDelete.setSelected(true);
            mIvPullDown.setVisibility(View.VISIBLE);
        } else {
            mIvSelectOrDelete.setSelected(false);
            mIvPullDown.setVisibility(View.GONE);
        }
    }


    //弹出窗口界面
    public void settingPopupWindow() {
        // Builds the title popup once. Its first entry only closes it; its second asks the
        // presenter to select every item in the current list.
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.popuwindow_title, null);
        TextView popu_text1 = (TextView) popupView.findViewById(R.id.popu_text1);
        TextView popu_text2 = (TextView) popupView.findViewById(R.id.popu_text2);
        popu_text1.setText(getString(R.string.select_alert));
        popu_text2.setText(getString(R.string.select_all_alert));
        mPopupWindow = new PopupWindow(popupView,
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                false);
        // A non-null background together with outside touch lets a tap outside the popup dismiss
        // it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        popu_text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
            }
        });

        popu_text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSafePresenter.allSelectedMutualExclusion(mAdt.getListData());
                mPopupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode ,resultCode ,data);
        switch (resultCode) {
            case 3000://删除列表中的一条信息
                // The detail screen returns the row position; -1 means the extra was missing and
                // nothing changes. For example, position 2 in a five-item list leaves four items,
                // and then the presenter refresh updates the view and the counter.
                int delPosition = data.getIntExtra("position" ,-1);
                if (delPosition == -1) return;
                List<BaseVO> datas = mAdt.getListData();
                if (datas.size() > 0) datas.remove(delPosition);
                mSafePresenter.refreshList();
                break;
            case 3002://将stranger移到Safe当中
                int addSafePosition = data.getIntExtra("position" ,-1);
                if (addSafePosition == -1) return;
                List<BaseVO> data2 = mAdt.getListData();
                if (data2.size() > 0){
                    // The record at the returned position is added to the safe list (tag 1) and
                    // then removed from the current list. The success toast is shown even when the
                    // current list was empty.
                    BaseVO vo = data2.get(addSafePosition);
                    mAdt.addSingleDataList(vo ,1);
                    data2.remove(addSafePosition);
                }
                Toast.makeText(SafeActivity.this, getString(R.string.m_add_stranger_to_safe_success), Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this screen always ends batch mode.
        mSafePresenter.isStartBatchSelectBtn(false ,mAdt.getListData());
    }

    /*右上角是否展开按钮*/
    @Override
    public void isStartBatchSelectBtn(boolean isStartBatch) {
        mTvBarTitle.setText(mStrBarTitle);
        if (isStartBatch){
            mIvSelectOrDelete.setEnabled(false);
            setClickSelectBtn(true);

            mAdt.setGlissade(false);
            mAdt.setCheck(true);

            mClListLayout.setVisibility(View.GONE);
            if (!mTvStranger.isEnabled()){
                mIvAddToSafe.setVisibility(View.VISIBLE);
            }
        }else{
            mIvSelectOrDelete.setEnabled(true);
            setClickSelectBtn(false);

            mClListLayout.setVisibility(View.VISIBLE);
            mIvAddToSafe.setVisibility(View.GONE);
            mAdt.setGlissade(mIsJurisdiction);
            mAdt.setCheck(false);
        }
    }

    /**
     * The one cap used for list requests, the "n/100" counter and the scroll threshold.
     */
    private final int TOTAL_LIST_QUANTITY = 100;

    /*获取Safe列表*/
    @Override
    public void getSafeList(int quantity, List<BaseVO> voList) {
        // Both lists live in one adapter. Tag 1 marks the safe list and tag 2 the stranger list,
        // the same values getDataList and getDataMode use.
        mAdt.addDataList(voList ,1);//有统一箱子的公用adt，分别标记是那个列表
    }

    /*获取Stranger列表*/
    @Override
    public void getStrangerList(int quantity, List<BaseVO> voList) {
        mAdt.addDataList(voList ,2);
    }

    /*将Stranger放入到Safe中区*/
    @Override
    public void showStrangerAddSafeDialog() {//将Stranger添加到Safe的对话框
        getUIDialog().createDialog(getString(R.string.m_add_stranger_to_safe_title),
                getString(R.string.m_add_stranger_to_safe_content), 23, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int btnId) {
                // Button id 0 is taken as confirm; any other button only closes the dialog.
                if (btnId == 0) {
                    mPbLoadingSafe.setVisibility(View.VISIBLE);
                    // Sends the robot id as a string together with the whole current list; the
                    // progress bar stays up until strangerAddSafeSate hides it.
                    mSafePresenter.strangerAddSafe(mRobotVO.getRid() + "" ,mAdt.getListData());
                }
                getUIDialog().cancelDialog();
            }
        });
    }

    /*将Stranger添加到Safe的状态回调*/
    @Override
    public void strangerAddSafeSate(int state) {
        // State 0 is success. 1020018 and 1023001 each get their own failure dialog, and any other
        // state gets a general failure dialog.
        mPbLoadingSafe.setVisibility(View.INVISIBLE);
        if (state == 0) {
            List<BaseVO> dataList = mAdt.getDataList(2);//获得陌生人列表
            int dataCount = dataList.size();

            SolteFenVO vo;
            // Checked records are removed in place. After a removal, index and dataCount both go
            // down by one, so the item that slides into the freed slot is checked next. Example:
            // [A✓, B✓, C] removes A at 0, then B (now at 0), keeps C, and ends with dataCount 1.
            for (int index = 0; index < dataCount; index++) {
                if (dataCount < 1 || index < 0) continue;

                vo = ((SolteFenVO) dataList.get(index));

                if (vo.isCheckbox()) {
                    dataList.remove(vo);
                    index--;
                    dataCount--;
                }
            }

            // After a successful move, the safe list is fetched again.
            mSafePresenter.getSafeList(mRobotVO ,TOTAL_LIST_QUANTITY ,true);
        } else if (state == 1020018){
            getUIDialog().createDialog(getString(R.string.m_safe_operation_fail_title),
                    getString(R.string.m_stranger_list_of_changes_content), 17, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int btnId) {
                            getUIDialog().cancelDialog();
                        }
                    });

            // On the list-changed code, the stranger list is fetched again so the screen matches
            // the server.
            mSafePresenter.getStrangerList(mRobotVO ,TOTAL_LIST_QUANTITY ,true);
        } else if (state == 1023001){
            getUIDialog().createDialog(getString(R.string.m_add_stranger_to_safe_fail_title),
                    getString(R.string.m_add_stranger_to_safe_fail_full), 17, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int btnId) {
                            getUIDialog().cancelDialog();
                        }
            });
        } else {
            getUIDialog().createDialog(getString(R.string.m_add_stranger_to_safe_fail_title),
                    getString(R.string.m_add_stranger_to_safe_fail_content), 17, 0, new IUI.cb_uiDialog() {
                @Override
                public void onUIDialog(int btnId) {
                    getUIDialog().cancelDialog();
                }
            });
        }

        // Batch mode ends whatever state came back.
        mSafePresenter.isStartBatchSelectBtn(false ,mAdt.getListData());
    }


    /*显示批量删除list*/
    @Override
    public void showDeleteListDialog(final BaseVO vo) {
        // Without permission only a notice is shown, and no delete is attempted.
        if (!mIsJurisdiction){
            getUIDialog().createDialog(getString(R.string.m_safe_dialog_del_no_permission_title),
                    getString(R.string.m_safe_dialog_del_no_permission_content), 21, 0, new IUI.cb_uiDialog() {
                        @Override
                        public void onUIDialog(int btnId) {
                            getUIDialog().cancelDialog();
                        }
                    });
            return;
        }

        // The dialog follows the adapter's current list: mode 1 is safe, mode 2 is stranger, and
        // any other mode shows nothing.
        switch (mAdt.getDataMode()) {
            case 1:
                getUIDialog().createDialog(getString(R.string.m_safe_dialog_del_safe_title),
                        getString(R.string.m_safe_dialog_del_safe_hint), 23, 0, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int btnId) {
                                if (btnId == 0) {
                                    if (vo != null) {
                                        SolteFenVO solteFenVO = (SolteFenVO) vo;
                                        // A single record from a swipe is marked checked before
                                        // its delete, so the pruning loop in deleteListSate
                                        // removes it the same way as a batch item.
                                        solteFenVO.setCheckbox(true);
                                        mSafePresenter.deleteSafe(mRobotVO.getRid() + "" ,solteFenVO.getFace_id());
                                    }else{
                                        // With no single record, the whole current list is passed
                                        // and the presenter deletes from it in bulk.
                                        mSafePresenter.deleteSafeMore(mRobotVO.getRid() + "" ,mAdt.getListData());
                                    }
                                    mPbLoadingSafe.setVisibility(View.VISIBLE);
                                }
                                getUIDialog().cancelDialog();
                            }
                        });
                break;
            case 2:
                getUIDialog().createDialog(getString(R.string.m_safe_dialog_del_stranger_title),
                        getString(R.string.m_safe_dialog_del_stranger_hint), 23, 0, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int btnId) {
                                if (btnId == 0) {
                                    if (vo != null){
                                        SolteFenVO solteFenVO = (SolteFenVO) vo;
                                        solteFenVO.setCheckbox(true);
                                        mSafePresenter.deleteStranger(mRobotVO.getRid() + "" ,solteFenVO.getFace_id());
                                    }else{
                                        mSafePresenter.deleteStrangerMore(mRobotVO.getRid() + "" ,mAdt.getListData());
                                    }
                                    mPbLoadingSafe.setVisibility(View.VISIBLE);
                                }
                                getUIDialog().cancelDialog();
                            }
                        });
                break;
        }
    }


    /*批量删除后刷新列表*/
    @Override
    public void refreshList() {
        // An empty list shows the no-data view; otherwise the list is shown and redrawn. The
        // counter always updates, for example 37 items shows "37/100".
        int resultListSize = mAdt.getListData().size();

        if (resultListSize < 1){
            mSafePresenter.listIsEmpty(true);
        }else{
            mPbLoadingSafe.setVisibility(View.INVISIBLE);
            mSafePresenter.listIsEmpty(false);

            // Glissade is restored only outside batch mode, since batch mode keeps it off while
            // check boxes are shown.
            if (!mSafePresenter.isStartBatchSelected()){//非批量选择状态下，按权限恢复列表的滑动状态
                mAdt.setGlissade(mIsJurisdiction);
            }

            mAdt.notifyDataChanged();
        }
        mTvListNums.setText(resultListSize + "/" + TOTAL_LIST_QUANTITY);
    }

    /*列表删除状态*/
    @Override
    public void deleteListSate(int code, int deleteListMode) {
        // Code -1 means the list is empty and 0 means success. Modes 10 and 11 prune the safe
        // list; every other mode prunes the stranger list.
        mPbLoadingSafe.setVisibility(View.INVISIBLE);
        if (code == -1){
            mSafePresenter.listIsEmpty(true);
        } else if (code == 0) {
            List<BaseVO> dataList;
            if (deleteListMode == 10 || deleteListMode == 11){//批量删除SAFE列表
                dataList = mAdt.getDataList(1);//获得Safe列表
            }else {//批量删除Stranger
                dataList = mAdt.getDataList(2);//获得陌生人列表
            }

            int dataCount = dataList.size();

            SolteFenVO vo;
            for (int index = 0; index < dataCount; index++) {
                // Same in-place pruning as in strangerAddSafeSate: the index steps back after each
                // removal so that no item is skipped.
                if (dataCount < 1 || index < 0) continue;

                vo = ((SolteFenVO) dataList.get(index));

                if (vo.isCheckbox()) {
                    dataList.remove(vo);
                    index--;
                    dataCount--;
                }
            }

            mSafePresenter.refreshList();
        } else if (code == 1020018){//列表已更改
            // On the list-changed code, only the list matching the delete mode is fetched again;
            // modes other than 10, 11, 20 and 21 show nothing.
            switch (deleteListMode) {
                case 20:
                case 21:
                    getUIDialog().createDialog(getString(R.string.m_safe_operation_fail_title),
                            getString(R.string.m_stranger_list_of_changes_content), 17, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int btnId) {
                                    getUIDialog().cancelDialog();
                                }
                            });
                    mSafePresenter.getStrangerList(mRobotVO ,TOTAL_LIST_QUANTITY ,true);
                    break;
                case 10:
                case 11:
                    getUIDialog().createDialog(getString(R.string.m_safe_operation_fail_title),
                            getString(R.string.m_safe_list_of_changes_content), 17, 0, new IUI.cb_uiDialog() {
                                @Override
                                public void onUIDialog(int btnId) {
                                    getUIDialog().cancelDialog();
                                }
                            });
                    mSafePresenter.getSafeList(mRobotVO ,TOTAL_LIST_QUANTITY ,true);
                    break;
            }
        } else {
            showToast(getString(R.string.safealert_delete));
        }
        // Batch mode ends after every delete result, including failures.
        mSafePresenter.isStartBatchSelectBtn(false ,mAdt.getListData());
    }

    /*显示当前列表是否无数据*/
    @Override
    public void listIsEmpty(boolean isEmpty) {
        // The empty message follows the adapter's mode. The empty branch also hides the count bar,
        // which comes back only through isStartBatchSelectBtn(false).
        mPbLoadingSafe.setVisibility(View.INVISIBLE);
        if (isEmpty) {
            TextView tvNoData = (TextView) mRlNoData.findViewById(R.id.completed_tv);//提示语句
            if (mAdt.getDataMode() == 1) {//当前为Safe列表
                tvNoData.setText(getString(R.string.safe_alerts_null_data));
            } else {
                tvNoData.setText(getString(R.string.stranger_alerts_null_data));
            }
            mRlNoData.setVisibility(View.VISIBLE);
            mRvSafe.setVisibility(View.INVISIBLE);
            mClListLayout.setVisibility(View.INVISIBLE);
        } else {
            mRlNoData.setVisibility(View.INVISIBLE);
            mRvSafe.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshListSelected(int selectedCount ,int totalListQuantity) {
        // With zero checked items, the bar title and disabled buttons are put back. When every
        // item is checked, the "all selected" title is shown. Otherwise "($1)" in the
        // cleared-count string is replaced by the count, for example 3 gives "3" in that place.
        if (selectedCount == 0) {
            mTvBarTitle.setText(mStrBarTitle);
            mIvSelectOrDelete.setEnabled(false);
            mIvAddToSafe.setEnabled(false);
            mIvAddToSafe.setEnabled(false);
        } else {
            if (totalListQuantity == selectedCount) {
                mTvBarTitle.setText(getString(R.string.m_safe_all_alerts_selected));
                mIvSelectOrDelete.setEnabled(true);
                mIvAddToSafe.setEnabled(true);
                mIvAddToSafe.setEnabled(true);
            } else {
                String strBarTitle = getString(R.string.m_safe_alert_cleared).replace("($1)" ,selectedCount + "");
                mTvBarTitle.setText(strBarTitle);

                mIvSelectOrDelete.setEnabled(true);
                mIvAddToSafe.setEnabled(true);
                mIvAddToSafe.setEnabled(true);
            }
        }
    }

    /*列表点击事件*/
    private SafeAlertAdapter.SafeAlertClickListener mSafeAlertClickListener = new SafeAlertAdapter.SafeAlertClickListener() {
        @Override
        public void deleteItem(final SolteFenVO vo) {
            // A swipe delete passes its record, so the dialog takes the single-delete path.
            mSafePresenter.showDeleteListDialog(vo);
        }

        @Override
        public void checkBoxListener() {
            // Each check box toggle asks the presenter to recount the selection over the current
            // list.
            mSafePresenter.refreshListSelected(199 ,mAdt.getListData());
        }

        @Override
        public void gotoSafeAlert(SolteFenVO vo ,int position) {
            // Rows open the detail screen only outside batch mode, where a tap toggles a check box
            // instead.
            if (!mSafePresenter.isStartBatchSelected()){
                // The robot's name and group id are copied onto the record before it is sent with
                // the intent.
                vo.setRobotName(mRobotVO.getRname());
                vo.setGroup_id(mRobotVO.getGroup_id());
                Intent intent = new Intent(SafeActivity.this ,SafeImageActivity.class);

                if (!mIsJurisdiction) intent.putExtra("hidedelete" ,true);
                // "currentMode" is set only when the stranger tab is active, that is, when
                // tvStranger is disabled.
                if (!mTvStranger.isEnabled()) intent.putExtra("currentMode" ,true);

                intent.putExtra("safaAlertsVO" ,vo);
                intent.putExtra("position" ,position);
                intent.putExtra("safe" ,true);
                // Request 2000; any result the detail screen sets is handled in onActivityResult
                // by its result code.
                startActivityForResult(intent ,2000);
            }
        }
    };

    /**
     * Records the last visible row position on each scroll. When scrolling stops at position 95
     * (100 - 5) or later, isLast is flipped: the first such stop sets it to false and returns, and
     * the next one sets it back to true.
     */
    private RecyclerView.OnScrollListener onScroll = new RecyclerView.OnScrollListener() {
        boolean isLast = true;
        int lastVisibleItem = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (lastVisibleItem < TOTAL_LIST_QUANTITY - 5) return;
                    if (isLast){
                        isLast = false;
                        return;
                    }
                    isLast = true;
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The cast assumes the LinearLayoutManager set in onInitView.
            lastVisibleItem = layoutManager.findLastVisibleItemPosition();
        }
    };
}
