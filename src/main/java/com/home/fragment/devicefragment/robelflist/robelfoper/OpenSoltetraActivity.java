/*
 * Shows the action screen for one device passed in the "vo" extra. An ElfeyeVO opens
 * MonitorActivity at once with request code 3100. A RobotVO is registered with
 * OpenSoltetraPresenter under its rid and gets six buttons, with monitoring disabled for any group
 * id other than owner or admin. The buttons start the customization, safety, ElfEye list, remote,
 * family and call screens, and the call button first passes through camera and microphone
 * permission checks. onActivityResult maps the answers of MonitorActivity and the ElfEye list into
 * this activity's own result and in most cases finishes it.
 */
package com.home.fragment.devicefragment.robelflist.robelfoper;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.MyApplication;
import com.eltaria.CallUpActivity;
import com.talvolor.BlocklyListActivity;
import com.eldevan.FamilyActivity;
import com.garbevio.ElfEyeListActivity;
import com.garbevio.MonitorActivity;
import com.calvilia.BasePresenter;
import com.calvilia.BaseViewActivity;
import com.telvizo.DataUpdateVO;
import com.ixsavo.RemoteSoltetraActivity;
import com.soltetra.controller.R;
import com.soltefen.SafeActivity;
import com.util.ClickEventManage;
import com.vo.ElfeyeVO;
import com.vo.RobotVO;
import com.vo.base.BaseVO;

public class OpenSoltetraActivity extends BaseViewActivity implements OpenSoltetraContract.View, ClickEventManage.OnlyClickListener {
    @BindView(R.id.open_soltetra_error)
    TextView mTv_hint;
    @BindView(R.id.soltetra_member)
    ImageView mIv_member;
    @BindView(R.id.soltetra_call)
    ImageView mIv_call;
    @BindView(R.id.soltetra_remote)
    ImageView mIv_remote;
    @BindView(R.id.soltetra_monitoring)
    ImageView mIv_monitor;
    @BindView(R.id.soltetra_safe_alert)
    ImageView mIv_safeAlert;
    @BindView(R.id.soltetra_customization)
    ImageView mIv_custom;
    private BaseVO baseVO;
    private OpenSoltetraPresenter mPresenter;
    private final String TYPE_CHANGE_SOLTETRA = "type_change_soltetra";                             // 广播
    private final String RECEIVE_SOLTETRA_MES_CHANGE = "receive_soltetra_mes_change";               // 广播的信息
    private final String DATA_SYNC_KEY_FAMILY = "family";                                       // DataSync 的key
    /**
     * Group id values: initView leaves the buttons as inflated for owner and admin and disables
     * monitoring for family, while onSoltetraFamilyChange switches monitoring on for admin and off
     * for family.
     */
    public final String V_I_PERMISSION_OWNER = "1";                                             // 拥有者权限
    public final String V_I_PERMISSION_ADMIN = "2";                                              // 管理权限
    public final String V_I_PERMISSION_FAMILY = "3";                                             //家人权限
    /**
     * Passed to requestPermissions; onRequestPermissionsResult matches the same value written as
     * the literal 100.
     */
    private int M_PERMISSION_CAMERA_REQUEST = 100;

    @Override
    protected int onCreateLayout() {
        return R.layout.activity_open_soltetra2;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        mPresenter = new OpenSoltetraPresenter();
        return mPresenter;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        settingTaskbarColor();
        baseVO = (BaseVO) getIntent().getSerializableExtra("vo");
        String soltetraName = getString(R.string.soltetra_name);
        if (baseVO instanceof ElfeyeVO) {
            soltetraName = ((ElfeyeVO) baseVO).getName();
        } else if (baseVO instanceof RobotVO) {
            // Registering this activity under its rid lets
            // OpenSoltetraPresenter.finishAllRelevance(rid) close it. add() does nothing while the
            // presenter's list is null.
            RobotVO robotVO = (RobotVO) baseVO;
            soltetraName = robotVO.getRname();
            //保存本 activity 与 rid 的关系
            OpenSoltetraPresenter.initRelevance(this).setRid(robotVO.getRid() + "").add();
        }
        setBaseActionBar(soltetraName, R.drawable.tab_back);
        // Any baseVO that is not an ElfeyeVO is cast to RobotVO here, so the extra must be one of
        // these two types.
        if (baseVO instanceof ElfeyeVO) {
            elfeyeJurisd();
        } else {
            initView(((RobotVO) baseVO).getGroup_id());
        }
    }

    @Override
    protected void onListener() {
        // One ClickEventManage serves as the click listener of all six images, with this activity
        // set as its OnlyClickListener; onOnlyClick tells the clicks apart by view id.
        ClickEventManage clickEventManage = ClickEventManage.init();
        clickEventManage.setOnlyClickListener(this);
        mIv_member.setOnClickListener(clickEventManage);
        mIv_call.setOnClickListener(clickEventManage);
        mIv_remote.setOnClickListener(clickEventManage);
        mIv_monitor.setOnClickListener(clickEventManage);
        mIv_safeAlert.setOnClickListener(clickEventManage);
        mIv_custom.setOnClickListener(clickEventManage);
    }
    //刚进入活动的初始化
    private void initView(String group) {
        // Switching on a null group id throws, so a RobotVO must carry one. Example: "3" or an
        // unlisted "5" shows the hint and disables monitoring, while "1" and "2" keep the layout
        // as inflated.
        switch (group) {
            case V_I_PERMISSION_OWNER:
                break;
            case V_I_PERMISSION_ADMIN:
                break;
            case V_I_PERMISSION_FAMILY:
            default:
                onNoPermissionElfeye();
                break;
        }
    }

    /**
     * 重新赋予 Elfeye 权限
     */
    private void onHavePermissionElfeye() {
        mTv_hint.setVisibility(View.INVISIBLE);
        mIv_monitor.setImageResource(R.drawable.bg_open_soltetra_monitoring);
        mIv_monitor.setEnabled(true);
    }

    /**
     * Elfeye 没有权限
     */
    private void onNoPermissionElfeye() {
        mTv_hint.setVisibility(View.VISIBLE);
        mIv_monitor.setImageResource(R.mipmap.btn_monitoring_d);
        mIv_monitor.setEnabled(false);
    }

    private void unableConnect(String content) {
        LayoutInflater inflater = LayoutInflater.from(OpenSoltetraActivity.this);
        View view = inflater.inflate(R.layout.alertdialog, null);
        TextView textView = (TextView) view.findViewById(com.androidkun.R.id.text);
        textView.setText(content);
        // The dialog's OK button hides it rather than dismissing it.
        final Dialog dialog = new AlertDialog.Builder(this).setView(view).show();
        view.findViewById(R.id.ok_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.hide();
            }
        });
    }

    private void elfeyeJurisd() {
        Intent intent = new Intent(this, MonitorActivity.class);
        intent.putExtra("eye", (ElfeyeVO) baseVO);
        startActivityForResult(intent, 3100);
    }

    /**
     * 请求 相机和麦克风 权限
     */
    public void requestPower() {
        // With both permissions granted the call opens at once; otherwise the rationale check
        // comes next, and only when neither permission needs a rationale is the system request
        // made with code 100.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.CAMERA) == PermissionChecker.PERMISSION_GRANTED &&
                PermissionChecker.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED) {
            gotoCall();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            // The dialog names one permission and prefers the microphone: if the microphone needs
            // a rationale it alone is named, even when the camera also does. Example: camera needs
            // a rationale and microphone does not, so only the camera name is shown.
            String permissionName = null;
            boolean cameraEn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            boolean RecordAudioEn = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO);
            if (RecordAudioEn || cameraEn) {
                if (RecordAudioEn) {
                    permissionName = getString(R.string.m_system_permission_mic);
                } else if (cameraEn) {
                    permissionName = getString(R.string.m_system_permission_camera);
                }
            } else {
                permissionName = getString(R.string.m_system_permission_mic) + "," + getString(R.string.m_system_permission_camera);
            }
            showNotPermissionDlg(permissionName);
            loge("权限 :" + RecordAudioEn + "   " + cameraEn);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, M_PERMISSION_CAMERA_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100: {
                boolean cameraPer = false;
                boolean micPer = false;
                // 如果请求被取消，则结果数组为空
                if (grantResults.length > 0 && permissions.length == grantResults.length) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                                cameraPer = true;
                            } else if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                                micPer = true;
                            }
                        }
                    }
                    // break leaves the switch here, so the dialog below only shows when at least
                    // one permission is missing. Example: camera granted and microphone denied
                    // gives the microphone name alone.
                    if (cameraPer && micPer) {
                        gotoCall();
                        break;
                    }
                }
                String permissionName = null;
                if (!micPer && !cameraPer) {
                    permissionName = getString(R.string.m_system_permission_mic) + "," + getString(R.string.m_system_permission_camera);
                } else if (!micPer) {
                    permissionName = getString(R.string.m_system_permission_mic);
                } else if (!cameraPer) {
                    permissionName = getString(R.string.m_system_permission_camera);
                }
                showNotPermissionDlg(permissionName);
                loge("木有这个权限" + micPer + "    " + cameraPer);
                break;
            }
        }
    }

    /**
     * 前往通话界面
     */
    private void gotoCall() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("soltetra", baseVO);
        // The call screen gets the device and the uid taken from MyApplication's account object.
        bundle.putString("uid", MyApplication.getAccountVO().getUid());
        startActivity(OpenSoltetraActivity.this, CallUpActivity.class, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are checked in order. For request 3100, result 4000 passes on 4000, result 4001
        // becomes 5000, and any other result finishes with no result set. Result 6000 finishes for
        // any request code. For request 3000, results 4000 and 3000 pass through and finish, while
        // 5000 becomes 5001 and the activity stays open.
        if (requestCode == 3100 && resultCode == 4000) {
            setResult(4000, data);
            finish();
        } else if (requestCode == 3100 && resultCode == 4001) {
            setResult(5000, data);
            finish();
        } else if (requestCode == 3100 || resultCode == 6000) {
            finish();
        } else if (requestCode == 3000 && resultCode == 4000) {
            setResult(4000);
            finish();
        } else if (requestCode == 3000 && resultCode == 3000) {
            setResult(3000);
            finish();
        } else if (requestCode == 3000 && resultCode == 5000) {
            setResult(5001, data);
        }
    }

    /**
     * Soltetra family 更改，更新按钮状态
     */
    private void onSoltetraFamilyChange(DataUpdateVO soltetra) {
        // group_id is turned into a String before comparing. "2" enables monitoring, "3" disables
        // it, and any other value, owner included, leaves the buttons unchanged.
        if (V_I_PERMISSION_ADMIN.equals(soltetra.getGroup_id() + "")) {
            onHavePermissionElfeye();
        } else if (V_I_PERMISSION_FAMILY.equals(soltetra.getGroup_id() + "")) {
            onNoPermissionElfeye();
        }
    }

    @Override
    protected void onDestroy() {
        // This drops the whole static list, so the rid registrations of any other
        // OpenSoltetraActivity still open are lost too, and later add() calls do nothing until the
        // presenter's onStart creates a new list.
        OpenSoltetraPresenter.releaseRelevanceList();
        super.onDestroy();
    }

    @Override
    public void onOnlyClick(View view) {
        switch (view.getId()) {
            case R.id.soltetra_customization:
                Intent intent = new Intent(OpenSoltetraActivity.this, BlocklyListActivity.class);
                intent.putExtra("robot", baseVO);
                startActivity(intent);
                break;
            case R.id.soltetra_safe_alert:
                Intent intentSafe = new Intent(OpenSoltetraActivity.this, SafeActivity.class);
                intentSafe.putExtra("robot", baseVO);
                startActivity(intentSafe);
                break;
            case R.id.soltetra_monitoring:
                Intent intentElfeye = new Intent(OpenSoltetraActivity.this, ElfEyeListActivity.class);
                // Started for result with code 3000, so its answers reach the request 3000
                // branches of onActivityResult.
                intentElfeye.putExtra("eyeVO", baseVO);
                startActivityForResult(intentElfeye, 3000);
                break;
            case R.id.soltetra_remote:
                Bundle bundle = new Bundle();
                bundle.putSerializable("soltetra", baseVO);
                startActivity(OpenSoltetraActivity.this, RemoteSoltetraActivity.class, bundle);
                break;
            case R.id.soltetra_member:
                // baseVO must be a RobotVO here; the family screen gets its rid as a String and
                // its language.
                RobotVO soltetra = (RobotVO) baseVO;
                bundle = new Bundle();
                bundle.putString("rid", soltetra.getRid() + "");
                bundle.putString("robotLanguage", soltetra.getLanguage());
                startActivity(OpenSoltetraActivity.this, FamilyActivity.class, bundle);
                break;
            case R.id.soltetra_call:
                        requestPower();
                break;
        }
    }

}
