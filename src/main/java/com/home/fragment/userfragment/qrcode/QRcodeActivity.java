/*
 * Screen that fetches the account's QR code content from the server and renders it as a bitmap. A
 * progress bar shows while the request runs. On success the code panel appears with the content
 * encoded as a 500 by 500 QR image. On error the error panel appears, and its retry control starts
 * the request again.
 */
package com.home.fragment.userfragment.qrcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.BaseActivity;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.util.MyUtil;
import com.vo.base.BaseVO;
import com.zxing.encoding.EncodingUtils;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 二维码页面
 */

public class QRcodeActivity extends BaseActivity {

    @BindView(R.id.rl_show_code)
    RelativeLayout mRl_showQRCode;//展示二维码
    @BindView(R.id.rl_show_code_error)
    RelativeLayout mRl_sjoeGetCodeError;//展示数据获取有误
    @BindView(R.id.iv_qr_code)
    ImageView mIv_qrCode;
    @BindView(R.id.pb_code)
    ProgressBar mPb_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        ButterKnife.bind(this);
        setBaseActionBar(getString(R.string.my_qr_code_actiontitle), R.drawable.tab_back);
        getQRCode();
        // Both panels start hidden, so only the progress bar shows until the callback decides
        // which one to reveal.
        mRl_showQRCode.setVisibility(View.INVISIBLE);
        mRl_sjoeGetCodeError.setVisibility(View.INVISIBLE);
        MyUtil.settingProgress(mPb_code,this);
    }


    private void settingQRCode(String accountID) {
        // Encodes accountID into a 500 by 500 pixel QR bitmap.
        Bitmap bitmap = EncodingUtils.createQRCode(accountID, 500, 500, BitmapFactory.decodeResource(getResources(), 0));
        mIv_qrCode.setImageBitmap(bitmap);
    }

    private void getQRCodeError() {
        mRl_showQRCode.setVisibility(View.INVISIBLE);
        mRl_sjoeGetCodeError.setVisibility(View.VISIBLE);
        // Hides the progress bar so that a failed request shows only the error panel.
        mPb_code.setVisibility(View.INVISIBLE);
    }

    private void getQRCode() {
        mPb_code.setVisibility(View.VISIBLE);
        NetRequest.getInstance().getAccountQrcode(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> linkedList, String responseMessage, JSONObject responseData) {
                mRl_showQRCode.setVisibility(View.VISIBLE);
                mRl_sjoeGetCodeError.setVisibility(View.INVISIBLE);
                mPb_code.setVisibility(View.GONE);
                settingQRCode(responseMessage);

            }

            @Override
            public void onApiError(int errorCode, String responseMessage, JSONObject responseErrorData) {
                getQRCodeError();
            }
        });
    }

    @OnClick(R.id.tv_retry)
    public void retry(){
        getQRCode();
    }
}
