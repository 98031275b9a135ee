package com.ixsavo;

import com.calvilia.BasePresenter;

/**
 * 远程控制
 * The remote screen drives Remote and RemoteSoltetraModule itself, so the presenter has nothing to
 * set up.
 */
public class RemotePresenter extends BasePresenter {

    @Override
    protected void onStart() {
    }
}
