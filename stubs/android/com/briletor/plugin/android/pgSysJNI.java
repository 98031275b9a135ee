// Stand-in for the P2P live-video SDK's JNI bridge (native library of a vendor SDK, not served by
// any registry). Only pgSysAudioIn names these three methods, and no Java code starts pgSysAudioIn,
// so there is no native side to hand the audio to: the bodies are empty.
package com.briletor.plugin.android;

public class pgSysJNI {

    public static void AudioInOnOpen(int id) {
    }

    public static void AudioInOnClose(int id) {
    }

    public static void AudioInOnRecord(int id, byte[] data, int len) {
    }
}
