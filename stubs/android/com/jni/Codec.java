// Stand-in for com.jni.Codec, part of the vendor's native P2P library (not served by any
// registry). The app only uses MD5 as the key for Cipher.parseP2PID; here it is the lowercase hex
// MD5 of the text's UTF-8 bytes, the form the stand-in server uses when it hands out peer ids.
package com.jni;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Codec {

    /**
     * Lowercase 32-digit hex MD5 of the UTF-8 bytes of text.
     */
    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0x0f, 16));
                sb.append(Character.forDigit(b & 0x0f, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
