/*
 * Handles connectivity-change broadcasts by passing the network state from NetUtil to the
 * registered NetEvent, then checking internet reachability on a new background thread whose result
 * goes to the same listener.
 */
package com.util.net_state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * 广播接收器
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public interface NetEvent {
        /**
         * 是否联网
         */
        void onNetChange(int state);

        /**
         * 是否能够访问互联网
         */
        void isOnline(boolean state);
    }

    /**
     * Starts true so the reachability check runs; stopThread(false) skips it for later broadcasts.
     */
    private boolean mStopThread = true ;
    private Thread mThread;

    public NetEvent mEvent;

    public void stopThread(boolean flag) {
        mStopThread = flag;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //如果相等的话就说明网络状态发生了变化
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            int state = NetUtil.getNetWorkState(context);
            // Without a listener neither the state nor reachability is reported.
            if (mEvent != null) {
                mEvent.onNetChange(state);
                //开启检测是否能够访问互联网的线程
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mStopThread) {
                            // isOnline is called on this background thread, not the main thread.
                            mEvent.isOnline(NetUtil.isOnline());
                        }
                    }
                }).start();
            }

        }
    }
}
