/*
 * Keeps a UDP session with a server for one device ID. A receive thread is started on a new
 * socket, then a connect packet carrying the device ID is sent. When the server answers, the
 * outcome goes to the Callback, and a status of 0 also starts the heartbeat. Another connect
 * request is sent when the link breaks or when a connect packet arrives with an offline ack, and
 * every other incoming packet goes to the Callback. Device settings can be pushed to the same
 * server address.
 */
package com.soltetra.peerlink;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class UdpConnect {
    
    /**
     * Each packet starts with one command byte. CMD_CONNECT replies are handled in this class, and
     * packets with any other command go to Callback.onUdpReceived.
     */
    public static final int CMD_CONNECT = 0x0E;
    public static final int CMD_DISCONNECT = 0x0F;
    
    public static final int CMD_ONLINE_STATUS = 0x21;
    public static final int CMD_ONLINE_NOTICE = 0x22;
    public static final int CMD_PUSH_MESSAGE = 0x23;
    public static final int CMD_DEVICE_UPDATE = 0x25;

    /**
     * These values reach onUdpConnectResult. The connect reply's ack is compared with ERR_REFRUSE
     * and ERR_SERVER_FULL and then passed on unchanged, so those two must use the server's status
     * numbers.
     */
    public static final int ERR_NO = 0;
    public static final int ERR_FAIL = 100;
    public static final int ERR_NO_ANSWER = 101;
    public static final int ERR_OFFLINE = 91;
    public static final int ERR_REFRUSE = 92;
    public static final int ERR_SERVER_FULL = 93;
    public static final int ERR_SOCKET_ERROR = 94;

    public static final String TAG = "UdpConnect";

    public interface Callback {
        void onUdpConnectResult(UdpConnect connect, int result);
        void onUdpReceived(UdpConnect connect, byte[] data, int size);
        void onUdpDisconnect(UdpConnect connect);
    }

    private static final int RETRY_NUMS = 3;
    
    private final String mDeviceID;

    private InetSocketAddress mServer;

    private Callback mCallback;
    private int mBufferSize;

    private UDPThread mThread;
    private int mRetry;
    private final UDPThread.UdpCallback mUdpCallback = new UDPThread.UdpCallback() {

        private DatagramPacket mReceivePacket = null;

        @Override
        public DatagramPacket obtainReceivePacket() {
            // The packet is created on first use with mBufferSize (2048) bytes, and the same one
            // is returned on every later call, so its single buffer is shared by all receives.
            if (mReceivePacket == null)  mReceivePacket = new DatagramPacket(new byte[mBufferSize], mBufferSize);
            return mReceivePacket;
        }

        @Override
        public void onUdpReceived(UDPThread thread, DatagramPacket packet) {
            byte[] buffer = packet.getData();
            int size = packet.getLength();
            final ComPack.Reader reader = ComPack.Reader.create(buffer, size);
            // A connect packet whose ack is ERR_OFFLINE (91) sends a new connect request, and any
            // other connect packet is dropped without notice.
            int cmd = reader.read(1);
            if (cmd == CMD_CONNECT) {
                if (reader.ack == ERR_OFFLINE) {
                    connectServer();
                }
            } else {
                // The whole shared buffer is passed on, not a copy, and only the first size bytes
                // belong to this packet.
                mCallback.onUdpReceived(UdpConnect.this, buffer, size);
            }
        }

        @Override
        public void onUdpBreak(UDPThread thread, boolean send) {
            Log.e(TAG, "onUdpBreak->timeout:"+send+" "+mServer);
            // 网络中断，重新连接
            connectServer();
        }
    };
    
    private UdpConnect(InetSocketAddress server, String id, Callback callback) {
        mServer = server;
        mDeviceID = id;
        mBufferSize = 2048;
        mCallback = callback;
        mRetry = 0;
    }
    
    /**
     * The receive thread starts before the arguments are checked. A null server, address or ID
     * destroys the thread, closes the socket and reports ERR_FAIL with the instance, yet returns
     * null. A socket failure reports ERR_SOCKET_ERROR with a null connection. On success the
     * instance is returned at once, and the server's answer arrives later through
     * onUdpConnectResult.
     */
    public static UdpConnect connect(InetSocketAddress server, String id, Callback callback) {
        UdpConnect instance = null;
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
        } catch (SocketException e) {
            e.printStackTrace();
            callback.onUdpConnectResult(null, ERR_SOCKET_ERROR);
            return null;
        }
        instance = new UdpConnect(server, id, callback);
        instance.mThread = new UDPThread(socket, instance.mUdpCallback);
        instance.mThread.startReceive();
        // 需要服务器地址与设备ID
        final boolean hasError = server == null || server.getAddress() == null || id == null;
        if (hasError) {
            instance.disconnect();
            socket.close();
            callback.onUdpConnectResult(instance, ERR_FAIL);
            return null;
        }

        instance.connectServer();

        return instance;
    }

    /**
     * Only the thread is stopped here, and nothing is sent to the server.
     */
    public void disconnect() {
        mThread.destroy(null);
    }
    
    private void connectServer() {
        // 连接请求
       
        ComPack.Builder builder = new ComPack.Builder(144, 16);
        // The packet holds the command byte followed by the device ID string.
        builder.append((byte) CMD_CONNECT);
        builder.append(mDeviceID);
        mThread.send(builder.create(mServer), new UDPThread.UdpResponse() {
            @Override
            public void onUdpSendFail(UDPThread thread, int error) {
                // A failed send reports onUdpDisconnect first and then shuts the thread down, so
                // no later reconnect can use it.
                mCallback.onUdpDisconnect(UdpConnect.this);
                disconnect();
            }
            
            @Override
            public void onUdpResponse(UDPThread thread, int code, DatagramPacket packet) {
                // Any reply resets mRetry, but only status 0 reports success and starts the
                // heartbeat; a refusal or server-full status is reported, other statuses are only logged.
                mRetry = 0;
                int status = ComPack.Reader.create(packet.getData(), packet.getLength()).ack;
               Log.e(TAG, "連接推送服務器：status=="+status);// 连接成功，开启心跳
                if (status == 0) {
                    if (mCallback != null) mCallback.onUdpConnectResult(UdpConnect.this, ERR_NO);
                    // The heartbeat goes to the same host and port as the connect request.
                    mThread.setHeart(mServer.getAddress(), mServer.getPort());
                } else if (status == ERR_REFRUSE || status == ERR_SERVER_FULL) {
                    if (mCallback != null) mCallback.onUdpConnectResult(UdpConnect.this, status);
                }
            }
        }, 0);
    }

    /**
     * The packet holds the command byte and three one-byte fields, and each int is cut to its low
     * 8 bits by the cast (300 becomes 44). The two longs follow as decimal strings only when
     * publicA is 1.
     */
    public void doUpdateDeviceInfo(int publicA, int publicV, int silence, long basetime, long longitude) {
        ComPack.Builder builder = new ComPack.Builder(16, 64);
        builder.append((byte) CMD_DEVICE_UPDATE);
        builder.append((byte) publicA);
        builder.append((byte) publicV);
        builder.append((byte) silence);
        if (publicA == 1) {
            builder.append( Long.toString(basetime));
            builder.append(Long.toString(longitude));
        }
        // This is a one-way send with no response handler, so a lost or refused update goes
        // unreported.
        mThread.send(builder.create(new InetSocketAddress(mServer.getAddress(), mServer.getPort())), null, 0);
    }
}
