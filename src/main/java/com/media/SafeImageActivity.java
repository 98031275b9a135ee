/*
 * Shows one alert photo full screen with its sender name and time, and lets the user dial for
 * help, clear the alarm, delete the entry or add the face to a safe list. onInitView reads the
 * list position and the alert object from the launching intent. It sets which buttons show from
 * the alert state and the "safe", "hidedelete" and "currentMode" extras, then starts the image
 * load. Clicks pass through a ClickEventManage listener into onOnlyClick, which either acts
 * locally or asks SafeImagePresenter for a network call; the presenter answers through the result
 * methods at the end. Successful delete, clear and add-to-safe outcomes reach the caller through
 * setResult, carrying the stored position.
 */
package com.media;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.media.contract.ISafeImageContract;
import com.media.presenter.SafeImagePresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.ClickEventManage;
import com.util.MyUtil;
import com.view.ZoomImageView;
import com.vo.SolteFenVO;

/**
 * Implements the contract's View so the presenter can call the result methods back,
 * OnlyClickListener to receive routed clicks, and OnTouchListener to drive the call button's
 * pressed look.
 */
public class SafeImageActivity extends BaseViewActivity implements ISafeImageContract.View, ClickEventManage.OnlyClickListener,
        View.OnTouchListener {

    /**
     * Request code for the CALL_PHONE permission request; onRequestPermissionsResult only acts
     * when the returned code equals this value.
     */
    private int M_PERMISSION_CAMERA_REQUEST = 100;

    /**
     * 图片
     */
    @BindView(R.id.ziv_title)
    ZoomImageView mZiv_alarm;
    /**
     * 拨打报警电话
     */
    @BindView(R.id.rl_call_police)
    LinearLayout mRl_callThePolice;
    /**
     * Icon inside the clear-alert button; btnIsSelected2 toggles it with the button, and a failed
     * clear makes it clickable again.
     */
    @BindView(R.id.iv_alarm_contact)
    ImageView mIv_alarmContact;

    /**
     * 加载中转圈
     */
    @BindView(R.id.image_pb)
    ProgressBar mPb_loading;

    /**
     *      来自。。。
     */
    @BindView(R.id.soltetra_name)
    TextView mTv_name;
    /**
     * 时间
     */
    @BindView(R.id.image_time)
    TextView mTv_time;


    /**
     * 重新加载
     */
    @BindView(R.id.tv_reset)
    TextView mTv_reset;

    /**
     * Call button container; onTouch drives its selected state by hand, together with
     * mIv_alarmCall and mTv_alarmCall.
     */
    @BindView(R.id.alarm_call)
    LinearLayout mRl_alarmCall;
    @BindView(R.id.llClearAlert)
    LinearLayout mLLClearAlert;
    @BindView(R.id.tvClearAlert)
    TextView mTvClearAlert;
    @BindView(R.id.iv_call_police)
    ImageView mIv_alarmCall;
    @BindView(R.id.tv_call_police)
    TextView mTv_alarmCall;
    @BindView(R.id.alert_del)
    RelativeLayout mRl_del;

    /**
     * 添加到安全列表
     */
    @BindView(R.id.llAddToSafe)
    View mLlAddToSafe;

    /**
     * Alert shown on this screen, read from the "safaAlertsVO" extra; every action sends its rid
     * and face id, and the code after onInitView expects it set.
     */
    private SolteFenVO safaAlertsVO;

    private SafeImagePresenter mPresenter;

    /**
     * Index of the alert in the caller's list, returned in every result intent; -1 means the extra
     * was absent and the screen closes at once.
     */
    private int mPosition;
    /**
     * True when opened for a safe-list entry: the call button is hidden and confirmed deletes go
     * through the presenter instead of straight back to the caller.
     */
    private boolean mIsSafe;
    /**
     * 是否当前或者历史列表中
     */
    private boolean mCurrentMode;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_image;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        // Stores the presenter in the field while returning it, so the base class and this class
        // share one instance.
        return mPresenter = new SafeImagePresenter();
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // Binding must come first, because every later step in this method touches a bound view.
        ButterKnife.bind(this);
        settintProgressAdapter(mPb_loading);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // A missing "position" extra yields -1; finishing and returning here skips all code below,
        // which would read the alert object.
        mPosition = intent.getIntExtra("position", -1);
        if (mPosition == -1) {
            finish();
            return;
        }
        safaAlertsVO = (SolteFenVO) intent.getSerializableExtra("safaAlertsVO");
        mTv_time.setText(MyUtil.getMessDialogTime(safaAlertsVO.getTime(), "dd,yyyy HH:mm", this));
        mTv_name.setText(getString(R.string.from) + " " + safaAlertsVO.getRobotName());
        mIsSafe = intent.getBooleanExtra("safe", false);
        // An alert that is already cleared, or a safe-list entry, gets no call button.
        if (safaAlertsVO.isAlarmClear() || mIsSafe) {
            hideAlarmButton();
        }
        if (intent.getBooleanExtra("hidedelete", false)){
            mRl_del.setVisibility(View.GONE);
        }

        mCurrentMode = intent.getBooleanExtra("currentMode", false);
        // Add-to-safe shows only in current-list mode and when the group id is not "3"; INVISIBLE
        // keeps its layout space, unlike GONE.
        if (mCurrentMode && !safaAlertsVO.getGroup_id().equals("3"))
            mLlAddToSafe.setVisibility(View.VISIBLE);
        else
            mLlAddToSafe.setVisibility(View.INVISIBLE);
        // Called last because loadPicture reads the image URL from safaAlertsVO, which is set
        // above.
        loadPicture();
    }

    @Override
    protected void onListener() {
        // One manager serves all four views, so their clicks reach onOnlyClick; the call button
        // also gets this activity as touch listener for its pressed state and release handling.
        ClickEventManage manage = ClickEventManage.init();
        manage.setOnlyClickListener(this);
        mRl_del.setOnClickListener(manage);
        mRl_alarmCall.setOnClickListener(manage);
        mLLClearAlert.setOnClickListener(manage);
        mLlAddToSafe.setOnClickListener(manage);
        mRl_alarmCall.setOnTouchListener(this);
    }


    @Override
    public void onOnlyClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_call://拨打报警电话
                // Granted: dial at once. Denied with a rationale due: explain in a dialog.
                // Otherwise: request it, and the answer arrives in onRequestPermissionsResult.
                if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        loge("权限是被拒绝的");
                        showNotPermissionDlg(getString(R.string.m_system_permission_call));
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                                M_PERMISSION_CAMERA_REQUEST);
                    }
                } else {
                    loge("权限是允许的");
                    callPolice();
                }
                break;
            case R.id.llClearAlert://清除警报
                // Deselects and disables the clear button while the request runs;
                // resultAllClearSate enables it again on both success and failure.
                btnIsSelected2(false);
                Log.e(TAG, "onClick: ------------>  "+ System.currentTimeMillis() + "     " + safaAlertsVO.getTime());
                mPresenter.allClear(safaAlertsVO.getRid(), safaAlertsVO.getFace_id());
                break;
            case R.id.alert_del:
                String title = getString(R.string.delete_alert);
                String hint = getString(R.string.delete_hint);
                // Safe entries get other dialog texts, picked by mCurrentMode; other alerts keep
                // the default delete wording.
                if (mIsSafe) {
                    if (!mCurrentMode) {
                        title = getString(R.string.m_safe_dialog_del_safe_title);
                        hint = getString(R.string.m_safe_dialog_del_safe_hint);
                    } else {
                        title = getString(R.string.m_safe_dialog_del_stranger_title);
                        hint = getString(R.string.m_safe_dialog_del_stranger_hint);
                    }
                }
                titleDialog(title, hint,
                        getString(R.string.dialog_bt_cancel),
                        getString(R.string.dialog_bt_ok),
                        true,
                        new BaseActivity.DialogCallback() {
                            @Override
                            public boolean DialogOK() {
                                // For safe entries, the presenter deletes from the safe or the
                                // stranger list by mCurrentMode, and resultDeleteListState handles
                                // the answer.
                                if (mIsSafe) {
                                    if (!mCurrentMode) {
                                        mPresenter.doDeleteSafe(safaAlertsVO.getRid(), safaAlertsVO.getFace_id());
                                    } else {
                                        mPresenter.doDeleteStranger(safaAlertsVO.getRid(), safaAlertsVO.getFace_id());
                                    }
                                    return false;
                                }
                                // For other alerts no network call is made: result code 3000 with
                                // the position goes back and the screen closes, leaving removal to
                                // the caller.
                                Intent intent = new Intent();
                                intent.putExtra("position", mPosition);
                                setResult(3000, intent);
                                SafeImageActivity.this.finish();
                                return false;
                            }

                            @Override
                            public boolean DialogCancel() {
                                return true;
                            }
                        });
                break;
            case R.id.llAddToSafe:
                getUIDialog().createDialog(getString(R.string.m_add_stranger_to_safe_title),
                        getString(R.string.m_add_stranger_to_safe_content), 23, 0, new IUI.cb_uiDialog() {
                            @Override
                            public void onUIDialog(int i) {
                                // Only button index 0 sends the request; the dialog is cancelled
                                // whatever the choice.
                                if (i == 0) {
                                    mPresenter.requestAddToSafe(safaAlertsVO.getRid(), safaAlertsVO.getFace_id());
                                }
                                getUIDialog().cancelDialog();
                            }
                        });
                break;
        }
    }

    /**
     * 隐藏报警按钮
     */
    private void hideAlarmButton() {
        mRl_callThePolice.setVisibility(View.GONE);
    }

    @OnClick({R.id.image_back})
    public void alert_break() {
        finish();
    }

    /**
     * Maps a failed clear's state code to feedback: three codes get their own dialogs. The
     * remaining codes are checked only when onNetworkError returns false. There 1020018 is treated
     * like success (toast, alert marked clear, call button hidden, result 3001), and any other
     * code shows the generic failure dialog.
     */
    private void alarmContactError(int state) {
        if (state == 1100001) {
            showDialog(getString(R.string.m_safe_notification_has_expired_title),
                    getString(R.string.m_safe_notification_has_expired_content));
        } else if (state == 1023001) {
            showDialog(getString(R.string.m_safe_disalarm_failed),
                    getString(R.string.m_add_stranger_to_safe_full_content));
        } else if (state == 1012000) {
            showDialog(getString(R.string.dialog_no_permission_title),
                    getString(R.string.dialog_no_permission_hint));
        } else if (!onNetworkError(state)) {
            if (state == 1020018) {
                showToast(getString(R.string.save_safe));
                safaAlertsVO.setAlarmClear(true);
                hideAlarmButton();
                Intent intent = new Intent();
                intent.putExtra("position", mPosition);
                setResult(3001, intent);
            } else {
                showDialog(getString(R.string.m_safe_disalarm_failed),
                        getString(R.string.dialog_alarm_error_hint));
            }
        }
    }

    private void showDialog(String title, String content) {
        // Shows a dialog with only an OK button, since the cancel text is null.
        titleDialog(title, content, null,
                getString(R.string.dialog_bt_ok),
                true,
                new BaseActivity.DialogCallback() {

                    @Override
                    public boolean DialogOK() {
                        return true;
                    }

                    @Override
                    public boolean DialogCancel() {
                        return false;
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == M_PERMISSION_CAMERA_REQUEST) {
            // An empty grantResults counts as denial, the same as an explicit refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callPolice();
                loge("有这个权限");
            } else {
                showNotPermissionDlg(getString(R.string.m_system_permission_call));
                loge("木有这个权限");
            }
        }
    }

    private void callPolice() {
        try {
            // ACTION_DIAL opens the dialer for the user to confirm, instead of placing the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
        } catch (Exception e) {
            titleDialog(getString(R.string.alert_image_call_title),
                    getString(R.string.alert_image_call_hint),
                    null,
                    getString(R.string.dialog_bt_ok), true, null);
        }

    }
    /**
     * 重新加载图片
     */
    @OnClick(R.id.tv_reset)
    public void tv_reset(){
        // Swaps the retry text for the spinner before reloading, which is the reverse of what
        // onException does on failure.
        mTv_reset.setVisibility(View.INVISIBLE);
        mPb_loading.setVisibility(View.VISIBLE);
        loadPicture();
    }

    /**
     * 加载图片
     */
    public void loadPicture() {
        // Loads the alert's head image as a bitmap through Glide. The listener updates the spinner
        // and retry state, and the target hands the bitmap to the zoom view after the next layout
        // pass.
        Glide.with(this)
                .load(safaAlertsVO.getHead_img())
                .asBitmap()
                .override(200,300)
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        Log.e(TAG, ">>>>>>>>>>>>>>>>onLoadingFailed: 加载失败。。。" + safaAlertsVO.getHead_img());
                        mTv_reset.setVisibility(View.VISIBLE);
                        mPb_loading.setVisibility(View.INVISIBLE);
                        showToast(getString(R.string.m_safe_img_load_fail));
                        // Returning false lets Glide go on with its own failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.e(TAG, ">>>>>>>>>>>>>>>>onException: 加载成功");
                        mPb_loading.setVisibility(View.GONE);
                        // Returning false lets the bitmap still reach the SimpleTarget below.
                        return false;
                    }
                })
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The bitmap is not set at once; it waits for the decor view's next global
                        // layout, so it lands after a layout pass.
                        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
                            public void onGlobalLayout() {
                                Log.e(TAG, ">>>>>>>>>>>>>>>>onGlobalLayout: 图片显示成功");
                                // Removing itself first makes the listener run only once, although
                                // global layout events repeat.
                                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                mZiv_alarm.setImageBitmap(resource);
                            }
                        });
                    }
                });

    }

    /**
     * Last pointer position inside the call button during a move, in the view's own coordinates;
     * reset to 0 after each release.
     */
    float endPositionX;
    float endPositionY;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Tracks a press on the call button. Down selects it, moves record the pointer, and up
        // deselects it, firing a click only if the last recorded move was inside the view.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                btnIsSelected(true);
                break;
            case MotionEvent.ACTION_MOVE:
                endPositionX = motionEvent.getX();
                endPositionY = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                btnIsSelected(false);
                boolean isAlarm = false;
                // Strictly inside bounds: with a 200×80 view, a last move at (150, 40) fires the
                // click, while (210, 40) or no move at all (0, 0) does not.
                if (endPositionX > 0 && endPositionX < view.getWidth() &&
                        (endPositionY > 0 && endPositionY < view.getHeight())) {
                    isAlarm = true;
                }
                if (isAlarm) {
                    mRl_alarmCall.callOnClick();
                }
                // Cleared so the next gesture without a move does not reuse this gesture's
                // coordinates.
                endPositionX = 0;
                endPositionY = 0;

                break;
        }

        // Returning false leaves the event to the view's own handling as well.
        return false;

    }

    /**
     * Selects or deselects the call container, icon and label together so they share one look.
     */
    private void btnIsSelected(boolean isSelected){
        if (isSelected){
            mRl_alarmCall.setSelected(true);
            mIv_alarmCall.setSelected(true);
            mTv_alarmCall.setSelected(true);
        }else{
            mRl_alarmCall.setSelected(false);
            mIv_alarmCall.setSelected(false);
            mTv_alarmCall.setSelected(false);
        }
    }

    /**
     * Like btnIsSelected but for the clear-alert button, and it also enables or disables it, which
     * blocks repeat clears during a request.
     */
    private void btnIsSelected2(boolean isSelected){
        if (isSelected){
            mLLClearAlert.setSelected(true);
            mIv_alarmContact.setSelected(true);
            mTvClearAlert.setSelected(true);
            mLLClearAlert.setEnabled(true);
        }else{
            mLLClearAlert.setSelected(false);
            mIv_alarmContact.setSelected(false);
            mTvClearAlert.setSelected(false);
            mLLClearAlert.setEnabled(false);
        }
    }

    @Override
    public void resultAllClearSate(boolean result, int state) {
        // Success updates the alert, hides the call button and reports result 3001 with the
        // position, but does not close the screen.
        if (result) {
            showToast(getString(R.string.mess_alert_cleared));
            safaAlertsVO.setAlarmClear(true);
            hideAlarmButton();
            Intent intent = new Intent();
            intent.putExtra("position", mPosition);
            setResult(3001, intent);
        } else {
            mIv_alarmContact.setClickable(true);
            alarmContactError(state);
        }
        // Runs on both outcomes, so the clear button is usable again after any answer.
        btnIsSelected2(true);
    }

    @Override
    public void resultAddToSafe(boolean result) {
        // On success the caller gets result 3002 with the position and the screen closes; on
        // failure only a toast shows.
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("position", mPosition);
            setResult(3002, intent);
            finish();
        } else {
            showToast(getString(R.string.m_add_stranger_to_safe_fail_title));
        }
    }

    @Override
    public void resultDeleteListState(boolean result) {
        // Reached only for safe entries; success reports 3000 like the local delete path, and
        // failure keeps the screen open with a toast.
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("position", mPosition);
            setResult(3000, intent);
            finish();
        } else {
            Log.i("yyy", "onApiError: ");
            showToast(getString(R.string.safealert_delete));
        }
    }

}
