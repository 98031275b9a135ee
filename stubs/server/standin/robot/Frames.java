// Stand-in robot peer (part of the stand-in backend world): the frame layout shared with the
// stand-in P2P SDK (com.briletor.PgLiveLink in stubs/android), which stands in for the vendor's
// P2P relay protocol.
package standin.robot;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Frames on the TCP connection between PgLiveLink and RobotPeer, all big-endian:
 * <pre>
 * u32 length of what follows, u8 type, body
 *  1 HELLO        app -> robot  UTF peerId, UTF uid, u8 kind (0 connect, 1 listen),
 *                               u32 n, n bytes of the connect parameter
 *  2 HELLO_RESULT robot -> app  u8 code: 0 ok, else an IPeerLink ERR_* code (0xF0-0xF6)
 *  3 REQUEST      both ways     u16 sn, Cmd body (little-endian, as Cmd.Builder writes it)
 *  4 REPLY        both ways     u16 sn of the request, u8 code, reply body
 *  5 VIDEO        robot -> app  one JPEG frame
 *  6 QUALITY      app -> robot  u8 0 low, 1 smooth, 2 clear
 *  7 FILE         app -> robot  u16 sn, UTF name, file bytes; answered by a REPLY
 *  8 BYE          app -> robot  empty; the app closes the connection after it
 * </pre>
 */
final class Frames {
    static final int HELLO = 1;
    static final int HELLO_RESULT = 2;
    static final int REQUEST = 3;
    static final int REPLY = 4;
    static final int VIDEO = 5;
    static final int QUALITY = 6;
    static final int FILE = 7;
    static final int BYE = 8;

    static final int KIND_CONNECT = 0;
    static final int KIND_LISTEN = 1;

    private static final int MAX_FRAME = 8 << 20;

    private Frames() {
    }

    /** One whole frame: the type byte followed by the body. */
    static byte[] read(DataInputStream in) throws IOException {
        int len = in.readInt();
        if (len < 1 || len > MAX_FRAME) {
            throw new IOException("bad frame length " + len);
        }
        byte[] frame = new byte[len];
        in.readFully(frame);
        return frame;
    }

    /** Callers serialise writes to one stream. */
    static void write(DataOutputStream out, int type, byte[] body) throws IOException {
        out.writeInt(1 + body.length);
        out.writeByte(type);
        out.write(body);
        out.flush();
    }

    static byte[] reply(int sn, int code) {
        return new byte[] {(byte) (sn >> 8), (byte) sn, (byte) code};
    }

    static byte[] request(int sn, byte[] data, int len) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(2 + len);
        bos.write(sn >> 8);
        bos.write(sn);
        bos.write(data, 0, len);
        return bos.toByteArray();
    }
}
