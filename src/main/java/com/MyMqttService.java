/*
 * When the Paho MQTT service is destroyed, it stops MyService before the base class cleans up.
 */
package com;

import android.content.Intent;

import org.eclipse.paho.android.service.MqttService;

public class MyMqttService extends MqttService {

    @Override
    public void onDestroy() {
        stopService(new Intent(MyMqttService.this, MyService.class));
        super.onDestroy();

    }
}
