/*
 * Shows a splash image with a fade animation while the app version is checked, then routes to the
 * login or home screen. Two flags join the two independent events. The animation listener sets
 * isAnimationEnd, while whichever IView callback the presenter calls sets isNetworkEnd and records
 * the network and update state. The later of the two calls startActivity(), which reads the stored
 * if_landed flag and picks the next screen and its extras from the recorded state.
 */
package com.syreno;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.MyApplication;
import com.home.HomeActivity;
import com.login.LoginActivity;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.BuildConfig;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.cache.MyCacheData;

public class LeadActivity extends BaseViewActivity implements ILeadContract.IView {

    @BindView(R.id.iv_skip_lead)
    ImageView mIv_skipLead;
    private LeadPresenter mPresenter;
    private MySharedPreferences mSp;

    /**
     * Each IView callback sets at most one of mIsForce and mIsUpdate. noUpdate sets neither, which
     * sends startActivity() to its last branch.
     */
    private boolean mIsForce = false;
    private boolean mIsUpdate = false;
    private boolean mIsNetworkNormal = false;
    private String mApkUrl = "";

    private Animation mAnimation;
    private boolean isAnimationEnd = false;
    private boolean isNetworkEnd = false;

    @Override
    protected BasePresenter onCreatePresenter() {
        mPresenter = new LeadPresenter();
        return mPresenter;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_lead;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

        mPresenter.checkAppVersion();
        ButterKnife.bind(this);

        //去掉顶部讯号
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        mSp = new MySharedPreferences(this);
        // The server list is read from the cache under S_ADDRESS, falling back to
        // BuildConfig.SERVERS_OTHER, and cast to String[], so whatever is cached under that key
        // must be a String array or the cast fails.
        MyApplication.port = (String[]) MyCacheData.getInstance().readObject("S_ADDRESS", BuildConfig.SERVERS_OTHER);
        mAnimation = AnimationUtils.loadAnimation(this, R.anim.lead_alpha);
        mIv_skipLead.startAnimation(mAnimation);
        NetRequest.getInstance().getFamilyRole(null);
    }

    @Override
    protected void onListener() {
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is set before the check so that a network callback arriving later still
                // sees the animation as finished.
                isAnimationEnd = true;
                if (isNetworkEnd) {
                    startActivity();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void regularUpdating(boolean isNetworkNormal, String apkUrl) {
        mIsNetworkNormal = isNetworkNormal;
        mApkUrl = apkUrl;
        mIsUpdate = true;
        isNetworkEnd = true;
        if(isAnimationEnd) {
            startActivity();
        }

    }

    @Override
    public void forcedUpdating(boolean isNetworkNormal, String apkUrl) {
        mIsNetworkNormal = isNetworkNormal;
        mApkUrl = apkUrl;
        mIsForce = true;
        isNetworkEnd = true;
        if(isAnimationEnd) {
            startActivity();
        }
    }

    @Override
    public void noUpdate(boolean isNetworkNormal) {
        mIsNetworkNormal = isNetworkNormal;
        isNetworkEnd = true;
        if(isAnimationEnd) {
            startActivity();
        }
    }

    private void startActivity() {
        boolean readBoolean = mSp.readBoolean("if_landed", false);
        // Without a usable network, the update flags are ignored and LoginActivity is told only
        // that the network is down.
        if (!mIsNetworkNormal) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isNetworkNormal", false);
            startActivity(intent);
            finish();
            return;
        }
        //有新版本且是强制更新
        if (mIsForce) {
            // The forced path is checked before the regular one and, unlike it, passes no login
            // extra, only the network flag, isForce and the download URL.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("isNetworkNormal", true);
            intent.putExtra("isForce", true);
            intent.putExtra("apkUrl", mApkUrl);
            startActivity(intent);
            finish();
        } else {
            if (mIsUpdate) { //普通更新
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("login", readBoolean);
                intent.putExtra("isNetworkNormal", true);
                intent.putExtra("isUpdate", true);
                intent.putExtra("apkUrl", mApkUrl);
                startActivity(intent);
                finish();
            } else { //没有新版本
                // if_landed, read from shared preferences with a default of false, decides between
                // HomeActivity with login set to true and a plain LoginActivity. For example, a
                // first launch with no stored value lands on LoginActivity.
                if (readBoolean) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("login", true);
                    startActivity(this, HomeActivity.class, bundle);
                } else {
                    startActivity(this, LoginActivity.class);
                }
                finish();
            }
        }
    }
}
