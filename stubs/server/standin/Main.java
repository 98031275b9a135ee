// Stand-in for the app's backend, which can't be had: starts the whole stand-in world on
// 127.0.0.1 (HTTP API, the same API over HTTPS for the fixed region host names, the MQTT broker,
// the P2P robot peer).
//
//   java standin.Main [--http 8080] [--https 443] [--mqtt 1883] [--p2p 7781] [--data <dir>]
//                     [--keystore stubs/server/standin.p12]
//
// Tests call Main.startAll(args...) once per JVM (through the system class loader) and
// Main.stopAll() at the end. --https 0 leaves HTTPS off.
package standin;

import java.io.File;
import java.nio.file.Files;

import standin.robot.RobotPeer;

public final class Main {

    /** The loopback address every listener binds (--host; 127.0.0.1 unless told otherwise). */
    public static String host = "127.0.0.1";
    private static World world;
    private static Pusher pusher;
    private static RobotPeer peer;
    private static ApiServer api;
    /** The data folder made for a run without --data, removed again by stopAll. */
    private static File tempData;

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        startAll(args);
        System.out.println("standin: ready (Ctrl-C stops)");
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                stopAll();
            }
        }));
        Thread.currentThread().join();
    }

    /** Starts every listener and returns once all accept connections; a second call does nothing. */
    public static synchronized void startAll(String... args) throws Exception {
        if (api != null) {
            return;
        }
        int http = 8080;
        int https = 443;
        int mqtt = 1883;
        int p2p = 7781;
        String data = null;
        String keystore = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            String v = args[i + 1];
            switch (args[i]) {
                case "--http":
                    http = Integer.parseInt(v);
                    break;
                case "--https":
                    https = Integer.parseInt(v);
                    break;
                case "--mqtt":
                    mqtt = Integer.parseInt(v);
                    break;
                case "--p2p":
                    p2p = Integer.parseInt(v);
                    break;
                case "--data":
                    data = v;
                    break;
                case "--host":
                    host = v;
                    break;
                case "--keystore":
                    keystore = v;
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        File dataDir = data == null ? Files.createTempDirectory("standin-data").toFile() : new File(data);
        tempData = data == null ? dataDir : null;
        dataDir.mkdirs();
        File ks = keystore(keystore);
        if (https > 0 && !ks.isFile()) {
            throw new IllegalStateException("no keystore for HTTPS at " + ks.getAbsolutePath());
        }
        try {
            world = World.load(dataDir);
            pusher = new Pusher();
            pusher.start(mqtt, world);
            peer = new RobotPeer(p2p);
            peer.start();
            api = new ApiServer(world, dataDir, http, mqtt, p2p, pusher, peer);
            synchronized (world) {
                OtherApi.ensureUpgrade(api);
                OtherApi.ensureFirmware(api);
                world.save();
            }
            api.start(https, ks);
        } catch (Exception e) {
            stopAll();
            throw e;
        }
        System.out.println("standin: http " + host + ":" + http + (https > 0 ? ", https " + host + ":" + https : "")
                + ", mqtt " + host + ":" + mqtt + ", p2p " + host + ":" + p2p + ", data " + dataDir.getAbsolutePath());
    }

    public static synchronized void stopAll() {
        if (api != null) {
            api.stop();
        }
        if (peer != null) {
            peer.stop();
        }
        if (pusher != null) {
            try {
                pusher.stop();
            } catch (RuntimeException e) {
                System.err.println("standin: broker stop: " + e);
            }
        }
        api = null;
        peer = null;
        pusher = null;
        world = null;
        if (tempData != null) {
            delete(tempData);
            tempData = null;
        }
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** --keystore, else stubs/server/standin.p12 under the working folder, else the trust store. */
    private static File keystore(String given) {
        if (given != null) {
            return new File(given);
        }
        File f = new File("stubs/server/standin.p12");
        if (!f.isFile() && System.getProperty("javax.net.ssl.trustStore") != null) {
            f = new File(System.getProperty("javax.net.ssl.trustStore"));
        }
        return f;
    }
}
