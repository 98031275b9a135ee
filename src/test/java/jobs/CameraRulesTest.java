package jobs;

import android.Manifest;
import android.media.AudioTrack;
import android.view.View;

import com.garbevio.ElfEyeListActivity;
import com.garbevio.MonitorActivity;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraActivity;
import com.soltetra.controller.R;
import com.tutk.IOTC.StandInCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

import static jobs.CameraJobsTest.openMonitor;
import static jobs.CameraJobsTest.openSettings;
import static jobs.CameraJobsTest.power;
import static jobs.CameraJobsTest.waitForFrame;
import static jobs.Phone.dialogText;
import static jobs.Phone.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules and error paths the camera jobs rest on: failed and lost connections, the camera's
 * sound, the settings of a camera reached through a robot, no SD card and firmware that is up to
 * date.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRulesTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    /**
     * The camera this test's monitor connects to; because it is replaced per test, offline, codec
     * or card changes never carry over.
     */
    private StandInCamera camera;

    @Before
    public void setUp() {
        // Must run before openMonitor or any login, since those reach the camera registered here
        // under CameraJobsTest.uid.
        camera = CameraJobsTest.newCamera();
    }

    @After
    public void tearDown() {
        CameraJobsTest.dropCamera();
    }

    @Test
    public void offlineCameraShowsRetryAndRetryConnects() {
        // Offline before the monitor opens, so the first connection fails and the screen shows the
        // could-not-connect hint, not the went-offline one.
        camera.setOnline(false);
        MonitorActivity monitor = openMonitor();
        Phone.waitUntil("the retry panel", () -> monitor.findViewById(R.id.rl_link_reset_v).getVisibility() == View.VISIBLE);
        assertEquals("Could not connect to the camera.", text(monitor, R.id.tv_reset_hint_v));
        assertEquals("Try again", text(monitor, R.id.tv_reset_v));
        // Back online before the tap, so the retry has to connect and deliver a real 288x216
        // frame.
        camera.setOnline(true);
        Phone.click(monitor, R.id.tv_reset_v);
        waitForFrame(288, 216);
        Phone.waitUntil("the panel gone", () -> monitor.findViewById(R.id.rl_link_reset_v).getVisibility() != View.VISIBLE);
    }

    @Test
    public void wrongPasswordIsReportedAndRepeatedFailuresChangeTheHint() {
        // Someone changed the camera's password on the camera; the account still has the old one.
        StandInCamera.add(CameraJobsTest.uid, "changed1");
        // Opened with the old password, so every connection attempt is refused.
        MonitorActivity monitor = openMonitor();
        Phone.waitUntil("the retry panel", () -> monitor.findViewById(R.id.rl_link_reset_v).getVisibility() == View.VISIBLE);
        assertEquals("Could not connect to the camera.", text(monitor, R.id.tv_reset_hint_v));
        // From the fourth failure on, the panel says more. Each retry is let fail before the next:
        // Client keeps one open callback, so overlapping opens answer once.
        for (int i = 0; i < 3; i++) {
            // The first open plus three retries (i = 0, 1, 2 give failures 2, 3, 4) reaches the
            // fourth failure that changes the hint.
            Phone.click(monitor, R.id.tv_reset_v);
            Phone.waitUntil("failure " + (i + 2), () -> monitor.findViewById(R.id.rl_link_reset_v).getVisibility() == View.VISIBLE);
        }
        Phone.waitUntil("the fourth failure", () -> text(monitor, R.id.tv_reset_hint_v)
                .equals("The camera cannot be reached. Check that it is powered on and online."));
        // The button label changes with the hint, from "Try again" to "Retry".
        assertEquals("Retry", text(monitor, R.id.tv_reset_v));
        // No refused attempt left a viewer on the camera.
        assertEquals(0, camera.getViewerCount());
    }

    @Test
    public void cameraGoingAwayMidStreamIsReported() {
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        // Going offline only after a frame has arrived is what makes this the mid-stream message
        // rather than the connect failure.
        camera.setOnline(false);
        Phone.waitUntil("the disconnect", () -> monitor.findViewById(R.id.rl_link_reset_v).getVisibility() == View.VISIBLE);
        assertEquals("The camera went offline. Please try again.", text(monitor, R.id.tv_reset_hint_v));
    }

    @Test
    public void cameraSoundPlaysInBothCodecs() {
        // Collects every buffer handed to the AudioTrack shadow; the listener writes while the
        // test reads, so both lock on this stream.
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (AudioTrack track, byte[] data, android.media.AudioFormat f) -> {
            synchronized (played) {
                played.write(data, 0, data.length);
            }
        };
        // The listener is registered globally, so the finally block removes it even when an
        // assertion fails, keeping it out of later tests.
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            openMonitor();
            waitForFrame(288, 216);
            assertTrue("ADPCM from the camera is played as its 440 Hz tone", heardTone(played));
            // The codec is switched mid-stream; heardTone clears the collected sound first, so the
            // second check weighs sound written after the switch.
            camera.setAudioCodec(StandInCamera.AUDIO_CODEC_G711);
            assertTrue("so is G.711 A-law", heardTone(played));
        } finally {
            ShadowAudioTrack.removeAudioDataListener(speaker);
        }
    }

    /** Waits for half a second of fresh sound and tells whether 440 Hz rules it. */
    private static boolean heardTone(ByteArrayOutputStream played) {
        synchronized (played) {
            played.reset();
        }
        Phone.waitUntil("sound", () -> {
            synchronized (played) {
                // 8000 bytes of PCM are collected before the spectrum is judged.
                return played.size() >= 8000;
            }
        });
        byte[] pcm;
        synchronized (played) {
            // Copied under the lock so a concurrent listener write cannot interleave.
            pcm = played.toByteArray();
        }
        double tone = power(pcm, 440);
        // The 440 Hz power must beat both neighbouring frequencies twenty-fold; for example, with
        // 3 at 1000 Hz and 4 at 200 Hz, the tone needs more than 80.
        return tone > 20 * power(pcm, 1000) && tone > 20 * power(pcm, 200);
    }

    @Test
    public void robotAdminSeesTheCameraButCannotChangeItsSettings() {
        // The owner binds a robot and links the camera to it; a second account joins and is made
        // administrator.
        World.Session owner = CameraJobsTest.newAccountWithCamera();
        com.google.gson.JsonObject robot = owner.bindRobot("Robo");
        String rid = robot.get("rid").getAsString();
        owner.api("elfeye_galtaDor", "elfeye_id", CameraJobsTest.uid, "rid", rid);
        World.Session admin = CameraJobsTest.newAccount();
        admin.bind(robot);
        // The admin's fid is looked up in the robot's member list by the admin's user name.
        owner.api("family_switchAdmin", "rid", rid, "fid", RobotJobsTest.member(robot, admin.uname).get("fid").getAsString(), "group", "2");

        CameraJobsTest.grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = Phone.login(admin.uname, CameraJobsTest.PWD);
        OpenSoltetraActivity hub = CameraJobsTest.openHub(home, "Robo");
        Phone.click(hub, R.id.soltetra_monitoring);
        ElfEyeListActivity cameras = Phone.next(ElfEyeListActivity.class);
        View[] cam = new View[1];
        // A one-element array lets the lambda hand out the row it found, since a lambda can only
        // capture effectively final locals.
        Phone.waitUntil("the camera in the robot's list", () -> (cam[0] = CameraJobsTest.deviceRow(cameras, CameraJobsTest.CAM_NAME)) != null);
        CameraJobsTest.waitForProbe();
        Phone.click(cam[0]);
        MonitorActivity monitor = CameraJobsTest.screenOrientation(Phone.next(MonitorActivity.class));
        waitForFrame(288, 216);
        openSettings(monitor);
        // The settings open, but with the not-permitted notice shown.
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.tv_not_permission).getVisibility());
        Phone.click(monitor, R.id.status_lidht_iv);
        assertEquals("Only the robot's administrator can change these settings.", ShadowToast.getTextOfLatestToast());
        // The LED is still on, so the tap on the light toggle only raised the toast and never
        // changed the camera.
        assertTrue(camera.isLedOn());
    }

    @Test
    public void noSdCardAndFirmwareUpToDate() {
        camera.setSdCard(0);
        // The firmware service reports version 100, the same as the FV100 the camera reports, so
        // the check finds nothing newer.
        World.post("standin/elfeye/firmware", "vercode", "100", "vername", "2.1.0");
        MonitorActivity monitor = openMonitor();
        waitForFrame(288, 216);
        Phone.click(monitor, R.id.mon_install);
        Phone.advance(200);
        // The card's label is filled in after the settings are read, hence the poll rather than a
        // direct assert.
        Phone.waitUntil("the card's state", () -> text(monitor, R.id.no_sd_card).equals("No SD card"));
        CameraJobsTest.pause(1000);
        Phone.click(monitor, R.id.sd_caerd_rl);
        // With no card, tapping the SD row leaves its detail panel hidden.
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.rl_sd_micro).getVisibility());
        CameraJobsTest.pause(600);
        Phone.click(monitor, R.id.tv_updata);
        Phone.waitUntil("the version", () -> text(monitor, R.id.tv_find_version_code).startsWith("Current version:"));
        assertEquals("Current version: FV100\nThe firmware is up to date.", text(monitor, R.id.tv_find_version_code));
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.rl_show_new_code).getVisibility());
        // No update address was sent to the camera, and the monitor stays open.
        assertNull(camera.getOtaUrl());
        assertFalse(monitor.isFinishing());

        // Without a card the SD panel gives up after its retries and says so.
        Phone.click(monitor, R.id.iv_setting_break);
        Phone.click(monitor, R.id.iv_setting_break);
        Phone.advance(1000);
        Phone.click(monitor, R.id.iv_sd_card);
        Phone.waitUntil("the SD card error", () -> {
            // The clock is advanced on every poll so the SD panel's timed retries can run out and
            // raise the error dialog.
            Phone.advance(500);
            return dialogText().equals("The files on the SD card could not be read.");
        });
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        // Dismissing the error also hides the fragment container the SD panel was shown in.
        assertEquals(View.INVISIBLE, monitor.findViewById(R.id.fl_show_fragment).getVisibility());
    }
}
