package jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galtador.activity.SetSoltetraNameActivity;
import com.galtador.activity.SoltetraConnectActivity;
import com.garbevio.ElfEyeListActivity;
import com.garbevio.MonitorActivity;
import com.garbevio.MyFileBumHelper;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.DeviceFragment;
import com.home.fragment.devicefragment.addhelper.AddHelperFragment;
import com.home.fragment.devicefragment.robelflist.connectrobot.ConnectRobotActivitty;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraActivity;
import com.home.fragment.userfragment.UserFragment;
import com.ixsafen.BindElfeye2Activity;
import com.ixsafen.BindElfeyeEvent;
import com.ixsafen.fragment.BindElfeye1Fragment;
import com.ixsafen.fragment.BindElfeye2Fragment;
import com.ixsafen.fragment.BindElfeye3Fragment;
import com.ixsafen.fragment.BindElfeye4Fragment;
import com.quasavo.net.NetRequest;
import com.soltetra.controller.R;
import com.tutk.IOTC.StandInCamera;
import com.util.ElfeyeStateManage;
import com.util.MySharedPreferences;
import com.zxing.activity.CaptureActivity;

import soltetra.elfeye.ElfEye;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device jobs from the program's start: the device list and its camera probe,
 * adding a robot by its QR code and a camera by Wi-Fi onboarding, linking, renaming, unbinding.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceJobsTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    @Before
    public void setUp() {
        resetPhone();
    }

    @After
    public void tearDown() {
        closePhone();
    }

    /** The robots, then the cameras, each with its state; the camera probe finds which is on. */
    @Test
    public void seeMyRobotsAndCamerasWithTheirState() {
        OtherPhone other = account("see");
        other.bindRobot("Rover");
        String on = other.bindCamera("Porch");
        String off = other.bindCamera("Garage");
        StandInCamera.get(off).setOnline(false);

        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        Phone.waitUntil("camera probe", () -> ElfeyeStateManage.getInstance().getState(on).equals("0")
                && row(home, 2) != null);
        Phone.screenshot(home);

        assertRow(home, 0, "Rover", "Idle");
        assertRow(home, 1, "Porch", home.getString(R.string.soltetra_state__in_use));
        assertRow(home, 2, "Garage", home.getString(R.string.soltetra_state_off));
    }

    /** The robot's QR code scanned, the robot named and my appellation set. */
    @Test
    public void addRobotByQrCode() {
        OtherPhone other = account("qr");
        JsonObject robot = World.post("standin/robot/create");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        assertTrue("the empty list shows the add helper", devicesShowAddHelper(home));

        SoltetraConnectActivity scan = scanScreen(home);
        showQrCode(scan, robot.get("qrcode").getAsString());
        SetSoltetraNameActivity naming = later(SetSoltetraNameActivity.class);
        Phone.type(naming, R.id.etEditSoltetraName, "Buddy");
        toAppellation(naming);
        Phone.type(naming, R.id.etEditSoltetraName, "Captain");
        Phone.click(naming, R.id.btnNextOrDone);
        Phone.waitUntil("the naming screen closes", naming::isFinishing);
        Phone.returnResult(naming, scan);
        assertTrue(scan.isFinishing());
        Phone.returnResult(scan, home);

        assertEquals(home.getString(R.string.bind_soltetra_ok), ShadowToast.getTextOfLatestToast());
        assertRow(home, 0, "Buddy", "Idle");
        JsonObject bound = robotState(robot.get("rid").getAsString());
        assertEquals("Buddy", bound.get("rname").getAsString());
        assertEquals("Captain", bound.getAsJsonArray("members").get(0).getAsJsonObject().get("name").getAsString());
    }

    /**
     * The phone joins the camera's own Wi-Fi, picks the home network from the camera's list
     * and sends it; once the camera is back online it is bound and named.
     */
    @Test
    public void addCameraByWifiOnboarding() {
        OtherPhone other = account("cam");
        String uid = camera();
        StandInCamera.get(uid).addWifiAp("MyHome", 4, 90);
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);

        BindElfeye2Activity bind = onboarding(home);
        sendWifi(bind, uid, "MyHome", "home-secret");
        nameCamera("Kitchen");
        Phone.waitUntil("the last step", () -> step(bind, BindElfeye4Fragment.class) != null
                && step(bind, BindElfeye4Fragment.class).isShown());
        Phone.click(step(bind, BindElfeye4Fragment.class).findViewById(R.id.bt_done));
        Phone.waitUntil("the onboarding closes", bind::isFinishing);
        Phone.returnResult(bind, home);

        assertRow(home, 0, "Kitchen", home.getString(R.string.soltetra_state__in_use));
        assertEquals("MyHome", StandInCamera.get(uid).getWifiSsid());
        assertEquals("home-secret", StandInCamera.get(uid).getWifiPassword());
        assertEquals(World.API, StandInCamera.get(uid).getPushServer());
        assertEquals("Kitchen", cameraState(uid).get("name").getAsString());
    }

    /** From the camera's settings, the same onboarding sends the camera a new Wi-Fi; no new binding. */
    @Test
    public void resetCameraWifiFromItsSettings() {
        OtherPhone other = account("rst");
        String uid = other.bindCamera("Attic");
        StandInCamera.get(uid).addWifiAp("NewRouter", 4, 70);
        StandInCamera.get(uid).setAllDayRecording(true);
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        assertRow(home, 0, "Attic", home.getString(R.string.soltetra_state__in_use));

        Phone.click(row(home, 0).findViewById(R.id.soltetra));
        Phone.next(OpenSoltetraActivity.class);
        MonitorActivity monitor = Phone.next(MonitorActivity.class);
        Phone.click(monitor, R.id.mon_install);
        Phone.waitUntil("the settings read from the camera", () -> {
            Phone.advance(100);
            return monitor.findViewById(R.id.iv_allday).isSelected();
        });
        Phone.click(monitor, R.id.tv_reser);
        BindElfeye2Activity bind = Phone.next(BindElfeye2Activity.class);
        assertTrue(bind.mIsResetWifi);
        sendWifi(bind, uid, "NewRouter", "router-pass");
        Phone.waitUntil("the onboarding closes once the camera is back", () -> {
            Phone.advance(1000);
            return bind.isFinishing();
        });

        assertEquals("NewRouter", StandInCamera.get(uid).getWifiSsid());
        assertEquals("router-pass", StandInCamera.get(uid).getWifiPassword());
        assertEquals("Attic", cameraState(uid).get("name").getAsString());
    }

    /** The link icon of a camera row; the robot picked and confirmed. */
    @Test
    public void linkCameraToRobot() {
        OtherPhone other = account("lnk");
        JsonObject robot = other.bindRobot("Rover");
        String uid = other.bindCamera("Hall");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        Phone.waitUntil("the camera in the list", () -> row(home, 1) != null);

        ConnectRobotActivitty connect = pickRobotFor(home, 1);
        waitFinishing(connect);
        assertEquals(connect.getString(R.string.m_galtador_successfully_connected), ShadowToast.getTextOfLatestToast());
        Phone.returnResult(connect, home);

        Phone.waitUntil("the list reloaded", () -> list(home).getAdapter().getItemCount() == 1);
        assertRow(home, 0, "Rover", "Idle");
        assertEquals(robot.get("rid").getAsInt(), cameraState(uid).get("rid").getAsInt());
    }

    /** The robot's monitoring list; the disconnect icon of my camera, confirmed. */
    @Test
    public void unlinkCameraFromRobot() {
        OtherPhone other = account("ulk");
        JsonObject robot = other.bindRobot("Rover");
        String uid = other.bindCamera("Hall");
        other.api("elfeye_galtaDor", "elfeye_id", uid, "rid", robot.get("rid").getAsString());
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        Phone.waitUntil("the robot in the list", () -> row(home, 0) != null);

        Phone.click(row(home, 0).findViewById(R.id.soltetra));
        OpenSoltetraActivity robotScreen = Phone.next(OpenSoltetraActivity.class);
        Phone.click(robotScreen, R.id.soltetra_monitoring);
        ElfEyeListActivity cameras = Phone.next(ElfEyeListActivity.class);
        View hall = ((RecyclerView) cameras.findViewById(R.id.eye_list_rv)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Hall", ((TextView) hall.findViewById(R.id.robrlf_name)).getText().toString());
        Phone.click(hall.findViewById(R.id.soltetra_link));
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        waitDialog(cameras.getString(R.string.successfully_disconnected));
        assertEquals(View.VISIBLE, cameras.findViewById(R.id.rl_list_null).getVisibility());
        assertEquals(0, cameraState(uid).get("rid").getAsInt());

        cameras.onBackPressed();
        Phone.returnResult(cameras, robotScreen);
        Phone.returnResult(robotScreen, home);
        Phone.waitUntil("the camera back in the list", () -> list(home).getAdapter().getItemCount() == 2 && row(home, 1) != null);
        assertRow(home, 1, "Hall", home.getString(R.string.soltetra_state__in_use));
    }

    /** The Account tab's device sheet renames the robot, then the camera. */
    @Test
    public void renameRobotAndCamera() {
        OtherPhone other = account("ren");
        String rid = other.bindRobot("Rover").get("rid").getAsString();
        String uid = other.bindCamera("Hall");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        UserFragment account = accountTab(home);

        rename(account, 0, "Robbie");
        waitToast(home.getString(R.string.m_family_change_nick_success));
        assertEquals("Robbie", userRowName(account, 0));
        assertEquals("Robbie", robotState(rid).get("rname").getAsString());
        assertEquals("Robbie", new MySharedPreferences(home).readString(rid, ""));

        Phone.click(account.getView().findViewById(R.id.user_elfeye));
        rename(account, 0, "Den");
        waitToast(home.getString(R.string.m_family_change_nick_success));
        assertEquals("Den", userRowName(account, 0));
        assertEquals("Den", cameraState(uid).get("name").getAsString());
        deviceTab(home);
        assertRow(home, 0, "Robbie", "Idle");
        assertRow(home, 1, "Den", home.getString(R.string.soltetra_state__in_use));
    }

    /** The Account tab's device sheet unbinds the robot, then removes the camera and its album. */
    @Test
    public void unbindRobotAndRemoveCamera() {
        OtherPhone other = account("unb");
        String rid = other.bindRobot("Rover").get("rid").getAsString();
        String uid = other.bindCamera("Hall");
        String id = cameraState(uid).get("id").getAsString();
        MyFileBumHelper album = new MyFileBumHelper(Phone.app(), id);
        album.opinionCreateInfo();
        album.addPhotoData("\"snap.jpg\"");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        UserFragment account = accountTab(home);

        unbind(account, 0);
        waitToast(home.getString(R.string.m_user_device_unbind_success));
        assertEquals(0, robotState(rid).getAsJsonArray("members").size());
        assertEquals(1, list(home).getAdapter().getItemCount());

        Phone.click(account.getView().findViewById(R.id.user_elfeye));
        unbind(account, 0);
        waitToast(home.getString(R.string.m_user_device_unbind_success));
        assertFalse(world().getAsJsonObject("cameras").has(uid));
        assertFalse("the camera's album is gone", albumExists(id));
        assertTrue(devicesShowAddHelper(home));
    }

    /** Once the robot is unbound, the camera row loses its link icon. */
    @Test
    public void cameraLinkIconGoesWithTheRobot() {
        OtherPhone other = account("lkg");
        other.bindRobot("Rover");
        other.bindCamera("Hall");
        HomeActivity home = Phone.login(other.uname, PWD);
        deviceTab(home);
        Phone.waitUntil("the camera in the list", () -> row(home, 1) != null);
        assertEquals(View.VISIBLE, row(home, 1).findViewById(R.id.soltetra_link).getVisibility());

        unbind(accountTab(home), 0);
        waitToast(home.getString(R.string.m_user_device_unbind_success));
        deviceTab(home);
        Phone.waitUntil("the camera alone in the list", () -> list(home).getAdapter().getItemCount() == 1 && row(home, 0) != null);
        assertEquals(View.INVISIBLE, row(home, 0).findViewById(R.id.soltetra_link).getVisibility());
    }

    //region steps shared by the device tests

    static final String PWD = "Passw0rd1";
    private static final List<String> CAMERAS = new ArrayList<>();
    private static int serial;

    /** What a test's phone starts from: the app's singletons dropped, as in a fresh process. */
    static void resetPhone() {
        Phone.reset();
        ShadowToast.reset();
    }

    /** A name no earlier test of this JVM or stored world used. */
    static String unique(String prefix) {
        return prefix + Long.toString(System.currentTimeMillis() % 100000000L, 36) + (++serial);
    }

    /** A new account, and the same account signed in on another phone. */
    static OtherPhone account(String prefix) {
        String uname = unique(prefix);
        World.register(uname, PWD, "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L));
        return new OtherPhone(uname);
    }

    /** A stand-in camera with a fresh UID and the factory password; taken away after the test. */
    static String camera() {
        String uid = ("CAM" + unique("").toUpperCase() + "00000000000000000000").substring(0, 20);
        StandInCamera.add(uid);
        CAMERAS.add(uid);
        return uid;
    }

    /**
     * After a test, as when the app's process ends: its camera runtime (sessions, AV channels) is
     * released, and the test's cameras leave the world.
     */
    static void closePhone() {
        ElfEye eye = ReflectionHelpers.getStaticField(ElfEye.class, "mInstance");
        if (eye != null) {
            eye.destroy();
        }
        for (String uid : CAMERAS) {
            StandInCamera.remove(uid);
        }
        CAMERAS.clear();
    }

    /** The stand-in world's state. */
    static JsonObject world() {
        return World.get("standin/world");
    }

    static JsonObject robotState(String rid) {
        return world().getAsJsonObject("robots").getAsJsonObject(rid);
    }

    static JsonObject cameraState(String uid) {
        return world().getAsJsonObject("cameras").getAsJsonObject(uid);
    }

    /** Taps the Devices tab and waits for the device list. */
    static DeviceFragment deviceTab(HomeActivity home) {
        home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(1));
        Phone.idle();
        Phone.waitUntil("device list", () -> home.isSureData);
        return home.getDeviceFragment();
    }

    static boolean devicesShowAddHelper(HomeActivity home) {
        Phone.idle();
        AddHelperFragment helper = home.getDeviceFragment().addHelperFragment;
        return helper.isAdded() && !helper.isHidden();
    }

    static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.device_recycler);
    }

    /** The device list's row at the position, or null while it is not laid out. */
    static View row(HomeActivity home, int position) {
        RecyclerView list = list(home);
        RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The row shows the name and state, once the list and the camera probe have settled. */
    static void assertRow(HomeActivity home, int position, String name, String state) {
        String expected = name + " / " + state;
        String[] shown = {null};
        try {
            Phone.waitUntil("row " + position + ": " + expected, () -> {
                View row = row(home, position);
                shown[0] = row == null ? null : ((TextView) row.findViewById(R.id.robrlf_name)).getText() + " / "
                        + ((TextView) row.findViewById(R.id.tv_state)).getText();
                return expected.equals(shown[0]);
            });
        } catch (AssertionError e) {
            assertEquals(expected, shown[0]);
        }
    }

    /** Waits, letting the main looper's clock run, until the app starts an activity of this class. */
    static <T extends Activity> T later(Class<T> cls) {
        Phone.waitUntil("start of " + cls.getSimpleName(), () -> {
            Phone.advance(250);
            for (Intent i; (i = shadowOf(Phone.app()).peekNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                    return true;
                }
                shadowOf(Phone.app()).getNextStartedActivity();
            }
            return false;
        });
        return Phone.next(cls);
    }

    /** Lets the main looper's clock run until the activity finishes. */
    static void waitFinishing(Activity activity) {
        Phone.waitUntil(activity.getClass().getSimpleName() + " finishes", () -> {
            Phone.advance(250);
            return activity.isFinishing();
        });
    }

    static void waitToast(String text) {
        Phone.waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Lets the main looper's clock run until the app's dialog with this title shows. */
    static Dialog waitDialog(String title) {
        Phone.waitUntil("dialog " + title, () -> {
            Phone.advance(250);
            TextView shown = Phone.dialog() == null || !Phone.dialog().isShowing() ? null
                    : Phone.dialog().findViewById(R.id.dialog_title);
            return shown != null && title.equals(shown.getText().toString());
        });
        return Phone.dialog();
    }

    /** The add helper's "connect a robot", the camera permission granted: the scan screen. */
    static SoltetraConnectActivity scanScreen(HomeActivity home) {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Phone.click(home.getDeviceFragment().addHelperFragment.getView().findViewById(R.id.bind_soltetra));
        return Phone.next(SoltetraConnectActivity.class);
    }

    /** Holds the QR code in front of the scan screen's camera: preview frames showing it. */
    static void showQrCode(CaptureActivity scan, String text) {
        Camera camera = ReflectionHelpers.getField(scan, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int[] k = new int[1];
        // The camera keeps delivering frames until the screen has read one.
        Phone.waitUntil("the code read", () -> {
            shadowOf(camera).invokePreviewCallback(Phone.qrFrame(text, size.width, size.height, k[0]++));
            return ReflectionHelpers.<Boolean>getField(scan, "mPaused");
        });
    }

    /** Next on the naming screen, once the robot's name is typed: its second step, my appellation. */
    static void toAppellation(SetSoltetraNameActivity naming) {
        Phone.click(naming, R.id.btnNextOrDone);
        Phone.waitUntil("the appellation step", () -> naming.getString(R.string.comple_done)
                .equals(((TextView) naming.findViewById(R.id.btnNextOrDone)).getText().toString()));
    }

    /** The add helper's "connect a camera", location granted: the onboarding's first step. */
    static BindElfeye2Activity onboarding(HomeActivity home) {
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Phone.click(home.getDeviceFragment().addHelperFragment.getView().findViewById(R.id.bind_eye));
        return Phone.next(BindElfeye2Activity.class);
    }

    /** The view of the onboarding step shown by a fragment of this class, or null before it is added. */
    static View step(BindElfeye2Activity bind, Class<? extends Fragment> cls) {
        for (Fragment f : bind.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    /** The phone's Wi-Fi reports this network as the one it is joined to. */
    static void joinWifi(String ssid) {
        WifiManager wifi = (WifiManager) Phone.app().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setWifiState(WifiManager.WIFI_STATE_ENABLED);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /**
     * Step 2: the user goes to the system's Wi-Fi settings, joins the network (the camera's own
     * is ElfEye_UID), and comes back.
     */
    static void joinFromSettings(BindElfeye2Activity bind, String ssid) {
        Phone.click(step(bind, BindElfeye2Fragment.class).findViewById(R.id.connect_wifi));
        Intent settings = shadowOf(bind).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());
        joinWifi(ssid);
        shadowOf(bind).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Phone.idle();
    }

    /** Steps 1 and 2: the phone joins the camera's own network, and the camera lists the Wi-Fi it sees. */
    static View wifiStep(BindElfeye2Activity bind, String uid) {
        Phone.click(step(bind, BindElfeye1Fragment.class).findViewById(R.id.tv_next));
        joinFromSettings(bind, "ElfEye_" + uid);
        Phone.click(step(bind, BindElfeye2Fragment.class).findViewById(R.id.connect_wifi));
        Phone.waitUntil("the camera's Wi-Fi list", () -> step(bind, BindElfeye3Fragment.class) != null);
        return step(bind, BindElfeye3Fragment.class);
    }

    /**
     * Steps 1 to 3: the network picked from the camera's list and sent with its password, until the
     * app, the camera having taken it, waits to look for the camera again; the phone goes back to
     * that network, as it does when the camera's own one goes away.
     */
    static void sendWifi(BindElfeye2Activity bind, String uid, String ssid, String password) {
        View wifi = wifiStep(bind, uid);
        Phone.click(wifi.findViewById(R.id.pull_down));
        ListView list = Phone.dialog().findViewById(R.id.wifi_popu_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View item = list.getAdapter().getView(i, null, list);
            if (ssid.equals(((TextView) item.findViewById(R.id.tv_wifi_name)).getText().toString())) {
                list.performItemClick(item, i, i);
            }
        }
        Phone.idle();
        assertEquals(ssid, ((TextView) wifi.findViewById(R.id.wifi_ssid)).getText().toString());
        Phone.type(bind, R.id.wifi_pwd, password);
        Phone.click(wifi.findViewById(R.id.tv_next));
        Phone.waitUntil("the camera takes the network", () -> password.equals(StandInCamera.get(uid).getWifiPassword()));
        Phone.waitUntil("the app's later look for the camera", () -> bind.getHanlder().hasMessages(BindElfeyeEvent.fragment3DelayRequest));
        joinWifi(ssid);
    }

    /** Waits (the app looks for the camera 30 s after sending the Wi-Fi) for the name dialog, and names it. */
    static void nameCamera(String name) {
        Phone.waitUntil("the name dialog", () -> {
            Phone.advance(1000);
            return Phone.dialog() != null && Phone.dialog().isShowing() && Phone.dialog().findViewById(R.id.show_edit) != null;
        });
        Dialog dialog = Phone.dialog();
        ((EditText) dialog.findViewById(R.id.show_edit)).setText(name);
        Phone.click(dialog.findViewById(R.id.show_save));
        Phone.advance(1000);
    }

    /** The link icon of the camera row, then the first robot of the picker, confirmed. */
    static ConnectRobotActivitty pickRobotFor(HomeActivity home, int cameraRow) {
        Phone.click(row(home, cameraRow).findViewById(R.id.soltetra_link));
        ConnectRobotActivitty connect = Phone.next(ConnectRobotActivitty.class);
        RecyclerView robots = connect.findViewById(R.id.robot_recyc);
        Phone.click(robots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.soltetra));
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
        return connect;
    }

    /** Taps the Account tab. */
    static UserFragment accountTab(HomeActivity home) {
        // The tab takes its rows from the device list of that moment, so each list the other tab
        // asked for is in first.
        Dispatcher requests = ((OkHttpClient) ((Retrofit) ReflectionHelpers.getField(NetRequest.getInstance(), "retrofit")).callFactory()).dispatcher();
        Phone.waitUntil("every request answered", () -> requests.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        home.getSupportActionBar().selectTab(home.getSupportActionBar().getTabAt(2));
        Phone.idle();
        return home.getUserFragment();
    }

    /** The Account tab's device row at the position, once laid out. */
    static View userRow(UserFragment account, int position) {
        RecyclerView list = account.getView().findViewById(R.id.user_rv);
        Phone.waitUntil("the account's device " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String userRowName(UserFragment account, int position) {
        Phone.idle();
        return ((TextView) userRow(account, position).findViewById(R.id.device_name)).getText().toString();
    }

    /** Taps a device of the Account tab, then Rename in its sheet: the rename dialog. */
    static Dialog renameDialog(UserFragment account, int position) {
        Phone.click(userRow(account, position).findViewById(R.id.device_rl));
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_photo));
        return Phone.dialog();
    }

    static void rename(UserFragment account, int position, String name) {
        Dialog dialog = renameDialog(account, position);
        ((EditText) dialog.findViewById(R.id.ed_dialog_text)).setText(name);
        Phone.click(dialog.findViewById(R.id.bt_custom_ok));
    }

    /** Taps a device of the Account tab, then Unbind in its sheet, and confirms. */
    static void unbind(UserFragment account, int position) {
        Phone.click(userRow(account, position).findViewById(R.id.device_rl));
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_gallery));
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
    }

    /** Whether the camera's album table is still in the phone's album database. */
    static boolean albumExists(String id) {
        File db = Phone.app().getDatabasePath("elfeyePhoto.db");
        try (SQLiteDatabase sql = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = sql.rawQuery("select name from sqlite_master where name=?", new String[]{"photoinfo" + id})) {
            return c.getCount() > 0;
        }
    }

    //endregion

    /**
     * The same account on another phone, talking to the API directly: it makes the state a test
     * starts from (a robot bound, a camera bound) as that phone's own jobs would.
     */
    static final class OtherPhone extends World.Session {

        OtherPhone(String uname) {
            super(uname, PWD);
        }

        /** A new stand-in camera, bound and named: its UID. */
        String bindCamera(String name) {
            String uid = camera();
            bindCamera(uid, name);
            return uid;
        }
    }
}
