/*
 * Receives Tencent XG push callbacks. Registration and unregistration results are only logged, and
 * tag results and notification clicks cause no processing. Pass-through text messages and
 * displayed notifications both hand their custom content to parseMsg, which extracts the inner
 * "data" string and forwards it to PushParse.
 */
package com.welrolix;

import android.content.Context;
import android.util.Log;

import com.welrolix.parse.PushParse;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class XGPushReceiver extends XGPushBaseReceiver {
    private String TAG = "XGPushReceiver";

    @Override
    public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
        if (context == null || xgPushRegisterResult == null) {
            return;
        }
        String text;
        String token;
        // Result code 0 means success; any other code is logged with the text, and the placeholder
        // "UNKNOW" stands in for the token.
        if (i == 0) {
            text = xgPushRegisterResult + "   注册成功";
            token = xgPushRegisterResult.getToken();
        } else {
            text = xgPushRegisterResult + "    注册失败错误码：" + i;
            token="UNKNOW";
        }
        Log.e(TAG, "onRegisterResult: ------------->text: " + text+"    token:  "+token );
    }

    @Override
    public void onUnregisterResult(Context context, int i) {
        if (context == null) {
            return;
        }
        String text = "";
        if (i == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + i;
        }
        Log.e(TAG, "onUnregisterResult: ------------>反注册：" + text);
    }


    @Override
    public void onSetTagResult(Context context, int i, String s) {
    }


    @Override
    public void onDeleteTagResult(Context context, int i, String s) {
    }


    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        String mess = xgPushTextMessage.getCustomContent();
        Log.e(TAG, "onTextMessage: -------->收到消息："+mess );
        // Custom content from a pass-through message goes through the same path as that of a
        // displayed notification.
        parseMsg(context, mess);//消息处理
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        Log.e(TAG, "onNotifactionClickedResult: ----------->通知点击:"+xgPushClickedResult.toString());
    }

    /**
     *通知展示
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {


        String mess = xgPushShowedResult.getCustomContent();
        //处理自定义字段
       Log.e(TAG, "mess: ------------>: "+mess );
        parseMsg(context,mess);//消息处理
    }

    /**
     * Only the inner "data" string is passed on, whereas the FCM path passes the whole payload.
     * data_json stays null only when the content is not valid JSON, because optString returns ""
     * for a missing key. In that case "" reaches PushParse, where Gson yields null and nothing
     * happens.
     */
    private void parseMsg(Context context, String mess) {
        String data_json=null;
        try {
            JSONObject jsonObject = new JSONObject(mess);
            data_json=jsonObject.optString("data");
        } catch (JSONException e) {

        }
        if (data_json==null){
            return;
        }
        PushParse.init(context).disposePushMess(data_json);
    }
}
