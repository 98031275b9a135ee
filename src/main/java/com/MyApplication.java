/*
 * Application object holding process-wide static state: server addresses, cookie, token, the
 * current account, the device list, the list of live activities and a shared executor. onCreate
 * must run before the static setters are used, since it creates the account, list and preferences
 * objects they depend on and reloads the cookie, token and addresses from storage. toLogin and
 * Tost reach the UI through the most recently registered activity, posting to its UI thread to
 * show a logout dialog or a toast.
 */
package com;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.login.LoginActivity;
import com.mob.MobSDK;
import com.soltetra.controller.BuildConfig;
import com.soltetra.controller.R;
import com.util.MySharedPreferences;
import com.util.MyUtil;
import com.util.SystemUtil;
import com.util.cache.MyCacheData;
import com.util.threadpool.PriorityExecutor;
import com.vo.AccountVO;
import com.vo.base.BaseVO;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public class MyApplication extends Application {

    /***
     * 本地缓存是否已登录的键
     **/
    public static String IF_LANDED = "if_landed";
    /*************
     * 呼叫状态组
     ******************/
    public static int S_CALL_STATE = 0;// 默认
    /**
     * Call state values; S_CALL_STATE starts at 0, the same value as S_CALL_NULL.
     */
    public static int S_CALL_NULL = 0;
    public static int S_CALL_WAITING = 1;
    public static int S_CALL_BUSY = 2;
    public static int S_CALL_MONITORING = 3;
    //设备端序列号(唯一性标志)
    public static int mSerial = -1;

    /**==========desc:设备共用信息==========*/
    private static String cookie = "";
    /**
     * Loaded from the preferences key token in onCreate; setToken updates this and the account but
     * does not write to preferences.
     */
    public static String token = "";
    /**
     * Set while the logout dialog from toLogin is pending, so repeated toLogin calls show it only
     * once; cleared when OK is pressed.
     */
    public static boolean S_IS_UNLOGIN = false;
    public static Locale language = Locale.US;
    /**
     * Defaults to the build's server list; onCreate and loadLocalData replace it with the cached
     * S_ADDRESS value when one exists.
     */
    public static String[] port = BuildConfig.SERVERS_OTHER;
    private static AccountVO accountVO;
    public static List<BaseVO> device;
    private static Context mContext;
    private static String app_header = "";
    public static ExecutorService mExecutorService;
    //本地保存信息
    private static MySharedPreferences mSp;
    public static MyApplication sApp;
    //最终退出流程的集合
    public static List<Activity> activityList;
    //当前应用所在的activity
    public Activity app_activity;
    public static List<Activity> sFlowActivityList;

    /**
     * 返回当前全局对象
     */
    public static MyApplication getMyApplication() {
        if (sApp == null) {
            sApp = new MyApplication();
        }
        return sApp;
    }

    /**
     * 返回当前用户
     *
     * @return 返回用户实例
     */
    public static AccountVO getAccountVO() {
        return accountVO;
    }


    /**
     * 设置用户
     *
     * @param account
     */
    public void setAccountVO(AccountVO account) {
        // Kept in memory and written through AccountVO.writeAccountVO with the context from
        // getCtx, which is set only once onCreate has run.
        accountVO = account;
        account.writeAccountVO(getCtx());
    }

    /**
     * 返回设备集合
     *
     * @return
     */
    public static List<BaseVO> getDevice() {
        return device;
    }

    /**
     * 保存设备集合
     */
    public static void setDevice(List<BaseVO> list) {
        // A null list clears the in-memory reference but leaves the cached device_data untouched;
        // a non-null list is also written to the cache.
        device = list;
        if (list == null)
            return;
        MyCacheData.getInstance().setData(device, "device_data");
    }

    /**
     * 获取 cookie
     *
     * @return
     */
    public static String getCookie() {
        return cookie;
    }

    /**
     * 保存 cookie
     *
     * @param cook cookie
     */
    public static void setCookie(String cook) {
        // mSp is created in onCreate, so this must not run earlier; the value is persisted before
        // the static copy changes.
        mSp.write("cookie", cook);
        cookie = cook;
    }

    /**
     * 设置账号token
     *
     * @param t token
     */
    public static void setToken(String t) {
        // accountVO is the instance made in onCreate or the one passed to setAccountVO.
        accountVO.setToken(t);
        token = t;
    }

    /**
     * 获取账号token
     *
     * @return
     */
    public static String getToken() {
        return token;
    }

    /**
     * 安装 MultiDex
     *
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are available before onCreate and
        // the classes it loads.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        //初始化全局变量
        port = (String[]) MyCacheData.getInstance().readObject("S_ADDRESS", port);
        accountVO = new AccountVO();
        device = new LinkedList<>();
        // Must exist before any BaseActivity.onCreate adds itself to it.
        activityList = new ArrayList<>();
        //初始化本地存储
        mSp = new MySharedPreferences(getApplicationContext());
        cookie = mSp.readString("cookie", "");
        token = mSp.readString("token", "");
        MobSDK.init(this);
        // If the package lookup fails, code stays 0; with SDK 28 and version code 5 the header
        // becomes android:28,5.
        int code = 0;
        try {
            code = SystemUtil.getVersionCode(mContext);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "android:" + Build.VERSION.SDK_INT + "," + code;
        app_header = version;

        outLog();
        // Guarded so that an executor that is already set is kept instead of replaced.
        if (mExecutorService == null)
            mExecutorService = new PriorityExecutor(PriorityExecutor.NORM_POOL_SIZE, false);
    }

    public static Context getCtx() {
        return mContext;
    }

    /**
     * 获取app_header
     */
    public static String getApp_header() {
        return app_header;
    }

    public static void setApp_header(String str) {
        app_header = str;
    }

    /**
     * desc:保存打印的log信息至文件内
     */
    private void outLog() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/Soltetra");
        final File fileName = new File(file, "Log.txt");
        // The previous log is deleted on every start, so Log.txt holds only the current run's
        // output.
        fileName.delete();
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }
        String path = fileName.getPath();
        // Launches a separate logcat process that writes to the file on its own; only an
        // IOException from starting it is handled.
        String order = "logcat -f " + path;
        try {
            Runtime.getRuntime().exec(order);
        } catch (IOException e) {
            Log.i("yyy", "outLog: logi打印错误");
        }
    }

    @Override
    public void onTerminate() {
        Log.d("yyy", "onTerminate");
        super.onTerminate();
    }

    /**
     * 返回登录信息
     */
    public void toLogin() {
        mSp.write(IF_LANDED, false);
        // The topmost activity is the last registered one; with an empty list, the activity
        // remembered from an earlier call is used, and with none at all nothing happens.
        if (activityList != null && activityList.size() != 0) {
            int i = activityList.size();
            app_activity = activityList.get(i - 1);
            // Already on the login screen, so no dialog is shown, though IF_LANDED has already
            // been set to false above.
            if (app_activity instanceof LoginActivity) {
                return;
            }
        }
        if (app_activity == null) {
            return;
        }
        app_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.i("yyy", "退出登陆1");
                // Stops a second dialog from stacking when logout is triggered again before OK is
                // pressed.
                if (MyApplication.S_IS_UNLOGIN) {
                    return;
                }
                Log.i("yyy", "退出登陆2");
                MyApplication.S_IS_UNLOGIN = true;

                // Releases the MQTT client and cancels the MyService timer before the dialog
                // appears.
                MyMqtt.getInstance(app_activity).release();
                //断开定时器和服务
                MyUtil.canceOpentServiceTimer(app_activity, MyService.class);
                View v = LayoutInflater.from(app_activity).inflate(R.layout.alertdialog_next, null);
                TextView dialog_title = (TextView) v.findViewById(R.id.dialog_title);
                dialog_title.setText(app_activity.getString(R.string.m_system_login_out_title));
                TextView dialog_content = (TextView) v.findViewById(R.id.next_text);
                dialog_content.setText(app_activity.getString(R.string.m_system_login_out_content));
                v.findViewById(R.id.cancel_dialog_next).setVisibility(View.GONE);
                TextView text_ok = (TextView) v.findViewById(R.id.tv_dialog_ok);
                text_ok.setText(app_activity.getString(R.string.dialog_bt_ok));
                AlertDialog.Builder builder = new AlertDialog.Builder(app_activity);
                final Dialog dialog = builder.setCancelable(false).setView(v).show();
                v.findViewById(R.id.ok_dialog_next).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyApplication.S_IS_UNLOGIN = false;
                        app_activity.startActivity(new Intent(app_activity, LoginActivity.class));
                        // Starts LoginActivity, then finishes every registered activity, so only
                        // the login screen is left.
                        for (Activity activity : activityList) {
                            if (!activity.isFinishing())
                                activity.finish();
                        }
                        if (!app_activity.isFinishing())
                            app_activity.finish();
                        dialog.hide();
                        dialog.dismiss();
                    }
                });

            }
        });

    }

    /**
     * 提示语
     *
     * @param text
     */
    public void Tost(final String text) {
        // Same topmost-activity lookup as toLogin, falling back to the activity stored by an
        // earlier call.
        if (activityList == null || activityList.size() == 0){
        }else {
            int i = activityList.size();
            app_activity = activityList.get(i - 1);
        }
        if (app_activity == null) {
            return;
        }
        app_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app_activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Repeats the read that onCreate does, so an address list cached after startup is picked up
     * without a restart.
     */
    public static void loadLocalData() {
        //读取缓存的服务器地址，读取不到时保留当前 port
        port = (String[]) MyCacheData.getInstance().readObject("S_ADDRESS", port);
    }

}
