/*
 * Fetches the list of country dialing codes through NetRequest and passes the outcome to a
 * MessageUI listener. On success the parsed list goes to stateCodeOK. On failure only
 * stateCodeError is called. The isUpdateUI flag given to getStateData is handed unchanged to
 * whichever callback fires.
 */
package com.login.createaccount;

import android.content.Context;
import android.os.Handler;

import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONObject;

public class MessageModule {
    private MessageUI messageUI;
    private Context context;
    Handler handler;

    public MessageModule(MessageUI messageUI) {
        this.messageUI = messageUI;
        this.context = context;
        handler = new Handler();
    }

    /**
     * 获取国家区号
     */
    public void getStateData(final boolean isUpdateUI) {
        NetRequest.getInstance().doGetStateCode(new AppApiCallback() {
            @Override
            public void onApiSuccess(LinkedList<BaseVO> list, String httpCode, JSONObject data) {
                messageUI.stateCodeOK(list, isUpdateUI);
            }

            @Override
            public void onApiError(int httpCode, String errorCode, JSONObject resultData) {
                messageUI.stateCodeError(isUpdateUI);
            }
        });
    }
}
