// Stand-in for the camera P2P SDK's com.tutk.IOTC.RDTAPIs (vendor SDK with native libraries, not
// served by any registry): the reliable data channel the app downloads SD files over, served by
// StandInLink against the in-process cameras of StandInCamera.
package com.tutk.IOTC;

/**
 * RDT channels: a byte stream from the device. RDT_Read answers -10007 when nothing came within
 * its timeout, and -10009 once the device has gone and everything is read.
 */
public class RDTAPIs {

    public static int RDT_Initialize() {
        return StandInLink.rdtInitialize();
    }

    /** Waits up to timeoutMs for the device to open the channel; the RDT id on success. */
    public static int RDT_Create(int sid, int timeoutMs, int channel) {
        return StandInLink.rdtCreate(sid, timeoutMs, channel);
    }

    /** Up to length bytes; waits up to timeoutMs for the first. */
    public static int RDT_Read(int rdtId, byte[] buf, int length, int timeoutMs) {
        return StandInLink.rdtRead(rdtId, buf, length, timeoutMs);
    }

    public static int RDT_Status_Check(int rdtId, St_RDT_Status status) {
        return StandInLink.rdtStatusCheck(rdtId, status);
    }

    public static int RDT_Abort(int rdtId) {
        return StandInLink.rdtAbort(rdtId);
    }
}
