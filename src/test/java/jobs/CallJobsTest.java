package jobs;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApplication;
import com.MyMqtt;
import com.eltaria.CallUpActivity;
import com.eltaria.IncomeCallActivity;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraActivity;
import com.ixsavo.IRemoteContract;
import com.ixsavo.RemoteSoltetraActivity;
import com.soltetra.controller.R;
import com.soltetra.peerlink.ComPack;
import com.soltetra.peerlink.LANBroadcaster;
import com.welrolix.parse.PushParse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static jobs.Phone.dialogText;
import static jobs.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Calls and remote control from the program's start: a video call to the robot, the robot's
 * call answered or rejected over XG push and over MQTT, and remote driving.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallJobsTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    private static final AtomicInteger SEQ = new AtomicInteger();

    @Before
    public void setUp() {
        Phone.reset();
        sounds();
    }

    /** The call rings, the robot answers, the call runs (mute, camera swap) and is hung up. */
    @Test
    public void videoCallToRobot() {
        Robot robot = new Robot();
        Phone.click(robot.hub, R.id.soltetra_call);
        CallUpActivity call = Phone.next(CallUpActivity.class);
        assertEquals(robot.name, text(call, R.id.folk_name));
        assertEquals("ringing", View.VISIBLE, call.findViewById(R.id.activity_call_up).getVisibility());
        assertEquals(View.INVISIBLE, call.findViewById(R.id.in_call).getVisibility());
        Phone.waitUntil("the robot answers", () -> call.findViewById(R.id.in_call).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, call.findViewById(R.id.activity_call_up).getVisibility());
        Phone.waitUntil("the robot's video", () -> frameShown(call.findViewById(R.id.call_video)));
        Phone.waitUntil("video area shown", () -> call.findViewById(R.id.call_video).getVisibility() == View.VISIBLE);
        assertEquals("video is off hidden", View.INVISIBLE, call.findViewById(R.id.rl_robolf_camera).getVisibility());
        Phone.screenshot(call);

        Phone.click(call, R.id.btn_mute1);
        assertFalse("microphone shown off", call.findViewById(R.id.btn_mute1).isSelected());
        Phone.click(call, R.id.shot_cut);
        assertEquals("Back camera", ((TextView) ((ViewGroup) call.findViewById(R.id.camera_video)).getChildAt(0)).getText().toString());

        Phone.click(call, R.id.call_sotp1);
        assertEquals("End the call with " + robot.name + "?", dialogText());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertTrue(call.isFinishing());
        Phone.destroy(call);
        robot.waitReceived("disconnect");
        assertEquals(Arrays.asList("connect call", "call", "hangup", "disconnect"), robot.received());
    }

    /**
     * Over the XG push (PushParse): the robot's call rings and is answered over P2P; another
     * robot calling meanwhile gets the busy reply (cmd 201 over HTTP); the next call is rejected
     * (cmd 107 through PushMessage_sendToRobot) and stops ringing.
     */
    @Test
    public void incomingCallOverXgPush() {
        Robot robot = new Robot(false, true);
        Phone.waitUntil("XG token at the server", () -> !robot.xgToken().isEmpty());
        int serial = Robot.call(robot.rid);
        IncomeCallActivity ring = Phone.next(IncomeCallActivity.class);
        assertEquals(robot.name, text(ring, R.id.income_hread_title));
        assertEquals(View.INVISIBLE, ring.findViewById(R.id.answering).getVisibility());
        assertEquals(MyApplication.S_CALL_WAITING, MyApplication.S_CALL_STATE);

        Phone.click(ring, R.id.answer_phone);
        Phone.waitUntil("the robot's video", () -> frameShown(ring.findViewById(R.id.incomecall_video)));
        assertEquals(View.VISIBLE, ring.findViewById(R.id.answering).getVisibility());
        assertEquals(Arrays.asList("connect answer " + serial, "answer"), robot.received());

        int busy = Robot.call(robot.otherRid);
        String reply = "http 201 {\"cmd\":201,\"data\":{\"uid\":\"" + robot.uid() + "\",\"serial\":" + busy + "}}";
        Phone.waitUntil("busy reply", () -> Robot.inbox(robot.otherRid).contains(reply));

        Phone.click(ring, R.id.hang_up_phone);
        assertEquals("End the call with " + robot.name + "?", dialogText());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        Phone.destroy(ring);
        robot.waitReceived("disconnect");

        int rejected = Robot.call(robot.rid);
        IncomeCallActivity again = Phone.next(IncomeCallActivity.class);
        Phone.click(again, R.id.hang_phone);
        assertTrue(again.isFinishing());
        Phone.destroy(again);
        String refusal = "http 107 {\"cmd\":202,\"data\":{\"uid\":\"" + robot.uid() + "\",\"serial\":" + rejected + "}}";
        Phone.waitUntil("refusal", () -> Robot.inbox(robot.rid).contains(refusal));
        assertFalse("no longer ringing", World.get("standin/robot/inbox", "rid", robot.rid).get("ringing").getAsBoolean());
    }

    /**
     * Over MQTT (MyService -> MyMqtt): the call screen gets the robot's peer id and name and
     * the call is answered; another robot calling meanwhile gets the busy reply on its MQTT topic,
     * and the LAN broadcast of the same reply is caught before it leaves the phone.
     */
    @Test
    public void incomingCallOverMqtt() throws Exception {
        Robot robot = new Robot(false, true);
        robot.xgOff();
        List<DatagramPacket> lan = catchLanBroadcast();
        Phone.runServices();
        robot.waitMqtt();

        int serial = Robot.call(robot.rid);
        IncomeCallActivity ring = Phone.next(IncomeCallActivity.class);
        assertFalse("the screen stays for the call", ring.isFinishing());
        Phone.click(ring, R.id.answer_phone);
        Phone.waitUntil("the robot's video", () -> frameShown(ring.findViewById(R.id.incomecall_video)));
        assertEquals(Arrays.asList("connect answer " + serial, "answer"), robot.received());

        int busy = Robot.call(robot.otherRid);
        String data = "{\"uid\":\"" + robot.uid() + "\",\"serial\":" + busy + "}";
        Phone.waitUntil("busy reply", () -> Robot.inbox(robot.otherRid).contains("mqtt 201 {\"cmd\":201,\"data\":" + data + "}"));
        Phone.waitUntil("LAN busy reply", () -> lan.size() == 1);
        DatagramPacket packet = lan.get(0);
        assertEquals("255.255.255.255:20175", packet.getAddress().getHostAddress() + ":" + packet.getPort());
        byte[] bytes = Arrays.copyOf(packet.getData(), packet.getLength());
        assertEquals(201, bytes[ComPack.HEADER_SIZE] & 0xff);
        assertTrue(new String(bytes, StandardCharsets.UTF_8).endsWith(data));

        Phone.click(ring, R.id.hang_up_phone);
        assertEquals("End the call with " + robot.name + "?", dialogText());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        Phone.destroy(ring);
        robot.waitReceived("disconnect");
    }

    /**
     * The remote screen shows the robot's video; head, body, arms, expressions, quality and
     * reset reach the robot as Cmd packets and its video follows; a photo is saved as a JPEG.
     */
    @Test
    public void remoteDriveTheRobot() {
        Robot robot = new Robot();
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Phone.click(robot.hub, R.id.soltetra_remote);
        RemoteSoltetraActivity remote = Phone.next(RemoteSoltetraActivity.class);
        assertEquals(robot.name, text(remote, R.id.tv_remote_title));
        View video = remote.findViewById(R.id.remote_sfv);
        Phone.waitUntil("the robot's video", () -> frameShown(video));
        assertEquals(View.GONE, remote.findViewById(R.id.my_progressbar).getVisibility());

        for (int id : new int[]{R.id.head_top, R.id.head_bottom, R.id.head_left, R.id.head_right,
                R.id.move_top, R.id.move_left, R.id.move_right, R.id.move_bottom,
                R.id.left_arm_top, R.id.left_arm_buttom, R.id.right_arm_top, R.id.right_arm_buttom}) {
            press(remote.findViewById(id));
        }
        Phone.click(remote, R.id.remote_expression_v);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.remote_expression).getVisibility());
        for (int id : new int[]{R.id.smile, R.id.happy, R.id.sad, R.id.bored, R.id.angry}) {
            Phone.click(remote, id);
        }
        Phone.waitUntil("angry face on the video", () -> backdrop(video) == 0xd32f2f);
        Phone.click(remote, R.id.remote_voice_h);
        assertTrue("microphone shown muted", remote.findViewById(R.id.remote_voice_h).isSelected());
        Phone.click(remote, R.id.remote_definition);
        Phone.click(remote, R.id.reset);
        Phone.waitUntil("reset face on the video", () -> backdrop(video) == 0x0288d1);
        assertEquals(Arrays.asList("connect monitor", "monitor start",
                "head up", "head stop", "head down", "head stop", "head left", "head turn stop", "head right", "head turn stop",
                "move forward", "wheels stop", "turn left", "wheels stop", "turn right", "wheels stop", "move back", "wheels stop",
                "left arm up", "left arm stop", "left arm down", "left arm stop",
                "right arm up", "right arm stop", "right arm down", "right arm stop",
                "expression surprise", "expression laugh", "expression sad", "expression bored", "expression rage",
                "quality clear", "reset"), robot.received());
        Phone.advance(1000);
        assertEquals("00:00:01", text(remote, com.androidkun.R.id.time));
        assertTrue(text(remote, R.id.remote_network_h), text(remote, R.id.remote_network_h).matches("\\d+\\.\\d+ [KM]B/s"));

        Phone.click(remote, R.id.photograph);
        Phone.waitUntil("the photo", () -> ShadowToast.showedToast(remote.getString(R.string.m_remote_photo_save) + IRemoteContract.S_FILEPATH));
        File[] photos = new File(IRemoteContract.S_FILEPATH).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("IMG_\\d{14}\\.jpg"));
        assertEquals("a JPEG", 0xFFD8, readShort(photos[0]));

        Phone.click(remote, R.id.rl);
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertTrue(remote.isFinishing());
        robot.waitReceived("disconnect");
        List<String> got = robot.received();
        assertEquals(Arrays.asList("monitor stop", "disconnect"), got.subList(got.size() - 2, got.size()));
    }

    // ---- helpers


    /**
     * The phone's LAN: MyMqtt's busy reply also goes out as a UDP broadcast to 255.255.255.255,
     * which no test may send. LANBroadcaster is given a socket that keeps each packet instead.
     */
    static List<DatagramPacket> catchLanBroadcast() throws Exception {
        final List<DatagramPacket> sent = Collections.synchronizedList(new ArrayList<>());
        DatagramSocket socket = new DatagramSocket((SocketAddress) null) {
            @Override
            public void send(DatagramPacket p) {
                sent.add(p);
            }
        };
        Constructor<LANBroadcaster> c = LANBroadcaster.class.getDeclaredConstructor(Context.class, DatagramSocket.class);
        c.setAccessible(true);
        ReflectionHelpers.setStaticField(LANBroadcaster.class, "_instance", c.newInstance(Phone.app().getApplicationContext(), socket));
        return sent;
    }

    /** Presses and releases a hold-to-move button. */
    static void press(View button) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Phone.idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        Phone.idle();
    }

    /**
     * The background colour of the robot's frame on screen (its bottom-left corner), rounded to the
     * robot's expression colour it is near, or -1.
     */
    static int backdrop(View area) {
        Bitmap frame = ((BitmapDrawable) ((ImageView) ((ViewGroup) area).getChildAt(0)).getDrawable()).getBitmap();
        int pixel = frame.getPixel(2, frame.getHeight() - 3);
        for (int color : new int[]{0xd32f2f, 0x0288d1}) {
            if (Math.abs(Color.red(pixel) - (color >> 16)) < 24 && Math.abs(Color.green(pixel) - (color >> 8 & 0xff)) < 24
                    && Math.abs(Color.blue(pixel) - (color & 0xff)) < 24) {
                return color;
            }
        }
        return -1;
    }

    static int readShort(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return (in.read() << 8) | in.read();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An account with a robot bound to it, and the robot as the stand-in world sees it. */
    static final class Robot {
        final int n = SEQ.incrementAndGet();
        final String uname = "caller" + n, pwd = "secret" + n, name = "Robbie" + n;
        final String rid;
        /** A second robot of the same account (only with Robot(false, true)). */
        String otherRid;
        HomeActivity home;
        OpenSoltetraActivity hub;

        /** Registers the account, binds a new robot and opens the robot's screen from the start. */
        Robot() {
            this(true, false);
        }

        /** As Robot(), but stays on the home screen unless open; second binds another robot too. */
        Robot(boolean open, boolean second) {
            World.register(uname, pwd, String.format("55514%03d", n));
            World.Session other = new World.Session(uname, pwd);
            rid = other.bindRobot(name).get("rid").getAsString();
            if (second) {
                otherRid = other.bindRobot("Other" + n).get("rid").getAsString();
            }
            shadowOf(Phone.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            home = Phone.login(uname, pwd);
            if (open) {
                hub = openRobot(home, name);
            }
        }

        void answer(String mode) {
            World.post("standin/robot/answer", "rid", rid, "mode", mode);
        }

        List<String> received() {
            List<String> got = new ArrayList<>();
            World.get("standin/robot/received", "rid", rid).getAsJsonArray("received").forEach(e -> got.add(e.getAsString()));
            return got;
        }

        /** Robot rid calls its members (cmd 106); returns the call's serial. */
        static int call(String rid) {
            return World.post("standin/robot/call", "rid", rid).get("serial").getAsInt();
        }

        /** What robot rid got from the app over HTTP or MQTT: "via cmd content" lines. */
        static List<String> inbox(String rid) {
            List<String> got = new ArrayList<>();
            World.get("standin/robot/inbox", "rid", rid).getAsJsonArray("inbox").forEach(e -> {
                JsonObject m = e.getAsJsonObject();
                got.add(m.get("via").getAsString() + " " + m.get("cmd").getAsString() + " " + m.get("content").getAsString());
            });
            return got;
        }

        /** The XG token the server holds for the account ("" when none). */
        String xgToken() {
            return World.account(uname).get("xgToken").getAsString();
        }

        /**
         * The phone's XG channel is given up (its token withdrawn at the server, from another
         * session of the account), so the robot's pushes reach the phone over MQTT alone.
         */
        void xgOff() {
            Phone.waitUntil("XG token at the server", () -> !xgToken().isEmpty());
            new World.Session(uname, pwd).api("account_setXgDeviceToken", "deviceToken", "");
        }

        /**
         * Waits until MyMqtt takes the account's pushes: a server heartbeat (cmd 0) comes back as
         * MyMqtt's empty broadcast.
         */
        void waitMqtt() {
            Phone.waitUntil("MQTT subscribed", () -> {
                World.post("standin/push", "uname", uname, "cmd", "0");
                Thread.sleep(50);
                Phone.idle();
                return shadowOf(Phone.app()).getBroadcastIntents().stream().anyMatch(i -> i.getAction() == null);
            });
        }

        String uid() {
            return MyApplication.getAccountVO().getUid();
        }

        void waitReceived(String line) {
            Phone.waitUntil("robot received " + line, () -> received().contains(line));
        }
    }

    /**
     * The phone's media decoder for the app's ring tones (res/raw): Robolectric's MediaPlayer knows
     * no media, so each source is given a length. It is longer than any wait here, because the
     * app restarts a tone when it completes and Robolectric's player, started again at its end,
     * completes at once without end.
     */
    static void sounds() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10 * 60 * 1000, 0));
    }

    /** True when the video area shows a frame the robot sent. */
    static boolean frameShown(View area) {
        ViewGroup group = (ViewGroup) area;
        return group.getChildCount() > 0 && group.getChildAt(0) instanceof ImageView
                && ((ImageView) group.getChildAt(0)).getDrawable() != null;
    }

    static OpenSoltetraActivity openRobot(final HomeActivity home, final String name) {
        // The Devices tab (the second tab of the home screen's action bar).
        Phone.click((View) home.getSupportActionBar().getTabAt(1).getCustomView().getParent());
        final View[] row = new View[1];
        Phone.waitUntil("robot row " + name, () -> {
            RecyclerView list = home.findViewById(R.id.device_recycler);
            if (list == null) return false;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(R.id.robrlf_name);
                if (t != null && name.contentEquals(t.getText())) {
                    row[0] = list.getChildAt(i).findViewById(R.id.soltetra);
                    return true;
                }
            }
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            return false;
        });
        Phone.click(row[0]);
        return Phone.next(OpenSoltetraActivity.class);
    }
}
