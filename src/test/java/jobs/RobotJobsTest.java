package jobs;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.MyMqtt;
import com.eldevan.FamilyActivity;
import com.gardenix.android.ui.BlockView;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraActivity;
import com.media.SafeImageActivity;
import com.soltefen.SafeActivity;
import com.soltefen.adapter.SafeAlertAdapter;
import com.soltetra.controller.R;
import com.talvolor.BlocklyActivity;
import com.talvolor.BlocklyListActivity;
import com.talvolor.SaveBlocklyActivity;
import com.talvolor.presenter.BlocklyListPresenter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The robot's members, security alerts and custom behaviours, each from the
 * launcher through the login screen, the device list and the robot's screen, against the
 * stand-in server, broker and robot. Accounts and robots are made through the API as other phones
 * would (World.register, standin/robot/create, family_bind).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotJobsTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    static final String PWD = "pass1234";
    private static int serial;

    /** A stored script (the editor's JSON form): from 08:00 to 20:00, on hearing "hello", say "Hi there". */
    static final String SCRIPT = "{\"content\":{\"type\":\"time_triggering\",\"start_time\":\"08:00\",\"stop_time\":\"20:00\","
            + "\"next\":{\"type\":\"hear_triggering\",\"hear\":[\"hello\"],"
            + "\"next\":{\"type\":\"behavior_speak\",\"speak\":[\"Hi there\"]}}},\"version\":0}";

    @Before
    public void setUp() {
        Phone.reset();
    }

    /** A fresh account name (the world lives as long as the JVM). */
    static String name(String prefix) {
        return prefix + (++serial) + (System.nanoTime() / 1000 % 100000);
    }

    /** Registers an account through the API; its password is PWD. */
    static String account(String prefix) {
        String uname = name(prefix);
        World.register(uname, PWD, "55" + (10000000 + Math.abs(uname.hashCode()) % 89999999));
        return uname;
    }

    /** A robot from the factory, bound by each account in turn (the first owns it). Returns its qrcode/rid. */
    static JsonObject robot(String... unames) {
        JsonObject robot = World.post("standin/robot/create", "name", "Robbie");
        for (String u : unames) {
            bind(u, robot);
        }
        return robot;
    }

    /** The account binds the robot, as its other phone would. */
    static void bind(String uname, JsonObject robot) {
        new World.Session(uname, PWD).bind(robot);
    }

    /** The home screen's device tab, then the robot's row. */
    static OpenSoltetraActivity openRobot(final HomeActivity home) {
        home.getSupportActionBar().getTabAt(1).select();
        Phone.waitUntil("robot row", () -> home.findViewById(R.id.soltetra) != null);
        Phone.click(home, R.id.soltetra);
        return Phone.next(OpenSoltetraActivity.class);
    }

    static OpenSoltetraActivity openRobot(String uname) {
        return openRobot(Phone.login(uname, PWD));
    }

    /** The robot's custom behaviours, once the screen holds the family (no editor opens before). */
    static BlocklyListActivity openBehaviours(String uname) {
        Phone.click(openRobot(uname), R.id.soltetra_customization);
        BlocklyListActivity screen = Phone.next(BlocklyListActivity.class);
        BlocklyListPresenter presenter = ReflectionHelpers.getField(screen, "mPresenter");
        Phone.waitUntil("the family", () -> presenter.getFamily() != null && !presenter.getFamily().isEmpty());
        return screen;
    }

    /** The robot's members with their server-side state, by uname. */
    static JsonObject member(JsonObject robot, String uname) {
        int uid = World.account(uname).get("uid").getAsInt();
        JsonObject r = World.get("standin/world").getAsJsonObject("robots").getAsJsonObject(robot.get("rid").getAsString());
        for (com.google.gson.JsonElement m : r.getAsJsonArray("members")) {
            if (m.getAsJsonObject().get("uid").getAsInt() == uid) {
                return m.getAsJsonObject();
            }
        }
        return null;
    }

    /** The app's rows the list shows now. */
    static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // a bare View is the list widget's own header or footer, no row of the app
            if (list.getChildAt(i).getClass() != View.class) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) (id == -1 ? root : root.findViewById(id))).getText().toString();
    }

    /**
     * The child screen closed: the system restarts the stopped parent (onRestart), hands it the
     * result and lays it out again.
     */
    static void returnTo(android.app.Activity child, android.app.Activity parent) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnRestart(parent);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Phone.idle();
    }

    /** The user waits before the next tap (ClickEventManage drops taps within 2 s of the last). */
    static void pause() {
        final long end = System.currentTimeMillis() + 2100;
        Phone.waitUntil("a pause", () -> System.currentTimeMillis() > end);
    }

    /** A finger's tap: down and up inside the view. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        Phone.idle();
    }

    /** Waits until both of the screen's lists have arrived (the stranger list shows no sign of it). */
    static void strangersLoaded(final RecyclerView list, final int n) {
        Phone.waitUntil("stranger list", () -> ((SafeAlertAdapter) list.getAdapter()).getDataList(2).size() == n);
    }

    /** The robot's faces on the server: face_id -> face. */
    static JsonObject faces(JsonObject robot) {
        JsonObject byId = new JsonObject();
        JsonObject r = World.get("standin/world").getAsJsonObject("robots").getAsJsonObject(robot.get("rid").getAsString());
        for (com.google.gson.JsonElement f : r.getAsJsonArray("faces")) {
            byId.add(f.getAsJsonObject().get("face_id").getAsString(), f);
        }
        return byId;
    }

    /** The confirm button of the newest dialog (UIDialog and titleDialog alike). */
    static void confirm() {
        Phone.idle();
        Phone.click(Phone.dialog().findViewById(R.id.ok_dialog));
    }

    /** The robot's behaviours on the server, by title. */
    static JsonObject customs(JsonObject robot) {
        JsonObject byTitle = new JsonObject();
        for (com.google.gson.JsonElement e : World.get("standin/world").getAsJsonArray("customs")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("rid").getAsString().equals(robot.get("rid").getAsString())) {
                byTitle.add(c.get("title").getAsString(), c);
            }
        }
        return byTitle;
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row of the list that shows this text in the view id, scrolled into view if need be. */
    static View row(RecyclerView list, int id, String text) {
        View row = findRow(list, id, text);
        if (row == null) {
            throw new AssertionError("no row " + text);
        }
        return row;
    }

    static View findRow(RecyclerView list, int id, String text) {
        // positions of the list widget: its header comes before the app's rows
        for (int pos = -1; pos <= count(list) + 1; pos++) {
            if (pos >= 0) {
                list.scrollToPosition(pos);
                Phone.idle();
            }
            for (View r : rows(list)) {
                if (text.equals(text(r, id))) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The user drags the list up by a screen's height with a finger and lets go. */
    static void dragUp(View list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - i * list.getHeight() / 20f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x, 10, 0));
        Phone.advance(1000);
    }

    /** Types into the newest dialog's text field and taps its OK button (ChangeTitleDialog and the like). */
    static void enter(String text) {
        android.app.Dialog d = Phone.dialog();
        ((EditText) d.findViewById(R.id.ed_dialog_text)).setText(text);
        Phone.click(d.findViewById(R.id.bt_custom_ok));
    }

    /** Taps a toolbox category in the editor's drawer, then the block of that type in its flyout. */
    static void addBlock(BlocklyActivity editor, String category, String type) {
        RecyclerView drawer = editor.findViewById(R.id.rv_blockly_drawer);
        Phone.click(row(drawer, -1, category));
        ViewGroup flyout = editor.findViewById(R.id.blockly_flyout);
        Phone.click(blockView(flyout, type));
    }

    static BlockView blockView(ViewGroup rows, String type) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            BlockView v = (BlockView) rows.getChildAt(i);
            if (v.getBlock().getType().equals(type)) {
                return v;
            }
        }
        throw new AssertionError("no block " + type);
    }

    /** Taps the workspace block of that type: the app opens its field dialog. */
    static void tapBlock(BlocklyActivity editor, String type) {
        Phone.click(blockView((ViewGroup) editor.findViewById(R.id.blockly_workspace), type));
    }

    /** What the workspace shows: one line per block row. */
    static List<String> workspace(BlocklyActivity editor) {
        List<String> lines = new ArrayList<>();
        ViewGroup rows = editor.findViewById(R.id.blockly_workspace);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            StringBuilder line = new StringBuilder(((BlockView) row).getBlock().getType());
            for (int j = 0; j < row.getChildCount(); j++) {
                line.append(' ').append(((TextView) row.getChildAt(j)).getText());
            }
            lines.add(line.toString());
        }
        return lines;
    }

    @Test
    public void membersRolesAppellationAndPushedChange() {
        String me = account("own");
        String other = account("mom");
        JsonObject robot = robot(me, other);
        OpenSoltetraActivity open = openRobot(me);
        Phone.runServices();
        Phone.waitUntil("MQTT connected", () -> MyMqtt.getInstance(Phone.app()).isConnected());

        Phone.click(open, R.id.soltetra_member);
        final FamilyActivity family = Phone.next(FamilyActivity.class);
        final RecyclerView list = family.findViewById(R.id.fm_recyclerview);
        Phone.waitUntil("member list", () -> rows(list).size() == 1);
        assertEquals("Dad", Phone.text(family, R.id.fm_tv_named));
        View row = list.getChildAt(0);
        assertEquals("Mom", text(row, R.id.list_family_uname));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.list_family_state).getVisibility());

        // the owner makes the other member an admin
        Phone.click(row.findViewById(R.id.list_family_permission));
        final RecyclerView.Adapter<?> shown = list.getAdapter();
        Phone.click(Phone.dialog().findViewById(R.id.ok_family));
        // the change's push reloads the list: the next change waits for it, as a late reload
        // would show the list as it was before that change
        Phone.waitUntil("admin badge", () -> list.getAdapter() != shown
                && rows(list).get(0).findViewById(R.id.list_family_state).getVisibility() == View.VISIBLE);
        assertEquals(2, member(robot, other).get("group_id").getAsInt());
        // and a user again
        Phone.click(rows(list).get(0).findViewById(R.id.list_family_permission));
        final RecyclerView.Adapter<?> admin = list.getAdapter();
        Phone.click(Phone.dialog().findViewById(R.id.ok_family));
        Phone.waitUntil("no badge", () -> list.getAdapter() != admin
                && rows(list).get(0).findViewById(R.id.list_family_state).getVisibility() == View.INVISIBLE);
        assertEquals(3, member(robot, other).get("group_id").getAsInt());

        // my appellation
        tap(family.findViewById(R.id.fm_tv_named));
        android.app.Dialog d = Phone.dialog();
        ((EditText) d.findViewById(R.id.ed_dialog_text)).setText("Papa  Joe");
        Phone.click(d.findViewById(R.id.bt_custom_ok));
        Phone.waitUntil("new appellation", () -> Phone.text(family, R.id.fm_tv_named).equals("Dad(Papa Joe)"));
        assertEquals("Papa Joe", member(robot, me).get("name").getAsString());

        // another account binds the robot: the server pushes cmd 103 and the list reloads
        bind(account("kid"), robot);
        Phone.waitUntil("pushed reload", () -> rows(list).size() == 2);
        assertEquals("Grandpa", text(rows(list).get(1), R.id.list_family_uname));
        Phone.screenshot(family);
    }

    @Test
    public void safeAndStrangerAlerts() {
        String me = account("own");
        JsonObject robot = robot(me);
        String[] strangers = new String[4];
        for (int i = 0; i < strangers.length; i++) {
            strangers[i] = World.post("standin/robot/stranger", "rid", robot.get("rid").getAsString())
                    .getAsJsonObject("face").get("face_id").getAsString();
        }
        // the robot's alerts on the home screen's messages tab; the newest one's picture
        final HomeActivity home = Phone.login(me, PWD);
        final RecyclerView alerts = home.findViewById(R.id.rv_message_alert);
        Phone.waitUntil("alerts", () -> alerts.getAdapter() != null && alerts.getAdapter().getItemCount() == 4);
        Phone.click(rows(alerts).get(0).findViewById(R.id.rl_includes_notifi));
        final SafeImageActivity alert = Phone.next(SafeImageActivity.class);
        shadowOf(Phone.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        Phone.click(alert, R.id.alarm_call);
        Intent dial = shadowOf(alert).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:", dial.getDataString());
        assertTrue(faces(robot).getAsJsonObject(strangers[3]).get("alarm").getAsBoolean());
        pause();
        Phone.click(alert, R.id.llClearAlert);
        Phone.waitUntil("alarm cleared", () -> alert.findViewById(R.id.rl_call_police).getVisibility() == View.GONE);
        assertFalse(faces(robot).getAsJsonObject(strangers[3]).get("alarm").getAsBoolean());
        alert.finish();
        returnTo(alert, home);

        // the robot's safe list is empty; its strangers, newest first
        Phone.click(openRobot(home), R.id.soltetra_safe_alert);
        final SafeActivity safe = Phone.next(SafeActivity.class);
        final RecyclerView list = safe.findViewById(R.id.rvSafe);
        Phone.waitUntil("empty safe list", () -> safe.findViewById(R.id.rlNoData).getVisibility() == View.VISIBLE);
        assertEquals(safe.getString(R.string.safe_alerts_null_data), Phone.text(safe, R.id.completed_tv));
        strangersLoaded(list, 4);
        Phone.click(safe, R.id.tvStranger);
        Phone.waitUntil("stranger rows", () -> rows(list).size() == 4);
        assertEquals("4/100", Phone.text(safe, R.id.tvListNums));

        // select two and add them to the safe list
        Phone.click(safe, R.id.ivSelectOrDelete);
        Phone.click(rows(list).get(0).findViewById(R.id.sa_checkbox));
        Phone.click(rows(list).get(1).findViewById(R.id.sa_checkbox));
        Phone.click(safe, R.id.ivAddToSafe);
        confirm();
        Phone.waitUntil("two strangers left", () -> rows(list).size() == 2);
        assertTrue(faces(robot).getAsJsonObject(strangers[3]).get("safe").getAsBoolean());
        assertTrue(faces(robot).getAsJsonObject(strangers[2]).get("safe").getAsBoolean());

        // select one and delete it
        Phone.click(safe, R.id.ivSelectOrDelete);
        Phone.click(rows(list).get(1).findViewById(R.id.sa_checkbox));
        Phone.click(safe, R.id.ivSelectOrDelete);
        confirm();
        Phone.waitUntil("one stranger left", () -> rows(list).size() == 1);
        assertFalse(faces(robot).has(strangers[0]));

        // the last stranger's picture: add it to the safe list
        Phone.click(rows(list).get(0).findViewById(R.id.sa_rl));
        final SafeImageActivity image = Phone.next(SafeImageActivity.class);
        Phone.click(image, R.id.llAddToSafe);
        confirm();
        Phone.waitUntil("picture closed", image::isFinishing);
        returnTo(image, safe);
        assertEquals(safe.getString(R.string.m_add_stranger_to_safe_success), ShadowToast.getTextOfLatestToast());
        assertTrue(faces(robot).getAsJsonObject(strangers[1]).get("safe").getAsBoolean());

        // the safe list holds the three; delete one from its picture
        Phone.click(safe, R.id.tvSafe);
        Phone.waitUntil("safe rows", () -> rows(list).size() == 3);
        Phone.click(rows(list).get(2).findViewById(R.id.sa_rl));
        final SafeImageActivity safeImage = Phone.next(SafeImageActivity.class);
        Phone.click(safeImage, R.id.alert_del);
        confirm();
        Phone.waitUntil("picture closed", safeImage::isFinishing);
        returnTo(safeImage, safe);
        Phone.waitUntil("two safe rows", () -> rows(list).size() == 2);
        assertEquals("2/100", Phone.text(safe, R.id.tvListNums));
        assertEquals(2, faces(robot).size());
    }

    @Test
    public void customBehaviours() {
        String me = account("own");
        final JsonObject robot = robot(me);
        World.Session other = new World.Session(me, PWD);
        for (int i = 1; i <= 22; i++) {
            other.api("custom_add", "rid", robot.get("rid").getAsString(), "title", "Wave " + i,
                    "content", SCRIPT, "share", "0", "intro", "");
        }
        final BlocklyListActivity screen = openBehaviours(me);
        final RecyclerView list = screen.findViewById(R.id.rv_show_list);
        Phone.waitUntil("first page", () -> count(list) == 20);
        // the user scrolls on past the end: the next page
        for (int i = 0; i < 40 && count(list) == 20; i++) {
            dragUp(list);
        }
        Phone.waitUntil("second page", () -> count(list) == 22);

        // copy "Wave 1" as "Wave copy"
        Phone.click(row(list, R.id.tv_custom_name, "Wave 1").findViewById(R.id.iv_else));
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_copy));
        enter("Wave copy");
        Phone.waitUntil("copy listed", () -> count(list) == 23);
        assertEquals(SCRIPT, customs(robot).getAsJsonObject("Wave copy").get("content").getAsString());

        // install it: the robot reports back (cmd 117) and the install button goes
        Phone.click(row(list, R.id.tv_custom_name, "Wave copy").findViewById(R.id.tv_installation_script));
        Phone.waitUntil("installed", () -> customs(robot).getAsJsonObject("Wave copy").get("installed").getAsInt() == 1
                && row(list, R.id.tv_custom_name, "Wave copy").findViewById(R.id.tv_installation_script).getVisibility() == View.INVISIBLE);
        assertEquals(screen.getString(R.string.m_customization_behavior_dlg_ins_success), ShadowToast.getTextOfLatestToast());

        // uninstall it
        Phone.click(row(list, R.id.tv_custom_name, "Wave copy").findViewById(R.id.iv_else));
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_uninstall));
        confirm();
        Phone.waitUntil("uninstalled", () -> customs(robot).getAsJsonObject("Wave copy").get("installed").getAsInt() == 0
                && screen.getString(R.string.m_customization_behavior_dlg_unins_success).equals(ShadowToast.getTextOfLatestToast()));
        Phone.waitUntil("install button back", () -> row(list, R.id.tv_custom_name, "Wave copy")
                .findViewById(R.id.tv_installation_script).getVisibility() == View.VISIBLE);

        // delete it
        Phone.click(row(list, R.id.tv_custom_name, "Wave copy").findViewById(R.id.iv_else));
        Phone.click(Phone.dialog().findViewById(R.id.rl_accset_rename));
        confirm();
        Phone.waitUntil("copy gone", () -> count(list) == 22);
        assertFalse(customs(robot).has("Wave copy"));

        // delete two at once
        Phone.click(screen, R.id.rl_del_all_left);
        Phone.click(row(list, R.id.tv_custom_name, "Wave 22").findViewById(R.id.cb_custom_pick));
        Phone.click(row(list, R.id.tv_custom_name, "Wave 21").findViewById(R.id.cb_custom_pick));
        Phone.click(screen, R.id.actionbar_sa_right);
        confirm();
        Phone.waitUntil("two gone", () -> count(list) == 20);
        assertFalse(customs(robot).has("Wave 22"));
        assertFalse(customs(robot).has("Wave 21"));
        assertEquals(20, customs(robot).size());

        // rename "Wave 1" in its editor and save it again
        Phone.click(row(list, R.id.tv_custom_name, "Wave 1").findViewById(R.id.rl_click));
        final BlocklyActivity editor = Phone.next(BlocklyActivity.class);
        Phone.click(editor, R.id.iv_left_a);
        enter("Morning wave");
        assertEquals(Arrays.asList("time_triggering From [08:00] to [20:00]", "else_triggering When",
                "hear_triggering I hear [hello]", "behavior_speak Say [Hi there]"), workspace(editor));
        Phone.click(editor, R.id.iv_left_b);
        final SaveBlocklyActivity save = Phone.next(SaveBlocklyActivity.class);
        Phone.click(save, R.id.tv_save);
        Phone.waitUntil("saved", editor::isFinishing);
        returnTo(editor, screen);
        Phone.waitUntil("renamed in the list", () -> findRow(list, R.id.tv_custom_name, "Morning wave") != null);
        assertTrue(customs(robot).has("Morning wave"));
        assertFalse(customs(robot).has("Wave 1"));
        assertEquals(20, customs(robot).size());
    }

    @Test
    public void editBlockProgramSaveInstallReopen() {
        String me = account("own");
        final JsonObject robot = robot(me);
        final BlocklyListActivity screen = openBehaviours(me);
        final RecyclerView list = screen.findViewById(R.id.rv_show_list);
        Phone.waitUntil("empty list", () -> screen.findViewById(R.id.rl_data_null).getVisibility() == View.VISIBLE);

        // a new behaviour: its title, then the editor
        Phone.click(screen, R.id.actionbar_sa_right);
        enter("Morning");
        final BlocklyActivity editor = Phone.next(BlocklyActivity.class);
        assertEquals("Morning", Phone.text(editor, R.id.tv_actiton_title));
        addBlock(editor, "Triggers", "time_triggering");
        addBlock(editor, "Triggers", "else_triggering");
        addBlock(editor, "Triggers", "hear_triggering");
        addBlock(editor, "Face", "behavior_expression");
        addBlock(editor, "Face", "behavior_speak");
        addBlock(editor, "Share", "behavior_youtube");

        // the fields through the app's dialogs
        tapBlock(editor, "time_triggering");
        android.app.Dialog d = Phone.dialog();
        TimePicker picker = d.findViewById(R.id.tp_time);
        picker.setHour(7);
        picker.setMinute(30);
        Phone.click(d.findViewById(R.id.tv_dialog_stoptime));
        picker.setHour(21);
        picker.setMinute(15);
        Phone.click(d.findViewById(R.id.bt_dialog_ok));
        tapBlock(editor, "hear_triggering");
        ((EditText) Phone.dialog().findViewById(R.id.ed_dialog_enten)).setText("good morning");
        Phone.click(Phone.dialog().findViewById(R.id.bt_dialog_ok));
        tapBlock(editor, "behavior_expression");
        Phone.click(Phone.dialog().findViewById(R.id.rl_sad));
        Phone.click(Phone.dialog().findViewById(R.id.bt_dialog_ok));
        tapBlock(editor, "behavior_speak");
        ((EditText) Phone.dialog().findViewById(R.id.ed_dialog_enten)).setText("Wake up");
        Phone.click(Phone.dialog().findViewById(R.id.bt_dialog_ok));
        tapBlock(editor, "behavior_youtube");
        ((EditText) Phone.dialog().findViewById(R.id.ed_dialog_edit)).setText("https://youtu.be/MorningYoga");
        Phone.click(Phone.dialog().findViewById(R.id.bt_dialog_ok));
        List<String> made = workspace(editor);
        assertEquals(Arrays.asList("time_triggering From [07:30] to [21:15]", "else_triggering When",
                "hear_triggering I hear [good morning]", "behavior_expression Show the face [Sad]",
                "behavior_speak Say [Wake up]", "behavior_youtube Play YouTube video [https://youtu.be/MorningYoga]"), made);
        String xml = editor.getViewXml();

        // check it, then save with an intro, shared, installed
        Phone.click(editor, R.id.iv_left_b);
        final SaveBlocklyActivity save = Phone.next(SaveBlocklyActivity.class);
        Phone.type(save, R.id.et_black_intro, "Greets us at breakfast");
        ((CheckBox) save.findViewById(R.id.cb_share)).setChecked(true);
        ((CheckBox) save.findViewById(R.id.cb_install)).setChecked(true);
        Phone.click(save, R.id.tv_save);
        Phone.waitUntil("saved and installed", () -> save.isFinishing() && editor.isFinishing());
        JsonObject stored = customs(robot).getAsJsonObject("Morning");
        assertEquals(xml, stored.get("content").getAsString());
        assertEquals("Greets us at breakfast", stored.get("intro").getAsString());
        assertEquals("1", stored.get("share").getAsString());
        assertEquals(1, stored.get("installed").getAsInt());
        returnTo(editor, screen);
        Phone.waitUntil("listed", () -> count(list) == 1);
        assertEquals(View.INVISIBLE, row(list, R.id.tv_custom_name, "Morning").findViewById(R.id.tv_installation_script).getVisibility());

        // reopened, it shows the same blocks
        Phone.click(row(list, R.id.tv_custom_name, "Morning").findViewById(R.id.rl_click));
        BlocklyActivity again = Phone.next(BlocklyActivity.class);
        assertEquals(made, workspace(again));
    }
}
