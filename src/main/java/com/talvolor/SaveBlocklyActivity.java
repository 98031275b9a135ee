/*
 * Screen where a user edits the intro of a custom block script, picks the share and install
 * options and hands them to SaveBlocklyPresenter to save. It fills the BaseViewActivity hooks:
 * onCreatePresenter binds the views and creates the presenter, and onInitView reads the CustomVO
 * passed under "sign_vo" and sets up the action bar and its save button. onInitView uses both the
 * views and the presenter, so onCreatePresenter must run first. The presenter answers through the
 * contract callbacks. These either re-enable saving with an error dialog or close this screen and
 * every BlocklyActivity in MyApplication.sFlowActivityList, giving each one a result code.
 */
package com.talvolor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.MyApplication;
import com.talvolor.contract.SaveBlocklyContract;
import com.talvolor.presenter.SaveBlocklyPresenter;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.vo.CustomVO;

import java.util.Locale;

public class SaveBlocklyActivity extends BaseViewActivity implements
        SaveBlocklyContract.SaveBlocklyBaseView {
    @BindView(R.id.et_black_intro)
    EditText mEtIntro;
    @BindView(R.id.cb_share)
    CheckBox mCbShare;
    @BindView(R.id.cb_install)
    CheckBox mCbInstall;
    @BindView(R.id.pb_loading)
    ProgressBar mPbLoading;
    /**
     * Created in onCreatePresenter; every contract callback, click handler and onDestroy
     * dereferences it.
     */
    private SaveBlocklyPresenter mPresenter;
    /**
     * Assigned in settingActionBar; a click disables it and only saveBlockErr enables it again.
     */
    private TextView mTv_save;

    @Override
    protected int onCreateLayout() {
        // Runs before the layout id is returned, so strings and resources loaded afterwards follow
        // the app language.
        onChanged();
        return R.layout.activity_save_blockly;
    }


    /**
     * Sets both the JVM default locale and the resources configuration to MyApplication.language.
     * The check at the next step compares Locale references, so a distinct but equal Locale object
     * still triggers updateConfiguration.
     */
    public void onChanged() {
        Locale la = MyApplication.language;
        Locale.setDefault(la);
        Configuration config = getResources().getConfiguration();
        if (config.locale == la) return;
        config.locale = la;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

    }

    @Override
    protected BasePresenter onCreatePresenter() {
        // Fills the @BindView fields through SaveBlocklyActivity_ViewBinding; onInitView reads
        // mEtIntro and mPbLoading, so this must have run before it.
        ButterKnife.bind(this);
        mPresenter = new SaveBlocklyPresenter();
        return mPresenter;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The intent must carry a CustomVO under "sign_vo"; without one customVO is null and
        // getIntro throws.
        CustomVO customVO = (CustomVO) getIntent().getSerializableExtra("sign_vo");
        String intro = customVO.getIntro();
        // Only a non-empty intro replaces the field's text, so a null or empty intro leaves the
        // EditText as inflated.
        if (intro != null && !intro.isEmpty()) {
            mEtIntro.setText(intro);
        }
        settingTaskbarColor(R.color.C09);
        settintProgressAdapter(mPbLoading);
        mPresenter.init(customVO);
        settingActionBar();
    }

    @Override
    protected void onListener() {

    }


    /**
     * 自定义actionbar
     */
    private void settingActionBar() {
        // setDisplayOptions with DISPLAY_SHOW_CUSTOM alone also clears the home and title flags,
        // and the setters that follow repeat that. The custom view then fills the bar at full
        // width.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        LayoutInflater inflator = LayoutInflater.from(this);
        View mActionBar = inflator.inflate(R.layout.actionbar_save_blockly, null);
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.Y00)));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setElevation(0);
        }
        actionBar.setCustomView(mActionBar, lp);
        // The custom view's parent is cast to the support Toolbar so its content insets can be set
        // to zero, letting the custom view reach both edges.
        Toolbar parent = (Toolbar) mActionBar.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        // These ids belong to the custom action bar view, so they are looked up only after
        // setCustomView has attached it.
        ImageView iv_back = (ImageView) findViewById(R.id.iv_action_back);
        mTv_save = (TextView) findViewById(R.id.tv_save);
        TextView tv_title = (TextView) findViewById(R.id.tv_actiton_title);
        tv_title.setText(getString(R.string.m_customization_save_actionbar_title));
        mTv_save.setText(getString(R.string.m_customization_save_actionbar_title_right));
        mTv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTv_save.setClickable(false);//防止重复创建保存脚本
                // Sends the share flag, install flag and intro text. The outcome comes back later
                // through the contract callbacks below, which hide mPbLoading again.
                mPresenter.saveBlockly(mCbShare.isChecked(), mCbInstall.isChecked(),
                        mEtIntro.getText().toString());
                mPbLoading.setVisibility(View.VISIBLE);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 完成保存确认
     */
    public void saveBlockly() {
        // With no flow list this returns without finishing anything, not even this screen.
        // Otherwise every entry whose local class name equals BlocklyActivity's full name gets
        // result 2000 and is finished, and the list is cleared so a later call returns early.
        if (MyApplication.sFlowActivityList == null) return;

        for (Activity activity : MyApplication.sFlowActivityList) {
            if (activity.getLocalClassName().equals(BlocklyActivity.class.getName())) {
                activity.setResult(2000);
                activity.finish();
            }
        }
        MyApplication.sFlowActivityList = null;
        finish();
    }

    @Override
    public void saveBlockErr(int e) {
        // Re-enables save so the user can retry. onNetworkError gets the code first, and the
        // generic save-error dialog is shown only when it returns false.
        mTv_save.setClickable(true);
        mPbLoading.setVisibility(View.INVISIBLE);
        if (!onNetworkError(e)) {
            getUIDialog().createDialog(
                    getString(R.string.m_customization_save_dlg_err_title),
                    getString(R.string.m_customization_save_dlg_err_text),
                    Gravity.CENTER, 0, null);
        }
    }

    @Override
    public void saveBlockOK() {
        saveBlockly();
        mPbLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void installSuccessfully() {
        mPbLoading.setVisibility(View.INVISIBLE);
        saveBlockly();
    }

    @Override
    public void installError(Object tag) {
        // Integer tags 3000000 and 3000001 lead to a dialog whose callback still ends in
        // saveBlockly. Any other tag, including a non-Integer or null one, goes to installFailure.
        mPbLoading.setVisibility(View.INVISIBLE);
        //  失败,弹出错误提示框
        if (tag instanceof Integer) {
            int err = (int) tag;
            if (err == 3000000) {
                // 超时
                dlgNetRequest(getString(R.string.m_system_server_no_response_title),
                        getString(R.string.m_system_server_no_response_context));
            } else if (err == 3000001) {
                // 服务器没连接
                dlgNetRequest(getString(R.string.m_system_server_no_network_title),
                        getString(R.string.m_system_server_no_network_context));
            } else {
                installFailure();
            }
        } else {
            installFailure();
        }

    }

    /**
     * Delegates to saveBlocklyOkInstallErr, which closes the flow with result 2001.
     */
    public void installFailure() {
        saveBlocklyOkInstallErr();
    }

    /**
     * 完成保存确认
     */
    public void saveBlocklyOkInstallErr() {
        // Same steps as saveBlockly, but with result 2001 instead of 2000, so the
        // BlocklyActivity's caller can tell this path apart.
        if (MyApplication.sFlowActivityList == null) return;

        for (Activity activity : MyApplication.sFlowActivityList) {
            if (activity.getLocalClassName().equals(BlocklyActivity.class.getName())) {
                activity.setResult(2001);
                activity.finish();
            }
        }
        MyApplication.sFlowActivityList = null;
        finish();
    }

    private void dlgNetRequest(final String title, final String content) {

        // The callback ignores ret, so whichever way the dialog is answered, saveBlockly runs and
        // the flow closes with result 2000.
        final IUI.cb_uiDialog result = new IUI.cb_uiDialog() {

            @Override
            public void onUIDialog(int ret) {
                saveBlockly();
            }
        };
        getUIDialog().createDialog(title, content, 21, 0,
                result);

    }

    @Override
    protected void onDestroy() {
        // The presenter is released with this activity before the superclass tears the screen
        // down.
        mPresenter.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        // Supplies this activity as the Context the contract asks for.
        return this;
    }

}
