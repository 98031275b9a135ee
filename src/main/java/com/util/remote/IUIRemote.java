/*
 * Declares the callbacks a UI implements to hear about calls, monitoring sessions, remote
 * connection state, incoming data, media status and keep-alive, and holds the integer codes used
 * with them, grouped by name prefix. The interface provides no default methods, so an implementer
 * must supply every callback. The constants are implicitly public, static and final, so callers
 * read them as IUIRemote.STATE_ and IUIRemote.DATA_TYPE_ values without an instance.
 */
package com.util.remote;

public interface IUIRemote {
    void onCallReady();

    void onCallClose();

    void onCallReadyRemoteState(boolean bstate);

    void onMonitorReady();

    void onMonitorClose();

    void onRemoteStateNotify(int state);

    void onRemoteData(int type, Object obj);

    /**
     * 远程视频状态
     *
     * @param bvideo true正在打开，false正在关闭
     */
    void onRemoteVideoState(boolean bvideo);

    /**
     * 远程媒体状态
     *
     * @param video 当video为1时，同时不为0的sound为媒体状态STATE_SOUND_XXX之一的采集状态，
     *              当video为0时，同时不为0的sound为媒体状态STATE_SOUND_XXX之一的播放状态
     * @param sound 两个16位组成，低16位为播放状态，高16位为采集状态
     *              Bit1: 播放喇叭状态
     *              Bit2: 播放听筒状态
     *              Bit17：采集mic状态
     *              Bit18：采集耳机状态
     */
    void onRemoteMediaStat(int video, int sound);

    /**
     * 心跳保持
     */
    void soltetraKeepHeart();

    /**
     * 本地视频房间释放
     */
    void onCallLocalClose();

    /**
     * Each group has its own tens digit: CONNECT 1 to 9, CMD 10 to 17, MONITOR 20 to 27, CALL 30
     * to 37, CALL_LOCAL 40 to 44, CALL_NOTIFY 50 and INTERRUPT 60 to 62. Integer division by ten
     * therefore tells which group a state value belongs to.
     */
    public final static int STATE_CONNECTING = 1;
    public final static int STATE_CONNECT_OK = 2;//远程状态值
    public final static int STATE_CONNECT_END = 3;//远程状态值
    public final static int STATE_CONNECT_FAIL = 4;//远程状态值
    public final static int STATE_CONNECT_IN_USE = 5;//远程状态值
    public final static int STATE_CONNECT_REFUSE = 6;//远程状态值
    public final static int STATE_CONNECT_TIMEOUT = 7;//远程状态值
    public final static int STATE_CONNECT_ABORT = 8;//远程状态值
    public final static int STATE_CONNECT_FINISH = 9;//远程状态值
    /**
     * The CMD codes repeat the CONNECT outcomes (ok, fail, timeout, in use, refuse). They add one
     * code for no implementation and two in-use variants that tell a call apart from a monitor.
     */
    public final static int STATE_CMD_OK = 10;//远程状态值
    public final static int STATE_CMD_FAIL = 11;//远程状态值
    public final static int STATE_CMD_TIMEOUT = 12;//远程状态值
    public final static int STATE_CMD_IN_USE = 13;//远程状态值
    public final static int STATE_CMD_REFUSE = 14;//远程状态值
    public final static int STATE_CMD_NO_IMPLS = 15;//远程状态值
    public final static int STATE_CMD_IN_USE_CALL = 16;//远程状态值
    public final static int STATE_CMD_IN_USE_MONITOR = 17;//远程状态值
    public final static int STATE_CALL_REQUESTING = 30;
    public final static int STATE_CALL_WAIT = 31;
    public final static int STATE_CALL_OK = 32;
    public final static int STATE_CALL_END = 33;
    public final static int STATE_CALL_FAIL = 34;
    public final static int STATE_CALL_IN_USE = 35;
    public final static int STATE_CALL_REFUSE = 36;
    public final static int STATE_CALL_TIMEOUT = 37;
    public final static int STATE_CALL_NOTIFY = 50;
    /**
     * MONITOR codes are declared after CALL but numbered below it. Both groups use the same unit
     * digits: 0 requesting, 1 wait, 2 ok, 3 end, 4 fail, 5 in use, 6 refuse, 7 timeout. So a CALL
     * code minus ten is the matching MONITOR code.
     */
    public final static int STATE_MONITOR_REQUESTING = 20;
    public final static int STATE_MONITOR_WAIT = 21;
    public final static int STATE_MONITOR_OK = 22;
    public final static int STATE_MONITOR_END = 23;
    public final static int STATE_MONITOR_FAIL = 24;
    public final static int STATE_MONITOR_IN_USE = 25;
    public final static int STATE_MONITOR_REFUSE = 26;
    public final static int STATE_MONITOR_TIMEOUT = 27;

    /**
     * CALL_LOCAL codes do not follow that unit-digit layout: here OK is 44 and END is 42.
     */
    public final static int STATE_CALL_LOCAL_BULDING = 40;
    public final static int STATE_CALL_LOCAL_TIMEOUT = 41;
    public final static int STATE_CALL_LOCAL_END = 42;
    public final static int STATE_CALL_LOCAL_FAIL = 43;
    public final static int STATE_CALL_LOCAL_OK = 44;

    /**
     * DATA_TYPE values 1 and 2 equal STATE_CONNECTING and STATE_CONNECT_OK, so a data type and a
     * state cannot be told apart by value alone.
     */
    public final static int DATA_TYPE_LOG = 1;
    public final static int DATA_TYPE_CAUGHT = 2;

    public final static int STATE_INTERRUPT_ULTRAWAVE = 60;
    public final static int STATE_INTERRUPT_IRSENSOR = 61;
    public final static int STATE_INTERRUPT_CHARGE = 62;

}
