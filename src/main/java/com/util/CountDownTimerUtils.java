/*
 * Wraps Android's CountDownTimer so each tick and the final expiry go to a TimeStateCallBack given
 * at construction; with a null callback both events do nothing.
 */
package com.util;

import android.os.CountDownTimer;

public class CountDownTimerUtils extends CountDownTimer{

    private TimeStateCallBack mTimeStateCallBack;
    public CountDownTimerUtils(long millisInFuture, long countDownInterval, TimeStateCallBack timeStateCallBack) {
        super(millisInFuture, countDownInterval);
        mTimeStateCallBack = timeStateCallBack;
    }

    @Override
    public void onTick(long l) {
        if (mTimeStateCallBack != null){
            mTimeStateCallBack.tick(l);
        }
    }

    @Override
    public void onFinish() {
        if (mTimeStateCallBack != null){
            mTimeStateCallBack.finish();
        }
    }

    public interface TimeStateCallBack{
        /**
         * Receives the remaining milliseconds that CountDownTimer reports.
         */
        public void tick(long millisUntilFinished);
        public void finish();
    }

}
