// Stand-in for the app's backend, which can't be had: robots and their families (binding by the
// robot's QR code, names, appellations, roles, admins, unbinding) and ElfEye cameras (binding,
// names, links to robots, removal, firmware check).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

final class DeviceApi {

    /** The relations a member can be to the family (family_getrole). */
    static final String[] ROLES = {
            "Dad", "Mom", "Grandpa", "Grandma", "Son", "Daughter",
            "Brother", "Sister", "Uncle", "Aunt", "Friend"
    };

    private final ApiServer srv;
    private final World world;

    DeviceApi(ApiServer srv) {
        this.srv = srv;
        this.world = srv.world;
    }

    void register(Map<String, ApiServer.Action> a) {
        a.put("account_getRobots", this::getRobots);
        a.put("account_getrobots", this::getRobots);
        a.put("family_bind", this::bind);
        a.put("account_setRobotName", this::setRobotName);
        a.put("family_modifyName", this::modifyName);
        a.put("family_unbind", this::unbind);
        a.put("family_getAllFamily", this::getAllFamily);
        a.put("family_switchAdmin", this::switchAdmin);
        a.put("family_getrole", this::getRole);
        a.put("elfeye_getList", this::elfeyeList);
        a.put("elfeye_bindUser", this::elfeyeBind);
        a.put("elfeye_rename", this::elfeyeRename);
        a.put("elfeye_galtaDor", this::elfeyeLink);
        a.put("elfeye_unbindRobot", this::elfeyeUnlink);
        a.put("elfeye_reset", this::elfeyeReset);
        a.put("elfeye_checkVersion", this::elfeyeCheckVersion);
    }

    //region JSON of devices

    /** RobotVO as the member m sees it, with the cameras linked to the robot. */
    JsonObject robotJson(World.Robot r, World.Member m) {
        JsonObject o = new JsonObject();
        o.addProperty("rid", r.rid);
        o.addProperty("devID", r.devID());
        o.addProperty("pgID", World.robotPgId(r.rid));
        o.addProperty("language", r.language);
        o.addProperty("rname", r.rname);
        o.addProperty("status", r.status);
        o.addProperty("battery", r.battery);
        o.addProperty("storage_available", r.storage_available);
        o.addProperty("storage_total", r.storage_total);
        o.addProperty("group_id", String.valueOf(m.group_id));
        JsonArray cams = new JsonArray();
        for (World.Camera c : world.camerasOfRobot(r.rid)) {
            cams.add(cameraJson(c));
        }
        o.add("elfeye", cams);
        o.addProperty("state", stateText(r.status));
        o.addProperty("stateColor", stateColor(r.status));
        return o;
    }

    static String stateText(int status) {
        switch (status) {
            case 0:
                return "Offline";
            case 1:
                return "Fetching data";
            case 2:
                return "Uploading";
            case 3:
                return "No network";
            default:
                return "Idle";
        }
    }

    static String stateColor(int status) {
        switch (status) {
            case 0:
                return "#D2D2D2";
            case 1:
            case 2:
                return "#F5A623";
            case 3:
                return "#E64340";
            default:
                return "#4CAF50";
        }
    }

    /** ElfeyeVO: every value a string; rid "0" when the camera is not linked. */
    static JsonObject cameraJson(World.Camera c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("elfeye_id", c.elfeye_id);
        o.addProperty("elfeye_pwd", c.elfeye_pwd);
        o.addProperty("name", c.name);
        o.addProperty("uid", String.valueOf(c.uid));
        o.addProperty("rid", String.valueOf(c.rid));
        o.addProperty("screenshot", c.screenshot);
        return o;
    }

    /** FamilyaFriendVO. */
    private JsonObject memberJson(World.Member m) {
        World.Account a = world.accounts.get(m.uid);
        JsonObject o = new JsonObject();
        o.addProperty("fid", m.fid);
        o.addProperty("uid", String.valueOf(m.uid));
        o.addProperty("name", m.name);
        o.addProperty("nick", a == null ? "" : a.nick);
        o.addProperty("group_id", m.group_id);
        o.addProperty("head_img", a == null ? "" : a.head_img);
        o.addProperty("role_id", m.role_id);
        o.addProperty("role_name", roleName(m.role_id));
        o.addProperty("face_id", m.face_id);
        String birthday = a == null ? "" : a.birthday;
        o.addProperty("birthday", birthday);
        String[] ymd = birthday.matches("\\d{4}-\\d{2}-\\d{2}") ? birthday.split("-") : new String[]{"", "", ""};
        o.addProperty("year", ymd[0]);
        o.addProperty("month", ymd[1]);
        o.addProperty("day", ymd[2]);
        return o;
    }

    static String roleName(int roleId) {
        return roleId >= 1 && roleId <= ROLES.length ? ROLES[roleId - 1] : "";
    }

    //endregion

    //region robots and family

    private JsonElement getRobots(Request r) throws ApiException {
        World.Account a = srv.session(r);
        JsonArray list = new JsonArray();
        for (World.Robot robot : world.robots.values()) {
            World.Member m = World.member(robot, a.uid);
            if (m != null) {
                list.add(robotJson(robot, m));
            }
        }
        return list;
    }

    /** Binds the robot whose QR code was scanned: the first binder owns it, later ones are family. */
    private JsonElement bind(Request r) throws ApiException {
        World.Account a = srv.session(r);
        String qrcode = r.text("qrcode");
        if (qrcode.isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "No QR code");
        }
        World.Robot robot = null;
        for (World.Robot x : world.robots.values()) {
            if (qrcode.equals(x.qrcode)) {
                robot = x;
            }
        }
        if (robot == null) {
            throw new ApiException(ApiException.ERR_ROBOT_QRCODE, "Not a robot QR code");
        }
        if (World.member(robot, a.uid) != null) {
            throw new ApiException(ApiException.ERR_ALREADY_BOUND, "Robot already bound to this account");
        }
        World.Member m = new World.Member();
        m.fid = world.nextFid++;
        m.uid = a.uid;
        m.group_id = robot.members.isEmpty() ? 1 : 3;
        m.role_id = freeRole(robot);
        m.face_id = world.nextFaceId++;
        for (World.Member other : robot.members) {
            World.Account oa = world.accounts.get(other.uid);
            if (oa == null) {
                continue;
            }
            if (other.group_id == 1) {
                JsonObject link = new JsonObject();
                link.addProperty("familyName", a.nick.isEmpty() ? a.uname : a.nick);
                link.addProperty("robotName", robot.rname);
                link.addProperty("pushTime", World.now());
                srv.pusher.push(oa, 109, link, "Family", (a.nick.isEmpty() ? a.uname : a.nick) + " joined " + robot.rname);
            }
            srv.pusher.push(oa, 103, dataUpdate("family", robot, other, false), "", "");
        }
        robot.members.add(m);
        JsonObject o = new JsonObject();
        o.addProperty("rid", String.valueOf(robot.rid));
        o.addProperty("role_name", roleName(m.role_id));
        o.addProperty("language", robot.language);
        o.addProperty("group_id", String.valueOf(m.group_id));
        return o;
    }

    private static int freeRole(World.Robot robot) {
        for (int id = 1; id <= ROLES.length; id++) {
            boolean used = false;
            for (World.Member m : robot.members) {
                used |= m.role_id == id;
            }
            if (!used) {
                return id;
            }
        }
        return ROLES.length;
    }

    /** DataUpdateVO (cmd 103) for member m. */
    static JsonObject dataUpdate(String api, World.Robot robot, World.Member m, boolean disabled) {
        JsonObject o = new JsonObject();
        o.addProperty("api", api);
        o.addProperty("group_id", m.group_id);
        o.addProperty("pushTime", World.now());
        o.addProperty("disabled", disabled ? "true" : "false");
        o.addProperty("rid", String.valueOf(robot.rid));
        return o;
    }

    /** Answers the name now stored, which the app shows (UserPresenter reads "data"). */
    private JsonElement setRobotName(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = memberRobot(r, a);
        if (r.text("rname").isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "Name is empty");
        }
        robot.rname = r.text("rname");
        return new JsonPrimitive(robot.rname);
    }

    private JsonElement modifyName(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = memberRobot(r, a);
        World.Member m = World.member(robot, a.uid);
        m.name = r.text("name");
        return null;
    }

    private JsonElement getAllFamily(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = memberRobot(r, a);
        JsonArray list = new JsonArray();
        for (World.Member m : robot.members) {
            list.add(memberJson(m));
        }
        return list;
    }

    /** The owner makes a member admin (2) or family (3) again. */
    private JsonElement switchAdmin(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = memberRobot(r, a);
        if (World.member(robot, a.uid).group_id != 1) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Only the owner can change admins");
        }
        int group = r.integer("group", 0);
        if (group != 2 && group != 3) {
            throw new ApiException(ApiException.ERR_PARAM, "Group must be 2 or 3");
        }
        World.Member target = null;
        for (World.Member m : robot.members) {
            if (String.valueOf(m.fid).equals(r.text("fid"))) {
                target = m;
            }
        }
        if (target == null || target.group_id == 1) {
            throw new ApiException(ApiException.ERR_PARAM, "No such member");
        }
        target.group_id = group;
        for (World.Member m : robot.members) {
            World.Account ma = world.accounts.get(m.uid);
            if (ma != null) {
                srv.pusher.push(ma, 103, dataUpdate("family", robot, m, false), "", "");
            }
        }
        return null;
    }

    /** Leaves the robot; the owner only when alone, which returns the robot to factory state. */
    private JsonElement unbind(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = memberRobot(r, a);
        World.Member me = World.member(robot, a.uid);
        if (me.group_id == 1 && robot.members.size() > 1) {
            throw new ApiException(ApiException.ERR_OWNER_NOT_UNBOUND, "Other members are still bound");
        }
        robot.members.remove(me);
        srv.pusher.push(a, 103, dataUpdate("robots", robot, me, true), "", "");
        for (World.Member m : robot.members) {
            World.Account ma = world.accounts.get(m.uid);
            if (ma != null) {
                srv.pusher.push(ma, 103, dataUpdate("family", robot, m, false), "", "");
            }
        }
        if (robot.members.isEmpty()) {
            for (World.Camera c : world.camerasOfRobot(robot.rid)) {
                c.rid = 0;
            }
            robot.faces.clear();
            robot.call = null;
            robot.inbox.clear();
            Iterator<World.Custom> it = world.customs.iterator();
            while (it.hasNext()) {
                if (it.next().rid == robot.rid) {
                    it.remove();
                }
            }
        }
        return null;
    }

    private JsonElement getRole(Request r) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < ROLES.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("role_id", i + 1);
            o.addProperty("role_name", ROLES[i]);
            o.addProperty("role_intro", "");
            list.add(o);
        }
        return list;
    }

    /** The robot named by "rid", which the account must be a member of. */
    private World.Robot memberRobot(Request r, World.Account a) throws ApiException {
        World.Robot robot = world.robot(r.text("rid"));
        if (robot == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such robot");
        }
        if (World.member(robot, a.uid) == null) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Not a member of this robot");
        }
        return robot;
    }

    //endregion

    //region cameras

    private JsonElement elfeyeList(Request r) throws ApiException {
        World.Account a = srv.session(r);
        JsonArray list = new JsonArray();
        for (World.Camera c : world.cameras.values()) {
            if (c.uid == a.uid && c.rid == 0) {
                list.add(cameraJson(c));
            }
        }
        return list;
    }

    private JsonElement elfeyeBind(Request r) throws ApiException {
        World.Account a = srv.session(r);
        String id = r.text("elfeye_id");
        if (!id.matches("[A-Z0-9]{20}")) {
            throw new ApiException(ApiException.ERR_PARAM, "Invalid ElfEye id");
        }
        World.Camera c = world.cameras.get(id);
        if (c != null && c.uid != a.uid) {
            throw new ApiException(ApiException.ERR_ELFEYE_BOUND, "ElfEye is bound to another account");
        }
        if (c == null) {
            c = new World.Camera();
            c.id = world.nextCameraId++;
            c.elfeye_id = id;
            c.uid = a.uid;
            world.cameras.put(id, c);
        }
        c.elfeye_pwd = r.text("elfeye_pwd");
        return cameraJson(c);
    }

    private JsonElement elfeyeRename(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Camera c = ownCamera(r, a);
        if (r.text("name").isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "Name is empty");
        }
        c.name = r.text("name");
        return cameraJson(c);
    }

    /** Links the account's camera to a robot it owns or administers. */
    private JsonElement elfeyeLink(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Camera c = ownCamera(r, a);
        World.Robot robot = world.robot(r.text("rid"));
        if (robot == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such robot");
        }
        World.Member m = World.member(robot, a.uid);
        if (m == null || m.group_id == 3) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Only the owner or an admin can link a camera");
        }
        if (c.rid != 0 && c.rid != robot.rid) {
            throw new ApiException(ApiException.ERR_ELFEYE_LEFT, "ElfEye is linked to another robot");
        }
        c.rid = robot.rid;
        return cameraJson(c);
    }

    private JsonElement elfeyeUnlink(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Camera c = world.cameras.get(r.text("elfeye_id"));
        if (c == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such ElfEye");
        }
        World.Robot robot = world.robots.get(c.rid);
        World.Member m = robot == null ? null : World.member(robot, a.uid);
        if (c.uid != a.uid && (m == null || m.group_id == 3)) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Not your ElfEye");
        }
        c.rid = 0;
        return cameraJson(c);
    }

    /** Removes the camera from the account; it can then be bound afresh. */
    private JsonElement elfeyeReset(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Camera c = world.cameras.get(r.text("elfeye_id"));
        if (c == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such ElfEye");
        }
        if (c.uid != a.uid) {
            throw new ApiException(ApiException.ERR_ELFEYE_BOUND, "Only the binder can remove this ElfEye");
        }
        world.cameras.remove(c.elfeye_id);
        return null;
    }

    private World.Camera ownCamera(Request r, World.Account a) throws ApiException {
        World.Camera c = world.cameras.get(r.text("elfeye_id"));
        if (c == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such ElfEye");
        }
        if (c.uid != a.uid) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Not your ElfEye");
        }
        return c;
    }

    private JsonElement elfeyeCheckVersion(Request r) throws ApiException {
        srv.session(r);
        return OtherApi.firmwareJson(srv);
    }

    //endregion
}
