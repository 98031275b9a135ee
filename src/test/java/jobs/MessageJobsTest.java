package jobs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.MyApplication;
import com.MyMqtt;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.soltetra.controller.R;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.BuildConfig;
import com.telvizo.AerificationCodeVO;
import com.telvizo.CqTowCallNameVO;
import com.telvizo.DetachVO;
import com.telvizo.LinkFamilyVO;
import com.telvizo.MissCallVO;
import com.telvizo.MotionDetectedVO;
import com.telvizo.NotifiVO;
import com.telvizo.SystemUpdataVO;
import com.telvizo.UnbindVO;
import com.tutk.IOTC.StandInCamera;
import com.util.ElfeyeStateManage;
import com.util.cache.MyCacheData;
import com.vo.RobotVO;
import com.vo.SolteFenVO;
import com.vo.base.BaseVO;
import com.welrolix.FCMMessagingService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Messages tab and the background jobs, from the program's start against the
 * stand-in world: notices and alerts from PushMessage_getMessage, pushes over MQTT, XG and FCM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageJobsTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    static final String PWD = "Passw0rd1";
    private static int seq;

    @Before
    public void setUp() {
        Phone.reset();
    }

    /**
     * Notices and an alert the account got while away are polled at login, counted on the
     * tab, marked read on the server; a notice opens in MessDialog by its type and is deleted.
     */
    @Test
    public void messagesTabShowsPolledNoticesOpensAndDeletesThem() {
        Account a = Account.create();
        JsonObject robot = a.bindRobot("Robo");
        String rid = robot.get("rid").getAsString();
        Account b = Account.create();
        b.bind(robot);                                                           // 109 to the owner
        World.post("standin/robot/stranger", "rid", rid);                        // 105
        World.post("standin/push", "uname", a.uname, "cmd", "112",
                "data", "{\"password\":\"482913\",\"robotName\":\"Robo\",\"pushTime\":1700000000}");
        String cam = a.bindNewCamera();
        World.post("standin/elfeye/event", "elfeye_id", cam, "event_type", "1"); // 100 motion

        HomeActivity home = loginToHome(a);
        Phone.waitUntil("the polled messages", () -> home.getMessList().size() == 3 && home.getSafeList().size() == 1);
        assertEquals("4", badge(home));
        Phone.waitUntil("all marked read", () -> a.unreadOnServer() == 0);
        assertTrue(home.getSafeList().get(0) instanceof SolteFenVO);

        Phone.click(home.findViewById(R.id.rl_message_tab_notice));
        RecyclerView list = home.findViewById(R.id.rv_mess_list);
        assertEquals(3, rows(list));
        assertEquals("3", ((TextView) home.findViewById(R.id.tv_message_notice_unread)).getText().toString());
        Phone.screenshot(home);

        Phone.click(row(home, list, AerificationCodeVO.class).findViewById(R.id.rl_includes_notifi));
        Dialog d = Phone.dialog();
        assertEquals("482913", text(d, R.id.tv_show_code));
        assertEquals("Use this password to bind Robo.", text(d, R.id.tv_mess_text));
        Phone.click(d.findViewById(R.id.bt_mess_ok));
        assertEquals("3", badge(home));

        Phone.click(row(home, list, MotionDetectedVO.class).findViewById(R.id.rl_includes_notifi));
        assertEquals(Phone.app().getString(R.string.motion_detected), text(Phone.dialog(), R.id.tv_mess_type));
        assertTrue(text(Phone.dialog(), R.id.tv_mess_text).startsWith("Motion alert from "));
        Phone.click(Phone.dialog().findViewById(R.id.bt_mess_ok));
        assertEquals("2", badge(home));

        Phone.click(row(home, list, LinkFamilyVO.class).findViewById(R.id.tv_notifi_del));
        assertEquals(2, rows(list));
        assertEquals("1", badge(home));
        List<?> cached = (List<?>) MyCacheData.getInstance().getData("mess_data");
        assertEquals(2, cached.size());
        assertFalse(cached.get(0) instanceof LinkFamilyVO || cached.get(1) instanceof LinkFamilyVO);
    }

    /**
     * A notice the pushes do not carry (110) shows after the 60 s poll; another one after the
     * network comes back (the first connectivity broadcast is taken as the sticky one).
     */
    @Test
    public void pollsEveryMinuteAndWhenTheNetworkReturns() {
        Account a = Account.create();
        a.bindRobot("Robo");
        a.push(109, "{\"familyName\":\"Ann\",\"robotName\":\"Robo\",\"pushTime\":1700000000}");
        HomeActivity home = loginToHome(a);
        Phone.waitUntil("the poll at login", () -> home.getMessList().size() == 1);
        // The looper's minute passes at once: each read flag is let reach the server first, as
        // it does in the real minute, or the next poll takes the notice again.
        Phone.waitUntil("marked read", () -> a.unreadOnServer() == 0);
        a.push(110, "{\"soltetraName\":\"Robo\",\"upUrl\":\"http://x/\",\"pushTime\":1700000000}");
        Phone.advance(30000);
        assertEquals(1, home.getMessList().size());
        Phone.advance(31000);
        Phone.waitUntil("the minute's poll", () -> home.getMessList().size() == 2);
        assertEquals("Robo", ((SystemUpdataVO) home.getMessList().get(0)).getSoltetraName());
        Phone.waitUntil("marked read", () -> a.unreadOnServer() == 0);

        // The phone is on Wi-Fi only. The system's sticky connectivity broadcast comes first
        // (Robolectric hands it over before the receiver has its listener); then the Wi-Fi goes and
        // comes back with a notice waiting.
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, true);
        connectivityChanged();
        network(ConnectivityManager.TYPE_WIFI, false);
        connectivityChanged();
        a.push(110, "{\"soltetraName\":\"Other\",\"upUrl\":\"http://x/\",\"pushTime\":1700000001}");
        Phone.advance(5000);
        assertEquals(2, home.getMessList().size());
        network(ConnectivityManager.TYPE_WIFI, true);
        connectivityChanged();
        Phone.waitUntil("the poll after the network returned", () -> home.getMessList().size() == 3);
        assertEquals("Other", ((SystemUpdataVO) home.getMessList().get(0)).getSoltetraName());
        Phone.waitUntil("marked read", () -> a.unreadOnServer() == 0);
    }

    /**
     * Through XG: the phone's XG token reaches the server (account_setXgDeviceToken),
     * which then sends every push there; each cmd does what PushParse says.
     */
    @Test
    public void serverPushesReachTheAppThroughXg() {
        Account a = Account.create();
        JsonObject robot = a.bindRobot("Robo");
        String cam = a.bindNewCamera();
        HomeActivity home = loginToHome(a);
        String token = Phone.app().getSharedPreferences("tpush_standin", Context.MODE_PRIVATE).getString("token", "");
        Phone.waitUntil("the XG token on the server", () -> !token.isEmpty() && token.equals(a.account().get("xgToken").getAsString()));
        checkEachCmd(home, a, robot, cam, true);
    }

    /**
     * Through MQTT: after login MyService connects MyMqtt to the broker, which lets it in
     * as devID with devID + regtime; once the account has no vendor token (its other phone logged
     * out), the server sends the pushes to "devID/cmd" and each cmd does what MyMqtt says.
     */
    @Test
    public void serverPushesReachTheAppThroughMqtt() {
        Account a = Account.create();
        JsonObject robot = a.bindRobot("Robo");
        String cam = a.bindNewCamera();
        HomeActivity home = loginToHome(a);
        Phone.advance(5000);
        Phone.runServices();
        MyMqtt mqtt = MyMqtt.getInstance(Phone.app());
        Phone.waitUntil("MyMqtt connected", mqtt::isConnected);
        Phone.waitUntil("the XG token on the server", () -> !a.account().get("xgToken").getAsString().isEmpty());
        a.api("account_logout");
        a.api("account_login", "uname", a.uname, "password", PWD);
        assertEquals("", a.account().get("xgToken").getAsString());
        checkEachCmd(home, a, robot, cam, false);
        assertFalse("released on the forced logout", mqtt.isConnected());
    }

    /**
     * Through FCM: the same payloads as data messages, as the FCM SDK hands them to
     * FCMMessagingService (every value a string, "data" a JSON text).
     */
    @Test
    public void pushesReachTheAppThroughFcm() {
        Account a = Account.create();
        String rid = a.bindRobot("Robo").get("rid").getAsString();
        HomeActivity home = loginToHome(a);
        FCMMessagingService fcm = Robolectric.buildService(FCMMessagingService.class).create().get();
        fcm.onMessageReceived(fcmMessage(112, 501, "{\"password\":\"77\",\"robotName\":\"Robo\"}"));
        assertEquals("77", ((AerificationCodeVO) notice(home, 1)).getPassword());
        fcm.onMessageReceived(fcmMessage(105, 502, "{\"rid\":\"" + rid + "\",\"face_id\":\"4\",\"robotName\":\"Robo\",\"time\":\"1700000000\"}"));
        Phone.waitUntil("105 alert", () -> home.getSafeList().size() == 1);
        fcm.onMessageReceived(fcmMessage(106, 503, callData(rid, 41, System.currentTimeMillis() + 60000)));
        assertEquals("robot" + rid, started("com.eltaria.IncomeCallActivity").getStringExtra("pgID"));
        fcm.onMessageReceived(fcmMessage(113, 504, "{\"from\":\"rb" + rid + "\",\"serial\":41,\"state\":20,\"robotName\":\"Robo\"}"));
        assertTrue(notice(home, 2) instanceof MissCallVO);
        assertTrue(broadcast("call_cancel_dial").getSerializableExtra("cancelCall") instanceof MissCallVO);
        fcm.onMessageReceived(fcmMessage(119, 505, "{\"email\":\"f@example.com\"}"));
        assertEquals("f@example.com", broadcast("receiver_verify_email").getStringExtra("email"));
        assertEquals("3", badge(home));
    }

    /**
     * After the device list arrives each camera is opened with the SDK (password "000000");
     * the list then shows the one that answers in use and the one that is off as off.
     */
    @Test
    public void cameraProbeShowsEachCameraInUseOrOff() {
        Account a = Account.create();
        String on = a.bindNewCamera("Porch");
        String off = a.bindNewCamera("Garage");
        StandInCamera.get(off).setOnline(false);
        HomeActivity home = loginToHome(a);
        home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
        Phone.idle();
        Phone.waitUntil("the camera that answers probed", () -> "0".equals(ElfeyeStateManage.getInstance().getState(on)));
        RecyclerView list = home.findViewById(R.id.device_recycler);
        Phone.waitUntil("the list redrawn", () -> rows(list) == 2 && stateOf(list, "Porch").equals(
                Phone.app().getString(R.string.soltetra_state__in_use)));
        assertEquals(Phone.app().getString(R.string.soltetra_state_off), stateOf(list, "Garage"));
        assertEquals("1", ElfeyeStateManage.getInstance().getState(off));
    }

    /**
     * The device list, the messages, the server setting and the session cookie are kept: a new
     * application instance reads them, and the saved login goes straight to the home screen.
     */
    @Test
    public void cachesSurviveARestart() {
        Account a = Account.create();
        a.bindRobot("Robo");
        a.push(112, "{\"password\":\"5150\",\"robotName\":\"Robo\"}");
        HomeActivity home = loginToHome(a);
        Phone.waitUntil("the polled notice", () -> home.getMessList().size() == 1);
        Phone.waitUntil("marked read", () -> a.unreadOnServer() == 0);
        home.finish();

        newApplication();
        assertEquals(World.MQTT, MyApplication.port[1]);
        Object[] seen = new Object[2];
        Phone.app().registerActivityLifecycleCallbacks(new ActivityCreated() {
            @Override
            public void onActivityPostCreated(android.app.Activity activity, android.os.Bundle state) {
                if (activity instanceof HomeActivity) {
                    seen[0] = new java.util.ArrayList<>(MyApplication.getDevice());
                    seen[1] = new java.util.ArrayList<>(((HomeActivity) activity).getMessList());
                }
            }
        });
        Phone.launch();
        Phone.advance(3000);
        HomeActivity again = Phone.next(HomeActivity.class);
        assertTrue(again.getIntent().getBooleanExtra("login", false));
        assertEquals(1, ((List<?>) seen[0]).size());
        assertEquals("5150", ((AerificationCodeVO) ((List<?>) seen[1]).get(0)).getPassword());
        Phone.waitUntil("the saved session accepted and the list fetched", () -> again.isSureData);
        assertFalse(again.isFinishing());
    }

    /**
     * At start the application clears /sdcard/Soltetra/Log.txt and runs "logcat -f" on it.
     * This host has no logcat: the exec fails, the app logs that, and no log file is written.
     */
    @Test
    public void logCaptureAtStartFindsNoLogcat() throws Exception {
        java.io.File dir = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Soltetra");
        dir.mkdirs();
        java.io.File log = new java.io.File(dir, "Log.txt");
        java.nio.file.Files.write(log.toPath(), "old run".getBytes(StandardCharsets.UTF_8));
        org.robolectric.shadows.ShadowLog.clear();
        newApplication();
        assertTrue(dir.isDirectory());
        assertFalse("the old log is gone and nothing writes a new one", log.exists());
        assertTrue("the exec of logcat failed", Phone.logged("yyy", "outLog:") > 0);
    }

    /**
     * A newer version is on offer; on the login screen's update dialog the user takes it, and
     * Download2Service downloads the APK with a progress notification, then asks to install it.
     */
    @Test
    public void apkDownloadShowsProgressThenInstalls() throws Exception {
        byte[] apk = new byte[3 * 1024 * 1024];
        new java.util.Random(7).nextBytes(apk);
        upload("standin/upgrade?code=2018112702&name=V1.1.3", apk);
        try {
            Phone.toLogin();
            Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));               // update now
            android.app.NotificationManager nm = (android.app.NotificationManager)
                    Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
            Phone.runServices();
            String progress = null;
            long end = System.currentTimeMillis() + 20000;
            while (progress == null && System.currentTimeMillis() < end) {
                for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
                    progress = String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
                }
            }
            assertTrue("download notification: " + progress, progress != null && progress.matches(".*\\d.*"));
            Intent install = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
            java.io.File saved = new java.io.File(Phone.app().getCacheDir(), "soltetra.apk");
            assertEquals(apk.length, saved.length());
            assertEquals("application/vnd.android.package-archive", install.getType());
            Phone.waitUntil("notification removed", () -> shadowOf(nm).getAllNotifications().isEmpty());
        } finally {
            upload("standin/upgrade?code=2018112701&name=V1.1.2", new byte[0]);
        }
    }

    /**
     * The pushes of each cmd, made by the world's own events where it has them, and what the app
     * shows for them: PushParse (XG) and MyMqtt differ in 119 and the busy reply.
     */
    private static void checkEachCmd(HomeActivity home, Account a, JsonObject robot, String cam, boolean xg) {
        String rid = robot.get("rid").getAsString();
        // 101: the robot goes offline; the first one is repeated until the subscription is up.
        Phone.waitUntil("101 robot status", () -> {
            World.post("standin/robot/status", "rid", rid, "status", "0");
            for (int i = 0; i < 25; i++) {
                Phone.idle();
                if (robotOf(rid) != null && robotOf(rid).getStatus() == 0) {
                    return true;
                }
                Thread.sleep(20);
            }
            return false;
        });
        assertEquals("Offline", robotOf(rid).getState());
        int n = home.getMessList().size();
        World.post("standin/elfeye/event", "elfeye_id", cam, "event_type", "103");
        assertEquals("Porch", ((DetachVO) notice(home, ++n)).getElfeyeName());
        World.post("standin/elfeye/event", "elfeye_id", cam, "event_type", "1");
        assertTrue("the event's time", ((MotionDetectedVO) notice(home, ++n)).getPushTime() > 1600000000L);
        a.push(102, "{\"soltetraName\":\"Robo " + xg + "\",\"upUrl\":\"http://127.0.0.1/\",\"pushTime\":1700000000}");
        SystemUpdataVO update = (SystemUpdataVO) notice(home, ++n);
        assertEquals("Robo " + xg, update.getSoltetraName());
        assertEquals(1700000000L, update.getPushTime());
        Account b = Account.create();
        b.bind(robot);                                                           // 109 and 103 family
        assertEquals(b.uname, ((LinkFamilyVO) notice(home, ++n)).getFamilyName());
        a.push(111, "{\"code\":5521,\"robotName\":\"Robo\"}");
        assertEquals(5521, ((UnbindVO) notice(home, ++n)).getCode());
        a.push(112, "{\"password\":\"1234\",\"robotName\":\"Robo\"}");
        assertEquals("1234", ((AerificationCodeVO) notice(home, ++n)).getPassword());
        a.push(118, "{\"password\":\"k9\",\"robotName\":\"Robo\"}");
        assertEquals("k9", ((CqTowCallNameVO) notice(home, ++n)).getPassword());
        World.post("standin/robot/stranger", "rid", rid);                        // 105
        Phone.waitUntil("105 alert", () -> home.getSafeList().size() == 1);
        assertEquals(rid, ((SolteFenVO) home.getSafeList().get(0)).getRid());
        assertEquals(String.valueOf(n + 1), badge(home));

        a.push(117, "{\"id\":77,\"rid\":" + rid + ",\"status\":1}");
        Intent custom = broadcast("m_change_custom");
        assertEquals(77, custom.getIntExtra("change_id", 0));
        a.push(119, "{\"email\":\"a@example.com\"}");
        if (xg) {
            assertEquals("a@example.com", broadcast("receiver_verify_email").getStringExtra("email"));
        }

        // 106: the robot calls; both hand on the decoded peer id.
        World.post("standin/robot/status", "rid", rid, "status", "4");
        World.post("standin/robot/call", "rid", rid);
        Intent ring = started("com.eltaria.IncomeCallActivity");
        assertEquals("rb" + rid, ring.getStringExtra("target"));
        assertEquals("robot" + rid, ring.getStringExtra("pgID"));
        // MyMqtt has no 119 (the broker delivers in order, so it came and went before the call).
        assertEquals(xg, "1".equals(new com.util.MySharedPreferences(Phone.app()).readString("email_verify", "")));
        World.post("standin/robot/cancel", "rid", rid);                          // 113
        MissCallVO missed = (MissCallVO) notice(home, ++n);
        assertEquals("Robo", missed.getRobotName());
        assertTrue("the missed call's time", missed.getPushTime() > 1600000000L);
        if (xg) {
            // Over HTTP: a call while another rings gets the busy reply (cmd 201).
            World.post("standin/robot/call", "rid", rid);
            Phone.waitUntil("busy reply", () -> World.get("standin/robot/inbox", "rid", rid).toString().contains("\"cmd\":\"201\""));
            JsonObject mail = World.get("standin/robot/inbox", "rid", rid).getAsJsonArray("inbox").get(0).getAsJsonObject();
            assertEquals("http", mail.get("via").getAsString());
            assertTrue(mail.get("content").getAsString().contains("\"uid\":\"" + a.uid + "\""));
        }

        // 103 robots: the account unbinds the robot elsewhere (after the member); the list drops it.
        b.api("family_unbind", "rid", rid);
        a.api("family_unbind", "rid", rid);
        Phone.waitUntil("103 robot gone", () -> robotOf(rid) == null);
        Phone.waitUntil("live notices marked read", () -> a.unreadOnServer() == 0);

        // 108: signed in elsewhere while the app is on top.
        World.post("standin/account/kick", "uid", String.valueOf(a.uid));
        Phone.waitUntil("logged-out dialog", () -> Phone.dialog() != null && Phone.dialog().isShowing()
                && Phone.dialog().findViewById(R.id.dialog_title) != null);
        assertEquals(Phone.app().getString(R.string.m_system_login_out_title), text(Phone.dialog(), R.id.dialog_title));
    }

    //region helpers

    /** The notice on top of the list once it holds n. */
    static NotifiVO notice(HomeActivity home, int n) {
        Phone.waitUntil("notice " + n, () -> home.getMessList().size() >= n);
        assertEquals(n, home.getMessList().size());
        return (NotifiVO) home.getMessList().getFirst();
    }

    static RobotVO robotOf(String rid) {
        List<BaseVO> devices = MyApplication.getDevice();
        for (BaseVO vo : devices == null ? new java.util.ArrayList<BaseVO>() : devices) {
            if (vo instanceof RobotVO && String.valueOf(((RobotVO) vo).getRid()).equals(rid)) {
                return (RobotVO) vo;
            }
        }
        return null;
    }

    /** The last broadcast of this action the app sent. */
    static Intent broadcast(String action) {
        Intent[] found = new Intent[1];
        Phone.waitUntil("broadcast " + action, () -> {
            for (Intent i : shadowOf(Phone.app()).getBroadcastIntents()) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next activity of this class the app started (not started here). */
    static Intent started(String cls) {
        return started(i -> i.getComponent() != null && cls.equals(i.getComponent().getClassName()));
    }

    /** The next started activity's intent that matches. */
    static Intent started(java.util.function.Predicate<Intent> match) {
        Intent[] found = new Intent[1];
        Phone.waitUntil("an activity start", () -> {
            for (Intent i; found[0] == null && (i = shadowOf(Phone.app()).getNextStartedActivity()) != null; ) {
                if (match.test(i)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** An FCM data message as the FCM SDK builds it from what the backend sent. */
    static RemoteMessage fcmMessage(int cmd, int messageId, String data) {
        android.os.Bundle b = new android.os.Bundle();
        b.putString("from", "1234567890");
        b.putString("google.message_id", "0:" + messageId);
        b.putString("cmd", String.valueOf(cmd));
        b.putString("message_id", String.valueOf(messageId));
        b.putString("data", data);
        return new RemoteMessage(b);
    }

    /** A robot's call (cmd 106) with the peer id as the server hands it out: "<MD5(devID)>|<peer>". */
    static String callData(String rid, int serial, long expectedtime) {
        String pgID = android.util.Base64.encodeToString(
                (com.jni.Codec.MD5("rb" + rid) + "|robot" + rid).getBytes(StandardCharsets.UTF_8), android.util.Base64.NO_WRAP);
        return "{\"from\":\"rb" + rid + "\",\"serial\":" + serial + ",\"state\":0,\"robotName\":\"Robo\","
                + "\"expectedtime\":" + expectedtime + ",\"pgID\":\"" + pgID + "\"}";
    }

    /** The state text of the device row showing this name. */
    static String stateOf(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.robrlf_name)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.tv_state)).getText().toString();
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * A new process's application over the same storage: the singletons and statics it would not
     * have, then MyApplication.onCreate as the system runs it.
     */
    static MyApplication newApplication() {
        MyCacheData.mIntance = null;
        NetRequest.mNetRequest = null;
        Phone.newProcess();
        MyApplication.port = BuildConfig.SERVERS_OTHER;
        MyApplication.setDevice(null);
        MyApplication app = new MyApplication();
        ReflectionHelpers.callInstanceMethod(MyApplication.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, Phone.app().getBaseContext()));
        app.onCreate();
        return app;
    }

    /** Lifecycle callbacks with nothing to do but one. */
    abstract static class ActivityCreated implements android.app.Application.ActivityLifecycleCallbacks {
        public void onActivityCreated(android.app.Activity a, android.os.Bundle b) {
        }

        public void onActivityStarted(android.app.Activity a) {
        }

        public void onActivityResumed(android.app.Activity a) {
        }

        public void onActivityPaused(android.app.Activity a) {
        }

        public void onActivityStopped(android.app.Activity a) {
        }

        public void onActivitySaveInstanceState(android.app.Activity a, android.os.Bundle b) {
        }

        public void onActivityDestroyed(android.app.Activity a) {
        }
    }

    /** POSTs a raw body (a file the world offers) to a control endpoint. */
    static void upload(String pathAndQuery, byte[] body) throws java.io.IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(World.API + pathAndQuery).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body);
        }
        try (InputStream in = c.getInputStream()) {
            while (in.read() >= 0) {
                // drain
            }
        }
    }

    /** Logs in through the login screen, as a user would, and waits for the home screen's data. */
    static HomeActivity loginToHome(Account a) {
        HomeActivity home = Phone.login(a.uname, PWD);
        Phone.waitUntil("device list", () -> home.isSureData);
        return home;
    }

    static void network(int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) Phone.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    static void connectivityChanged() {
        Phone.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Phone.idle();
    }

    static String badge(HomeActivity home) {
        TextView t = home.getSupportActionBar().getTabAt(0).getCustomView().findViewById(R.id.list_mess_unread);
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : "";
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Lays the list out as a frame would and counts its rows. */
    static int rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getChildCount();
    }

    /** The row showing the first notice of this kind. */
    static View row(HomeActivity home, RecyclerView list, Class<? extends NotifiVO> kind) {
        rows(list);
        List<BaseVO> data = home.getMessList();
        for (int i = 0; i < data.size(); i++) {
            if (kind.isInstance(data.get(i))) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no " + kind.getSimpleName() + " in " + data);
    }

    /** An account of the stand-in world, with its own API session for what it did elsewhere. */
    static final class Account extends World.Session {
        final int uid;

        private Account(String uname, JsonObject data) {
            super(uname, PWD);
            uid = data.get("uid").getAsInt();
        }

        static Account create() {
            long n = System.nanoTime() % 1000000L;
            String uname = "msg" + n + "x" + (seq++);
            return new Account(uname, World.register(uname, PWD, "1777" + n + seq));
        }

        String bindNewCamera() {
            return bindNewCamera("Porch");
        }

        /** A new stand-in camera, online, bound to this account under this name. */
        String bindNewCamera(String name) {
            String uid = String.format("MSGCAM%014d", System.nanoTime() % 100000000000000L);
            StandInCamera.add(uid);
            bindCamera(uid, name);
            return uid;
        }

        JsonObject push(int cmd, String data) {
            return World.post("standin/push", "uname", uname, "cmd", String.valueOf(cmd), "data", data,
                    "title", "t", "body", "");
        }

        JsonObject account() {
            return World.get("standin/world").getAsJsonObject("accounts").getAsJsonObject(String.valueOf(uid));
        }

        int unreadOnServer() {
            int n = 0;
            for (JsonElement m : account().getAsJsonArray("messages")) {
                n += m.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
            }
            return n;
        }
    }

    //endregion
}
