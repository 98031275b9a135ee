package jobs;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.eltaria.CallUpActivity;
import com.eltaria.IncomeCallActivity;
import com.ixsavo.RemoteSoltetraActivity;
import com.soltetra.controller.R;
import com.welrolix.FCMMessagingService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static jobs.CallJobsTest.Robot;
import static jobs.Phone.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The refusals and timeouts of calls and remote control: the dialogs the code shows for the
 * robot's busy, refused and unanswered replies, and the ringing screen's own endings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallRulesTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    @Before
    public void setUp() {
        Phone.reset();
        CallJobsTest.sounds();
    }

    /** A busy robot, a refusing robot and one that never picks up each end the call with the code's dialog. */
    @Test
    public void callBusyRefusedOrUnanswered() {
        Robot robot = new Robot();
        robot.answer("busy");
        assertEquals("The robot is busy. Please try again later.", failedCall(robot, false));
        robot.answer("refuse");
        assertEquals("The call was declined.", failedCall(robot, false));
        robot.answer("none");
        assertEquals(robot.name + " did not answer.", failedCall(robot, true));
    }

    /** Dials the robot from its screen and returns the text of the dialog the call ends with. */
    private static String failedCall(Robot robot, boolean ringOut) {
        Dialog before = Phone.dialog();
        long replies = Phone.logged("Remote", "onResponsed: 0");
        pause();
        Phone.click(robot.hub, R.id.soltetra_call);
        CallUpActivity call = Phone.next(CallUpActivity.class);
        if (ringOut) {
            robot.waitReceived("call");
            // Remote starts its 20 s no-answer timer when it takes the robot's ring reply.
            Phone.waitUntil("the ring reply", () -> Phone.logged("Remote", "onResponsed: 0") > replies);
            assertEquals(View.VISIBLE, call.findViewById(R.id.activity_call_up).getVisibility());
            Phone.advance(20000);
        }
        Phone.waitUntil("the call's dialog", () -> Phone.dialog() != before);
        String text = dialogText();
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertTrue(call.isFinishing());
        Phone.destroy(call);
        assertEquals(View.INVISIBLE, call.findViewById(R.id.in_call).getVisibility());
        return text;
    }

    /** The user waits before tapping the robot's screen again: it drops taps 2 s apart by the wall clock. */
    private static void pause() {
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The ringing screen stays when another robot's call is cancelled, closes when its own
     * robot hangs up (cmd 113 state 20), and closes by itself after 20 s without an answer.
     */
    @Test
    public void ringingEndsOnCancelOrAfterTwentySeconds() {
        Robot robot = new Robot(false, true);
        Phone.waitUntil("XG token at the server", () -> !robot.xgToken().isEmpty());
        Robot.call(robot.rid);
        IncomeCallActivity ring = Phone.next(IncomeCallActivity.class);
        Robot.call(robot.otherRid);
        World.post("standin/robot/cancel", "rid", robot.otherRid);
        Phone.waitUntil("the other robot's cancel", () -> !World.get("standin/robot/inbox", "rid", robot.otherRid)
                .get("ringing").getAsBoolean());
        Phone.advance(1000);
        assertFalse("another robot's cancel is not this call's", ring.isFinishing());
        World.post("standin/robot/cancel", "rid", robot.rid);
        Phone.waitUntil("the robot hangs up", ring::isFinishing);
        Phone.destroy(ring);

        Robot.call(robot.rid);
        IncomeCallActivity unanswered = Phone.next(IncomeCallActivity.class);
        Phone.advance(19000);
        assertFalse(unanswered.isFinishing());
        Phone.advance(1000);
        assertTrue("unanswered after 20 s", unanswered.isFinishing());
    }

    /** Remote control of a busy robot, or one that refuses, ends with the code's dialog. */
    @Test
    public void remoteControlBusyOrRefused() {
        Robot robot = new Robot();
        robot.answer("busy");
        assertEquals("The robot is busy. Please try again later.", failedRemote(robot));
        robot.answer("refuse");
        assertEquals(Phone.app().getString(R.string.remote_rejected), failedRemote(robot));
    }

    private static String failedRemote(Robot robot) {
        Dialog before = Phone.dialog();
        pause();
        Phone.click(robot.hub, R.id.soltetra_remote);
        RemoteSoltetraActivity remote = Phone.next(RemoteSoltetraActivity.class);
        Phone.waitUntil("the remote's dialog", () -> Phone.dialog() != before);
        String text = dialogText();
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertTrue(remote.isFinishing());
        Phone.destroy(remote);
        return text;
    }

    /**
     * Hung up while the login check before dialing is still out, the call leaves nothing
     * behind: the robot's next call rings.
     */
    @Test
    public void hangUpBeforeTheLoginCheckLetsTheNextCallRing() {
        Robot robot = new Robot();
        Phone.waitUntil("XG token at the server", () -> !robot.xgToken().isEmpty());
        Phone.click(robot.hub, R.id.soltetra_call);
        // Hung up on its waiting panel (the handler of R.id.call_sotp) before the main looper takes
        // the check's reply. The screen is never shown, so a tap through ButterKnife would leave
        // its click guard shut for the tests after.
        CallUpActivity call = Robolectric.buildActivity(CallUpActivity.class,
                MessageJobsTest.started(CallUpActivity.class.getName())).create().start().resume().get();
        call.call_sotp1();
        assertTrue(call.isFinishing());
        Phone.destroy(call);

        Robot.call(robot.rid);
        IncomeCallActivity ring = Phone.next(IncomeCallActivity.class);
        Phone.click(ring, R.id.hang_phone);
        assertTrue(ring.isFinishing());
        Phone.destroy(ring);
    }

    /** A call pushed without the robot's name rings, and back still asks before ending it. */
    @Test
    public void callWithoutTheRobotsNameAsksBeforeEnding() {
        Robot robot = new Robot(false, false);
        String call = MessageJobsTest.callData(robot.rid, 7, System.currentTimeMillis() + 60000)
                .replace(",\"robotName\":\"Robo\"", "");
        Robolectric.buildService(FCMMessagingService.class).create().get()
                .onMessageReceived(MessageJobsTest.fcmMessage(106, 701, call));
        IncomeCallActivity ring = Phone.next(IncomeCallActivity.class);
        ring.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Phone.idle();
        assertEquals(ring.getString(R.string.m_call_end_calling_title), MessageJobsTest.text(Phone.dialog(), R.id.dialog_title));
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertTrue(ring.isFinishing());
        Phone.destroy(ring);
    }
}
