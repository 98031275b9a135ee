/*
 * Shows a robot's family-member screen: the signed-in user's own card (relation, appellation,
 * birthday, owner or admin badge) and a list of the other members. It lets the user rename their
 * appellation and switch other members between admin and user. onInitView reads the "rid" and
 * "robotLanguage" extras and asks FamilyPresenter for the members. The presenter answers through
 * showMyselfData, showFamilyData or showGetFamilyError. A permission change runs
 * setFamilyPermission, then presenter.settingPermission, then setPermissionOK or
 * setPermissionError. A rename runs changeNameDialog(true), then presenter.changeAppellation, then
 * isChangeAppellationSuccess, which closes the dialog through changeNameDialog(false).
 */
package com.eldevan;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.KeyBordDisplayUtils;
import com.util.MyUtil;
import com.util.StringUtils;
import com.view.CircleImageView;
import com.vo.FamilyaFriendVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;

public class FamilyActivity extends BaseViewActivity implements IFamilyContract.IFamilyViwe, View.OnTouchListener {

    /**
     * Group ids for owner, admin and user; the shown methods compare the literals 1, 2 and 3
     * directly rather than these fields.
     */
    public final int FAMILY_MEMBERS_POSSESSOR = 1;
    public final int FAMILY_MEMBERS_ADMIN = 2;
    public final int FAMILY_MEMBERS_USRS = 3;
    @BindView(R.id.fm_head_rb)
    ImageView mIv_circle;
    @BindView(R.id.fm_circle)
    CircleImageView mCiv_circleImage;
    @BindView(R.id.fm_tv_bd)
    TextView mTv_birthday;
    @BindView(R.id.fm_tv_birthday)
    TextView mTv_birthday_num;
    @BindView(R.id.fm_tv_named)
    TextView mTv_uname;
    @BindView(R.id.family_pb)
    ProgressBar mPb_progressBar;
    /**
     * Arrow beside the name text; onTouch drives its pressed state by hand because the name view
     * takes touch events instead of clicks.
     */
    private ImageView mIvNamedRight;
    /**
     * Rename dialog; it and mBt_ok and mPb_loading are kept in fields so changeNameDialog(false)
     * can reset them when the presenter answers later.
     */
    private AlertDialog dialog;
    private TextView mTv_error;
    private Button mBt_ok;
    private ProgressBar mPb_loading;
    private FamilyPresenter mFamilyPresenter;
    private String mRid;
    private FamilyAdapter mFamilyAdapter;
    /**
     * Permission dialog and its spinner; both are replaced on every setFamilyPermission call, so
     * the result callbacks act on the latest dialog.
     */
    private Dialog mDialog;
    private ProgressBar mProgressBar;
    /**
     * Chooses the rename length limit (8 or 16) and is passed to renameSpecialFormat; it must be
     * non-null, since a switch on a null String throws NullPointerException.
     */
    private String mRobotLanguage;
    /**
     * Cached from showMyselfData so the name text can be rebuilt after a rename without reloading.
     */
    private String mFamilyRelation = "";//家人关系
    private String mFamilyAppellation = "";//家人称呼
    @BindView(R.id.fm_recyclerview)
    RecyclerView mRv_recyclerView;
    @BindView(R.id.rl_lists_null)
    RelativeLayout mRl_noList;
    /**
     * Last touch point in the name view's own coordinates; set to 0 on ACTION_UP, which the strict
     * "> 0" checks treat as outside.
     */
    private float endPositionX, endPositionY;//坐标
    /**
     * Loading overlay: visible while members load and after a load error, hidden once
     * showFamilyData runs.
     */
    private View mRlFamilyPbLayout;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_family2;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        mFamilyPresenter = new FamilyPresenter(this);
        return mFamilyPresenter;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        settingTaskbarColor();
        setBaseActionBar(getString(R.string.m_family_member), R.drawable.tab_back);
        Intent intent = getIntent();
        // getExtras() must be non-null; "rid" identifies the robot in every presenter request made
        // here.
        mRid = intent.getExtras().getString("rid");
        OpenSoltetraPresenter.initRelevance(this).setRid(mRid).add();
        mRobotLanguage = intent.getExtras().getString("robotLanguage");
        settintProgressAdapter(mPb_progressBar);
        Log.i("yyy", "onInitView: rid:" + mRid);
        mRlFamilyPbLayout = findViewById(R.id.rlFamilyPbLayout);
        mIvNamedRight = (ImageView) findViewById(R.id.ivNamedRight);
        // The overlay is shown before the request so it covers the screen until showFamilyData
        // hides it.
        mRlFamilyPbLayout.setVisibility(View.VISIBLE);
        mFamilyPresenter.getFamilyNumber(mRid, true);
    }

    @Override
    protected void onListener() {
        // A touch listener rather than a click listener, so the arrow's pressed state can follow
        // the finger.
        mTv_uname.setOnTouchListener(this);
    }

    /**
     * 家人称呼的监听点击
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Works as a hand-made click. DOWN is consumed, MOVE sets the arrow pressed only while the
        // point is inside the view, and UP opens the rename dialog only if the last DOWN or MOVE
        // point was inside. Example: view width 300, last MOVE at x=320, so UP returns false and
        // no dialog opens.
        if (v.getId() == R.id.fm_tv_named) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //按下事件
                    mIvNamedRight.setPressed(true);
                    endPositionX = event.getX();
                    endPositionY = event.getY();
                    // Returning true on DOWN is what makes the MOVE and UP events of the same
                    // gesture reach this listener.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    //移动事件
                    endPositionX = event.getX();
                    endPositionY = event.getY();
                    boolean isInChangeAreaX = endPositionX > 0 && endPositionX < v.getWidth();
                    boolean isInChangeAreaY = endPositionY > 0 && endPositionY < v.getHeight();
                    if (isInChangeAreaX && isInChangeAreaY) {
                        mIvNamedRight.setPressed(true);
                    } else {
                        mIvNamedRight.setPressed(false);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    //抬起事件
                    mIvNamedRight.setPressed(false);
                    // Tests the coordinates stored by the last DOWN or MOVE, not the UP event's
                    // own position.
                    boolean isInChangeAreaX_Up = endPositionX > 0 && endPositionX < v.getWidth();
                    boolean isInChangeAreaY_Up = endPositionY > 0 && endPositionY < v.getHeight();
                    endPositionX = 0;
                    endPositionY = 0;
                    if (isInChangeAreaX_Up && isInChangeAreaY_Up) {
                        // Passes "" for a null or empty appellation because changeNameDialog calls
                        // length() on it.
                        changeNameDialog(true, TextUtils.isEmpty(mFamilyAppellation) ? "" : mFamilyAppellation);
                    } else {
                        return false;
                    }
                    return true;
            }
        }
        return false;
    }

    /**
     * Error dialog with retry: callback type 0 requests the members again and type 1 closes the
     * activity; the dialog is cancelled in both cases.
     */
    private void showDialog(String title, String context) {
        getUIDialog().settingBtStr(getString(R.string.cancel), getString(R.string.retry));
        getUIDialog().createDialog(title, context, 23, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int callbackType) {
                if (callbackType == 0) {
                    mFamilyPresenter.getFamilyNumber(mRid, true);
                } else if (callbackType == 1) {
                    finish();
                }
                getUIDialog().cancelDialog();
            }
        });
    }

    /**
     * 设置权限
     */
    @Override
    public void setFamilyPermission(final FamilyaFriendVO familyaFriendVO, final int group_id) {
        // Asks for confirmation before changing a member's group. group_id is the target group
        // picked by the adapter callback in showFamilyData.
        View view = LayoutInflater.from(this).inflate(R.layout.dlg_grant_permission, null);
        mDialog = new AlertDialog.Builder(this, R.style.AlertDialog).setView(view).show();
        TextView family_title = (TextView) view.findViewById(R.id.family_title);
        TextView family_text = (TextView) view.findViewById(R.id.family_text);
        RelativeLayout rl_family_ok = (RelativeLayout) view.findViewById(R.id.ok_family);
        RelativeLayout rl_family_no = (RelativeLayout) view.findViewById(R.id.no_family);
        mProgressBar = (ProgressBar) view.findViewById(R.id.family_pb);
        MyUtil.settingProgress(mProgressBar, this);
        mProgressBar.setVisibility(View.INVISIBLE);
        // Wording follows the member's current group: 2 means the member will become a user;
        // anything else means the member will become an admin.
        if (familyaFriendVO.getGroup_id() == 2) {
            //由管理员替换为用户
            family_title.setText(R.string.m_family_setting_user);
            family_text.setText(R.string.m_family_user_pro);
        } else {
            //由用户替换为管理员
            family_title.setText(R.string.m_family_setting_admin);
            family_text.setText(R.string.m_family_admin_pro);
        }
        rl_family_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//取消
                // Cancel only closes the dialog; no request is sent.
                mDialog.hide();
                mDialog.dismiss();
            }
        });
        rl_family_ok.setOnClickListener(new View.OnClickListener() {//是
            @Override
            public void onClick(View v) {
                mProgressBar.setVisibility(View.VISIBLE);
                // The dialog stays open with its spinner running; setPermissionOK or
                // setPermissionError closes it.
                mFamilyPresenter.settingPermission(mRid, familyaFriendVO, group_id);
            }
        });


    }

    /**
     * 设置权限成功
     */
    @Override
    public void setPermissionOK() {
        // Closes the permission dialog and redraws the list from the adapter's current data; this
        // method changes no item itself.
        if (mDialog != null) {
            mDialog.hide();
            mDialog.dismiss();
        }
        mProgressBar.setVisibility(View.INVISIBLE);
        if (mFamilyAdapter != null) {
            mFamilyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置权限失败
     */
    @Override
    public void setPermissionError(int status) {
        if (mDialog != null) {
            mDialog.hide();
            mDialog.dismiss();
        }
        mProgressBar.setVisibility(View.INVISIBLE);
        // The generic failure dialog appears only when onNetworkError reports that it did not
        // handle the status.
        if (!onNetworkError(status)) {
            getUIDialog().createDialog(getString(R.string.m_family_error_change_pre), null, 0, 0, null);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter's receiver is stopped and the permission dialog dismissed before
        // super.onDestroy, so neither outlives the activity window.
        if (null != mFamilyPresenter) {
            mFamilyPresenter.onDstoryReceiver();
        }
        if (null != mDialog) {
            mDialog.hide();
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 展示自己的数据
     * 主人还是家人
     */
    @Override
    public void showMyselfData(FamilyaFriendVO friendVO, int myGroupId) {
        // Fills the user's own card. The name is the relation plus the appellation in parentheses,
        // or the relation alone: "Dad" with "Tom" gives "Dad(Tom)", and "Dad" with "" gives "Dad".
        // Group 1 shows the owner badge, 2 the admin badge, and any other group hides the badge.
        mTv_uname.setVisibility(View.VISIBLE);
        mIv_circle.setVisibility(View.VISIBLE);
        mTv_birthday_num.setVisibility(View.VISIBLE);
        mTv_birthday.setText(getString(R.string.m_family_birthday));
        // Cached for onTouch, which seeds the rename dialog, and for isChangeAppellationSuccess,
        // which rebuilds the name text.
        mFamilyRelation = friendVO.getRole_name();
        mFamilyAppellation = friendVO.getName();
        String familyName = mFamilyRelation + (TextUtils.isEmpty(mFamilyAppellation) ? "" : ("(" + mFamilyAppellation + ")"));//家人称呼
        mTv_uname.setText(familyName);//展示在界面上
        Glide.with(this).load(friendVO.getHead_img()).dontAnimate().placeholder(R.mipmap.icon_memberphotoloading).error(R.mipmap.icon_memberphotoloading)
                .into(mCiv_circleImage);
        // The format resource's ($1), ($2) and ($3) are replaced by year, month and day; for
        // example, "($1)/($2)/($3)" with 1990, 5 and 3 gives "1990/5/3".
        String birthdayStr = getString(R.string.m_system_time_format);
        birthdayStr = birthdayStr.replace("($1)", friendVO.getYear());
        birthdayStr = birthdayStr.replace("($2)", friendVO.getMonth());
        birthdayStr = birthdayStr.replace("($3)", friendVO.getDay());
        mTv_birthday_num.setText(birthdayStr);
        if (myGroupId == 1) {//主人
            mIv_circle.setImageResource(R.mipmap.icon_owner_s);
        } else if (myGroupId == 2) {
            mIv_circle.setImageResource(R.mipmap.icon_administrator);
        } else {
            mIv_circle.setVisibility(View.GONE);
        }
    }


    /**
     * 展示家人和朋友数据
     */
    @Override
    public void showFamilyData(LinkedList<BaseVO> data, int groupID) {
        // Hides the loading overlay in every case. Each call builds a new layout manager and
        // adapter, so a reload replaces the previous list instead of appending to it.
        Log.i("yyy", "showFamily: " + data.size());
        mRlFamilyPbLayout.setVisibility(View.GONE);
        // An empty list shows the "no members" view, and mFamilyAdapter keeps whatever it held
        // before.
        if (data.size() <= 0) {//如果数据为0，就展示没有
            mRl_noList.setVisibility(View.VISIBLE);
            mRv_recyclerView.setVisibility(View.GONE);
            return;
        }
        mRv_recyclerView.setVisibility(View.VISIBLE);
        mRl_noList.setVisibility(View.GONE);
        mRv_recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mFamilyAdapter = new FamilyAdapter(this, data);
        mFamilyAdapter.setGroupId(groupID);
        mFamilyAdapter.setClickCallBack(new FamilyAdapter.IClickCallBack() {
            @Override
            public void onClick(FamilyaFriendVO friendVO) {
                // Target group for the tapped member: group 2 goes to 3, and any other value goes
                // to 2. For example, a member in group 3 is offered promotion to 2.
                int group_id = 0;
                if (friendVO.getGroup_id() == 2) {//管理员->用户
                    group_id = 3;
                } else {
                    group_id = 2;
                }
                setFamilyPermission(friendVO, group_id);

            }
        });
        mRv_recyclerView.setAdapter(mFamilyAdapter);
    }

    /**
     * 系统没网络并且没获取到数据时、获取家人和朋友数据异常
     */
    @Override
    public void showGetFamilyError(int errorCode) {
        // Keeps the overlay up behind the retry dialog. These three codes get the no-network text;
        // any other code gets the generic load-failure text.
        mRlFamilyPbLayout.setVisibility(View.VISIBLE);
        if (errorCode == 3000000 || errorCode == 3000001 || errorCode == 3000003) {
            showDialog(getString(R.string.error), getString(R.string.m_system_server_no_network_context));
        } else {
            showDialog(getString(R.string.data_fail_load), getString(R.string.please_try));
        }
    }

    /**
     * 改变称呼的回调
     * @param isError true 成功      false 失败
     * @param str  新的称呼
     */
    @Override
    public void isChangeAppellationSuccess(boolean isError, Object str) {
        // The rename dialog is closed before the result is checked, so it closes on failure too. A
        // true first argument means success.
        changeNameDialog(false, null);
        if (isError) {
            Toast.makeText(this, getString(R.string.m_family_change_nick_success), Toast.LENGTH_LONG).show();
            // str + "" turns the returned object into its string form. The rebuilt name always
            // adds parentheses, unlike showMyselfData, which leaves them out for an empty
            // appellation.
            mFamilyAppellation = str + "";
            String familyName = mFamilyRelation + "(" + mFamilyAppellation + ")";
            mTv_uname.setText(familyName);//展示在界面上

        } else {
            Toast.makeText(this, getString(R.string.m_remote_photo_save_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With isShow false, closes the current rename dialog and restores its button, spinner and
     * cancelable state. With true, builds a new dialog whose save button is enabled only while the
     * text is non-empty and differs from changeAppellation.
     */
    private void changeNameDialog(boolean isShow, String changeAppellation) {
        if (!isShow) {
            if (dialog != null) {
                dialog.setCancelable(true);
                dialog.dismiss();
            }
            if (null != mBt_ok) {
                mBt_ok.setVisibility(View.VISIBLE);
            }
            if (mPb_loading != null) {
                mPb_loading.setVisibility(View.INVISIBLE);
            }
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_custom, null);
        final ImageView iv_del_text = (ImageView) view.findViewById(R.id.iv_del_text);
        final EditText ed_text = (EditText) view.findViewById(R.id.ed_dialog_text);
        mBt_ok = (Button) view.findViewById(R.id.bt_custom_ok);
        mPb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        settintProgressAdapter(mPb_loading);
        mTv_error = (TextView) view.findViewById(R.id.tv_error);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        tv_title.setText(R.string.m_galtador_change_the_salutation_title);//设置称呼的弹出框标题
        ed_text.setText(changeAppellation);//这是原始名字
        mBt_ok.setBackgroundResource(R.drawable.dia_button_save);
        mBt_ok.setEnabled(false);
        mBt_ok.setTextColor(getResources().getColor(R.color.C19));
        // changeAppellation must be non-null here; the cursor goes to the end of the existing
        // text.
        int length = changeAppellation.length();
        if (length > 0)
            ed_text.setSelection(length);
        // Chinese robot languages allow 8 characters and every other language allows 16; special
        // characters are filtered in both cases.
        switch (mRobotLanguage) {
            case "zh_TW":
            case "zh_CN":
                ed_text.setFilters(new InputFilter[]{StringUtils.filterSpecialCharacters(), new InputFilter.LengthFilter(8)});
                break;
            default:
                ed_text.setFilters(new InputFilter[]{StringUtils.filterSpecialCharacters(), new InputFilter.LengthFilter(16)});
                break;
        }//限制输入
        ed_text.addTextChangedListener(new TextWatcher() {
            // Holds the last formatted text and starts as the original appellation; it is compared
            // with each new input to decide whether to reformat.
            String content = changeAppellation;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                int sLength = str.length();
                // Non-empty input that differs from the last formatted text is passed through
                // renameSpecialFormat. If the result differs from what was typed, the block below
                // rewrites the field.
                if (sLength > 0 && !content.equals(str)) {
                    content = FamilyPresenter.renameSpecialFormat(mRobotLanguage, str);
                }
                // Enabling is judged on the raw input against the original appellation, not on the
                // formatted text.
                if (!str.equals("") && !str.equals(changeAppellation)) {
                    mBt_ok.setBackgroundResource(R.drawable.dia_button_save_on);
                    mBt_ok.setEnabled(true);
                    mBt_ok.setTextColor(getResources().getColor(R.color.C18));
                } else {
                    mBt_ok.setBackgroundResource(R.drawable.dia_button_save);
                    mBt_ok.setEnabled(false);
                    mBt_ok.setTextColor(getResources().getColor(R.color.C19));

                }
                // setText fires onTextChanged again, but that call sees input equal to content,
                // skips formatting and rewriting, and so the loop ends after one pass.
                if (sLength > 0 && !content.equals(str)) {
                    ed_text.setText(content);
                    ed_text.setSelection(content.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the field has text.
                if (s.length() > 0) {
                    iv_del_text.setVisibility(View.VISIBLE);
                } else {
                    iv_del_text.setVisibility(View.GONE);
                }
            }
        });
        //清空输入框的文字
        iv_del_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setText("");
            }
        });
        dialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        dialog.setView(view);
        // The initial setText ran before the watcher was added, so the clear icon's starting
        // visibility is set here by hand.
        if (null == ed_text.getText().toString() || ed_text.getText().toString().equals("")) {
            iv_del_text.setVisibility(View.GONE);
        } else {
            iv_del_text.setVisibility(View.VISIBLE);
        }
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        dialog.show();
        // The dialog stays dismissable until save is pressed.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        mBt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBordDisplayUtils.isShowSoftInput2(ed_text, FamilyActivity.this, 1);
                // Swaps the button for the spinner and blocks cancelling while the rename request
                // is pending; changeNameDialog(false) undoes both.
                mBt_ok.setVisibility(View.INVISIBLE);
                mPb_loading.setVisibility(View.VISIBLE);
                dialog.setCancelable(false);
                mFamilyPresenter.changeAppellation(mRid, ed_text.getText().toString());
            }
        });
    }

}
