/*
 * Drives the login screen by turning calls from the view into requests on a Login2Module and
 * turning the module's results back into view calls. onStart must run before any public method,
 * because it creates the module, looks up the view and builds the anonymous callback that every
 * module request reports to. checkAppVersion stores a flow-path state that the callback later
 * reads to choose between a forced update, a regular update or continuing the flow. login caches
 * the credentials, refuses the request while on an ElfEye access point, and counts failures of the
 * same user across calls. downloadFile fetches an APK through Download2Service, shows its progress
 * in a notification and installs the file on success.
 */
package com.login;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.MyApplication;
import com.quasavo.download.Download2Service;
import com.calvilia.BasePresenter;
import com.soltetra.controller.R;
import com.util.FileManagerUtils;
import com.util.MySharedPreferences;
import com.util.SystemUtil;
import com.util.WifiAdmin;
import com.vo.AccountVO;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import soltetra.elfeye.ElfEye;

public class LoginPresenter extends BasePresenter {
	// variable
	private ILoginContract.Module mIModule;
	private ILoginContract.View mIView;
	private MySharedPreferences mSp;
	/**
	 * Counts consecutive failures with code 1020005 for the user in mName; it is reset to 0 by a
	 * successful login or by the third failure.
	 */
	private int mErrorNum = 0;
	/**
	 * mName is the user the current failure count belongs to, while mUName is the user of the
	 * latest login call.
	 */
	private String mName = "";
	/**
	 * mAdm is the account last accepted by testAccount, which is handed back to the view in
	 * accountOK.
	 */
	private String mAdm = "";
	private String mUName = "";
	/**
	 * Set only by checkAppVersion and read by the version callback; only the values 0, 1 and 2
	 * lead to a goOnNext call.
	 */
	private int mFlowPathSate;
	private Login2Module mModule;
	// notification
	private Bitmap mNotificationBitmap;
	/**
	 * The same id is used by the channel and by the notification builder, so each progress
	 * notification goes to that channel.
	 */
	private final String CHANNEL_ID = "dxy_app_update";

	public LoginPresenter(Context context) {
		mSp = new MySharedPreferences(context);
	}

	@Override
	protected void onStart() {
		mModule = new Login2Module();
		mIView = (ILoginContract.View) getView();
		// Every result from mModule arrives through this object and is forwarded to mIView.
		mIModule = new ILoginContract.Module() {
			@Override
			public void checkAppVersion(boolean hasRegularUpdate, boolean hasForcedUpdate, boolean isUpdate, String versionInfo) {
				// Forced Updating
				if (hasRegularUpdate && hasForcedUpdate) {
					mIView.forcedUpdating(isUpdate, versionInfo, mFlowPathSate);
					return;
				}
				// Regular Updating
				if (hasRegularUpdate) {
					mIView.regularUpdating(isUpdate, versionInfo, mFlowPathSate);
					return;
				}
				// no update: go on with the flow
				switch (mFlowPathSate) {
				case 0:
					mIView.goOnNext(0, isUpdate);
					break;
				case 1:
					mIView.goOnNext(1, isUpdate);
					break;
				case 2:
					mIView.goOnNext(2, isUpdate);
					break;
				default:
					break;
				}
			}

			@Override
			public void loginOK(AccountVO vo) {
				// cache login state
				mSp.write(MyApplication.IF_LANDED, true);
				mSp.write("token", vo.getToken());
				MyApplication.token = vo.getToken();
				MyApplication.getMyApplication().setAccountVO(vo);
				mErrorNum = 0;
				mIView.loginOK();
			}

			@Override
			public void loginError(final int errCode) {
				// The error is handled on a new thread after a 500 ms pause, so loginError and
				// loginErrorThree reach the view off the calling thread, and an interrupt only
				// shortens the pause.
				new Thread() {
					public void run() {
						super.run();
						try {
							sleep(500);
						} catch (InterruptedException e) {
						}
						// Trace for user "a" failing three times with 1020005: mName "" differs
						// from "a", so the count becomes 1 and mName becomes "a", then 2, then 3,
						// which calls loginErrorThree and resets the count to 0; any other code
						// restarts the count at 1.
						if (errCode == 1020005) {
							if (mName.equals(mUName)) {
								// the same user to login => num+1
								mErrorNum++;
							} else {
								mErrorNum = 1;
								mName = mUName;
							}
						} else {
							mErrorNum = 1;
							mName = mUName;
						}
						if (mErrorNum == 3) {
							mIView.loginErrorThree(mUName);
							mErrorNum = 0;
						} else {
							mIView.loginError(errCode);
						}
					}
				}.start();

			}

			@Override
			public void accountOK(JSONObject object) {
				// getString throws when state_code is absent, and then stateCode stays "" and
				// phone and email are reset to ""; optString gives "" for a missing key.
				String stateCode = "";
				String phone = "";
				String email = "";
				try {
					stateCode = object.getString("state_code");
					phone = object.optString("mobile");
					email = object.optString("email");
				} catch (JSONException e) {
					phone = "";
					email = "";
				}
				mIView.accountOK(stateCode, phone, email, mAdm);
			}

			@Override
			public void accountError(int errCode) {
				mIView.accountError(errCode);
			}
		};
	}

	/**
	 * The state must be stored before the request, because the callback reads it when the version
	 * result arrives.
	 */
	public void checkAppVersion(int flowPathState) {
		this.mFlowPathSate = flowPathState;
		mModule.checkAppVersion(mIModule);
	}

	public void regularUpdating(boolean runFlow, boolean isUpdate, String versionInfo) {
		// runFlow passes state 0, otherwise -111 is passed; forcedUpdating always passes -111.
		if (runFlow)
			mIView.regularUpdating(isUpdate, versionInfo, 0);
		else
			mIView.regularUpdating(isUpdate, versionInfo, -111);
	}

	public void forcedUpdating(boolean isUpdate, String versionInfo) {
		mIView.forcedUpdating(isUpdate, versionInfo, -111);
	}

	public void goOnNext(int pathState, boolean isUpdate) {
		mIView.goOnNext(pathState, isUpdate);
	}

	/**
	 * The name and password are written to preferences before the access-point check, so they are
	 * stored even when the login is refused.
	 */
	public void login(String adm, String psw) {
		mSp.write("admin", adm);
		mSp.write("user_pwd", psw);
		mUName = adm;
		// connected to an ElfEye AP: report an error instead of logging in
		if (isElfeyeAP()) {
			// Error 3000000 is reported without any network request.
			mIView.loginError(3000000);
			return;
		}
		mModule.login(mUName, psw, mIModule);
	}

	public void testAccount(String adm) {
		// A null or empty account gives accountError(1) locally, and mAdm keeps its earlier value.
		if (TextUtils.isEmpty(adm)) {
			mIView.accountError(1);
		} else {
			mAdm = adm;
			mModule.testAccount(mAdm, mIModule);
		}
	}

	/**
	 * Add Notification Download apk
	 * 
	 * @param mContext context used for the download and the notification
	 * @param downurl url of the apk
	 * @param demandUpdate whether to show the download notification
	 */
	public void downloadFile(final Context mContext, String downurl, boolean demandUpdate) {

		// Saves into the cache directory under the APK name; demandUpdate decides whether the
		// progress notification is shown, and a finished file is passed to the installer.
		Download2Service.init(mContext)
				.fileDirName(FileManagerUtils.getCacheDirectory(mContext), FileManagerUtils.getApkName())
				.installApkUrl(downurl).isStartNotification(demandUpdate)
				.startService(new Download2Service.DownloadCallBack() {
					@Override
					public void downloadSuccess(Context aContext, File file) {
						SystemUtil.installAPk(aContext, file);
					}

					// Notification API level26
					@RequiresApi(api = Build.VERSION_CODES.O)
					public NotificationChannel notificationChannel() {
						String channelName = mContext.getString(R.string.m_ststem_auto_update_download_title);
						int importance = NotificationManager.IMPORTANCE_MIN;
						NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
						channel.setDescription(mContext.getString(R.string.m_ststem_auto_update_download_title));
						// 开启指示灯，如果设备有的话。
						channel.enableLights(true);
						return channel;
					}

					@Override
					public NotificationCompat.Builder notification(int progress, int smallIconId, Bitmap largeBitmap) {
						// The launcher bitmap is decoded on the first progress update and reused
						// for all later updates.
						if (mNotificationBitmap == null)
							mNotificationBitmap = BitmapFactory.decodeResource(mContext.getResources(),
									R.mipmap.ic_launcher_app);

						// The content intent wraps an empty Intent.
						PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, new Intent(),
								PendingIntent.FLAG_UPDATE_CURRENT);
						String title = mContext.getString(R.string.m_ststem_auto_update_download_title);
						// "($1)" in the progress string is replaced by the progress value, so 42
						// yields "42"; setProgress(100, progress) treats the value as a percent
						// from 0 to 100.
						String progressMsg = mContext.getString(R.string.m_system_auto_update_download_progress)
								.replace("($1)", progress + "");
						NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID).setSmallIcon(smallIconId)
								.setContentTitle(title).setContentText(progressMsg)
								.setLargeIcon(mNotificationBitmap).setColor(Color.parseColor("#0094BF"))
								.setAutoCancel(true).setProgress(100, progress, false).setContentIntent(pendingIntent);
						return builder;

					}

					// Failures and raw byte progress are ignored here.
					@Override
					public void downloadFailed(Context aContext, String exception) {
					}

					@Override
					public void progressOfValue(long total, long loadPos) {
					}
				});
	}

	/**
	 * Determining ElfEye AP
	 * 
	 * @return true if connected to an ElfEye access point
	 */
	private boolean isElfeyeAP() {
		// The SSID is checked only when checkState returns 3; every other state returns false.
		WifiAdmin wmgr = new WifiAdmin(MyApplication.getCtx());
		if (3 == wmgr.checkState()) {
			String ssid = wmgr.getCurrentSSID();
			return ElfEye.isAPGate(ssid);
		}
		return false;// 当前是cloud
	}
}
