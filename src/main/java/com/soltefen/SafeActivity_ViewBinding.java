/*
 * Binds the views of a SafeActivity layout onto the activity's fields and clears them again. The
 * constructor looks up each required view in the given source view and assigns it to the matching
 * target field. unbind then nulls those fields and drops the target reference, so it can succeed
 * only once per binding.
 */
package com.soltefen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.PullToRefreshRecyclerView;
import com.soltetra.controller.R;

/**
 * 安全警报列表
 */

public class SafeActivity_ViewBinding<T extends SafeActivity> implements Unbinder {
    protected T target;

    @UiThread
    public SafeActivity_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is not found under source, so the layout must contain all
        // five views or construction fails.
        target.mRvSafe = Utils.findRequiredViewAsType(source, R.id.rvSafe, "field 'mRvSafe'", PullToRefreshRecyclerView.class);
        target.mPbLoadingSafe = Utils.findRequiredViewAsType(source, R.id.pbLoadingSafe, "field 'mPbLoadingSafe'", ProgressBar.class);
        target.mTvListNums = Utils.findRequiredViewAsType(source, R.id.tvListNums, "field 'mTvListNums'", TextView.class);
        target.mRlNoData = Utils.findRequiredView(source, R.id.rlNoData, "field 'mRlNoData'");
        target.mClListLayout = Utils.findRequiredView(source, R.id.clListLayout, "field 'mClListLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRvSafe = null;
        target.mPbLoadingSafe = null;
        target.mTvListNums = null;
        target.mRlNoData = null;
        target.mClListLayout = null;


        // Clearing target last is what makes a repeated unbind hit the null check above.
        this.target = null;
    }
}
