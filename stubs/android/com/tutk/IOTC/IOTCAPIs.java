// Stand-in for the camera P2P SDK's com.tutk.IOTC.IOTCAPIs (vendor SDK with native libraries, not
// served by any registry): the session calls the app makes, served by StandInLink against the
// in-process cameras of StandInCamera.
package com.tutk.IOTC;

/**
 * IOTC sessions. A session id comes from IOTC_Get_SessionID and is then connected to a device by
 * its UID; -90 means the device is offline or unknown.
 */
public class IOTCAPIs {

    /** 0 on success; a second call while set up is also 0. */
    public static int IOTC_Initialize2(int udpPort) {
        return StandInLink.iotcInitialize(udpPort);
    }

    /** Closes every session. */
    public static int IOTC_DeInitialize() {
        return StandInLink.iotcDeInitialize();
    }

    /** A free session id (0 or more), or a negative error. */
    public static int IOTC_Get_SessionID() {
        return StandInLink.getSessionId();
    }

    /** Connects the session to the device; the sid on success, -90 when the device is offline. */
    public static int IOTC_Connect_ByUID_Parallel(String uid, int sid) {
        return StandInLink.connectByUid(uid, sid);
    }

    public static void IOTC_Session_Close(int sid) {
        StandInLink.sessionClose(sid);
    }

    /** Takes the lowest free channel (1 to 31) of the session. */
    public static int IOTC_Session_Get_Free_Channel(int sid) {
        return StandInLink.getFreeChannel(sid);
    }

    public static void IOTC_Session_Channel_OFF(int sid, int channel) {
        StandInLink.channelOff(sid, channel);
    }

    /** Blocks for waitMs, then lists the online devices; count[0] gets their number. */
    public static st_LanSearchInfo[] IOTC_Lan_Search(int[] count, int waitMs) {
        return StandInLink.lanSearch(count, waitMs);
    }
}
