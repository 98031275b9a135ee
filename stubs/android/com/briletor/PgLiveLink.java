// Stand-in for com.briletor.PgLiveLink, the Java entry point of the vendor's P2P live video/voice
// SDK (native library plus Java wrapper, not served by any registry). Written from the app's own
// calls through com.soltetra.peerlink.IPeerLink: it carries the app's Cmd bodies over one plain TCP
// connection per peer to the relay named by setServerAddr (the stand-in robot peer), shows the
// JPEG frames the peer sends, and does no real audio or codec work.
package com.briletor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltetra.peerlink.IPeerLink;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One IPeerLink over TCP. setServerAddr(ice "host:port", turn) names the relay; connect and listen
 * each open their own connection to it and name the peer id, and the relay end answers as that
 * peer. Frames, all big-endian:
 * <pre>
 * u32 length of what follows, u8 type, body
 *  1 HELLO        app -> peer  UTF peerId, UTF uid, u8 kind (0 connect, 1 listen),
 *                              u32 n, n bytes of the connect parameter
 *  2 HELLO_RESULT peer -> app  u8 code: 0 ok, else an ERR_* code (0xF0-0xF6)
 *  3 REQUEST      both ways    u16 sn, Cmd body (little-endian, as Cmd.Builder writes it)
 *  4 REPLY        both ways    u16 sn of the request, u8 code, reply body
 *  5 VIDEO        peer -> app  one JPEG frame
 *  6 QUALITY      app -> peer  u8 QUALITY_LOW / QUALITY_SMOOTH / QUALITY_CLEAR
 *  7 FILE         app -> peer  u16 sn, UTF name, file bytes; answered by a REPLY
 *  8 BYE          app -> peer  empty; the app closes the connection after it
 * </pre>
 * Every callback runs on the main looper, and the app calls in on it, so the link state is only
 * touched there; socket reads and writes run on each connection's own threads. A send that gets no
 * REPLY within its timeout (0 means 5 s) fails with ERR_TIMEOUT, and a connect with no HELLO_RESULT
 * within its check timeout (0 means 10 s) with ERR_TIMEOUT. A connection the peer drops ends in
 * onPeerDisconnect (or onPeerListenClosed); one the app closes itself ends without a callback.
 */
public class PgLiveLink implements IPeerLink {

    private static final String TAG = "PgLiveLink";

    static final int F_HELLO = 1;
    static final int F_HELLO_RESULT = 2;
    static final int F_REQUEST = 3;
    static final int F_REPLY = 4;
    static final int F_VIDEO = 5;
    static final int F_QUALITY = 6;
    static final int F_FILE = 7;
    static final int F_BYE = 8;

    private static final int KIND_CONNECT = 0;
    private static final int KIND_LISTEN = 1;

    private static final int SOCKET_TIMEOUT = 5000;
    private static final int CHECK_TIMEOUT = 10000;
    private static final int SEND_TIMEOUT = 5000;
    private static final int STAT_INTERVAL = 1000;
    private static final int MAX_FRAME = 8 << 20;

    private final String mUid;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mHost;
    private int mPort = -1;

    private Link mLink;
    private Link mListenLink;
    private int mSn;
    private final Map<Integer, Pending> mPending = new HashMap<Integer, Pending>();
    private boolean mStatRunning;

    /** Last frame the peer sent, kept for display and videoshot. */
    private volatile byte[] mLastFrame;
    private final AtomicBoolean mRenderPosted = new AtomicBoolean();

    private ImageView mRemoteView;
    private TextView mLocalView;
    private boolean mVideoOn;
    private boolean mCapturing;
    private boolean mFrontCamera = true;
    private boolean mVideoPaused;
    private boolean mLocalPaused;
    private boolean mAudioOn;
    private boolean mMicMuted;
    private boolean mSpeakerMuted;
    private int mQuality = -1;
    private int mVideoShowMode;

    /**
     * The stand-in needs no context: views are made with the context of the ViewGroup they go in.
     */
    public PgLiveLink(Context context, String uid) {
        mUid = uid;
    }

    @Override
    public void setServerAddr(String iceAddr, String turnAddr) {
        mHost = null;
        mPort = -1;
        if (iceAddr == null) {
            Log.w(TAG, "setServerAddr: no address");
            return;
        }
        int colon = iceAddr.lastIndexOf(':');
        try {
            mPort = Integer.parseInt(iceAddr.substring(colon + 1).trim());
            mHost = colon > 0 ? iceAddr.substring(0, colon).trim() : "127.0.0.1";
        } catch (NumberFormatException e) {
            mPort = -1;
            Log.w(TAG, "setServerAddr: bad address " + iceAddr);
        }
    }

    @Override
    public void connect(String reqId, byte[] param, int offset, Callback callback, int checkTimeout) {
        if (mLink != null) {
            mLink.close(true);
        }
        // The app passes the parameter's length here (Cmd.Builder.getLength()).
        mLink = new Link(reqId, callback, null);
        mLink.open(KIND_CONNECT, slice(param, offset), checkTimeout > 0 ? checkTimeout : CHECK_TIMEOUT);
    }

    @Override
    public void listen(String reqId, Listener listener, int flag) {
        if (mListenLink != null) {
            mListenLink.close(true);
        }
        mListenLink = new Link(reqId, null, listener);
        mListenLink.open(KIND_LISTEN, new byte[0], flag > 0 ? flag : CHECK_TIMEOUT);
    }

    @Override
    public void stopListen() {
        if (mListenLink != null) {
            mListenLink.close(true);
            mListenLink = null;
        }
    }

    @Override
    public void disconnect() {
        if (mLink != null) {
            mLink.close(true);
            mLink = null;
        }
        mAudioOn = false;
    }

    @Override
    public void destroy() {
        disconnect();
        stopListen();
        stopVideo();
        stopCapture();
        mPending.clear();
        mHandler.removeCallbacksAndMessages(null);
        mStatRunning = false;
        mRenderPosted.set(false);
        mLastFrame = null;
    }

    @Override
    public void response(String reqId, int cmd, int error, byte[] param, int offset) {
        Link link = linkOf(reqId);
        if (link == null) {
            Log.w(TAG, "response " + cmd + ": no connection to " + reqId);
            return;
        }
        byte[] data = slice(param, offset);
        byte[] body = new byte[3 + data.length];
        body[0] = (byte) (cmd >> 8);
        body[1] = (byte) cmd;
        body[2] = (byte) error;
        System.arraycopy(data, 0, body, 3, data.length);
        link.write(F_REPLY, body);
    }

    /**
     * The peer never asks to connect to the app here, so there is no request to answer.
     */
    @Override
    public void responseRequest(int error, final Callback callback) {
        Log.w(TAG, "responseRequest: no pending client request");
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onPeerConnect(ERR_FAIL);
                }
            });
        }
    }

    @Override
    public void send(String reqId, byte[] param, int param_len, int timeout, Response callback) {
        Link link = mLink;
        if (link == null || !link.connected) {
            postResult(callback, ERR_FAIL);
            return;
        }
        int sn = nextSn();
        byte[] data = slice(param, param_len);
        byte[] body = new byte[2 + data.length];
        body[0] = (byte) (sn >> 8);
        body[1] = (byte) sn;
        System.arraycopy(data, 0, body, 2, data.length);
        if (callback != null) {
            addPending(link, sn, callback, timeout > 0 ? timeout : SEND_TIMEOUT);
        }
        link.write(F_REQUEST, body);
    }

    @Override
    public void post(String dst, byte[] data, int limit) {
        send(dst, data, limit, 0, null);
    }

    @Override
    public void sendFile(String reqId, final String srcFile, final String newName, int timeout,
                         final Response listener) {
        final Link link = mLink;
        if (link == null || !link.connected || srcFile == null) {
            postResult(listener, ERR_FAIL);
            return;
        }
        final int sn = nextSn();
        addPending(link, sn, listener, timeout > 0 ? timeout : SEND_TIMEOUT);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] content = readFile(new File(srcFile));
                    ByteArrayOutputStream bos = new ByteArrayOutputStream(content.length + 64);
                    DataOutputStream dos = new DataOutputStream(bos);
                    dos.writeShort(sn);
                    dos.writeUTF(newName != null ? newName : new File(srcFile).getName());
                    dos.write(content);
                    final byte[] body = bos.toByteArray();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!link.closed) link.write(F_FILE, body);
                        }
                    });
                } catch (final IOException e) {
                    Log.w(TAG, "sendFile " + srcFile + ": " + e);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            complete(sn, ERR_FAIL, null);
                        }
                    });
                }
            }
        }, TAG + "-file").start();
    }

    /**
     * The peer here never offers files, so there is nothing to accept, cancel or reject.
     */
    @Override
    public void acceptFile(String reqId, String destFile) {
        Log.w(TAG, "acceptFile: no file offered by " + reqId);
    }

    @Override
    public void cancelFile(String srcFile) {
        Log.w(TAG, "cancelFile: no transfer of " + srcFile);
    }

    @Override
    public void rejectFile(String srcFile) {
        Log.w(TAG, "rejectFile: no file offered as " + srcFile);
    }

    @Override
    public void setCaptureParam(int clearType) {
        mQuality = clearType;
        if (mLink != null && mLink.connected) {
            mLink.write(F_QUALITY, new byte[] {(byte) clearType});
        }
    }

    /**
     * Writes the last frame the peer sent, a JPEG as received, to photoPath. Returns false, and
     * reports ERR_FAIL, when no frame has arrived yet.
     */
    @Override
    public boolean videoshot(final String photoPath, final Response callback) {
        final byte[] frame = mLastFrame;
        if (frame == null || photoPath == null) {
            postResult(callback, ERR_FAIL);
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = ERR_NO;
                try {
                    File file = new File(photoPath);
                    File dir = file.getParentFile();
                    if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                        throw new IOException("cannot create " + dir);
                    }
                    OutputStream os = new FileOutputStream(file);
                    try {
                        os.write(frame);
                    } finally {
                        os.close();
                    }
                } catch (IOException e) {
                    Log.w(TAG, "videoshot " + photoPath + ": " + e);
                    result = ERR_FAIL;
                }
                postResult(callback, result);
            }
        }, TAG + "-shot").start();
        return true;
    }

    /**
     * No audio is carried, so there is nothing to record.
     */
    @Override
    public boolean recordStart(String filePath) {
        Log.w(TAG, "recordStart: no audio to record");
        return false;
    }

    @Override
    public void recordStop() {
    }

    /**
     * The app passes its front-camera choice here.
     */
    @Override
    public boolean videoParam(boolean flag) {
        mFrontCamera = flag;
        showLocalState();
        return true;
    }

    @Override
    public String getDeviceId() {
        return mUid;
    }

    @Override
    public boolean setVideoShowMode(int videoMode) {
        mVideoShowMode = videoMode;
        return true;
    }

    @Override
    public byte getImplNo() {
        return 0;
    }

    @Override
    public String getId() {
        return mUid;
    }

    @Override
    public int getClientCount() {
        int count = 0;
        if (mLink != null && mLink.connected) count++;
        if (mListenLink != null && mListenLink.connected) count++;
        return count;
    }

    /**
     * Fills peers with the connected peers, up to len, and returns the first, or null if none.
     */
    @Override
    public Peer getClients(Peer[] peers, int len) {
        if (peers == null) return null;
        int n = 0;
        for (Link link : new Link[] {mLink, mListenLink}) {
            if (link == null || !link.connected || n >= len || n >= peers.length) continue;
            Peer peer = new Peer();
            peer.id = link.peerId;
            peer.video = link.frames.get() > 0 || mLastFrame != null;
            peer.audio = mAudioOn;
            peer.time = link.time;
            peers[n++] = peer;
        }
        return n > 0 ? peers[0] : null;
    }

    @Override
    public void startCapture(ViewGroup parent) {
        if (parent == null) return;
        if (mLocalView == null) {
            mLocalView = new TextView(parent.getContext());
            mLocalView.setBackgroundColor(Color.DKGRAY);
            mLocalView.setTextColor(Color.WHITE);
            mLocalView.setGravity(Gravity.CENTER);
        }
        mCapturing = true;
        showLocalState();
        attach(mLocalView, parent);
    }

    @Override
    public void stopCapture() {
        mCapturing = false;
        detach(mLocalView);
    }

    @Override
    public boolean startAudio() {
        if (mLink == null || !mLink.connected) return false;
        mAudioOn = true;
        return true;
    }

    @Override
    public void stopAudio() {
        mAudioOn = false;
    }

    @Override
    public boolean startVideo(ViewGroup parent) {
        if (parent == null) return false;
        if (mRemoteView == null) {
            mRemoteView = new ImageView(parent.getContext());
            mRemoteView.setBackgroundColor(Color.BLACK);
            mRemoteView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        mVideoOn = true;
        attach(mRemoteView, parent);
        showFrame();
        return true;
    }

    @Override
    public void stopVideo() {
        mVideoOn = false;
        detach(mRemoteView);
    }

    @Override
    public void exchangeView() {
        if (mRemoteView == null || mLocalView == null) return;
        ViewParent remoteParent = mRemoteView.getParent();
        ViewParent localParent = mLocalView.getParent();
        if (!(remoteParent instanceof ViewGroup) || !(localParent instanceof ViewGroup)
                || remoteParent == localParent) {
            return;
        }
        detach(mRemoteView);
        detach(mLocalView);
        attach(mRemoteView, (ViewGroup) localParent);
        attach(mLocalView, (ViewGroup) remoteParent);
    }

    @Override
    public boolean pauseLocalVideo(boolean pauseorno) {
        mLocalPaused = pauseorno;
        showLocalState();
        return mCapturing;
    }

    @Override
    public boolean pauseVideo(boolean pauseorno) {
        mVideoPaused = pauseorno;
        return mLink != null && mLink.connected;
    }

    @Override
    public boolean muteSpeaker(boolean muteorno) {
        mSpeakerMuted = muteorno;
        return true;
    }

    @Override
    public boolean muteMic(boolean muteorno) {
        mMicMuted = muteorno;
        return true;
    }

    // ----------------------------------------------------------------------------------------

    private void showLocalState() {
        if (mLocalView == null) return;
        String text = mFrontCamera ? "Front camera" : "Back camera";
        mLocalView.setText(mLocalPaused ? text + " (paused)" : text);
    }

    private void showFrame() {
        byte[] frame = mLastFrame;
        if (frame == null || mRemoteView == null || !mVideoOn) return;
        Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
        if (bitmap != null) {
            mRemoteView.setImageBitmap(bitmap);
        }
    }

    private final Runnable mRender = new Runnable() {
        @Override
        public void run() {
            mRenderPosted.set(false);
            showFrame();
        }
    };

    /**
     * Once a second while a connection is up: frames and bytes received in that second.
     */
    private final Runnable mStatTick = new Runnable() {
        @Override
        public void run() {
            boolean any = false;
            for (Link link : new Link[] {mLink, mListenLink}) {
                if (link == null || !link.connected) continue;
                any = true;
                int frames = link.frames.getAndSet(0);
                int bytes = link.bytes.getAndSet(0);
                if (link.callback != null) {
                    link.callback.onPeerMediaStat(frames, bytes);
                } else if (link.listener != null) {
                    link.listener.onPeerMediaStat(frames, bytes);
                }
            }
            mStatRunning = any;
            if (any) {
                mHandler.postDelayed(this, STAT_INTERVAL);
            }
        }
    };

    private void startStats() {
        if (mStatRunning) return;
        mStatRunning = true;
        mHandler.postDelayed(mStatTick, STAT_INTERVAL);
    }

    private Link linkOf(String reqId) {
        if (mLink != null && mLink.connected && (reqId == null || reqId.equals(mLink.peerId))) {
            return mLink;
        }
        if (mListenLink != null && mListenLink.connected
                && (reqId == null || reqId.equals(mListenLink.peerId))) {
            return mListenLink;
        }
        return null;
    }

    private int nextSn() {
        mSn = (mSn + 1) & 0xffff;
        if (mSn == 0) mSn = 1;
        return mSn;
    }

    private void addPending(Link link, final int sn, Response callback, int timeout) {
        Pending pending = new Pending(link, callback);
        pending.timeout = new Runnable() {
            @Override
            public void run() {
                complete(sn, ERR_TIMEOUT, null);
            }
        };
        Pending old = mPending.put(sn, pending);
        if (old != null) mHandler.removeCallbacks(old.timeout);
        mHandler.postDelayed(pending.timeout, timeout);
    }

    private void complete(int sn, int code, byte[] data) {
        Pending pending = mPending.remove(sn);
        if (pending == null) return;
        mHandler.removeCallbacks(pending.timeout);
        pending.callback.onResponsed(code, data);
    }

    /**
     * Ends the link's outstanding sends, with code, or silently when code is negative.
     */
    private void dropPending(Link link, int code) {
        List<Pending> failed = new ArrayList<Pending>();
        for (Iterator<Pending> it = mPending.values().iterator(); it.hasNext(); ) {
            Pending pending = it.next();
            if (pending.link != link) continue;
            it.remove();
            mHandler.removeCallbacks(pending.timeout);
            failed.add(pending);
        }
        if (code < 0) return;
        for (Pending pending : failed) {
            pending.callback.onResponsed(code, null);
        }
    }

    /** Reports code to callback on the main looper, if there is a callback. */
    private void postResult(final Response callback, final int code) {
        if (callback == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponsed(code, null);
            }
        });
    }

    /** The first len bytes of param, or all of it when len is out of range; never null. */
    private static byte[] slice(byte[] param, int len) {
        if (param == null) return new byte[0];
        if (len <= 0 || len >= param.length) return param.clone();
        byte[] data = new byte[len];
        System.arraycopy(param, 0, data, 0, len);
        return data;
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                bos.write(buffer, 0, n);
            }
            return bos.toByteArray();
        } finally {
            is.close();
        }
    }

    private static void attach(View view, ViewGroup parent) {
        ViewParent old = view.getParent();
        if (old == parent) return;
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(view);
        }
        parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static final class Pending {
        final Link link;
        final Response callback;
        Runnable timeout;

        Pending(Link link, Response callback) {
            this.link = link;
            this.callback = callback;
        }
    }

    /**
     * One TCP connection to one peer. Its fields other than the socket and the counters belong to
     * the main looper; writes go through its single writer thread in call order, so a BYE queued by
     * close follows every request queued before it.
     */
    private final class Link implements Runnable {
        final String peerId;
        final Callback callback;
        final Listener listener;
        final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, TAG + "-write");
                t.setDaemon(true);
                return t;
            }
        });
        final AtomicInteger frames = new AtomicInteger();
        final AtomicInteger bytes = new AtomicInteger();
        volatile Socket socket;
        DataOutputStream out;
        boolean connected;
        boolean closed;
        boolean sawVideo;
        long time;
        Runnable checkTimeout;

        Link(String peerId, Callback callback, Listener listener) {
            this.peerId = peerId != null ? peerId : "";
            this.callback = callback;
            this.listener = listener;
        }

        void open(int kind, byte[] param, int timeout) {
            final String host = mHost;
            final int port = mPort;
            if (host == null || port <= 0) {
                Log.w(TAG, "connect " + peerId + ": no server address");
                closed = true;
                writer.shutdown();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result(ERR_FAIL);
                    }
                });
                return;
            }
            final byte[] hello;
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream(64 + param.length);
                DataOutputStream dos = new DataOutputStream(bos);
                dos.writeUTF(peerId);
                dos.writeUTF(mUid != null ? mUid : "");
                dos.writeByte(kind);
                dos.writeInt(param.length);
                dos.write(param);
                hello = bos.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            checkTimeout = new Runnable() {
                @Override
                public void run() {
                    if (connected || closed) return;
                    Log.w(TAG, "connect " + peerId + ": timeout");
                    close(false);
                    result(ERR_TIMEOUT);
                }
            };
            mHandler.postDelayed(checkTimeout, timeout);
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Socket s = new Socket();
                        s.connect(new InetSocketAddress(host, port), SOCKET_TIMEOUT);
                        socket = s;
                        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                        writeFrame(F_HELLO, hello);
                        Thread reader = new Thread(Link.this, TAG + "-" + peerId);
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        Log.w(TAG, "connect " + peerId + ": " + e);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (closed) return;
                                close(false);
                                result(ERR_FAIL);
                            }
                        });
                    }
                }
            });
        }

        void result(int code) {
            if (callback != null) {
                callback.onPeerConnect(code);
            } else if (listener != null) {
                listener.onPeerListenResult(code);
            }
        }

        void write(final int type, final byte[] body) {
            if (closed) return;
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        writeFrame(type, body);
                    } catch (IOException e) {
                        Log.w(TAG, "write to " + peerId + ": " + e);
                    }
                }
            });
        }

        /** Writer thread only. */
        private void writeFrame(int type, byte[] body) throws IOException {
            if (out == null) throw new IOException("not connected");
            out.writeInt(1 + body.length);
            out.writeByte(type);
            out.write(body);
            out.flush();
        }

        /**
         * Closes without a callback; with bye the peer is told first.
         */
        void close(final boolean bye) {
            if (closed) return;
            closed = true;
            connected = false;
            mHandler.removeCallbacks(checkTimeout);
            dropPending(this, -1);
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (bye && out != null) writeFrame(F_BYE, new byte[0]);
                    } catch (IOException e) {
                        // the peer is gone already
                    }
                    closeSocket();
                }
            });
            writer.shutdown();
        }

        void closeSocket() {
            Socket s = socket;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }

        /** Reader thread. */
        @Override
        public void run() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                while (true) {
                    int len = in.readInt();
                    if (len < 1 || len > MAX_FRAME) throw new IOException("bad frame length " + len);
                    byte[] frame = new byte[len];
                    in.readFully(frame);
                    onFrame(frame);
                }
            } catch (IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onBroken();
                    }
                });
            }
        }

        /** Reader thread: video is counted and kept here, everything else goes to the main looper. */
        private void onFrame(final byte[] frame) {
            if ((frame[0] & 0xff) == F_VIDEO) {
                byte[] jpeg = new byte[frame.length - 1];
                System.arraycopy(frame, 1, jpeg, 0, jpeg.length);
                frames.incrementAndGet();
                bytes.addAndGet(frame.length + 4);
                mLastFrame = jpeg;
                if (!sawVideo && listener != null) {
                    sawVideo = true;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!closed) listener.onMediaStatusChanged(false, true);
                        }
                    });
                }
                if (!mRenderPosted.getAndSet(true)) {
                    mHandler.post(mRender);
                }
                return;
            }
            bytes.addAndGet(frame.length + 4);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!closed) handle(frame);
                }
            });
        }

        /** Main looper. */
        private void handle(byte[] frame) {
            int type = frame[0] & 0xff;
            if (type == F_HELLO_RESULT) {
                if (connected || frame.length < 2) return;
                mHandler.removeCallbacks(checkTimeout);
                int code = frame[1] & 0xff;
                if (code != ERR_NO) {
                    close(false);
                    result(code);
                    return;
                }
                connected = true;
                time = SystemClock.uptimeMillis();
                if (callback != null && mQuality >= 0) {
                    write(F_QUALITY, new byte[] {(byte) mQuality});
                }
                startStats();
                result(ERR_NO);
            } else if (type == F_REQUEST && frame.length >= 3) {
                int sn = ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
                byte[] data = new byte[frame.length - 3];
                System.arraycopy(frame, 3, data, 0, data.length);
                if (callback != null) {
                    callback.onPeerReceived(peerId, sn, true, data);
                } else if (listener != null) {
                    listener.onPeerClientRequest(peerId, data);
                }
            } else if (type == F_REPLY && frame.length >= 4) {
                int sn = ((frame[1] & 0xff) << 8) | (frame[2] & 0xff);
                int code = frame[3] & 0xff;
                byte[] data = null;
                if (frame.length > 4) {
                    data = new byte[frame.length - 4];
                    System.arraycopy(frame, 4, data, 0, data.length);
                }
                Pending pending = mPending.get(sn);
                if (pending != null && pending.link == this) {
                    complete(sn, code, data);
                }
            }
        }

        /** Main looper: the peer closed the connection or it failed. */
        private void onBroken() {
            if (closed) return;
            boolean wasConnected = connected;
            closed = true;
            connected = false;
            mHandler.removeCallbacks(checkTimeout);
            writer.execute(new Runnable() {
                @Override
                public void run() {
                    closeSocket();
                }
            });
            writer.shutdown();
            dropPending(this, ERR_FAIL);
            if (!wasConnected) {
                result(ERR_FAIL);
            } else if (callback != null) {
                callback.onPeerDisconnect();
            } else if (listener != null) {
                listener.onPeerListenClosed(ERR_OFFLINE);
            }
        }
    }
}
