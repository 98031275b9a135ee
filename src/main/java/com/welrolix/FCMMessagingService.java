/*
 * Receives Firebase Cloud Messaging data messages and forwards each one to PushParse, which
 * handles every push command; any failure while converting or handling a message is logged and
 * that message is dropped.
 */
package com.welrolix;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welrolix.parse.PushParse;

import java.util.Map;

import org.json.JSONObject;

public class FCMMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try{
            Map<String,String>data=remoteMessage.getData();
            JSONObject jsonObject=new JSONObject(data);
            String data_json=jsonObject.optString("data");
            // The "data" entry arrives as a JSON string; replacing it with the parsed object makes
            // the whole payload serialize as nested JSON. If "data" is absent, optString gives ""
            // and new JSONObject("") throws, so nothing is dispatched.
            jsonObject.put("data",new JSONObject(data_json));
            PushParse.init(this).disposePushMess(jsonObject.toString());
            Log.e("hxb","onMessageReceived: ------------> "+jsonObject.toString());
        }catch (Exception e){
            Log.e("hxb","onMessageReceived: failed to handle message",e);
        }
    }
}
