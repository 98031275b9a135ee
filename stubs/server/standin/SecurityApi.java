// Stand-in for the app's backend, which can't be had: the security_* actions over the faces a
// robot has seen (its safe list and its strangers), and the stranger alerts robots raise.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class SecurityApi {

    /** How many faces a robot's safe list holds. */
    static final int SAFE_LIMIT = 100;

    private final ApiServer srv;
    private final World world;

    SecurityApi(ApiServer srv) {
        this.srv = srv;
        this.world = srv.world;
    }

    void register(Map<String, ApiServer.Action> a) {
        a.put("security_getSafe", r -> list(r, true));
        a.put("security_getStranger", r -> list(r, false));
        a.put("security_addSafe", this::addSafe);
        a.put("security_delSafe", r -> delete(r, true));
        a.put("security_delStranger", r -> delete(r, false));
        a.put("security_alarmClear", this::alarmClear);
    }

    /** SolteFenVO: every value a string; group_id is the viewer's group on the robot. */
    static JsonObject faceJson(World.Robot robot, World.Face f, int groupId) {
        JsonObject o = new JsonObject();
        o.addProperty("face_id", String.valueOf(f.face_id));
        o.addProperty("rid", String.valueOf(robot.rid));
        o.addProperty("robotName", robot.rname);
        o.addProperty("thumb", f.thumb);
        o.addProperty("head_img", f.head_img);
        o.addProperty("time", String.valueOf(f.time));
        o.addProperty("times", String.valueOf(f.times));
        o.addProperty("mtime", String.valueOf(f.mtime));
        o.addProperty("read", f.alarm ? "1" : "0");
        o.addProperty("disabled", "false");
        o.addProperty("group_id", String.valueOf(groupId));
        return o;
    }

    private JsonElement list(Request r, boolean safe) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = robot(r, a, false);
        List<World.Face> faces = new ArrayList<>();
        for (World.Face f : robot.faces) {
            if (f.safe == safe) {
                faces.add(f);
            }
        }
        Collections.sort(faces, new Comparator<World.Face>() {
            @Override
            public int compare(World.Face x, World.Face y) {
                return x.time != y.time ? Long.compare(y.time, x.time) : y.face_id - x.face_id;
            }
        });
        int offset = Math.max(0, r.integer("offset", 0));
        int count = Math.max(0, r.integer("count", 20));
        int group = World.member(robot, a.uid).group_id;
        JsonArray page = new JsonArray();
        for (int i = offset; i < faces.size() && i < offset + count; i++) {
            page.add(faceJson(robot, faces.get(i), group));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalNum", faces.size());
        o.add("dataList", page);
        return o;
    }

    /** Moves strangers ("face_id" or the CSV "face_ids") to the safe list. */
    private JsonElement addSafe(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = robot(r, a, true);
        List<World.Face> faces = faces(r, robot);
        int safe = 0;
        for (World.Face f : robot.faces) {
            safe += f.safe ? 1 : 0;
        }
        for (World.Face f : faces) {
            if (f.safe) {
                throw new ApiException(ApiException.ERR_ALREADY_SAFE, "Already in the safe list");
            }
        }
        if (safe + faces.size() > SAFE_LIMIT) {
            throw new ApiException(ApiException.ERR_SAFE_FULL, "The safe list is full");
        }
        for (World.Face f : faces) {
            f.safe = true;
            f.alarm = false;
            f.mtime = World.now();
        }
        return null;
    }

    private JsonElement delete(Request r, boolean safe) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = robot(r, a, true);
        List<World.Face> faces = faces(r, robot);
        for (World.Face f : faces) {
            if (f.safe != safe) {
                throw new ApiException(ApiException.ERR_PARAM, "Face " + f.face_id + " is not in that list");
            }
        }
        robot.faces.removeAll(faces);
        return null;
    }

    private JsonElement alarmClear(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = robot(r, a, true);
        World.Face f = World.face(robot, r.text("face_id"));
        if (f == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such face");
        }
        f.alarm = false;
        f.mtime = World.now();
        return null;
    }

    /** The faces named by "face_id" or "face_ids"; all must exist. */
    private static List<World.Face> faces(Request r, World.Robot robot) throws ApiException {
        String ids = r.param("face_ids") != null ? r.text("face_ids") : r.text("face_id");
        List<World.Face> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            World.Face f = World.face(robot, id);
            if (f == null) {
                throw new ApiException(ApiException.ERR_PARAM, "No such face: " + id.trim());
            }
            if (!list.contains(f)) {
                list.add(f);
            }
        }
        if (list.isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "No face given");
        }
        return list;
    }

    /** The robot of "rid"; a member is needed, and for changes an owner or admin. */
    private World.Robot robot(Request r, World.Account a, boolean change) throws ApiException {
        World.Robot robot = world.robot(r.text("rid"));
        if (robot == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such robot");
        }
        World.Member m = World.member(robot, a.uid);
        if (m == null || (change && m.group_id == 3)) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Not allowed on this robot");
        }
        return robot;
    }

    /**
     * The robot saw a face it does not know (faceId 0) or saw a known stranger again: stores it
     * with real images and alerts every member (cmd 105). Callers hold the world lock.
     */
    World.Face stranger(World.Robot robot, int faceId) throws ApiException {
        World.Face f = faceId > 0 ? World.face(robot, String.valueOf(faceId)) : null;
        if (faceId > 0 && (f == null || f.safe)) {
            throw new ApiException(ApiException.ERR_PARAM, "No such stranger");
        }
        if (f == null) {
            f = new World.Face();
            f.face_id = world.nextFaceId++;
            String name = robot.rid + "_" + f.face_id;
            f.thumb = srv.saveFile("faces", name + "_thumb.png", Png.face(f.face_id, 96));
            f.head_img = srv.saveFile("faces", name + ".png", Png.face(f.face_id, 320));
            robot.faces.add(f);
        }
        f.time = World.now();
        f.mtime = f.time;
        f.times++;
        f.alarm = true;
        for (World.Member m : robot.members) {
            World.Account ma = world.accounts.get(m.uid);
            if (ma != null) {
                srv.pusher.push(ma, 105, faceJson(robot, f, m.group_id), "Security alert",
                        robot.rname + " saw someone it does not know");
            }
        }
        return f;
    }
}
