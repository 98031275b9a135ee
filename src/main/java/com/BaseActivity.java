/*
 * Base activity for the app's screens. Each instance adds itself to MyApplication.activityList
 * when created and removes itself when destroyed, which lets the application find the topmost
 * screen and finish them all. It builds several custom support action bars from inflated layouts:
 * the home area goes either to setOnHomeListener, which finishes the screen by default, or to
 * caller callbacks, and the title view is kept so setActionTitleContent can change it later. It
 * also wraps intent launching and dp/sp to pixel conversion. The deprecated alert, loading and
 * spinner dialogs are held in fields so onDestroy can dismiss them, and KitKat system bars can be
 * tinted.
 */
package com;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.soltetra.controller.R;
import com.util.MyUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseActivity extends AppCompatActivity {
    private ActionBar actionBar;
    /**
     * Title view of the last bar built from the actionbar layout; setActionTitleContent writes to
     * it, and setTextActionBar does not update it.
     */
    private TextView tv_title;
    /**
     * dialog holds the latest alert from kottkeDialog or titleDialog and mBaseLoading the latest
     * loading dialog; each new show replaces the reference, and onDestroy dismisses whatever is
     * still held.
     */
    private Dialog dialog, mBaseLoading;
    @Deprecated
    private Dialog dialogProgressBar;
    /**
     * Taken from the runtime subclass, so a subclass's log lines carry that subclass's simple name
     * rather than BaseActivity.
     */
    protected String TAG;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // MyApplication.onCreate must have created activityList first; with onDestroy removing the
        // entry, the list holds live screens in creation order, and its last element is treated as
        // the topmost one.
        MyApplication.activityList.add(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
    }

    protected void Logi(String msg) {
        Log.i(TAG, msg);
    }

    protected void Toast(Context context, String msg) {
        Log.i(TAG, "Toast: " + msg);
    }

    @Deprecated
    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void Toast(String msg) {
    }

    /**
     * 设置带标题的actionbar
     */
    protected ActionBar setBaseActionBar(String title) {
        // Uses the cancel drawable as the left icon; tapping the home area runs setOnHomeListener,
        // which finishes the screen unless a subclass overrides it.
        return setBaseActionBar(title, R.drawable.tab_cancel);
    }

    /**
     * 设置带标题的actionbar
     */
    protected ActionBar setBaseActionBar(String title, int id) {
        // The theme must supply a support action bar, since the result is used below without a
        // null check.
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Inflated with a null parent; setCustomView attaches it to the bar, so its layout params
        // come from lay rather than from the XML root.
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lay.gravity = Gravity.CENTER_HORIZONTAL;
        // DISPLAY_SHOW_CUSTOM alone clears every other display flag, hiding the home icon and the
        // title; the three setters after it restate that same state.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v, lay);
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
        tv_title = (TextView) v.findViewById(R.id.action_bar_text);
        tv_title.setText(title);
        ImageView iv = (ImageView) v.findViewById(R.id.action_bar_iv);
        iv.setImageResource(id);
        // The whole actionbar_home area, not just the icon, receives the click.
        View home = v.findViewById(R.id.actionbar_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnHomeListener();
            }
        });
        return actionBar;
    }

    /**
     * 相册专用
     */
    protected ActionBar setPhotoActionBar(String title, int id) {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lay.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v, lay);
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
        tv_title = (TextView) v.findViewById(R.id.action_bar_text);
        // The only step that differs from setBaseActionBar(String, int): the title is recoloured
        // with colour resource C02.
        tv_title.setTextColor(getResources().getColor(R.color.C02));
        tv_title.setText(title);
        ImageView iv = (ImageView) v.findViewById(R.id.action_bar_iv);
        iv.setImageResource(id);
        View home = v.findViewById(R.id.actionbar_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnHomeListener();
            }
        });
        return actionBar;
    }

    /**
     * 主界面专用的actionbar 其中包含监听回调
     */
    protected ActionBar setHomeBaseActionBar(String title, final ShowActionBar showActionBar) {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lay.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v, lay);
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
        tv_title = (TextView) v.findViewById(R.id.action_bar_text);
        tv_title.setText(title);
        TextView tv_home = (TextView) v.findViewById(R.id.tv_popuwin);
        // Hands the tv_popuwin view to a hook that does nothing here, so a subclass can configure
        // that entry of the home bar.
        settingHomeActionBarPopu(tv_home);
        ImageView iv = (ImageView) v.findViewById(R.id.action_bar_iv);
        // The caller, not a resource id, decides the left image: getLeftImage receives the
        // ImageView to fill in.
        showActionBar.getLeftImage(iv);
        View ll = v.findViewById(R.id.actionbar_home);
        // The home area is forced visible, and its click goes to setOnClickImage instead of
        // setOnHomeListener, so this bar does not finish the activity unless the callback does.
        ll.setVisibility(View.VISIBLE);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionBar.setOnClickImage();
            }
        });
        return actionBar;
    }

    /**
     * Empty hook called by both setHomeBaseActionBar variants with the bar's tv_popuwin view;
     * subclasses override it.
     */
    protected void settingHomeActionBarPopu(TextView tv_home) {
    }

    /**
     * 主界面专用的actionbar 其中包含监听回调
     */
    protected ActionBar setHomeBaseActionBar(String title, int id, final ShowViewActionBar showViewActionBar) {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lay.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v, lay);
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
        tv_title = (TextView) v.findViewById(R.id.action_bar_text);
        tv_title.setText(title);
        TextView tv_home = (TextView) v.findViewById(R.id.tv_popuwin);
        settingHomeActionBarPopu(tv_home);
        ImageView iv_left = (ImageView) v.findViewById(R.id.action_bar_iv);
        iv_left.setImageResource(id);

        // The right custom area is shown only in this variant: its image comes from getRightImage
        // and its click from setImageOnClick, while the left home area keeps the default
        // setOnHomeListener behaviour.
        ImageView iv_right = (ImageView) v.findViewById(R.id.action_bar_custom_iv);
        showViewActionBar.getRightImage(iv_right);
        View ll = v.findViewById(R.id.actionbar_custom);

        ll.setVisibility(View.VISIBLE);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showViewActionBar.setImageOnClick();
            }
        });
        View home = v.findViewById(R.id.actionbar_home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnHomeListener();
            }
        });
        return actionBar;
    }

    /**
     * Converts dp to pixels, rounding to nearest for non-negative input: at density 1.5, 3 dp
     * gives 3 * 1.5 + 0.5 = 5.0, which the cast truncates to 5 px.
     */
    public int getPX(int i) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.density;
        return (int) (i * density + 0.5f);
    }

    /**
     * Same rounding as getPX but with scaledDensity, which also reflects the user's font size
     * setting: at scaledDensity 2.0, 14 sp gives 28.5, truncated to 28 px.
     */
    public int spTopx(float val) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float density = dm.scaledDensity;
        return (int) (val * density + 0.5f);
    }

    /**
     * Default action for the home area of bars built by setBaseActionBar, setPhotoActionBar and
     * the second setHomeBaseActionBar; override it to change what tapping does.
     */
    protected void setOnHomeListener(){
        finish();
    }

    /**
     * actionbar 右侧图标监听
     */
    public interface ShowViewActionBar {
        /**
         * Called each time the right custom area is tapped.
         */
        public void setImageOnClick();

        /**
         * Called once while the bar is built, with the right ImageView to populate.
         */
        public void getRightImage(ImageView iv);
    }

    /**
     * actionbar 左侧图标监听
     */
    public interface ShowActionBar {
        /**
         * Called each time the left home area is tapped.
         */
        public void setOnClickImage();

        /**
         * Called once while the bar is built, with the left ImageView to populate.
         */
        public void getLeftImage(ImageView iv);
    }

    /**
     * 直接跳转界面
     */
    protected void startActivity(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        // The bundle's entries are copied into the intent, so the target reads them from its own
        // intent extras.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 跳转界面并带返回值
     */
    protected void startActivityForResult(Context context, Class<?> cls, int requestCode) {
        Intent intent = new Intent(context, cls);
        // The result comes back to onActivityResult carrying this requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转界面并带返回值
     */
    protected void startActivityForResult(Context context, Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, cls);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * titleDialog dismisses its dialog only when the matching method returns true; kottkeDialog
     * ignores the return value.
     */
    @Deprecated
    public interface DialogCallback {
        boolean DialogCancel();

        boolean DialogOK();
    }

    //-----------------------------------------------------------------------------------------
    //提示性的dialog 已废
    //------------------------------------------------------------------------------------------
    @Deprecated
    protected void unableConnect(String message, String content) {
        // The title is message and the body is content, with no left button; readonly false makes
        // the dialog non-cancelable, so the only way out is OK, which finishes this activity and
        // returns true so the dialog is dismissed.
        titleDialog(message, content, null, getString(R.string.ok), false, new DialogCallback() {
            @Override
            public boolean DialogOK() {
                BaseActivity.this.finish();
                return true;
            }

            @Override
            public boolean DialogCancel() {
                return false;
            }
        });
    }

    /**
     * 显示提示框
     *
     * @param message     显示信息
     * @param isCancel    为 true 时对话框不可取消
     * @param isShowLeft  为 true 时不显示确定按钮
     * @param isShowRight 为 true 时不显示取消按钮
     * @param callback    按钮回调
     */
    @Deprecated
    public void exitDialog(String message, boolean isCancel, boolean isShowLeft, boolean isShowRight, final DialogCallback callback) {
        // A true flag becomes a null label, which kottkeDialog reads as hiding that button.
        String left = isShowLeft ? null : getString(R.string.ok);
        String right = isShowRight ? null : getString(R.string.cancel);
        kottkeDialog(message, isCancel, left, right, callback);
    }

    /**
     * 显示退出提示语
     *
     * @param message  提示内容
     * @param isCancel 为 true 时对话框不可取消
     * @param left     确定按钮文字，为 null 时隐藏
     * @param right    取消按钮文字，为 null 时隐藏
     * @param callback 按钮回调
     */
    @Deprecated
    public void kottkeDialog(String message, boolean isCancel, String left, String right, final DialogCallback callback) {
        View v = LayoutInflater.from(this).inflate(R.layout.alertdialog_next, null);
        TextView next_text = (TextView) v.findViewById(R.id.next_text);
        next_text.setText(message);
        RelativeLayout ok_dialog_next = (RelativeLayout) v.findViewById(R.id.ok_dialog_next);
        RelativeLayout cancel_dialog_next = (RelativeLayout) v.findViewById(R.id.cancel_dialog_next);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Stored in the shared dialog field, replacing any earlier reference, so onDestroy can
        // dismiss it.
        dialog = builder.setView(v).show();
        // isCancel true makes the dialog non-cancelable; false leaves the builder's default
        // cancelable state.
        if (isCancel) {
            dialog.setCancelable(false);
        }
        if (left == null) {
            // INVISIBLE, unlike GONE, keeps the hidden button's space, so the other button stays
            // where it is.
            ok_dialog_next.setVisibility(View.INVISIBLE);
        } else {
            TextView tv_dialog_ok = (TextView) v.findViewById(R.id.tv_dialog_ok);
            tv_dialog_ok.setText(left);
        }
        if (right == null) {
            cancel_dialog_next.setVisibility(View.INVISIBLE);
        } else {
            TextView tv_dialog_cancel = (TextView) v.findViewById(R.id.tv_dialog_cancel);
            tv_dialog_cancel.setText(right);
        }
        ok_dialog_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback's boolean is ignored; either button always closes the dialog.
                if (callback != null) {
                    callback.DialogOK();
                }
                dialog.hide();
                dialog.dismiss();
            }
        });
        cancel_dialog_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.DialogCancel();
                }
                dialog.hide();
                dialog.dismiss();
            }
        });
    }

    /**
     * 带标题的提示框
     *
     * @param userName      标题
     * @param message       提示语，为 null 时隐藏
     * @param leftPosition  左侧按钮文字，为 null 时不显示
     * @param rightPosition 右侧按钮文字
     * @param readonly      是否可取消
     * @param callback      左右按钮监听回调
     */
    @Deprecated
    public void titleDialog(String userName, String message, String leftPosition, String rightPosition, boolean readonly, final DialogCallback callback) {
        // A finishing activity gets no dialog, so nothing is attached to a window that is going
        // away.
        if (isFinishing())
            return;
        View v = LayoutInflater.from(this).inflate(R.layout.alertdialog, null);
        TextView tv_android_comment = (TextView) v.findViewById(com.androidkun.R.id.text);
        if (message != null)
            tv_android_comment.setText(message);
        else
            tv_android_comment.setVisibility(View.GONE);
        //显示标题
        TextView titl_peerid = (TextView) v.findViewById(R.id.dialog_title);
        titl_peerid.setText(userName);
        //显示右侧确定按钮
        TextView ok_textView = (TextView) v.findViewById(R.id.dialog_r);
        ok_textView.setText(rightPosition);
        //显示左侧取消按钮
        if (leftPosition != null) {
            // The no_dialog container is shown only when a left label is given, though its click
            // listener below is attached either way.
            v.findViewById(R.id.no_dialog).setVisibility(View.VISIBLE);
            TextView cancle_textView = (TextView) v.findViewById(R.id.dialog_l);
            cancle_textView.setText(leftPosition);
        }
        // readonly goes straight to setCancelable, so true lets the user cancel and false blocks
        // it.
        AlertDialog.Builder b = new AlertDialog.Builder(this).setCancelable(readonly);
        dialog = b.setView(v).show();
        //左右按钮监听
        v.findViewById(R.id.no_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed only when the callback returns true; otherwise,
                // including with a null callback, it is just hidden and stays held in the dialog
                // field until onDestroy dismisses it.
                if (callback != null)
                    if (callback.DialogCancel())
                        dialog.dismiss();
                dialog.hide();
            }
        });
        v.findViewById(R.id.ok_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null)
                    if (callback.DialogOK())
                        dialog.dismiss();
                dialog.hide();
            }
        });
    }

    /**
     * 显示加载信息对话 框
     */
    @Deprecated
    public void showDialodLoading() {
        // Falls back to the connecting string as the message.
        showDialodLoading(getString(R.string.connecting));
    }

    /**
     * 显示加载信息对话 框
     */
    @Deprecated
    public void showDialodLoading(String message) {
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_progres_loading, null);
        // A null message leaves the layout's own text in place.
        if (message != null) {
            TextView contentTV = (TextView) v.findViewById(R.id.pb_dialog_tv);
            contentTV.setText(message);
        }
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.dialog_progressbar);
        MyUtil.settingProgress(progressBar, this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        // Non-cancelable, so it stays up until dismisDialodLoading or onDestroy; each call
        // replaces mBaseLoading, so only the latest loading dialog can be closed through it.
        mBaseLoading = builder.setCancelable(false).setView(v).show();
    }

    /**
     * 隐藏加载信息对话框
     */
    @Deprecated
    public void dismisDialodLoading() {
        // Does nothing if no loading dialog was ever shown.
        if (mBaseLoading == null)
            return;
        mBaseLoading.hide();
        mBaseLoading.dismiss();
    }

    protected boolean setActionTitleContent(String title) {
        // Returns false when no bar with a stored title view has been built yet, so callers can
        // tell whether the text was applied.
        if (tv_title == null)
            return false;
        tv_title.setText(title);
        return true;
    }

    /**
     * 判断是否含有中文
     */
    public boolean isContainChinese(String str) {
        // Matches any single character in U+4E00..U+9FA5, the CJK Unified Ideographs block; find
        // stops at the first hit, so "abc中" gives true and "abc" gives false.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 只显示标题文字的actionbar
     */
    protected ActionBar setTextActionBar(String title) {
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        // Uses the actionbar_text layout, which has only a title; tv_title is not updated, so
        // setActionTitleContent still targets the title of any earlier bar.
        View v = LayoutInflater.from(this).inflate(R.layout.actionbar_text, null);
        ActionBar.LayoutParams lay = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        lay.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setCustomView(v, lay);
        ((Toolbar) v.getParent()).setContentInsetsAbsolute(0, 0);
        TextView tv = (TextView) v.findViewById(R.id.actionbar_text);
        tv.setText(title);
        return actionBar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // android.R.id.home is the standard up/home item: it finishes the screen and
                // consumes the event, while other items fall through to the superclass.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Deprecated
    protected void applyKitKatTranslucency() {
        applyKitKatTranslucency(R.color.color_systembar);
    }

    /**
     * *
     *
     * @param systembarTintColor 导航栏颜色
     */
    @Deprecated
    public void applyKitKatTranslucency(int systembarTintColor) {
        // KitKat translucent navigation/status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Runs only on KitKat and later: the status bar is made translucent, then both the
            // status and navigation bars are tinted with the given colour resource.
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);
            tintManager.setTintColor(getResources().getColor(systembarTintColor));
        }
    }

    @Deprecated
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // on ORs the flag in and off clears it with AND NOT, leaving other window flags untouched;
        // setAttributes makes the window apply the changed params.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 显示一个能转动的图标的dialog
     */
    @Deprecated
    public void dialogProgressBar() {
        // Spinner-only variant: the text view is made INVISIBLE and the dialog is not cancelable,
        // so it needs cancelDialogProgressBar or onDestroy to go away.
        View v = LayoutInflater.from(this).inflate(R.layout.dialog_progress, null);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.dialog_progressBar);
        MyUtil.settingProgress(progressBar, this);
        View tv = v.findViewById(R.id.pb_dialog_tv);
        tv.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        dialogProgressBar = builder.setView(v).setCancelable(false).show();
    }

    @Deprecated
    public void cancelDialogProgressBar() {
        if (dialogProgressBar != null) {
            dialogProgressBar.hide();
            dialogProgressBar.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Held dialogs are dismissed before super.onDestroy so they do not outlive this activity's
        // window.
        if (dialog != null)
            dialog.dismiss();
        if (dialogProgressBar != null)
            dialogProgressBar.dismiss();
        if (mBaseLoading != null)
            dismisDialodLoading();
        // Once removed, MyApplication no longer picks this destroyed screen as the topmost
        // activity or finishes it again.
        MyApplication.activityList.remove(this);
        super.onDestroy();
    }
}
