package jobs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tutk.IOTC.StandInCamera;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The stand-in world of stubs/server (API server, HTTPS, MQTT broker, robot peer) on 127.0.0.1.
 * It is started once per JVM through the system class loader, outside Robolectric's sandbox, and
 * driven through its /standin control endpoints.
 */
public final class World {

    /** The loopback address the world binds: 127.0.0.1 unless -Dstandin.host says otherwise. */
    public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
    public static final String API = "http://" + HOST + ":8080/";
    public static final String MQTT = "tcp://" + HOST + ":1883";
    public static final String P2P = HOST + ":7781";

    private World() {
    }

    /** Starts the world unless this JVM already has it. */
    public static void start() {
        synchronized (System.class) {
            if (System.getProperty("standin.world") != null) {
                return;
            }
            try {
                Class<?> main = ClassLoader.getSystemClassLoader().loadClass("standin.Main");
                main.getMethod("startAll", String[].class).invoke(null, (Object) new String[]{"--host", HOST});
            } catch (Exception e) {
                throw new IllegalStateException("stand-in world did not start", e);
            }
            System.setProperty("standin.world", "up");
        }
    }

    /**
     * Registers an account through the API as another phone would: an SMS code for the number,
     * then account_register with it. Returns the reply's data (the AccountVO fields).
     */
    public static JsonObject register(String uname, String password, String mobile) {
        post("standin/sms", "state_code", "1", "mobile", mobile);
        String code = get("standin/sms/latest", "state_code", "1", "mobile", mobile).get("code").getAsString();
        JsonObject reply = post("api.php?api=account_register", "uname", uname, "password", password,
                "code", code, "state_code", "1", "mobile", mobile);
        if (reply.get("result").getAsInt() != 0) {
            throw new IllegalStateException("register " + uname + ": " + reply);
        }
        return reply.getAsJsonObject("data");
    }

    /** POSTs form fields (name, value, name, value...) to a control endpoint and returns its JSON. */
    public static JsonObject post(String path, String... fields) {
        return call("POST", path, form(fields), null);
    }

    /** GETs a control endpoint with query fields (name, value...) and returns its JSON. */
    public static JsonObject get(String path, String... fields) {
        return call("GET", path + "?" + form(fields), null, null);
    }

    /** The account as the stand-in server holds it, by its name; null when there is none. */
    public static JsonObject account(String uname) {
        for (Map.Entry<String, JsonElement> e : get("standin/world").getAsJsonObject("accounts").entrySet()) {
            if (e.getValue().getAsJsonObject().get("uname").getAsString().equals(uname)) {
                return e.getValue().getAsJsonObject();
            }
        }
        return null;
    }

    private static String form(String... fields) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i + 1 < fields.length; i += 2) {
                sb.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /** Calls the world; in a session (or none: null), whose cookie it sends and keeps as the reply sets it. */
    private static JsonObject call(String method, String path, String body, Session session) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
            c.setRequestMethod(method);
            if (session != null && session.cookie != null) {
                c.setRequestProperty("Cookie", session.cookie);
            }
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            String set = c.getHeaderField("Set-Cookie");
            if (session != null && set != null) {
                session.cookie = set.split(";")[0];
            }
            return new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(method + " " + path, e);
        }
    }

    /**
     * Another phone of an account, talking to the API directly: it keeps the session cookie the
     * server sets, and makes the state a test starts from as that phone's own jobs would.
     */
    public static class Session {
        public final String uname;
        private String cookie;

        /** Logs the account in (account_login) as another phone would. */
        public Session(String uname, String password) {
            this.uname = uname;
            api("account_login", "uname", uname, "password", password);
        }

        /** The session register or login opened: the AccountVO fields, whose token is the session id. */
        public Session(JsonObject accountVo) {
            this.uname = accountVo.get("uname").getAsString();
            this.cookie = "SID=" + accountVo.get("token").getAsString();
        }

        /** POSTs api.php?api=action with form fields (name, value...) in this session; the reply, a success. */
        public JsonObject api(String action, String... fields) {
            JsonObject reply = call("POST", "api.php?api=" + action, form(fields), this);
            if (reply.get("result").getAsInt() != 0) {
                throw new IllegalStateException(action + ": " + reply);
            }
            return reply;
        }

        /** Binds the robot by scanning its QR code (family_bind): its first account owns it, later ones join. */
        public void bind(JsonObject robot) {
            api("family_bind", "qrcode", robot.get("qrcode").getAsString());
        }

        /** A robot from the factory, bound by scanning its QR code: its rid, devID and qrcode. */
        public JsonObject bindRobot(String name) {
            JsonObject robot = post("standin/robot/create", "name", name);
            bind(robot);
            return robot;
        }

        /** Binds the stand-in camera with its factory password (elfeye_bindUser) and names it. */
        public void bindCamera(String uid, String name) {
            api("elfeye_bindUser", "elfeye_id", uid, "elfeye_pwd", StandInCamera.DEFAULT_PASSWORD);
            api("elfeye_rename", "elfeye_id", uid, "name", name);
        }
    }
}
