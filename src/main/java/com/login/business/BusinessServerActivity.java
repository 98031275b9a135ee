/*
 * A QR scanner screen that adds a business server. On creation the API servers are switched to
 * SERVERS_OTHER so the lookup goes there, and each decoded code is sent to the presenter while a
 * dialog is shown. On success the server is added to the cached list unless its name is already
 * there, the app's three server addresses are switched to the ones from the code and cached, and
 * the screen finishes with result 2501 and the business name. On failure an error hint is shown
 * and scanning resumes one second later through the handler.
 */
package com.login.business;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.MyApplication;
import com.quasavo.net.NetRequest;
import com.calvilia.BasePresenter;
import com.calvilia.IUI;
import com.soltetra.controller.BuildConfig;
import com.soltetra.controller.R;
import com.util.cache.MyCacheData;
import com.vo.BusinessQRcodeVO;
import com.zxing.activity.CaptureActivity;

import java.util.LinkedList;

public class BusinessServerActivity extends CaptureActivity implements IBusinessServerContract.IBusinessView {
    @BindView(R.id.scan_your_account)
    TextView mTvScanTitle;
    @BindView(R.id.tv_scan_text)
    TextView mTv_scan;
    
    private BusinessPresenter mBusinessPresenter;

    private TextView mTv_errorhint;
    private Handler mHandler;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreates(TextView textView) {
        ButterKnife.bind(this);
        // The error-hint view is supplied by the base scanner.
        this.mTv_errorhint = textView;
        setBaseActionBar(getString(R.string.m_login_business_add_server), R.drawable.tab_cancel);

        mTvScanTitle.setText(getString(R.string.m_login_scan_qrcode));
        mTv_scan.setText(getString(R.string.m_login_business_qr_scan));

        mTv_errorhint.setVisibility(View.INVISIBLE);

        // The server set must be changed before NetRequest is recreated, so that the scan request
        // goes to SERVERS_OTHER.
        MyApplication.port = BuildConfig.SERVERS_OTHER;
        NetRequest.newInstance();

        // Message 1 resumes the camera preview; it is sent one second after an error.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    continuePreview();
                }
            }
        };
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        mBusinessPresenter = new BusinessPresenter();
        return mBusinessPresenter;
    }

    @Override
    public void decode(String text) {
        mBusinessPresenter.scanCode(text);
        // The dialog shown here is closed in onScanCodeOK or onScanCodeError.
        getUIDialog().createDialog(null, null, 32, 0, null);
        mTv_errorhint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScanCodeOK(BusinessQRcodeVO vo) {
        getUIDialog().cancelDialog(1, null);
        if (mTv_errorhint.getVisibility() == View.VISIBLE) {
            mTv_errorhint.setVisibility(View.INVISIBLE);
        }
        layerQRData(vo);
    }

    /**
     * save datas
     *
     * @param vo business server read from the QR code
     */
    private void layerQRData(BusinessQRcodeVO vo) {
        Intent intent = new Intent();
        intent.putExtra("business_name", vo.getBusiness_name());
        LinkedList<BusinessQRcodeVO> list = new LinkedList<>();
        // The list cached under "server_business" is read with an empty list given as the argument
        // and cast back to a LinkedList.
        list = (LinkedList<BusinessQRcodeVO>) MyCacheData.getInstance().readObject("server_business", list);
        list = filterToRepeat(list, vo);
        MyCacheData.getInstance().cacheObject("server_business", list);
        // The order is API, push, then peerlink; NetRequest is recreated so later requests use the
        // new servers, which are also cached under "S_ADDRESS".
        MyApplication.port = new String[]{vo.getApiServer(), vo.getPushServer(), vo.getPeerlinkServer()};
        NetRequest.newInstance();
        MyCacheData.getInstance().cacheObject("S_ADDRESS", MyApplication.port);
        // The caller receives result code 2501 and the "business_name" extra.
        setResult(2501, intent);
        finish();
    }

    /**
     * avoid adding the same data
     * @param businessList cached business servers
     * @param vo business server to add
     * @return the list, with vo added if its name was not in it yet
     */
    private LinkedList<BusinessQRcodeVO> filterToRepeat(LinkedList<BusinessQRcodeVO> businessList, BusinessQRcodeVO vo) {
        // Duplicates are judged by name only: if "A" is already cached, a new "A" with other
        // addresses is not added, although the addresses were already applied in layerQRData.
        for(BusinessQRcodeVO b_vo : businessList) {
            if(vo.getBusiness_name().equals(b_vo.getBusiness_name()))
                return businessList;
        }
        businessList.add(vo);
        return businessList;
    }
    
    @Override
    public void onScanCodeError(final int error) {
        getUIDialog().cancelDialog(1, new IUI.cb_uiDialog() {
            @Override
            public void onUIDialog(int arg0) {
                mTv_errorhint.setBackgroundColor(getResources().getColor(R.color.Y24));
                mTv_errorhint.setVisibility(View.VISIBLE);
                // Code 3000003 shows the network text; otherwise the generic failure text is set
                // only when onNetworkError returns false.
                if(error == 3000003){
                    mTv_errorhint.setText(getString(R.string.m_galtador_error_network));
                } else if(!onNetworkError(error)) {
                    mTv_errorhint.setText(getString(R.string.m_login_business_qr_scan_failed));
                }
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages keeps continuePreview from running after the activity is
        // destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }
}
