/*
 * Binds the incoming-call activity's views with ButterKnife: each view is looked up by id, cast to
 * the field's type and stored in the activity, and the clickable ones get a debouncing listener
 * that forwards the tap to the matching activity method. The clickable views are also kept in
 * fields of this binder, so that unbind can clear their listeners and drop every reference in a
 * single pass.
 */
package com.eltaria;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * The type parameter lets the same binder serve subclasses of the activity.
 */
public class IncomeCallActivity_ViewBinding<T extends IncomeCallActivity> implements Unbinder {
    protected T target;

    /**
     * These six fields hold the views given click listeners, used only by unbind to remove them.
     */
    private View view2131230864;

    private View view2131230860;

    private View view2131230809;

    private View view2131231080;

    private View view2131231639;

    private View view2131231081;

    @UiThread
    public IncomeCallActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // ButterKnife's findRequiredView fails with the given description when the id is missing,
        // so every bound view must exist in the layout.
        view = Utils.findRequiredView(source, R.id.btn_mute1, "field 'mIv_mute' and method 'btn_mute'");
        target.mIv_mute = Utils.castView(view, R.id.btn_mute1, "field 'mIv_mute'", ImageView.class);
        view2131230860 = view;
        // The debouncing listener drops clicks that follow too closely on one already handled,
        // before the activity sees them.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.btn_mute();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_video1, "field 'mIv_video' and method 'switchVodeo'");
        target.mIv_video = Utils.castView(view, R.id.btn_video1, "field 'mIv_video'", ImageView.class);
        view2131230864 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.switchVodeo();
            }
        });
        // These views need no click handling, so they are only looked up and stored.
        target.mVg_appView = Utils.findRequiredViewAsType(source, R.id.camera_video, "field 'mVg_appView'", ViewGroup.class);
        target.mVw_mySelfVideo = Utils.findRequiredView(source, R.id.my_self_camera, "field 'mVw_mySelfVideo'");
        target.mVw_robolfVideo = Utils.findRequiredView(source, R.id.rl_robolf_camera, "field 'mVw_robolfVideo'");
        target.mRl_connectrl = Utils.findRequiredViewAsType(source, R.id.answering, "field 'mRl_connectrl'", RelativeLayout.class);
        target.mVg_soltetraView = Utils.findRequiredViewAsType(source, R.id.incomecall_video, "field 'mVg_soltetraView'", ViewGroup.class);
        target.mRl_imgBackground = Utils.findRequiredViewAsType(source, R.id.img_background, "field 'mRl_imgBackground'", RelativeLayout.class);
        target.mTv_hreadTitle = Utils.findRequiredViewAsType(source, R.id.income_hread_title, "field 'mTv_hreadTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shot_cut, "field 'mIv_shotCut' and method 'captureSource'");
        target.mIv_shotCut = Utils.castView(view, R.id.shot_cut, "field 'mIv_shotCut'", ImageView.class);
        view2131231639 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.captureSource();
            }
        });
        // Views bound only for a click have no activity field; the binder keeps the sole
        // reference.
        view = Utils.findRequiredView(source, R.id.answer_phone, "method 'answerPhone'");
        view2131230809 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.answerPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.hang_phone, "method 'hangPhone'");
        view2131231080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hangPhone();
            }
        });
        view = Utils.findRequiredView(source, R.id.hang_up_phone, "method 'hangUpPhone'");
        view2131231081 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hangUpPhone();
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, since target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIv_mute = null;
        target.mIv_video = null;
        target.mVg_appView = null;
        target.mVw_mySelfVideo = null;
        target.mVw_robolfVideo = null;
        target.mRl_connectrl = null;
        target.mVg_soltetraView = null;
        target.mRl_imgBackground = null;
        target.mTv_hreadTitle = null;
        target.mIv_shotCut = null;

        // Listeners are cleared so the views no longer call back into the activity after
        // unbinding.
        view2131230860.setOnClickListener(null);
        view2131230860 = null;
        view2131230864.setOnClickListener(null);
        view2131230864 = null;
        view2131231639.setOnClickListener(null);
        view2131231639 = null;
        view2131230809.setOnClickListener(null);
        view2131230809 = null;
        view2131231080.setOnClickListener(null);
        view2131231080 = null;
        view2131231081.setOnClickListener(null);
        view2131231081 = null;

        // Clearing target marks the binding as released, which the check at the top relies on.
        this.target = null;
    }
}
