/*
 * Runs an editor in which the user builds a chain of robot behavior blocks. The user picks
 * templates from the category tabs, sets them up in dialogs and drags them around a scrollable
 * container. BehaviorModule does the data work and calls back through the BehaviorUI methods here,
 * such as addExistingEvent, refreshEvent, showFamily and saveOK. Each placed block is a
 * DragRelativeLayout kept in the list data, which the touch handlers, the snapping rules and the
 * link-state walk all read. Each block stores its own position, which is re-applied after layout
 * passes, and showLinkState walks down from the trigger block to find the chain end where new
 * blocks go. Saving either closes the page at once or waits for an install confirmation, which
 * arrives as a broadcast or through a 30 second timeout check.
 */
package com.talvolor;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.MyApplication;
import com.talvolor.adapter.ShowButtonAdapter;
import com.talvolor.adapter.ShowFamilyAdapter;
import com.talvolor.dlg.WhenTimeDialog;
import com.talvolor.info.BaseEventVO;
import com.talvolor.info.BehaviorAdtInfo;
import com.talvolor.info.BodyEventVO;
import com.talvolor.info.FaceEventVO;
import com.talvolor.info.HandEventVO;
import com.talvolor.info.HeadEventVO;
import com.talvolor.info.PlayVideoEventVO;
import com.talvolor.info.WhenEventVO;
import com.talvolor.module.BehaviorModule;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.view.DragRelativeLayout;
import com.vo.CustomVO;
import com.vo.FamilyaFriendVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * The activity is the touch listener of every block it creates, so onTouch always receives the
 * dragged DragRelativeLayout as its view argument.
 */
public class BehaviorActivity extends BaseViewActivity implements View.OnTouchListener, BehaviorModule.BehaviorUI {

    /**
     * Horizontal picker showing the templates of the selected category; its adapter reads mList.
     */
    @BindView(R.id.rv_show_button)
    RecyclerView mRv_showButton;
    @BindView(R.id.tv_when)
    TextView mTv_when;
    @BindView(R.id.tv_face)
    TextView mTv_face;
    @BindView(R.id.tv_head)
    TextView mTv_head;
    @BindView(R.id.tv_hand)
    TextView mTv_hand;
    @BindView(R.id.tv_body)
    TextView mTv_body;
    @BindView(R.id.tv_play_video)
    TextView mTv_playVideo;
    //滑动拖拽页面
    @BindView(R.id.rl_view)
    View mRl_view;
    @BindView(R.id.sv_view_space)
    ScrollView mSv_view;
    @BindView(R.id.rl_view_space)
    RelativeLayout mContainer;//滚动区域
    @BindView(R.id.rl_show_space)
    View mRl_showSpace;
    @BindView(R.id.rl_loading)
    RelativeLayout mRl_loading;
    @BindView(R.id.pb_behavior)
    ProgressBar mPb_seveLoading;
    @BindView(R.id.iv_del_mot)
    ImageView mIv_delButton;
    private boolean mDelState;
    /**
     * Views of the family dialog that is currently open. showWhenSee assigns them, and showFamily
     * and getFamilyError read them later, so those callbacks depend on showWhenSee having run
     * first.
     */
    private RecyclerView mRv_diaList;//弹出框中的放adapter数据
    private TextView mTv_name;
    private Button mBt_ok;
    private ProgressBar mPb_loading;
    /**
     * Size of the block container, captured once after its first layout; touchMove clamps drags to
     * it and judgeOut uses the width to push a block to the right edge.
     */
    private int mParentViewHeight;
    private int mParentViewWidth;
    /**
     * Top-left corner of the delete zone; a block whose right edge is at or past mDelX and whose
     * bottom is at or below mDelY, shifted by the scroll offset, counts as dropped on delete.
     */
    private int mDelX;
    private int mDelY;
    /**
     * Backing list handed to ShowButtonAdapter. It is cleared and refilled in place, never
     * reassigned, because the adapter keeps this same list object.
     */
    private List<BehaviorAdtInfo> mList;
    private ShowButtonAdapter mShowAdt;
    private StaggeredGridLayoutManager mManager;
    private LinearLayoutManager mGlm;
    /**
     * One template list per category, built by addShowData and copied into mList when a tab is
     * chosen.
     */
    private List<BehaviorAdtInfo> mWhen, mFace, mHand, mHead, mBody, mPlayVideo;
    private BehaviorDialog mDialog;

    /**
     * These three values serve two purposes elsewhere: as getType they choose which block layout
     * is inflated, and as controlType they choose the variant (for example see, hear or time for
     * When blocks).
     */
    private int BEHAVIOR_STYLE_ONE = 0;//样式一
    private int BEHAVIOR_STYLE_TOW = 1;//样式二
    private int BEHAVIOR_STYLE_TREE = 2;//样式三
    /**
     * Size of the block overlap before conversion; onInitView turns it into pixels with getPX and
     * stores the result in CONTROL_OVERLAP.
     */
    private int CONTROL_OVERLAP_DP = 1;
    /**
     * Vertical overlap between two linked blocks. A lower block counts as linked when the upper
     * block's bottom equals the lower block's top plus this value, and every snap and link check
     * uses that equality.
     */
    public int CONTROL_OVERLAP = 10;//两个控件交接处重叠控件
    /**
     * Horizontal snap tolerance in raw pixels: left edges whose difference is strictly between -30
     * and 30 count as aligned, so 29 pixels snaps and 30 does not.
     */
    private int CONTROL_LEFT_RIGHT = 30;//左右靠边
    /**
     * Lower bound of the vertical snap window in raw pixels. A gap of up to 14 pixels between the
     * two blocks still snaps, because the difference must be greater than -15.
     */
    private int CONTROL_ALIGN_B = -15;//控件往上移动最大的距离
    /**
     * The cast keeps 20/30 from being integer division, which would give 0 and disable snapping.
     * Here it is about 0.667, so a 90 pixel block may overlap its target by up to 59 pixels and
     * still snap.
     */
    private double CONTROL_ALIGN_A = (double) 20 / 30;//上下衔接时允许重叠的高度比例
    /**
     * Position of the dragged block when the finger went down; touchUp puts the block back there
     * when a snap is refused and then resets both values to -1.
     */
    private int mRestoreLocaX = -1, mRestoreLocaY = -1;// 记录最后一次的位置信息
    /**
     * Message 0 is the install timeout that saveOK posts 30 seconds ahead. The same handler also
     * runs mRunnable, and onDestroy clears both.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                isInstComplete(mAwaitInstallId);
            }
        }
    };

    /**
     * 长按状态算法中使用的变量
     */
    private int mLastX, mLastY;// 最后的触碰ItemView的坐标
    /**
     * mLastX and mLastY hold the raw position of the previous touch event so that touchMove can
     * apply deltas. mUpX and mUpY hold the down position until mRunnable clears it, and onTouch
     * uses them to tell a tap from a drag.
     */
    private int mUpX, mUpY;// 手指按下时的坐标

    /**
     * The custom behavior being edited, read from the intent; it must be non-null because
     * onInitView calls isNew on it at once, and its title and intro are edited in place here.
     */
    private CustomVO mCustomVO;

    /**
     * Every block on the canvas, in the order added. The order matters: createControl places after
     * the last entry, showLinkState keeps the last trigger it meets, and settingLinkState links to
     * the first matching block.
     */
    private List<DragRelativeLayout> data;
    /**
     * mIsHaveTrigger becomes true once the first When block is added, so only that block is marked
     * with setmTrigger. mIsTrigger is set by createTime and tells the next addExistingEvent to
     * enable the category tabs again.
     */
    private boolean mIsHaveTrigger, mIsTrigger;
    /**
     * Hint image placed under the time block; it is removed whenever a block is added or touched.
     */
    private ImageView mIv_hint;

    /**
     * Player for the snap sound; playLain replaces it on every call and the completion listener
     * releases each player.
     */
    private MediaPlayer mMmediaPlayer;

    /**
     * The time dialog is built once and reused. mWhenTimeVO and mWhenTimeIsDiaShow tell its single
     * listener which event to update and whether to add it or refresh it.
     */
    private WhenTimeDialog mWhenTimeDialog;
    private WhenEventVO mWhenTimeVO;
    private boolean mWhenTimeIsDiaShow;
    private TextView tv_error;
    private TextView mTv_acbarTitle;
    /**
     * Starts as isNew of the custom behavior and becomes true after a rename, any touch release,
     * or a block added from a dialog. When it is true, leaving the page asks for confirmation.
     */
    private boolean mIsChange;
    /**
     * Set by showFamily; a new See block is only added on OK once family data has arrived.
     */
    private boolean isFamilyData;
    private BehaviorModule mModule;
    private RobotVO mRobotVO;
    /**
     * Open between saveOK starting an install and the timeout check; while false, the receiver
     * ignores install broadcasts.
     */
    private boolean mIsAllowPush;
    /**
     * Id of the custom behavior whose install is awaited; both the timeout check and
     * changeCustomStatus compare against it.
     */
    private String mAwaitInstallId;
    private BehaviorReceiver mReceiver;

    /**
     * Posted 200 ms after each touch down. Once it has set the down position to -1, onTouch treats
     * the rest of the gesture as a drag and the block's click never fires.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            mUpX = mUpY = -1;
        }
    };
    private ShowFamilyAdapter mShowFamilyAdapter;

    /**
     * Content view inflated by the base activity.
     */
    @Override
    protected int onCreateLayout() {
        return R.layout.activity_behavior;
    }

    /**
     * No presenter is used; BehaviorModule, created in onInitView, does the work and calls back
     * through BehaviorUI.
     */
    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    /**
     * The order matters: views are bound before anything touches them, and mDialog and mModule
     * exist before mModule.create receives the custom behavior and the family list from the
     * intent.
     */
    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        mDialog = new BehaviorDialog(this);
        mModule = new BehaviorModule(this, this);
        Intent intent = getIntent();
        mCustomVO = (CustomVO) intent.getSerializableExtra("custom");
        List<BaseVO> familiList = (List<BaseVO>) intent.getSerializableExtra("family");
        // The intent must carry a non-null custom object; new behaviors start as changed, so
        // leaving them asks for confirmation even before any edit.
        mIsChange = mCustomVO.isNew();
        mModule.create(mCustomVO,familiList);
        // This listener stays registered, so every layout pass of the root view makes resetLayout
        // re-apply the stored block positions.
        mRl_view.getViewTreeObserver().addOnGlobalLayoutListener(ogfcl);
        // Converts the overlap to pixels. Every later snap and link comparison uses this value, so
        // it must match the offset used when blocks are placed.
        CONTROL_OVERLAP = getPX(CONTROL_OVERLAP_DP);
        mRobotVO  = (RobotVO) intent.getSerializableExtra("soltetra");
        // Robot whose id is used for installs and for filtering install broadcasts.
        MyUtil.settingProgress(mPb_seveLoading,this);
    }

    /**
     * Listeners come from ButterKnife annotations and setupActionBar, so nothing is registered
     * here.
     */
    @Override
    protected void onListener() {
    }

    /**
     * Each tab handler selects only its own tab and passes the click to the module; onWhen and its
     * sibling callbacks then fill the picker.
     */
    @OnClick(R.id.tv_when)
    public void tvWhen() {
        mTv_when.setSelected(true);
        mTv_face.setSelected(false);
        mTv_head.setSelected(false);
        mTv_hand.setSelected(false);
        mTv_body.setSelected(false);
        mTv_playVideo.setSelected(false);
        mModule.onCilckWhen();
    }

    @OnClick(R.id.tv_face)
    public void tvFace() {
        mTv_when.setSelected(false);
        mTv_face.setSelected(true);
        mTv_head.setSelected(false);
        mTv_hand.setSelected(false);
        mTv_body.setSelected(false);
        mTv_playVideo.setSelected(false);
        mModule.onCilckFace();
    }

    @OnClick(R.id.tv_head)
    public void tvHead() {
        mTv_when.setSelected(false);
        mTv_face.setSelected(false);
        mTv_head.setSelected(true);
        mTv_hand.setSelected(false);
        mTv_body.setSelected(false);
        mTv_playVideo.setSelected(false);
        mModule.onCilckHead();
    }

    @OnClick(R.id.tv_hand)
    public void tvHand() {
        mTv_when.setSelected(false);
        mTv_face.setSelected(false);
        mTv_head.setSelected(false);
        mTv_hand.setSelected(true);
        mTv_body.setSelected(false);
        mTv_playVideo.setSelected(false);
        mModule.onCilckHand();
    }

    @OnClick(R.id.tv_body)
    public void tvBody() {
        mTv_when.setSelected(false);
        mTv_face.setSelected(false);
        mTv_head.setSelected(false);
        mTv_hand.setSelected(false);
        mTv_body.setSelected(true);
        mTv_playVideo.setSelected(false);
        mModule.onCilckBody();
    }

    @OnClick(R.id.tv_play_video)
    public void tvplayVideo() {
        mTv_when.setSelected(false);
        mTv_face.setSelected(false);
        mTv_head.setSelected(false);
        mTv_hand.setSelected(false);
        mTv_body.setSelected(false);
        mTv_playVideo.setSelected(true);
        mModule.onCilckPlayVideo();
    }

    /**
     * Tapping the picker area hides it without choosing a template.
     */
    @OnClick(R.id.rl_show_space)
    public void rlShowSpace() {
        mRl_showSpace.setVisibility(View.INVISIBLE);
    }


    /**
     * The empty handler makes the loading overlay clickable, so taps while saving stop there and
     * do not reach the editor underneath.
     */
    @OnClick(R.id.rl_loading)
    public void mRl_loading() {
    }

    /**
     * 设置自定义的ActionBar
     */
    @Override
    public void settingActionBar() {
        // Replaces the action bar with a custom view that has back, rename and done controls, and
        // shows a shortened title.
        ActionBar ab = getSupportActionBar();
        // The shadow under the bar is only removed on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
        }
        ab.setDisplayShowCustomEnabled(true);
        View actionBarView = LayoutInflater.from(this).inflate(R.layout.actionbar_safealert, null);
        ActionBar.LayoutParams actionBarParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBarParams.gravity = Gravity.CENTER_HORIZONTAL;
        ab.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Y00)));
        ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ab.setCustomView(actionBarView, actionBarParams);
        // The custom view is placed inside a Toolbar, and zero content insets remove the gap on
        // its left.
        Toolbar toolbar = (Toolbar) actionBarView.getParent();//去掉左边的空隙
        toolbar.setContentInsetsAbsolute(0, 0);

        mTv_acbarTitle = (TextView) actionBarView.findViewById(R.id.actionbar_sa_text);
        // mTv_acbarTitle must be found before setActionTitle, which writes to it.
        setActionTitle(mCustomVO.title);//设置标题宽度
        mTv_acbarTitle.setSingleLine(true);//单行显示
        mTv_acbarTitle.setTextColor(getResources().getColor(R.color.C02));
        ((ImageView) actionBarView.findViewById(R.id.action_bar_iv)).setImageResource(R.drawable.btn_back_b);
        ((ImageView) actionBarView.findViewById(R.id.iv_action_bar_custom)).setImageResource(R.drawable.btn_done_b);
        ((ImageView) actionBarView.findViewById(R.id.iv_sa_text)).setVisibility(View.INVISIBLE);
        ((ImageView) actionBarView.findViewById(R.id.iv_del_all)).setImageResource(R.drawable.btn_edit_b);

        // rr is the done button, which calls mModule.accomplish; rr1 opens the rename dialog.
        RelativeLayout rr = (RelativeLayout) actionBarView.findViewById(R.id.actionbar_sa_right);
        RelativeLayout rr1 = (RelativeLayout) actionBarView.findViewById(R.id.rl_del_all_left);
        rr1.setVisibility(View.VISIBLE);
        rr1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeNameDialog();
            }
        });

        //点击完成按钮
        rr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mModule.accomplish();
            }
        });

        //actionbar 左边的点击事件
        View aa = actionBarView.findViewById(R.id.actionbar_sa_left);
        // The on-screen back arrow goes through the same confirmation as the hardware back key.
        aa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behaviorFinish();
            }
        });


    }

    /**
     * Closes at once if nothing changed; otherwise asks first and finishes only when the user
     * confirms.
     */
    private void behaviorFinish() {
        if (!mIsChange) {
            finish();
        } else {
            // Both callbacks return false; only DialogOK finishes the page.
            kottkeDialog(getString(R.string.behavior_next), false, getString(R.string.behavior_quit), getString(R.string.cancel), new BaseActivity.DialogCallback() {
                @Override
                public boolean DialogOK() {
                    finish();
                    return false;
                }

                @Override
                public boolean DialogCancel() {
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截物理返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super stops the default back handling, so only
            // behaviorFinish decides whether the page closes.
            behaviorFinish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 设置标题，进行宽度以及换行的处理
     */
    private void setActionTitle(String s) {
        // Shortens the title to fit the bar: with Chinese text more than 6 characters become the
        // first 6 plus an ellipsis, otherwise more than 9 do. For example, ABCDEFGHIJK becomes
        // ABCDEFGHI....
        mTv_acbarTitle.setText(s);//设置字
        if (isContainChinese(s)) {//如果标题名字包含中文
            if (s.length() > 6) {//如果文字大于6个
                mTv_acbarTitle.setText(s.substring(0, 6) + "...");
            }
        } else {//如果全部都是英文
            if (s.length() > 9) {//如果文字大于9个
                mTv_acbarTitle.setText(s.substring(0, 9) + "...");
            }
        }


    }

    /**
     * 弹出修改名字的dialog
     */
    private void showChangeNameDialog() {
        // Rename dialog. The OK button starts enabled because the field starts with the current
        // title.
        View changeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_custom, null);
        final ImageView iv_del_text = (ImageView) changeDialogView.findViewById(R.id.iv_del_text);
        final EditText ed_text = (EditText) changeDialogView.findViewById(R.id.ed_dialog_text);

        final Button bt_ok = (Button) changeDialogView.findViewById(R.id.bt_custom_ok);
        bt_ok.setBackgroundResource(R.drawable.dia_button_save_on);
        bt_ok.setTextColor(getResources().getColor(R.color.C18));
        ed_text.setText(mCustomVO.title);
        // content keeps the text as it was before each change, so an edit that goes over the limit
        // can be undone.
        ed_text.addTextChangedListener(new TextWatcher() {
            String content;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                content = s.toString();//记录改变前的文本
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Restoring content calls this watcher again, but the restored text is within the
                // limit and passes. For example, typing a 13th character into a title that
                // contains Chinese puts back the 12 character text.
                if (isContainChinese(str) && str.length() > 12) {//如果字符串中包含中文，字符超过12个就恢复原文本
                    ed_text.setText(content);
                    return;//不让输进去了
                }
                // Switches the length filter by script, so later edits are capped at 12 characters
                // when the text contains Chinese and at 24 otherwise; setFilters replaces any
                // filters already on the field.
                if (isContainChinese(str)) {
                    ed_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});//12个中文字符
                } else {
                    ed_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(24)});//24个英文字符
                }

                // An empty name disables OK, so a blank title cannot be saved.
                if (s.toString().equals("")) {//如果内容为空，就设置成不能点击的状态
                    bt_ok.setBackgroundResource(R.drawable.dia_button_save);//设置成不能点击状态
                    bt_ok.setEnabled(false);
                    bt_ok.setTextColor(getResources().getColor(R.color.C19));//设置字的颜色为灰色
                } else {
                    bt_ok.setBackgroundResource(R.drawable.dia_button_save_on);//设置成点击状态图片
                    bt_ok.setEnabled(true);
                    bt_ok.setTextColor(getResources().getColor(R.color.C18));//设置字的颜色为白色
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iv_del_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_text.setText("");
            }
        });
        // The dialog is shown first because the OK listener needs its reference to close it.
        final Dialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).setView(changeDialogView).show();
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
                // Writes the new title into the custom object, updates the bar and marks the page
                // changed.
                mCustomVO.title = ed_text.getText().toString();
                setActionTitle(ed_text.getText().toString());
                mIsChange = true;
            }
        });
    }


    @Override
    public void initView() {
        // Sets up the template picker as a single horizontal row backed by mList.
        mList = new ArrayList<>();
        mManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        mRv_showButton.setLayoutManager(mManager);
        mShowAdt = new ShowButtonAdapter(this, mList);
        mRv_showButton.setAdapter(mShowAdt);
        data = new ArrayList<>();

        //获取del按钮的坐标，用来判断这个view是否停留在删除按钮的位置
        mRl_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs once after the first layout, when the delete button has real coordinates; the
            // 25 unit getPX margin widens the delete zone to the left.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {

                mRl_view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mDelY = mIv_delButton.getTop();
                mDelX = mIv_delButton.getLeft() - getPX(25);

            }
        });

        //获取容器的宽和高，防止view被拖拽到容器之外
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs once to record the container size that touchMove clamps drags to.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {

                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                mParentViewWidth = mContainer.getWidth();
                mParentViewHeight = mContainer.getHeight();
            }
        });

    }


    @Override
    public void addShowData() {
        // Builds the fixed templates of each category. The integer passed to each event
        // constructor is the variant that addEvent and settingBg read as controlType, and the
        // fourth argument is the template's display style.
        mWhen = new ArrayList<>();
        mFace = new ArrayList<>();
        mHead = new ArrayList<>();
        mHand = new ArrayList<>();
        mBody = new ArrayList<>();
        mPlayVideo = new ArrayList<>();
        mWhen.add(new BehaviorAdtInfo(getString(R.string.see), "Grandmother", "", BEHAVIOR_STYLE_ONE, new WhenEventVO(BEHAVIOR_STYLE_ONE)));
        mWhen.add(new BehaviorAdtInfo(getString(R.string.hear), "Hello father", "", BEHAVIOR_STYLE_ONE, new WhenEventVO(BEHAVIOR_STYLE_TOW)));
        mFace.add(new BehaviorAdtInfo(getString(R.string.expression), "Suprised", "", BEHAVIOR_STYLE_ONE, new FaceEventVO(BEHAVIOR_STYLE_ONE)));
        mFace.add(new BehaviorAdtInfo(getString(R.string.say), "Apple...", "", BEHAVIOR_STYLE_ONE, new FaceEventVO(BEHAVIOR_STYLE_TOW)));
        mHead.add(new BehaviorAdtInfo(getString(R.string.look), "Up", "15", BEHAVIOR_STYLE_TOW, new HeadEventVO(BEHAVIOR_STYLE_ONE)));
        mHead.add(new BehaviorAdtInfo(getString(R.string.turn), "Left", "15", BEHAVIOR_STYLE_TOW, new HeadEventVO(BEHAVIOR_STYLE_TOW)));
        mHand.add(new BehaviorAdtInfo(getString(R.string.left), "Up", "30", BEHAVIOR_STYLE_TOW, new HandEventVO(BEHAVIOR_STYLE_ONE)));
        mHand.add(new BehaviorAdtInfo(getString(R.string.right), "Up", "30", BEHAVIOR_STYLE_TOW, new HandEventVO(BEHAVIOR_STYLE_TOW)));
        mHand.add(new BehaviorAdtInfo(getString(R.string.both), "Up", "30", BEHAVIOR_STYLE_TOW, new HandEventVO(BEHAVIOR_STYLE_TREE)));
        mBody.add(new BehaviorAdtInfo(getString(R.string.forward), "60", "", BEHAVIOR_STYLE_ONE, new BodyEventVO(BEHAVIOR_STYLE_ONE)));
        mBody.add(new BehaviorAdtInfo(getString(R.string.backwards), "60", "", BEHAVIOR_STYLE_ONE, new BodyEventVO(BEHAVIOR_STYLE_TOW)));
        mBody.add(new BehaviorAdtInfo(getString(R.string.turn), "Left", "15", BEHAVIOR_STYLE_TOW, new BodyEventVO(BEHAVIOR_STYLE_TREE)));
        mPlayVideo.add(new BehaviorAdtInfo(getString(R.string.play_video), "Soltetra - Your Moving...", "", BEHAVIOR_STYLE_ONE, new PlayVideoEventVO(BEHAVIOR_STYLE_ONE)));

    }

    /**
     * Restores saved blocks. With two or more, the first is added at its stored position and the
     * rest are chained beneath it one per layout pass. A single saved block is treated as the time
     * block, and with none a default time block is created.
     */
    @Override
    public void showExistingEvent(List<DragRelativeLayout> dragRelativeLayouts) {
        if (dragRelativeLayouts != null && dragRelativeLayouts.size() > 1) {
            final List<DragRelativeLayout> vo = dragRelativeLayouts;

            // The first block keeps its own initialLeft and initialTop; it is removed from the
            // list before createControl handles the rest.
            DragRelativeLayout vo1 = vo.get(0);
            BaseEventVO vo2 = vo1.getEventVO();
            addExistingEvent(vo2, false);
            vo.remove(vo1);
            // Waits for a layout pass so the first block has a real height before createControl
            // places the next block under it.
            mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (vo.size() != 0) {
                        createControl(vo);
                    }
                }
            });
        } else {
            if (dragRelativeLayouts == null || dragRelativeLayouts.size() == 0) {
                // The default time window runs from 00:00 to 23:59, with type 2, which selects the
                // third block layout.
                WhenEventVO  vo = new WhenEventVO(BEHAVIOR_STYLE_TREE);
                vo.setStartTimeH(0);
                vo.setStartTimeM(0);
                vo.setStopTimeH(23);
                vo.setStopTimeM(59);
                vo.setType(2);
               createTime(vo);
            }else {
                // With exactly one saved block, its event is cast to WhenEventVO, so that block
                // must be a When event.
                WhenEventVO vo = (WhenEventVO) dragRelativeLayouts.get(0).getEventVO();
                createTime(vo);
            }
        }
    }

    /**
     * Adds the time block, then after layout disables the other tabs and places the hint image
     * beneath it. A second layout pass refreshes the link state.
     */
    private void createTime(final WhenEventVO vo) {
        addExistingEvent(vo, false);
        //加载时间条件，以及限制按钮的运行
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //禁止其他行为触发类答控件
                mTv_face.setEnabled(false);
                // The other categories stay disabled until the next block is added; mIsTrigger
                // tells addExistingEvent to enable them again.
                mTv_head.setEnabled(false);
                mTv_hand.setEnabled(false);
                mTv_body.setEnabled(false);
                mTv_playVideo.setEnabled(false);
                mIsTrigger = true;


                //提示条件框
                mIv_hint = new ImageView(BehaviorActivity.this);
                // Picks the hint image by the app language: one for simplified Chinese, one for
                // Taiwan, and a default for all others.
                Locale locale = MyApplication.language;
                if (locale.equals(Locale.CHINA)) {
                    mIv_hint.setImageResource(R.mipmap.icon_firsthint_ch);
                } else if (locale.equals(Locale.TAIWAN)) {
                    mIv_hint.setImageResource(R.mipmap.icon_firsthint_tw);
                } else {
                    mIv_hint.setImageResource(R.mipmap.icon_firsthint_us);
                }
                mContainer.addView(mIv_hint);
                // data.get(0) is the first block added, which here is the time block just created.
                final DragRelativeLayout dr = data.get(0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIv_hint.getLayoutParams();
                layoutParams.height = dr.getHeight();
                // Places the hint exactly where the next block would link. For example, a block
                // with top 0 and height 80 and an overlap of 3 puts the hint at top 77.
                layoutParams.topMargin = dr.getmTop() + dr.getHeight() - CONTROL_OVERLAP;
                mIv_hint.setLayoutParams(layoutParams);
                mIv_hint.setScaleType(ImageView.ScaleType.FIT_START);

                mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        //设置view的位置
                        dr.layout(0, 0, dr.getWidth(), dr.getBottom());
                        // Recomputes the chain now that the time block has its final position.
                        showLinkState();
                    }
                });


            }

        });

    }

    /**
     * Places the next saved block under the last block in data, then after a layout pass recurses
     * on the rest. When the list is empty it refreshes the link state. For example, a last block
     * at left 40, top 100 and height 80 with an overlap of 3 puts the next block at left 40, top
     * 177.
     */
    private void createControl(final List<DragRelativeLayout> listDir) {
        //创建衔接控件--- 先找到最后一个控件，找到底部的和左部
        DragRelativeLayout dr = data.get(data.size() - 1);//获取data的最后一个元素

        int dr_lift = dr.getmLeft();
        int dr_bottom = dr.getmTop() + dr.getHeight();

        DragRelativeLayout h = listDir.get(0);
        BaseEventVO vo1 = h.getEventVO();
        // Stored positions are overwritten, so saved blocks are always rebuilt as a straight chain
        // under the first one.
        vo1.initialLeft = dr_lift;
        vo1.initialTop = dr_bottom - CONTROL_OVERLAP;

        addExistingEvent(vo1, false);
        // The list is emptied as it is consumed, and the recursion stops when it is empty.
        listDir.remove(h);

        // Each step waits for layout because the new block's height is only known after it has
        // been measured.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (listDir.size() != 0) {
                    createControl(listDir);
                } else {
                    showLinkState();
                }
            }
        });


    }

    @Override
    public void onWhen() {
        // mList is never the same object as a category list, so the picker is always refilled with
        // that category's templates before it is shown.
        if (mList != mWhen) {
            mList.clear();
            mList.addAll(mWhen);
            mShowAdt.notifyDataSetChanged();
        }
        resetLayout();
        mRl_showSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFace() {
        if (mList != mFace) {
            mList.clear();
            mList.addAll(mFace);
            mShowAdt.notifyDataSetChanged();
        }
        resetLayout();
        mRl_showSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHead() {
        if (mList != mHead) {
            mList.clear();
            mList.addAll(mHead);
            mShowAdt.notifyDataSetChanged();
        }
        resetLayout();
        mRl_showSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHand() {
        if (mList != mHand) {
            mList.clear();
            mList.addAll(mHand);
            mShowAdt.notifyDataSetChanged();
        }
        resetLayout();
        mRl_showSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBody() {
        if (mList != mBody) {
            mList.clear();
            mList.addAll(mBody);
            mShowAdt.notifyDataSetChanged();
        }
        resetLayout();
        mRl_showSpace.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayVideo() {
        if (mList != mPlayVideo) {
            mList.clear();
            mList.addAll(mPlayVideo);
            mShowAdt.notifyDataSetChanged();
        }
        resetLayout();
        mRl_showSpace.setVisibility(View.VISIBLE);
    }


    /**
     * 将行为控件从界面上删除掉，然后重新给定控件的位置
     */
    public void delButton(DragRelativeLayout vi) {
        // Time blocks cannot be deleted; for any other block both the list entry and the view are
        // removed and the remaining blocks are laid out again.
        if (vi.ismTimeTrigger()) return;//如果是时间事件就返回
        data.remove(vi);//从集合中移除
        mContainer.removeView(vi);
        resetLayout();
    }

    /**
     * 显示dialog框中的数据，进行选择事件的处理，添加子VIEW
     */
    public void addEvent(BaseEventVO vo) {
        // Hides the picker and clears the tab selection. It then creates a fresh event of the
        // chosen variant and opens its setup dialog with isDiaShow true, so confirming adds a new
        // block.
        mRl_showSpace.setVisibility(View.INVISIBLE);
        mTv_face.setSelected(false);
        mTv_when.setSelected(false);
        mTv_head.setSelected(false);
        mTv_hand.setSelected(false);
        mTv_body.setSelected(false);
        mTv_playVideo.setSelected(false);
        // The template passed in only supplies its class and controlType; the block gets a new
        // event object, so the templates stay unchanged.
        if (vo instanceof WhenEventVO) {
            if (((WhenEventVO) vo).controlType == 0) {
                WhenEventVO vo1 = new WhenEventVO(0);
                vo1.setType(0);
                // New blocks start under the current chain end that settingLinkState recorded,
                // offset by the overlap so they are linked when placed.
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                showWhenSee(vo1, true);
            } else if (((WhenEventVO) vo).controlType == 1) {
                WhenEventVO vo1 = new WhenEventVO(1);
                vo1.setType(0);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                showWhenHear(vo1, true);
            } else {
                // The time variant gets no position; addExistingEvent later moves its top down to
                // the scroll offset if it would sit above the visible area.
                WhenEventVO vo1 = new WhenEventVO(2);
                vo1.setType(2);
                showWhenTime(vo1, true, false);
            }
        } else if (vo instanceof FaceEventVO) {
            if (((FaceEventVO) vo).controlType == 0) {
                FaceEventVO vo1 = new FaceEventVO(0);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                vo1.setType(0);
                mDialog.showFaceExpression(vo1, true);
            } else {
                FaceEventVO vo1 = new FaceEventVO(1);
                vo1.setType(0);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showFaceSay(vo1, true);
            }

        } else if (vo instanceof HeadEventVO) {
            if (((HeadEventVO) vo).controlType == 0) {
                HeadEventVO vo1 = new HeadEventVO(0);
                vo1.setType(1);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showHeadLook(vo1, true);
            } else {
                HeadEventVO vo1 = new HeadEventVO(1);
                vo1.setType(1);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showHeadTurn(vo1, true);
            }

        } else if (vo instanceof HandEventVO) {
            if (((HandEventVO) vo).controlType == 0) {
                HandEventVO vo1 = new HandEventVO(0);
                vo1.setType(1);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showHandLeft(vo1, true, getString(R.string.left));
            } else if (((HandEventVO) vo).controlType == 1) {
                HandEventVO vo1 = new HandEventVO(1);
                vo1.setType(1);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showHandLeft(vo1, true, getString(R.string.right));
            } else {
                HandEventVO vo1 = new HandEventVO(2);
                vo1.setType(1);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showHandLeft(vo1, true, getString(R.string.both));
            }

        } else if (vo instanceof BodyEventVO) {
            if (((BodyEventVO) vo).controlType == 0) {
                BodyEventVO vo1 = new BodyEventVO(0);
                vo1.setType(0);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showBodyForward(vo1, true);
            } else if (((BodyEventVO) vo).controlType == 1) {
                BodyEventVO vo1 = new BodyEventVO(1);
                vo1.setType(0);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showBodyBack(vo1, true);
            } else {
                BodyEventVO vo1 = new BodyEventVO(2);
                vo1.setType(1);
                vo1.initialLeft = mLeft;
                vo1.initialTop = mBottom - CONTROL_OVERLAP;
                mDialog.showBodyTurn(vo1, true);
            }

        } else {
            // A new video block starts with a fixed default address, which its dialog can change.
            PlayVideoEventVO vo1 = new PlayVideoEventVO(0);
            vo1.setUrl("https://www.youtube.com/watch?v=ZrKIVcw4YAM");
            vo1.initialLeft = mLeft;
            vo1.initialTop = mBottom - CONTROL_OVERLAP;
            mDialog.showYoutube(vo1, true);
        }

    }

    /**
     * Chooses the three-part background images by event class; When blocks use one set for the
     * time variant (controlType 2) and another for see and hear.
     */
    private void settingBg(BaseEventVO vo, TextView tv2, TextView tv3, TextView tv4) {
        if (vo instanceof WhenEventVO) {
            if (((WhenEventVO) vo).controlType == 2) {
                tv2.setBackgroundResource(R.mipmap.icon_ifbg_1);
                tv3.setBackgroundResource(R.mipmap.icon_ifbg_2);
                tv4.setBackgroundResource(R.mipmap.icon_ifbg_3);
            } else {
                tv2.setBackgroundResource(R.mipmap.icon_whenbg_1);
                tv3.setBackgroundResource(R.mipmap.icon_whenbg_2);
                tv4.setBackgroundResource(R.mipmap.icon_whenbg_3);

            }
        } else if (vo instanceof FaceEventVO) {
            tv2.setBackgroundResource(R.mipmap.icon_facebg_1);
            tv3.setBackgroundResource(R.mipmap.icon_facebg_2);
            tv4.setBackgroundResource(R.mipmap.icon_facebg_3);
        } else if (vo instanceof HeadEventVO) {
            tv2.setBackgroundResource(R.mipmap.icon_headbg_1);
            tv3.setBackgroundResource(R.mipmap.icon_headbg_2);
            tv4.setBackgroundResource(R.mipmap.icon_headbg_3);
        } else if (vo instanceof HandEventVO) {
            tv2.setBackgroundResource(R.mipmap.icon_handbg_1);
            tv3.setBackgroundResource(R.mipmap.icon_handbg_2);
            tv4.setBackgroundResource(R.mipmap.icon_handbg_3);
        } else if (vo instanceof BodyEventVO) {
            tv2.setBackgroundResource(R.mipmap.icon_bodybg_1);
            tv3.setBackgroundResource(R.mipmap.icon_bodybg_2);
            tv4.setBackgroundResource(R.mipmap.icon_bodybg_3);
        } else {
            tv2.setBackgroundResource(R.mipmap.icon_videobg_1);
            tv3.setBackgroundResource(R.mipmap.icon_videobg_2);
            tv4.setBackgroundResource(R.mipmap.icon_videobg_3);
        }
    }

    @Override
    public void saveError(int customId) {//上传界面失败
        // Only hides the saving overlay, so the user stays on the page and can save again.
        mRl_loading.setVisibility(View.INVISIBLE);
        Log.i(TAG, "saveError: ");
    }


    /**
     * 拖动控件的时候，发生的错误
     */
    @Override
    public void showDragError(String error) {
        // Drag and time errors are shown as toasts.
        showToast(error);
    }

    /**
     * 当 when 控件的时间起时大于止时时候，调用的方法
     */
    @Override
    public void onTimeStartGreaterStop() {
        showDragError(getString(R.string.behavior_time_error));
    }

    /**
     * Formats a time for the block label. In 24 hour mode 9:05 gives 09:05. Otherwise 0:05 gives
     * 12:05 with the am string, 12:30 gives 12:30 with pm, and 13:00 gives 01:00 with pm.
     */
    private String dataToString(int H, int M) {
        if (getIs24Format()) {
            return timeIntToString(H) + ":" + timeIntToString(M);
        } else {
            if (H >= 0 && H < 12) {
                if (H == 0) {
                    H = 12;
                }
                return timeIntToString(H) + ":" + timeIntToString(M) + getString(R.string.am);
            } else {
                if (H % 12 == 0) {
                    H = 12;
                    return timeIntToString(H) + ":" + timeIntToString(M) + getString(R.string.pm);
                } else {
                    return timeIntToString(H % 12) + ":" + timeIntToString(M) + getString(R.string.pm);

                }
            }
        }
    }

    private String timeIntToString(int i) {
        // Pads one-digit values with a leading zero, so 7 gives 07 and 12 stays 12.
        if (i <= 9) {
            return "0" + i;
        } else {
            return i + "";
        }
    }

    /**
     * 获取是否采用24小时制的方法
     */
    private boolean getIs24Format() {
        // Reads the system 12/24 hour setting. A missing setting makes equals throw, and the catch
        // treats that as 12 hour.
        String timeFormat;
        try {
            timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
            if (timeFormat.equals("24")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Updates the labels of the block that holds this event after a dialog edits it, and
     * re-applies all block positions.
     */
    @Override
    public void refreshEvent(BaseEventVO vo2) {
        for (final DragRelativeLayout vi : data) {
            // Blocks are matched by event object identity, so the event passed in must be the same
            // object the block was created with.
            if (vo2 == vi.getEventVO()) {
                final LinearLayout ll_bg = (LinearLayout) vi.findViewById(R.id.ll_bg);
                final RelativeLayout rl_content = (RelativeLayout) vi.findViewById(R.id.rl_content);
                final TextView tvBg1 = (TextView) vi.findViewById(R.id.tv_bg_1);
                final TextView tvBg2 = (TextView) vi.findViewById(R.id.tv_bg_2);
                final TextView tvBg3 = (TextView) vi.findViewById(R.id.tv_bg_3);
                if (vo2 instanceof WhenEventVO) {
                    WhenEventVO vo3 = (WhenEventVO) vo2;
                    TextView tv_see = (TextView) vi.findViewById(R.id.tv_see);
                    tv_see.setVisibility(View.VISIBLE);
                    settingBg(vo2, tvBg1, tvBg2, tvBg3);
                    if (vo3.controlType == 0) {
                        tv_see.setText(getString(R.string.see));
                        TextView tv_text = (TextView) vi.findViewById(R.id.tv_text);
                        tv_text.setText(vo3.getName());
                    } else if (1 == vo3.controlType) {
                        tv_see.setText(getString(R.string.hear));
                        TextView tv_text = (TextView) vi.findViewById(R.id.tv_text);
                        tv_text.setText(vo3.getSpeakText());
                    } else {
                        tv_see.setText(getString(R.string.time));
                        TextView tv_text1 = (TextView) vi.findViewById(R.id.tv_text_1);
                        tv_text1.setText(dataToString(vo3.getStartTimeH(), vo3.getStartTimeM()));
                        TextView tv_text2 = (TextView) vi.findViewById(R.id.tv_text_2);
                        tv_text2.setText(dataToString(vo3.getStopTimeH(), vo3.getStopTimeM()));
                    }
                } else if (vo2 instanceof FaceEventVO) {
                    settingBg(vo2, tvBg1, tvBg2, tvBg3);
                    FaceEventVO vo3 = (FaceEventVO) vo2;

                    TextView tv_see = (TextView) vi.findViewById(R.id.tv_see);
                    tv_see.setVisibility(View.VISIBLE);
                    if (vo3.controlType == 0) {
                        tv_see.setText(getString(R.string.expression));
                        TextView tv_text = (TextView) vi.findViewById(R.id.tv_text);
                        tv_text.setText(mDialog.getExpresText(vo3.getExpression()));
                    } else {
                        tv_see.setText(getString(R.string.say));
                        TextView tv_text = (TextView) vi.findViewById(R.id.tv_text);
                        // Speech text is cut to one line with an ellipsis so long sentences do not
                        // widen the block.
                        tv_text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                        tv_text.setMaxLines(1);
                        tv_text.setMaxEms(5);
                        tv_text.setText(vo3.getSpeakText());
                    }
                } else if (vo2 instanceof HeadEventVO) {
                    settingBg(vo2, tvBg1, tvBg2, tvBg3);
                    HeadEventVO vo3 = (HeadEventVO) vo2;
                    TextView tv_see = (TextView) vi.findViewById(R.id.tv_see);
                    TextView tv_text1 = (TextView) vi.findViewById(R.id.tv_text_1);
                    TextView tv_text2 = (TextView) vi.findViewById(R.id.tv_text_2);
                    tv_see.setVisibility(View.VISIBLE);
                    tv_text1.setText(getDirectionText(vo3.getDirection()));
                    tv_text2.setText(vo3.getAngle() + "");

                    if (vo3.controlType == 0) {
                        tv_see.setText(getString(R.string.look));
                    } else {
                        tv_see.setText(getString(R.string.turn));
                    }
                } else if (vo2 instanceof HandEventVO) {
                    settingBg(vo2, tvBg1, tvBg2, tvBg3);
                    HandEventVO vo3 = (HandEventVO) vo2;

                    TextView tv_see = (TextView) vi.findViewById(R.id.tv_see);
                    TextView tv_text1 = (TextView) vi.findViewById(R.id.tv_text_1);
                    TextView tv_text2 = (TextView) vi.findViewById(R.id.tv_text_2);
                    tv_see.setVisibility(View.VISIBLE);
                    tv_text1.setText(getDirectionText(vo3.getDirection()));
                    tv_text2.setText(vo3.getAngleText());

                    if (vo3.controlType == BEHAVIOR_STYLE_ONE) {
                        tv_see.setText(getString(R.string.left));
                    } else if (vo3.controlType == BEHAVIOR_STYLE_TOW) {
                        tv_see.setText(getString(R.string.right));
                    } else {
                        tv_see.setText(getString(R.string.both));
                    }
                } else if (vo2 instanceof BodyEventVO) {
                    settingBg(vo2, tvBg1, tvBg2, tvBg3);
                    BodyEventVO vo3 = (BodyEventVO) vo2;
                    TextView tv_see = (TextView) vi.findViewById(R.id.tv_see);
                    tv_see.setVisibility(View.VISIBLE);
                    if (vo3.controlType == 0) {
                        tv_see.setText(getString(R.string.forward));
                        TextView tv_text = (TextView) vi.findViewById(R.id.tv_text);
                        tv_text.setText(vo3.getDirection() + "");
                    } else if (vo3.controlType == 1) {
                        tv_see.setText(getString(R.string.backwards));
                        TextView tv_text = (TextView) vi.findViewById(R.id.tv_text);
                        tv_text.setText(vo3.getDirection() + "");
                    } else {
                        tv_see.setText(getString(R.string.turn));
                        TextView tv_text1 = (TextView) vi.findViewById(R.id.tv_text_1);
                        tv_text1.setText(getDirectionText(vo3.getState()));
                        TextView tv_text2 = (TextView) vi.findViewById(R.id.tv_text_2);
                        tv_text2.setText(vo3.getDirection() + "");
                    }
                } else {
                    settingBg(vo2, tvBg1, tvBg2, tvBg3);
                    final PlayVideoEventVO vo3 = (PlayVideoEventVO) vo2;
                    vi.findViewById(R.id.tv_see).setVisibility(View.INVISIBLE);
                    vi.findViewById(R.id.tv_youtube).setVisibility(View.VISIBLE);
                    final TextView tv_url = (TextView) vi.findViewById(R.id.tv_text);
                    tv_url.setText(vo3.getUrl());
                    // The label shows the address first; when the title request succeeds it is
                    // replaced by the title, and on error the address stays.
                    NetRequest.getInstance().getYoutubeTitle(vo3.getUrl(), new AppApiCallback() {
                        @Override
                        public void onApiSuccess(LinkedList<BaseVO> linkedList, String title, JSONObject extra) {
                            tv_url.setText(title);
                        }

                        @Override
                        public void onApiError(int code, String err, JSONObject jobj) {
                        }
                    });
                }
                // After layout, the background is resized to the new content size, because the new
                // text may have changed the block's width.
                vi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        vi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int width = rl_content.getWidth();
                        int height = rl_content.getHeight();
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                        ll_bg.setLayoutParams(layoutParams);
                    }
                });

            }
        }
        resetLayout();
    }

    @Override
    public void addExistingEvent(final BaseEventVO vo, final boolean isDiaShow) {
        // Only blocks added from a dialog mark the page changed and play the snap sound; restored
        // blocks do neither.
        if (isDiaShow) {
            mIsChange = true;
        }

        //如果vo的top距离小于滚动条距离的top，就给top赋值
        if (mSv_view.getScrollY() > vo.initialTop) {
            // A block that would start above the visible part of the scroll view is moved down to
            // the current scroll offset, so it appears on screen.
            vo.initialTop = mSv_view.getScrollY();
        }
        View child;
        RelativeLayout rl_content;

        // Any new block removes the hint image from the canvas.
        mContainer.removeView(mIv_hint);
        // The event type chooses the layout: 0 has one text field, 1 has two text fields, and
        // anything else uses the third layout, which the time variant needs.
        if (vo.getType() == BEHAVIOR_STYLE_ONE) {
            child = LayoutInflater.from(BehaviorActivity.this).inflate(R.layout.button_behavior_one, null);
            rl_content = (RelativeLayout) child.findViewById(R.id.rl_button_style_one);
        } else if (vo.getType() == BEHAVIOR_STYLE_TOW) {
            child = LayoutInflater.from(BehaviorActivity.this).inflate(R.layout.button_behavior_tow, null);
            rl_content = (RelativeLayout) child.findViewById(R.id.rl_button_style_tow);
        } else {
            child = LayoutInflater.from(BehaviorActivity.this).inflate(R.layout.button_behavior_tree, null);
            rl_content = (RelativeLayout) child.findViewById(R.id.rl_button_style_tree);
        }
        final RelativeLayout parent = rl_content;

        final RelativeLayout rl_content1 = (RelativeLayout) child.findViewById(R.id.rl_content);
        // The block is later detached from its inflated wrapper because a view can have only one
        // parent, and adding it to mContainer while it still has one would throw.
        final DragRelativeLayout vi = (DragRelativeLayout) child.findViewById(R.id.my_dragview);
        final LinearLayout ll_bg = (LinearLayout) child.findViewById(R.id.ll_bg);
        final TextView tvBg1 = (TextView) child.findViewById(R.id.tv_bg_1);
        final TextView tvBg2 = (TextView) child.findViewById(R.id.tv_bg_2);
        final TextView tvBg3 = (TextView) child.findViewById(R.id.tv_bg_3);
        if (vo instanceof WhenEventVO) {
            final WhenEventVO vo3 = (WhenEventVO) vo;
            // Only the first When block ever added becomes the trigger, the head of the chain that
            // showLinkState starts from.
            if (!mIsHaveTrigger) {
                vi.setmTrigger();
                mIsHaveTrigger = true;
            }

            if (vo3.controlType == 0) {
                settingBg(vo, tvBg1, tvBg2, tvBg3);
                TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
                tv_see.setText(getString(R.string.see));
                TextView tv_text = (TextView) child.findViewById(R.id.tv_text);
                tv_text.setText(vo3.getName());
            } else if (1 == vo3.controlType) {
                settingBg(vo, tvBg1, tvBg2, tvBg3);
                TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
                tv_see.setText(getString(R.string.hear));
                TextView tv_text = (TextView) child.findViewById(R.id.tv_text);
                tv_text.setText(vo3.getSpeakText());
            } else {
                settingBg(vo, tvBg1, tvBg2, tvBg3);
                //标记为时间条件控件
                vi.setmTimeTrigger();

                // Time blocks show the start and stop times formatted by dataToString.
                TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
                tv_see.setText(getString(R.string.time));
                TextView tv_text1 = (TextView) child.findViewById(R.id.tv_text_1);
                TextView tv_text2 = (TextView) child.findViewById(R.id.tv_text_2);
                tv_text1.setText(dataToString(vo3.getStartTimeH(), vo3.getStartTimeM()));
                tv_text2.setText(dataToString(vo3.getStopTimeH(), vo3.getStopTimeM()));
                // Tapping the stop time opens the time dialog directly in stop-time editing mode.
                tv_text2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWhenTime(vo3, false, true);
                    }
                });


            }
        } else if (vo instanceof FaceEventVO) {

            settingBg(vo, tvBg1, tvBg2, tvBg3);
            FaceEventVO vo3 = (FaceEventVO) vo;

            if (vo3.controlType == 0) {
                TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
                tv_see.setText(getString(R.string.expression));
                TextView tv_text = (TextView) child.findViewById(R.id.tv_text);
                tv_text.setText(mDialog.getExpresText(vo3.getExpression()));
            } else {
                TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
                tv_see.setText(getString(R.string.say));
                TextView tv_text = (TextView) child.findViewById(R.id.tv_text);
                tv_text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                tv_text.setMaxLines(1);
                tv_text.setMaxEms(5);
                tv_text.setText(vo3.getSpeakText());
            }
        } else if (vo instanceof HeadEventVO) {
            settingBg(vo, tvBg1, tvBg2, tvBg3);
            HeadEventVO vo3 = (HeadEventVO) vo;
            TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
            TextView tv_text1 = (TextView) child.findViewById(R.id.tv_text_1);
            TextView tv_text2 = (TextView) child.findViewById(R.id.tv_text_2);
            if (vo3.controlType == 0) {
                tv_see.setText(getString(R.string.look));
                tv_text1.setText(getDirectionText(vo3.getDirection()));
                tv_text2.setText(vo3.getAngle() + "");
            } else {
                tv_see.setText(getString(R.string.turn));
                tv_text1.setText(getDirectionText(vo3.getDirection()));
                tv_text2.setText(vo3.getAngle() + "");
            }
        } else if (vo instanceof HandEventVO) {
            settingBg(vo, tvBg1, tvBg2, tvBg3);
            HandEventVO vo3 = (HandEventVO) vo;
            TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
            TextView tv_text1 = (TextView) child.findViewById(R.id.tv_text_1);
            TextView tv_text2 = (TextView) child.findViewById(R.id.tv_text_2);
            tv_text1.setText(getDirectionText(vo3.getDirection()));
            tv_text2.setText(vo3.getAngleText());
            if (vo3.controlType == 0) {
                tv_see.setText(getString(R.string.left));
            } else if (vo3.controlType == 1) {
                tv_see.setText(getString(R.string.right));
            } else {
                tv_see.setText(getString(R.string.both));
            }
        } else if (vo instanceof BodyEventVO) {
            settingBg(vo, tvBg1, tvBg2, tvBg3);
            BodyEventVO vo3 = (BodyEventVO) vo;
            if (vo3.controlType == 0) {
                TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
                tv_see.setText(getString(R.string.forward));
                TextView tv_text = (TextView) child.findViewById(R.id.tv_text);
                tv_text.setText(vo3.getDirection() + "");
            } else if (vo3.controlType == 1) {
                TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
                tv_see.setText(getString(R.string.backwards));
                TextView tv_text = (TextView) child.findViewById(R.id.tv_text);
                tv_text.setText(vo3.getDirection() + "");
            } else {
                TextView tv_see = (TextView) child.findViewById(R.id.tv_see);
                tv_see.setText(getString(R.string.turn));
                TextView tv_text1 = (TextView) child.findViewById(R.id.tv_text_1);
                tv_text1.setText(getDirectionText(vo3.getState()));
                TextView tv_text2 = (TextView) child.findViewById(R.id.tv_text_2);
                tv_text2.setText(vo3.getDirection() + "");
            }
        } else {
            settingBg(vo, tvBg1, tvBg2, tvBg3);
            final PlayVideoEventVO vo3 = (PlayVideoEventVO) vo;
            child.findViewById(R.id.tv_youtube).setVisibility(View.VISIBLE);
            child.findViewById(R.id.tv_see).setVisibility(View.INVISIBLE);
            final TextView tv_url = (TextView) child.findViewById(R.id.tv_text);
            tv_url.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            tv_url.setMaxLines(1);
            tv_url.setMaxEms(10);
            tv_url.setText(vo3.getUrl());
            NetRequest.getInstance().getYoutubeTitle(vo3.getUrl(), new AppApiCallback() {
                @Override
                public void onApiSuccess(LinkedList<BaseVO> linkedList, String title, JSONObject extra) {
                    tv_url.setText(title);
                }

                @Override
                public void onApiError(int code, String err, JSONObject jobj) {

                }
            });
        }

        //每一次加载控件，首先将控件从布局文件的包裹层中移除
        parent.removeView(vi);


        //每一个控件监听事件
        vi.setOnClickListener(new View.OnClickListener() {
            // Tapping a block reopens its dialog with isDiaShow false, so confirming refreshes
            // this block instead of adding a new one.
            @Override
            public void onClick(View v) {


                Log.i(TAG, "onClick: ");
                if (vo instanceof WhenEventVO) {
                    if (((WhenEventVO) vo).controlType == 0) {
                        showWhenSee((WhenEventVO) vo, false);
                    } else if (((WhenEventVO) vo).controlType == 1) {
                        showWhenHear((WhenEventVO) vo, false);
                    } else {
                        showWhenTime((WhenEventVO) vo, false, false);
                    }
                } else if (vo instanceof FaceEventVO) {

                    if (((FaceEventVO) vo).controlType == 0) {
                        mDialog.showFaceExpression((FaceEventVO) vo, false);
                    } else {
                        mDialog.showFaceSay((FaceEventVO) vo, false);
                    }

                } else if (vo instanceof HeadEventVO) {
                    if (((HeadEventVO) vo).controlType == 0) {
                        mDialog.showHeadLook((HeadEventVO) vo, false);
                    } else {
                        mDialog.showHeadTurn((HeadEventVO) vo, false);
                    }

                } else if (vo instanceof HandEventVO) {
                    if (((HandEventVO) vo).controlType == 0) {
                        mDialog.showHandLeft((HandEventVO) vo, false, getString(R.string.left));
                    } else if (((HandEventVO) vo).controlType == 1) {
                        mDialog.showHandLeft((HandEventVO) vo, false, getString(R.string.right));
                    } else {
                        mDialog.showHandLeft((HandEventVO) vo, false, getString(R.string.both));
                    }
                } else if (vo instanceof BodyEventVO) {
                    if (((BodyEventVO) vo).controlType == 0) {
                        mDialog.showBodyForward((BodyEventVO) vo, false);
                    } else if (((BodyEventVO) vo).controlType == 1) {
                        mDialog.showBodyBack((BodyEventVO) vo, false);
                    } else {
                        mDialog.showBodyTurn((BodyEventVO) vo, false);
                    }
                } else {
                    mDialog.showYoutube((PlayVideoEventVO) vo, false);
                }
                // Recomputes the chain so mLeft and mBottom are current if the dialog adds a
                // block.
                showLinkState();
            }
        });
        vi.setOnTouchListener(BehaviorActivity.this);

        //传递进去vo，提供判断使用
        vi.setEventVO(vo);
        // The block is added to the container, added to data, given its stored location, and then
        // laid out at that location.
        mContainer.addView(vi);
        //局部总集合，用集合来装控件
        data.add(vi);
        //设置控件的坐标
        vi.setLocation(vo.initialLeft, vo.initialTop, 0, 0);
        //按记录的坐标重新布局控件
        vi.setLayout();

        //打开控件的使用，用户控制自己点击的button响应
        if (mIsTrigger) {
            // Runs once after createTime: the first block added afterwards enables the other tabs
            // again.
            mTv_face.setEnabled(true);
            mTv_head.setEnabled(true);
            mTv_hand.setEnabled(true);
            mTv_body.setEnabled(true);
            mTv_playVideo.setEnabled(true);
            mIsTrigger = false;
        }
        //用来获取内容区域的大小，进而设置背景的大小
        vi.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The background view is sized to the content area only after layout, when the content
            // has real dimensions.
            @Override
            public void onGlobalLayout() {
                vi.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = rl_content1.getWidth();
                int height = rl_content1.getHeight();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                ll_bg.setLayoutParams(layoutParams);
            }
        });

        //布局完成后判断新控件是否与已有的when控件冲突，并刷新衔接状态
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Waits for layout so judgeOut compares real bounds. The time mark is set again
            // because the trigger and link walks depend on it.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                judgeOut(vi);

                if (vo instanceof WhenEventVO && ((WhenEventVO) vo).controlType == 2) {
                    vi.setmTimeTrigger();
                }
                showLinkState();


            }
        });
        // The snap sound marks a block added by the user.
        if (isDiaShow) {
            playLain();
        }
    }


    //重新布局所有的View
    private void resetLayout() {
        // Waits for the next layout pass and then has every block re-apply its stored location
        // through setLayout.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                for (DragRelativeLayout v : data) {
                    v.setLayout();
                }
            }
        });
    }


    /**
     * Installed on the root view in onInitView and never removed, so stored positions are
     * re-applied after every layout of the page.
     */
    private ViewTreeObserver.OnGlobalLayoutListener ogfcl = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            resetLayout();
        }
    };


    /**
     * Maps direction codes to labels: 0 up, 1 down, 2 left, and any other value right.
     */
    public String getDirectionText(int direction) {
        if (direction == 0) {
            return getString(R.string.up);
        } else if (direction == 1) {
            return getString(R.string.down);
        } else if (direction == 2) {
            return getString(R.string.left);
        } else {
            return getString(R.string.right);
        }

    }

    /**
     * Left edge and bottom of the current chain end, written by settingLinkState; they stay 0
     * until a chain with a trigger block has been walked.
     */
    private int mBottom = 0, mLeft = 0;

    /**
     * Used by the hear dialog. When the inserted text contains a character matched by the pattern,
     * returning an empty string drops the whole insertion; returning null keeps it.
     */
    private InputFilter inputFilter = new InputFilter() {
        Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMacher = emoji.matcher(source);
            if (emojiMacher.find())
                return "";
            return null;
        }
    };


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stops the scroll view from taking over the gesture, so dragging a block vertically moves
        // the block instead of scrolling.
        mSv_view.requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDown(v, event);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(v, event);
                break;
            case MotionEvent.ACTION_UP:
                boolean isReturn = touchUp(v, event);
                if (isReturn) return true;
                break;
        }
        // Returning false lets the block handle the event itself, which delivers its click. On
        // down the values are equal, so false. A release at the same spot within 200 ms also gives
        // false, so the tap opens the dialog. Any movement, or the -1 left by mRunnable, gives
        // true and suppresses the click.
        return mUpX != (int) event.getRawX() || mUpY != (int) event.getRawY();
    }

    private void touchDown(View v, MotionEvent event) {
        // Draws the dragged block above the others, and removes the hint so it does not cover the
        // drag.
        v.bringToFront();
        mContainer.removeView(mIv_hint);
        // Re-applies every block's stored location after the next layout, since bringToFront can
        // trigger a new layout pass.
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                for (DragRelativeLayout v : data) {
                    v.setLayout();
                }

            }
        });

        DragRelativeLayout vi = (DragRelativeLayout) v;
        vi.setmIsLinkType(false);
        if (!vi.ismIsLinkType()) {
            // The block is moved down one pixel and the chain is recomputed, so it is no longer
            // counted as linked while it is being dragged.
            v.layout(v.getLeft(), v.getTop() + 1, v.getRight(), v.getBottom() + 1);
            showLinkState();
        }
        // The down point is stored both as the reference for move deltas and as the tap reference.
        // mRunnable is posted 200 ms later to end the tap window.
        mLastX = (int) event.getRawX();
        mLastY = (int) event.getRawY();

        mUpX = mLastX;
        mUpY = mLastY;

        // The starting position is where touchUp puts the block back if a snap is refused.
        mRestoreLocaX = v.getLeft();
        mRestoreLocaY = v.getTop();
        //200毫秒后重置按下的坐标，之后的触摸事件不再当作点击处理
        mHandler.postDelayed(mRunnable, 200);
    }

    private void touchMove(View v, MotionEvent event) {
        //获取移动的偏移量
        int dx = (int) event.getRawX() - mLastX;
        // Raw screen coordinates are used because the block itself moves, which would shift
        // coordinates relative to the view.
        int dy = (int) event.getRawY() - mLastY;

        //得到移动后的位置坐标
        int left = v.getLeft() + dx;
        // Applies the finger's delta to each edge; the clamps below keep the full block inside the
        // container.
        int top = v.getTop() + dy;
        int right = v.getRight() + dx;
        int bottom = v.getBottom() + dy;
        //控制移动范围
        if (left < 0) {
            // Clamping keeps the block's width. For example, with a 100 pixel block in a 1080
            // pixel container, a right edge of 1100 becomes 1080 and the left edge 980.
            left = 0;
            right = left + v.getWidth();
        }
        if (right > mParentViewWidth) {
            right = mParentViewWidth;
            left = right - v.getWidth();
        }
        if (top < 0) {
            top = 0;
            bottom = top + v.getHeight();
        }
        if (bottom > mParentViewHeight) {
            bottom = mParentViewHeight;
            top = bottom - v.getHeight();
        }
        // Moves the view directly; setLocation then stores the same bounds so later layout passes
        // keep them.
        v.layout(left, top, right, bottom);

        //记录这个控件的位置信息，存入数据集合
        final DragRelativeLayout rl = (DragRelativeLayout) v;
        rl.setLocation(left, top, right, bottom);

        //记录到新坐标
        mLastX = (int) event.getRawX();
        // The reference point moves with each event, so each move applies only the change since
        // the previous event.
        mLastY = (int) event.getRawY();

        //拖到删除按钮区域时选中删除按钮，时间条件控件除外
        if (right >= mDelX && bottom >= (mDelY + mSv_view.getScrollY())) {
            // The delete button lights up only for blocks that can be deleted; time blocks over
            // the zone leave it unselected.
            if ((rl.getEventVO()) instanceof WhenEventVO && rl.ismTimeTrigger()) {
                mIv_delButton.setSelected(false);
            } else {
                mIv_delButton.setSelected(true);
            }
            mDelState = !mDelState;
        } else {
            mIv_delButton.setSelected(false);
            mDelState = !mDelState;

        }
    }


    /**
     * Handles a release. A drop on the delete zone removes the block. Otherwise the first block
     * whose edge is close enough decides where it snaps, below or above that block, unless a chain
     * rule refuses the snap and the block goes back to its start.
     */
    private boolean touchUp(View v, MotionEvent event) {

        // Any release marks the page changed, even a plain tap.
        mIsChange = true;

        // Bounds of the dragged block as touchMove left them.
        int l = v.getLeft();
        int t = v.getTop();
        int r = v.getRight();
        int b = v.getBottom();

        final int dHeight = v.getHeight();
        final int dWidth = v.getWidth();
        //拖拽至删除按钮上，删除该控件
        if (r >= mDelX && b >= (mDelY + mSv_view.getScrollY())) {
            // Dropping on the delete zone returns true at once, so the snap checks never run for
            // this release; delButton itself refuses time blocks.
            DragRelativeLayout vi = (DragRelativeLayout) v;
            delButton(vi);
            showLinkState();
            mIv_delButton.setSelected(false);
            return true;
        }


        //遍历每个控件，判断拖拽的控件能否衔接到它的下方或上方
        for (final DragRelativeLayout item : data) {
            // Only the first matching block is used; each outcome, snapped or refused, ends the
            // loop with break.
            final int viItemL = item.getLeft();
            final int viItemT = item.getTop();
            final int viItemB = item.getBottom();

            DragRelativeLayout vi = (DragRelativeLayout) v;
            // The trigger block is never snapped under another block. Comparing a block with
            // itself never matches, because its bottom minus its top is its full height, which is
            // above the 0.667 ratio. Example: a target bottom of 300, a dragged top of 280 and a
            // height of 90 give 20, which lies in the window from -15 to 60.
            if (!vi.ismTrigger()) {
                //首先判断上下的对齐方式
                if (((viItemB - t) < (dHeight * CONTROL_ALIGN_A)) && ((viItemB - t) > CONTROL_ALIGN_B)) {
                    //判断左右的对齐方式
                    if (((viItemL - l) < CONTROL_LEFT_RIGHT) && (viItemL - l) > -CONTROL_LEFT_RIGHT) {
                        //目标控件已衔接且不是末尾时，恢复原来的位置
                        if (item.ismIsLinkType() && !item.ismTheEnd()) {
                            // A block cannot be inserted in the middle of a chain; it may only
                            // attach under the block at the current end.
                            v.layout(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            vi.setLocation(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            break;
                        }
                        //判断是否点击的是when控件，和时间条件，进行筛选，如果和上一个when的controltype是相同的就进行限制
                        final BaseEventVO vo1 = vi.getEventVO();
                        final BaseEventVO vo2 = item.getEventVO();
                        // Only When blocks may attach under a time block; anything else shows the
                        // time error and goes back.
                        if (item.ismTimeTrigger() && !(vo1 instanceof WhenEventVO)) {//如果不是when就显示can not mix the time trigger，并且恢复位置
                            showDragError(getString(R.string.drag_error_time));
                            v.layout(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            vi.setLocation(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            break;
                        }
                        // Two When blocks of the same variant may not be joined in either
                        // direction.
                        if (vo1 instanceof WhenEventVO && vo2 instanceof WhenEventVO
                                && ((WhenEventVO) vo1).controlType == ((WhenEventVO) vo2).controlType) {
                            showToast(getString(R.string.drag_error_when));
                            v.layout(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            vi.setLocation(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            break;
                        }

                        //衔接到目标控件的下方
                        v.layout(viItemL, viItemB - CONTROL_OVERLAP, viItemL + dWidth, viItemB + dHeight - CONTROL_OVERLAP);//重新定位控件的位置信息
                        // Snapped below: the same left edge as the target, with its top one
                        // overlap above the target's bottom, which is exactly the linked position
                        // showLinkState looks for.
                        vi.setLocation(viItemL, viItemB - CONTROL_OVERLAP, viItemL + dWidth, viItemB + dHeight - CONTROL_OVERLAP);
                        playLain();
                        break;
                    }
                }
            }

            // No block is placed above the trigger block, so it stays at the head of the chain.
            if (!item.ismTrigger()) {
                //判断拖拽控件的底边能否衔接到目标控件的上方
                if (((b - viItemT) < (dHeight * CONTROL_ALIGN_A)) && ((b - viItemT) > CONTROL_ALIGN_B)) {

                    if (((viItemL - l) < CONTROL_LEFT_RIGHT) && ((viItemL - l) > -CONTROL_LEFT_RIGHT)) {
                        // A non-time block cannot attach above a block that is already linked into
                        // the chain.
                        if (!vi.ismTimeTrigger() && item.ismIsLinkType()) {
                            v.layout(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            vi.setLocation(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            break;
                        }
                        //判断将要靠近的控件是不是when时间控件，我们需要进行对前后的条件进行限制
                        final BaseEventVO vo1 = vi.getEventVO();
                        final BaseEventVO vo2 = item.getEventVO();

                        // A time block may only attach above a When block.
                        if (vi.ismTimeTrigger() && !(vo2 instanceof WhenEventVO)) {//如果不是when前面控件那么提示 timetrigger恢复原来的位置
                            showDragError(getString(R.string.drag_error_time));
                            v.layout(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            vi.setLocation(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            break;
                        }
                        if (vo1 instanceof WhenEventVO && vo2 instanceof WhenEventVO
                                && ((WhenEventVO) vo1).controlType == ((WhenEventVO) vo2).controlType) {//都是相同类型的when的话就进行限制
                            showToast(getString(R.string.drag_error_when));
                            v.layout(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            vi.setLocation(mRestoreLocaX, mRestoreLocaY, mRestoreLocaX + dWidth, mRestoreLocaY + dHeight);
                            break;
                        }

                        //衔接到目标控件的上方
                        v.layout(viItemL, viItemT - dHeight + CONTROL_OVERLAP, viItemL + dWidth, viItemT + CONTROL_OVERLAP);
                        // Snapped above, so the dragged block's bottom ends one overlap below the
                        // target's top. For example, a target top of 200, a height of 80 and an
                        // overlap of 3 put the dragged block at top 123 and bottom 203.
                        vi.setLocation(viItemL, viItemT - dHeight + CONTROL_OVERLAP, viItemL + dWidth, viItemT + CONTROL_OVERLAP);
                        playLain();
                        break;
                    }
                }
            }

        }

        // Ends the drag and recomputes the chain, whatever the result of the snap.
        mRestoreLocaX = -1;
        mRestoreLocaY = -1;
        showLinkState();
        return false;
    }


    /**
     * When a new block sits directly under a When block it conflicts with, it is moved to the top
     * of the visible area. The conflicts are a non-When block under a time block, or two When
     * blocks of the same variant. The block goes to the left edge if the time block is more than
     * one block width from the left, otherwise to the right edge.
     */
    private void judgeOut(DragRelativeLayout dr) {
        //判断新加入的控件是否衔接在与它冲突的when控件下方，如果是就把它移到左侧或右侧
        DragRelativeLayout dr1 = null;
        for (DragRelativeLayout item : data) {
            // Only When blocks can conflict, so other blocks are skipped.
            if (!(item.getEventVO() instanceof WhenEventVO)) {
                continue;
            }

            if (item == dr) continue;
            // Remembers the time block while scanning, for the choice of side below.
            if (item.ismTimeTrigger()) {
                dr1 = item;
            }
            // The same linked-position test used by settingLinkState: the same left edge, and the
            // bottom equal to the new block's top plus the overlap.
            if (item.getLeft() == dr.getLeft() && item.getBottom() == (dr.getTop() + CONTROL_OVERLAP)) {
                //如果还没有找到时间控件，就从集合中找到一个
                if (dr1 == null) {
                    // If the time block has not been seen yet, the list is searched from its end
                    // for one.
                    for (int i = data.size() - 1; i >= 0; i--) {
                        if (data.get(i).ismTimeTrigger()) {
                            dr1 = data.get(i);
                            break;
                        }
                    }
                }
                WhenEventVO vo3 = (WhenEventVO) item.getEventVO();
                // Since && binds tighter than ||, this reads as: a time block with a non-When
                // block under it, or a When block under a When block of the same variant.
                if (vo3.controlType == BEHAVIOR_STYLE_TREE && !(dr.getEventVO() instanceof WhenEventVO)
                        || dr.getEventVO() instanceof WhenEventVO
                        && vo3.controlType == ((WhenEventVO) dr.getEventVO()).controlType) {
                    int w = dr.getWidth();
                    int h = dr.getHeight();

                    // Moving to the side away from the time block keeps the displaced block from
                    // landing on the chain.
                    if (dr1.getLeft() > w) {
                        dr.layout(0, mSv_view.getScrollY(), w, mSv_view.getScrollY() + h);
                        dr.setLocation(0, mSv_view.getScrollY(), w, mSv_view.getScrollY() + h);
                    } else {
                        dr.layout(mParentViewWidth - w, mSv_view.getScrollY(), mParentViewWidth, mSv_view.getScrollY() + h);
                        dr.setLocation(mParentViewWidth - w, mSv_view.getScrollY(), mParentViewWidth, mSv_view.getScrollY() + h);
                    }
                    // Only the first conflict is resolved.
                    return;
                }
            }
        }
    }


    /**
     * Clears the link flag of every block except the trigger, then walks the chain down from the
     * trigger to set the flags again and record the chain end. With no trigger block nothing is
     * walked and mLeft and mBottom keep their old values.
     */
    private void showLinkState() {
        DragRelativeLayout dr = null;//时间条件
        //重置每个控件的衔接状态
        for (DragRelativeLayout item : data) {
            // If several blocks were marked as trigger, the last one in data is used.
            if (item.ismTrigger()) {
                dr = item;
            } else {
                item.setmIsLinkType(false);
            }
        }

        if (dr != null) {
            settingLinkState(dr);
        }
    }

    private void settingLinkState(DragRelativeLayout dr) {

        // Recursive walk: each call looks for the block linked under dr, marks dr as not the end,
        // and continues from that block. The call that finds nothing marks its block as the end.
        int dr_left = dr.getLeft();
        int dr_bottom = dr.getBottom();

        boolean isLink = false;

        for (DragRelativeLayout item : data) {
            // For example, a block with left 40 and bottom 177 and a block with left 40 and top
            // 174 count as linked when the overlap is 3.
            if (dr_left == item.getLeft() && dr_bottom == item.getTop() + CONTROL_OVERLAP) {
                isLink = true;
                dr.setmTheEnd(false);
                item.setmIsLinkType(true);
                settingLinkState(item);
                break;
            }
        }

        //没有找到最后的结点
        if (!isLink) {
            // The chain end's position becomes the anchor where addEvent places the next new
            // block.
            dr.setmTheEnd(true);
            mBottom = dr.getBottom();
            mLeft = dr.getLeft();
        }
    }

    private void playLain() {
        Log.i("yyy", "playLain: ");
        // Each call creates a new player. The completion listener releases it and clears the field
        // only if no newer player has replaced it.
        mMmediaPlayer = MediaPlayer.create(this, R.raw.connect);
        mMmediaPlayer.start();
        mMmediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mMmediaPlayer == mp) {
                    mMmediaPlayer = null;
                }
                mp.release();
            }
        });
    }

    /**
     * 点击when控件时弹出的选择家庭成员的dialog
     */
    private void showWhenSee(final WhenEventVO vo, final boolean isDiaShow) {
        // Family dialog for the See variant. The loading bar shows until the module answers
        // through showFamily or getFamilyError, which fill the views stored here.
        View diaView = LayoutInflater.from(this).inflate(R.layout.dialog_behavior_see, null);
        mRv_diaList = (RecyclerView) diaView.findViewById(R.id.rv_dia_list);
        mTv_name = (TextView) diaView.findViewById(R.id.tv_dialog_uname);
        mBt_ok = (Button) diaView.findViewById(R.id.bt_dialog_ok);
        mPb_loading = (ProgressBar) diaView.findViewById(R.id.pb_dia_loading);
        tv_error = (TextView) diaView.findViewById(R.id.tv_dia_error);
        MyUtil.settingProgress(mPb_loading,this);
        //展示loading界面
        mPb_loading.setVisibility(View.VISIBLE);
        // The dialog is shown before the request so the loading state is visible while the family
        // list loads.
        final Dialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).setView(diaView).show();
        mModule.getFamily(vo);

        //设置确定按钮，name
        mBt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name comes from the label that the family adapter's click sets.
                vo.setName(mTv_name.getText().toString());
                if (isDiaShow) {
                    // A new See block is only added once family data has loaded at least once; an
                    // existing block is refreshed regardless.
                    if (isFamilyData) {
                        mModule.addExisEvent(vo,true);
                    }
                } else {
                    mModule.refreshEvent(vo);
                }
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    @Override//获取家庭数据失败
    public void getFamilyError() {
        // Shows the error text in the open family dialog and stops its loading bar.
        tv_error.setVisibility(View.VISIBLE);
        tv_error.setText(getString(R.string.data_error));
        mPb_loading.setVisibility(View.INVISIBLE);
    }


    @Override
    public void showFamily(List<BaseVO> list, final WhenEventVO vo) {
        // Fills the family list, passing the event's current fid to the adapter. Picking a member
        // copies its fid, face id, name and role into the event.
        isFamilyData = true;
        mPb_loading.setVisibility(View.INVISIBLE);
        mShowFamilyAdapter = new ShowFamilyAdapter(this, list, vo.getFid());
        mGlm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRv_diaList.setLayoutManager(mGlm);

        //将当前点击的when的值传递进去，这样就可以给当前的when vo进行赋值
        mShowFamilyAdapter.setFamilOnClickListener(new ShowFamilyAdapter.FamilOnClickListener() {
            // The event is changed at once, before OK is pressed, so closing the dialog without OK
            // still keeps the chosen member.
            @Override
            public void setFamilOnClickListener(FamilyaFriendVO vo1) {
                vo.setFid(vo1.getFid());
                vo.setFace_id(vo1.getFace_id());
                vo.setName(vo1.getRole_name());
                vo.setRole_id(vo1.getRole_id());
                mTv_name.setText(vo1.getRole_name());
            }
        });
        mRv_diaList.setAdapter(mShowFamilyAdapter);
    }

    /**
     * Save dialog. The title appears as the hint and the intro as the text. The field follows the
     * same revert-and-limit pattern as renaming, with 20 characters when the text contains Chinese
     * and 40 otherwise.
     */
    @Override
    public void showShare() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_behavior_save, null);
        final EditText ed_name = (EditText) view.findViewById(R.id.ed_name);
        ed_name.setHint(mCustomVO.title);
        ed_name.setText(mCustomVO.intro);
        final CheckBox cb_share = (CheckBox) view.findViewById(R.id.cb_share);
        final CheckBox cb_automount = (CheckBox) view.findViewById(R.id.cb_automount);
        Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
        Button bt_save = (Button) view.findViewById(R.id.bt_save);
        ed_name.addTextChangedListener(new TextWatcher() {
            String content;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                content = s.toString();//记录改变前的文本
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = s.toString();
                // Restoring content calls this watcher again, but the restored text is within the
                // limit and passes.
                if (isContainChinese(str) && str.length() > 20) {//如果字符串中包含中文，字符超过20个就恢复原文本
                    ed_name.setText(content);
                    return;//不让输进去了
                }
                if (isContainChinese(str)) {
                    ed_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});//20个中文字符
                } else {
                    ed_name.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});//40个英文字符
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        final Dialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).setView(view).show();
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        bt_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shows the blocking overlay and hands all blocks, both checkbox states and the
                // typed text to the module; saveOK or saveError later hides the overlay.
                mRl_loading.setVisibility(View.VISIBLE);
                mModule.saveIncident(data, cb_share.isChecked(), cb_automount.isChecked(), ed_name.getText().toString());
                dialog.hide();
                dialog.dismiss();
            }

        });
    }

    /**
     * Keyword dialog for the Hear variant. OK stays disabled while the text is empty, a counter
     * shows how many of 12 characters remain, and insertions matching inputFilter are rejected.
     */
    private void showWhenHear(final WhenEventVO vo, final boolean isDiaShow) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_behavior_hear, null);
        final EditText ed_enter = (EditText) view.findViewById(R.id.ed_dialog_enten);
        final TextView tv_char = (TextView) view.findViewById(R.id.tv_hint_chars);
        final TextView tv = (TextView) view.findViewById(R.id.tv_dialog_hear);
        tv.setText(getString(R.string.behavior_hear_title));
        ed_enter.setText(vo.getSpeakText() == null ? "" : vo.getSpeakText());
        ed_enter.setHint(R.string.setting_keyword);
        InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mImm.showSoftInput(ed_enter, 0);

        // For example, with hello typed, 7 characters remain; the singular string is used when 1
        // or fewer remain, and ($1) in it is replaced by the number.
        int num = 12 - ed_enter.getText().length();
        String textHint = num <= 1 ? getString(R.string.character_left) : getString(R.string.characters_left);
        tv_char.setText(textHint.replace("($1)", num + ""));
        final Button bt_ok = (Button) view.findViewById(R.id.bt_dialog_ok);
        if (vo.getSpeakText() == null || vo.getSpeakText().equals("")) {
            bt_ok.setEnabled(false);
            bt_ok.setTextColor(getResources().getColor(R.color.Y18));
        } else {
            bt_ok.setEnabled(true);
            bt_ok.setTextColor(getResources().getColor(R.color.C04));
        }
        ed_enter.setSelection(ed_enter.getText().length());
        // setFilters replaces any filters set in the layout, so inputFilter is the only filter on
        // this field.
        ed_enter.setFilters(new InputFilter[]{inputFilter});

        ed_enter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().equals("")) {//如果内容为空，就设置成不能点击的状态
                    bt_ok.setEnabled(false);
                    bt_ok.setTextColor(getResources().getColor(R.color.Y18));

                } else {
                    bt_ok.setEnabled(true);
                    bt_ok.setTextColor(getResources().getColor(R.color.C04));
                }
                int num = 12 - ed_enter.getText().length();
                String textHint = num <= 1 ? getString(R.string.character_left) : getString(R.string.characters_left);
                tv_char.setText(textHint.replace("($1)", num + ""));
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final Dialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog).setView(view).show();
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the keyword and then either adds a new block or refreshes the existing
                // one, depending on how the dialog was opened.
                vo.setSpeakText(ed_enter.getText().toString());
                if (isDiaShow) {
                    mModule.addExisEvent(vo,true);
                } else {
                    mModule.refreshEvent(vo);
                }
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    private void showWhenTime(final WhenEventVO vo, final boolean isDiaShow, final boolean isStopTimeEdit) {
        // The event and the mode go into fields because the listener is created only once, with
        // the first dialog; reading the fields lets it update whichever event was opened last.
        mWhenTimeVO = vo;
        mWhenTimeIsDiaShow = isDiaShow;
        if (mWhenTimeDialog == null) {
            mWhenTimeDialog = new WhenTimeDialog(this, new WhenTimeDialog.TimePickerDialogInterface() {
                @Override
                public void positiveListener(int startH, int startM, int stopH, int stopM) {
                    WhenEventVO target = mWhenTimeVO;
                    target.setStartTimeH(startH);
                    target.setStartTimeM(startM);
                    target.setStopTimeH(stopH);
                    target.setStopTimeM(stopM);
                    if (mWhenTimeIsDiaShow) {
                        mModule.addExisEvent(target,true);
                    } else {
                        mModule.refreshEvent(target);
                    }
                }
            });
        }
        // isStopTimeEdit is true only when the dialog is opened from a time block's stop-time
        // label.
        mWhenTimeDialog.showTimePickerDialog(vo, isStopTimeEdit);
    }


    @Override
    protected void onDestroy() {
        // Drops the pending install timeout and mRunnable so neither runs after the page is gone,
        // and unregisters the receiver if saveOK registered one.
        super.onDestroy();
        //取消安装超时检测和安装状态的监听
        mHandler.removeCallbacksAndMessages(null);
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void saveOK(boolean needAutoInst, CustomVO customID) {
        Log.i(TAG, "saveOK: ");
        // Without auto install, the page closes with result code 2000. changeCustomStatus also
        // takes this path when an install is confirmed.
        if (!needAutoInst) {
            mRl_loading.setVisibility(View.INVISIBLE);
            setResult(2000);
            finish();
        } else {
            // Without an id there is nothing to wait for, so the loading overlay stays up.
            if (customID == null) return;
            // Opens the window for install broadcasts and asks the module to install on this
            // robot.
            mIsAllowPush = true;
            mModule.sendInstallation(customID, mRobotVO.getRid());
            //安装超时。。
            mAwaitInstallId = customID.id;
            // After 30 seconds, message 0 makes the handler call isInstComplete, which closes the
            // broadcast window and asks the module for the install state.
            mHandler.sendEmptyMessageDelayed(0, 30000L);
            // The receiver is registered only once even if saveOK runs again. The broadcast
            // permission limits senders to apps that hold it.
            if (mReceiver == null) {
                mReceiver = new BehaviorReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(M_CHANGE_CUSTOM);
                registerReceiver(mReceiver, filter, com.soltetra.controller.Manifest.permission.MESSAGE, null);
            }
        }
    }

    /**
     * Action of the broadcast that reports an install status change.
     */
    private String M_CHANGE_CUSTOM = "m_change_custom";

    /**
     * 广播接受者，进行动作的识别
     */
    private class BehaviorReceiver extends BroadcastReceiver {
        /**
         * Acts only on broadcasts that match the action and this robot's id, carry a change id and
         * a status, and arrive while the install window is open. Only status 1 is handled.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (action == null || action.equals("")) return;
                if (!action.equals(M_CHANGE_CUSTOM)) return;

                int rid = intent.getIntExtra("rid", -1);
                // Broadcasts about other robots are ignored.
                if (rid != mRobotVO.getRid()) return;
                int id = intent.getIntExtra("change_id", -1);
                int status = intent.getIntExtra("status", -1);
                // -1 is the default when an extra is missing, so broadcasts without an id or a
                // status are dropped.
                if (id == -1 || status == -1 || !mIsAllowPush) return;
                if (status == 1) {
                    changeCustomStatus("" + id, status);
                }

            }
        }

    }

    private void isInstComplete(String customID) {
        // Closes the broadcast window first, so a late broadcast cannot finish the page while the
        // module checks the install state.
        mIsAllowPush = false;
        mModule.isInstComplete(customID, "" + mRobotVO.getRid());
    }

    /**
     * 自动安装失败，提示并关闭页面
     */
    @Override
    public void automaticInstFailure(int errorCode) {
        // Cancels the pending timeout before closing, so the handler does not call isInstComplete
        // afterwards.
        mHandler.removeMessages(0);
        mRl_loading.setVisibility(View.INVISIBLE);
        showToast("安装失败");
        finish();
    }

    /**
     * 收到安装状态推送，与等待安装的ID一致时结束页面
     */
    private void changeCustomStatus(String changeID, int status) {
        // The id is compared as a string with the awaited id; a match finishes the page through
        // saveOK with result 2000, and other ids are ignored.
        if (changeID.equals(mAwaitInstallId)) {
            //如果一致，说明安装成功
            saveOK(false, null);
        }
    }
}
