package com.ixsavo;

/**
 * 远程控制界面
 */
public interface RemoteSoltetraUI {
    /**
     * 销毁: ends the remote session and releases the module and the peer link.
     */
    void destroy();
}
