// Stand-in for the camera P2P SDK's com.tutk.IOTC.AVAPIs (vendor SDK with native libraries, not
// served by any registry): the AV channel calls the app makes, served by StandInLink against the
// in-process cameras of StandInCamera.
package com.tutk.IOTC;

/**
 * AV channels on a session: IOCTRL messages, video and audio from the device, and talk-back audio
 * to it. Codes the app tests: -20009 wrong password, -20012 no data yet, -20014 lost frame, -20015
 * closed by the device, -20010 session gone, -20002 no free AV channel, and -20001 from
 * avRecvIOCtrl once the channel is gone.
 */
public class AVAPIs {

    /** Returns maxChannels: how many AV channels (client and server) may be open at once. */
    public static int avInitialize(int maxChannels) {
        return StandInLink.avInitialize(maxChannels);
    }

    public static int avDeInitialize() {
        return StandInLink.avDeInitialize();
    }

    /**
     * Logs in to the device on the channel; the AV index on success. servType[0] gets the device's
     * service type (bit 0x1000 set when it takes ADPCM talk-back).
     */
    public static int avClientStart2(int sid, String account, String password, int timeoutSec, int[] servType,
                                     int channel, int[] resend) {
        return StandInLink.clientStart(sid, account, password, timeoutSec, servType, channel, resend);
    }

    public static void avClientStop(int avIndex) {
        StandInLink.clientStop(avIndex);
    }

    public static void avClientExit(int sid, int channel) {
        StandInLink.clientExit(sid, channel);
    }

    /** Waits up to timeoutSec for the device to join the channel (after SPEAKERSTART). */
    public static int avServStart(int sid, byte[] account, byte[] password, int timeoutSec, int servType,
                                  int channel) {
        return StandInLink.servStart(sid, timeoutSec, channel);
    }

    public static void avServStop(int avIndex) {
        StandInLink.servStop(avIndex);
    }

    /** Makes a waiting avServStart on the channel return. */
    public static void avServExit(int sid, int channel) {
        StandInLink.servExit(sid, channel);
    }

    /** 0 once the device has the message; its answer, if any, is read with avRecvIOCtrl. */
    public static int avSendIOCtrl(int avIndex, int type, byte[] data, int length) {
        return StandInLink.sendIOCtrl(avIndex, type, data, length);
    }

    /** Waits up to timeoutMs for the next message; its length, type[0] its type. */
    public static int avRecvIOCtrl(int avIndex, int[] type, byte[] buf, int max, int timeoutMs) {
        return StandInLink.recvIOCtrl(avIndex, type, buf, max, timeoutMs);
    }

    public static int avSendAudioData(int avIndex, byte[] data, int length, byte[] frameInfo, int frameInfoLength) {
        return StandInLink.sendAudioData(avIndex, data, length, frameInfo, frameInfoLength);
    }

    /** Audio frames waiting to be read. */
    public static int avCheckAudioBuf(int avIndex) {
        return StandInLink.checkAudioBuf(avIndex);
    }

    /** Never blocks: the frame length, or -20012 when none is waiting. */
    public static int avRecvAudioData(int avIndex, byte[] buf, int max, byte[] frameInfo, int frameInfoMax,
                                      int[] frameNo) {
        return StandInLink.recvAudioData(avIndex, buf, max, frameInfo, frameInfoMax, frameNo);
    }

    /** Never blocks: the frame length, or -20012 when none is waiting. */
    public static int avRecvFrameData2(int avIndex, byte[] buf, int max, int[] outBufSize, int[] outFrameSize,
                                       byte[] frameInfo, int frameInfoMax, int[] outFrameInfoSize, int[] frameNo) {
        return StandInLink.recvFrameData2(avIndex, buf, max, outBufSize, outFrameSize, frameInfo, frameInfoMax,
                outFrameInfoSize, frameNo);
    }
}
