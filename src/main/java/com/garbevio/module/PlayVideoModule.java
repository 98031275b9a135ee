/*
 * Produces a once-per-second callback with a Handler message loop: startReckonTime posts message
 * 0, and each handling calls computationTime, which schedules the next message one second later
 * and calls the callback with 0. stopReckonTime and onDestroy remove pending messages, which ends
 * the loop.
 */
package com.garbevio.module;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garbevio.contract.PlayVideoContract;
import com.calvilia.IContract;

public class PlayVideoModule implements PlayVideoContract.IPlayVideoModule {
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Log.i("yyy", "handleMessage: 0");
                computationTime();
            }
        }

    };

    /**
     * 开始计算时间
     *
     * @param callback 每秒回调
     */
    @Override
    public void startReckonTime(IContract.ContractCallback<Integer> callback) {
        // Only the first callback is kept; later calls reuse it and just post another message.
        if (mCallback == null) {
            mCallback = callback;
        }
        mHandler.sendEmptyMessage(0);

    }

    private IContract.ContractCallback<Integer> mCallback;


    /**
     * 结束计算时间
     */
    @Override
    public void stopReckonTime() {
        mHandler.removeCallbacksAndMessages(null);//可传null

    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 每一次开始延迟一秒重复执行
     */
    private void computationTime() {
        // The next tick is queued before the callback runs, so the loop keeps going one second
        // later without waiting on the callback.
        mHandler.sendEmptyMessageDelayed(0, 1000);
        mCallback.onSuccess(0);
    }
}
