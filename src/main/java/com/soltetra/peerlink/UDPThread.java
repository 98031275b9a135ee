/*
 * Runs one UDP socket with a send thread and a receive thread. Outgoing ComPack objects wait in a
 * singly linked list sorted by due time and guarded by mSendLocker. The send loop sleeps until the
 * head is due or a heartbeat is owed, sends, and re-queues packs flagged 128 for a retry one
 * second later. The receive loop polls with a one-second timeout, skips repeated packets via
 * PackCache, matches ack packets to queued packs by sequence number, and hands everything else to
 * UdpCallback. Silence for 150 seconds while heartbeats are on, or a closed socket, is reported
 * through onUdpBreak.
 */
package com.soltetra.peerlink;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;

public class UDPThread {
    private static final int TIMES_RETRY = 3;
    /**
     * Silence limit, checked by the receive loop only while heartbeats are on.
     */
    private static final int TIMEOUT_RECEIVE = 150000;
    private static final int INTER_HEART = 30000;         // 定长心跳，30秒
    /**
     * Delay before a pack flagged 128 is sent again if no answer has removed it from the queue.
     */
    private static final int INTER_RETRY = 1000;

    private DatagramSocket mSocket;
    private UdpCallback mCallback;
    private DatagramPacket mHeartPacket;
    /**
     * Zero means heartbeats are off. setHeart sets it to INTER_HEART, and a receive timeout resets
     * it to zero.
     */
    private int mHeartTime;

    /**
     * Head of the pending queue, ordered by ascending timestamp, read and changed only under
     * mSendLocker.
     */
    private ComPack mHead;
    private final Object mSendLocker = new Object();
    private final Object mSendBusyLocker = new Object();
    private boolean mbSending;
    /**
     * True while the queue holds work; flushSend waits for the send loop to clear it.
     */
    private boolean mIsSendBusy;
    private long mLastSendTime;
    private Thread mSendThread;
    /**
     * Farewell packet, sent once by the send loop as it exits.
     */
    private DatagramPacket mDestroyPacket;

    private boolean mbReceiving;
    private final PackCache mReceiveCache = new PackCache();
    private long mLastReceiveTime;
    private Thread mReceiveThread;

    private final Runnable mSendTask = new Runnable() {
        @Override
        public void run() {
            doSend();
        }
    };

    private final Runnable mReceiveTask = new Runnable() {
        @Override
        public void run() {
            onReceive();
        }
    };

    public UDPThread(DatagramSocket socket, UdpCallback callback) {
        mSocket = socket;
        mCallback = callback;
    }

    public final DatagramSocket getSocket() {
        return mSocket;
    }

    /**
     * The queue is dropped and the send thread joined, and that thread sends the bye packet while
     * exiting.
     */
    public void destroy(DatagramPacket bye) {
        mDestroyPacket = bye;
        stopSend(false);
        stopReceive();
    }

    public void startSend() {
        synchronized (mSendLocker) {
            if (mSendThread != null) {
                return;
            }
            mSendThread = new Thread(mSendTask, "sendTask:" + this);
            mbSending = true;
            mSendThread.start();
        }
    }

    /**
     * Blocks in one-second waits until the send loop finds nothing due and clears mIsSendBusy.
     */
    public void flushSend() {
        synchronized (mSendBusyLocker) {
            try {
                while (mIsSendBusy) {
                    mSendBusyLocker.wait(1000);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clearing first leaves nothing to send, and notifyAll wakes a waiting loop so it sees
     * mbSending false. Joining is skipped on the send thread itself, where it could never return.
     */
    public void stopSend(boolean flush) {
        if (flush) {
            flushSend();
        }
        clear();
        synchronized (mSendLocker) {
            mbSending = false;
            mSendLocker.notifyAll();
        }
        if (mSendThread == Thread.currentThread() || mSendThread == null) {
            return;
        }
        try {
            mSendThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mSendThread = null;
    }

    /**
     * A null address switches heartbeats off. Otherwise the waiting loop is woken so it recomputes
     * its wait with the new interval.
     */
    public void setHeart(InetAddress ip, int port) {
        if (mHeartPacket == null) {
            mHeartPacket = PackToPacket(new ComPack.Builder(16, 0).create());

        }
        if (ip == null) {
            mHeartTime = 0;
            return;
        }

        mHeartPacket.setAddress(ip);
        mHeartPacket.setPort(port);
        mHeartTime = INTER_HEART;
        synchronized (mSendLocker) {
            mSendLocker.notifyAll();
        }
    }

    private void sendHeart() {
        try {
            mSocket.send(mHeartPacket);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void doSend() {
        long now;
        // Zero makes the first heartbeat due at once when heartbeats are on.
        mLastSendTime = 0;
        loop:
        while (mbSending) {
            ComPack pack;
            now = ComPack.nowTime();
            synchronized (mSendLocker) {
                pack = mHead;
                if (pack == null || pack.timestamp > now) { // 如果有数据，则无需等待
                    synchronized (mSendBusyLocker) {
                        if (mIsSendBusy) {
                            mIsSendBusy = false;
                            mSendBusyLocker.notifyAll();
                        }
                    }
                    long waitTime;
                    // Example: with heartbeats every 30000 ms, last send at 100000, now 125000 and
                    // the head due at 127000, the wait is 2000. With no head it is 5000, until
                    // 130000.
                    if (mHeartTime > 0) {
                        if (mLastSendTime + mHeartTime < now) {  // 如果该发心跳包了，立即发送
                            waitTime = 0;
                            pack = null;
                        } else if (pack == null) {
                            waitTime = mLastSendTime + mHeartTime - now;
                        } else {
                            waitTime = pack.timestamp - now;
                        }
                    } else {  // 不需心跳包
                        if (pack == null) {
                            // -1 means wait with no limit until send, setHeart or stopSend
                            // notifies.
                            waitTime = -1;
                        } else {
                            waitTime = pack.timestamp - now;
                        }
                    }

                    // 等待或发送数据
                    if (waitTime > 0 && waitTime < 10) { // 近10ms就不等待了
                        waitTime = 0;
                    }
                    if (waitTime != 0) {
                        try {
                            if (waitTime < 0) {
                                mSendLocker.wait();
                            } else {
                                mSendLocker.wait(waitTime);
                            }
                        } catch (InterruptedException ignored) {
                        }
                        // After waking, heartbeats off restarts the loop, and a now-due head is
                        // sent on the next pass. Otherwise the wake counts as heartbeat time.
                        if (mHeartTime == 0) {
                            continue loop;
                        }
                        now = ComPack.nowTime();
                        pack = mHead;
                        if (pack != null && pack.timestamp <= now) {
                            continue loop;
                        }
                        pack = null; // 发送心跳包
                    }
                }
                // Detach the head under the lock so remove and clear cannot touch it during the
                // send.
                if (pack != null) {
                    synchronized (mSendBusyLocker) {
                        mIsSendBusy = true;
                    }
                    mHead = pack.next;
                    pack.next = null;
                }
            }

            // udp发送阻塞需要在此进行（而不放在上同步区）
            if (!mbSending || mSocket == null || mSocket.isClosed()) {
                // A closed socket while still running is reported as a break, not a timeout.
                if (mbSending) {
                    mCallback.onUdpBreak(this, false);
                }
                break;
            }
            if (pack == null) {
                sendHeart();
                mLastSendTime = now;
            } else if (send(PackToPacket(pack))) {
                mLastSendTime = now;
                // Each successful send bumps retryTimes and re-queues the pack. Once it exceeds
                // TIMES_RETRY, PackToPacket returns null, the send fails and onUdpSendFail fires.
                if (ComPack.hasFlag(pack.data, 128)) { // 需要应答的数据包
                    ++pack.retryTimes;
                    send(pack, INTER_RETRY);
                }
            } else {
                // Packs without flag 128 are dropped silently on failure.
                if (ComPack.hasFlag(pack.data, 128)) {
                    UdpResponse callback = (UdpResponse) pack.callback;
                    if (callback != null) {
                        callback.onUdpSendFail(this, pack.sn);
                    }
                }
            }
        }
        if (mDestroyPacket != null) {
            sendImmediately(mDestroyPacket);
            mDestroyPacket = null;
        }

        // Clear the thread fields only if no newer send thread has replaced this one.
        synchronized (mSendLocker) {
            if (mSendThread == Thread.currentThread()) {
                mbSending = false;
                mSendThread = null;
            }
        }
    }

    /**
     * An ack pack is also stored in the receive cache under its sequence number until now plus
     * interval, so a repeated request can be answered with it at once.
     */
    public void send(ComPack pack, UdpResponse callback, int interval) {
        int sn = ComPack.getSn(pack.data);
        if (ComPack.isAck(pack.data)) {
            long expire = ComPack.nowTime() + interval;
            mReceiveCache.setAck(expire, sn, PackToPacket(pack));
        }
        pack.callback = callback;
        send(pack, interval);
    }

    /**
     * Inserts after every node due at or before the new time, so equal timestamps stay in call
     * order. For example, due times 5, 8, 8 plus a new 8 gives 5, 8, 8, then the new 8.
     */
    private void send(ComPack pack, int interval) {
        long time = ComPack.nowTime() + interval;
        pack.timestamp = time;
        synchronized (mSendLocker) {
            ComPack node = mHead;
            ComPack last = null;
            while (node != null && node.timestamp <= time) {
                last = node;
                node = node.next;
            }
            if (last == null) {
                pack.next = mHead;
                mHead = pack;
            } else {
                pack.next = last.next;
                last.next = pack;
            }
            // Without a running thread there is no one to notify, and startSend below creates it.
            if (mSendThread != null) {
                synchronized (mSendBusyLocker) {
                    mIsSendBusy = true;
                }
                mSendLocker.notifyAll();
            }
        }
        startSend();
    }

    /**
     * Bypasses the queue. Updating mLastSendTime also pushes back the next heartbeat.
     */
    void sendImmediately(DatagramPacket pack) {
        try {
            mSocket.send(pack);
            mLastSendTime = ComPack.nowTime();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The one-second socket timeout lets the loop notice stopReceive and check for silence, and
     * the previous timeout is restored on exit.
     */
    private void onReceive() {
        int ot = 0;
        try {
            ot = mSocket.getSoTimeout();
            mSocket.setSoTimeout(1000);
        } catch (SocketException ignored) {
        }
        // One packet from the callback is reused for every receive.
        DatagramPacket pack = mCallback.obtainReceivePacket();
        mLastReceiveTime = ComPack.nowTime();
        while (mbReceiving) {
            try {
                mSocket.receive(pack);
            } catch (SocketTimeoutException e) {
                if (mHeartTime > 0 && mLastReceiveTime + TIMEOUT_RECEIVE < ComPack.nowTime()) {
                    mHeartTime = 0;
                    mCallback.onUdpBreak(this, true);
                }
                continue;
            } catch (IOException e) {
                if (mSocket == null || mSocket.isClosed()) {
                    mCallback.onUdpBreak(this, false);
                    break;
                }
                e.printStackTrace();
                continue;
            }
            processReceive(pack);
        }
        try {
            mSocket.setSoTimeout(ot);
        } catch (SocketException ignored) {
        }
        mbReceiving = false;
        mReceiveThread = null;
    }

    private void processReceive(DatagramPacket packet) {
        // Packets under four bytes are ignored and do not count as activity.
        if (packet.getLength() < 4) {
            return;
        }
        long now = ComPack.nowTime();
        mLastReceiveTime = now;
        InetAddress addr = packet.getAddress();
        int port = packet.getPort();
        if (packet.getLength() == 4) {
            if (mHeartTime <= 0) {
                packet.setAddress(addr);
                packet.setPort(port);
                sendImmediately(packet); // 本端不发心跳时，将收到的心跳包原样回送
            }
            return;
        }
        byte[] data = packet.getData();
        int sn = ComPack.getSn(data);
        // A cache hit by sequence number means this packet was already handled, so it is never
        // delivered twice.
        PackCache.Cache cache = mReceiveCache.get(now, sn, packet);
        if (cache != null) {
            // 数据包重发，回复应答
            if (ComPack.hasFlag(data, 128) && cache.ack != null) {
                sendImmediately(cache.ack);
            }
            return;
        }
        mReceiveCache.put(now, sn, packet);
        if (ComPack.isAck(data)) { // 是应答包，寻找等待队列匹配项，若有则回应，无则重新当做一个未知包
            if (!onResponse(ComPack.getSn(data), packet)) {
                mCallback.onUdpReceived(this, packet);
            }
        } else {
            mCallback.onUdpReceived(this, packet);
        }
    }

    private boolean onResponse(int sn, DatagramPacket packet) {
        ComPack pack = remove(sn);
        if (pack != null) {
            UdpResponse callback = (UdpResponse) pack.callback;
            if (callback != null) {
                callback.onUdpResponse(this, sn, packet);
            }
            return true;
        }
        return false;
    }

    /**
     * Unlinks every node with this sequence number and returns the last one unlinked, or null.
     */
    public ComPack remove(int sn) {
        synchronized (mSendLocker) {
            ComPack node = mHead;
            ComPack last = null;
            ComPack removed = null;
            while (node != null) {
                if (node.sn == sn) {
                    if (last == null) {
                        mHead = node.next;
                    } else {
                        last.next = node.next;
                    }
                    ComPack tmp = node.next;
                    node.next = null;
                    removed = node;
                    node = tmp;
                } else {
                    last = node;
                    node = node.next;
                }
            }
            return removed;
        }
    }

    public void clear() {
        synchronized (mSendLocker) {
            mHead = null;
        }
    }

    /**
     * Runs the receive loop on the calling thread and blocks until stopReceive. mReceiveThread
     * stays null, so stopReceive does not join.
     */
    public void startReceiveSync() {
        mbReceiving = true;
        mReceiveTask.run();
    }

    public void startReceive() {
        if (mReceiveThread != null) {
            return;
        }
        mReceiveThread = new Thread(mReceiveTask, "receiveTask:" + this);
        mbReceiving = true;
        mReceiveThread.start();
    }

    /**
     * The loop exits within about a second because of the one-second socket timeout.
     */
    public void stopReceive() {
        mbReceiving = false;
        if (mReceiveThread == Thread.currentThread() || mReceiveThread == null) {
            return;
        }
        try {
            mReceiveThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mReceiveThread = null;
    }

    /**
     * A null packet means retries are used up and counts as a failed send.
     */
    private boolean send(DatagramPacket packet) {
        if (packet == null) {
            return false;
        }
        try {
            mSocket.send(packet);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The datagram shares pack.data, and a destination is set only when the address is an
     * InetSocketAddress.
     */
    private DatagramPacket PackToPacket(ComPack pack) {
        if (pack.retryTimes > TIMES_RETRY) {
            return null;
        }
        DatagramPacket packet = new DatagramPacket(pack.data, pack.length);
        if (pack.address != null && pack.address instanceof InetSocketAddress) {
            packet.setAddress(((InetSocketAddress) pack.address).getAddress());
            packet.setPort(((InetSocketAddress) pack.address).getPort());
        }
        return packet;
    }

    /**
     * obtainReceivePacket is called once per receive loop. onUdpBreak gets true for receive
     * silence and false for a closed socket.
     */
    public interface UdpCallback {
        DatagramPacket obtainReceivePacket();

        void onUdpReceived(UDPThread thread, DatagramPacket packet);

        void onUdpBreak(UDPThread thread, boolean timeout);
    }

    /**
     * onUdpResponse fires when an ack with the pack's sequence number arrives, and onUdpSendFail
     * fires only for packs flagged 128.
     */
    public interface UdpResponse {
        void onUdpResponse(UDPThread thread, int sn, DatagramPacket packet);

        void onUdpSendFail(UDPThread thread, int sn);
    }
}
