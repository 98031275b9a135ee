/*
 * Keeps one shared MQTT client subscribed to every topic under a device id, and turns incoming
 * JSON pushes into app broadcasts, a status bar notification or an incoming call screen.
 * connectMqtt parses the broker URL and builds a Connection with credentials and a devID/#
 * subscription. connect then attaches the callback and the connect listener, and on success the
 * listener sets an offline buffer and subscribes. messageArrived hands each payload to
 * disposePushMess, which branches on its cmd number. mIsConnect, shared by the callbacks and
 * disconnect, decides whether a lost connection is reconnected, and a call that arrives while
 * another is active gets a busy reply over both MQTT and a LAN broadcast.
 */
package com;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.eltaria.IncomeCallActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.home.HomeActivity;
import com.jni.Cipher;
import com.jni.Codec;
import com.valradex.Connection;
import com.valradex.Subscription;
import com.telvizo.AerificationCodeVO;
import com.telvizo.CallMessageVO;
import com.telvizo.CqTowCallNameVO;
import com.telvizo.CustomPushVO;
import com.telvizo.DataUpdateVO;
import com.telvizo.DetachVO;
import com.telvizo.ElfeyeMessageVO;
import com.telvizo.LinkFamilyVO;
import com.telvizo.MissCallVO;
import com.telvizo.MotionDetectedVO;
import com.telvizo.NotifiVO;
import com.telvizo.PushMessageVO;
import com.telvizo.RobotTypeChangeVO;
import com.telvizo.SystemUpdataVO;
import com.telvizo.UnbindVO;
import com.soltetra.controller.R;
import com.soltetra.peerlink.ComPack;
import com.soltetra.peerlink.LANBroadcaster;
import com.util.MyUtil;
import com.vo.SolteFenVO;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * mqtt推送
 */

public class MyMqtt {
    private static final String DATA_SYNC_KEY_CALENDAR_EVENT = "CalendarEvent";
    private static final String DATA_SYNC_KEY_FACE = "face";
    private static final String DATA_SYNC_KEY_FAMILY = "family";
    private static final String DATA_SYNC_KEY_SECURITY = "Security";
    private static final int MQTT_SERVER_PORT = 1883;//服务器端口号
    private String TAG = "MyMqtt";
    private final int EVENT_TYPE_POWER_OFF = 102;
    //  低电量
    private final int EVENT_TYPE_POWER_LOW = 101;
    //  充电器脱落
    private final int EVENT_TYPE_CHARGE_OFF = 103;
    //  移动检测
    private final int EVENT_TYPE_MOTION_DETECT = 1;

    /**
     * Broadcast action strings. Each broadcast below also sets this app's package, so only this
     * app's receivers get it.
     */
    private final String RECEIVE_ALERT_MESS_HOME = "receive_alert_mess_home";
    private final String RECEIVE_NOTFY_MESS_HOME = "receive_notfy_mess_home";
    //   接收机器人信息的改变
    private final String RECEIVE_SOLTETRA_MES_CHANGE = "receive_soltetra_mes_change";
    //  取消拨出的通话
    private final String CALL_CANCEL_DIAL = "call_cancel_dial";
    //   type_change_soltetra  机器人型号发生改变
    private final String TYPE_CHANGE_SOLTETRA = "type_change_soltetra";
    //    取消了设备的自定义
    private final String M_CHANGE_CUSTOM = "m_change_custom";
    //   验证邮箱
    private final String RECEIVER_VERIFY_EMAIL = "receiver_verify_email";
    /**
     * Created on the first getInstance call, and the Context given then is kept for all later use.
     */
    private static MyMqtt mInstance;
    private NotificationManager mNotifManage;
    /**
     * Incremented for each notification, so each one gets a new id and none replaces an earlier
     * one.
     */
    private int mNotifyNum = 0;
    private Connection mConnection = null;//mqtt 连接实例
    /**
     * Set true in connectComplete and false in disconnect. connectionLost reconnects only while it
     * is true, and volatile makes writes from the client's callback thread visible to other
     * callers.
     */
    private volatile boolean mIsConnect; //    mqtt是否连接
    private Context mContext;
    private LANBroadcaster mLANBroadcaster;

    /**
     * User id from connectMqtt, passed to the incoming call screen as the uid extra.
     */
    private String mId;

    /**
     * mqtt 获取实例
     */
    public static MyMqtt getInstance(Context context) {
        // Later calls return the same instance and ignore their context argument.
        if (mInstance == null) {
            mInstance = new MyMqtt(context);
        }
        return mInstance;
    }

    private MyMqtt(Context context) {
        mContext = context;
    }

    /**
     * Reuses the current Connection when its id equals devID, and in that case url and regtime are
     * not read. Otherwise it drops any live connection and builds a new one.
     */
    public void connectMqtt(String url, String id, String devID, int regtime) {
        Log.i(TAG, "connectMqtt  数据: " + id + "   " + devID);
        boolean ssl;
        this.mId = id;
        if (mConnection != null && mConnection.getId().equals(devID)) {//已有连接并且devID相同
            connect(mConnection);
        } else {//若处于连接状态则先断开后进行初始化
            if (mIsConnect)
                disconnect(mConnection);
            Log.i(TAG, "connectMqtt: " + devID + "     " + url + "     " + MQTT_SERVER_PORT);
            String host;
            int port;
            try {
                // parseUri returns {scheme, port, host}. A URL that doesn't match gives null, and
                // that, or a port too large for an int, ends in the catch below, which logs and
                // returns without building a connection.
                String str[] = parseUri(url);
                // Both the ssl and the tls scheme turn ssl on, and only tcp leaves it off.
                ssl = !str[0].equals("tcp");
                host = str[2];
                port = Integer.valueOf(str[1]);
            } catch (Exception e) {
                Log.i(TAG, "connectMqtt: " + url);
                return;
            }
            mConnection = Connection.createConnection(devID, devID, host, port, mContext, ssl);
            // The user name is devID and the password is devID with regtime appended, so devID d7
            // with regtime 42 gives d742.
            mConnection.addConnectionOptions(getOptions(devID, devID + regtime));//设置用户名和密码
            ArrayList<Subscription> subscriptions = new ArrayList<>();
            // One QoS 0 subscription covers devID and every topic below it. It is sent only after
            // connecting, by the callbacks.
            subscriptions.add(new Subscription(devID + "/#", 0, mConnection.handle(), true));
            mConnection.setSubscriptions(subscriptions);//设置订阅topic
            connect(mConnection);
        }
    }

    /**
     * 匹配url
     */
    private String[] parseUri(String url) {
        String pattern = "^(ssl|tcp|tls)://(.+):(\\d+)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);//匹配网址前缀
        if (m.find()) {
            String header = m.group(1);
            String host = m.group(2);
            String port = m.group(3);
            String[] arr = new String[3];
            arr[0] = header;
            arr[1] = port;
            arr[2] = host;
            return arr;
        }
        return null;
    }

    /**
     * mqtt是否已连接
     */
    public boolean isConnected() {
        // Reports the Connection's own status, not mIsConnect.
        if (mConnection == null) {
            return false;
        } else {
            return mConnection.isConnected();
        }
    }

    /**
     * 连接mqtt
     */
    public void connect(Connection connection) {
        if (null == connection) return;
        // The callback is set before connecting, so messages and connection events that arrive
        // right after the connect are handled.
        connection.getClient().setCallback(mqttCallbackExtended);
        try {
            // The connect is asynchronous. Its result goes to iMqttActionListener, and
            // connectComplete follows on the callback.
            connection.getClient().connect(connection.getConnectionOptions(), null, iMqttActionListener);
        } catch (MqttException e) {
            Log.e(this.getClass().getCanonicalName(), "MqttException occurred", e);
        }
    }

    /**
     * 断开mqtt
     */
    public void disconnect(Connection connection) {
        // Does nothing unless connectComplete has run. Clearing the flag first keeps
        // connectionLost from reconnecting.
        if (!mIsConnect || connection == null) return;
        mIsConnect = false;
        try {
            connection.getClient().disconnect();
        } catch (MqttException e) {
            Log.e(TAG, "Exception occurred during disconnect: " + e.getMessage());
        }
    }

    /**
     * 获取mqtt 连接设置
     */
    private MqttConnectOptions getOptions(String id, String regtime) {
        MqttConnectOptions options = new MqttConnectOptions();
        // Automatic reconnect lets the client restore the link on its own. With a clean session
        // the broker keeps no subscriptions, so both the listener and connectComplete subscribe
        // again.
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        options.setUserName(id);// 设置账号
        options.setPassword(regtime.toCharArray());// 设置密码
        return options;
    }

    /**
     * 推送到mqtt服务器
     */
    public void pushMessage(String topic, String context) {
        MqttMessage msg = new MqttMessage();
        // getBytes uses the platform default charset.
        msg.setPayload(context.getBytes());
        try {
            mConnection.getClient().publish(topic, msg, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, "publish success {" + topic + ":" + context + "}");
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.d(TAG, "publish fail {" + topic + ":" + context + "}");
                    // A failed publish starts a fresh connect on the same Connection, but the
                    // message itself is not resent here.
                    connect(mConnection);
                }
            });
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    public void release() {
        // Only disconnects, so the Connection and its subscriptions stay in place for a later
        // connect.
        disconnect(mConnection);
    }

    /**
     * Shared by every Connection passed to connect.
     */
    final MqttCallbackExtended mqttCallbackExtended = new MqttCallbackExtended() {
        @Override
        public void connectComplete(boolean reconnect, String serverURI) {
            // On a reconnect the clean session has dropped the broker's subscriptions, so they are
            // renewed here.
            if (reconnect) {
                Log.e(TAG, "Reconnected to (重新链接到): " + serverURI);
                mConnection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
                try {
                    for (Subscription subscription : mConnection.getSubscriptions()) {
                        Log.i(TAG, "Auto-subscribing to: " + subscription.getTopic() + "@ QoS: " + subscription.getQos());
                        mConnection.getClient().subscribe(subscription.getTopic(), subscription.getQos());
                    }
                } catch (MqttException ex) {
                    Log.e(TAG, "Failed to Auto-Subscribe: " + ex.getMessage());
                }
            } else {
                Log.e(TAG, "Connected to (链接到): " + serverURI);
            }
            // Set on both a first connect and a reconnect.
            mIsConnect = true;
        }

        @Override
        public void connectionLost(Throwable cause) {
            mConnection.changeConnectionStatus(Connection.ConnectionStatus.DISCONNECTED);
            // The flag stays true unless disconnect was called, so only an unplanned loss starts a
            // connect here.
            if (mIsConnect) {
                connect(mConnection);
            }
            Log.e(TAG, "connectionLost:The Connection was lost.(链接丢失) ");
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            disposePushMess(topic, message);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }
    };
    /**
     * Receives the result of each connect made through connect.
     */
    final IMqttActionListener iMqttActionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // Holds up to 100 outgoing messages in memory while disconnected. With deleteOldest
            // false, a publish to a full buffer fails instead of dropping an older message.
            DisconnectedBufferOptions disconnectedBufferOptions = new DisconnectedBufferOptions();
            disconnectedBufferOptions.setBufferEnabled(true);
            disconnectedBufferOptions.setBufferSize(100);
            disconnectedBufferOptions.setPersistBuffer(false);
            disconnectedBufferOptions.setDeleteOldestMessages(false);
            mConnection.getClient().setBufferOpts(disconnectedBufferOptions);//设置断开连接时的消息缓存
            mConnection.changeConnectionStatus(Connection.ConnectionStatus.CONNECTED);
            try {
                for (Subscription subscription : mConnection.getSubscriptions()) {
                    Log.i(TAG, "Auto-subscribing to: " + subscription.getTopic() + "@ QoS: " + subscription.getQos());
                    mConnection.getClient().subscribe(subscription.getTopic(), subscription.getQos());
                }
            } catch (MqttException ex) {
                Log.e(TAG, "Failed to Auto-Subscribe: " + ex.getMessage());
            }
        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            // A failure is only logged, and no retry is started here.
            Log.e(TAG, "onFailure: " + mConnection.toString(), exception);
        }
    };

    //处理推送消息
    private void disposePushMess(String topic, MqttMessage message) {
        // The payload is read as text and parsed as a PushMessageVO. A null result, as from an
        // empty payload, ends processing.
        String msg = message.toString();
        Log.e(TAG, "推送内容>>>>>>>>>>>" + msg);
        Gson gson = new GsonBuilder().create();
        PushMessageVO pushVO = gson.fromJson(msg, PushMessageVO.class);
        if (pushVO == null) {
            return;
        }
        pushVO.setParser(gson);       //set  gson have must!
        pushVO.debug();
        // Runs for every parsed message, whatever its cmd.
        showNotifi(pushVO); // 显示推送通知
        // Each cmd value picks one branch, and an unlisted cmd does nothing more. Within cmd 100
        // only event_type 103 and 1 send a broadcast, so 101 and 102 fall through silently.
        if (pushVO.cmd == 100) {
            ElfeyeMessageVO elfeyeMessageVO = pushVO.optData(ElfeyeMessageVO.class);
            if (elfeyeMessageVO.event_type == EVENT_TYPE_CHARGE_OFF) { // 充电器脱离
                DetachVO detachVO = new DetachVO(elfeyeMessageVO.elfeyeName, elfeyeMessageVO.robotName, pushVO.message_id);
                detachVO.setPushTime(elfeyeMessageVO.pushTime);
                notifiMess(detachVO);
            } else if (elfeyeMessageVO.event_type == EVENT_TYPE_MOTION_DETECT) { // 移动检测
                MotionDetectedVO motionDetectedVO = new MotionDetectedVO(elfeyeMessageVO.elfeyeName, pushVO.message_id);
                motionDetectedVO.setPushTime(elfeyeMessageVO.pushTime);
                notifiMess(motionDetectedVO);
            }
        } else if (pushVO.cmd == 105) {  //硬件发生的警报
            SolteFenVO solteFenVO = pushVO.optData(SolteFenVO.class);
            solteFenVO.setMessage_id(pushVO.message_id);
            solteFenMess(solteFenVO);
        } else if (pushVO.cmd == 106) { //收到来电请求
            processIncomingMessage(pushVO.optData(CallMessageVO.class));
        } else if (pushVO.cmd == 113) { // 取消本次呼叫
            MissCallVO missCallVO = pushVO.optData(MissCallVO.class);
            missCallVO.setMessage_id(pushVO.message_id);
            // Only state 20 is forwarded, and other states are dropped.
            if (missCallVO.getState() == 20) { // 取消拨出的通话
                cancelDial(missCallVO);
            }
        } else if (pushVO.cmd == 108 && !isAppInForeground(MyApplication.getCtx())) {  // APP被顶下了
            disconnect(mConnection);
            MyApplication.getMyApplication().toLogin();
        } else if (pushVO.cmd == 102) {  // 系统更新
            Log.i(TAG, "系统更新: " + pushVO.data.toString());
            SystemUpdataVO systemUpdataVO = pushVO.optData(SystemUpdataVO.class);
            systemUpdataVO.setMessage_id(pushVO.message_id);
            Log.i(TAG, "disposePushMess: 收到系统更新的消息");
            notifiMess(systemUpdataVO);
        } else if (pushVO.cmd == 101) {
            //  机器人型号
            RobotTypeChangeVO robotTypeChangeVO = pushVO.optData(RobotTypeChangeVO.class);
            robotChangeType(robotTypeChangeVO);
        } else if (pushVO.cmd == 109) { // 关联家人或朋友
            // From here on, the data field is parsed directly with gson rather than through
            // optData.
            LinkFamilyVO linkFamilyVO = gson.fromJson(pushVO.data, LinkFamilyVO.class);
            linkFamilyVO.setMessage_id(pushVO.message_id);
            notifiMess(linkFamilyVO);
        } else if (pushVO.cmd == 112) {
            //   112 提示验证注册邮箱
            AerificationCodeVO verifyEmailVO = gson.fromJson(pushVO.data, AerificationCodeVO.class);
            verifyEmailVO.setMessage_id(pushVO.message_id);
            notifiMess(verifyEmailVO);
        } else if (pushVO.cmd == 111) {
            //    解除绑定 自动刷新数据
            UnbindVO unbindVO = gson.fromJson(pushVO.data, UnbindVO.class);
            unbindVO.setMessage_id(pushVO.message_id);
            notifiMess(unbindVO);
        } else if (pushVO.cmd == 103) {
            //     103   推送消息通知机器人信息发生了改变
            Intent intent = new Intent();
            DataUpdateVO dataUpdateVO = gson.fromJson(pushVO.data, DataUpdateVO.class);
            intent.putExtra("pushDataUpdate", dataUpdateVO);
            intent.setAction(RECEIVE_SOLTETRA_MES_CHANGE);
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        } else if (pushVO.cmd == 117) {
            //   取消了设备的自定义状态
            Intent intent = new Intent();
            CustomPushVO customPushVO = gson.fromJson(pushVO.data, CustomPushVO.class);
            intent.setAction(M_CHANGE_CUSTOM);
            intent.setPackage(mContext.getPackageName());
            intent.putExtra("change_id", customPushVO.getId());
            intent.putExtra("rid", customPushVO.getRid());
            intent.putExtra("status", customPushVO.getStatus());
            mContext.sendBroadcast(intent);
        } else if (pushVO.cmd == 0) {
            //   cmd=0 心跳包
            Intent intent = new Intent();
            mContext.sendBroadcast(intent);
        } else if (pushVO.cmd == 118) {
            // 推送消息通知机器人客户修改了连接名称
            CqTowCallNameVO cqTowCallNameVO = gson.fromJson(pushVO.data, CqTowCallNameVO.class);
            cqTowCallNameVO.setMessage_id(pushVO.message_id);
            notifiMess(cqTowCallNameVO);
        }
    }


    //   机器人型号发生改变
    private void robotChangeType(RobotTypeChangeVO robotTypeChangeVO) {
        Intent intent = new Intent();
        intent.putExtra("r_type", robotTypeChangeVO);
        intent.setAction(TYPE_CHANGE_SOLTETRA);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    /**
     * 弹出通知
     */
    private void showNotifi(PushMessageVO vo) {
        // isAppInForeground is true only when the top task belongs to another package or this
        // app's process is not in the foreground, so a notification appears only then. A missing
        // or empty alert body also suppresses it.
        if (!isAppInForeground(MyApplication.getCtx())) {
            return;
        } else {
            if (vo.aps == null || vo.aps.alert == null || vo.aps.alert.body == null || vo.aps.alert.body.equals("")) {
                return;
            }
            settingNotification(vo.aps.alert.title, vo.aps.alert.body, new Intent(mContext.getApplicationContext(), HomeActivity.class));
            MyUtil.startAlarm(mContext);
        }
    }

    //推送通知发送广播到HomeActivty
    private void notifiMess(NotifiVO notifiVO) {
        // Every NotifiVO kind goes out under this one action with the extra key notifi.
        Intent intent = new Intent();
        intent.putExtra("notifi", notifiVO);
        intent.setAction(RECEIVE_NOTFY_MESS_HOME);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    private void solteFenMess(SolteFenVO solteFenVO) {
        Intent intent = new Intent();
        intent.putExtra("safe", solteFenVO);
        intent.setAction(RECEIVE_ALERT_MESS_HOME);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }

    //设置通知栏提示信息
    private void settingNotification(String title, String message, Intent intent) {
        PendingIntent pendingIntent = null;
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras are replaced by the latest intent.
        pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotifManage = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notifi = new NotificationCompat.Builder(mContext)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_app))
                .setTicker(message)
                .setWhen(System.currentTimeMillis())
                .build();
        mNotifManage.notify(mNotifyNum++, notifi);
    }

    /**
     * 判断最上层任务是否不属于本应用
     */
    private boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The top task is examined first. An empty list goes on to the process check.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty() && !tasks.get(0).topActivity.getPackageName().equals(context.getPackageName())) return true;
        // From Android 5.0 that list holds only this app's own tasks, so this app's process is
        // examined too. A missing list or process gives false.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) return false;
        // True when this app's process is not in the foreground.
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Synchronized on this instance, so two pushes can't both pass the serial check and change the
     * call state at the same time.
     */
    private synchronized void processIncomingMessage(CallMessageVO callMessageVO) {
        Log.i(TAG, ">>>>>>>>>>>>>>>>>>>处理来电消息" + callMessageVO.from);
        // 接收消息和本地消息的唯一标识次
        if (MyApplication.mSerial == callMessageVO.serial) return;
        MyApplication.mSerial = callMessageVO.serial;
        // Only the idle state opens the call screen, and any other state answers busy.
        if (MyApplication.S_CALL_STATE == MyApplication.S_CALL_NULL) {
            processIncoming(callMessageVO.from, callMessageVO.serial, callMessageVO.pgID, callMessageVO.robotName);
        } else {
            pushMessage(callMessageVO); //回复忙消息
        }
    }

    private void processIncoming(String from, int serial, String pgID, String robotName) {
        // The state is set to waiting before the activity starts, so the next call push finds the
        // app busy.
        MyApplication.S_CALL_STATE = MyApplication.S_CALL_WAITING;
        final Intent intent = new Intent(mContext.getApplicationContext(), IncomeCallActivity.class);
        intent.putExtra("target", from);
        // The pgID extra is the result of Cipher.parseP2PID on the Base64-decoded pgID, with
        // Codec.MD5 of from as the third argument.
        intent.putExtra("pgID", Cipher.parseP2PID(MyApplication.getCtx(), Base64.decode(pgID.getBytes(), Base64.DEFAULT), Codec.MD5(from)));
        intent.putExtra("robotName", robotName);
        intent.putExtra("serial", serial);
        intent.putExtra("uid", mId);
        // Needed because mContext may be a Service or the application context rather than an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    private synchronized void cancelDial(MissCallVO missCallVO) {
        Intent intent = new Intent();
        intent.putExtra("cancelCall", missCallVO);
        intent.setAction(CALL_CANCEL_DIAL);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
        Log.i(TAG, "cancelDial:  取消了电话");
    }

    private void pushMessage(CallMessageVO vo) {
        Log.i(TAG, ">>>>>>>>>>>>>>pushMessage:回复我正在忙");
        if (mLANBroadcaster == null)
            mLANBroadcaster = LANBroadcaster.getInstance(mContext);
        String devId = vo.from;
        // from must be two leading characters followed by a decimal number that fits an int, so
        // xx1234 gives hashId 1234. Anything else throws NumberFormatException.
        int hashId = Integer.parseInt(devId.substring(2, devId.length()));
        String data = "{\"uid\":\"" + MyApplication.getAccountVO().getUid() + "\",\"serial\":" + vo.serial + "}";
        // For uid u and serial 7, the payload is {"cmd":201,"data":{"uid":"u","serial":7}},
        // published to the topic from/201.
        String mess = "{\"cmd\":201,\"data\":" + data + "}";
        String topic = devId + "/201";
        try {
            MqttMessage msg = new MqttMessage();
            msg.setPayload(mess.getBytes());
            // A blocking publish with MqttMessage's default QoS, unlike the listener-based
            // pushMessage above.
            mConnection.getClient().publish(topic, msg);
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // The same reply also goes out on the LAN, with 201, hashId and the data JSON packed into
        // one ComPack.
        final ComPack.Builder builder = new ComPack.Builder(0x90, 0x40);
        builder.append(201, 1);
        builder.append(hashId, 4);
        builder.append(data);
        final ComPack cmd = builder.create();
        // The send runs on a new thread, so the MQTT callback thread does not wait on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mLANBroadcaster.broadcast(20175, cmd.data, cmd.length);
            }
        }).start();
    }
}
