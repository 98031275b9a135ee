/*
 * Loads the ElfeyeCodec native library when the class is first initialized and exposes static
 * native audio and video codec calls. Audio encode and decode each have a reset call. Video is
 * configured by init with codec, frame rate, size and a software-decode flag; putVideo feeds
 * frames and getVFrame copies decoded YUV out.
 */
package soltetra.elfeye;

public class Codec {

    static { System.loadLibrary("ElfeyeCodec"); }

    // Audio
    public static native int encodeAudio(byte[] pcmData, int offset, byte[] outData, int[] outSize);
    public static native void encodeAudioReset();
    public static native int decodeAudio(int srcCodec, int inputSampleRate, byte inChannel, int bitPerSample,byte[] srcData, int offset, byte[] outData, int[] outSize);
    public static native void decodeAudioReset();

    // video
    public static native int init(int codec, int fps, int width, int height, boolean swDecode);

    public static native int putVideo(int frameNum, int frameType, byte channel, int typeExt,byte[] data, int dataOffset);

    /**
     * The int array lets the native side hand back a size alongside the int result, since Java has
     * no out-parameters.
     */
    public static native int getVFrame(byte[] yuv, int[] outSize);

    public static native void release();
}
