// Stand-in for com.jni.Cipher, part of the vendor's native P2P library (not served by any
// registry). The real peer-id blob format is unknown, so this reads the stand-in form that the
// stand-in server hands out: the UTF-8 text "<key>|<peerId>" (the app Base64-decodes it first),
// where key is the Codec.MD5 the caller passes. No cipher is involved.
package com.jni;

import android.content.Context;

import java.nio.charset.StandardCharsets;

public class Cipher {

    /**
     * Returns the peer id when data is "<key>|<peerId>" for exactly this key, otherwise "" (the
     * callers treat an empty id as failure).
     */
    public static String parseP2PID(Context context, byte[] data, String key) {
        if (data == null || key == null) {
            return "";
        }
        String text = new String(data, StandardCharsets.UTF_8);
        int bar = text.indexOf('|');
        if (bar < 0 || !text.substring(0, bar).equals(key)) {
            return "";
        }
        return text.substring(bar + 1);
    }
}
