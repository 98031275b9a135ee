package jobs;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.home.HomeActivity;
import com.soltetra.controller.R;
import com.telvizo.MissCallVO;
import com.welrolix.FCMMessagingService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import static jobs.MessageJobsTest.Account;
import static jobs.MessageJobsTest.badge;
import static jobs.MessageJobsTest.callData;
import static jobs.MessageJobsTest.fcmMessage;
import static jobs.MessageJobsTest.loginToHome;
import static jobs.MessageJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the push and message jobs rest on: repeats, stale calls, counts, the background. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushRulesTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    @Before
    public void setUp() {
        Phone.reset();
    }

    /**
     * PushParse drops an alert or missed call it has already shown (same message_id), a call
     * whose ringing time is over or whose serial it has seen, and a message it cannot read.
     */
    @Test
    public void pushParseDropsRepeatsStaleCallsAndUnreadableMessages() {
        Account a = Account.create();
        String rid = a.bindRobot("Robo").get("rid").getAsString();
        HomeActivity home = loginToHome(a);
        FCMMessagingService fcm = Robolectric.buildService(FCMMessagingService.class).create().get();
        String face = "{\"rid\":\"" + rid + "\",\"face_id\":\"4\",\"robotName\":\"Robo\",\"time\":\"1700000000\"}";
        fcm.onMessageReceived(fcmMessage(105, 601, face));
        fcm.onMessageReceived(fcmMessage(105, 601, face));
        String missed = "{\"from\":\"rb" + rid + "\",\"serial\":3,\"state\":20,\"robotName\":\"Robo\"}";
        fcm.onMessageReceived(fcmMessage(113, 602, missed));
        fcm.onMessageReceived(fcmMessage(113, 602, missed));
        fcm.onMessageReceived(fcmMessage(105, 603, "not json"));
        fcm.onMessageReceived(fcmMessage(106, 604, callData(rid, 8, System.currentTimeMillis() - 1000)));
        fcm.onMessageReceived(fcmMessage(106, 605, callData(rid, 9, System.currentTimeMillis() + 60000)));
        assertEquals(9, started("com.eltaria.IncomeCallActivity").getIntExtra("serial", 0));
        // The ringing screen (not started here) has ended; only the serial can stop a second ring.
        com.MyApplication.S_CALL_STATE = com.MyApplication.S_CALL_NULL;
        fcm.onMessageReceived(fcmMessage(106, 606, callData(rid, 9, System.currentTimeMillis() + 60000)));
        fcm.onMessageReceived(fcmMessage(112, 607, "{\"password\":\"1\",\"robotName\":\"Robo\"}"));
        Phone.waitUntil("the last notice", () -> home.getMessList().size() == 2);
        assertTrue(home.getMessList().get(1) instanceof MissCallVO);
        assertEquals(1, home.getSafeList().size());
        assertNull("no second ring for serial 9", shadowOf(Phone.app()).getNextStartedActivity());
        assertEquals("3", badge(home));
    }

    /**
     * The home tab counts unread notices and alerts up to "99+"; a polled camera event other than
     * motion or a detached charger adds nothing but is marked read with the rest.
     */
    @Test
    public void badgeCountsToNinetyNinePlusAndPolledEventsAreAllMarkedRead() {
        Account a = Account.create();
        a.bindRobot("Robo");
        String cam = a.bindNewCamera();
        for (int i = 0; i < 100; i++) {
            a.push(112, "{\"password\":\"" + i + "\",\"robotName\":\"Robo\"}");
        }
        World.post("standin/elfeye/event", "elfeye_id", cam, "event_type", "101");   // low power
        HomeActivity home = loginToHome(a);
        Phone.waitUntil("the polled notices", () -> home.getMessList().size() == 100);
        assertEquals("99+", badge(home));
        assertEquals("99+", ((android.widget.TextView) home.findViewById(R.id.tv_message_notice_unread)).getText().toString());
        Phone.waitUntil("all marked read, the low-power event too", () -> a.unreadOnServer() == 0);
    }

    /** Without a device the Messages tab shows its hint and the home tab no count. */
    @Test
    public void withoutADeviceTheMessagesAreHidden() {
        Account a = Account.create();
        a.push(109, "{\"familyName\":\"Ann\",\"robotName\":\"Robo\"}");
        HomeActivity home = loginToHome(a);
        Phone.waitUntil("the polled notice", () -> home.getMessList().size() == 1);
        assertEquals("", badge(home));
        assertEquals(android.view.View.VISIBLE, home.findViewById(R.id.tv_message_no_device).getVisibility());
        assertEquals(android.view.View.GONE, home.findViewById(R.id.ll_message_content).getVisibility());
    }

    /**
     * With another app on top a push posts a notification that opens the home screen, and being
     * signed in elsewhere (108) does not take the user to the login screen yet.
     */
    @Test
    public void inTheBackgroundPushesNotifyAndTheForcedLogoutWaits() {
        Account a = Account.create();
        a.bindRobot("Robo");
        HomeActivity home = loginToHome(a);
        Phone.waitUntil("the XG token on the server", () -> !a.account().get("xgToken").getAsString().isEmpty());
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        ActivityManager am = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(top));

        Notification n = pushACodeAndItsNotification(a.uname);
        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        Phone.waitUntil("the notice", () -> home.getMessList().size() == 1);
        // Its read flag reaches the server before the sessions end, as a request after would be
        // refused and log the user out on its own.
        Phone.waitUntil("marked read", () -> a.unreadOnServer() == 0);

        World.post("standin/account/kick", "uid", String.valueOf(a.uid));
        Phone.waitUntil("the second notification", () -> shadowOf(nm).getAllNotifications().size() == 2);
        Phone.advance(1000);
        assertFalse("no logged-out dialog while in the background", com.MyApplication.S_IS_UNLOGIN);
    }

    /**
     * From Android 5.0 the task list holds only the app's own tasks, so the app's process tells
     * the background: with it in the background a push over MQTT posts its notification.
     */
    @Test
    public void withTheProcessInTheBackgroundAnMqttPushNotifies() {
        CallJobsTest.Robot robot = new CallJobsTest.Robot(false, false);
        robot.xgOff();
        Phone.runServices();
        robot.waitMqtt();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                Phone.app().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = (ActivityManager) Phone.app().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process));

        pushACodeAndItsNotification(robot.uname);
    }

    /** The server pushes a code from the robot to this account; the notification the app posts for it. */
    private static Notification pushACodeAndItsNotification(String uname) {
        World.post("standin/push", "uname", uname, "cmd", "112", "data", "{\"password\":\"31\",\"robotName\":\"Robo\"}",
                "title", "Robo", "body", "A code for you");
        NotificationManager nm = (NotificationManager) Phone.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Phone.waitUntil("the notification", () -> !shadowOf(nm).getAllNotifications().isEmpty());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("A code for you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return n;
    }
}
