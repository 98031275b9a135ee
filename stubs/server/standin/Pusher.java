// Stand-in for the app's backend, which can't be had: its push service. An in-process MQTT broker
// (Moquette) at MyApplication.port[1] that lets an account's devID in with the password
// devID + regtime (anonymous clients, such as the XG stand-in, too). A push of a message-centre
// kind (the cmds HomeActivity.analysisData takes and marks read) is stored in the account's message
// list, which PushMessage_getMessage returns; the others are only sent. Each push goes out on one
// channel, as the app reads it twice otherwise (its dedupes are against the polled list, not the
// other channel): the vendor push the phone registered (an XG token: "xg/<token>" for the XG
// stand-in; an FCM token: FCM, which this world cannot reach), or "<account devID>/<cmd>" on the
// broker for a phone that registered none. The app's busy replies on "<robot devID>/201" are
// recorded as mail to that robot.
package standin;

import com.google.gson.JsonObject;

import io.moquette.BrokerConstants;
import io.moquette.broker.Server;
import io.moquette.broker.config.IConfig;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttPublishMessage;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

final class Pusher {

    private static final String CLIENT_ID = "standin-server";
    /**
     * The message-centre kinds: HomeActivity.analysisData turns them into notices or alerts and
     * marks them read. It leaves every other cmd unread, so the list must not hold those, or they
     * would come back (and ring) on every poll.
     */
    private static final Set<Integer> LISTED = new HashSet<>(Arrays.asList(100, 105, 109, 110, 111, 112, 113, 118));

    private final Server broker = new Server();
    private World world;
    private File tempDir;

    /** Starts the broker on 127.0.0.1:port: anonymous and any user/password, nothing persisted. */
    void start(int port, World world) throws IOException {
        this.world = world;
        tempDir = Files.createTempDirectory("standin-mqtt").toFile();
        Properties p = new Properties();
        p.setProperty(IConfig.HOST_PROPERTY_NAME, Main.host);
        p.setProperty(IConfig.PORT_PROPERTY_NAME, String.valueOf(port));
        p.setProperty(IConfig.WEB_SOCKET_PORT_PROPERTY_NAME, BrokerConstants.DISABLED_PORT_BIND);
        p.setProperty(IConfig.ALLOW_ANONYMOUS_PROPERTY_NAME, "true");
        p.setProperty(IConfig.PASSWORD_FILE_PROPERTY_NAME, "");
        p.setProperty(IConfig.PERSISTENCE_ENABLED_PROPERTY_NAME, "false");
        p.setProperty(IConfig.DATA_PATH_PROPERTY_NAME, tempDir.getAbsolutePath() + File.separator);
        p.setProperty(IConfig.ENABLE_TELEMETRY_NAME, "false");
        broker.startServer(new MemoryConfig(p), Collections.singletonList(new BusyListener()), null,
                this::checkLogin, null);
    }

    /** An account's devID with the password devID + regtime (MyMqtt's login). */
    private boolean checkLogin(String clientId, String username, byte[] password) {
        synchronized (world) {
            World.Account a = world.accounts.get(parseUid(World.trailingDigits(username)));
            return a != null && a.devID().equals(username) && password != null
                    && (a.devID() + a.regtime).equals(new String(password, StandardCharsets.UTF_8));
        }
    }

    private static int parseUid(String digits) {
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    void stop() {
        broker.stopServer();
        if (tempDir != null) {
            File[] left = tempDir.listFiles();
            if (left != null) {
                for (File f : left) {
                    f.delete();
                }
            }
            tempDir.delete();
        }
    }

    /**
     * Stores a push for the account and sends it out. aps carries the notification the app shows
     * while in the background; an empty body keeps it silent. Callers hold the world lock.
     */
    World.Message push(World.Account a, int cmd, JsonObject data, String title, String body) {
        World.Message m = new World.Message();
        m.message_id = world.nextMessageId++;
        m.cmd = cmd;
        m.data = data;
        JsonObject alert = new JsonObject();
        alert.addProperty("title", title);
        alert.addProperty("body", body);
        m.aps = new JsonObject();
        m.aps.add("alert", alert);
        m.time = World.now();
        if (LISTED.contains(cmd)) {
            a.messages.add(m);
        }
        m.aps.addProperty("badge", unread(a));
        String text = json(m).toString();
        if (!a.xgToken.isEmpty()) {
            JsonObject custom = new JsonObject();
            custom.add("data", json(m));
            publish("xg/" + a.xgToken, custom.toString());
        } else if (a.fcmToken.isEmpty()) {
            publish(a.devID() + "/" + cmd, text);
        }
        System.out.println("standin push " + a.devID() + "/" + cmd + " " + text);
        return m;
    }

    /** A stored push as the app reads it (PushMessageVO). */
    static JsonObject json(World.Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("cmd", m.cmd);
        o.addProperty("message_id", m.message_id);
        o.add("data", m.data);
        o.add("aps", m.aps);
        return o;
    }

    private static int unread(World.Account a) {
        int n = 0;
        for (World.Message m : a.messages) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    void publish(String topic, String payload) {
        MqttPublishMessage msg = MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8))
                .build();
        broker.internalPublish(msg, CLIENT_ID);
    }

    /** Records what clients publish on "+/201" (the app's "busy" answer to a ringing robot). */
    private final class BusyListener extends AbstractInterceptHandler {

        @Override
        public String getID() {
            return "standin-busy-listener";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            System.err.println("standin mqtt: " + error);
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            try {
                String topic = msg.getTopicName();
                String[] level = topic.split("/", -1);
                if (level.length == 2 && "201".equals(level[1]) && !CLIENT_ID.equals(msg.getClientID())) {
                    String payload = msg.getPayload().toString(StandardCharsets.UTF_8);
                    synchronized (world) {
                        World.Robot r = world.robot(World.trailingDigits(level[0]));
                        if (r != null && r.devID().equals(level[0])) {
                            World.RobotMail mail = new World.RobotMail();
                            mail.via = "mqtt";
                            mail.cmd = "201";
                            mail.content = payload;
                            mail.uid = uidOf(payload);
                            mail.time = World.now();
                            r.inbox.add(mail);
                            world.save();
                        }
                    }
                    System.out.println("standin mqtt " + topic + " " + payload);
                }
            } finally {
                super.onPublish(msg);
            }
        }

        private int uidOf(String payload) {
            try {
                JsonObject o = new com.google.gson.JsonParser().parse(payload).getAsJsonObject();
                return Integer.parseInt(o.getAsJsonObject("data").get("uid").getAsString());
            } catch (RuntimeException e) {
                return 0;
            }
        }
    }
}
