// Stand-in for the Tencent XG push SDK 3.x (com.tencent.android.tpush, vendor SDK not served by any
// registry). Instead of the vendor's push service, messages come over MQTT: registerPush makes a
// device token (random, kept in the app's SharedPreferences), connects to the broker
// MyApplication.port[1] and subscribes to "xg/<token>". Each message on that topic is one push: its
// payload (UTF-8) is the message's custom content, delivered to the app's XGPushBaseReceiver as
// onTextMessage. The stand-in API server publishes there for accounts that registered the token
// (account_setXgDeviceToken).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.MyApplication;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.ScheduledExecutorPingSender;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;

public class XGPushManager {
    private static final String TAG = "XGPushManager";
    private static final String PREFS = "tpush_standin";
    private static final String KEY_TOKEN = "token";
    static final String TOPIC_PREFIX = "xg/";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    // Daemon threads, so the channel never keeps the process alive on its own.
    private static final ThreadFactory sThreads = new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "XGPush");
            thread.setDaemon(true);
            return thread;
        }
    };

    // The one delivery channel of the process, its threads, and the state it was made for.
    private static MqttAsyncClient sClient;
    private static ScheduledExecutorService sExecutor;
    private static String sToken;
    private static Context sContext;
    private static boolean sSubscribed;
    // Callbacks waiting for the current connect and subscribe to finish.
    private static final List<XGIOperateCallback> sPending = new ArrayList<>();

    /**
     * Registers this device for pushes. The token goes to callback.onSuccess(token, 0) on the main
     * thread, and to the app's receiver as onRegisterResult; onFail(token, code, message) when
     * the broker cannot be reached.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String token = getToken(app);
        String uri = MyApplication.port[1];
        synchronized (XGPushManager.class) {
            sContext = app;
            if (sClient != null && (!token.equals(sToken) || !uri.equals(sClient.getServerURI()))) {
                // Another token or broker (a new app data set, or another business server).
                closeClient();
            }
            if (callback != null) {
                sPending.add(callback);
            }
            if (sClient != null) {
                if (sSubscribed && sClient.isConnected()) {
                    reportSuccess();
                }
                // Otherwise the connect under way reports to the pending callbacks.
                return;
            }
            // Each client has its own threads: paho keeps some of them busy while it lives.
            sExecutor = Executors.newScheduledThreadPool(6, sThreads);
            try {
                sClient = new MqttAsyncClient(uri, "xg_" + token, new MemoryPersistence(),
                        new ScheduledExecutorPingSender(sExecutor), sExecutor);
            } catch (MqttException | IllegalArgumentException e) {
                sClient = null;
                sExecutor.shutdownNow();
                reportFailure(token, e);
                return;
            }
            sToken = token;
            sSubscribed = false;
            final MqttAsyncClient client = sClient;
            client.setCallback(new Channel(client, token));
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(true);
            options.setAutomaticReconnect(true);
            // A phone's push channel comes back within a second or so, not after paho's growing
            // back-off of up to two minutes.
            options.setMaxReconnectDelay(1000);
            options.setConnectionTimeout(10);
            options.setKeepAliveInterval(60);
            try {
                client.connect(options, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        // connectComplete subscribes.
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        synchronized (XGPushManager.class) {
                            if (sClient != client) {
                                return;
                            }
                            closeClient();
                            reportFailure(token, exception);
                        }
                    }
                });
            } catch (MqttException e) {
                closeClient();
                reportFailure(token, e);
            }
        }
    }

    /** The device token: made once, then kept in the app's SharedPreferences. */
    private static String getToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] bytes = new byte[20];
            new SecureRandom().nextBytes(bytes);
            StringBuilder b = new StringBuilder();
            for (byte v : bytes) {
                b.append(String.format("%02x", v & 0xff));
            }
            token = b.toString();
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }

    /**
     * Called with the class lock held. The client is shut on another thread, since paho refuses a
     * disconnect from its callback threads.
     */
    private static void closeClient() {
        final MqttAsyncClient client = sClient;
        final ScheduledExecutorService executor = sExecutor;
        sClient = null;
        sSubscribed = false;
        if (client == null) {
            return;
        }
        sThreads.newThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Also ends a connect still under way.
                    client.disconnectForcibly(0, 1000);
                } catch (MqttException e) {
                    log("closeClient: " + e);
                }
                try {
                    client.close(true);
                } catch (MqttException e) {
                    log("closeClient: " + e);
                }
                executor.shutdownNow();
            }
        }).start();
    }

    /** Called with the class lock held. */
    private static void reportSuccess() {
        if (sPending.isEmpty()) {
            return;
        }
        final String token = sToken;
        final List<XGIOperateCallback> callbacks = new ArrayList<>(sPending);
        sPending.clear();
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (XGIOperateCallback callback : callbacks) {
                    callback.onSuccess(token, 0);
                }
            }
        });
    }

    /** Called with the class lock held. */
    private static void reportFailure(final String token, final Throwable e) {
        final int code = e instanceof MqttException ? ((MqttException) e).getReasonCode() : -1;
        final String msg = String.valueOf(e);
        Log.e(TAG, "registerPush: " + msg);
        final List<XGIOperateCallback> callbacks = new ArrayList<>(sPending);
        sPending.clear();
        final Context context = sContext;
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (XGIOperateCallback callback : callbacks) {
                    callback.onFail(token, code, msg);
                }
                sendFeedback(context, token, code == 0 ? -1 : code);
            }
        });
    }

    /** Tells the app's receiver the registration result (onRegisterResult). */
    private static void sendFeedback(Context context, String token, int errorCode) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, errorCode);
        context.sendBroadcast(intent);
    }

    private static void log(String msg) {
        if (XGPushConfig.sDebug) {
            Log.d(TAG, msg);
        }
    }

    /**
     * Subscribes on every (re)connect, as the session is clean, and hands each message on to the
     * app's receiver.
     */
    private static class Channel implements MqttCallbackExtended {
        private final MqttAsyncClient mClient;
        private final String mToken;

        Channel(MqttAsyncClient client, String token) {
            mClient = client;
            mToken = token;
        }

        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            log("connectComplete: reconnect=" + reconnect + " " + serverURI);
            try {
                mClient.subscribe(TOPIC_PREFIX + mToken, 1, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        synchronized (XGPushManager.class) {
                            if (sClient != mClient) {
                                return;
                            }
                            boolean first = !sSubscribed;
                            sSubscribed = true;
                            reportSuccess();
                            if (first) {
                                final Context context = sContext;
                                sMainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFeedback(context, mToken, 0);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        synchronized (XGPushManager.class) {
                            if (sClient != mClient) {
                                return;
                            }
                            if (!mClient.isConnected()) {
                                // The broker dropped the connection before it took the subscribe
                                // (a SUBSCRIBE that overtakes its own CONNACK); the automatic
                                // reconnect subscribes again.
                                log("subscribe lost with the connection: " + exception);
                                return;
                            }
                            closeClient();
                            reportFailure(mToken, exception);
                        }
                    }
                });
            } catch (MqttException e) {
                synchronized (XGPushManager.class) {
                    if (sClient == mClient) {
                        closeClient();
                        reportFailure(mToken, e);
                    }
                }
            }
        }

        @Override
        public void connectionLost(Throwable cause) {
            // Automatic reconnect is on; connectComplete subscribes again.
            log("connectionLost: " + cause);
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {
            final String content = new String(message.getPayload(), Charset.forName("UTF-8"));
            log("messageArrived: " + topic + " " + content);
            synchronized (XGPushManager.class) {
                // Posted under the lock: a closed channel posts nothing more.
                if (sClient != mClient) {
                    return;
                }
                final Context context = sContext;
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE);
                        intent.setPackage(context.getPackageName());
                        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, content);
                        context.sendBroadcast(intent);
                    }
                });
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    }
}
