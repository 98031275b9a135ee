/*
 * Connects SafeImageActivity's annotated fields and click methods to views in a given root view.
 * The constructor finds each required view by id, casts it to the field's type and assigns it on
 * the target. For the retry text and the back button it also attaches debouncing click listeners
 * that call tv_reset and alert_break. unbind reverses all of this once: it nulls the fields,
 * detaches those two listeners and clears the target, so a second call throws.
 */
package com.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;
import com.view.ZoomImageView;

public class SafeImageActivity_ViewBinding<T extends SafeImageActivity> implements Unbinder {
    /**
     * Activity whose fields are filled; null after unbind, which marks the bindings as cleared.
     */
    protected T target;

    /**
     * These two fields keep the views that got click listeners, so unbind can detach them.
     */
    private View view2131231838;
    private View view2131231123;

    @UiThread
    public SafeImageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mZiv_alarm = Utils.findRequiredViewAsType(source, R.id.ziv_title, "field 'mZiv_alarm'", ZoomImageView.class);
        target.mRl_callThePolice = Utils.findRequiredViewAsType(source, R.id.rl_call_police, "field 'mRl_callThePolice'", LinearLayout.class);
        target.mIv_alarmContact = Utils.findRequiredViewAsType(source, R.id.iv_alarm_contact, "field 'mIv_alarmContact'", ImageView.class);
        target.mPb_loading = Utils.findRequiredViewAsType(source, R.id.image_pb, "field 'mPb_loading'", ProgressBar.class);
        target.mTv_name = Utils.findRequiredViewAsType(source, R.id.soltetra_name, "field 'mTv_name'", TextView.class);
        target.mTv_time = Utils.findRequiredViewAsType(source, R.id.image_time, "field 'mTv_time'", TextView.class);
        View view;
        // Found as a plain View first because the same reference also gets the click listener and
        // is kept for unbind; castView then checks the TextView type.
        view = Utils.findRequiredView(source, R.id.tv_reset, "field 'mTv_reset' and method 'tv_reset'");
        target.mTv_reset = Utils.castView(view, R.id.tv_reset, "field 'mTv_reset'", TextView.class);
        view2131231838 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.tv_reset();
            }
        });
        target.mRl_alarmCall = Utils.findRequiredViewAsType(source, R.id.alarm_call, "field 'mRl_alarmCall'", LinearLayout.class);
        target.mLLClearAlert = Utils.findRequiredViewAsType(source, R.id.llClearAlert, "field 'mLLClearAlert'", LinearLayout.class);
        target.mTvClearAlert = Utils.findRequiredViewAsType(source, R.id.tvClearAlert, "field 'mTvClearAlert'", TextView.class);
        target.mIv_alarmCall = Utils.findRequiredViewAsType(source, R.id.iv_call_police, "field 'mIv_alarmCall'", ImageView.class);
        target.mTv_alarmCall = Utils.findRequiredViewAsType(source, R.id.tv_call_police, "field 'mTv_alarmCall'", TextView.class);
        target.mRl_del = Utils.findRequiredViewAsType(source, R.id.alert_del, "field 'mRl_del'", RelativeLayout.class);
        // Stays a plain View, matching the field's declared type, so no cast is needed.
        target.mLlAddToSafe = Utils.findRequiredView(source, R.id.llAddToSafe, "field 'mLlAddToSafe'");
        view = Utils.findRequiredView(source, R.id.image_back, "method 'alert_break'");
        view2131231123 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.alert_break();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mZiv_alarm = null;
        target.mRl_callThePolice = null;
        target.mIv_alarmContact = null;
        target.mPb_loading = null;
        target.mTv_name = null;
        target.mTv_time = null;
        target.mTv_reset = null;
        target.mRl_alarmCall = null;
        target.mLLClearAlert = null;
        target.mTvClearAlert = null;
        target.mIv_alarmCall = null;
        target.mTv_alarmCall = null;
        target.mRl_del = null;
        target.mLlAddToSafe = null;

        // Detaching the listeners drops their references to the target, which the anonymous
        // classes capture.
        view2131231838.setOnClickListener(null);
        view2131231838 = null;
        view2131231123.setOnClickListener(null);
        view2131231123 = null;

        this.target = null;
    }
}
