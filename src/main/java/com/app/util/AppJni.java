package com.app.util;

/**
 * Static bindings to the native "app-jni" library. For DecoderNal, buffYUV must hold width ×
 * height × 1.5 bytes of YUV420. For example, 1280 × 720 needs 1,382,400 bytes.
 */
public class AppJni {

    static {
        // A load failure is swallowed, so the class still initializes. The first native call then
        // throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("app-jni");
        } catch (UnsatisfiedLinkError e) {
        }
    }

    /**
     * 开始h264解码初始化
     *
     * @param decoderType 软件解码时为0，硬件解码时为1
     * @return 对应解码库handle，0为初始化失败，其余为成功
     */
    public static native int InitDecoder(int decoderType);

    /**
     * 结束h264解码，需与InitDecoder保持一致
     *
     * @param handle 对应解码handle
     * @return 0为实始化失败，其余为成功
     */
    public static native int UninitDecoder(int handle);

    /**
     * 解码一帧
     *
     * @param nal            输入帧数据
     * @param size           数据长度
     * @param param          输所填加解码前的相关参数，依次从[0]开始为
     *                       宽，高，跨度
     * @param buffYUV        缓冲区用于填充解码后的YUV420数据，大小需为针对的视频分辨率
     *                       实际输出大小为宽乘高的1.5倍字节
     * @param isHardwareKey  针对海思解码需根据帧传，关键帧为true，非关键帧为false
     * @param decoderHandle  对应的解码库handle，可选
     * @return               返回0为成功，其余为失败。非0返回为缓冲区长度
     */
    public static native int DecoderNal(byte[] nal, int size, int[] param, byte[] buffYUV, boolean isHardwareKey, int decoderHandle);

    /************************************************************************/
    /* 此处针对勇数屏功能函数                                                                     */
    /************************************************************************/

    /**
     * ADPCM编码
     * @param pcm 输入pcm数据
     * @param src_len 输入pcm数据长度
     * @param adpcm 输出adpcm数据
     * @return 错误返回负值，成功返回输出adpcm数据长度
     */
    public static native int ADPCMEncode(byte[] pcm, int src_len, byte[] adpcm);
    /**
     * ADPCM解码
     * @param adpcm 输入adpcm数据
     * @param src_len 输入adpcm数据长度
     * @param pcm 输出pcm数据
     * @return 错误返回负值，成功返回输出pcm数据长度
     */
    public static native int ADPCMDecode(byte[] adpcm, int src_len, byte[] pcm);
    /**
     * ADPCM复位状态，每次新建编解码时调用
     * @return 返回0则失败，其余为成功
     */
    public static native int ADPCMReset();

    /**
     * Mode values for G711Encode and G711Decode: 0 selects A-law and 1 selects μ-law.
     */
    public static final int AUDIO_G711_ALAW2LINEAR = 0;
    public static final int AUDIO_G711_ULAW2LINEAR = 1;

    /**
     * G711编码，将pcm转换为g711ulaw或者g711alaw数据
     * @param pcm 输入pcm数据
     * @param src_len 输入pcm数据长度
     * @param g711 输出g711数据
     * @param g711_len 输出g711数据长度
     * @param mode 输入编码格式g711ulaw(AUDIO_G711_ULAW2LINEAR)或者
     *             g711alaw(AUDIO_G711_ALAW2LINEAR)数据
     * @return 错误返回负值
     */
    public static native int G711Encode(byte[] pcm, long src_len, byte[] g711, long[] g711_len, int mode);

    /**
     * G711解码，用于将g711ulaw或者g711alaw转换为pcm数据
     * @param g711 输入g711数据
     * @param g711_len 输入g711数据长度
     * @param pcm 输出pcm数据
     * @param pcm_len 输出pcm数据长度
     * @param mode 输入编码格式g711ulaw(AUDIO_G711_ULAW2LINEAR)或者
     *             g711alaw(AUDIO_G711_ALAW2LINEAR)数据
     * @return 错误返回负值
     */
    public static native int G711Decode(byte[] g711, long g711_len, byte[] pcm, long[] pcm_len, int mode);

    /**
     * 初始化AAC编码录音
     * @param filePath 路径
     * @param sampleRate 录音采样率
     * @param channelNum 通道数
     * @param bitRate 编码bit率
     * @param mode 编码格式 0-AAC后缀aac(无adts头),1 M4A后缀m4a,2 MP4后缀mp4
     * @return 返回空为异常则失败，其余则返回编码后文件路径
     */
    public static native String InitRecord(String filePath, int sampleRate, int channelNum, int bitRate, int mode);

    /**
     * 录音数据编码处理
     * @param data pcm录音数据，与{@link AppJni#InitRecord(String, int, int, int, int)}
     *             入参保持一致
     * @param size 输入录音数据长度
     * @param ms 输入时间戳(1970年1971毫秒)
     * @param mode 编码格式 0-AAC后缀aac(无adts头),1 M4A后缀m4a,2 MP4后缀mp4
     * @return 返回空为异常则失败，其余则返回编码后文件路径
     */
    public static native String Record(byte[] data, int size, int ms, int mode);

    /**
     * 结束录音编码
     * @return 返回空为异常则失败，其余则返回编码后文件路径
     */
    public static native String StopRecord();


}
