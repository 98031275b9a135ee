// Stand-in for the camera P2P SDK's com.tutk.IOTC.st_LanSearchInfo (vendor SDK, not served by any
// registry): one answer of IOTCAPIs.IOTC_Lan_Search.
package com.tutk.IOTC;

/**
 * One device that answered a LAN search.
 */
public class st_LanSearchInfo {
    /** The device UID, 20 ASCII characters. */
    public byte[] UID;

    st_LanSearchInfo(byte[] uid) {
        UID = uid;
    }
}
