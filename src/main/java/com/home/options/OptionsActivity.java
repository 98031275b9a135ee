/*
 * Runs the user settings screen: click handlers open sub-screens, start cache clearing through
 * OptionsPresenter, and drive logout and account deletion. Logout and deletion share gotoLogin,
 * which opens the login screen, releases the MQTT client, cancels the service timer, finishes the
 * tracked activities and resets the stored session. Results from the profile and language screens
 * come back through onActivityResult with request codes 3001 and 3002. The presenter comes from
 * the base class hook and is also kept in mPresenter for direct calls.
 */
package com.home.options;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.MyApplication;
import com.MyMqtt;
import com.MyService;
import com.home.contract.IOptionsContract;
import com.home.fragment.userfragment.accountsetting.AccountSetActivity;
import com.home.fragment.userfragment.language.LanguageActivity;
import com.home.fragment.userfragment.qrcode.QRcodeActivity;
import com.home.fragment.userfragment.settingpassword.AffirmOldPwdActivity;
import com.home.fragment.userfragment.termsprivacypolicy.TermsActivity;
import com.home.fragment.userfragment.version.VersionActivity;
import com.home.fragment.userfragment.voicecommands.VoiceCommandActivity;
import com.home.presenter.OptionsPresenter;
import com.login.LoginActivity;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.vo.base.BaseVO;

import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 用户设置
 */

public class OptionsActivity extends BaseViewActivity implements IOptionsContract.View {
    private OptionsPresenter mPresenter;
    private MySharedPreferences mSp;

    @Override
    protected BasePresenter onCreatePresenter() {
        // Assigning and returning in one step hands the presenter to the base class while keeping
        // a typed reference for clearCache.
        return mPresenter = new OptionsPresenter();
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_options;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.options), R.drawable.tab_back);
        // gotoLogin and delAdmin use this later to write the login flag and the stored
        // credentials.
        mSp = new MySharedPreferences(this);
    }

    @OnClick(R.id.op_qr_code)
    public void opQrCode() {
        startActivity(this, QRcodeActivity.class);
    }

    @OnClick(R.id.op_edit_profile)
    public void edit_profile() {
        // Request code 3001 is matched in onActivityResult against result code 1002.
        startActivityForResult(this, AccountSetActivity.class, 3001);
    }

    @OnClick(R.id.op_change_pwd)
    public void chane_pwd() {
        startActivity(this, AffirmOldPwdActivity.class);
    }

    @OnClick(R.id.op_language)
    public void op_language() {
        // Request code 3002 pairs with result 1003 in onActivityResult, which then closes this
        // screen as well.
        startActivityForResult(new Intent(this, LanguageActivity.class), 3002);
    }

    @OnClick(R.id.op_voice_command)
    public void op_voice_command() {
        startActivity(this, VoiceCommandActivity.class);
    }

    @OnClick(R.id.version)
    public void version() {
        startActivity(this, VersionActivity.class);
    }

    @OnClick(R.id.op_terms_pri_poli)
    public void op_terms_pri_poli() {
        startActivity(this, TermsActivity.class);
    }

    @OnClick(R.id.tvClearCache)
    public void tvClearCache() {
        String title = getString(R.string.m_user_clear_elfeye_sd_video_title);
        String content = getString(R.string.m_user_clear_elfeye_sd_video_content);
        // Only button index 0 starts clearing, but the dialog is dismissed for any button; the
        // outcome arrives later through clearCacheSuccess or clearCacheFail.
        getUIDialog().createDialog(title, content, 0, 0, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int button) {
                if (button == 0) {
                    mPresenter.clearCache();
                }
                getUIDialog().cancelDialog();
            }
        });
    }

    @OnClick(R.id.op_log_out)
    public void op_log_out() {
        titleDialog(getString(R.string.log_out), getString(R.string.want_next), getString(R.string.option_logout_no),
                getString(R.string.option_logout_yes), true, new BaseActivity.DialogCallback() {
                    @Override
                    public boolean DialogOK() {
                        // log_out is posted to the UI thread because it starts one activity and
                        // finishes others.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                log_out();
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean DialogCancel() {
                        return true;
                    }
                });
    }


    @Override
    protected void onListener() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A profile change (3001 returning 1002) only sets result 4000 for this screen's caller
        // and keeps the screen open; a language change (3002 returning 1003) passes 3002 on and
        // finishes.
        if (requestCode == 3001 && resultCode == 1002) {
            setResult(4000);
        } else if (requestCode == 3002 && resultCode == 1003) {
            setResult(3002);
            finish();
        }
    }

    /**
     * 退出登录
     */
    private void log_out() {
        //退出登录
        NetRequest.getInstance().doOutLogin();
        // The logout request is sent without waiting for its answer, and local state is torn down
        // at once whatever the server replies.
        gotoLogin();
    }

    private void gotoLogin() {
        // The login screen is started before the tracked activities are finished, so the app still
        // has a screen to show once they close.
        startActivity(this, LoginActivity.class);
        MyMqtt.getInstance(getApplicationContext()).release();
        MyUtil.canceOpentServiceTimer(this, MyService.class);

        // The explicit iterator walk skips activities already finishing, so finish is not called
        // on them twice. The list itself is cleared only after the loop, so it is not changed
        // while being iterated.
        Iterator<Activity> iterator = MyApplication.activityList.iterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            if (!next.isFinishing()) {
                next.finish();
            }
        }

        // Resets the stored login flag and the account object only after the screens have been
        // told to close.
        mSp.write(MyApplication.IF_LANDED, false);
        MyApplication.getAccountVO().clearAccountVO(this);
        MyApplication.activityList.clear();
    }

    @OnClick(R.id.op_del_account)
    public void delAccount() {
        titleDialog(getString(R.string.dialog_del_account_title), getString(R.string.dialog_del_account_text),
                getString(R.string.dialog_bt_cancel), getString(R.string.dialog_bt_ok),
                true, new BaseActivity.DialogCallback() {
                    @Override
                    public boolean DialogOK() {
                        delAdmin();
                        return true;
                    }

                    @Override
                    public boolean DialogCancel() {
                        return false;
                    }
                });
    }


    /**
     * 注销账号
     */
    private void delAdmin() {
        // The loading dialog is dismissed first in both callbacks, so it does not stay up after
        // the request ends.
        showDialodLoading(getString(R.string.del_account_loading));
        NetRequest.getInstance().accountForgotten(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String message, JSONObject headInfo) {
                dismisDialodLoading();
                // On success the same teardown as logout runs, and then the saved "admin" and
                // "user_pwd" preferences are overwritten with empty strings.
                gotoLogin();
                showToast(getString(R.string.del_account_ok));
                mSp.write("admin", "");
                mSp.write("user_pwd", "");
            }

            @Override
            public void onApiError(int errorId, String message, JSONObject headInfo) {
                dismisDialodLoading();
                switch (errorId) {
                    // Codes 1022001 and 1022002 share one specific hint dialog with a single OK
                    // button. Any other code goes to onNetworkError first, and the generic hint
                    // appears only when that call returns false.
                    case 1022001:
                    case 1022002:
                        titleDialog(getString(R.string.dialog_del_account_error_title),
                                getString(R.string.dialog_del_account_error_hint), null,
                                getString(R.string.dialog_bt_ok),
                                true, null);
                        break;
                    default:
                        if (!onNetworkError(errorId)) {
                            titleDialog(getString(R.string.dialog_del_account_error_title),
                                    getString(R.string.dialog_logout_error_hint), null,
                                    getString(R.string.dialog_bt_ok),
                                    true, null);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void clearCacheSuccess() {
        // Both result callbacks post their toast to the UI thread, so they can be called from
        // background threads.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OptionsActivity.this,getString(R.string.m_user_clear_elfeye_sd_cache_success),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void clearCacheFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OptionsActivity.this,getString(R.string.m_user_clear_elfeye_sd_cache_fail),Toast.LENGTH_SHORT).show();
            }
        });
    }
}
