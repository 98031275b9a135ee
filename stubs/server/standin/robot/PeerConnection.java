// Stand-in robot peer (part of the stand-in backend world): one app connection to one robot,
// standing in for the vendor relay plus the robot's side of the P2P session.
package standin.robot;

import com.soltetra.peerlink.Cmd;
import com.soltetra.peerlink.PackData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the app's HELLO, accepts or refuses it for the named robot, then answers the app's Cmd
 * requests as that robot does and, while a monitor or call session runs, sends camera frames and
 * heartbeats ([32]).
 */
final class PeerConnection implements Runnable {
    /** Connect actions in the app's connect parameter. */
    static final int ACTION_MONITOR = 1;
    static final int ACTION_CALL = 16;
    static final int ACTION_ANSWER = 17;

    /** IPeerLink connect codes. */
    static final int ERR_OFFLINE = 0xF2;
    static final int ERR_REFUSE = 0xF3;
    static final int ERR_BUSY = 0xF4;

    private static final int HELLO_TIMEOUT = 10000;
    private static final int RING_DELAY = 1000;
    private static final int ACCEPT_DELAY = 200;
    private static final int FRAME_PERIOD = 250;
    private static final int BEAT_DELAY = 1000;
    private static final int BEAT_PERIOD = 5000;

    private static final Pattern PEER_ID = Pattern.compile("robot(\\d{1,9})");
    private static final Pattern FROM = Pattern.compile("\"from\"\\s*:\\s*\"([^\"]*)\"");
    private static final String[] QUALITY_NAMES = {"low", "smooth", "clear"};
    private static final int[][] QUALITY_SIZES = {{160, 120}, {240, 180}, {320, 240}};

    private final RobotPeer mPeer;
    private final Socket mSocket;
    private final ScheduledExecutorService mTimer;
    private DataOutputStream mOut;

    private Robot mRobot;
    private volatile boolean mConnected;
    private volatile boolean mClosed;
    private volatile int mQuality = 1;
    private int mSn;
    private int mFrameNo;
    private ScheduledFuture<?> mFrames;
    private ScheduledFuture<?> mBeats;

    PeerConnection(RobotPeer peer, Socket socket, ScheduledExecutorService timer) {
        mPeer = peer;
        mSocket = socket;
        mTimer = timer;
    }

    /** The rid of a peer id "robot<rid>", or -1. */
    static int ridOf(String peerId) {
        Matcher m = PEER_ID.matcher(peerId);
        return m.matches() ? Integer.parseInt(m.group(1)) : -1;
    }

    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(mSocket.getInputStream()));
            mOut = new DataOutputStream(new BufferedOutputStream(mSocket.getOutputStream()));
            mSocket.setSoTimeout(HELLO_TIMEOUT);
            byte[] hello = Frames.read(in);
            mSocket.setSoTimeout(0);
            if ((hello[0] & 0xff) != Frames.HELLO || !accept(hello)) {
                return;
            }
            while (!mClosed) {
                byte[] frame = Frames.read(in);
                int type = frame[0] & 0xff;
                if (type == Frames.REQUEST && frame.length >= 3) {
                    int sn = ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
                    byte[] data = new byte[frame.length - 3];
                    System.arraycopy(frame, 3, data, 0, data.length);
                    onRequest(sn, data);
                } else if (type == Frames.QUALITY && frame.length >= 2) {
                    int quality = frame[1] & 0xff;
                    if (quality < QUALITY_NAMES.length) {
                        mQuality = quality;
                        mRobot.log("quality " + QUALITY_NAMES[quality]);
                    }
                } else if (type == Frames.FILE) {
                    onFile(frame);
                } else if (type == Frames.BYE) {
                    return;
                }
                // REPLY: the app's answers to the robot's requests need no action
            }
        } catch (IOException e) {
            // the app went away
        } finally {
            close();
        }
    }

    /** Answers the HELLO; true if the connection stays open. */
    private boolean accept(byte[] hello) throws IOException {
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(hello, 1, hello.length - 1));
        String peerId = body.readUTF();
        String uid = body.readUTF();
        int kind = body.readUnsignedByte();
        byte[] param = new byte[body.readInt()];
        body.readFully(param);

        int rid = ridOf(peerId);
        if (rid < 0) {
            write(Frames.HELLO_RESULT, new byte[] {(byte) ERR_OFFLINE});
            return false;
        }
        mRobot = mPeer.robot(rid);
        String mode = mRobot.mode();
        int code;
        if (kind == Frames.KIND_LISTEN) {
            mRobot.log("listen");
            code = Robot.MODE_BUSY.equals(mode) ? ERR_BUSY : 0;
        } else {
            Cmd.Reader cr = Cmd.Reader.create(param);
            String json = cr.readString("");
            int action = cr.read(1, -1);
            int seq = cr.read(2, 0);
            Matcher from = FROM.matcher(json);
            if (from.find()) uid = from.group(1);
            if (action == ACTION_MONITOR) {
                mRobot.log("connect monitor");
            } else if (action == ACTION_CALL) {
                mRobot.log("connect call");
            } else if (action == ACTION_ANSWER) {
                mRobot.log("connect answer " + seq);
            } else {
                mRobot.log("connect " + action);
            }
            code = 0;
            if (action == ACTION_MONITOR || action == ACTION_CALL) {
                if (Robot.MODE_BUSY.equals(mode)) code = ERR_BUSY;
                else if (Robot.MODE_REFUSE.equals(mode)) code = ERR_REFUSE;
            }
            if (code == 0) code = mRobot.conflict(this);
        }
        write(Frames.HELLO_RESULT, new byte[] {(byte) code});
        if (code != 0) return false;
        mConnected = true;
        if (kind == Frames.KIND_LISTEN) startStream(false);
        return true;
    }

    private void onRequest(int sn, byte[] data) throws IOException {
        Cmd.Reader cr = Cmd.Reader.create(data, 0, 1);
        if (cr == null) {
            reply(sn, Cmd.ACK_INVALID_PARAMS);
            return;
        }
        int cmd = cr.read(1);
        switch (cmd) {
            case Cmd.REQ_MONITOR:
                mRobot.log("monitor start");
                startSession(sn, false);
                break;
            case Cmd.REQ_MONITOR_STOP:
                mRobot.log("monitor stop");
                reply(sn, Cmd.ACK_OK);
                if (mRobot.release(this, false)) stopStream();
                break;
            case Cmd.REQ_PHONECALL:
                mRobot.log("call");
                startSession(sn, true);
                break;
            case Cmd.RESPONSE_PHONECALL:
                // the app answers a call this robot placed
                mRobot.log("answer");
                if (!mRobot.claim(this, true)) {
                    reply(sn, Cmd.ACK_IN_USE);
                    break;
                }
                reply(sn, Cmd.ACK_OK);
                later(ACCEPT_DELAY, () -> {
                    sendRequest(new Cmd.Builder(3).append(Cmd.RESPONSE_PHONECALL, 1).append(0, 1).append(0, 1));
                    startStream(true);
                });
                break;
            case Cmd.REQ_PHONECALL_STOP:
                mRobot.log("hangup");
                reply(sn, Cmd.ACK_OK);
                if (mRobot.release(this, true)) stopStream();
                break;
            case Cmd.NOTIFY_PHONECALL_VIDEOSTOP:
                mRobot.log("local video off");
                reply(sn, Cmd.ACK_OK);
                break;
            case Cmd.NOTIFY_PHONECALL_CLOSE_LOCAL:
                mRobot.log("local video on");
                reply(sn, Cmd.ACK_OK);
                break;
            case Cmd.SEND_MESSAGE:
                cr.read(1);
                cr.read(1);
                mRobot.log("message " + cr.readString(""));
                reply(sn, Cmd.ACK_OK);
                break;
            case Cmd.CMD_BODY: {
                int body = cr.read(2, -1);
                String line;
                if (body == Cmd.S_CMD_VIDEO_HD || body == Cmd.S_CMD_VIDEO_AUTO) {
                    mQuality = body == Cmd.S_CMD_VIDEO_HD ? 2 : 1;
                    line = body == Cmd.S_CMD_VIDEO_HD ? "quality hd" : "quality auto";
                } else {
                    line = mRobot.applyBody(body);
                }
                if (line == null) {
                    mRobot.log(String.format("body 0x%04x", body));
                    reply(sn, Cmd.ACK_NOIMPLS);
                } else {
                    mRobot.log(line);
                    reply(sn, Cmd.ACK_OK);
                }
                break;
            }
            case Cmd.CMD_MAIN: {
                int order = cr.read(2, -1);
                String line = mRobot.applyOrder(order);
                if (line == null) {
                    mRobot.log("order " + order);
                    reply(sn, Cmd.ACK_NOIMPLS);
                } else {
                    mRobot.log(line);
                    reply(sn, Cmd.ACK_OK);
                }
                break;
            }
            default:
                mRobot.log("cmd " + cmd);
                reply(sn, Cmd.ACK_NOIMPLS);
                break;
        }
    }

    /**
     * A monitor ([1]) or call ([16]) request, answered by the robot's mode: "answer" acks it and
     * then confirms with [2, 0] / [17, 0, 0] and starts the stream; "busy" replies in use (201);
     * "refuse" acks it and then confirms with result 202; "none" acks it and never confirms.
     */
    private void startSession(int sn, final boolean call) throws IOException {
        String mode = mRobot.mode();
        if (Robot.MODE_BUSY.equals(mode) || mRobot.conflict(this) != 0) {
            reply(sn, Cmd.ACK_IN_USE);
            return;
        }
        reply(sn, Cmd.ACK_OK);
        if (Robot.MODE_NONE.equals(mode)) {
            return;
        }
        final boolean accept = Robot.MODE_ANSWER.equals(mode);
        later(call ? RING_DELAY : ACCEPT_DELAY, () -> {
            if (accept && !mRobot.claim(this, call)) {
                return;
            }
            int result = accept ? Cmd.ACK_OK : Cmd.ACK_REFUSE;
            if (call) {
                sendRequest(new Cmd.Builder(3).append(Cmd.RESPONSE_PHONECALL, 1).append(result, 1)
                        .append(accept ? 0 : 1, 1));
            } else {
                sendRequest(new Cmd.Builder(2).append(Cmd.RESPONSE_MONITOR, 1).append(result, 1));
            }
            if (accept) startStream(true);
        });
    }

    private void onFile(byte[] frame) throws IOException {
        DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame, 1, frame.length - 1));
        int sn = body.readUnsignedShort();
        String name = body.readUTF();
        int size = body.available();
        mRobot.log("file " + name + " " + size);
        reply(sn, Cmd.ACK_OK);
    }

    private interface Task {
        void run() throws IOException;
    }

    private void later(int delay, final Task task) {
        mTimer.schedule(() -> {
            if (mClosed) return;
            try {
                task.run();
            } catch (IOException e) {
                close();
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    private synchronized void startStream(boolean heartbeat) {
        if (mFrames == null) {
            mFrames = mTimer.scheduleAtFixedRate(this::sendFrame, 0, FRAME_PERIOD, TimeUnit.MILLISECONDS);
        }
        if (heartbeat && mBeats == null) {
            mBeats = mTimer.scheduleAtFixedRate(this::sendBeat, BEAT_DELAY, BEAT_PERIOD, TimeUnit.MILLISECONDS);
        }
    }

    private synchronized void stopStream() {
        if (mFrames != null) {
            mFrames.cancel(false);
            mFrames = null;
        }
        if (mBeats != null) {
            mBeats.cancel(false);
            mBeats = null;
        }
    }

    private void sendFrame() {
        if (mClosed) return;
        try {
            int[] size = QUALITY_SIZES[mQuality];
            byte[] jpeg = mRobot.renderJpeg(size[0], size[1], mFrameNo++);
            write(Frames.VIDEO, jpeg);
        } catch (IOException e) {
            close();
        }
    }

    private void sendBeat() {
        if (mClosed) return;
        try {
            sendRequest(new Cmd.Builder(1).append(Cmd.SEND_MESSAGE_KEEPHEART, 1));
        } catch (IOException e) {
            close();
        }
    }

    private void sendRequest(PackData.Builder cb) throws IOException {
        int sn;
        synchronized (this) {
            mSn = (mSn + 1) & 0xffff;
            if (mSn == 0) mSn = 1;
            sn = mSn;
        }
        write(Frames.REQUEST, Frames.request(sn, cb.getData(), cb.getLength()));
    }

    private void reply(int sn, int code) throws IOException {
        write(Frames.REPLY, Frames.reply(sn, code));
    }

    private void write(int type, byte[] body) throws IOException {
        synchronized (mOut) {
            Frames.write(mOut, type, body);
        }
    }

    void close() {
        synchronized (this) {
            if (mClosed) return;
            mClosed = true;
        }
        stopStream();
        if (mRobot != null && mConnected) {
            mRobot.releaseAll(this);
            mRobot.log("disconnect");
        }
        try {
            mSocket.close();
        } catch (IOException e) {
            // already closed
        }
        mPeer.remove(this);
    }
}
