// Stand-in for the camera P2P SDK's com.tutk.IOTC.AVIOCTRLDEFs (vendor SDK, not served by any
// registry): the IOCTRL request builders the app calls and the Wi-Fi AP record. Layouts follow the
// app's calls; the vendor requests (0xF0xx/0xF1xx) have no layout in the app, so the ones below
// are this stand-in's own, and StandInCamera reads them back the same way.
package com.tutk.IOTC;

/**
 * IOCTRL payloads. Every int is little-endian; every text field is NUL-padded and keeps at least
 * one NUL, so longer text is cut.
 */
public class AVIOCTRLDEFs {

    static final int PATH_SIZE = 256;
    static final int NAME_SIZE = 64;
    static final int URL_SIZE = 256;

    static void putInt(byte[] b, int off, int value) {
        b[off] = (byte) value;
        b[off + 1] = (byte) (value >>> 8);
        b[off + 2] = (byte) (value >>> 16);
        b[off + 3] = (byte) (value >>> 24);
    }

    static void putText(byte[] b, int off, int size, byte[] text) {
        if (text != null) {
            System.arraycopy(text, 0, b, off, Math.min(text.length, size - 1));
        }
    }

    static byte[] utf8(String s) {
        try {
            return s == null ? null : s.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }

    /** {u32 channel, 4 reserved}: the form of the requests that name only a channel. */
    static byte[] channelOnly(int channel) {
        byte[] b = new byte[8];
        putInt(b, 0, channel);
        return b;
    }

    /** {u32 channel, u8 value, 3 reserved}. */
    static byte[] channelAndByte(int channel, byte value) {
        byte[] b = channelOnly(channel);
        b[4] = value;
        return b;
    }

    /** 0x0370 SET_VIDEOMODE: {u32 channel, u8 mode (0 normal, 1 flip, 2 mirror, 3 both), 3 reserved}. */
    public static class SMsgAVIoctrlSetVideoModeReq {
        public static byte[] parseContent(int channel, byte mode) {
            return channelAndByte(channel, mode);
        }
    }

    /** 0x0372 GET_VIDEOMODE: {u32 channel, 4 reserved}. */
    public static class SMsgAVIoctrlGetVideoModeReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /** 0x0320 SETSTREAMCTRL: {u32 channel, u8 quality, 3 reserved}. */
    public static class SMsgAVIoctrlSetStreamCtrlReq {
        public static byte[] parseContent(int channel, byte quality) {
            return channelAndByte(channel, quality);
        }
    }

    /** 0x0322 GETSTREAMCTRL: {u32 channel, 4 reserved}. */
    public static class SMsgAVIoctrlGetStreamCtrlReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /** 0x0332 SETPASSWORD: {char oldPassword[32], char newPassword[32]}. */
    public static class SMsgAVIoctrlSetPasswdReq {
        public static byte[] parseContent(String oldPassword, String newPassword) {
            byte[] b = new byte[64];
            putText(b, 0, 32, utf8(oldPassword));
            putText(b, 32, 32, utf8(newPassword));
            return b;
        }
    }

    /** 0x0330 DEVINFO: 4 reserved. */
    public static class SMsgAVIoctrlDeviceInfoReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 0x0380 FORMATEXTSTORAGE: {u32 storage, 4 reserved}. */
    public static class SMsgAVIoctrlFormatExtStorageReq {
        public static byte[] parseContent(int storage) {
            return channelOnly(storage);
        }
    }

    /** 0x0310 SETRECORD: {u32 channel, u32 recordType, 4 reserved}. */
    public static class SMsgAVIoctrlSetRecordReq {
        public static byte[] parseContent(int channel, int recordType) {
            byte[] b = new byte[12];
            putInt(b, 0, channel);
            putInt(b, 4, recordType);
            return b;
        }
    }

    /** 0x0312 GETRECORD: {u32 channel, 4 reserved}. */
    public static class SMsgAVIoctrlGetRecordReq {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /**
     * 0x0342 SETWIFI: {u8 ssid[32], u8 password[32], u8 mode, u8 enctype, 10 reserved}; a 32-byte
     * SSID or password fills its field without a NUL.
     */
    public static class SMsgAVIoctrlSetWifiReq {
        public static byte[] parseContent(byte[] ssid, byte[] password, byte mode, byte enctype) {
            byte[] b = new byte[76];
            if (ssid != null) {
                System.arraycopy(ssid, 0, b, 0, Math.min(ssid.length, 32));
            }
            if (password != null) {
                System.arraycopy(password, 0, b, 32, Math.min(password.length, 32));
            }
            b[64] = mode;
            b[65] = enctype;
            return b;
        }
    }

    /** 0x0340 LISTWIFIAP: 4 reserved. */
    public static class SMsgAVIoctrlListWifiApReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 0x0350/0x0351 SPEAKERSTART/STOP: {u32 channel, 4 reserved}. */
    public static class SMsgAVIoctrlAVStream {
        public static byte[] parseContent(int channel) {
            return channelOnly(channel);
        }
    }

    /** 0xF0B7 get overwrite (all-day recording): 4 reserved. */
    public static class SMsgAVIoctrGetOverWriteReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 0xF0BD set overwrite (all-day recording): {u8 on (1) / off (0), 3 reserved}. */
    public static class SMsgAVIoctrSetOverWriteReq {
        public static byte[] parseContent(byte on) {
            byte[] b = new byte[4];
            b[0] = on;
            return b;
        }
    }

    /**
     * 0x0324 SETMOTIONDETECT: nine u32 in argument order, the same layout as the 0x0327 answer:
     * channel @0, sensitivity @4 (0 = off, up to 100), email @8, reserved @12, alarmOut @16,
     * ftp @20, record @24, interval @28, dropbox @32.
     */
    public static class SMsgAVIoctrlMotionDetectReq {
        public static byte[] parseContent(int channel, int sensitivity, int email, int reserved, int alarmOut,
                                          int ftp, int record, int interval, int dropbox) {
            byte[] b = new byte[36];
            int[] values = {channel, sensitivity, email, reserved, alarmOut, ftp, record, interval, dropbox};
            for (int i = 0; i < values.length; i++) {
                putInt(b, i * 4, values[i]);
            }
            return b;
        }
    }

    /** 0xF0B1 firmware version: 4 reserved. */
    public static class SMsgAVIoctrGetVersionReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 0x0326 GETMOTIONDETECT: {u32 channel 0}. */
    public static class SMsgAVIoctrlMotionGetReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 0xF013 indicator LED set: {u32 state (1 on, 2 off)}. */
    public static class SMsgAVIoctrlIndicatorSetReq {
        public static byte[] parseContent(int state) {
            byte[] b = new byte[4];
            putInt(b, 0, state);
            return b;
        }
    }

    /** 0xF011 indicator LED query: 4 reserved. */
    public static class SMsgAVIoctrlIndicatorQueryReq {
        public static byte[] parseContent() {
            return new byte[4];
        }
    }

    /** 0xF1EE list a directory: {char path[256], u32 page}; pages hold 20 names each. */
    public static class SMsgAVIoctrlListOfDirReq {
        public static byte[] parseContent(byte[] path, int page) {
            byte[] b = new byte[PATH_SIZE + 4];
            putText(b, 0, PATH_SIZE, path);
            putInt(b, PATH_SIZE, page);
            return b;
        }
    }

    /**
     * 0xF122 delete a video, 0xF1C8 delete a photo: {char path[256]}; a path without a leading '/'
     * is taken relative to the directory last listed on the session.
     */
    public static class SMsgAVIoctrlDeleteSDFilesReq {
        public static byte[] parseContent(byte[] path) {
            byte[] b = new byte[PATH_SIZE];
            putText(b, 0, PATH_SIZE, path);
            return b;
        }
    }

    /** 0xF068 OSD: {u32 show time (1) / hide (0)}. */
    public static class SmsgAVIoctrlSetOsdReq {
        public static byte[] parseContent(int show) {
            byte[] b = new byte[4];
            putInt(b, 0, show);
            return b;
        }
    }

    /** 0xF0B5 push server: {char url[256], char collectionId[64]}. */
    public static class SMsgAVIoctrlPushServer {
        public static byte[] parseContent(String url, String collectionId) {
            byte[] b = new byte[URL_SIZE + NAME_SIZE];
            putText(b, 0, URL_SIZE, utf8(url));
            putText(b, URL_SIZE, NAME_SIZE, utf8(collectionId));
            return b;
        }
    }

    /** 0xF0B3 firmware update: {char id[64], char url[256]}. */
    public static class SMsgAVIoctrUpdataFirmwareReq {
        public static byte[] parseContent(byte[] id, byte[] url) {
            byte[] b = new byte[NAME_SIZE + URL_SIZE];
            putText(b, 0, NAME_SIZE, id);
            putText(b, NAME_SIZE, URL_SIZE, url);
            return b;
        }
    }

    /** 0xF1A8 OTA: {u32 type, u32 length, char url[256]}. */
    public static class SMsgAVIoctrSetOTAReq {
        public static byte[] parseContent(int type, byte[] url, int length) {
            byte[] b = new byte[8 + URL_SIZE];
            putInt(b, 0, type);
            putInt(b, 4, length);
            putText(b, 8, URL_SIZE, url);
            return b;
        }
    }

    /** 0xF120 download an SD file over RDT: {char name[64], char directory[256]}. */
    public static class SMsgAVIoctrlDownloadSDVideoFileReq {
        public static byte[] parseContent(byte[] name, byte[] directory) {
            byte[] b = new byte[NAME_SIZE + PATH_SIZE];
            putText(b, 0, NAME_SIZE, name);
            putText(b, NAME_SIZE, PATH_SIZE, directory);
            return b;
        }
    }

    /** The 16-byte FRAMEINFO header (see {@link AVFrame}); reserve2 is 0. */
    public static class SFrameInfo {
        public static byte[] parseContent(short codecId, byte flags, byte camIndex, byte onlineNum, int timestamp) {
            byte[] b = new byte[16];
            b[0] = (byte) codecId;
            b[1] = (byte) (codecId >>> 8);
            b[2] = flags;
            b[3] = camIndex;
            b[4] = onlineNum;
            putInt(b, 12, timestamp);
            return b;
        }
    }

    /** One Wi-Fi network a device sees: {char ssid[32], u8 mode, u8 enctype, u8 signal 0-100, u8 status}. */
    public static class SWifiAp {
        public byte[] ssid;
        public byte mode;
        public byte enctype;
        public byte signal;
        public byte status;

        public SWifiAp(byte[] ssid, byte mode, byte enctype, byte signal, byte status) {
            this.ssid = ssid;
            this.mode = mode;
            this.enctype = enctype;
            this.signal = signal;
            this.status = status;
        }

        public static int getTotalSize() {
            return 36;
        }
    }
}
