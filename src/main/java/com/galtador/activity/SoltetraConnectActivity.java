/*
 * Binds a robot from a scanned QR code. The capture base hands the decoded text to decode(), which
 * starts the presenter's bind request and opens a waiting dialog. The presenter answers through
 * onGaltaDorOK or onGaltaDorError, each of which first closes that dialog on the UI thread.
 * Success opens the naming screen, and a failure shows a hint and resumes scanning two seconds
 * later through mHandler. A child screen that returns result 2000 closes this screen too, passing
 * the same result on to its caller.
 */
package com.galtador.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galtador.contract.IRobotBindContract;
import com.galtador.presenter.RobotBindPresenter;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.R;
import com.vo.RobotBindVO;
import com.zxing.activity.CaptureActivity;

public class SoltetraConnectActivity extends CaptureActivity implements IRobotBindContract.IRobotBindView
{
    private TextView mTv_hint;
    private RobotBindPresenter mRBPresenter;
    private Handler mHandler;

    @Override
    protected void onCreates(TextView tv_hint)
    {
        mTv_hint = tv_hint;
        setBaseActionBar(getString(R.string.m_galtador_connect_robot_ok));
        mTv_hint.setVisibility(View.INVISIBLE);
        // Message 0 is the only message used. It resumes the camera preview after an error, and
        // returning false leaves the message unconsumed.
        mHandler = new Handler(new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                if(msg.what == 0){
                    //重新启动
                    continuePreview();
                }
                return false;
            }
        });
    }
    //子页面返回2000时一并关闭
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child that returns 2000 closes this screen as well.
        if(resultCode == 2000){
            setResult(2000);
            finish();
        }
    }

    @Override
    protected BasePresenter onCreatePresenter()
    {
        // The presenter is kept in a field because decode() calls it directly rather than going
        // through the base class.
        mRBPresenter = new RobotBindPresenter();
        return mRBPresenter;
    }

    @Override
    public void decode(String data)
    {
        // The dialog opened here stays up until one of the two result callbacks calls
        // cancelDialog.
        mRBPresenter.galtaDor(data);
        getUIDialog().createDialog(null, null, 32, 0, null);
    }

    @Override
    public void onGaltaDorOK(final RobotBindVO robotBindVO)
    {
        // The bind result may arrive off the UI thread, and the dialog and views must only be
        // touched on it.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                getUIDialog().cancelDialog(1, new IUI.cb_uiDialog()
                {
                    @Override
                    public void onUIDialog(int result)
                    {
                        // The naming screen is started only in the dialog-closed callback, so it
                        // never opens over the waiting dialog.
                        Intent intent = new Intent(SoltetraConnectActivity.this, SetSoltetraNameActivity.class);
                        intent.putExtra("robotBindVO",robotBindVO);
                        startActivityForResult(intent,2000);
                    }
                });
            }
        });
    }

    @Override
    public void onGaltaDorError(final int error)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                getUIDialog().cancelDialog(1, new IUI.cb_uiDialog()
                {
                    @Override
                    public void onUIDialog(int result)
                    {
                        // The hint is hidden in onCreates and becomes visible on the first error,
                        // after which it stays visible.
                        mTv_hint.setVisibility(View.VISIBLE);
                        // Only code 3000003 pauses 500 ms before its text is set. The pause runs
                        // inside the dialog callback.
                        if(error == 3000003){
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                            }
                            mTv_hint.setText(getString(R.string.m_galtador_error_network));
                        }else if(error == 1020007){ //代表二维码错误
                            mTv_hint.setText(getString(R.string.m_galtador_error_qr_code));
                        }else if(error == 1020009){ //代表被占用
                            mTv_hint.setText(getString(R.string.m_galtador_error_qr_code_occupy));
                        }else if(error == 1020000){
                            mTv_hint.setText(getString(R.string.m_galtador_error_qr_code));
                        }else if(error == 1020010){ //代表机器人已经加入分组
                            mTv_hint.setText(getString(R.string.m_galtador_admin_already_robot));
                        }else if(error == 1020016){ //代表服务端出错
                            mTv_hint.setText(getString(R.string.m_galtador_bind_robolf_error_server));
                        }else if(error == 3000000){ //代表没有网络
                            mTv_hint.setText(getString(R.string.m_system_server_no_network_context));
                        }else if(error == 3000001){ //重新创建网络请求实例
                            mTv_hint.setText(getString(R.string.m_system_server_no_network_context));
                            // Besides showing the no-network text, this case rebuilds the shared
                            // request instance.
                            NetRequest.getInstance().newInstance();
                        } else{
                            // Any code not matched above falls back to the generic connect-error
                            // text.
                            mTv_hint.setText(getString(R.string.m_galtador_error_connect));
                        }
                        // Every error path ends here, so scanning resumes 2000 ms later through
                        // message 0.
                        mHandler.sendEmptyMessageDelayed(0,2000);
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        if(mHandler != null){
            // Dropping the pending message keeps continuePreview from running after the screen is
            // destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
