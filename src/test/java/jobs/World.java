package jobs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        return call("POST", path, form(fields));
    }

    /** GETs a control endpoint with query fields (name, value...) and returns its JSON. */
    public static JsonObject get(String path, String... fields) {
        return call("GET", path + "?" + form(fields), null);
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

    private static JsonObject call(String method, String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
            c.setRequestMethod(method);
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
            return new JsonParser().parse(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException(method + " " + path, e);
        }
    }
}
