// Stand-in for the app's backend, which can't be had: the state of the stand-in world (accounts,
// sessions, robots and their families, cameras, faces, custom behaviours, stored pushes, the SMS
// and mail outboxes, business codes, the app and camera firmware versions on offer).
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain data, saved as JSON in the data folder after every change and read back at start, so a
 * session cookie the app keeps stays valid across restarts of the app and of this server.
 * Every reader and writer holds the lock of the one World instance.
 */
final class World {

    static final class Account {
        int uid;
        String uname = "";
        String password = "";
        String state_code = "";
        String mobile = "";
        String email = "";
        /** "1" once the address was confirmed through the mailed link. */
        String email_verify = "0";
        String nick = "";
        String realname = "";
        String head_img = "";
        String birthday = "";
        String language = "";
        long regtime;
        long last_time;
        String last_ip = "";
        String xgToken = "";
        String fcmToken = "";
        /** Codes sent for the forgotten-password flow, by type ("mobile"/"email"). */
        Map<String, String> codes = new LinkedHashMap<>();
        List<Message> messages = new ArrayList<>();

        String devID() {
            return "ct" + uid;
        }
    }

    static final class Member {
        int fid;
        int uid;
        /** 1 owner, 2 admin, 3 family. */
        int group_id;
        int role_id;
        int face_id;
        /** The appellation the robot uses for this member. */
        String name = "";
    }

    static final class Face {
        int face_id;
        boolean safe;
        long time;
        long mtime;
        int times;
        /** A stranger's alarm stays on until a member clears it. */
        boolean alarm;
        String thumb = "";
        String head_img = "";
    }

    static final class Custom {
        int id;
        int rid;
        int uid;
        String title = "";
        String content = "";
        String intro = "";
        String share = "0";
        int installed;
        int hasNew;
        long mtime;
        /** -1 nothing waiting, 1 install or 0 uninstall asked for and not yet done by the robot. */
        int pending = -1;
    }

    /** A ringing call of a robot. */
    static final class RingingCall {
        int serial;
        int state;
        long expectedtime;
    }

    /** What the app sent to a robot through this server or the broker. */
    static final class RobotMail {
        String via;
        int uid;
        String cmd;
        String content;
        long time;
    }

    static final class Robot {
        int rid;
        String qrcode = "";
        String rname = "";
        String language = "en_US";
        /** 0 offline, 1 fetching data, 2 uploading, 3 no network, 4 idle. */
        int status = 4;
        int battery = 100;
        int storage_available;
        int storage_total;
        List<Member> members = new ArrayList<>();
        List<Face> faces = new ArrayList<>();
        int callSerial;
        RingingCall call;
        List<RobotMail> inbox = new ArrayList<>();

        String devID() {
            return "rb" + rid;
        }
    }

    static final class Camera {
        int id;
        String elfeye_id = "";
        String elfeye_pwd = "";
        String name = "";
        String screenshot = "";
        int uid;
        /** 0 when not linked to a robot. */
        int rid;
    }

    static final class Message {
        int message_id;
        int cmd;
        JsonObject data;
        JsonObject aps;
        boolean read;
        long time;
    }

    static final class Sms {
        String state_code;
        String mobile;
        String code;
        long time;
    }

    static final class Mail {
        String email;
        String subject;
        String code = "";
        String link = "";
        long time;
    }

    static final class Business {
        String qrcode;
        String business_name;
    }

    static final class Upgrade {
        String code;
        boolean force;
        String name;
        String detail;
        /** File name under files/apk/. */
        String file;
    }

    static final class Firmware {
        String vercode;
        String vername;
        String detail;
        /** File name under files/firmware/. */
        String file;
    }

    int nextUid = 10001;
    int nextRid = 3001;
    int nextFid = 1;
    int nextFaceId = 1;
    int nextCustomId = 1;
    int nextMessageId = 1;
    int nextCameraId = 1;
    /** Robots' call serials are unique in the world: the app drops a call whose serial it saw last. */
    int nextCallSerial = 1;

    Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** Session cookie value -> uid. */
    Map<String, Integer> sessions = new LinkedHashMap<>();
    Map<Integer, Robot> robots = new LinkedHashMap<>();
    List<Custom> customs = new ArrayList<>();
    /** By elfeye_id. */
    Map<String, Camera> cameras = new LinkedHashMap<>();
    /** Pending SMS code by "state_code|mobile". */
    Map<String, Sms> sms = new LinkedHashMap<>();
    List<Mail> mails = new ArrayList<>();
    /** Mailed verification link token -> "uid|email". */
    Map<String, String> mailTokens = new LinkedHashMap<>();
    Map<String, Business> business = new LinkedHashMap<>();
    Upgrade upgrade;
    Firmware firmware;

    private transient File file;
    private static final transient SecureRandom RANDOM = new SecureRandom();
    private static final transient Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    static World load(File dataDir) throws IOException {
        File f = new File(dataDir, "world.json");
        World w = null;
        if (f.isFile()) {
            w = GSON.fromJson(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8), World.class);
        }
        if (w == null) {
            w = new World();
        }
        w.file = f;
        return w;
    }

    /** Writes the state; callers hold the lock. */
    void save() {
        if (file == null) {
            return;
        }
        try {
            File tmp = new File(file.getPath() + ".tmp");
            Files.write(tmp.toPath(), GSON.toJson(this).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            System.err.println("standin: cannot save " + file + ": " + e);
        }
    }

    String toJson() {
        return GSON.toJson(this);
    }

    //region look-ups

    Account accountByLogin(String login) {
        if (login == null || login.isEmpty()) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (login.equals(a.uname)) {
                return a;
            }
        }
        for (Account a : accounts.values()) {
            if (login.equals(a.mobile) || login.equalsIgnoreCase(a.email)) {
                return a;
            }
        }
        return null;
    }

    Account accountByMobile(String stateCode, String mobile) {
        for (Account a : accounts.values()) {
            if (mobile.equals(a.mobile) && stateCode.equals(a.state_code)) {
                return a;
            }
        }
        return null;
    }

    Robot robot(String rid) {
        try {
            return robots.get(Integer.parseInt(rid.trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Member member(Robot r, int uid) {
        for (Member m : r.members) {
            if (m.uid == uid) {
                return m;
            }
        }
        return null;
    }

    static Member owner(Robot r) {
        for (Member m : r.members) {
            if (m.group_id == 1) {
                return m;
            }
        }
        return null;
    }

    static Face face(Robot r, String faceId) {
        for (Face f : r.faces) {
            if (String.valueOf(f.face_id).equals(faceId == null ? null : faceId.trim())) {
                return f;
            }
        }
        return null;
    }

    Custom custom(String id) {
        for (Custom c : customs) {
            if (String.valueOf(c.id).equals(id == null ? null : id.trim())) {
                return c;
            }
        }
        return null;
    }

    List<Camera> camerasOfRobot(int rid) {
        List<Camera> list = new ArrayList<>();
        for (Camera c : cameras.values()) {
            if (c.rid == rid) {
                list.add(c);
            }
        }
        return list;
    }

    //endregion

    //region helpers

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(RANDOM.nextInt(10));
        }
        return b.toString();
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    static String randomUpper(int n) {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(abc.charAt(RANDOM.nextInt(abc.length())));
        }
        return b.toString();
    }

    static String md5hex(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** The P2P id of a robot as robot lists carry it. */
    static String robotPgId(int rid) {
        return base64(md5hex(String.valueOf(rid)) + "|" + "robot" + rid);
    }

    /** The P2P id a ringing robot sends with its call, keyed by its devID. */
    static String callPgId(Robot r) {
        return base64(md5hex(r.devID()) + "|robot" + r.rid);
    }

    /** Digits at the end of a devID-like text ("rb3001" -> "3001"); the text itself otherwise. */
    static String trailingDigits(String s) {
        int i = s.length();
        while (i > 0 && Character.isDigit(s.charAt(i - 1))) {
            i--;
        }
        return i == s.length() ? s : s.substring(i);
    }

    //endregion
}
