package com.home.fragment.devicefragment.robelflist.connectrobot;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soltetra.controller.R;

/**
 * Binds ConnectRobotActivitty's mRv_showList to the layout; unbind() undoes this and may run only
 * once.
 */
public class ConnectRobotActivitty_ViewBinding<T extends ConnectRobotActivitty> implements Unbinder {
    protected T target;

    @UiThread
    public ConnectRobotActivitty_ViewBinding(T target, View source) {
        this.target = target;

        // Required: a layout without this id fails here rather than leaving a null field.
        target.mRv_showList = Utils.findRequiredViewAsType(source, R.id.robot_recyc, "field 'mRv_showList'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRv_showList = null;

        this.target = null;
    }
}
