/*
 * Manages one client-side session with a remote device over an IPeerLink. It connects, runs
 * monitor and call sessions on that connection, sends packed command frames, and reports every
 * outcome to the IUIRemote as integer notification codes. Session progress lives in mState, which
 * moves from STATE_NULL through STATE_CONNECTING to STATE_CONNECTED and then into a request or
 * active state for monitor or call. A separate mAdminState tracks an independent admin connection
 * used for log, shell and capture requests. startMonitor, startCall and acceptCall connect first
 * when idle and pass their request as the connect callback; otherwise they send it at once, arming
 * a 20-second timeout that the matching incoming frame cancels.
 */
package com.util.remote;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import com.MyApplication;
import com.quasavo.net.AppApiCallback;
import com.quasavo.net.NetRequest;
import com.briletor.PgLiveLink;
import com.soltetra.peerlink.Cmd;
import com.soltetra.peerlink.IPeerLink;
import com.vo.base.BaseVO;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public final class Remote {
	
	/**
	 * Values of mState. A REQUEST state lasts from a request the link accepted until the remote's
	 * answer frame arrives or the 20-second timeout falls back to STATE_CONNECTED.
	 */
	public static final int STATE_NULL = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	public static final int STATE_REQUEST_MONITOR = 3;
	public static final int STATE_MONITOR = 4;
	public static final int STATE_REQUEST_CALL = 5;
	public static final int STATE_CALL = 6;
	
	public static final int M_QUALITY_LOW = 0;
	public static final int M_QUALITY_SMOOTH = 1;
	public static final int M_QUALITY_CLEAR = 2;
	
	/**
	 * Sent as this client's identity in the doAction, startCall and acceptCall frames; for
	 * example, uid "42" gives "client_42".
	 */
	private String mDeviceId;
	private int mState = STATE_NULL;
	private int mLocalVideoState = 0;	//0=closed 2=capturing
	private int mAdminState = 0;	//0=close 1=request 2=open
	private IPeerLink mPeerLink;
	private IUIRemote mUI;
	private String mUid;
	private String mRemoteId;
	private String TAG = "Remote";
	/**
	 * Created without an explicit Looper, so it binds to the creating thread's looper, and the
	 * timeout runnables run there.
	 */
	private Handler mHandler = new Handler();
	
	private final int MONITOR_TIMEOUT = 20000;
	/**
	 * Fires only while still waiting for the monitor answer; onMonitorResponse removes it when the
	 * answer arrives, and the state check covers a run that is already queued.
	 */
	private Runnable mMonitorTimeout = new Runnable() {
		
		public void run() {
			if (mState == STATE_REQUEST_MONITOR) {
				mState = STATE_CONNECTED;
				mUI.onRemoteStateNotify(27);
			}
		}
	};
	
	private final int PHONECALL_TIMEOUT = 20000;
	/**
	 * Same pattern as the monitor timeout, cancelled by onCallReady and checked against
	 * STATE_REQUEST_CALL.
	 */
	private Runnable mPhoneCallTimeout = new Runnable() {
		
		public void run() {
			if (mState == STATE_REQUEST_CALL) {
				mState = STATE_CONNECTED;
				mUI.onRemoteStateNotify(37);
			}
		}
	};

	/**
	 * Chooses the result code onCallReady sends back to the caller: 0 when true, 1 when false;
	 * changed only through setLocalCameraState.
	 */
	private boolean M_STATE_LOCALCAMERA = true;
	public Remote(Context context, String uid, IUIRemote ui) {
		mDeviceId = "client_" + uid;
		mUid = uid;
		mUI = ui;
		mPeerLink = new PgLiveLink(context, mUid);
		// Takes the server address from the third entry of the application's port array and passes
		// an empty string as the second argument.
		String server = MyApplication.port[2];
		Log.i(TAG, "Remote: " + server);
		mPeerLink.setServerAddr(server, "");
	}
	public void destroy(){
		// Pending timeouts are removed before the link is destroyed so neither can fire afterwards
		// and notify the UI.
		mHandler.removeCallbacksAndMessages(null);
		mState = STATE_NULL;
		mPeerLink.destroy();
		mLocalVideoState = 0;
		mAdminState = 0;
	}
	public final IPeerLink getLink() {
		return mPeerLink;
	}
	
	public final int getState() {
		return mState;
	}
	/**
	 * 按类型和级别发送对应的控制命令
	 * @param kind
	 * @param level
	 */
	public void sendHeadMuliCmd(int kind,int level){
		// Maps a kind/level pair to one body code for sendBodyCmd, for example kind 2 with level 1
		// sends 258; any pair not listed sends nothing.
		if (kind == 1 && level == 1) {
			sendBodyCmd(256);
		}else if (kind == 1 && level == 2) {
			sendBodyCmd(257);
		}else if(kind == 2 && level == 1){
			sendBodyCmd(258);
		}else if(kind == 2 && level == 2){
			sendBodyCmd(259);
		}else if(kind == 0 && level == 1){
			sendBodyCmd(778);
		}else if(kind == 0 && level == 2){
			sendBodyCmd(779);
		}else if(kind == 1 && level == 0){
			sendBodyCmd(776);
		}else if(kind == 2 && level == 0){
			sendBodyCmd(777);
		}
	}
	/**
	 * 发送单个命令
	 * @param cmd
	 * @param response
	 */
	public void sendCmd(int cmd, IPeerLink.Response response) {
		// Sizes the builder to the single field of width 1; the null target and 0 are passed
		// through to send unchanged.
		Cmd.Builder cb = new Cmd.Builder(1);
		cb.append(cmd, 1);
		mPeerLink.send(null, cb.getData(), cb.getLength(), 0, response);
	}
	/**
	 * 发送带子命令
	 * @param cmd
	 * @param body
	 * @param response
	 */
	public void sendSubCmd(int cmd, int body, IPeerLink.Response response) {
		// Builder size 3 matches the 1-wide command plus the 2-wide body.
		Cmd.Builder cb = new Cmd.Builder(3);
		cb.append(cmd, 1);
		cb.append(body, 2);
		mPeerLink.send(null, cb.getData(), cb.getLength(), 0, response);
	}
	/**
	 * 带参数命令
	 * @param body
	 */
	public void sendBodyCmd(int body) {
		Cmd.Builder cb = new Cmd.Builder(3);
		// Every body command is prefixed with command 48; the response maps result 0 to
		// notification 10 and any other result to 11.
		cb.append(48, 1);
		cb.append(body, 2);
		mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {
			
			@Override
			public void onResponsed(int result, byte[] data) {
				mUI.onRemoteStateNotify(result == 0 ? 10 : 11);
			}
		});
	}

	/**
	 * 根据传入的参数往机器人发送带有两个成员值的指令
	 * @param item1
	 * @param item2
	 */
	public void sendBodyCmd(int item1,int item2) {
		// Size 5 is 1 for command 48 plus two 2-wide items.
		Cmd.Builder cb = new Cmd.Builder(5);
		cb.append(48, 1);
		cb.append(item1, 2);
		cb.append(item2, 2);
		mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {

			@Override
			public void onResponsed(int result, byte[] data) {
				mUI.onRemoteStateNotify(result == 0 ? 10 : 11);
			}
		});
	}
	
	/**
	 * Answers an incoming request by its serial with a result code and no payload.
	 */
	public final void response (String from, int serial, int result) {
		mPeerLink.response(from, serial, result, null, 0);
	}
	
	/**
	 * Makes a one-shot connection whose connect payload carries the device id, command 15 and the
	 * action string. On success it notifies 2 and disconnects immediately, so the action is
	 * delivered only through the connect data. It does nothing unless mState is STATE_NULL.
	 */
	public void doAction(String robotId, String action, final Runnable callbak) {
		if (mState != STATE_NULL) return;
		mState = STATE_CONNECTING;
		mUI.onRemoteStateNotify(1);
		
		Cmd.Builder cb = new Cmd.Builder(36);
		cb.append(mDeviceId);
		cb.append(15, 1);
		cb.append(action);
		IPeerLink.Callback c = new IPeerLink.Callback() {

			@Override
			public void onPeerConnect(int code) {
				// Maps a failed connect to a notification: 244 and 206 give 5, 243 and 202 give 6,
				// 241 gives 7, 199 gives 9, and any other code gives 4.
				if (code != 0) {
					mState = STATE_NULL;
					if (code == 244 || code == 206) {
						mUI.onRemoteStateNotify(5);
					} else if (code == 243 || code == 202) {
						mUI.onRemoteStateNotify(6);
					} else if (code == 241) {
						mUI.onRemoteStateNotify(7);
					} else if (code == 199) {
						mUI.onRemoteStateNotify(9);
					} else {
						mUI.onRemoteStateNotify(4);
					}
				} else {
					mUI.onRemoteStateNotify(2);
					//disconnect
					Remote.this.disconnect();
				}
				// Runs after success and after failure alike, unlike connect, whose callback runs
				// only on success.
				if (callbak != null) callbak.run();
			}

			@Override
			public void onPeerReceived(String from, int serial, boolean request, byte[] data) {
				
			}

			@Override
			public void onPeerDisconnect() {
				mState = STATE_NULL;
				mUI.onRemoteStateNotify(3);
			}

			@Override
			public void onPeerFileRequest(String from, String filename) {
				
			}

			@Override
			public void onPeerFileProgress(String from, String filename,
					int offset, int len) {
				
			}

			@Override
			public void onPeerMediaStat(int video, int audio) {
				
			}
		};
		
		mPeerLink.connect(robotId, cb.getData(), cb.getLength(), c, 0);
	}
	
	/**
	 * Connects only from STATE_NULL. The payload is a JSON string naming this uid, then the action
	 * (width 1) and seq (width 2); callers use action 1 for monitor, 16 for startCall and 17 for
	 * acceptCall.
	 */
	public void connect(String to, int action, int seq, final Runnable callback) {
		if (mState != STATE_NULL) return;
		mState = STATE_CONNECTING;
		mUI.onRemoteStateNotify(1);
		
		Cmd.Builder cb = new Cmd.Builder(36);
		cb.append("{\"from\":\"" + mUid + "\"}");
		cb.append(action, 1);
		cb.append(seq, 2);
		IPeerLink.Callback c = new IPeerLink.Callback() {

			@Override
			public void onPeerConnect(int code) {
				Log.i("yyy", "onPeerConnect: "+code);
				// Same failure mapping as doAction, extended so that 209 and 245 give 16, 210 and
				// 246 give 17, and 205 gives 34.
				if (code != 0) {
					mState = STATE_NULL;
					if (code == 244 || code == 206) {
						mUI.onRemoteStateNotify(5);
					} else if (code == 243 || code == 202) {
						mUI.onRemoteStateNotify(6);
					} else if (code == 241) {
						mUI.onRemoteStateNotify(7);
					} else if (code == 199) {
						mUI.onRemoteStateNotify(9);
					} else if (code == 209) {
						mUI.onRemoteStateNotify(16);
					} else if (code == 210) {
						mUI.onRemoteStateNotify(17);
					} else if (code == 205) {
						mUI.onRemoteStateNotify(34);
					} else if (code == 245) {
						mUI.onRemoteStateNotify(16);
					} else if (code == 246) {
						mUI.onRemoteStateNotify(17);
					} else {
						mUI.onRemoteStateNotify(4);
					}
				} else {
					// STATE_CONNECTED is set before the callback runs, because the queued request
					// runnable moves on from it into its own request state.
					mState = STATE_CONNECTED;
					mUI.onRemoteStateNotify(2);
					if (callback != null) callback.run();
				}
			}

			@Override
			public void onPeerReceived(String from, int serial, boolean request, byte[] data) {
				Log.i("Remote", "onPeerReceived:"+serial);
				processReceived(from, serial, request, data);
			}

			@Override
			public void onPeerDisconnect() {
				mState = STATE_NULL;
				mUI.onRemoteStateNotify(3);
			}

			@Override
			public void onPeerFileRequest(String from, String filename) {
				// Every file offered on this session is accepted.
				mPeerLink.acceptFile(from, filename);
			}

			@Override
			public void onPeerFileProgress(String from, String filename,
					int offset,int len) {
				Log.i("Remote", "file:["+offset+"/"+len+"]"+filename);
			}
			
			@Override
			public void onPeerMediaStat(int video, int audio) {
				mUI.onRemoteMediaStat(video, audio);
			}
		};
		mPeerLink.connect(to, cb.getData(), cb.getLength(), c, 0);
	}
	
	private void processReceived(String from, int serial,
			boolean request,byte[] data) {
		Log.i("onPeerReceived", "sn:"+serial+"isReq:"+request);
		// When create returns null the frame is dropped and no response is sent.
		Cmd.Reader cr = Cmd.Reader.create(data, 0, 1);
		if (cr == null) return;
		int cmd = cr.read(1);
		Log.i("onPeerReceived", "cmd:"+cmd);
		// Dispatch on the first field: 2 is the monitor answer, 3 is a remote monitor stop, 17 the
		// call answer, 18 a remote hang-up, 24 a message, 19 and 20 remote video on and off, 25 a
		// sensor subcommand, and 32 a heartbeat; anything else is answered with 200.
		if (cmd == 2) {
			onMonitorResponse(from, serial, cr);
		} else if (cmd == 3) {
			// The stop request is acknowledged first; local teardown runs only if a monitor is
			// pending or active, so a late stop leaves other states alone.
			response(from, serial, 0);
			if (mState == STATE_REQUEST_MONITOR || mState == STATE_MONITOR)
				onMonitorStop();
		} else if (cmd == 17) {
			onCallReady(from, serial, cr);
		} else if (cmd == 18) {
			response(from, serial, 0);
			if (mState == STATE_REQUEST_CALL || mState == STATE_CALL)
				onCallStop();
		} else if (cmd == 24) {
			response(from, serial, 0);
			onMessageReceived(from, serial, cr);
		} else if (cmd == 19){
			mUI.onRemoteVideoState(true);
			response(from, serial, 0);
		} else if (cmd == 20){
			mUI.onRemoteVideoState(false);
			response(from, serial, 0);
		} else if (cmd == 25){
			// Reads a 4-wide subcommand: 587, 588 and 589 notify 60, 61 and 62; any other value
			// returns without sending a response.
			int subCmd = cr.read(4);
			if(subCmd == 587){
				Log.i("Remote", "超声波: ");
				mUI.onRemoteStateNotify(60);
			}else if(subCmd == 588){
				Log.i("Remote", "红外线: ");
				mUI.onRemoteStateNotify(61);
			}else if(subCmd == 589){
				Log.i("Remote", "充电停止");
				mUI.onRemoteStateNotify(62);
			}else{
				return;
			}
			response(from, serial, 0);
		} else if (cmd == 32){
			//接收到心跳包数据
			Log.e(TAG, "收到心跳数据");
			mUI.soltetraKeepHeart();
			response(from, serial, 0);
		}else {
			response(from, serial, 200);
		}
	}
	
	/**
	 * Resets mState locally right after asking the link to disconnect; onPeerDisconnect, if the
	 * link reports it, resets it again and notifies 3.
	 */
	public void disconnect() {
		Log.e("yyy", "Re disconnect: ");
		mPeerLink.disconnect();
		mState = STATE_NULL;
	}
	public void exchangeView() {
		mPeerLink.exchangeView();
	}
	
	public void showRemoteVideo(ViewGroup vg) {
		mPeerLink.startVideo(vg);
	}
	
	public void showLocalVideo(ViewGroup vg, boolean askFirst) {
		// Marked as capturing before capture starts so that stopLocalVideo will act; with
		// askFirst, command 21 is sent with no response handler.
		mLocalVideoState = 2;
		mPeerLink.startCapture(vg);
		if (!askFirst) return;
		Cmd.Builder cb = new Cmd.Builder(1);
		cb.append(21, 1);
		mPeerLink.send(null, cb.getData(), cb.getLength(), 0, null);
	}
	
	public void stopLocalVideo() {
		Log.i(TAG, "stopLocalVideo: "+ (mLocalVideoState != 2));
		// Acts only while capturing: it sends command 20, stops capture, clears the flag and then
		// tells the UI.
		if (mLocalVideoState != 2) return;
		
		Cmd.Builder cb = new Cmd.Builder(1);
		cb.append(20, 1);
		mPeerLink.send(null, cb.getData(), cb.getLength(), 0, null);
		
		mPeerLink.stopCapture();
		mLocalVideoState = 0;
		mUI.onCallLocalClose();
		mUI.onRemoteStateNotify(42);
	}
	
	public void setCaptureParam(int type) {
		mPeerLink.setCaptureParam(type);
	}
	
	public boolean setVideoParam(boolean full) {
		return mPeerLink.videoParam(full);
	}
	
	public boolean turnAudio(boolean on) {
		// Audio is switched only during an active monitor or call; in any other state it returns
		// false without touching the link.
		if (mState != STATE_MONITOR && mState != STATE_CALL) return false;
		if (on) mPeerLink.startAudio();
		else mPeerLink.stopAudio();
		return true;
	}
	public boolean muteMic(boolean on){
		if(mPeerLink == null){
			return false;
		}
		// The flag is negated before being passed, and the link's result is returned.
		return mPeerLink.muteMic(!on);
	}
	public void resumeMedia() {
		// Acts only during an active monitor or call; resumeMedia passes true and pauseMedia
		// passes false to pauseVideo.
		if (mState == STATE_MONITOR || mState == STATE_CALL)
			mPeerLink.pauseVideo(true);
	}
	
	public void pauseMedia() {
		if (mState == STATE_MONITOR || mState == STATE_CALL)
			mPeerLink.pauseVideo(false);
	}
	
	public void startMonitor(final String robot_id) {
		// Allowed only when idle or connected; when idle, the request runs as the connect callback
		// with action 1.
		if (!(mState == STATE_NULL || mState == STATE_CONNECTED)) return;
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				Log.w("Monitor", "start request...");
				mState = STATE_REQUEST_MONITOR;
				mUI.onRemoteStateNotify(20);
				Cmd.Builder cb = new Cmd.Builder(1);
				cb.append(1, 1);
				// Sends command 1. A failure reverts to STATE_CONNECTED only if the request is
				// still pending, then notifies 25 for 201 and 24 otherwise. Success only means the
				// request went out: readiness arrives later as incoming command 2, so the timeout
				// is armed here.
				mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {
					
					@Override
					public void onResponsed(int result, byte[] data) {
						Log.w("Monitor", "start request...onResponsed:" + result);
						if (result != 0) {
							if (mState == STATE_REQUEST_MONITOR) mState = STATE_CONNECTED;
							if (result == 201)
								mUI.onRemoteStateNotify(25);
							else mUI.onRemoteStateNotify(24);
						} else {
							mUI.onRemoteStateNotify(21);
							mHandler.postDelayed(mMonitorTimeout, MONITOR_TIMEOUT);
						}
					}
				});
			}
		};
		if (mState == STATE_NULL) {
			connect(robot_id, 1, 0, r);
		} else {
			r.run();
		}
	}
	
	public void stopMonitor() {
		// Tells the remote with command 3, without awaiting a response, and then tears down
		// locally at once.
		if (mState == STATE_MONITOR || mState == STATE_REQUEST_MONITOR) {
			Cmd.Builder cb = new Cmd.Builder(1);
			cb.append(3, 1);
			mPeerLink.send(null, cb.getData(), cb.getLength(), 0, null);
			onMonitorStop();
		}
	}
	
	private void onMonitorResponse(String from, int serial, Cmd.Reader cr) {
		// The timeout is cancelled before the state check, so even an unexpected answer disarms
		// it; when no monitor was requested the answer is refused with 200.
		mHandler.removeCallbacks(mMonitorTimeout);
		if (mState != STATE_REQUEST_MONITOR) {
			response(from, serial, 200);
			return;
		}
		response(from, serial, 0);
		int result = cr.read(1, 200);
		// A result of 0 enters STATE_MONITOR after onMonitorReady; 202 notifies 26 and any other
		// value notifies 24, and both failures go back to STATE_CONNECTED.
		if (result == 0) {
			mUI.onMonitorReady();
			mState = STATE_MONITOR;
			mUI.onRemoteStateNotify(22);
		} else {
			mState = STATE_CONNECTED;
			if (result == 202)
				mUI.onRemoteStateNotify(26);
			else mUI.onRemoteStateNotify(24);
		}
	}
	
	/**
	 * Declines an incoming call through the push service instead of the peer link, sending
	 * {"cmd":202,"data":{"uid","serial"}} with message type 107 to the user id taken from the
	 * token.
	 */
	public void rejectCall(String uid,String token,int serial) {
    	String body = "{\"uid\":\""+uid+"\",\"serial\":"+ serial+ "}";

    	JSONObject jo = new JSONObject();
    	JSONObject jo1 = new JSONObject();
		try {
			jo.put("uid", uid);
			jo.put("serial", serial);
			jo1.put("cmd", 202);
			jo1.put("data", jo);
		} catch (JSONException e) {

		}
		

		Log.i("yyy", "rejectCall: "+token);
		// The regex removes everything up to the last non-digit that is followed by digits,
		// keeping the trailing number; for example "ab12cd345" gives 345. A token that does not
		// end in digits leaves text that parseInt rejects with NumberFormatException.
		int userid = Integer.parseInt(token.replaceAll(".*[^\\d](?=(\\d+))", ""));

		Log.i("yyy", "rejectCall: "+userid+ "     "+Integer.toString(107)+"     "+jo1.toString());
		NetRequest.getInstance().getPushMessageSendToRobot(userid+"", Integer.toString(107),jo1.toString(), new AppApiCallback() {
			@Override
			public void onApiSuccess(LinkedList<BaseVO> returnList, String total, JSONObject json) {

			}

			@Override
			public void onApiError(int retcode, String msg, JSONObject json) {

			}
		});
	}
	
	private void onMonitorStop() {
		// Full teardown (audio, video and UI close) happens only for an active monitor; a pending
		// request just reverts to STATE_CONNECTED.
		if (mState == STATE_MONITOR) {
			mState = STATE_CONNECTED;
			mPeerLink.stopAudio();
			mPeerLink.stopVideo();
			mUI.onRemoteStateNotify(23);
			mUI.onMonitorClose();
		} else if (mState == STATE_REQUEST_MONITOR) {
			mState = STATE_CONNECTED;
		}
	}
	
	/**
	 * Does nothing for a null uid or when not idle. It connects with action 17 and the incoming
	 * call's serial, then sends command 17 with the device id; a failed send returns mState to
	 * STATE_NULL, not STATE_CONNECTED.
	 */
	public void acceptCall(String uid, final int serial) {
		if (uid == null) return;
		if (mState != STATE_NULL) return;
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				Log.w("PhoneCall", "start call...");
				mState = STATE_REQUEST_CALL;
				mUI.onRemoteStateNotify(30);
				Cmd.Builder cb = new Cmd.Builder(32);
				cb.append(17, 1);
				cb.append(mDeviceId);
				mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {
					
					@Override
					public void onResponsed(int result, byte[] data) {
						if (result != 0) {
							if (mState == STATE_REQUEST_CALL) mState = STATE_NULL;

							
							mUI.onRemoteStateNotify(34);

                            if (result == 201)
                                mUI.onRemoteStateNotify(35);
                            else 
								mUI.onRemoteStateNotify(34);
						} else {
							mUI.onRemoteStateNotify(31);
							mHandler.postDelayed(mPhoneCallTimeout, PHONECALL_TIMEOUT);
						}
					}
				});
			}
		};
		if (mState == STATE_NULL) {
			connect(uid, 17, serial, r);
		} else {
			r.run();
		}
	}
	
	public void startCall(final String uid) {
		// Allowed only when idle or connected; the request is command 16 followed by the device
		// id.
		if (!(mState == STATE_NULL || mState == STATE_CONNECTED)) return;
		Runnable r = new Runnable() {
			
			@Override
			public void run() {
				Log.w("PhoneCall", "start call...");
				mState = STATE_REQUEST_CALL;
				mUI.onRemoteStateNotify(30);
				Cmd.Builder cb = new Cmd.Builder(32);
				cb.append(16, 1);
				cb.append(mDeviceId);
				mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {
					
					@Override
					public void onResponsed(int result, byte[] data) {
						Log.i(TAG, "onResponsed: "+ result);
						
						// A failure reverts to STATE_CONNECTED only if the request is still
						// pending; 201 notifies 35 and anything else 34. On success the call
						// timeout waits for incoming command 17.
						if (result != 0) {
							if (mState == STATE_REQUEST_CALL) mState = STATE_CONNECTED;
							if (result == 201)
								mUI.onRemoteStateNotify(35);
							else mUI.onRemoteStateNotify(34);
                            
						} else {
							mUI.onRemoteStateNotify(31);
							mHandler.postDelayed(mPhoneCallTimeout, PHONECALL_TIMEOUT);
						}
					}
				});
			}
		};
		if (mState == STATE_NULL) {
			connect(uid, 16, 0, r);			
		} else {
			r.run();
		}
	}
	
	/**
	 * Sends command 18 whatever the state, and tears down locally without waiting for the
	 * response, which is only logged.
	 */
	public void stopCall() {
		Log.i(TAG, "stopCall: "+mState);
		Cmd.Builder cb = new Cmd.Builder(1);
		cb.append(18, 1);
		Log.i(TAG, "stopCall: ");
		mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {
			
			@Override
			public void onResponsed(int result, byte[] data) {
				Log.i(TAG, "onResponsed: "+result);
			}
		});
		onCallStop();
	}
	public void setLocalCameraState(boolean open){
		M_STATE_LOCALCAMERA = open;
	}
	private void onCallReady(String from, int serial, Cmd.Reader cr) {
		// Cancels the call timeout first; an answer when no call was requested is refused with
		// 200.
		mHandler.removeCallbacks(mPhoneCallTimeout);
		if (mState != STATE_REQUEST_CALL) {
			response(from, serial, 200);
			return;
		}
		if(M_STATE_LOCALCAMERA){
			response(from, serial, 0);
		}else{
			response(from, serial, 1);
		}
		// A result of 0 starts the call; 202 notifies 36 and any other value 34, and both failures
		// return to STATE_CONNECTED.
		int result = cr.read(1, 200);
		if (result == 0) { //接电话
			mState = STATE_CALL;
			mUI.onCallReady();
			mUI.onRemoteStateNotify(32);
		} else {
			mState = STATE_CONNECTED;
			if (result == 202)
				mUI.onRemoteStateNotify(36);
			else mUI.onRemoteStateNotify(34);
		}
		// Read after either outcome: a second field of 0 reports the remote video as on (true) to
		// the UI.
		int video = cr.read(1,1);
		boolean state = (video == 0);
		mUI.onCallReadyRemoteState(state);
	}
	
	private void onCallStop() {
		// Local video state is cleared and listening stopped in every case; media teardown and
		// notification 33 happen only for a pending or active call, while onCallClose is always
		// called.
		mLocalVideoState = 0;
		mPeerLink.stopListen();
		if (mState == STATE_CALL || mState == STATE_REQUEST_CALL) {
			mState = STATE_CONNECTED;
			mPeerLink.stopAudio();
			mPeerLink.stopVideo();
			mUI.onRemoteStateNotify(33);
		}
		mUI.onCallClose();
	}
	
	private void onMessageReceived(String from, int serial, Cmd.Reader cr) {
		int from_type = cr.read(1);
		int msg_type = cr.read(1);
		String msg = cr.readString();
		
	}
	
	public void messageSend(String message, boolean qos, int channel, boolean hasApp) {
		Cmd.Builder cb = new Cmd.Builder(50);
		cb.append(24, 1);
		// Packs the flags into one field: with qos and channel 3 this gives (3 << 1) | 1 = 7;
		// without qos the value is 0 whatever the channel.
		cb.append((qos ? (channel << 1 | 1) : 0), 1);
		cb.append((hasApp ? 1 : 0), 1);
		cb.append(message);
		mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {
			
			@Override
			public void onResponsed(int result, byte[] data) {
				// Maps send results to notifications: 241 gives 12, 0 gives 10, 201 gives 13, 202
				// gives 14, 204 gives 15, and anything else gives 11.
				if(result == 241){
					mUI.onRemoteStateNotify(12);
				}else if(result == 0){
					mUI.onRemoteStateNotify(10);
				}else if(result == 201){
					mUI.onRemoteStateNotify(13);
				}else if(result == 202){
					mUI.onRemoteStateNotify(14);
				}else if(result == 204){
					mUI.onRemoteStateNotify(15);
				}else{
					mUI.onRemoteStateNotify(11);
				}
			
			}
		});
	}
	public void upgrade(String apk){
		// Sends the local file at apk to a fixed path on the remote; the result is only logged.
		mPeerLink.sendFile(null, apk, "/sdcard/robot.apk",0, new IPeerLink.Response() {
			
			@Override
			public void onResponsed(int result, byte[] data) {
				Log.e("Remote", "upgrade result:"+result);
			}
		});
	}
	
	/**
	 * The admin connection has its own state, 0 closed, 1 connecting and 2 open, kept separately
	 * from mState. While connecting, new calls are dropped; when open, run executes at once;
	 * otherwise run executes only after a successful connect.
	 */
	public void admin(String remoteId, final Runnable run) {
		if (mAdminState == 1) return;
		if (mAdminState == 2) {
			if (run != null) run.run();
			return;
		}
		mAdminState = 1;
		mUI.onRemoteStateNotify(1);
		mPeerLink.connect(remoteId, null, -253635901, new IPeerLink.Callback() {

			@Override
			public void onPeerConnect(int code) {
				// Same failure mapping as doAction, and it resets mAdminState to 0 so a later call
				// can retry.
				if (code != 0) {
					mAdminState = 0;
					if (code == 244 || code == 206) {
						mUI.onRemoteStateNotify(5);
					} else if (code == 243 || code == 202) {
						mUI.onRemoteStateNotify(6);
					} else if (code == 241) {
						mUI.onRemoteStateNotify(7);
					} else if (code == 199) {
						mUI.onRemoteStateNotify(9);
					} else {
						mUI.onRemoteStateNotify(4);
					}
				} else {
					mAdminState = 2;
					mUI.onRemoteStateNotify(2);
					if (run != null) run.run();
				}
			}

			@Override
			public void onPeerReceived(String from, int serial, boolean request, byte[] data) {
				processAdmin(from, serial, request, data);
			}

			@Override
			public void onPeerDisconnect() {
				mAdminState = 0;
				mUI.onRemoteStateNotify(3);
			}

			@Override
			public void onPeerFileRequest(String from, String filename) {
				//自动接收文件
				if (mPeerLink != null) {
					mPeerLink.acceptFile(from, filename);
				}
			}

			@Override
			public void onPeerFileProgress(String from, String filename,
					int pos, int len) {
				Log.d("Remote", "onPeerFileProgress:"+pos+"/"+len);
			}

			@Override
			public void onPeerMediaStat(int video, int audio) {
				
			}
		}, 0);
	}
	/**
	 * Ignored while the admin connection is pending. Starting sends command 1 with the level,
	 * connecting through admin first if needed; stopping sends command 2 only when the connection
	 * is already open.
	 */
	public void logcat(String remoteId, boolean start, final int level) {
		if (mAdminState == 1) return;
		if (start) {
			final Runnable run = new Runnable() {
				
				@Override
				public void run() {
					Cmd.Builder cb = new Cmd.Builder(2);
					cb.append(1, 1);
					cb.append(level, 1);
					mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {
						
						@Override
						public void onResponsed(int result, byte[] data) {
							Log.w("admin", "logcat start:"+result);
						}
					});
				}
			};
			if (mAdminState == 0) {
				admin(remoteId, run);
			} else {
				run.run();
			}
		} else {
			if (mAdminState == 2) {
				Cmd.Builder cb = new Cmd.Builder(1);
				cb.append(2, 1);
				mPeerLink.send(null, cb.getData(), cb.getLength(), 0, null);
			}
		}
	}
	public void doShell(String remoteId,final String... args) {
		if (mAdminState == 1) return;
		final Runnable run = new Runnable() {
			
			@Override
			public void run() {
				// Command 3 followed by each argument string in order; with no arguments only the
				// command is sent.
				Cmd.Builder cb = new Cmd.Builder(32);
				cb.append(3, 1);
				for (int i = 0; i < args.length; ++i) {
					cb.append(args[i]);
				}
				mPeerLink.send(null, cb.getData(), cb.getLength(), 0, new IPeerLink.Response() {
					
					@Override
					public void onResponsed(int result, byte[] data) {
						Log.w("admin", "shell start:"+result);
					}
				});
			}
		};
		if (mAdminState == 0) {
			admin(remoteId, run);
		} else {
			run.run();
		}
	}
	
	public void getCaught(String remoteId) {
		if (mAdminState == 1) return;
		final Runnable run = new Runnable() {
			
			@Override
			public void run() {
				Cmd.Builder cb = new Cmd.Builder(1);
				cb.append(4, 1);
				// Sends command 4 with 1000 * 20 as the fourth send argument. A result of 0 yields
				// a string passed to the UI as data kind 2; 203 and other codes are only logged.
				mPeerLink.send(null, cb.getData(), cb.getLength(), 1000 * 20, new IPeerLink.Response() {
					
					@Override
					public void onResponsed(int result, byte[] data) {
						if (result == 0) {
							Cmd.Reader cr = Cmd.Reader.create(data);
							String caught = cr.readString();
							Log.e("admin", "caught:"+caught);
							mUI.onRemoteData(2, caught);
						} else if (result == 203) {
							Log.e("admin", "get caught wait");
						} else {
							Log.e("admin", "get caught fail:"+result);
						}
					}
				});
			}
		};
		if (mAdminState == 0) {
			admin(remoteId, run);
		} else {
			run.run();
		}
	}
	
	private void processAdmin(String from, int serial, boolean request, byte[] data) {
		// Commands 1, 3 and 4 are logged and never answered; any other command is answered with
		// 200 only when it is a request.
		Cmd.Reader cr = Cmd.Reader.create(data, 0, 1);
		if (cr == null) return;
		int cmd = cr.read(1);
		if (cmd == 1) {
			// Passing null lets a missing string come back as null, and the line is skipped.
			String msg = cr.readString(null);
			if (msg != null) {
				Log.w("log", msg);
			}
		} else if (cmd == 3) {
			Log.w("shell", cr.readString());
		} else if (cmd == 4) {
			Log.w("caught", cr.readString());
		} else if (request) {
			response(from, serial, 200);
		}
	}

	/**
	 * 监听机器人，成功后显示其视频
	 */
	public void linkRobot(final ViewGroup vg_video, String devId) {
		// Listens on devId with 10000 as the last argument and starts remote video in the given
		// group only when the listen result is 0; the other listener events are ignored.
		mPeerLink.listen(devId, new IPeerLink.Listener() {
			
			@Override
			public void onPeerListenResult(int result) {
				if (result == 0) {
					mPeerLink.startVideo(vg_video);
				}
			}
			
			@Override
			public void onPeerListenClosed(int reason) {
			
			}

			@Override
			public void onPeerClientJoin(String from) {

			}

			@Override
			public void onPeerClientRequest(String from, byte[] data) {

			}

			@Override
			public void onPeerClientLeave(String from) {

			}

			@Override
			public void onMediaStatusChanged(boolean video, boolean audio) {

			}

			@Override
			public void onPeerMediaStat(int video, int audio) {

			}
		}, 10000);
	}

}
