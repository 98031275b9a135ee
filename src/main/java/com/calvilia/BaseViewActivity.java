/*
 * Base activity that applies the stored locale before super.onCreate, onRestart and configuration
 * changes. It then sets the content layout, attaches and starts a presenter, and calls the
 * subclass's init and listener hooks in a fixed order. onCreate is final, so subclasses hook in
 * only through these abstract steps. It also provides a lazily created dialog helper, status-bar
 * tinting, a progress drawable on API 23 and above, and a permission dialog.
 */
package com.calvilia;

import android.annotation.TargetApi;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.BaseActivity;
import com.MyApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.soltetra.controller.R;
import com.util.cache.MyCacheData;

import java.util.Locale;

public abstract class BaseViewActivity extends BaseActivity {

    private BasePresenter mPresenter;

    private IUI mUi;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView so the inflated layout and strings use the
        // stored locale.
        setLanguage();
        super.onCreate(savedInstanceState);

        setContentView(onCreateLayout());
        mPresenter = onCreatePresenter();
        if (mPresenter != null) {
            // A subclass that returns a presenter must implement IBaseView, or this cast throws.
            mPresenter.attachView((IBaseView) this);
            mPresenter.onStart();
        }
        onInitView(savedInstanceState);
        onListener();
    }

    @Override
    protected void onRestart() {
        setLanguage();
        super.onRestart();
    }

    protected abstract int onCreateLayout();

    protected abstract void onInitView(Bundle savedInstanceState);

    protected void loge(String msg) {
        // A null message is logged as "null".
        Log.e(TAG, msg == null ? "null" : msg);
    }

    protected abstract void onListener();

    protected abstract BasePresenter onCreatePresenter();

    protected boolean onNetworkError(int errorType) {
        try {
            // Uses separate titles for the two codes and, unlike the fragment, has no 3000003
            // case. Any other code, or an exception, returns false.
            if (errorType == 3000000) {
                noNetWorkError(getString(R.string.m_system_server_no_response_title),
                        getString(R.string.m_system_server_no_network_context));
                return true;
            } else if (errorType == 3000001){
                noNetWorkError(getString(R.string.m_system_server_no_network_title),getString(R.string.m_system_server_no_network_context));
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 弹出通用错误对话框
     */
    private void noNetWorkError(String title, String msg) {
        IUI dialog = getUIDialog();
        // Adds DLG_STYLE_COMMON to the OK flag, unlike the fragment's version.
        dialog.createDialog(title, msg, IUI.DLG_STYLE_COMMON | IUI.DLG_FlAG_SHOW_OK, 0, null);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected IUI getUIDialog() {
        if (mUi == null) {
            mUi = UIDialog.getInstance(this);
        }

        return mUi;
    }

    protected void settingTaskbarColor(){
        settingTaskbarColor(R.color.Y27);
    }

    protected void settingTaskbarColor(int color){
        // On API 19 and above, makes the status bar translucent and then tints both the status and
        // navigation bars with the resource color.
        if (Build.VERSION.SDK_INT >= 19) {
            settingTaskbarStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(true);

            tintManager.setTintColor(getResources().getColor(color));
        }
    }

    @TargetApi(19)
    private void settingTaskbarStatus(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();

        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            // Sets or clears only the translucent-status bit and leaves the other window flags
            // unchanged.
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        window.setAttributes(winParams);
    }

    /**
     * 在6.0及以上系统上为进度条设置动画
     */
    public void settintProgressAdapter(ProgressBar... ts){

        // Applies only on API 23 and above, since LOLLIPOP_MR1 is 22.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
            for(ProgressBar t : ts){
                t.setIndeterminateDrawable(ContextCompat.getDrawable(this,R.drawable.anim_progressbar_22));
            }
        }
    }

    /**
     * 提示没有权限
     */
    public void showNotPermissionDlg(String per) {
        String title = getString(R.string.m_system_permission_dlg_title);
        String val = getString(R.string.m_system_permission_dlg_text).replace("($1)",per);
        IUI dialog = getUIDialog();
        // Unlike the fragment's version, has no click-outside-hide flag and no callback.
        dialog.createDialog(title,val, IUI.DLG_STYLE_COMMON | IUI.DLG_FlAG_SHOW_OK_AND_CANCEL,0,null);
    }

    @Override
    protected void onDestroy() {
        if (mUi != null) {
            mUi.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        setLanguage();
        super.onConfigurationChanged(newConfig);
    }

    private void setLanguage() {
        /* 切换语言 */
        Locale mLocale = MyCacheData.getInstance().readLocale(null);
        if (mLocale != null) {
            Locale.setDefault(mLocale); // 设置默认的locale
            Configuration config = getResources().getConfiguration();// 获得res资源对象
            // A reference comparison, so an equal Locale held in a different object still triggers
            // an update.
            if (config.locale != mLocale) {
                config.locale = mLocale;// 语言更改
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());// 更新语言
            }
        }
        // Always recorded, even when no stored locale exists and the default stays as it was.
        MyApplication.language = Locale.getDefault();
    }

}
