// Stand-in for the camera P2P SDK's com.tutk.IOTC.Packet (vendor SDK, not served by any registry):
// the little-endian int helpers the app uses on IOCTRL payloads.
package com.tutk.IOTC;

/**
 * Little-endian conversions between ints and bytes, as the IOCTRL payloads use them.
 */
public class Packet {

    /** Reads the int at offset 0. */
    public static int byteArrayToInt_Little(byte[] b) {
        return byteArrayToInt_Little(b, 0);
    }

    /** Reads the four bytes at off, lowest first. */
    public static int byteArrayToInt_Little(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    /** Four bytes, lowest first. */
    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }
}
