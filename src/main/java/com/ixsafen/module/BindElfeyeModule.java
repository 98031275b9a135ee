/*
 * Wraps an ElfEye client for one device SSID and runs its commands. initDevice must come first,
 * because it creates the shared mClient that every other command uses. getWifiList and setWifi
 * each stop and reopen the client on the app executor before sending their command. linkElfeye
 * reopens the client and points it at a service host. Results reach the caller as codes: 0 for
 * success, -1 when there is no client, and -255 or the device's own code on failure. onDestroy
 * releases both the client and ElfEye.
 */
package com.ixsafen.module;

import android.os.Handler;
import android.util.Log;

import com.MyApplication;
import com.ixsafen.contract.IBindElfeyeContract;
import com.calvilia.BaseModule;
import com.calvilia.IContract;
import com.util.threadpool.PriorityRunnable;

import soltetra.elfeye.Client;
import soltetra.elfeye.ElfEye;

public class BindElfeyeModule extends BaseModule implements IBindElfeyeContract.BindElfeyeBaseModule {

	private String 	mElfEyeSsid = "";
	/**
	 * This fixed password is used for every addClient call.
	 */
	private String 	pwd = "000000";
	private Thread 	mLinkElfEyeThread = null;

	private ElfEye mElfEye;
	private Client mClient;
	Handler 		mHandler = new Handler();
	/**
	 * Static, so it is shared by all instances. The open callback reads it to ignore results once
	 * the caller has asked to close.
	 */
	private static boolean mIsClose ;
	
	/**
	 * 初使化数据
	 *
	 * @param strSsid       精灵之眼的ssid
	 * @param mCallback
	 */
	@Override
	public void initDevice(String strSsid, final IContract.MCallback<Integer> mCallback) {
		mElfEyeSsid = strSsid;
		try {
			loge("ssid :" + strSsid);
			mElfEye = ElfEye.get();
			loge("ElfEye.get() :" + (mElfEye == null));
			mClient = mElfEye.addClient(strSsid, pwd);
			loge("mElfEye.addClient(ssid, pwd)" + (mClient == null));
			// 0 is reported whenever get and addClient do not throw. A null client is only logged
			// here, and later makes getWifiList and setWifi answer -1.
			mCallback.onResult(0, null);
		}
		catch (Exception e)
		{
			loge(e.toString());
			mCallback.onResult(-255, null);
		}
	}

	@Override
	public void getWifiList(final IContract.MCallback<Object> mCallback) {
		if (mClient == null) {
			mCallback.onResult(-1, null);
		} else {
			MyApplication.mExecutorService.execute(new PriorityRunnable(PriorityRunnable.Priority.NORMAL, new Runnable() {
				@Override
				public void run() {
					// Stopping first means each command runs on a freshly opened connection.
					mClient.stop();
					mClient.open(new Client.CmdCallback<Integer>() {
						@Override
						public void onCmdResult(int i, Integer integer) {
							loge("open : " + i);
							if (i != 0) {
								mCallback.onResult(-255, null);
								return;
							}
							mClient.getWifiList(new Client.CmdCallback<Object>() {
								@Override
								public void onCmdResult(int i, Object info) {
									loge("getWifiList:" + i);
									// A null list counts as failure even when the code is 0.
									if (i == 0 && info != null) {
										mCallback.onResult(0, info);
									} else {
										mCallback.onResult(-255, null);
									}
								}
							});
						}
					});
				}
			}));
		}
	}

	@Override
	public void setWifi(final String strWifiSsid, final String strWifiPwd, final IContract.MCallback<Boolean> mCallback) {
		if (mClient == null) {
			mCallback.onResult(-1, false);
		} else {
			MyApplication.mExecutorService.execute(new PriorityRunnable(PriorityRunnable.Priority.NORMAL, new Runnable() {
				@Override
				public void run() {
					mClient.stop();
					mClient.open(new Client.CmdCallback<Integer>() {
						@Override
						public void onCmdResult(int i, Integer integer) {
							loge("open : " + i);
							if (i != 0) {
								mCallback.onResult(-255, false);
								return;
							}
							mClient.setWifi(new Client.CmdCallback<Boolean>() {
								@Override
								public void onCmdResult(int i, Boolean aBoolean) {
									Log.i("yyy", "onCmdResult: " + i +"       "+ aBoolean);
									// Unlike getWifiList, the device's code and flag are passed
									// through unmapped.
									mCallback.onResult(i, aBoolean);
								}
							},strWifiSsid,strWifiPwd);
						}
					});
				}
			}));
		}
	}

	@Override
	public void linkElfeye(final boolean isClose,final IContract.MCallback<Integer> callback) {
		this.mIsClose = isClose;
		MyApplication.mExecutorService.execute(new PriorityRunnable(PriorityRunnable.Priority.NORMAL, new Runnable() {
			@Override
			public void run() {
				loge("linkElfeye  run :" + mIsClose);
				mClient.open(new Client.CmdCallback<Integer>() {
					@Override
					public void onCmdResult(int result, Integer info) {
						//如果用户关闭了连接,则不做任何处理
						if(mIsClose){
							return ;
						}
						loge("mClient.open :" + result);
						if (result == 0) {
							String ip = MyApplication.port[0].replace("https://", "");
							mClient.setService(ip, "api", new Client.CmdCallback<Object>() {
								@Override
								public void onCmdResult(int result, Object info) {
									loge("mClient.setService :" + result);
									callback.onResult(result, null);
								}
							});
						} else {
							// When open fails, its code is forwarded as is and setService is
							// skipped.
							callback.onResult(result, null);
						}
					}
				});
			}
		}));
	}

	@Override
	public String byteToString(byte[] nameByte) {
		StringBuilder name = new StringBuilder();
		// Bytes are copied as chars up to the first zero byte, e.g. {0x41, 0x42, 0x00, 0x43} gives
		// "AB". With no zero byte, the whole array is copied.
		for (int i = 0; i < nameByte.length; i++) {
			if (nameByte[i] == 0x00) {
				break;
			}
			name.append((char) nameByte[i]);
		}
		return name.toString();
	}

	@Override
	public void onDestroy() {
		// Null checks cover onDestroy being called without a successful initDevice.
		if (mClient != null) {
			mClient.destroy();
		}
		if (mElfEye != null) {
			mElfEye.destroy();
		}
	}
}
