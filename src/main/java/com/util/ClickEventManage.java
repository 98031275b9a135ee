/*
 * Debounces clicks: an instance from init forwards a click to the OnlyClickListener only when at
 * least the set interval (2000 ms by default) has passed since the last forwarded click.
 */
package com.util;

import android.view.View;

public class ClickEventManage implements View.OnClickListener, View.OnFocusChangeListener {

    private long mTimeInterval = 2000;
    private long mOldTime = 0;
    private OnlyClickListener mOnlyClickListener;
    public static  ClickEventManage init(){
        return new ClickEventManage();
    }

    private ClickEventManage() {
    }

    public void setTimeInterval(long timeInterval) {
        mTimeInterval = timeInterval;
    }

    public void setOnlyClickListener(OnlyClickListener onlyClickListener) {
        mOnlyClickListener = onlyClickListener;
    }

    @Override
    public void onClick(View view) {
        long curTime = System.currentTimeMillis();
        // A dropped click leaves mOldTime unchanged, so the window counts from the last accepted
        // click; mOldTime starts at 0, so the first click always passes.
        if ((curTime - mOldTime) < mTimeInterval) {
            return;
        }

        mOldTime = curTime;
        if (mOnlyClickListener != null) {
            mOnlyClickListener.onOnlyClick(view);
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {

    }

    public interface OnlyClickListener {
        public void onOnlyClick(View view);
    }

}
