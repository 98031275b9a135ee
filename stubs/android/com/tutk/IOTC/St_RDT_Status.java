// Stand-in for the camera P2P SDK's com.tutk.IOTC.St_RDT_Status (vendor SDK, not served by any
// registry): the status RDTAPIs.RDT_Status_Check fills in.
package com.tutk.IOTC;

/**
 * State of one RDT channel, filled in by {@link RDTAPIs#RDT_Status_Check}.
 */
public class St_RDT_Status {
    /** Bytes received from the device and not read yet. */
    public int BufSizeInRecvQueue;

    public St_RDT_Status() {
    }
}
