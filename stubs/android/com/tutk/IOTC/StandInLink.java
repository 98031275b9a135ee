// Stand-in for the transport inside the camera P2P SDK com.tutk.IOTC (vendor SDK with native
// libraries, not served by any registry): IOTC sessions, AV channels and RDT channels between the
// app and the in-process cameras of StandInCamera. IOTCAPIs, AVAPIs and RDTAPIs call into here.
package com.tutk.IOTC;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app side of the SDK: session ids, AV indexes and RDT ids, and the queues between the app
 * and the cameras. Everything is guarded by {@link StandInCamera#LOCK}; blocking calls wait on it.
 *
 * <p>Error codes the app tests by value keep that value. The others are this stand-in's own; the
 * app only tests them for a negative sign.
 */
final class StandInLink {

    /* Codes the app tests by value. */
    static final int IOTC_ER_DEVICE_OFFLINE = -90;
    /** avRecvIOCtrl: the AV channel is stopped or its session gone; the app stops waiting. */
    static final int AV_ER_IOCTRL_ABORTED = -20001;
    static final int AV_ER_EXCEED_MAX_CHANNEL = -20002;
    static final int AV_ER_WRONG_PASSWORD = -20009;
    static final int AV_ER_INVALID_SID = -20010;
    static final int AV_ER_DATA_NOREADY = -20012;
    static final int AV_ER_LOST_FRAME = -20014;
    static final int AV_ER_SESSION_CLOSE_BY_REMOTE = -20015;
    static final int RDT_ER_TIMEOUT = -10007;
    static final int RDT_ER_RCV_DATA_END = -10009;

    /* This stand-in's own codes. */
    static final int IOTC_ER_NOT_INITIALIZED = -12;
    static final int IOTC_ER_INVALID_SID = -14;
    static final int IOTC_ER_NO_FREE_SESSION = -18;
    static final int IOTC_ER_NO_FREE_CHANNEL = -31;
    static final int AV_ER_INVALID_ARG = -20000;
    static final int AV_ER_TIMEOUT = -20011;
    static final int AV_ER_EXIT = -20018;
    static final int AV_ER_NOT_INITIALIZED = -20019;
    static final int RDT_ER_INVALID_ID = -10008;
    static final int RDT_ER_SESSION_CLOSED = -10010;

    static final int MAX_SESSIONS = 64;
    static final int MAX_CHANNELS = 32;
    private static final int VIDEO_QUEUE_MAX = 30;
    private static final int AUDIO_QUEUE_MAX = 50;
    private static final int INFO_SIZE = 16;
    /** An IOCTRL answer reaches the app this long after its request, as over the P2P link. */
    private static final int IOCTRL_LATENCY_MS = 40;

    private static boolean sIotcReady;
    private static int sAvMax;
    private static final Map<Integer, Session> sSessions = new HashMap<Integer, Session>();
    private static final Map<Integer, Av> sAvs = new HashMap<Integer, Av>();
    private static final Map<Integer, Rdt> sRdts = new HashMap<Integer, Rdt>();

    private StandInLink() {
    }

    /** One IOTC session: a sid, and once connected the camera at the other end. */
    static final class Session {
        final int sid;
        StandInCamera camera;
        boolean closed;
        boolean remoteClosed;
        final boolean[] channels = new boolean[MAX_CHANNELS];
        /** Channels on which the camera has started its talk-back client (after SPEAKERSTART). */
        final Set<Integer> talkChannels = new HashSet<Integer>();
        final Set<Integer> servWaiting = new HashSet<Integer>();
        final Set<Integer> servExit = new HashSet<Integer>();
        /** RDT channels the camera has created on this session, by channel. */
        final Map<Integer, Rdt> rdtLinks = new HashMap<Integer, Rdt>();
        /** Camera side: the directory last listed on this session. */
        String listedDir;
        /** Camera side: the running SD file download. */
        StandInCamera.Transfer transfer;

        Session(int sid) {
            this.sid = sid;
        }

        boolean usable() {
            return camera != null && !closed && !remoteClosed;
        }
    }

    /** One IOCTRL message waiting to be read. */
    static final class Ioctrl {
        final int type;
        final byte[] data;
        /** When it can be read. */
        final long arrives = System.currentTimeMillis() + IOCTRL_LATENCY_MS;

        Ioctrl(int type, byte[] data) {
            this.type = type;
            this.data = data;
        }
    }

    /** One media frame waiting to be read: FRAMEINFO and data. */
    static final class Frame {
        final byte[] info;
        final byte[] data;
        final int number;

        Frame(byte[] info, byte[] data, int number) {
            this.info = info;
            this.data = data;
            this.number = number;
        }
    }

    /** One AV channel: the app's client (live view) or the app's server (talk-back). */
    static final class Av {
        final int index;
        final Session session;
        final int channel;
        final boolean talkBack;
        boolean stopped;
        final ArrayDeque<Ioctrl> ioctrls = new ArrayDeque<Ioctrl>();
        final ArrayDeque<Frame> video = new ArrayDeque<Frame>();
        final ArrayDeque<Frame> audio = new ArrayDeque<Frame>();
        /* Camera side of a client channel. */
        boolean videoOn;
        boolean audioOn;
        Thread streamer;
        int videoNo;
        int audioNo;
        long audioSamples;

        Av(int index, Session session, int channel, boolean talkBack) {
            this.index = index;
            this.session = session;
            this.channel = channel;
            this.talkBack = talkBack;
        }

        boolean live() {
            return !stopped && session.usable();
        }
    }

    /** One RDT channel: bytes the camera wrote and the app has not read yet. */
    static final class Rdt {
        final Session session;
        final int channel;
        int rid = -1;
        final ArrayDeque<byte[]> chunks = new ArrayDeque<byte[]>();
        int headOffset;
        int available;
        boolean aborted;

        Rdt(Session session, int channel) {
            this.session = session;
            this.channel = channel;
        }
    }

    private static Object lock() {
        return StandInCamera.LOCK;
    }

    // ---------------------------------------------------------------- IOTC

    static int iotcInitialize(int udpPort) {
        // The udpPort argument is ignored in this stub, while the SDK's IOTC initialize call uses
        // it as the local UDP port for the P2P link; the call here only marks IOTC as ready and
        // always answers 0.
        synchronized (lock()) {
            sIotcReady = true;
            return 0;
        }
    }

    static int iotcDeInitialize() {
        synchronized (lock()) {
            for (Session s : new ArrayList<Session>(sSessions.values())) {
                closeSession(s);
            }
            sIotcReady = false;
            return 0;
        }
    }

    static int getSessionId() {
        synchronized (lock()) {
            if (!sIotcReady) {
                return IOTC_ER_NOT_INITIALIZED;
            }
            for (int sid = 0; sid < MAX_SESSIONS; sid++) {
                if (!sSessions.containsKey(sid)) {
                    sSessions.put(sid, new Session(sid));
                    return sid;
                }
            }
            return IOTC_ER_NO_FREE_SESSION;
        }
    }

    static int connectByUid(String uid, int sid) {
        synchronized (lock()) {
            Session s = sSessions.get(sid);
            if (!sIotcReady) {
                return IOTC_ER_NOT_INITIALIZED;
            }
            if (s == null || s.closed || s.camera != null) {
                return IOTC_ER_INVALID_SID;
            }
            StandInCamera camera = StandInCamera.find(uid);
            if (camera == null || !camera.isOnline()) {
                return IOTC_ER_DEVICE_OFFLINE;
            }
            s.camera = camera;
            return sid;
        }
    }

    static void sessionClose(int sid) {
        synchronized (lock()) {
            Session s = sSessions.get(sid);
            if (s != null) {
                closeSession(s);
            }
        }
    }

    static int getFreeChannel(int sid) {
        synchronized (lock()) {
            Session s = sSessions.get(sid);
            if (s == null || !s.usable()) {
                return IOTC_ER_INVALID_SID;
            }
            for (int ch = 1; ch < MAX_CHANNELS; ch++) {
                if (!s.channels[ch]) {
                    s.channels[ch] = true;
                    return ch;
                }
            }
            return IOTC_ER_NO_FREE_CHANNEL;
        }
    }

    static void channelOff(int sid, int ch) {
        synchronized (lock()) {
            Session s = sSessions.get(sid);
            if (s != null && ch > 0 && ch < MAX_CHANNELS) {
                s.channels[ch] = false;
            }
        }
    }

    static st_LanSearchInfo[] lanSearch(int[] count, int waitMs) {
        // Answers come in during the whole wait.
        if (waitMs > 0) {
            try {
                Thread.sleep(waitMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (lock()) {
            List<st_LanSearchInfo> found = new ArrayList<st_LanSearchInfo>();
            if (sIotcReady) {
                for (StandInCamera camera : StandInCamera.all()) {
                    if (camera.isOnline()) {
                        found.add(new st_LanSearchInfo(camera.getUid().getBytes()));
                    }
                }
            }
            if (count != null && count.length > 0) {
                count[0] = found.size();
            }
            return found.toArray(new st_LanSearchInfo[found.size()]);
        }
    }

    /** Ends a session from the app side: its AV and RDT channels go with it. */
    private static void closeSession(Session s) {
        s.closed = true;
        sSessions.remove(s.sid);
        for (Av av : new ArrayList<Av>(sAvs.values())) {
            if (av.session == s) {
                av.stopped = true;
                sAvs.remove(av.index);
            }
        }
        for (Rdt rdt : s.rdtLinks.values()) {
            rdt.aborted = true;
            sRdts.remove(rdt.rid);
        }
        s.rdtLinks.clear();
        if (s.transfer != null) {
            s.transfer.cancelled = true;
            s.transfer = null;
        }
        lock().notifyAll();
    }

    /** The camera went away (removed, replaced or offline): its sessions are closed by the remote. */
    static void dropCamera(StandInCamera camera) {
        for (Session s : sSessions.values()) {
            if (s.camera == camera && !s.remoteClosed) {
                s.remoteClosed = true;
                s.talkChannels.clear();
                if (s.transfer != null) {
                    s.transfer.cancelled = true;
                    s.transfer = null;
                }
            }
        }
        lock().notifyAll();
    }

    /** AV channels of live sessions to this camera whose video is on: the viewers. */
    static int viewers(StandInCamera camera) {
        int n = 0;
        for (Av av : sAvs.values()) {
            if (av.session.camera == camera && av.live() && av.videoOn) {
                n++;
            }
        }
        return n;
    }

    // ---------------------------------------------------------------- AV

    static int avInitialize(int maxChannels) {
        synchronized (lock()) {
            if (maxChannels <= 0) {
                return AV_ER_INVALID_ARG;
            }
            sAvMax = maxChannels;
            return maxChannels;
        }
    }

    static int avDeInitialize() {
        synchronized (lock()) {
            for (Av av : sAvs.values()) {
                av.stopped = true;
            }
            sAvs.clear();
            sAvMax = 0;
            lock().notifyAll();
            return 0;
        }
    }

    private static int newAvIndex() {
        if (sAvs.size() >= sAvMax) {
            return AV_ER_EXCEED_MAX_CHANNEL;
        }
        int index = 0;
        while (sAvs.containsKey(index)) {
            index++;
        }
        return index;
    }

    private static int sessionError(Session s) {
        if (s == null || s.closed || s.camera == null) {
            return AV_ER_INVALID_SID;
        }
        return s.remoteClosed ? AV_ER_SESSION_CLOSE_BY_REMOTE : 0;
    }

    /** 0 when usable, else the error the media calls answer. */
    private static int avError(Av av) {
        if (av == null || av.stopped) {
            return AV_ER_INVALID_SID;
        }
        return sessionError(av.session);
    }

    static int clientStart(int sid, String account, String password, int timeoutSec, int[] servType, int ch,
                           int[] resend) {
        // The timeoutSec argument is never read in this stub: the call answers at once from the
        // in-process camera, while the SDK's avClientStart2 may wait up to that many seconds for
        // the device to answer the login.
        synchronized (lock()) {
            if (sAvMax == 0) {
                return AV_ER_NOT_INITIALIZED;
            }
            Session s = sSessions.get(sid);
            int err = sessionError(s);
            if (err < 0) {
                return err;
            }
            if (ch < 0 || ch >= MAX_CHANNELS) {
                return AV_ER_INVALID_ARG;
            }
            if (!s.camera.checkLogin(account, password)) {
                return AV_ER_WRONG_PASSWORD;
            }
            int index = newAvIndex();
            if (index < 0) {
                return index;
            }
            s.channels[ch] = true;
            sAvs.put(index, new Av(index, s, ch, false));
            if (servType != null && servType.length > 0) {
                servType[0] = s.camera.serviceType();
            }
            // The camera supports resend, so a request for it is granted as it stands.
            return index;
        }
    }

    static void clientStop(int avIndex) {
        synchronized (lock()) {
            Av av = sAvs.get(avIndex);
            if (av == null || av.talkBack) {
                return;
            }
            av.stopped = true;
            sAvs.remove(avIndex);
            if (av.channel > 0) {
                av.session.channels[av.channel] = false;
            }
            lock().notifyAll();
        }
    }

    /** Aborts an avClientStart2 still connecting on the channel; here starts never wait. */
    static void clientExit(int sid, int ch) {
    }

    static int servStart(int sid, int timeoutSec, int ch) {
        synchronized (lock()) {
            if (sAvMax == 0) {
                return AV_ER_NOT_INITIALIZED;
            }
            Session s = sSessions.get(sid);
            long end = System.currentTimeMillis() + timeoutSec * 1000L;
            while (true) {
                int err = sessionError(s);
                if (err < 0) {
                    return err;
                }
                if (s.servExit.remove(ch)) {
                    s.servWaiting.remove(ch);
                    return AV_ER_EXIT;
                }
                if (s.talkChannels.contains(ch)) {
                    break;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    s.servWaiting.remove(ch);
                    return AV_ER_TIMEOUT;
                }
                s.servWaiting.add(ch);
                if (!waitLock(left)) {
                    s.servWaiting.remove(ch);
                    return AV_ER_TIMEOUT;
                }
            }
            s.servWaiting.remove(ch);
            int index = newAvIndex();
            if (index < 0) {
                return index;
            }
            sAvs.put(index, new Av(index, s, ch, true));
            return index;
        }
    }

    static void servStop(int avIndex) {
        synchronized (lock()) {
            Av av = sAvs.get(avIndex);
            if (av == null || !av.talkBack) {
                return;
            }
            av.stopped = true;
            sAvs.remove(avIndex);
            lock().notifyAll();
        }
    }

    static void servExit(int sid, int ch) {
        synchronized (lock()) {
            Session s = sSessions.get(sid);
            if (s != null && s.servWaiting.contains(ch)) {
                s.servExit.add(ch);
                lock().notifyAll();
            }
        }
    }

    static int sendIOCtrl(int avIndex, int type, byte[] data, int len) {
        synchronized (lock()) {
            Av av = sAvs.get(avIndex);
            int err = avError(av);
            if (err < 0) {
                return err;
            }
            if (len < 0 || (data == null ? len != 0 : len > data.length)) {
                return AV_ER_INVALID_ARG;
            }
            byte[] request = new byte[len];
            if (len > 0) {
                System.arraycopy(data, 0, request, 0, len);
            }
            byte[] reply = av.session.camera.onIoctrl(av, type, request);
            if (reply != null) {
                av.ioctrls.addLast(new Ioctrl(type + 1, reply));
                lock().notifyAll();
            }
            return 0;
        }
    }

    static int recvIOCtrl(int avIndex, int[] type, byte[] buf, int max, int timeoutMs) {
        synchronized (lock()) {
            long end = System.currentTimeMillis() + Math.max(timeoutMs, 0);
            while (true) {
                Av av = sAvs.get(avIndex);
                if (avError(av) < 0) {
                    return AV_ER_IOCTRL_ABORTED;
                }
                Ioctrl message = av.ioctrls.peekFirst();
                long now = System.currentTimeMillis();
                if (message != null && message.arrives <= now) {
                    av.ioctrls.pollFirst();
                    int n = Math.min(message.data.length, Math.min(max, buf.length));
                    System.arraycopy(message.data, 0, buf, 0, n);
                    if (type != null && type.length > 0) {
                        type[0] = message.type;
                    }
                    return n;
                }
                long left = end - now;
                if (left <= 0 || !waitLock(message == null ? left : Math.min(left, message.arrives - now))) {
                    return AV_ER_TIMEOUT;
                }
            }
        }
    }

    static int sendAudioData(int avIndex, byte[] data, int len, byte[] info, int infoLen) {
        synchronized (lock()) {
            Av av = sAvs.get(avIndex);
            int err = avError(av);
            if (err < 0) {
                return err;
            }
            if (!av.talkBack || len < 0 || (len > 0 && (data == null || len > data.length))) {
                return AV_ER_INVALID_ARG;
            }
            if (!av.session.talkChannels.contains(av.channel)) {
                // The camera's talk-back client has left this channel.
                return AV_ER_SESSION_CLOSE_BY_REMOTE;
            }
            int codec = info != null && infoLen >= 2 ? (info[0] & 0xff) | (info[1] & 0xff) << 8 : 0;
            av.session.camera.onTalkBack(data, len, codec);
            return 0;
        }
    }

    static int checkAudioBuf(int avIndex) {
        synchronized (lock()) {
            Av av = sAvs.get(avIndex);
            int err = avError(av);
            return err < 0 ? err : av.audio.size();
        }
    }

    static int recvAudioData(int avIndex, byte[] buf, int max, byte[] info, int infoMax, int[] frmNo) {
        synchronized (lock()) {
            Av av = sAvs.get(avIndex);
            int err = avError(av);
            if (err < 0) {
                return err;
            }
            Frame frame = av.audio.pollFirst();
            if (frame == null) {
                return AV_ER_DATA_NOREADY;
            }
            if (frame.data.length > Math.min(max, buf.length)) {
                return AV_ER_LOST_FRAME;
            }
            System.arraycopy(frame.data, 0, buf, 0, frame.data.length);
            System.arraycopy(frame.info, 0, info, 0, Math.min(INFO_SIZE, Math.min(infoMax, info.length)));
            if (frmNo != null && frmNo.length > 0) {
                frmNo[0] = frame.number;
            }
            return frame.data.length;
        }
    }

    static int recvFrameData2(int avIndex, byte[] buf, int max, int[] outBufSize, int[] outFrmSize, byte[] info,
                              int infoMax, int[] outInfoSize, int[] frmNo) {
        synchronized (lock()) {
            Av av = sAvs.get(avIndex);
            int err = avError(av);
            if (err < 0) {
                return err;
            }
            Frame frame = av.video.pollFirst();
            if (frame == null) {
                return AV_ER_DATA_NOREADY;
            }
            int size = frame.data.length;
            outFrmSize[0] = size;
            if (size > Math.min(max, buf.length)) {
                outBufSize[0] = 0;
                return AV_ER_LOST_FRAME;
            }
            System.arraycopy(frame.data, 0, buf, 0, size);
            int infoSize = Math.min(INFO_SIZE, Math.min(infoMax, info.length));
            System.arraycopy(frame.info, 0, info, 0, infoSize);
            outBufSize[0] = size;
            outInfoSize[0] = infoSize;
            frmNo[0] = frame.number;
            return size;
        }
    }

    /** Camera side: queues a frame for the app, dropping the oldest when the app falls behind. */
    static void pushFrame(Av av, boolean video, Frame frame) {
        ArrayDeque<Frame> queue = video ? av.video : av.audio;
        while (queue.size() >= (video ? VIDEO_QUEUE_MAX : AUDIO_QUEUE_MAX)) {
            queue.pollFirst();
        }
        queue.addLast(frame);
        lock().notifyAll();
    }

    // ---------------------------------------------------------------- RDT

    static int rdtInitialize() {
        return 0;
    }

    /** Camera side: the camera opens its end of an RDT channel on the session. */
    static Rdt rdtListen(Session s, int ch) {
        Rdt rdt = s.rdtLinks.get(ch);
        if (rdt == null) {
            rdt = new Rdt(s, ch);
            s.rdtLinks.put(ch, rdt);
            s.channels[ch] = true;
            lock().notifyAll();
        }
        return rdt;
    }

    static int rdtCreate(int sid, int timeoutMs, int ch) {
        synchronized (lock()) {
            long end = System.currentTimeMillis() + Math.max(timeoutMs, 0);
            while (true) {
                Session s = sSessions.get(sid);
                if (s == null || !s.usable()) {
                    return RDT_ER_SESSION_CLOSED;
                }
                Rdt rdt = s.rdtLinks.get(ch);
                if (rdt != null && rdt.rid < 0) {
                    int rid = 0;
                    while (sRdts.containsKey(rid)) {
                        rid++;
                    }
                    rdt.rid = rid;
                    sRdts.put(rid, rdt);
                    return rid;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0 || !waitLock(left)) {
                    return RDT_ER_TIMEOUT;
                }
            }
        }
    }

    static int rdtRead(int rid, byte[] buf, int len, int timeoutMs) {
        synchronized (lock()) {
            long end = System.currentTimeMillis() + Math.max(timeoutMs, 0);
            while (true) {
                Rdt rdt = sRdts.get(rid);
                if (rdt == null || rdt.aborted) {
                    return RDT_ER_INVALID_ID;
                }
                if (rdt.available > 0) {
                    return take(rdt, buf, Math.min(len, buf.length));
                }
                if (rdt.session.closed) {
                    return RDT_ER_SESSION_CLOSED;
                }
                if (rdt.session.remoteClosed) {
                    return RDT_ER_RCV_DATA_END;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0 || !waitLock(left)) {
                    return RDT_ER_TIMEOUT;
                }
            }
        }
    }

    private static int take(Rdt rdt, byte[] buf, int len) {
        int n = 0;
        while (n < len && !rdt.chunks.isEmpty()) {
            byte[] head = rdt.chunks.peekFirst();
            int part = Math.min(len - n, head.length - rdt.headOffset);
            System.arraycopy(head, rdt.headOffset, buf, n, part);
            n += part;
            rdt.headOffset += part;
            if (rdt.headOffset == head.length) {
                rdt.chunks.pollFirst();
                rdt.headOffset = 0;
            }
        }
        rdt.available -= n;
        lock().notifyAll();
        return n;
    }

    static int rdtStatusCheck(int rid, St_RDT_Status status) {
        synchronized (lock()) {
            Rdt rdt = sRdts.get(rid);
            if (rdt == null) {
                return RDT_ER_INVALID_ID;
            }
            status.BufSizeInRecvQueue = rdt.available;
            return 0;
        }
    }

    static int rdtAbort(int rid) {
        synchronized (lock()) {
            Rdt rdt = sRdts.remove(rid);
            if (rdt == null) {
                return RDT_ER_INVALID_ID;
            }
            rdt.aborted = true;
            Session s = rdt.session;
            if (s.rdtLinks.get(rdt.channel) == rdt) {
                s.rdtLinks.remove(rdt.channel);
                s.channels[rdt.channel] = false;
            }
            if (s.transfer != null) {
                s.transfer.cancelled = true;
                s.transfer = null;
            }
            lock().notifyAll();
            return 0;
        }
    }

    /** Waits on the lock, which the caller holds; false when the thread was interrupted. */
    static boolean waitLock(long ms) {
        try {
            lock().wait(Math.max(ms, 1));
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
