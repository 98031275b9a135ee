/*
 * Robolectric tests that drive the app's screens through the Phone harness against the local test
 * server, which World's control endpoints seed and change directly. They cover refusals for a
 * plain family member, lists changed by another session of the same account, the behaviour
 * editor's save checks, and installs on a robot marked offline. Each test creates its own accounts
 * and robot with helpers shared from RobotJobsTest. It then checks each UI step against the
 * robot's data as faces, customs or member return it. The last test calls ScriptUtil directly,
 * with no screen involved.
 */
package jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.eldevan.FamilyActivity;
import com.google.gson.JsonObject;
import com.home.HomeActivity;
import com.home.fragment.devicefragment.robelflist.robelfoper.OpenSoltetraActivity;
import com.media.SafeImageActivity;
import com.soltefen.SafeActivity;
import com.soltetra.controller.R;
import com.talvolor.BlocklyActivity;
import com.talvolor.BlocklyListActivity;
import com.talvolor.SaveBlocklyActivity;

import robot.script.ScriptUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static jobs.RobotJobsTest.PWD;
import static jobs.RobotJobsTest.account;
import static jobs.RobotJobsTest.addBlock;
import static jobs.RobotJobsTest.bind;
import static jobs.RobotJobsTest.confirm;
import static jobs.RobotJobsTest.count;
import static jobs.RobotJobsTest.customs;
import static jobs.RobotJobsTest.enter;
import static jobs.RobotJobsTest.faces;
import static jobs.RobotJobsTest.member;
import static jobs.RobotJobsTest.openBehaviours;
import static jobs.RobotJobsTest.openRobot;
import static jobs.RobotJobsTest.pause;
import static jobs.RobotJobsTest.returnTo;
import static jobs.RobotJobsTest.row;
import static jobs.RobotJobsTest.strangersLoaded;
import static jobs.RobotJobsTest.rows;
import static jobs.RobotJobsTest.tap;
import static jobs.RobotJobsTest.tapBlock;
import static jobs.RobotJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules, refusals and failures the robot jobs rest on: what a plain family member may not do,
 * lists changed on another phone, the editor's checks, and a robot that is offline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RobotRulesTest {

    @Rule
    public final TestRule endOfTest = Phone.endOfTest();

    @Before
    public void setUp() {
        // Runs before each test, so no test depends on another's screens or order.
        Phone.reset();
    }

    /** Title and text of the newest app dialog, once the UI dialog's post has run. */
    static String dialogText() {
        // Idles first so a dialog posted to the main looper is built before its views are looked
        // up. The result joins title and text with ": ", the same form the assertions build from
        // string resources.
        Phone.idle();
        return ((TextView) Phone.dialog().findViewById(R.id.dialog_title)).getText() + ": "
                + ((TextView) Phone.dialog().findViewById(com.androidkun.R.id.text)).getText();
    }

    static String string(int id) {
        // Expected texts come from the app's own resources rather than literals, so the assertions
        // follow whatever those resources hold.
        return Phone.app().getString(id);
    }

    @Test
    public void familyMemberOfChineseRobot() {
        String owner = account("own");
        String me = account("kid");
        // The zh_CN language is what the appellation checks below depend on: only Chinese
        // characters are kept.
        JsonObject robot = World.post("standin/robot/create", "name", "Robbie", "language", "zh_CN");
        bind(owner, robot);
        // The owner is bound before me, so me joins an already owned robot; the refusals below
        // rely on me being a plain member.
        bind(me, robot);
        // Keeps the new stranger's face_id so its server record can be checked after each refused
        // action.
        String stranger = World.post("standin/robot/stranger", "rid", robot.get("rid").getAsString())
                .getAsJsonObject("face").get("face_id").getAsString();
        HomeActivity home = Phone.login(me, PWD);

        // the alert's picture offers no "add to safe"; the server refuses a family member's clear
        final RecyclerView alerts = home.findViewById(R.id.rv_message_alert);
        Phone.waitUntil("alert", () -> count(alerts) == 1);
        Phone.click(rows(alerts).get(0).findViewById(R.id.rl_includes_notifi));
        SafeImageActivity alert = Phone.next(SafeImageActivity.class);
        assertEquals(View.INVISIBLE, alert.findViewById(R.id.llAddToSafe).getVisibility());
        Phone.click(alert, R.id.llClearAlert);
        // Waits for a showing dialog that has a title view, because dialogText reads that view and
        // would fail on a dialog without one.
        Phone.waitUntil("refusal", () -> Phone.dialog() != null && Phone.dialog().isShowing()
                && Phone.dialog().findViewById(R.id.dialog_title) != null);
        assertEquals(string(R.string.dialog_no_permission_title) + ": " + string(R.string.dialog_no_permission_hint), dialogText());
        // The alarm flag is still true, so the clear was refused by the server, not only reported
        // by a dialog.
        assertTrue(faces(robot).getAsJsonObject(stranger).get("alarm").getAsBoolean());
        alert.finish();
        // Brings home back to the front before openRobot uses it.
        returnTo(alert, home);

        // members: no permission buttons, no badge of my own; my appellation keeps Chinese only
        OpenSoltetraActivity open = openRobot(home);
        Phone.click(open, R.id.soltetra_member);
        final FamilyActivity family = Phone.next(FamilyActivity.class);
        final RecyclerView members = family.findViewById(R.id.fm_recyclerview);
        Phone.waitUntil("members", () -> members.getChildCount() == 1);
        assertEquals(View.GONE, rows(members).get(0).findViewById(R.id.list_family_permission).getVisibility());
        assertEquals(View.GONE, family.findViewById(R.id.fm_head_rb).getVisibility());
        tap(family.findViewById(R.id.fm_tv_named));
        EditText name = Phone.dialog().findViewById(R.id.ed_dialog_text);
        // The space and the Latin letters are dropped as typed: "小明 Ming" keeps only "小明".
        name.setText("小明 Ming");
        assertEquals("小明", name.getText().toString());
        // Ten characters are cut to the first eight, so the input limit is eight characters.
        name.setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八", name.getText().toString());
        Phone.click(Phone.dialog().findViewById(R.id.bt_custom_ok));
        // The header shows the appellation in parentheses after the rest of the text.
        Phone.waitUntil("appellation", () -> Phone.text(family, R.id.fm_tv_named).endsWith("(一二三四五六七八)"));
        assertEquals("一二三四五六七八", member(robot, me).get("name").getAsString());
        family.finish();
        pause();

        // the robot's strangers: no batch selection and no delete for a family member
        Phone.click(open, R.id.soltetra_safe_alert);
        final SafeActivity safe = Phone.next(SafeActivity.class);
        final RecyclerView list = safe.findViewById(R.id.rvSafe);
        // Waits for the one stranger to load before switching to the stranger tab.
        strangersLoaded(list, 1);
        Phone.click(safe, R.id.tvStranger);
        Phone.waitUntil("stranger", () -> rows(list).size() == 1);
        // Enters selection mode; for a member the row checkbox stays GONE instead of appearing.
        Phone.click(safe, R.id.ivSelectOrDelete);
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.sa_checkbox).getVisibility());
        // The per-row delete is refused at once. dialogText idles on its own, so no wait is needed
        // before reading it.
        Phone.click(rows(list).get(0).findViewById(R.id.sa_delete));
        assertEquals(string(R.string.m_safe_dialog_del_no_permission_title) + ": "
                + string(R.string.m_safe_dialog_del_no_permission_content), dialogText());
        // The stranger still exists on the server.
        assertTrue(faces(robot).has(stranger));
    }

    @Test
    public void alertListsChangedOnAnotherPhone() {
        String me = account("own");
        JsonObject robot = RobotJobsTest.robot(me);
        String rid = robot.get("rid").getAsString();
        String[] strangers = new String[3];
        // The strangers are created oldest first: index 0 is the oldest and index 2 the newest.
        // The list shows the newest first, so row 0 is strangers[2].
        for (int i = 0; i < strangers.length; i++) {
            strangers[i] = World.post("standin/robot/stranger", "rid", rid)
                    .getAsJsonObject("face").get("face_id").getAsString();
        }
        Phone.click(openRobot(me), R.id.soltetra_safe_alert);
        final SafeActivity safe = Phone.next(SafeActivity.class);
        final RecyclerView list = safe.findViewById(R.id.rvSafe);
        strangersLoaded(list, 3);
        Phone.click(safe, R.id.tvStranger);
        Phone.waitUntil("strangers", () -> rows(list).size() == 3);

        // meanwhile my other phone moves the newest stranger to the safe list and deletes the oldest
        World.Session other = new World.Session(me, PWD);
        other.api("security_addSafe", "rid", rid, "face_id", strangers[2]);
        other.api("security_delStranger", "rid", rid, "face_id", strangers[0]);

        // adding the newest two is refused as a whole: the list changed
        Phone.click(safe, R.id.ivSelectOrDelete);
        // Rows 0 and 1 are strangers[2], already safe, and strangers[1]. One stale entry is enough
        // to refuse the whole batch.
        Phone.click(rows(list).get(0).findViewById(R.id.sa_checkbox));
        Phone.click(rows(list).get(1).findViewById(R.id.sa_checkbox));
        Phone.click(safe, R.id.ivAddToSafe);
        confirm();
        Phone.waitUntil("refusal", () -> string(R.string.m_stranger_list_of_changes_content).equals(
                ((TextView) Phone.dialog().findViewById(com.androidkun.R.id.text)).getText().toString()));
        // strangers[1] was not marked safe either, so no part of the batch was applied.
        assertFalse(faces(robot).getAsJsonObject(strangers[1]).get("safe").getAsBoolean());
        // Confirming the refusal reloads the list; only strangers[1] remains.
        confirm();
        // the stranger list is reloaded: the one left
        Phone.waitUntil("stranger list reloaded", () -> rows(list).size() == 1);

        // my other phone deletes it too; deleting the one already gone fails and the list stays
        other.api("security_delStranger", "rid", rid, "face_id", strangers[1]);
        // Selection mode, a check, then the same button again, which now deletes the checked row.
        Phone.click(safe, R.id.ivSelectOrDelete);
        Phone.click(rows(list).get(0).findViewById(R.id.sa_checkbox));
        Phone.click(safe, R.id.ivSelectOrDelete);
        confirm();
        Phone.waitUntil("failure toast", () -> string(R.string.safealert_delete).equals(ShadowToast.getTextOfLatestToast()));
        // The failed delete leaves the row in place; the list is not reloaded.
        assertEquals(1, rows(list).size());
        // strangers[2] was moved to the safe list, not deleted, so its face record remains.
        assertTrue(faces(robot).has(strangers[2]));
    }

    /** The behaviour list of my robot, gone offline, holding the behaviour "Wave". */
    private static BlocklyListActivity waveListOfOfflineRobot(String me, JsonObject robot) {
        String rid = robot.get("rid").getAsString();
        // The behaviour is added through another session before the robot is marked offline and
        // before the list opens. The list therefore loads with exactly one row.
        new World.Session(me, PWD).api("custom_add", "rid", rid, "title", "Wave", "content", RobotJobsTest.SCRIPT, "share", "0", "intro", "");
        World.post("standin/robot/status", "rid", rid, "status", "0");
        BlocklyListActivity screen = openBehaviours(me);
        // Waits for that single row so callers can look it up by name.
        Phone.waitUntil("list", () -> count(screen.findViewById(R.id.rv_show_list)) == 1);
        return screen;
    }

    @Test
    public void editorChecksAndOfflineRobot() {
        String me = account("own");
        final JsonObject robot = RobotJobsTest.robot(me);
        final BlocklyListActivity screen = waveListOfOfflineRobot(me, robot);
        final RecyclerView list = screen.findViewById(R.id.rv_show_list);

        // the robot is offline: no word from it, so after 15 s the app asks and reports the failure
        Phone.click(row(list, R.id.tv_custom_name, "Wave").findViewById(R.id.tv_installation_script));
        // Moves the test clock past the 15 s wait, since the offline robot never answers.
        Phone.advance(15000);
        Phone.waitUntil("install failed", () -> Phone.dialog().findViewById(R.id.dialog_title) != null
                && string(R.string.m_customization_behavior_dlg_ins_failed).equals(
                ((TextView) Phone.dialog().findViewById(R.id.dialog_title)).getText().toString()));
        confirm();
        // The failed install leaves installed at 0 on the server.
        assertEquals(0, customs(robot).getAsJsonObject("Wave").get("installed").getAsInt());

        // a new behaviour goes through the editor's checks
        Phone.click(screen, R.id.actionbar_sa_right);
        enter("Evening");
        final BlocklyActivity editor = Phone.next(BlocklyActivity.class);
        addBlock(editor, "Triggers", "time_triggering");
        // Only a time trigger is present, so saving is refused for lacking a trigger.
        Phone.click(editor, R.id.iv_left_b);
        assertEquals(string(R.string.m_customization_save_script_not_trigger_title) + ": "
                + string(R.string.m_customization_save_script_not_trigger_text), dialogText());
        confirm();
        addBlock(editor, "Triggers", "else_triggering");
        // The else trigger alone is still refused as incomplete.
        Phone.click(editor, R.id.iv_left_b);
        assertEquals(string(R.string.m_customization_save_script_undone_title) + ": "
                + string(R.string.m_customization_save_script_undone_text), dialogText());
        confirm();
        addBlock(editor, "Triggers", "condition_triggering");
        addBlock(editor, "System", "behavior_reset");
        // A start of 21:00 is after the stop of 18:30, so the window is refused as an illegal
        // time. 18:30 to 21:00 below passes.
        setTimes(editor, 21, 0, 18, 30);
        Phone.click(editor, R.id.iv_left_b);
        assertEquals(string(R.string.m_customization_save_script_not_time_title) + ": "
                + string(R.string.m_customization_save_script_illegal_time_text), dialogText());
        // Each refusal is confirmed before the next save attempt, so dialogText always reads the
        // newest dialog.
        confirm();
        setTimes(editor, 18, 30, 21, 0);

        // saved, but the offline robot does not install it: the list says so
        Phone.click(editor, R.id.iv_left_b);
        final SaveBlocklyActivity save = Phone.next(SaveBlocklyActivity.class);
        ((CheckBox) save.findViewById(R.id.cb_install)).setChecked(true);
        Phone.click(save, R.id.tv_save);
        Phone.waitUntil("install asked", () -> customs(robot).has("Evening")
                && customs(robot).getAsJsonObject("Evening").get("pending").getAsInt() == 1);
        // 30 s on the test clock is enough for the editor flow to close after the unanswered
        // install.
        Phone.advance(30000);
        Phone.waitUntil("flow closed", editor::isFinishing);
        returnTo(editor, screen);
        // Two rows are expected, Wave and Evening, together with the error dialog for the failed
        // install.
        Phone.waitUntil("listed with the error", () -> count(list) == 2
                && string(R.string.m_customization_behavior_dlg_err_title).equals(
                ((TextView) Phone.dialog().findViewById(R.id.dialog_title)).getText().toString()));
        assertEquals(0, customs(robot).getAsJsonObject("Evening").get("installed").getAsInt());
    }

    @Test
    public void leavingTheListWhileAnInstallWaits() {
        String me = account("own");
        final JsonObject robot = RobotJobsTest.robot(me);
        final BlocklyListActivity screen = waveListOfOfflineRobot(me, robot);
        final RecyclerView list = screen.findViewById(R.id.rv_show_list);

        // install on the offline robot, then back out of the list before the 15 s are up
        Phone.click(row(list, R.id.tv_custom_name, "Wave").findViewById(R.id.tv_installation_script));
        // Backs out before the 15 s have passed while the install is still waiting.
        Phone.click(screen, R.id.actionbar_sa_left);
        assertTrue(screen.isFinishing());
        Phone.destroy(screen);
        // The clock is moved past the timeout only after the screen is destroyed. The install must
        // still not be recorded.
        Phone.advance(15000);
        assertEquals(0, customs(robot).getAsJsonObject("Wave").get("installed").getAsInt());
    }

    @Test
    public void youTubeBeforeARepeatIsSaved() {
        String me = account("own");
        final JsonObject robot = RobotJobsTest.robot(me);
        final BlocklyListActivity screen = openBehaviours(me);
        Phone.click(screen, R.id.actionbar_sa_right);
        enter("Party");
        final BlocklyActivity editor = Phone.next(BlocklyActivity.class);
        addBlock(editor, "Triggers", "time_triggering");
        addBlock(editor, "Triggers", "else_triggering");
        addBlock(editor, "Triggers", "hear_triggering");
        addBlock(editor, "Share", "behavior_youtube");
        addBlock(editor, "Logic", "behavior_while");
        addBlock(editor, "Face", "behavior_speak");
        // The editor XML is captured before saving. The stored content must equal it character for
        // character, so saving must not rewrite the blocks.
        String xml = editor.getViewXml();

        Phone.click(editor, R.id.iv_left_b);
        final SaveBlocklyActivity save = Phone.next(SaveBlocklyActivity.class);
        Phone.click(save, R.id.tv_save);
        Phone.waitUntil("saved", () -> customs(robot).has("Party"));
        assertEquals(xml, customs(robot).getAsJsonObject("Party").get("content").getAsString());
    }

    /** The time trigger's window through its dialog. */
    static void setTimes(BlocklyActivity editor, int startHour, int startMinute, int stopHour, int stopMinute) {
        // Tapping the block opens its time dialog. One TimePicker serves both ends, so each label
        // is clicked before the picker is set for it.
        tapBlock(editor, "time_triggering");
        TimePicker picker = Phone.dialog().findViewById(R.id.tp_time);
        Phone.click(Phone.dialog().findViewById(R.id.tv_dialog_starttime));
        picker.setHour(startHour);
        picker.setMinute(startMinute);
        Phone.click(Phone.dialog().findViewById(R.id.tv_dialog_stoptime));
        picker.setHour(stopHour);
        picker.setMinute(stopMinute);
        Phone.click(Phone.dialog().findViewById(R.id.bt_dialog_ok));
    }

    /** The script pieces of the behaviour editor: comparisons, a semantic's match and its subs. */
    @Test
    public void scriptConditionsAndSemantics() throws Exception {
        // Comparisons have the form [~name][[operator]]value.
        assertEquals("[~age][[<=]]9", ScriptUtil.ifLess("age", "9", true));
        assertEquals("[~age][[>=]]9", ScriptUtil.ifGreater("age", "9", true));
        // the alternatives sit between the length bounds; a missing minimum is 0
        assertEquals("^.{0,3}(?:hi|hello).{0,}$", ScriptUtil.buildSemantic(new String[]{"hi", "hello"}, null, -1, 3, 0, -1));
        // A single pattern string passes through unchanged.
        assertEquals("(?<=good )morning", ScriptUtil.buildSemantic("(?<=good )morning", null, null, null));
        JSONObject semantic = new JSONObject().put("match", "a").put("sub", new JSONArray().put("b").put("c"));
        new ScriptUtil().addSubSemantic(semantic, 0, "first");
        // Index 0 puts "first" at the front. Index 1 does not insert at position 1 of [first, b,
        // c]: "last" lands at the end.
        new ScriptUtil().addSubSemantic(semantic, 1, "last");
        assertEquals("[\"first\",\"b\",\"c\",\"last\"]", semantic.getJSONArray("sub").toString());
    }
}
