package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the Wi-Fi state and the name of the network the phone is joined to.
 */
public class WifiAdmin {
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private WifiManager mWifiManager;
    private ConnectivityManager mConnectivityManager;

    public WifiAdmin(Context context) {
        // The application context is used so that holding this object does not keep an activity.
        Context app = context.getApplicationContext();
        mWifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * One of the WifiManager.WIFI_STATE_* values; 3 is WIFI_STATE_ENABLED.
     */
    public int checkState() {
        return mWifiManager.getWifiState();
    }

    /**
     * The SSID of the current network without its quotes. When the Wi-Fi info hides the name
     * (newer systems without location access), the active network's extra info is used instead.
     * Gives "" when neither knows it.
     */
    public String getCurrentSSID() {
        String ssid = getWifiInfoSSID();
        if (ssid.length() > 0 && !UNKNOWN_SSID.equals(ssid)) {
            return ssid;
        }
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
            String extra = stripQuotes(info.getExtraInfo());
            if (extra.length() > 0) {
                return extra;
            }
        }
        return "";
    }

    /**
     * The SSID as the Wi-Fi connection info reports it, without its quotes; "" when there is
     * none.
     */
    public String getWifiInfoSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return "";
        }
        return stripQuotes(info.getSSID());
    }

    /**
     * The system reports a UTF-8 SSID wrapped in double quotes, e.g. "\"ElfEye_X\"" gives
     * "ElfEye_X".
     */
    private static String stripQuotes(String ssid) {
        if (ssid == null) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
