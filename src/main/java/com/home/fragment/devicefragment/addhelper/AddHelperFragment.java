/*
 * Lets the user add a device in one of two ways, each opening a separate activity with request
 * code 1000. The bind_soltetra button first passes through a camera-permission gate before
 * SoltetraConnectActivity opens. The bind_eye button opens BindElfeye2Activity at once. Both
 * outcomes come back in onActivityResult, which tells them apart only by result code. Each success
 * path either asks HomeActivity to reload the device list or passes the returned monitor to the
 * device fragment, and then hides the root layout. The host activity must be a HomeActivity, since
 * that handler casts to it.
 */
package com.home.fragment.devicefragment.addhelper;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixsafen.BindElfeye2Activity;
import com.galtador.activity.SoltetraConnectActivity;
import com.home.HomeActivity;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.soltetra.controller.R;
import com.vo.ElfeyeVO;

public class AddHelperFragment extends BaseFm {
    /**
     * Root layout found in onfindIdView. It is hidden after either successful bind result and is
     * never shown again here.
     */
    public RelativeLayout mRl_fragment;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the camera prompt's
     * answer.
     */
    private final int M_PERMISSION_CAMERA_REQUEST = 100;

    @Override
    protected void onfindIdView(View view) {
        // Binding attaches the click listeners that route bind_soltetra to bindrobelf and bind_eye
        // to bindeye.
        ButterKnife.bind(this, view);
        mRl_fragment = (RelativeLayout) view.findViewById(R.id.rl_fragment);
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onListener() {

    }

    @OnClick(R.id.bind_soltetra)
    public void bindrobelf() {
        // This button never opens the connect activity directly. The permission gate decides
        // whether it opens, asks first or explains.
        requestPower();
    }

    /**
     * The camera permission must be granted before SoltetraConnectActivity opens. If it is already
     * granted, that activity opens at once. If the system says a rationale should be shown, only
     * the explanation dialog appears and no request is made. Otherwise the system prompt runs, and
     * its answer arrives in onRequestPermissionsResult with code 100.
     */
    public void requestPower() {
        int i1 = ContextCompat.checkSelfPermission(getActivity(),
                android.Manifest.permission.CAMERA);
        if (i1 != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    android.Manifest.permission.CAMERA);
            if (shouldShowRequestPermissionRationale) {
                loge("权限是被拒绝的");
                showNotPermission();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, M_PERMISSION_CAMERA_REQUEST);
            }

        } else {
            //调连接机器人
            loge("权限是允许的");
            gotoBindelfeye();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case M_PERMISSION_CAMERA_REQUEST: {
                // grantResults can be empty when the prompt is interrupted, so its length is
                // checked before index 0 is read. Only index 0 matters because CAMERA is the only
                // permission requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//有这个权限
                    gotoBindelfeye();
                    loge("有这个权限");
                } else {
                    // A denial shows the same explanation dialog as the rationale path in
                    // requestPower.
                    showNotPermission();
                    loge("木有这个权限");
                }
                return;
            }
        }
    }

    private void gotoBindelfeye() {

        // Request code 1000 is shared with bindeye, so onActivityResult cannot tell which activity
        // answered except by its result code.
        startActivityForResult(new Intent(getActivity(), SoltetraConnectActivity.class), 1000);

    }

    private void showNotPermission() {
        // The text comes from resources and is shown through the base class's permission dialog
        // helper.
        String msg = getString(R.string.m_system_permission_camera);
        showNotPermissionDlg(msg);
    }

    @OnClick(R.id.bind_eye)
    public void bindeye() {
        startActivityForResult(new Intent(getActivity(), BindElfeye2Activity.class), 1000);
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        // No presenter is used, so the base class gets null.
        return null;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_addhelper;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("yyy", "onActivityResult: " + requestCode + "-->" + resultCode);
        // Result 2000 reloads the list through HomeActivity and shows a toast. Result 2001 instead
        // reads the Serializable extra "elfeyeVO" and passes it, with false, to the device
        // fragment's initListOrGaltaDor. Both branches hide mRl_fragment, and any other code pair
        // is ignored.
        if (requestCode == 1000 && resultCode == 2000) {
            //ｂｉｎｄｅｌｆｅｙｅ返回的结果
            ((HomeActivity) getActivity()).getDeviceList();
            mRl_fragment.setVisibility(View.GONE);
            Toast.makeText(getActivity(), getString(R.string.bind_soltetra_ok), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 1000 && resultCode == 2001) {//绑定robot返回的结果
            //ｂｉｎｄｒｏｂｏｔ返回的结果
            ((HomeActivity) getActivity()).mDeviceFragment.initListOrGaltaDor((ElfeyeVO) data.getSerializableExtra("elfeyeVO"), false);
            mRl_fragment.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
