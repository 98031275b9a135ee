// Stand-in for the camera P2P SDK's com.tutk.IOTC.AVFrameQueue (vendor SDK, not served by any
// registry): the frame queue between the app's receiver and renderer threads.
package com.tutk.IOTC;

import java.util.LinkedList;

/**
 * First-in first-out queue of frames; every method is synchronized, since the receiver and the
 * renderer run on different threads.
 */
public class AVFrameQueue {
    private final LinkedList<AVFrame> mFrames = new LinkedList<AVFrame>();

    public AVFrameQueue() {
    }

    public synchronized int getCount() {
        return mFrames.size();
    }

    public synchronized void addLast(AVFrame frame) {
        mFrames.addLast(frame);
    }

    /** Null when empty. */
    public synchronized AVFrame popFirstNode() {
        return mFrames.isEmpty() ? null : mFrames.removeFirst();
    }

    public synchronized void removeAll() {
        mFrames.clear();
    }
}
