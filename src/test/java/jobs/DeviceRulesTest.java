package jobs;

import android.Manifest;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galtador.activity.SetSoltetraNameActivity;
import com.galtador.activity.SoltetraConnectActivity;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.robelflist.connectrobot.ConnectRobotActivitty;
import com.home.fragment.userfragment.UserFragment;
import com.ixsafen.BindElfeye2Activity;
import com.ixsafen.fragment.BindElfeye1Fragment;
import com.ixsafen.fragment.BindElfeye2Fragment;
import com.ixsafen.fragment.BindElfeye4Fragment;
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
import org.robolectric.shadows.ShadowToast;

import static jobs.DeviceJobsTest.OtherPhone;
import static jobs.DeviceJobsTest.PWD;
import static jobs.DeviceJobsTest.account;
import static jobs.DeviceJobsTest.accountTab;
import static jobs.DeviceJobsTest.camera;
import static jobs.DeviceJobsTest.cameraState;
import static jobs.DeviceJobsTest.deviceTab;
import static jobs.DeviceJobsTest.joinFromSettings;
import static jobs.DeviceJobsTest.later;
import static jobs.DeviceJobsTest.nameCamera;
import static jobs.DeviceJobsTest.onboarding;
import static jobs.DeviceJobsTest.pickRobotFor;
import static jobs.DeviceJobsTest.renameDialog;
import static jobs.DeviceJobsTest.robotState;
import static jobs.DeviceJobsTest.row;
import static jobs.DeviceJobsTest.scanScreen;
import static jobs.DeviceJobsTest.sendWifi;
import static jobs.DeviceJobsTest.showQrCode;
import static jobs.DeviceJobsTest.step;
import static jobs.DeviceJobsTest.toAppellation;
import static jobs.DeviceJobsTest.unbind;
import static jobs.DeviceJobsTest.userRowName;
import static jobs.DeviceJobsTest.waitDialog;
import static jobs.DeviceJobsTest.waitFinishing;
import static jobs.DeviceJobsTest.waitToast;
import static jobs.DeviceJobsTest.world;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules and error paths the device jobs rest on: the server's refusals as the app shows them,
 * the input rules of the naming screens, and the onboarding's checks of the phone's Wi-Fi and the
 * camera.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceRulesTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the same phone state that
        // DeviceJobsTest's own tests use.
        DeviceJobsTest.resetPhone();
    }

    @After
    public void tearDown() {
        // Pairs with the reset in setUp; runs after each test, whether it passed or failed.
        DeviceJobsTest.closePhone();
    }

    /** Only an owned robot (group 1) brings the camera rows their link icon. */
    @Test
    public void linkIconOnlyWithAnOwnedRobot() {
        // The account that binds the robot first is its owner; the second account only joins it
        // through bind(robot), so it holds the robot without owning it.
        OtherPhone owner = account("own");
        JsonObject robot = owner.bindRobot("Rover");
        OtherPhone other = account("fam");
        other.bind(robot);
        other.bindCamera("Shed");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        // The list fills asynchronously, so the test waits for row 1, the camera's row, before
        // reading its views.
        Phone.waitUntil("the camera in the list", () -> row(home, 1) != null);

        // The icon must be INVISIBLE, not GONE; a change to GONE would fail this check even though
        // the icon stays hidden.
        assertEquals(View.INVISIBLE, row(home, 1).findViewById(R.id.soltetra_link).getVisibility());
    }

    /** A code that is no robot's, then the code of a robot already mine: each hint, and scanning goes on. */
    @Test
    public void robotQrRefusalsShowTheirHints() {
        OtherPhone other = account("qrr");
        JsonObject robot = other.bindRobot("Rover");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        // The scan screen is opened from the "+" menu, so the camera permission is granted
        // beforehand.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        plusMenu(home, R.id.popu_text1);
        SoltetraConnectActivity scan = Phone.next(SoltetraConnectActivity.class);
        TextView hint = scan.findViewById(R.id.tv_scan_hint);

        showQrCode(scan, "https://example.com/not-a-robot");
        waitHint(hint, scan.getString(R.string.m_galtador_error_qr_code));
        // Two seconds of clock pass between the two codes; waitHint then moves the clock further,
        // 250 ms per poll, until the second hint shows.
        Phone.advance(2000);
        showQrCode(scan, robot.get("qrcode").getAsString());
        waitHint(hint, scan.getString(R.string.m_galtador_error_qr_code_occupy));
        // Neither refusal closes the scanner, so the user can scan again.
        assertFalse(scan.isFinishing());
        // The robot still has exactly one member, so scanning one's own robot added no second
        // membership.
        assertEquals(1, robotState(robot.get("rid").getAsString()).getAsJsonArray("members").size());
    }

    /** The name must not be empty nor pass 16 bytes; a blank appellation keeps the old one. */
    @Test
    public void robotNamingRules() {
        OtherPhone other = account("nam");
        // The robot is created on the server with no account bound, so scanning its code leads to
        // the naming screen instead of a refusal.
        JsonObject robot = World.post("standin/robot/create", "name", "Factory");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        SoltetraConnectActivity scan = scanScreen(home);
        showQrCode(scan, robot.get("qrcode").getAsString());
        SetSoltetraNameActivity naming = later(SetSoltetraNameActivity.class);
        EditText field = naming.findViewById(R.id.etEditSoltetraName);

        assertFalse("Next waits for a name", naming.findViewById(R.id.btnNextOrDone).isEnabled());
        Phone.type(naming, R.id.etEditSoltetraName, "Buddy");
        assertTrue(naming.findViewById(R.id.btnNextOrDone).isEnabled());
        // "Buddy the robot!!" is 17 ASCII characters, so 17 bytes; the whole edit is refused and
        // the field keeps the earlier "Buddy".
        Phone.type(naming, R.id.etEditSoltetraName, "Buddy the robot!!");
        assertEquals("17 bytes are refused", "Buddy", field.getText().toString());
        toAppellation(naming);
        Phone.click(naming, R.id.btnNextOrDone);

        assertTrue("a blank appellation closes the screen", naming.isFinishing());
        JsonObject bound = robotState(robot.get("rid").getAsString());
        assertEquals("Buddy", bound.get("rname").getAsString());
        // The member's appellation is the empty string the server stores when the appellation step
        // is left blank.
        assertEquals("", bound.getAsJsonArray("members").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** Step 2 goes on only on the camera's own Wi-Fi; a camera that does not answer ends the onboarding. */
    @Test
    public void onboardingNeedsTheCameraApAndTheCamera() {
        OtherPhone other = account("ap");
        String uid = camera();
        // The camera is offline from the start, so the Wi-Fi-list request after step 2 cannot
        // succeed.
        StandInCamera.get(uid).setOnline(false);
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        BindElfeye2Activity bind = onboarding(home);
        Phone.click(step(bind, BindElfeye1Fragment.class).findViewById(R.id.tv_next));
        TextView button = step(bind, BindElfeye2Fragment.class).findViewById(R.id.connect_wifi);

        // "MyHome" is not the camera's access point: an error dialog appears and the button keeps
        // its connect text.
        joinFromSettings(bind, "MyHome");
        waitDialog(bind.getString(R.string.m_bindelfeye_error_wifi_title));
        assertEquals(bind.getString(R.string.m_bindelfeye_connect_wifi), button.getText().toString());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));

        // The access point named "ElfEye_" plus the uid is the one this check accepts, and only
        // then does the button turn into Next.
        joinFromSettings(bind, "ElfEye_" + uid);
        assertEquals(bind.getString(R.string.m_bindelfeye_next), button.getText().toString());
        Phone.click(button);
        waitDialog(bind.getString(R.string.m_bindelfeye_getwifilist_fail_title));
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        // Confirming the Wi-Fi-list failure closes the whole onboarding.
        assertTrue(bind.isFinishing());
    }

    /** A camera bound to another account is refused (1020019) once it is online. */
    @Test
    public void cameraOfAnotherAccountIsRefused() {
        OtherPhone owner = account("cow");
        // The owner binds the camera first, so the later onboarding from the other account meets a
        // camera that is already taken.
        String uid = owner.bindCamera("Theirs");
        OtherPhone other = account("cot");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        BindElfeye2Activity bind = onboarding(home);
        // substring(16) keeps the uid from index 16 on, so the uid must have at least 16
        // characters; a 20-character uid gives a 4-character suffix.
        sendWifi(bind, uid, "Home-" + uid.substring(16), "home-secret");

        waitDialog(bind.getString(R.string.elfeye_bind_error_title));
        assertEquals(bind.getString(R.string.elfeye_bind_error_text),
                Phone.dialogText());
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        assertTrue(bind.isFinishing());
        // The owner's name for the camera is unchanged on the server, so the refused bind wrote
        // nothing.
        assertEquals("Theirs", cameraState(uid).get("name").getAsString());
    }

    /** A new account's onboarding of this camera, from the Devices tab until its home Wi-Fi is sent with this password. */
    private static BindElfeye2Activity onboardingUpToTheWifi(String name, String uid, String password) {
        // Each call logs in a newly created account, so the tests that use it never share a
        // binding.
        HomeActivity home = Phone.login(account(name).uname, PWD);
        deviceTab(home);
        BindElfeye2Activity bind = onboarding(home);
        sendWifi(bind, uid, "Home-" + uid.substring(16), password);
        return bind;
    }

    /** A Wi-Fi password may begin or end with a space: the camera gets it as typed. */
    @Test
    public void wifiPasswordGoesAsTyped() {
        String uid = camera();
        onboardingUpToTheWifi("wsp", uid, " home secret ");
        assertEquals(" home secret ", StandInCamera.get(uid).getWifiPassword());
    }

    /** A camera name the server refuses (spaces only): the name dialog says so, and another name is saved. */
    @Test
    public void refusedCameraNameCanBeRetried() {
        String uid = camera();
        BindElfeye2Activity bind = onboardingUpToTheWifi("nrf", uid, "home-secret");
        // A name of two spaces is what the server refuses; the name dialog stays up and shows the
        // refusal in its error text.
        nameCamera("  ");
        Phone.waitUntil("the refusal in the name dialog", () -> Phone.dialog().isShowing()
                && bind.getString(R.string.change_name_error).equals(
                ((TextView) Phone.dialog().findViewById(R.id.show_error_text)).getText().toString()));
        // The same dialog accepts a second name without the onboarding being restarted.
        nameCamera("Porch");
        Phone.waitUntil("the last step", () -> step(bind, BindElfeye4Fragment.class) != null);
        assertEquals("Porch", cameraState(uid).get("name").getAsString());
    }

    /** The camera not back after the Wi-Fi was sent: after the app's last look for it the bind fails. */
    @Test
    public void cameraThatDoesNotComeBackIsNotBound() {
        String uid = camera();
        BindElfeye2Activity bind = onboardingUpToTheWifi("gone", uid, "wrong-secret");
        // The camera goes offline after the Wi-Fi was sent, so the app's checks for it after the
        // Wi-Fi step never find it.
        StandInCamera.get(uid).setOnline(false);

        waitDialog(bind.getString(R.string.elfeye_bind_error_title));
        assertEquals(bind.getString(R.string.error_bind_elfeye),
                Phone.dialogText());
        // The camera is absent from the world's cameras, so the failed bind left no record on the
        // server.
        assertFalse(world().getAsJsonObject("cameras").has(uid));
    }

    /** A camera added from the "+" menu while I own a robot: the app offers to link it, and links it. */
    @Test
    public void newCameraIsOfferedALinkToMyRobot() {
        OtherPhone other = account("off");
        JsonObject robot = other.bindRobot("Rover");
        String uid = camera();
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        // This path starts from the "+" menu's second item instead of the onboarding helper, so
        // location permission is granted by hand.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        plusMenu(home, R.id.popu_text2);
        BindElfeye2Activity bind = Phone.next(BindElfeye2Activity.class);
        sendWifi(bind, uid, "Home-" + uid.substring(16), "home-secret");
        nameCamera("Porch");
        Phone.waitUntil("the last step", () -> step(bind, BindElfeye4Fragment.class) != null);
        Phone.click(step(bind, BindElfeye4Fragment.class).findViewById(R.id.bt_done));
        Phone.waitUntil("the onboarding closes", bind::isFinishing);
        // The finished onboarding's result is handed back to the home screen; the offer to link
        // the camera to the robot follows from that.
        Phone.returnResult(bind, home);

        waitDialog(home.getString(R.string.m_robrlf_list_dlg_link_soltetra_title));
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        ConnectRobotActivitty connect = Phone.next(ConnectRobotActivitty.class);
        // Position 0 of the robot list is taken; the account owns only one robot here.
        Phone.click(((RecyclerView) connect.findViewById(R.id.robot_recyc)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.soltetra));
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        waitFinishing(connect);
        // The camera's rid now equals the robot's, and the name given during onboarding survives
        // the link.
        assertEquals(robot.get("rid").getAsInt(), cameraState(uid).get("rid").getAsInt());
        assertEquals("Porch", cameraState(uid).get("name").getAsString());
    }

    /** The robot's server refuses the link (the camera went to another robot meanwhile): a retry is offered. */
    @Test
    public void refusedLinkOffersRetry() {
        OtherPhone other = account("lkr");
        other.bindRobot("Rover");
        JsonObject second = World.post("standin/robot/create", "name", "Second");
        String uid = other.bindCamera("Hall");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        // The list is loaded before the server changes behind it, so the app still shows the
        // camera as unlinked to the second robot.
        Phone.waitUntil("the camera in the list", () -> row(home, 1) != null);
        other.bind(second);
        // The camera is linked to the second robot straight on the server, so the app's own link
        // request for row 1 is refused.
        other.api("elfeye_galtaDor", "elfeye_id", uid, "rid", second.get("rid").getAsString());

        ConnectRobotActivitty connect = pickRobotFor(home, 1);
        waitDialog(connect.getString(R.string.connection_failed));
        assertEquals(connect.getString(R.string.retry),
                ((TextView) Phone.dialog().findViewById(R.id.dialog_r)).getText().toString());
        // Declining the retry leaves the robot picker open.
        Phone.click(Phone.dialog().findViewById(R.id.no_dialog));
        assertFalse(connect.isFinishing());
        // The camera stays on the second robot, so the refused link changed nothing.
        assertEquals(second.get("rid").getAsInt(), cameraState(uid).get("rid").getAsInt());
    }

    /** An owner whose robot still has family may not unbind it (1020011). */
    @Test
    public void ownerWithFamilyMayNotUnbind() {
        OtherPhone owner = account("ofa");
        JsonObject robot = owner.bindRobot("Rover");
        // The second account joins the robot as family, which is the case that blocks the owner's
        // unbind.
        account("ofb").bind(robot);
        HomeActivity home = Phone.login(owner.uname, PWD);
        deviceTab(home);
        // This local variable shares its name with the imported account(...) method; Java keeps
        // methods and variables apart, so both still resolve.
        UserFragment account = accountTab(home);

        unbind(account, 0);
        waitToast(home.getString(R.string.not_allowed_unbind));
        assertEquals("Rover", userRowName(account, 0));
        // Both members remain on the server after the refusal.
        assertEquals(2, robotState(robot.get("rid").getAsString()).getAsJsonArray("members").size());
    }

    /** A name may not start with a space nor pass 16 bytes; a refused rename keeps the dialog open. */
    @Test
    public void renameRulesAndRefusal() {
        OtherPhone other = account("rnr");
        String uid = other.bindCamera("Hall");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        UserFragment account = accountTab(home);
        // The camera list of the account tab is opened first, so row 0 of the rename dialog refers
        // to the camera.
        Phone.click(account.getView().findViewById(R.id.user_elfeye));
        Dialog dialog = renameDialog(account, 0);
        EditText field = dialog.findViewById(R.id.ed_dialog_text);
        View ok = dialog.findViewById(R.id.bt_custom_ok);

        field.setText(" ");
        // A lone leading space is refused outright, leaving the field empty and OK disabled.
        assertEquals("", field.getText().toString());
        assertFalse(ok.isEnabled());
        field.setText("Den");
        // "Den by the garden" is 17 bytes, so the field keeps "Den" from the previous set.
        field.setText("Den by the garden");
        assertEquals("17 bytes are refused", "Den", field.getText().toString());
        // The camera is reset on the server before OK, so the rename request fails.
        other.api("elfeye_reset", "elfeye_id", uid);
        Phone.click(ok);
        waitToast(home.getString(R.string.unable_save_name));
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, ok.getVisibility());
        // The row keeps the server's old name, "Hall", after the failed rename.
        assertEquals("Hall", userRowName(account, 0));
    }

    /** The Devices tab's "+" in the action bar, then the item of its menu. */
    private static void plusMenu(HomeActivity home, int item) {
        // Opens the popup of the "+" in the action bar; the item is then looked up in the latest
        // popup window Robolectric recorded.
        Phone.click(home, R.id.actionbar_custom);
        Phone.click(shadowOf(home.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
    }

    private static void waitHint(TextView hint, String text) {
        // Each poll first moves the clock 250 ms, so a hint shown only after a delay can appear;
        // the check needs both visibility and the exact text.
        Phone.waitUntil("hint " + text, () -> {
            Phone.advance(250);
            return hint.getVisibility() == View.VISIBLE && text.equals(hint.getText().toString());
        });
    }
}
