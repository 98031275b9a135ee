package com.util.net_state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.MyApplication;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Network state helpers for NetBroadcastReceiver.
 */
public class NetUtil {

    private static final int NETWORK_NONE = -1;
    private static final int NETWORK_MOBILE = 0;
    private static final int NETWORK_WIFI = 1;

    /**
     * How long isOnline waits for the API server to accept a connection.
     */
    private static final int CONNECT_TIMEOUT_MS = 3000;

    /**
     * -1 no connected network, 0 a mobile network, 1 Wi-Fi or any other local network.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return NETWORK_NONE;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_WIFI;
    }

    /**
     * Whether the app's API server (MyApplication.port[0]) can be reached: true when a TCP
     * connection to its host and port opens within the timeout. Blocks, so it must not run on the
     * UI thread.
     */
    public static boolean isOnline() {
        Socket socket = new Socket();
        try {
            URL url = new URL(MyApplication.port[0]);
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), CONNECT_TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
