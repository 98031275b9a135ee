/*
 * Lets the user pick which server set the app talks to, then continues to EnterNameActivity.
 * Tapping the China or international image writes a BuildConfig server array to MyApplication.port
 * and to the "S_ADDRESS" cache, rebuilds NetRequest and opens the name screen. A hidden path
 * counts rapid taps on the title: more than ten quick taps, then a tap on the hint image, switch
 * to the debug servers the same way. The action-bar add button needs camera permission and opens
 * BusinessServerActivity for a result. A result code of 2501 is forwarded upward as 3501 and leads
 * on to the name screen.
 */
package com.login.createaccount;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.MyApplication;
import com.login.business.BusinessServerActivity;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.soltetra.controller.BuildConfig;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.cache.MyCacheData;

import java.util.Locale;

/**
 * Description:选择服务器地址
 */
public class SelectServerActivity extends BaseViewActivity {

    /**
     * Number of title taps in the current burst; the handler puts it back to 0 once 500 ms pass
     * without a new tap.
     */
    private int debug = 0;
    @BindView(R.id.iv_hint)
    ImageView mIv_hint;
    @BindView(R.id.tv_server_title)
    TextView mTv_server_title;

    private MySharedPreferences mSp;

    //相机权限
    private final int M_PERMISSION_CAMERA_REQUEST = 100;
    /**
     * Built on the thread that creates the activity, so the reset of debug runs on that thread,
     * the same one the click listeners use.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                debug = 0;
            }
            return false;
        }
    });

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_select_server;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setHomeBaseActionBar(getString(R.string.server_actionbar), R.drawable.tab_back, new BaseActivity.ShowViewActionBar() {
            @Override
            public void setImageOnClick() {
                // Without camera permission, it asks for it. If the system says a rationale should
                // be shown, which happens after an earlier denial, it shows the explanation dialog
                // instead. The answer to the request arrives in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(SelectServerActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SelectServerActivity.this,
                            Manifest.permission.CAMERA)) {
                        //权限被拒绝
                        loge("权限是被拒绝的");
                        showNotPermissionDlg(getString(R.string.m_system_permission_camera));
                    } else {
                        ActivityCompat.requestPermissions(SelectServerActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                M_PERMISSION_CAMERA_REQUEST);

                    }
                } else {
                    loge("权限是允许的");
                    // 2500 is the request code that onActivityResult checks for.
                    startActivityForResult(new Intent(SelectServerActivity.this, BusinessServerActivity.class),
                            2500);
                }
            }

            @Override
            public void getRightImage(ImageView rightImg) {
                rightImg.setImageResource(R.drawable.btn_nav_add);
            }


        });
        mSp = new MySharedPreferences(this);
        // Picks the hint image by app language: one image for Locale.TAIWAN, one for Locale.CHINA,
        // and a third for any other locale.
        if (MyApplication.language.equals(Locale.TAIWAN)) {
            mIv_hint.setImageResource(R.mipmap.icon_notice_tc);
        } else if (MyApplication.language.equals(Locale.CHINA)) {
            mIv_hint.setImageResource(R.mipmap.icon_notice_sc);
        } else {
            mIv_hint.setImageResource(R.mipmap.icon_notice_en);
        }
    }

    @Override
    protected void onListener() {
        mTv_server_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one and restarts the 500 ms timer, so the count only grows across
                // taps less than 500 ms apart. For example, 11 quick taps leave debug at 11.
                debug++;
                // 500ms内无新点击则清零计数
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, 500);
            }
        });
        mIv_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the pending reset keeps the count from dropping to 0 before the
                // check. The check needs 11 or more taps.
                handler.removeMessages(0);
                if (debug > 10) {
                    // Switches to the debug server array, using the same three steps as the China
                    // and international images.
                    String[] isLoginFormal = MyApplication.port = BuildConfig.SERVERS_DEBUG;
                    MyCacheData.getInstance().cacheObject("S_ADDRESS", isLoginFormal);
                    NetRequest.newInstance();
                    Toast.makeText(SelectServerActivity.this, "dd", Toast.LENGTH_SHORT).show();
                    gotoEnterName();
                }
            }
        });
    }

    //权限返回结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == M_PERMISSION_CAMERA_REQUEST) {

            // An empty grantResults array, as when the request is interrupted, is treated as a
            // denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startActivityForResult(new Intent(this, BusinessServerActivity.class),
                        2500);
                loge("有这个权限");
            } else {
                showNotPermissionDlg(getString(R.string.m_system_permission_camera));
                loge("木有这个权限");
            }
        }
    }

    @OnClick(R.id.iv_international)
    public void international() {
        // The server triple is written to MyApplication.port and the "S_ADDRESS" cache, then
        // NetRequest is rebuilt. That keeps the in-memory, cached and network settings the same
        // before moving on.
        String[] isLoginFormal = BuildConfig.SERVERS_OTHER;
        MyApplication.port = isLoginFormal;
        MyCacheData.getInstance().cacheObject("S_ADDRESS", isLoginFormal);
        NetRequest.newInstance();
        gotoEnterName();
    }

    /**
     * Same steps as international(), but with the SERVERS_CN array.
     */
    @OnClick(R.id.iv_china)
    public void china() {
        String[] isLoginFormal = BuildConfig.SERVERS_CN;
        MyApplication.port = isLoginFormal;
        MyCacheData.getInstance().cacheObject("S_ADDRESS", isLoginFormal);
        NetRequest.newInstance();
        gotoEnterName();
    }

    /**
     * Starts the name screen without finishing this activity, so Back returns here.
     */
    public void gotoEnterName() {
        Intent intent = new Intent(this, EnterNameActivity.class);
        startActivity(intent);
    }


    @SuppressLint("RestrictedApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 2500 ending with result code 2501 goes on. The returned data is passed to
        // this activity's caller with code 3501, the name screen opens and this activity finishes.
        if (requestCode == 2500 && resultCode == 2501) {
            //跳转
            setResult(3501, data);
            Intent intent = new Intent(this, EnterNameActivity.class);
            startActivity(intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
