// Stand-in for the app's backend, which can't be had: the HTTP API server the app reaches at
// MyApplication.port[0] ("POST api.php?api=<action>"), also served over HTTPS on 443 for the
// fixed region host names, plus the files it hands out (avatars, face images, APK, firmware),
// the verification links it mails, and the /standin/ endpoints of the stand-in world.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import standin.robot.RobotPeer;

public final class ApiServer implements HttpHandler {

    /** One api.php action: returns the "data" of a success answer or throws the refusal. */
    interface Action {
        JsonElement run(Request r) throws ApiException;
    }

    static final String KEYSTORE_PASSWORD = "changeit";
    static final String SESSION_COOKIE = "SID";

    final World world;
    final File dataDir;
    final int httpPort;
    final int mqttPort;
    final int p2pPort;
    final Pusher pusher;
    final RobotPeer peer;
    /** Runs what robots do a moment after being asked (installing behaviours). */
    final ScheduledExecutorService later;

    private final Map<String, Action> actions = new HashMap<>();
    /** The access log: the last API requests served, oldest first, as "<Host> <action>". */
    final Deque<String> served = new ArrayDeque<>();
    private final ControlApi control;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService workers;

    ApiServer(World world, File dataDir, int httpPort, int mqttPort, int p2pPort, Pusher pusher, RobotPeer peer) {
        this.world = world;
        this.dataDir = dataDir;
        this.httpPort = httpPort;
        this.mqttPort = mqttPort;
        this.p2pPort = p2pPort;
        this.pusher = pusher;
        this.peer = peer;
        this.later = Executors.newSingleThreadScheduledExecutor(daemon("standin-robot"));
        new AccountApi(this).register(actions);
        new DeviceApi(this).register(actions);
        new SecurityApi(this).register(actions);
        new CustomApi(this).register(actions);
        new MessageApi(this).register(actions);
        new OtherApi(this).register(actions);
        control = new ControlApi(this);
    }

    /** Starts HTTP on httpPort and, when httpsPort > 0, HTTPS with the certificate in keystore. */
    void start(int httpsPort, File keystore) throws Exception {
        InetAddress loopback = InetAddress.getByName(Main.host);
        workers = Executors.newCachedThreadPool(daemon("standin-http"));
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 50);
        http.createContext("/", this);
        http.setExecutor(workers);
        http.start();
        if (httpsPort > 0) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this);
            https.setExecutor(workers);
            https.start();
        }
        later.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (world) {
                    new CustomApi(ApiServer.this).resumePending();
                }
            }
        });
    }

    void stop() {
        if (http != null) {
            http.stop(0);
        }
        if (https != null) {
            https.stop(0);
        }
        if (workers != null) {
            workers.shutdownNow();
        }
        later.shutdownNow();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Request r = Request.read(ex);
            if (r.path.endsWith("/api.php")) {
                api(r);
            } else if (r.path.startsWith("/files/")) {
                file(r);
            } else if (r.path.startsWith("/standin/") || r.path.equals("/mail/verify")) {
                send(r, 200, "application/json; charset=utf-8", control.handle(r).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(r, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Throwable t) {
            t.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("result", ApiException.ERR_SERVER);
            o.addProperty("msg", "server error: " + t);
            o.add("data", new JsonObject());
            byte[] b = o.toString().getBytes(StandardCharsets.UTF_8);
            try {
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, b.length);
                ex.getResponseBody().write(b);
            } catch (IOException ignored) {
                // headers already gone
            }
        } finally {
            ex.close();
        }
    }

    private void api(Request r) throws IOException {
        String name = r.param("api");
        Action action = name == null ? null : actions.get(name);
        JsonObject reply = new JsonObject();
        if (action == null) {
            reply.addProperty("result", ApiException.ERR_NO_API);
            reply.addProperty("msg", "No such api: " + name);
            reply.add("data", new JsonObject());
        } else {
            try {
                JsonElement data;
                synchronized (world) {
                    served.addLast(r.header("Host") + " " + name);
                    if (served.size() > 500) {
                        served.removeFirst();
                    }
                    try {
                        data = action.run(r);
                    } finally {
                        world.save();
                    }
                }
                reply.addProperty("result", 0);
                reply.addProperty("msg", "ok");
                reply.add("data", data == null ? new JsonObject() : data);
            } catch (ApiException e) {
                reply.addProperty("result", e.code);
                reply.addProperty("msg", e.getMessage());
                reply.add("data", new JsonObject());
            }
        }
        System.out.println("standin api " + name + " " + r.params.keySet() + " -> " + reply.get("result"));
        send(r, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void file(Request r) throws IOException {
        String rel = r.path.substring("/files/".length());
        File f = new File(new File(dataDir, "files"), rel);
        if (rel.contains("..") || !f.isFile()) {
            send(r, 404, "text/plain; charset=utf-8", "not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        if (rel.endsWith(".png")) {
            type = "image/png";
        } else if (rel.endsWith(".jpg") || rel.endsWith(".jpeg")) {
            type = "image/jpeg";
        } else if (rel.endsWith(".gif")) {
            type = "image/gif";
        } else if (rel.endsWith(".webp")) {
            type = "image/webp";
        } else if (rel.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        send(r, 200, type, Files.readAllBytes(f.toPath()));
    }

    private void send(Request r, int status, String type, byte[] body) throws IOException {
        HttpExchange ex = r.exchange;
        ex.getResponseHeaders().set("Content-Type", type);
        if (r.setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", r.setCookie);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
        }
    }

    //region shared by the action groups

    /** The account of the request's session cookie, or ERR_UNLOGIN. */
    World.Account session(Request r) throws ApiException {
        String sid = r.cookies.get(SESSION_COOKIE);
        Integer uid = sid == null ? null : world.sessions.get(sid);
        World.Account a = uid == null ? null : world.accounts.get(uid);
        if (a == null) {
            throw new ApiException(ApiException.ERR_UNLOGIN, "Not logged in");
        }
        return a;
    }

    /** Opens a session for the account and sets its cookie on the answer. */
    String openSession(Request r, World.Account a) {
        String sid = World.randomHex(16);
        world.sessions.put(sid, a.uid);
        r.setCookie = SESSION_COOKIE + "=" + sid + "; Path=/; HttpOnly";
        return sid;
    }

    String baseUrl() {
        return "http://" + Main.host + ":" + httpPort + "/";
    }

    /** Stores a file under data/files/sub/name and returns the URL this server serves it at. */
    String saveFile(String sub, String name, byte[] data) {
        File dir = new File(new File(dataDir, "files"), sub);
        dir.mkdirs();
        try {
            Files.write(new File(dir, name).toPath(), data);
        } catch (IOException e) {
            throw new IllegalStateException("cannot store " + name, e);
        }
        return baseUrl() + "files/" + sub + "/" + name;
    }

    boolean hasFile(String sub, String name) {
        return new File(new File(new File(dataDir, "files"), sub), name).isFile();
    }

    /** Runs a robot's action after delayMs, under the world lock, and saves. */
    void robotLater(long delayMs, final Runnable job) {
        later.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (world) {
                    try {
                        job.run();
                    } finally {
                        world.save();
                    }
                }
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            private int n;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + (++n));
                t.setDaemon(true);
                return t;
            }
        };
    }

    //endregion
}
