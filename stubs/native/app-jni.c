/* Stand-in for the app's native library "app-jni" (libapp-jni.so behind com.app.util.AppJni: the
 * vendor's H.264 decoder, ADPCM/G.711 audio codecs and MP4 recorder, not served by any registry).
 * It implements the AppJni functions the app calls, for the stand-in cameras of
 * com.tutk.IOTC.StandInCamera:
 *  - DecoderNal decodes the cameras' own raw video format ("R565" frames, below) into the
 *    ARGB_8888 pixels the app copies into its Bitmap;
 *  - ADPCMEncode/ADPCMDecode are IMA ADPCM, ADPCMReset restarts both coders;
 *  - G711Decode decodes G.711 A-law;
 *  - InitRecord/Record/StopRecord write the frames and audio handed to them to a plain "SREC"
 *    file (below).
 *
 * R565 video frame: "R565", u16 width, u16 height (little-endian), then width * height pixels of
 * RGB565, u16 little-endian, row by row from the top.
 *
 * SREC recording: a 24-byte header "SREC", u32 version 1, then the four numbers InitRecord got
 * (the app passes width 320, height 240, 15 frames a second, mode 1); then one record per Record
 * call: u8 kind (1 video frame as the camera sent it, 0 audio: 8 kHz 16-bit mono PCM), u8 key
 * frame (1/0), u16 0, u32 ms since InitRecord, u32 length, and length bytes. All little-endian.
 *
 * Build: gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux app-jni.c
 *        -o libapp-jni.so
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define R565_HEADER 8

/* ------------------------------------------------------------------ video */

/* Raw frames need no decoder state: every handle is good. */
JNIEXPORT jint JNICALL Java_com_app_util_AppJni_InitDecoder(JNIEnv *env, jclass cls, jint decoderType)
{
    return 1;
}

JNIEXPORT jint JNICALL Java_com_app_util_AppJni_UninitDecoder(JNIEnv *env, jclass cls, jint handle)
{
    return 1;
}

/* One R565 frame into out as ARGB_8888 pixels the way the Bitmap holds them here (Skia's N32 in
 * Robolectric's host graphics): each a 32-bit 0xAARRGGBB in native byte order, that is B, G, R, A
 * bytes on a little-endian machine. param[2] = width, param[3] = height. 0 on success, -1 for a
 * frame that is not R565 or does not fit. */
JNIEXPORT jint JNICALL Java_com_app_util_AppJni_DecoderNal(JNIEnv *env, jclass cls, jbyteArray nal, jint size,
        jintArray param, jbyteArray out, jboolean isKey, jint handle)
{
    jsize nalLen = (*env)->GetArrayLength(env, nal);
    jsize outLen = (*env)->GetArrayLength(env, out);
    if (size < R565_HEADER || size > nalLen || (*env)->GetArrayLength(env, param) < 4) {
        return -1;
    }
    jbyte *in = (*env)->GetPrimitiveArrayCritical(env, nal, NULL);
    const uint8_t *s = (const uint8_t *) in;
    int w = s[4] | s[5] << 8;
    int h = s[6] | s[7] << 8;
    if (memcmp(s, "R565", 4) != 0 || w == 0 || h == 0 || (long) w * h * 2 > size - R565_HEADER
            || (long) w * h * 4 > outLen) {
        (*env)->ReleasePrimitiveArrayCritical(env, nal, in, JNI_ABORT);
        return -1;
    }
    jbyte *o = (*env)->GetPrimitiveArrayCritical(env, out, NULL);
    uint8_t *d = (uint8_t *) o;
    const uint8_t *p = s + R565_HEADER;
    for (long i = 0, n = (long) w * h; i < n; i++, p += 2, d += 4) {
        unsigned v = p[0] | p[1] << 8;
        unsigned r = v >> 11, g = (v >> 5) & 0x3f, b = v & 0x1f;
        uint32_t argb = 0xff000000u | (r << 3 | r >> 2) << 16 | (g << 2 | g >> 4) << 8 | (b << 3 | b >> 2);
        memcpy(d, &argb, 4);
    }
    (*env)->ReleasePrimitiveArrayCritical(env, out, o, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, nal, in, JNI_ABORT);
    jint wh[2] = {w, h};
    (*env)->SetIntArrayRegion(env, param, 2, 2, wh);
    return 0;
}

/* ------------------------------------------------------------------ IMA ADPCM */

static const int kIndex[16] = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

static const int kStep[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
    73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
    449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
    2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
    9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794,
    32767};

/* The coder state: predicted sample and step index. One for encoding, one for decoding; each
 * carries on from call to call until ADPCMReset. */
struct adpcm {
    int pred;
    int index;
};

static struct adpcm sEnc, sDec;
static pthread_mutex_t sAdpcmLock = PTHREAD_MUTEX_INITIALIZER;

/* Applies one 4-bit code to the state; the new sample. */
static int adpcm_step(struct adpcm *st, int code)
{
    int step = kStep[st->index];
    int diff = step >> 3;
    if (code & 4) diff += step;
    if (code & 2) diff += step >> 1;
    if (code & 1) diff += step >> 2;
    st->pred += (code & 8) ? -diff : diff;
    if (st->pred > 32767) st->pred = 32767;
    if (st->pred < -32768) st->pred = -32768;
    st->index += kIndex[code];
    if (st->index < 0) st->index = 0;
    if (st->index > 88) st->index = 88;
    return st->pred;
}

static int adpcm_code(struct adpcm *st, int sample)
{
    int step = kStep[st->index];
    int diff = sample - st->pred;
    int code = 0;
    if (diff < 0) {
        code = 8;
        diff = -diff;
    }
    if (diff >= step) { code |= 4; diff -= step; }
    if (diff >= step >> 1) { code |= 2; diff -= step >> 1; }
    if (diff >= step >> 2) { code |= 1; }
    adpcm_step(st, code);
    return code;
}

/* 16-bit little-endian PCM into 4-bit codes, two a byte, the earlier sample in the low nibble.
 * The bytes written, or -1. */
JNIEXPORT jint JNICALL Java_com_app_util_AppJni_ADPCMEncode(JNIEnv *env, jclass cls, jbyteArray pcm, jint srcLen,
        jbyteArray adpcm)
{
    jsize inLen = (*env)->GetArrayLength(env, pcm);
    jsize outLen = (*env)->GetArrayLength(env, adpcm);
    if (srcLen < 0 || srcLen > inLen) {
        return -1;
    }
    int samples = srcLen / 2;
    if (samples / 2 > outLen) {
        samples = outLen * 2;
    }
    jbyte *in = (*env)->GetPrimitiveArrayCritical(env, pcm, NULL);
    jbyte *out = (*env)->GetPrimitiveArrayCritical(env, adpcm, NULL);
    pthread_mutex_lock(&sAdpcmLock);
    for (int i = 0; i + 1 < samples; i += 2) {
        int a = (int16_t) ((uint8_t) in[2 * i] | (uint8_t) in[2 * i + 1] << 8);
        int b = (int16_t) ((uint8_t) in[2 * i + 2] | (uint8_t) in[2 * i + 3] << 8);
        int lo = adpcm_code(&sEnc, a);
        int hi = adpcm_code(&sEnc, b);
        out[i / 2] = (jbyte) (lo | hi << 4);
    }
    pthread_mutex_unlock(&sAdpcmLock);
    (*env)->ReleasePrimitiveArrayCritical(env, adpcm, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, pcm, in, JNI_ABORT);
    return samples / 2;
}

/* 4-bit codes (low nibble first) into 16-bit little-endian PCM, as much as pcm holds. The bytes
 * written, or -1. */
JNIEXPORT jint JNICALL Java_com_app_util_AppJni_ADPCMDecode(JNIEnv *env, jclass cls, jbyteArray adpcm, jint srcLen,
        jbyteArray pcm)
{
    jsize inLen = (*env)->GetArrayLength(env, adpcm);
    jsize outLen = (*env)->GetArrayLength(env, pcm);
    if (srcLen < 0 || srcLen > inLen) {
        return -1;
    }
    int bytes = srcLen;
    if (bytes > outLen / 4) {
        bytes = outLen / 4;
    }
    jbyte *in = (*env)->GetPrimitiveArrayCritical(env, adpcm, NULL);
    jbyte *out = (*env)->GetPrimitiveArrayCritical(env, pcm, NULL);
    pthread_mutex_lock(&sAdpcmLock);
    for (int i = 0; i < bytes; i++) {
        int v = (uint8_t) in[i];
        int a = adpcm_step(&sDec, v & 0xf);
        int b = adpcm_step(&sDec, v >> 4);
        out[4 * i] = (jbyte) a;
        out[4 * i + 1] = (jbyte) (a >> 8);
        out[4 * i + 2] = (jbyte) b;
        out[4 * i + 3] = (jbyte) (b >> 8);
    }
    pthread_mutex_unlock(&sAdpcmLock);
    (*env)->ReleasePrimitiveArrayCritical(env, pcm, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, adpcm, in, JNI_ABORT);
    return bytes * 4;
}

JNIEXPORT jint JNICALL Java_com_app_util_AppJni_ADPCMReset(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&sAdpcmLock);
    memset(&sEnc, 0, sizeof sEnc);
    memset(&sDec, 0, sizeof sDec);
    pthread_mutex_unlock(&sAdpcmLock);
    return 1;
}

/* ------------------------------------------------------------------ G.711 */

static int alaw_decode(int a)
{
    a ^= 0x55;
    int seg = (a >> 4) & 7;
    int v = (a & 0xf) << 4;
    v = seg == 0 ? v + 8 : (v + 0x108) << (seg - 1);
    return (a & 0x80) ? v : -v;
}

/* A-law (mode 0, the only one the app asks for) into 16-bit little-endian PCM, as much as pcm
 * holds; pcmLen[0] = bytes written. 0, or -1 for another mode or bad lengths. */
JNIEXPORT jint JNICALL Java_com_app_util_AppJni_G711Decode(JNIEnv *env, jclass cls, jbyteArray g711, jlong g711Len,
        jbyteArray pcm, jlongArray pcmLen, jint mode)
{
    jsize inLen = (*env)->GetArrayLength(env, g711);
    jsize outLen = (*env)->GetArrayLength(env, pcm);
    if (mode != 0 || g711Len < 0 || g711Len > inLen || (*env)->GetArrayLength(env, pcmLen) < 1) {
        return -1;
    }
    long n = g711Len < outLen / 2 ? (long) g711Len : outLen / 2;
    jbyte *in = (*env)->GetPrimitiveArrayCritical(env, g711, NULL);
    jbyte *out = (*env)->GetPrimitiveArrayCritical(env, pcm, NULL);
    for (long i = 0; i < n; i++) {
        int v = alaw_decode((uint8_t) in[i]);
        out[2 * i] = (jbyte) v;
        out[2 * i + 1] = (jbyte) (v >> 8);
    }
    (*env)->ReleasePrimitiveArrayCritical(env, pcm, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, g711, in, JNI_ABORT);
    jlong written = n * 2;
    (*env)->SetLongArrayRegion(env, pcmLen, 0, 1, &written);
    return 0;
}

/* ------------------------------------------------------------------ recording */

static FILE *sRecord;
static char *sRecordPath;
static struct timespec sRecordStart;
static pthread_mutex_t sRecordLock = PTHREAD_MUTEX_INITIALIZER;

static void put32(uint8_t *b, uint32_t v)
{
    b[0] = (uint8_t) v;
    b[1] = (uint8_t) (v >> 8);
    b[2] = (uint8_t) (v >> 16);
    b[3] = (uint8_t) (v >> 24);
}

static void close_record(void)
{
    if (sRecord != NULL) {
        fclose(sRecord);
        sRecord = NULL;
    }
}

static jstring record_path(JNIEnv *env)
{
    return sRecordPath == NULL ? NULL : (*env)->NewStringUTF(env, sRecordPath);
}

/* Starts a recording at filePath (an open one is closed first); the path, or null when the file
 * cannot be made. */
JNIEXPORT jstring JNICALL Java_com_app_util_AppJni_InitRecord(JNIEnv *env, jclass cls, jstring filePath,
        jint a, jint b, jint c, jint mode)
{
    if (filePath == NULL) {
        return NULL;
    }
    const char *path = (*env)->GetStringUTFChars(env, filePath, NULL);
    pthread_mutex_lock(&sRecordLock);
    close_record();
    free(sRecordPath);
    sRecordPath = NULL;
    sRecord = fopen(path, "wb");
    if (sRecord != NULL) {
        uint8_t h[24];
        memcpy(h, "SREC", 4);
        put32(h + 4, 1);
        put32(h + 8, (uint32_t) a);
        put32(h + 12, (uint32_t) b);
        put32(h + 16, (uint32_t) c);
        put32(h + 20, (uint32_t) mode);
        if (fwrite(h, 1, sizeof h, sRecord) == sizeof h) {
            sRecordPath = strdup(path);
            clock_gettime(CLOCK_MONOTONIC, &sRecordStart);
        } else {
            close_record();
        }
    }
    jstring result = record_path(env);
    pthread_mutex_unlock(&sRecordLock);
    (*env)->ReleaseStringUTFChars(env, filePath, path);
    return result;
}

/* One record of size bytes of data. The app passes video = 1 for a video frame and 0 for audio,
 * and key = 1 for a key frame. The path, or null when nothing is being recorded or the write
 * failed. */
JNIEXPORT jstring JNICALL Java_com_app_util_AppJni_Record(JNIEnv *env, jclass cls, jbyteArray data, jint size,
        jint video, jint key)
{
    if (data == NULL || size < 0 || size > (*env)->GetArrayLength(env, data)) {
        return NULL;
    }
    pthread_mutex_lock(&sRecordLock);
    if (sRecord == NULL) {
        pthread_mutex_unlock(&sRecordLock);
        return NULL;
    }
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    long ms = (now.tv_sec - sRecordStart.tv_sec) * 1000L + (now.tv_nsec - sRecordStart.tv_nsec) / 1000000L;
    uint8_t h[12] = {0};
    h[0] = video ? 1 : 0;
    h[1] = key ? 1 : 0;
    put32(h + 4, (uint32_t) ms);
    put32(h + 8, (uint32_t) size);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int ok = fwrite(h, 1, sizeof h, sRecord) == sizeof h && fwrite(bytes, 1, size, sRecord) == (size_t) size;
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    jstring result = ok ? record_path(env) : NULL;
    pthread_mutex_unlock(&sRecordLock);
    return result;
}

/* Ends the recording; its path, or null when none was open. */
JNIEXPORT jstring JNICALL Java_com_app_util_AppJni_StopRecord(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&sRecordLock);
    jstring result = sRecord == NULL ? NULL : record_path(env);
    close_record();
    free(sRecordPath);
    sRecordPath = NULL;
    pthread_mutex_unlock(&sRecordLock);
    return result;
}
