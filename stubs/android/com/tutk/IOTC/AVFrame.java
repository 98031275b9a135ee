// Stand-in for the camera P2P SDK's com.tutk.IOTC.AVFrame (vendor SDK, not served by any registry):
// one received media frame with its 16-byte FRAMEINFO header decoded.
package com.tutk.IOTC;

/**
 * A media frame and its FRAMEINFO header. The header is 16 bytes, little-endian: u16 codec_id,
 * u8 flags (bit 0 = I-frame), u8 cam_index, u8 onlineNum, 3 reserved, u32 reserve2 (bit 0 = the
 * device has a speaker), u32 timestamp in ms.
 */
public class AVFrame {
    private final long frmNo;
    private final byte frmState;
    private final short codecId;
    private final byte flags;
    private final byte camIndex;
    private final byte onlineNum;
    private final int reserve2;
    private final long timeStamp;
    private final int frmSize;
    /** The frame bytes, frmSize long. */
    public byte[] frmData;

    public AVFrame(long frmNo, byte frmState, byte[] frameInfo, byte[] frmData, int frmSize) {
        this.frmNo = frmNo;
        this.frmState = frmState;
        this.codecId = (short) ((frameInfo[0] & 0xff) | (frameInfo[1] & 0xff) << 8);
        this.flags = frameInfo[2];
        this.camIndex = frameInfo[3];
        this.onlineNum = frameInfo[4];
        this.reserve2 = Packet.byteArrayToInt_Little(frameInfo, 8);
        this.timeStamp = Packet.byteArrayToInt_Little(frameInfo, 12) & 0xffffffffL;
        this.frmData = frmData;
        this.frmSize = frmSize;
    }

    public short getCodecId() {
        return codecId;
    }

    public boolean isIFrame() {
        return (flags & 1) == 1;
    }

    public byte getFlags() {
        return flags;
    }

    public byte getOnlineNum() {
        return onlineNum;
    }

    public int getReserve2() {
        return reserve2;
    }

    /** Milliseconds, as the device stamped the frame. */
    public long getTimeStamp() {
        return timeStamp;
    }

    public int getFrmSize() {
        return frmSize;
    }
}
