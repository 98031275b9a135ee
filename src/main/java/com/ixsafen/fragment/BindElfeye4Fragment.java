/*
 * Last step of the bind flow, which shows a done button and sends event 41 when it is tapped.
 * While attached, it registers a handler with the host BindElfeye2Activity. Message 43 from that
 * handler swaps the button for a progress bar, and message 44 swaps it back. Link and bind results
 * are not used on this screen.
 */
package com.ixsafen.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.ixsafen.BindElfeye2Activity;
import com.ixsafen.BindElfeyeEvent;
import com.calvilia.BaseFm;
import com.calvilia.BasePresenter;
import com.soltetra.controller.R;

@SuppressLint("ValidFragment")
public class BindElfeye4Fragment extends BaseFm implements View.OnClickListener {
    private BindElfeye2Activity mActivity;
    private ProgressBar mPbNext;
    private Button mBtnDone;
    private BindElfeyeEvent mEvent;

    public void setEvent(BindElfeyeEvent mEvent) {
        this.mEvent = mEvent;
    }

    @SuppressLint("ValidFragment")
    public BindElfeye4Fragment(BindElfeyeEvent event) {
        this.mEvent = event;
    }

    @Override
    protected int onCreateLayout() {
        return R.layout.fragment_bind_elfeye4;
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
        mBtnDone = parentView.findViewById(R.id.bt_done);
        mPbNext = parentView.findViewById(R.id.pbNext);
        settintProgressAdapter(mPbNext);
        mBtnDone.setOnClickListener(this);
    }

    @Override
    protected void onListener() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a ClassCastException if the host is not a BindElfeye2Activity. The handler is
        // registered on attach, before the views are looked up, so it relies on 43 and 44 arriving
        // only after onfindIdView has run.
        mActivity = (BindElfeye2Activity) context;
        mActivity.setHandler(new BindElfeye2Activity.HandlerActivity() {
            @Override
            public void messageActivity(Message msg) {
                switch (msg.what) {
                    // Message 43 hides the button behind the spinner so it cannot be tapped during
                    // the wait. Message 44 restores the button. Other message codes are ignored.
                    case 43:
                        mPbNext.setVisibility(View.VISIBLE);
                        mBtnDone.setVisibility(View.INVISIBLE);
                        break;
                    case 44:
                        mPbNext.setVisibility(View.INVISIBLE);
                        mBtnDone.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // This step does not react to link or bind results.
            @Override
            public void linkElfeyeIsSucceed(boolean isSucceed, int msg) {
            }

            @Override
            public void bindElfeyeWifi(boolean isSucceed) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while no listener is set. Only the done button sends a code, 41.
        if (mEvent != null) {
            switch (v.getId()) {
                case R.id.bt_done:
                    mEvent.onEvent(41);
                    break;
            }
        }
    }


}
