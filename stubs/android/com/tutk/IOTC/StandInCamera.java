// Stand-in for the cameras behind the camera P2P SDK com.tutk.IOTC (vendor devices and SDK, not
// served by any registry): plain in-process cameras the stand-in SDK connects to. Each keeps its
// own state (Wi-Fi, LED, motion detection, recording, firmware, SD card), answers the IOCTRL
// requests the app sends from that state, streams raw video and ADPCM (or PCM, G.711) audio in
// real time, and hears the app's talk-back.
package com.tutk.IOTC;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * One camera of the stand-in world, and the registry of all of them.
 *
 * <p>Cameras are added with {@link #add(String, String)}; at class load the system property
 * {@code standin.cameras} ("UID:password,UID2:password2", the password optional) adds more. A UID
 * is 20 characters A-Z or 0-9; the password defaults to "000000".
 *
 * <p>Answers to IOCTRL requests (type + 1), little-endian; the request layouts are those of
 * {@link AVIOCTRLDEFs}:
 * <ul>
 * <li>0x0321 stream quality set, 0x0323 get: {u32 channel, u8 quality, 3 reserved}; quality 1-5
 * sets the frame size of the stream (1 and 2: 288x216, 3 and 5: 240x180, 4: 160x120), anything
 * else is refused and the old value answered.</li>
 * <li>0x0325 motion set: {i32 result (0 ok, -1 sensitivity out of 0-100), 4 reserved};
 * 0x0327 motion get: the nine u32 of the set request.</li>
 * <li>0x0331 device info (56 bytes): char model[16], char vendor[16], u32 firmware build @32,
 * u32 channels @36, u32 SD total MB @40, u32 SD free MB @44, 8 reserved; total 0 = no card.</li>
 * <li>0x0333 password: {u8 result (1 changed, 0 old password wrong or new one empty), 7 reserved}.</li>
 * <li>0x0341 Wi-Fi list: {u32 count, count x {char ssid[32], u8 mode, u8 enctype, u8 signal,
 * u8 status (1 = the network the camera is set to)}}.</li>
 * <li>0x0343 Wi-Fi set: {u8 result (0 set, network in range; 2 set, network not in range;
 * 1 refused: empty SSID), 7 reserved}.</li>
 * <li>0x0311 record set: {u8 result (1 ok, 0 unknown type), 3 reserved, u32 channel};
 * 0x0313 record get: {u32 channel, u8 type, 3 reserved}. Type 1 (full time) is the all-day flag.</li>
 * <li>0x0371 video mode set: {u32 channel, u8 result (1 ok, 0 mode not 0-3), 3 reserved};
 * 0x0373 get: {u32 channel, u8 mode, 3 reserved}. The mode flips and mirrors the picture.</li>
 * <li>0x0381 format: {u32 storage, u8 result (0 ok, 1 no card), 3 reserved}; empties the card.</li>
 * <li>0xF012 LED query: {u32 state (1 on, 2 off), 4 reserved}; 0xF014 LED set: {u32 state,
 * u8 result (0 ok, 1 state not 1 or 2), 3 reserved}.</li>
 * <li>0xF05B RDT open: {i32 result 0, u32 channel 10}: the camera opens RDT channel 10.</li>
 * <li>0xF069 OSD: {i32 result 0, u32 show}: the time is drawn on the picture while show != 0.</li>
 * <li>0xF0B2 version: char version[32], "a.b.c.NNN".</li>
 * <li>0xF0B4 firmware update: {u8 result (1 accepted, 0 no URL), 7 reserved};
 * 0xF1A9 OTA: {i32 result (0 accepted, -1 no URL), u32 new build}. An accepted update records the
 * URL and raises the build number by one, as installing it would.</li>
 * <li>0xF0B6 push server: {i32 result (0 ok, -1 empty URL), 4 reserved}.</li>
 * <li>0xF0B8 all-day recording (20 bytes): u8 alarm recording @0, u8 all-day @16, u8 plan @18;
 * 0xF0BE set: {i32 result 0, u32 on}.</li>
 * <li>0xF121 download: {i32 result (0 sending, -1 no such file, -2 no RDT channel open),
 * u32 file size}; the file then goes over RDT channel 10 and the camera falls silent.</li>
 * <li>0xF123 / 0xF1C9 delete: {i32 result (0 deleted, -1 not found), 4 reserved}.</li>
 * <li>0xF129 stop download: {i32 result 0, 4 reserved}.</li>
 * <li>0xF1EF list directory: {i32 count, names joined by ';', NUL}; 20 names a page, directories
 * ending in '/'; count 0 past the last page, -1 for a directory that does not exist.</li>
 * </ul>
 * 0x00FF, 0x01FF video start, 0x02FF video stop, 0x0300 audio start, 0x0301 audio stop,
 * 0x0350 talk-back start and 0x0351 talk-back stop have no answer.
 *
 * <p>Media: video is codec 78 carrying the camera's own raw frames ("R565", u16 width, u16 height,
 * RGB565 pixels; see StandInPicture#r565), ten a second, which the app's native library decodes.
 * Audio is 8 kHz mono, a quiet 440 Hz tone, in the codec {@link #setAudioCodec(int)} chose: 139 IMA
 * ADPCM (the default; 160 bytes every 40 ms), 140 PCM (1280 bytes every 80 ms) or 144 G.711 A-law
 * (320 bytes every 40 ms). The camera tells the app at login that it takes ADPCM talk-back
 * (service type bit 0x1000); it decodes what it hears, from silence at each talk-back start.
 */
public final class StandInCamera {
    /** Guards the cameras and every link of StandInLink. */
    static final Object LOCK = new Object();

    public static final String DEFAULT_PASSWORD = "000000";
    public static final String SD_ROOT = "/mnt/sd/video/";
    /** The RDT channel the camera opens on request 0xF05A. */
    static final int RDT_CHANNEL = 10;

    private static final int PAGE_SIZE = 20;
    private static final int LIST_REPLY_MAX = 1280;
    private static final int VIDEO_CODEC_RAW = 78;
    public static final int AUDIO_CODEC_ADPCM = 139;
    public static final int AUDIO_CODEC_PCM = 140;
    public static final int AUDIO_CODEC_G711 = 144;
    private static final int VIDEO_INTERVAL_MS = 100;
    /** Talk-back heard is kept up to 30 s of 8 kHz 16-bit PCM. */
    private static final int HEARD_MAX = 30 * 8000 * 2;
    private static final int TRANSFER_CHUNK = 8 * 1024;
    private static final int TRANSFER_PAUSE_MS = 8;
    private static final int RDT_BUFFER_MAX = 256 * 1024;
    private static final int RECORD_FPS = 5;

    private static final Map<String, StandInCamera> sCameras = new LinkedHashMap<String, StandInCamera>();

    private final String uid;
    private final long bootTime = System.currentTimeMillis();
    private String password;
    private boolean online = true;

    private String wifiSsid = "";
    private String wifiPassword = "";
    private final List<WifiAp> nearby = new ArrayList<WifiAp>();

    private boolean ledOn = true;
    /** channel, sensitivity, email, reserved, alarmOut, ftp, record, interval, dropbox. */
    private final int[] motion = {0, 0, 0, 0, 0, 0, 0, 50, 0};
    private int recordType = 0;
    private int quality = 2;
    private int videoMode = 0;
    private boolean osdTime = true;
    private String version = "2.1.0.100";
    private String otaUrl;
    private String pushServer;
    private String pushCollection;

    private int sdTotalMb = 7600;
    private final TreeSet<String> sdDirs = new TreeSet<String>();
    private final TreeMap<String, byte[]> sdFiles = new TreeMap<String, byte[]>();

    private int audioCodec = AUDIO_CODEC_ADPCM;

    private long talkBackBytes;
    private long talkBackFrames;
    private int talkBackCodec;
    private StandInAudio.Adpcm talkDecoder = new StandInAudio.Adpcm();
    private final ByteArrayOutputStream heard = new ByteArrayOutputStream();

    /** A Wi-Fi network the camera sees. */
    private static final class WifiAp {
        final String ssid;
        final int enctype;
        final int signal;

        WifiAp(String ssid, int enctype, int signal) {
            this.ssid = ssid;
            this.enctype = enctype;
            this.signal = signal;
        }
    }

    private StandInCamera(String uid, String password) {
        this.uid = uid;
        this.password = password;
        nearby.add(new WifiAp("Home-" + uid.substring(16), 5, 82));
        nearby.add(new WifiAp("Office-" + uid.substring(0, 2), 5, 61));
        nearby.add(new WifiAp("Guest", 0, 37));
        recordSdCard();
    }

    /**
     * Three days of recordings, three a day: /mnt/sd/video/yyyyMMdd/HHmmss.avi, each a few
     * seconds of the camera's picture as MJPEG AVI.
     */
    private void recordSdCard() {
        sdDirs.add(SD_ROOT);
        int[][] clock = {{8, 15, 0}, {12, 40, 30}, {19, 5, 10}};
        for (int day = 2; day >= 0; day--) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(bootTime);
            c.add(Calendar.DAY_OF_MONTH, -day);
            String dir = SD_ROOT + String.format(Locale.US, "%04d%02d%02d/", c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            sdDirs.add(dir);
            for (int i = 0; i < clock.length; i++) {
                c.set(Calendar.HOUR_OF_DAY, clock[i][0]);
                c.set(Calendar.MINUTE, clock[i][1]);
                c.set(Calendar.SECOND, clock[i][2]);
                int frames = RECORD_FPS + 2 * i + day;
                List<byte[]> jpegs = new ArrayList<byte[]>();
                for (int f = 0; f < frames; f++) {
                    long t = c.getTimeInMillis() + f * 1000L / RECORD_FPS;
                    jpegs.add(StandInPicture.jpeg(StandInPicture.draw(f * 4, t, true, 0), 60));
                }
                String name = String.format(Locale.US, "%02d%02d%02d.avi", clock[i][0], clock[i][1], clock[i][2]);
                sdFiles.put(dir + name, StandInPicture.avi(jpegs, RECORD_FPS));
            }
        }
    }

    // ------------------------------------------------------------ registry and setup

    /** Adds a camera with the default password "000000". */
    public static StandInCamera add(String uid) {
        return add(uid, DEFAULT_PASSWORD);
    }

    /**
     * Adds a camera, online, with a fresh state. A camera already holding the UID is replaced, and
     * its sessions end as if it had gone away.
     */
    public static StandInCamera add(String uid, String password) {
        if (uid == null || !uid.matches("[A-Z0-9]{20}")) {
            throw new IllegalArgumentException("a UID is 20 characters A-Z or 0-9: " + uid);
        }
        StandInCamera camera = new StandInCamera(uid, password == null ? DEFAULT_PASSWORD : password);
        synchronized (LOCK) {
            StandInCamera old = sCameras.put(uid, camera);
            if (old != null) {
                StandInLink.dropCamera(old);
            }
        }
        return camera;
    }

    /** Null when no camera has the UID. */
    public static StandInCamera get(String uid) {
        synchronized (LOCK) {
            return sCameras.get(uid);
        }
    }

    /** Takes the camera out of the world; its sessions end as if it had gone away. */
    public static void remove(String uid) {
        synchronized (LOCK) {
            StandInCamera camera = sCameras.remove(uid);
            if (camera != null) {
                StandInLink.dropCamera(camera);
            }
        }
    }

    static StandInCamera find(String uid) {
        return sCameras.get(uid);
    }

    static List<StandInCamera> all() {
        return new ArrayList<StandInCamera>(sCameras.values());
    }

    public String getUid() {
        return uid;
    }

    public String getPassword() {
        synchronized (LOCK) {
            return password;
        }
    }

    public boolean isOnline() {
        synchronized (LOCK) {
            return online;
        }
    }

    /** Offline, the camera cannot be connected and its open sessions end as closed by it. */
    public void setOnline(boolean online) {
        synchronized (LOCK) {
            this.online = online;
            if (!online) {
                StandInLink.dropCamera(this);
            }
        }
    }

    /** Another Wi-Fi network the camera sees; enctype 0 is open, signal 0-100. */
    public void addWifiAp(String ssid, int enctype, int signal) {
        synchronized (LOCK) {
            nearby.add(new WifiAp(ssid, enctype, signal));
        }
    }

    /** The network the camera is set to join; empty until set. */
    public String getWifiSsid() {
        synchronized (LOCK) {
            return wifiSsid;
        }
    }

    public String getWifiPassword() {
        synchronized (LOCK) {
            return wifiPassword;
        }
    }

    public boolean isLedOn() {
        synchronized (LOCK) {
            return ledOn;
        }
    }

    /** 0 = motion detection off. */
    public int getMotionSensitivity() {
        synchronized (LOCK) {
            return motion[1];
        }
    }

    public boolean isAllDayRecording() {
        synchronized (LOCK) {
            return recordType == 1;
        }
    }

    /** All-day recording as the camera's owner left it (record type 1, or back to 0). */
    public void setAllDayRecording(boolean on) {
        synchronized (LOCK) {
            recordType = on ? 1 : (recordType == 1 ? 0 : recordType);
        }
    }

    /** Stream quality as the app sets it (2 high, 4 low, 5 auto). */
    public int getVideoQuality() {
        synchronized (LOCK) {
            return quality;
        }
    }

    public boolean isOsdTimeShown() {
        synchronized (LOCK) {
            return osdTime;
        }
    }

    /** "a.b.c.NNN". */
    public String getVersion() {
        synchronized (LOCK) {
            return version;
        }
    }

    public void setVersion(String version) {
        if (!version.matches("\\d+\\.\\d+\\.\\d+\\.\\d+")) {
            throw new IllegalArgumentException("a version is a.b.c.NNN: " + version);
        }
        synchronized (LOCK) {
            this.version = version;
        }
    }

    /** The URL of the last accepted firmware update, or null. */
    public String getOtaUrl() {
        synchronized (LOCK) {
            return otaUrl;
        }
    }

    /** The push server the app set, or null. */
    public String getPushServer() {
        synchronized (LOCK) {
            return pushServer;
        }
    }

    public String getPushCollection() {
        synchronized (LOCK) {
            return pushCollection;
        }
    }

    /** 0 = no card. */
    public int getSdTotalMb() {
        synchronized (LOCK) {
            return sdTotalMb;
        }
    }

    public int getSdFreeMb() {
        synchronized (LOCK) {
            return sdFreeMb();
        }
    }

    /** Puts in a card of that size, empty; 0 takes the card out. */
    public void setSdCard(int totalMb) {
        synchronized (LOCK) {
            sdTotalMb = Math.max(totalMb, 0);
            sdFiles.clear();
            sdDirs.clear();
            if (sdTotalMb > 0) {
                sdDirs.add(SD_ROOT);
            }
        }
    }

    /** Stores a file on the card, making its directories; the path starts with /mnt/sd/video/. */
    public void putSdFile(String path, byte[] data) {
        if (!path.startsWith(SD_ROOT) || path.endsWith("/")) {
            throw new IllegalArgumentException("not a file under " + SD_ROOT + ": " + path);
        }
        synchronized (LOCK) {
            for (int i = path.indexOf('/', SD_ROOT.length()); i >= 0; i = path.indexOf('/', i + 1)) {
                sdDirs.add(path.substring(0, i + 1));
            }
            sdFiles.put(path, data.clone());
        }
    }

    /** The bytes of a file on the card, or null. */
    public byte[] readSdFile(String path) {
        synchronized (LOCK) {
            byte[] data = sdFiles.get(path);
            return data == null ? null : data.clone();
        }
    }

    /** The names in a directory of the card (directories end in '/'), or null when it does not exist. */
    public List<String> listSd(String dir) {
        synchronized (LOCK) {
            return sdDirs.contains(dir) ? children(dir) : null;
        }
    }

    /** Talk-back audio bytes the app has sent to this camera. */
    public long getTalkBackBytes() {
        synchronized (LOCK) {
            return talkBackBytes;
        }
    }

    /** Talk-back audio frames the app has sent to this camera (Speex frames carry 0 bytes). */
    public long getTalkBackFrames() {
        synchronized (LOCK) {
            return talkBackFrames;
        }
    }

    /** The talk-back heard so far, decoded: 8 kHz 16-bit little-endian mono PCM (the last 30 s). */
    public byte[] getTalkBackPcm() {
        synchronized (LOCK) {
            return heard.toByteArray();
        }
    }

    /** The codec of the sound the camera sends: 139 ADPCM, 140 PCM or 144 G.711 A-law. */
    public void setAudioCodec(int codec) {
        if (codec != AUDIO_CODEC_ADPCM && codec != AUDIO_CODEC_PCM && codec != AUDIO_CODEC_G711) {
            throw new IllegalArgumentException("audio codec 139, 140 or 144: " + codec);
        }
        synchronized (LOCK) {
            audioCodec = codec;
        }
    }

    /** Codec id of the last talk-back frame, 0 before any. */
    public int getTalkBackCodec() {
        synchronized (LOCK) {
            return talkBackCodec;
        }
    }

    /** AV channels that have the video on now. */
    public int getViewerCount() {
        synchronized (LOCK) {
            return StandInLink.viewers(this);
        }
    }

    // ------------------------------------------------------------ link side (LOCK held)

    boolean checkLogin(String account, String pwd) {
        return "admin".equals(account) && password.equals(pwd);
    }

    /** The service type told at login: bit 0x1000, talk-back is ADPCM. */
    int serviceType() {
        return 0x1000;
    }

    /** Counts the frame and, for ADPCM and PCM, keeps what it says. */
    void onTalkBack(byte[] data, int len, int codec) {
        talkBackBytes += len;
        talkBackFrames++;
        talkBackCodec = codec;
        byte[] pcm = codec == AUDIO_CODEC_ADPCM ? talkDecoder.decode(data, len)
                : codec == AUDIO_CODEC_PCM && len > 0 ? Arrays.copyOf(data, len) : new byte[0];
        int over = (heard.size() + pcm.length - HEARD_MAX + 1) & ~1;
        if (over > 0) {
            byte[] kept = heard.toByteArray();
            int drop = Math.min(over, kept.length);
            heard.reset();
            heard.write(kept, drop, kept.length - drop);
        }
        heard.write(pcm, 0, pcm.length);
    }

    /** Applies one request; the answer, or null for the types that have none. */
    byte[] onIoctrl(StandInLink.Av av, int type, byte[] req) {
        StandInLink.Session s = av.session;
        switch (type) {
            case 0x00FF:
                return null;
            case 0x01FF:
                av.videoOn = true;
                startStreamer(av);
                return null;
            case 0x02FF:
                av.videoOn = false;
                av.video.clear();
                return null;
            case 0x0300:
                av.audioOn = true;
                startStreamer(av);
                return null;
            case 0x0301:
                av.audioOn = false;
                av.audio.clear();
                return null;
            case 0x0350:
                talkDecoder = new StandInAudio.Adpcm();
                s.talkChannels.add(int32(req, 0));
                LOCK.notifyAll();
                return null;
            case 0x0351:
                s.talkChannels.remove(int32(req, 0));
                return null;
            case 0x0320: {
                int q = byte8(req, 4);
                if (q >= 1 && q <= 5) {
                    quality = q;
                }
                return channelAnswer(int32(req, 0), quality);
            }
            case 0x0322:
                return channelAnswer(int32(req, 0), quality);
            case 0x0324: {
                int sensitivity = int32(req, 4);
                if (sensitivity < 0 || sensitivity > 100) {
                    return result(-1, 0);
                }
                for (int i = 0; i < motion.length; i++) {
                    motion[i] = int32(req, i * 4);
                }
                return result(0, 0);
            }
            case 0x0326: {
                byte[] b = new byte[36];
                for (int i = 0; i < motion.length; i++) {
                    AVIOCTRLDEFs.putInt(b, i * 4, motion[i]);
                }
                return b;
            }
            case 0x0330:
                return deviceInfo();
            case 0x0332: {
                String oldPwd = text(req, 0, 32);
                String newPwd = text(req, 32, 32);
                boolean ok = password.equals(oldPwd) && !newPwd.isEmpty();
                if (ok) {
                    password = newPwd;
                }
                return flag(ok ? 1 : 0);
            }
            case 0x0340:
                return wifiList();
            case 0x0342:
                return flag(setWifi(text(req, 0, 32), text(req, 32, 32)));
            case 0x0310: {
                int t = int32(req, 4);
                boolean ok = t >= 0 && t <= 3;
                if (ok) {
                    recordType = t;
                }
                byte[] b = flag(ok ? 1 : 0);
                AVIOCTRLDEFs.putInt(b, 4, int32(req, 0));
                return b;
            }
            case 0x0312:
                return channelAnswer(int32(req, 0), recordType);
            case 0x0370: {
                int mode = byte8(req, 4);
                boolean ok = mode >= 0 && mode <= 3;
                if (ok) {
                    videoMode = mode;
                }
                return channelAnswer(int32(req, 0), ok ? 1 : 0);
            }
            case 0x0372:
                return channelAnswer(int32(req, 0), videoMode);
            case 0x0380: {
                boolean ok = sdTotalMb > 0 && int32(req, 0) == 0;
                if (ok) {
                    sdFiles.clear();
                    sdDirs.clear();
                    sdDirs.add(SD_ROOT);
                }
                return channelAnswer(int32(req, 0), ok ? 0 : 1);
            }
            case 0xF011:
                return result(ledOn ? 1 : 2, 0);
            case 0xF013: {
                int state = int32(req, 0);
                boolean ok = state == 1 || state == 2;
                if (ok) {
                    ledOn = state == 1;
                }
                return channelAnswer(ledOn ? 1 : 2, ok ? 0 : 1);
            }
            case 0xF05A:
                StandInLink.rdtListen(s, RDT_CHANNEL);
                return result(0, RDT_CHANNEL);
            case 0xF068:
                osdTime = int32(req, 0) != 0;
                return result(0, osdTime ? 1 : 0);
            case 0xF0B1: {
                byte[] b = new byte[32];
                AVIOCTRLDEFs.putText(b, 0, 32, version.getBytes());
                return b;
            }
            case 0xF0B3: {
                String url = text(req, AVIOCTRLDEFs.NAME_SIZE, AVIOCTRLDEFs.URL_SIZE);
                return flag(update(url) ? 1 : 0);
            }
            case 0xF1A8: {
                String url = text(req, 8, AVIOCTRLDEFs.URL_SIZE);
                return result(update(url) ? 0 : -1, build());
            }
            case 0xF0B5: {
                String url = text(req, 0, AVIOCTRLDEFs.URL_SIZE);
                if (url.isEmpty()) {
                    return result(-1, 0);
                }
                pushServer = url;
                pushCollection = text(req, AVIOCTRLDEFs.URL_SIZE, AVIOCTRLDEFs.NAME_SIZE);
                return result(0, 0);
            }
            case 0xF0B7: {
                byte[] b = new byte[20];
                b[0] = (byte) (recordType == 2 || (motion[1] > 0 && motion[6] != 0) ? 1 : 0);
                b[16] = (byte) (recordType == 1 ? 1 : 0);
                b[18] = 0;
                return b;
            }
            case 0xF0BD: {
                boolean on = byte8(req, 0) != 0;
                if (on) {
                    recordType = 1;
                } else if (recordType == 1) {
                    recordType = 0;
                }
                return result(0, on ? 1 : 0);
            }
            case 0xF120:
                return download(s, text(req, AVIOCTRLDEFs.NAME_SIZE, AVIOCTRLDEFs.PATH_SIZE),
                        text(req, 0, AVIOCTRLDEFs.NAME_SIZE));
            case 0xF122:
            case 0xF1C8:
                return result(delete(s, text(req, 0, AVIOCTRLDEFs.PATH_SIZE)) ? 0 : -1, 0);
            case 0xF128:
                cancelTransfer(s);
                return result(0, 0);
            case 0xF1EE:
                return listDir(s, text(req, 0, AVIOCTRLDEFs.PATH_SIZE), int32(req, AVIOCTRLDEFs.PATH_SIZE));
            default:
                return null;
        }
    }

    private byte[] deviceInfo() {
        byte[] b = new byte[56];
        AVIOCTRLDEFs.putText(b, 0, 16, "STANDIN-CAM".getBytes());
        AVIOCTRLDEFs.putText(b, 16, 16, "standin".getBytes());
        AVIOCTRLDEFs.putInt(b, 32, build());
        AVIOCTRLDEFs.putInt(b, 36, 1);
        AVIOCTRLDEFs.putInt(b, 40, sdTotalMb);
        AVIOCTRLDEFs.putInt(b, 44, sdFreeMb());
        return b;
    }

    private int sdFreeMb() {
        if (sdTotalMb == 0) {
            return 0;
        }
        long used = 0;
        for (byte[] f : sdFiles.values()) {
            used += f.length;
        }
        long usedMb = (used + (1 << 20) - 1) >> 20;
        return (int) Math.max(sdTotalMb - usedMb, 0);
    }

    private int build() {
        return Integer.parseInt(version.substring(version.lastIndexOf('.') + 1));
    }

    /** Installs the firmware at url: records it and raises the build number. */
    private boolean update(String url) {
        if (url.isEmpty()) {
            return false;
        }
        otaUrl = url;
        version = version.substring(0, version.lastIndexOf('.') + 1) + (build() + 1);
        return true;
    }

    private byte[] wifiList() {
        int count = Math.min(nearby.size(), (LIST_REPLY_MAX - 4) / 36);
        byte[] b = new byte[4 + count * 36];
        AVIOCTRLDEFs.putInt(b, 0, count);
        for (int i = 0; i < count; i++) {
            WifiAp ap = nearby.get(i);
            int base = 4 + i * 36;
            byte[] ssid = AVIOCTRLDEFs.utf8(ap.ssid);
            System.arraycopy(ssid, 0, b, base, Math.min(ssid.length, 32));
            b[base + 32] = 0;
            b[base + 33] = (byte) ap.enctype;
            b[base + 34] = (byte) ap.signal;
            b[base + 35] = (byte) (ap.ssid.equals(wifiSsid) ? 1 : 0);
        }
        return b;
    }

    /** 0 set and in range, 2 set but not in range, 1 refused. */
    private int setWifi(String ssid, String pwd) {
        if (ssid.isEmpty()) {
            return 1;
        }
        wifiSsid = ssid;
        wifiPassword = pwd;
        for (WifiAp ap : nearby) {
            if (ap.ssid.equals(ssid)) {
                return 0;
            }
        }
        return 2;
    }

    /** Immediate children of dir, sorted by name, directories ending in '/'. */
    private List<String> children(String dir) {
        TreeSet<String> names = new TreeSet<String>();
        for (String d : sdDirs.tailSet(dir, false)) {
            if (!d.startsWith(dir)) {
                break;
            }
            String rest = d.substring(dir.length());
            if (rest.indexOf('/') == rest.length() - 1) {
                names.add(rest);
            }
        }
        for (String f : sdFiles.tailMap(dir, false).keySet()) {
            if (!f.startsWith(dir)) {
                break;
            }
            String rest = f.substring(dir.length());
            if (rest.indexOf('/') < 0) {
                names.add(rest);
            }
        }
        return new ArrayList<String>(names);
    }

    private byte[] listDir(StandInLink.Session s, String dir, int page) {
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        if (sdTotalMb == 0 || !sdDirs.contains(dir)) {
            return result(-1, 0);
        }
        s.listedDir = dir;
        List<String> names = children(dir);
        StringBuilder joined = new StringBuilder();
        int count = 0;
        for (int i = Math.max(page, 0) * PAGE_SIZE; i < names.size() && count < PAGE_SIZE; i++) {
            String next = (count == 0 ? "" : ";") + names.get(i);
            if (4 + AVIOCTRLDEFs.utf8(joined + next).length + 1 > LIST_REPLY_MAX) {
                break;
            }
            joined.append(next);
            count++;
        }
        byte[] text = AVIOCTRLDEFs.utf8(joined.toString());
        byte[] b = new byte[4 + text.length + 1];
        AVIOCTRLDEFs.putInt(b, 0, count);
        System.arraycopy(text, 0, b, 4, text.length);
        return b;
    }

    /** An absolute path, or one relative to the directory last listed on the session. */
    private static String resolve(StandInLink.Session s, String path) {
        if (path.startsWith("/")) {
            return path;
        }
        return (s.listedDir == null ? SD_ROOT : s.listedDir) + path;
    }

    private boolean delete(StandInLink.Session s, String path) {
        if (path.isEmpty()) {
            return false;
        }
        String full = resolve(s, path);
        if (sdFiles.remove(full) != null) {
            return true;
        }
        String dir = full.endsWith("/") ? full : full + "/";
        if (dir.equals(SD_ROOT) || !sdDirs.contains(dir)) {
            return false;
        }
        sdDirs.subSet(dir, dir + Character.MAX_VALUE).clear();
        sdFiles.subMap(dir, dir + Character.MAX_VALUE).clear();
        return true;
    }

    private byte[] download(StandInLink.Session s, String dir, String name) {
        cancelTransfer(s);
        if (!dir.endsWith("/")) {
            dir = dir + "/";
        }
        byte[] file = sdFiles.get(resolve(s, dir + name));
        if (name.isEmpty() || file == null) {
            return result(-1, 0);
        }
        StandInLink.Rdt rdt = s.rdtLinks.get(RDT_CHANNEL);
        if (rdt == null) {
            return result(-2, file.length);
        }
        Transfer transfer = new Transfer(rdt, file);
        s.transfer = transfer;
        Thread t = new Thread(transfer, "StandInCamera-" + uid + "-rdt");
        t.setDaemon(true);
        t.start();
        return result(0, file.length);
    }

    private static void cancelTransfer(StandInLink.Session s) {
        if (s.transfer != null) {
            s.transfer.cancelled = true;
            s.transfer = null;
        }
    }

    /** Sends one file over an RDT channel, as fast as the app reads it; then the camera is silent. */
    static final class Transfer implements Runnable {
        private final StandInLink.Rdt rdt;
        private final byte[] file;
        boolean cancelled;

        Transfer(StandInLink.Rdt rdt, byte[] file) {
            this.rdt = rdt;
            this.file = file;
        }

        @Override
        public void run() {
            int off = 0;
            while (off < file.length) {
                int n = Math.min(TRANSFER_CHUNK, file.length - off);
                synchronized (LOCK) {
                    while (!cancelled && !rdt.aborted && rdt.available + n > RDT_BUFFER_MAX) {
                        if (!StandInLink.waitLock(1000)) {
                            return;
                        }
                    }
                    if (cancelled || rdt.aborted || !rdt.session.usable()) {
                        return;
                    }
                    byte[] chunk = new byte[n];
                    System.arraycopy(file, off, chunk, 0, n);
                    rdt.chunks.addLast(chunk);
                    rdt.available += n;
                    LOCK.notifyAll();
                }
                off += n;
                try {
                    Thread.sleep(TRANSFER_PAUSE_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
            synchronized (LOCK) {
                if (rdt.session.transfer == this) {
                    rdt.session.transfer = null;
                }
            }
        }
    }

    // ------------------------------------------------------------ media

    private void startStreamer(StandInLink.Av av) {
        if (av.streamer != null || av.talkBack) {
            return;
        }
        av.streamer = new Thread(new Streamer(av), "StandInCamera-" + uid + "-av" + av.index);
        av.streamer.setDaemon(true);
        av.streamer.start();
    }

    /**
     * Streams to one AV channel while its video or audio is on: a fresh raw frame every 100 ms, at
     * the size the stream quality sets, and the tone in the audio codec chosen.
     */
    private final class Streamer implements Runnable {
        private final StandInLink.Av av;

        /** The channel's ADPCM encoder, from silence at the start of its audio. */
        private final StandInAudio.Adpcm encoder = new StandInAudio.Adpcm();

        Streamer(StandInLink.Av av) {
            this.av = av;
        }

        @Override
        public void run() {
            long nextVideo = System.currentTimeMillis();
            long nextAudio = nextVideo;
            while (true) {
                boolean video;
                boolean audio;
                boolean showTime;
                int mode;
                int[] size;
                int codec;
                synchronized (LOCK) {
                    if (!av.live() || (!av.videoOn && !av.audioOn) || !online) {
                        av.streamer = null;
                        return;
                    }
                    video = av.videoOn;
                    audio = av.audioOn;
                    showTime = osdTime;
                    mode = videoMode;
                    size = frameSize(quality);
                    codec = audioCodec;
                }
                long now = System.currentTimeMillis();
                if (video && now >= nextVideo) {
                    byte[] frame = StandInPicture.r565(StandInPicture.draw(av.videoNo, now, showTime, mode),
                            size[0], size[1]);
                    synchronized (LOCK) {
                        if (av.live() && av.videoOn) {
                            byte[] info = frameInfo(VIDEO_CODEC_RAW, 1, StandInLink.viewers(StandInCamera.this), now);
                            StandInLink.pushFrame(av, true, new StandInLink.Frame(info, frame, av.videoNo++));
                        }
                    }
                    nextVideo = Math.max(nextVideo + VIDEO_INTERVAL_MS, now);
                }
                if (audio && now >= nextAudio) {
                    // 640 samples (80 ms) of PCM a frame, 320 (40 ms) of ADPCM or G.711
                    int samples = codec == AUDIO_CODEC_PCM ? 640 : 320;
                    byte[] pcm = new byte[samples * 2];
                    for (int i = 0; i < samples; i++) {
                        long n = av.audioSamples + i;
                        int v = (int) Math.round(800 * Math.sin(2 * Math.PI * 440 * n / 8000.0));
                        pcm[2 * i] = (byte) v;
                        pcm[2 * i + 1] = (byte) (v >> 8);
                    }
                    av.audioSamples += samples;
                    byte[] data = codec == AUDIO_CODEC_ADPCM ? encoder.encode(pcm)
                            : codec == AUDIO_CODEC_G711 ? StandInAudio.alaw(pcm) : pcm;
                    synchronized (LOCK) {
                        if (av.live() && av.audioOn) {
                            // flags 2: 8 kHz, 16 bit, mono, as the app marks its own audio
                            byte[] info = frameInfo(codec, 2, StandInLink.viewers(StandInCamera.this), now);
                            StandInLink.pushFrame(av, false, new StandInLink.Frame(info, data, av.audioNo++));
                        }
                    }
                    nextAudio = Math.max(nextAudio + samples / 8, now);
                }
                long wait = Math.min(video ? nextVideo : Long.MAX_VALUE, audio ? nextAudio : Long.MAX_VALUE)
                        - System.currentTimeMillis();
                if (wait > 0) {
                    try {
                        Thread.sleep(Math.min(wait, VIDEO_INTERVAL_MS));
                    } catch (InterruptedException e) {
                        synchronized (LOCK) {
                            av.streamer = null;
                        }
                        return;
                    }
                }
            }
        }
    }

    /** Width and height of the stream at a quality; the app takes frames up to 128,000 bytes. */
    private static int[] frameSize(int streamQuality) {
        switch (streamQuality) {
            case 1:
            case 2:
                return new int[]{288, 216};
            case 4:
                return new int[]{160, 120};
            default:
                return new int[]{240, 180};
        }
    }

    /** FRAMEINFO: codec, flags, cam_index 0, viewers, reserve2 bit 0 (speaker), ms since boot. */
    private byte[] frameInfo(int codec, int flags, int viewers, long now) {
        byte[] info = AVIOCTRLDEFs.SFrameInfo.parseContent((short) codec, (byte) flags, (byte) 0,
                (byte) Math.min(viewers, 255), (int) (now - bootTime));
        AVIOCTRLDEFs.putInt(info, 8, 1);
        return info;
    }

    // ------------------------------------------------------------ payload helpers

    private static int int32(byte[] b, int off) {
        return off + 4 <= b.length ? Packet.byteArrayToInt_Little(b, off) : 0;
    }

    private static int byte8(byte[] b, int off) {
        return off < b.length ? b[off] & 0xff : 0;
    }

    /** The NUL-terminated UTF-8 text in b[off, off + size). */
    private static String text(byte[] b, int off, int size) {
        int end = off;
        while (end < Math.min(off + size, b.length) && b[end] != 0) {
            end++;
        }
        if (end <= off) {
            return "";
        }
        try {
            return new String(b, off, end - off, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return new String(b, off, end - off);
        }
    }

    /** {i32 result, u32 value}. */
    private static byte[] result(int result, int value) {
        byte[] b = new byte[8];
        AVIOCTRLDEFs.putInt(b, 0, result);
        AVIOCTRLDEFs.putInt(b, 4, value);
        return b;
    }

    /** {u32 channel, u8 value, 3 reserved}. */
    private static byte[] channelAnswer(int channel, int value) {
        byte[] b = new byte[8];
        AVIOCTRLDEFs.putInt(b, 0, channel);
        b[4] = (byte) value;
        return b;
    }

    /** {u8 value, 7 reserved}. */
    private static byte[] flag(int value) {
        byte[] b = new byte[8];
        b[0] = (byte) value;
        return b;
    }

    static {
        String seed = System.getProperty("standin.cameras");
        if (seed != null) {
            for (String entry : seed.split(",")) {
                entry = entry.trim();
                if (entry.isEmpty()) {
                    continue;
                }
                int colon = entry.indexOf(':');
                try {
                    if (colon < 0) {
                        add(entry);
                    } else {
                        add(entry.substring(0, colon), entry.substring(colon + 1));
                    }
                } catch (IllegalArgumentException e) {
                    System.err.println("standin.cameras: " + e.getMessage());
                }
            }
        }
    }
}
