/*
 * Starts the MQTT push connection from saved login data when created, and stops itself if a
 * connection already exists or the saved regtime is not a number. It returns START_STICKY so the
 * system may recreate it and run onCreate again, and destroying it also stops the Paho
 * MqttService.
 */
package com;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.util.MySharedPreferences;
import com.util.cache.LocacheInf;
import com.util.cache.MyCacheData;

import org.eclipse.paho.android.service.MqttService;

/*
    推送服务
 */
public class MyService extends Service {

    String TAG = "MyService";

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate: ");
        boolean ifLanded;
        String devId;
        String regtime;
        String uid;
        String address = "";
        MyMqtt myMqtt = MyMqtt.getInstance(this);
        // The singleton may already be connected from an earlier start, so this instance stops
        // itself.
        if (myMqtt.isConnected()) {
            Log.e(TAG, "onCreate: 推送没有断开");
            stopService(new Intent(MyService.this, MyService.class));
            return;
        } else {
            MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
            ifLanded = mySharedPreferences.readBoolean("if_landed", false);
            devId = mySharedPreferences.readString("devID", "");
            regtime = mySharedPreferences.readString("regtime", "");
            uid = mySharedPreferences.readString("uid", "");
            LocacheInf locache = MyCacheData.getInstance();
            try {
                // The broker URL is element 1 of the cached S_ADDRESS array. A missing entry or
                // any error leaves address empty.
                address = ((String[]) locache.readObject("S_ADDRESS", null))[1];
            } catch (Exception e) {
            }
            // All five values must be present. Otherwise the service keeps running without
            // connecting.
            if (ifLanded && !devId.isEmpty() && !address.isEmpty() && !regtime.isEmpty() && !uid.isEmpty()) {
                int regTime;
                try {
                    // decode also accepts hex, so both 42 and 0x2A give 42. A non-number stops the
                    // service.
                    regTime = Integer.decode(regtime);
                } catch (NumberFormatException e) {
                    stopService(new Intent(MyService.this, MyService.class));
                    return;
                }
                Log.e(TAG, "onCreate: 推送开启" + devId);
                MyApplication.loadLocalData();
                myMqtt.connectMqtt(address, uid, devId, regTime);
            }
        }
    }


    @Override
    public void onDestroy() {
        // Each of the two services stops the other when destroyed, so the pair shuts down
        // together.
        stopService(new Intent(MyService.this, MqttService.class));
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;

    }
}
