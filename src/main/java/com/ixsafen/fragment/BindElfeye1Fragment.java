/*
 * First screen of the bind flow. It shows a layout with cancel and next buttons and forwards each
 * tap as a numeric code to the BindElfeyeEvent it was given. It has no presenter and keeps no
 * state apart from that listener.
 */
package com.ixsafen.fragment;

import android.annotation.SuppressLint;
import android.view.View;

import com.ixsafen.BindElfeyeEvent;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.soltetra.controller.R;

@SuppressLint("ValidFragment")
public class BindElfeye1Fragment extends BaseFm implements View.OnClickListener {
    private BindElfeyeEvent mEvent;

    /**
     * Lets the owner set or replace the listener after construction. Until one is set, taps are
     * ignored by onClick.
     */
    public void setEvent(BindElfeyeEvent mEvent) {
        this.mEvent = mEvent;
    }

    @SuppressLint("ValidFragment")
    public BindElfeye1Fragment(BindElfeyeEvent event) {
        this.mEvent = event;
    }


    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_bind_elfeye1;
    }

    @Override
    protected BasePresenter onCreatePresenter() {
        return null;
    }

    @Override
    protected void onInitView() {

    }
    @Override
    protected void onfindIdView(View parentView) {
        parentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        parentView.findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    protected void onListener() {

    }
    @Override
    public void onClick(View v) {
        // With no listener, taps are dropped. Cancel sends 11 and next sends 12, and the owner
        // decides what each code means.
        if (mEvent != null) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                    mEvent.onEvent(11);
                    break;
                case R.id.tv_next:
                    mEvent.onEvent(12);
                    break;
            }
        }
    }
    /**
     * Only delegates to the base class; this step has nothing of its own to release.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
