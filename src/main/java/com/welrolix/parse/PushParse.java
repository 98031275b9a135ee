/*
 * Turns each incoming push payload into app actions. The JSON is parsed with Gson into a
 * PushMessageVO, an optional system notification is shown, and then the numeric cmd picks a
 * handler. Most handlers deserialize the payload's data into a message object and broadcast it,
 * limited to this app's package. Others persist values, start the incoming-call screen or tell the
 * robot the user is busy. One instance, created by init on first use, holds the context, the user
 * id and a notification counter shared by every later call.
 */
package com.welrolix.parse;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.MyApplication;
import com.eltaria.IncomeCallActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.home.HomeActivity;
import com.jni.Cipher;
import com.jni.Codec;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.telvizo.AerificationCodeVO;
import com.telvizo.CallMessageVO;
import com.telvizo.CqTowCallNameVO;
import com.telvizo.CustomPushVO;
import com.telvizo.DataUpdateVO;
import com.telvizo.DetachVO;
import com.telvizo.ElfeyeMessageVO;
import com.telvizo.EmailVerifyVO;
import com.telvizo.LinkFamilyVO;
import com.telvizo.MissCallVO;
import com.telvizo.MotionDetectedVO;
import com.telvizo.NotifiVO;
import com.telvizo.PushMessageVO;
import com.telvizo.RobotTypeChangeVO;
import com.telvizo.SystemUpdataVO;
import com.telvizo.UnbindVO;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.util.cache.MyCacheData;
import com.vo.AccountVO;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PushParse {

	private static final String DATA_SYNC_KEY_FAMILY = "family";
	private static final String DATA_SYNC_KEY_FACE = "face";
	private static final String DATA_SYNC_KEY_SECURITY = "Security";
	private static final String DATA_SYNC_KEY_CALENDAR_EVENT = "CalendarEvent";
	/**
	 * Extra key under which the cmd 103 broadcast carries its DataUpdateVO; receivers must read
	 * the update with the same key.
	 */
	public final static String PUSH_DATA_UPDATE = "pushDataUpdate";


	private static final int MQTT_SERVER_PORT = 1883; // MQTT服务器的端口

	private String TAG = "PushParse";

	/**
	 * The context comes from whichever caller reached init first; later init calls do not replace
	 * it.
	 */
	private Context mContext;
	private NotificationManager mNotifManage;
	private static PushParse mPushParse;

	/**
	 * Taken from the logged-in account, or from the saved "uid" preference when the account has
	 * none; it is passed to the incoming-call screen.
	 */
	private String mId;//uid

	private PushParse(Context context) {
		mContext = context;
	}

	/**
	 * Returns the shared instance, creating it on the first call only. Later calls return it
	 * unchanged whatever context they pass.
	 */
	public static PushParse init(Context context){
		if (mPushParse == null){
			mPushParse = new PushParse(context);
			String uid=MyApplication.getAccountVO().getUid();
			// Without a uid in memory, the saved preference fills mId and an auto-login request
			// restores the account in the background.
			if (uid==null){
				MySharedPreferences sharedPreferences=new MySharedPreferences(context);
				mPushParse.mId=sharedPreferences.readString("uid",null);
				//调用自动登录接口
				NetRequest.getInstance().autoLogin(new AppApiCallback(){
					@Override
					public void onApiSuccess(LinkedList<BaseVO> blob, String message, JSONObject jsonData) {
						// The first result element is taken as the account; the callback updates
						// the application account but not mId.
						AccountVO accountVO= (AccountVO) blob.get(0);
						MyApplication.getMyApplication().setAccountVO(accountVO);
					}

					@Override
					public void onApiError(int errorCode, String message, JSONObject jsonData) {
					}
				});
			}else{
				mPushParse.mId=uid;
			}

		}
		return mPushParse;
	}

	/**
	 * Entry point for both push services. The message must be a JSON object matching
	 * PushMessageVO; an unknown cmd still gets the notification step but no handler.
	 */
	public void disposePushMess(String message) {
		Log.e(TAG, "推送内容>>>>>>>>>>>"+message );
		Gson gson = new GsonBuilder().create();
		PushMessageVO data=gson.fromJson(message, PushMessageVO.class);

        // Gson returns null for empty input, such as the "" that XGPushReceiver forwards when the
        // "data" field is missing.
        if (data==null){
            return;
        }
		// Runs before the switch, so every optData call in the cases below follows it.
		data.setParser(gson);
		data.debug();
		// Runs before the cmd dispatch for every message, so a visible alert does not depend on
		// which handler matches.
		showNotifi(data);
		switch (data.cmd) {
			/*消息中心，防拆，移动监测*/
			case 100:
				ElfeyeMessageVO elfeyeMessage = data.optData(ElfeyeMessageVO.class);
				// Event type 103 becomes a detach notice and type 1 a motion notice; any other
				// event type sends nothing.
				if (elfeyeMessage.event_type == EVENT_TYPE_CHARGE_OFF ) {
					DetachVO detach = new DetachVO(elfeyeMessage.elfeyeName,elfeyeMessage.robotName,data.message_id);
					detach.setPushTime(elfeyeMessage.getPushTime());
					notifiMess(detach);
				} else if(elfeyeMessage.event_type == EVENT_TYPE_MOTION_DETECT){
					MotionDetectedVO motionDetected = new MotionDetectedVO(elfeyeMessage.elfeyeName,data.message_id);
					motionDetected.setPushTime(elfeyeMessage.getPushTime());
					notifiMess(motionDetected);
				}
				break;
			/*机器人类型变更*/
			case 101:
				robotChangeType(data.optData(RobotTypeChangeVO.class));
				break;
			/*系统更新*/
			case 102:
				Log.i(TAG, "系统更新: " + data.data.toString());
				SystemUpdataVO systemUpdate=  data.optData(SystemUpdataVO.class);
				systemUpdate.setMessage_id(data.message_id);
				Log.i(TAG, "disposePushMess: 收到系统更新的消息");
				notifiMess(systemUpdate);
				break;
			/*数据更新*/
			case 103:
				Intent intentType = new Intent();
				DataUpdateVO dateUpdate = gson.fromJson(data.data, DataUpdateVO.class);
				intentType.putExtra(PUSH_DATA_UPDATE,dateUpdate);
				intentType.setAction(RECEIVE_SOLTETRA_MES_CHANGE);
				intentType.setPackage(mContext.getPackageName());
				mContext.sendBroadcast(intentType);
				break;
			/*安全预警*/
			case 105:
				// Only the most recent alert id is remembered. A repeat of id 42 right after 42 is
				// dropped, but the sequence 42, 43, 42 shows 42 twice.
				if(!HomeActivity.mAlertMessage.equals(""+data.message_id)) {
					SolteFenVO solteFenVO = data.optData(SolteFenVO.class);
					solteFenVO.setMessage_id(data.message_id);
					solteFenMess(solteFenVO);
					HomeActivity.mAlertMessage = ""+data.message_id;
				}
				break;
			case 106:
				CallMessageVO callMessageVO = data.optData(CallMessageVO.class);
				// The call is handled only while the current epoch time in milliseconds is still
				// below expectedtime; a late push is ignored.
				if(System.currentTimeMillis() < callMessageVO.expectedtime ) {
					processIncomingMessage(callMessageVO);
				}
				break;
			case 108:
				// toLogin runs when isAppInForeground returns true, which that method reports when
				// the app is not in the foreground.
				if(!isAppInForeground(MyApplication.getCtx())){
					MyApplication.getMyApplication().toLogin();
				}
				break;
			/*家庭关联*/
			case 109:
				LinkFamilyVO linkFamilyVO=gson.fromJson(data.data,LinkFamilyVO.class);
				linkFamilyVO.setMessage_id(data.message_id);
				notifiMess(linkFamilyVO);
				break;
			/*解绑*/
			case 111:
				UnbindVO unbindVO = gson.fromJson(data.data, UnbindVO.class);
				unbindVO.setMessage_id(data.message_id);
				notifiMess(unbindVO);
				break;
			case 112:
				AerificationCodeVO aerificationCodeVO= gson.fromJson(data.data, AerificationCodeVO.class);
				aerificationCodeVO.setMessage_id(data.message_id);
				notifiMess(aerificationCodeVO);
				break;
			/*未接电话*/
			case 113:
				/**屏蔽掉历史推送的消息*/
				long latestNewCallTime = MyCacheData.getInstance().readLatestNewMsg("MSG_MissCallVO");
				// A missed-call push whose message_id equals the last cached one is skipped, so a
				// redelivered history push is not handled twice.
				if(data.message_id == latestNewCallTime)break;
				MissCallVO missCallVO = data.optData(MissCallVO.class);
				missCallVO.setMessage_id(data.message_id);
				// 状态20：对方取消拨号
				if(missCallVO.getState() == 20) {
					cancelDial(missCallVO);
				}
				Log.e(TAG, "analysisData: ---PushParse-----------<<<<<<<<<<:"+data.message_id );
				// The id is cached for every non-duplicate missed call, whatever its state, though
				// only state 20 broadcasts a cancellation.
				MyCacheData.getInstance().cacheLatestNewMsg("MSG_MissCallVO", data.message_id);
				break;
			/*个人中心定制主题*/
			case 117:
				Intent intent117 = new Intent();
				CustomPushVO customPushVO = gson.fromJson(data.data, CustomPushVO.class);
				intent117.setAction(M_CHANGE_CUSTOM);
				intent117.setPackage(mContext.getPackageName());
				// Receivers get the theme change as three separate extras rather than as one
				// object.
				intent117.putExtra("change_id", customPushVO.getId());
				intent117.putExtra("rid", customPushVO.getRid());
				intent117.putExtra("status", customPushVO.getStatus());
				mContext.sendBroadcast(intent117);
				break;
			/*重名通知*/
			case 118:
				CqTowCallNameVO cqTowCallNameVO = gson.fromJson(data.data, CqTowCallNameVO.class);
				cqTowCallNameVO.setMessage_id(data.message_id);
				notifiMess(cqTowCallNameVO);
				break;
			/*邮箱验证*/
			case 119:
				EmailVerifyVO emailVerMess = gson.fromJson(data.data, EmailVerifyVO.class);
				String email = emailVerMess.getEmail();
				Intent emailInent = new Intent();
				emailInent.setAction(RECEIVER_VERIFY_EMAIL);
				emailInent.setPackage(mContext.getPackageName());
				emailInent.putExtra("email", email);
				mContext.sendBroadcast(emailInent);
				// The verified address and the "1" verification flag are saved, so they persist
				// after the broadcast is gone.
				MySharedPreferences sharedPreferences=new MySharedPreferences(mContext);
				sharedPreferences.write("email", email);
				sharedPreferences.write("email_verify", "1");
				break;
		}
	}
	private final int EVENT_TYPE_POWER_OFF = 102;//关机
	private final int EVENT_TYPE_POWER_LOW = 101;//低电量
	private final int EVENT_TYPE_CHARGE_OFF = 103;// 断开充电连接
	private final int EVENT_TYPE_MOTION_DETECT = 1;// 移动监测


	/**
	 * 重要消息，接通电话，安全预警
	 */
	private final String RECEIVE_ALERT_MESS_HOME = "receive_alert_mess_home";
	/**
	 * Broadcast action shared by every NotifiVO message sent through notifiMess.
	 */
	private final String RECEIVE_NOTFY_MESS_HOME = "receive_notfy_mess_home";

	/**
	 * Broadcast under its own action with the RobotTypeChangeVO in the "r_type" extra.
	 */
	private void robotChangeType(RobotTypeChangeVO robotTypeChangeVO) {
		Intent intent = new Intent();
		intent.putExtra("r_type", robotTypeChangeVO);
		intent.setAction(TYPE_CHANGE_SOLTETRA);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
	private final String RECEIVE_SOLTETRA_MES_CHANGE = "receive_soltetra_mes_change";
	private final String CALL_CANCEL_DIAL = "call_cancel_dial";
	private final String TYPE_CHANGE_SOLTETRA = "type_change_soltetra";
	private final String M_CHANGE_CUSTOM = "m_change_custom";

	/**
	 * Shows a system notification only when isAppInForeground reports the app is not in the
	 * foreground and the aps alert has a non-empty body.
	 */
	private void showNotifi(PushMessageVO data) {
		if (!isAppInForeground(MyApplication.getCtx())) return;
		if(null == data.aps ||null == data.aps.alert ||null == data.aps.alert.body|| "" .equals(data.aps.alert.body))return;
		settingNotification(data.aps.alert.title, data.aps.alert.body, new Intent(mContext.getApplicationContext(), HomeActivity.class));
		// The alarm sounds only after a notification has actually been posted.
		MyUtil.startAlarm(mContext);
	}

	private final String RECEIVER_VERIFY_EMAIL = "receiver_verify_email";
	/**
	 * Cmds 100, 102, 109, 111, 112 and 118 all use this one action and the "notifi" extra key, so
	 * a receiver must tell them apart by the object it gets.
	 */
	private  void notifiMess(NotifiVO notifiVO) {
		Intent intent = new Intent();
		intent.putExtra("notifi", notifiVO);
		intent.setAction(RECEIVE_NOTFY_MESS_HOME);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Safety alerts use a separate action and the "safe" extra key, so they reach receivers apart
	 * from ordinary notices.
	 */
	private void solteFenMess(SolteFenVO solteFenVO) {
		Intent intent = new Intent();
		intent.putExtra("safe", solteFenVO);
		intent.setAction(RECEIVE_ALERT_MESS_HOME);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}

	/**
	 * Lives in the single shared instance, so notification ids keep rising for as long as the
	 * process runs.
	 */
	private int mNotifyNum = 0;

	@SuppressWarnings("deprecation")
	private void settingNotification(String title, String text,
			Intent mainIntent) {
		// Every notification uses request code 0 for its PendingIntent, and each one opens
		// HomeActivity.
		PendingIntent appIntent = PendingIntent.getActivity(mContext, 0, mainIntent, 134217728);

		mNotifManage = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        //拿到Notification 对象
		Notification notification = new NotificationCompat.Builder(mContext)
				.setContentTitle(title)
				.setContentText(text)// 消息内容
				.setContentIntent(appIntent)// 当前消息体intent
				.setAutoCancel(true)
				.setSmallIcon(R.mipmap.ic_notification)
				.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher_app))
				.setTicker(text)// 通知栏立即显示的内容
				.setWhen(System.currentTimeMillis())//时间戳
				.build();

		// Each notification gets the next id (0, 1, 2, …), so a new one is added beside the
		// earlier ones instead of replacing them.
		mNotifManage.notify(mNotifyNum++, notification);
	}

	/**
	 * 判断app是否在后台
	 */
	public static boolean isAppInForeground(Context context) {
		// Returns true when the app is in the background. It checks the top task first, then this
		// app's process importance, and falls back to false.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// If the top activity belongs to another package, the app counts as in the background
		// right away.
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}
		// From Android 5.0 the task list holds only this app's own tasks, so this app's process is
		// examined too: true when it is not in the foreground.
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// The process named like the package decides the result: any importance other than
		// IMPORTANCE_FOREGROUND returns true.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.processName.equals(context.getPackageName())) {
					return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		// Reached when the top task is this app's own and no process with the package name is
		// listed.
		return false;
	}
	/**
	 * Synchronized so that two pushes for the same call cannot both pass the serial check and both
	 * open the call screen.
	 */
	private synchronized void processIncomingMessage(CallMessageVO callMessageVO) {
		Log.i(TAG, ">>>>>>>>>>>>>>>>>>>处理来电消息"+callMessageVO.from);
		// mSerial is updated before the state check, so a repeated serial is dropped whether the
		// earlier one was answered or refused.
		if (MyApplication.mSerial == callMessageVO.serial) {
			return;
		}
		MyApplication.mSerial = callMessageVO.serial;
		// With no call in progress the call screen opens; otherwise the robot is told the user is
		// busy.
		if (MyApplication.S_CALL_STATE == MyApplication.S_CALL_NULL) {
			processIncoming(callMessageVO);
		} else {
			pushMessage(callMessageVO);
		}
	}
	private void processIncoming(CallMessageVO callMessageVO) {
		Log.e(TAG, "processIncoming: 接電話："+callMessageVO.from );

		// The peer id arrives Base64-encoded; it is decoded with the MD5 of the caller id via
		// Cipher.
		byte[] pgID = Base64.decode(callMessageVO.pgID.getBytes(), Base64.DEFAULT);
		String uid = Codec.MD5(callMessageVO.from);
		String parsePgId = Cipher.parseP2PID(MyApplication.getCtx(), pgID, uid);
		// If decoding yields nothing, the call state stays unchanged and no screen opens.
		if (TextUtils.isEmpty(parsePgId)) {
			return;
		} else {
			// Setting the waiting state first means any later call with a new serial is answered
			// as busy.
			MyApplication.S_CALL_STATE = MyApplication.S_CALL_WAITING;
			Intent incomingCallIntent = new Intent(mContext.getApplicationContext(), IncomeCallActivity.class);
			incomingCallIntent.putExtra("target", callMessageVO.from);
			incomingCallIntent.putExtra("pgID", parsePgId);
			incomingCallIntent.putExtra("serial", callMessageVO.serial);
			incomingCallIntent.putExtra("robotName",callMessageVO.robotName);
			incomingCallIntent.putExtra("uid",mId);
			// Needed because mContext may be a service or receiver, and starting an activity from
			// a non-Activity context requires a new task.
			incomingCallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(incomingCallIntent);
		}
	}
	/**
	 * Sent when a missed-call push has state 20, so receivers can react to the caller cancelling.
	 */
	private synchronized void cancelDial(MissCallVO missCallVO){
		Intent intent = new Intent();
		intent.putExtra("cancelCall", missCallVO);
		intent.setAction(CALL_CANCEL_DIAL);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
		Log.i(TAG, "cancelDial:  取消了电话");
	}
	/**
	 * 通知机器人当前正忙
	 */
	private void pushMessage(CallMessageVO callMessageVO) {
		Log.i(TAG, ">>>>>>>>>>>>>>pushMessage:回复我正在忙");
		String target = callMessageVO.from;
		// Keeps only the trailing digits of the caller id as the robot target: "robot123" becomes
		// "123". An id without trailing digits is sent unchanged.
		String p ="\\d+$";
		Pattern pa = Pattern.compile(p);
		Matcher ma = pa.matcher(target);
		while(ma.find()){
			target = ma.group(0);
		}
		String uid = MyApplication.getAccountVO().getUid();
		String proto = "";
        try{
            JSONObject object = new JSONObject();
            object.put("uid", uid);
			object.put("serial", callMessageVO.serial);
			JSONObject object1 = new JSONObject();
			// The reply reads {"cmd":201,"data":{"uid":…,"serial":…}}; if building it throws,
			// proto stays "" and is still sent.
			object1.put("cmd", 201);
			object1.put("data", object);
			proto = object1.toString() ;
		}catch (JSONException e){

		}
        Log.e(TAG, "pushMessage: rid:"+target+",cmd:"+ 201+",content:"+proto );
		// The busy reply is fire-and-forget: both callbacks ignore the result.
		NetRequest.getInstance().getPushMessageSendToRobot(
				target,
				"201",
				proto,
				new AppApiCallback(){
					@Override
					public void onApiSuccess(LinkedList<BaseVO> blob, String message, JSONObject jsonData) {

					}

					@Override
					public void onApiError(int errorCode, String message, JSONObject jsonData) {

					}
				});
	}
}
