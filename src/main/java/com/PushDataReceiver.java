/*
 * Dispatches app broadcasts by action to one PushDatas listener set through setPushDatas. Each
 * push action reads one serializable extra and hands it to the listener. A connectivity change
 * calls onLinkedNetwork when Wi-Fi or mobile data is connected. Intents are dropped while no
 * listener is set or the action is null. Alert and notification actions call MyUtil.startAlarm
 * with the application context before delivering their data.
 */
package com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvizo.DataUpdateVO;
import com.telvizo.MissCallVO;
import com.telvizo.NotifiVO;
import com.telvizo.RobotTypeChangeVO;
import com.util.MyUtil;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;

public class PushDataReceiver extends BroadcastReceiver{

	/**
	 * The switch in onReceive matches these literal strings, so senders must use exactly the same
	 * action text.
	 */
	private final String RECEIVE_ALERT_MESS_HOME = "receive_alert_mess_home";//首页右边的消息。safe alerts
	
	private final String CALL_CANCEL_DIAL = "call_cancel_dial";//通知首页显示来电任务Miss Call

	private final String RECEIVE_NOTFY_MESS_HOME = "receive_notfy_mess_home";//首页中间的消息

	private final String RECEIVE_SOLTETRA_MES_CHANGE = "receive_soltetra_mes_change";//推送监听全角度

	private final String TYPE_CHANGE_SOLTETRA = "type_change_soltetra";//机器人类型有了更改
	
	/**
	 * Only "family" and "robots" are checked in onReceive; the other keys match no branch there.
	 */
	private  final String DATA_SYNC_KEY_FACE ="face";
	private  final String DATA_SYNC_KEY_FAMILY ="family";
	private  final String DATA_SYNC_KEY_SOLTETRA ="robots";
	private  final String DATA_SYNC_KEY_SECURITY ="Security";
	private  final String DATA_SYNC_KEY_CALENDAR_EVENT ="CalendarEvent";
	
	/**
	 * Callback surface for the receiver's single listener; interface fields are implicitly static
	 * and final.
	 */
	public interface PushDatas{
		/**
		 * S_FAMILY and S_STATE are both 0, so a listener that gets the number 0 cannot tell them
		 * apart.
		 */
		public static int S_FAMILY=0;
		public static int S_STATE=0;
		public static int S_FACE=1;
		public static int S_ROBELFS=2;
		
		/**
		 * 当前收到的报警信息
		 * @param data
		 */
		void setOnPushDataListener(BaseVO data);

		void setSoltetraTypeChange(RobotTypeChangeVO rtc);

		void onLinkedNetwork();

        void onSoltetraStateChange(int Type,BaseVO dVo);
	}
	
	private PushDatas mPushDatas;
	
	public void setPushDatas(PushDatas mPushDatas){
		this.mPushDatas = mPushDatas;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action == null) return ;
		// Without a listener nothing can be delivered, so the alarm call is skipped as well.
		if(mPushDatas == null) return ;
		switch (action) {
		case RECEIVE_ALERT_MESS_HOME:
			
			SolteFenVO sa =(SolteFenVO)intent.getSerializableExtra("safe");
			MyUtil.startAlarm(MyApplication.getCtx());
			mPushDatas.setOnPushDataListener(sa);

			break;
		case CALL_CANCEL_DIAL:
			MissCallVO mc=(MissCallVO)intent.getSerializableExtra("cancelCall");
			mPushDatas.setOnPushDataListener(mc);
			break;
			//首页中间的消息吐司
		case RECEIVE_NOTFY_MESS_HOME:
			MyUtil.startAlarm(MyApplication.getCtx());
			NotifiVO notifi = (NotifiVO) intent.getSerializableExtra("notifi");
			mPushDatas.setOnPushDataListener(notifi);
			break;
        case RECEIVE_SOLTETRA_MES_CHANGE:

            DataUpdateVO dataUpdateVO = (DataUpdateVO) intent.getSerializableExtra("pushDataUpdate");
            // Any api value other than family or robots, such as face, ends the case without a
            // callback.
            String changeType = dataUpdateVO.getApi();
            if (changeType.equals(DATA_SYNC_KEY_FAMILY)) {
                mPushDatas.onSoltetraStateChange(PushDatas.S_FAMILY,dataUpdateVO);
            } else if (changeType.equals(DATA_SYNC_KEY_SOLTETRA)) {
                mPushDatas.onSoltetraStateChange(PushDatas.S_ROBELFS,dataUpdateVO);
            }
            break;
		case TYPE_CHANGE_SOLTETRA:
			RobotTypeChangeVO rt = (RobotTypeChangeVO) intent.getSerializableExtra("r_type");
			mPushDatas.setSoltetraTypeChange(rt);
			break;

		case ConnectivityManager.CONNECTIVITY_ACTION:

			// The manager is fetched lazily and cached in the field below for later broadcasts.
			if (mManager == null)
				mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifi = mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			// When both Wi-Fi and mobile are connected, onLinkedNetwork is called twice for one
			// broadcast.
			if (wifi != null && wifi.isConnected()) {
				mPushDatas.onLinkedNetwork();
			}
			NetworkInfo mInfo = mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Returning here has the same effect as break, because nothing follows the switch.
			if (mInfo == null) return;
			if (mInfo.isConnected()) {
				mPushDatas.onLinkedNetwork();
			}
			break;
		}
	}
	

	/**
	 * 监听网络状态变化
	 */

	private ConnectivityManager mManager;

}
