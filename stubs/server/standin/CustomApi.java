// Stand-in for the app's backend, which can't be had: custom behaviours (robot scripts) kept per
// robot, and their installation, which the robot carries out a moment later while online and
// reports to its members (cmd 117).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class CustomApi {

    /** How long a robot takes to install or remove a behaviour. */
    static final long INSTALL_DELAY_MS = 1500;

    private final ApiServer srv;
    private final World world;

    CustomApi(ApiServer srv) {
        this.srv = srv;
        this.world = srv.world;
    }

    void register(Map<String, ApiServer.Action> a) {
        a.put("Custom_getList", this::getList);
        a.put("custom_add", this::add);
        a.put("custom_edit", this::edit);
        a.put("custom_del", this::del);
        a.put("Custom_remoteInstall", r -> install(r, 1));
        a.put("Custom_remoteUninstall", r -> install(r, 0));
        a.put("Custom_getContent", this::getContent);
    }

    /** CustomVO. */
    static JsonObject customJson(World.Custom c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("rid", String.valueOf(c.rid));
        o.addProperty("uid", String.valueOf(c.uid));
        o.addProperty("title", c.title);
        o.addProperty("content", c.content);
        o.addProperty("intro", c.intro);
        o.addProperty("share", c.share);
        o.addProperty("installed", c.installed);
        o.addProperty("hasNew", c.hasNew);
        o.addProperty("mtime", String.valueOf(c.mtime));
        return o;
    }

    private JsonElement getList(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = robot(r.text("rid"), a);
        List<World.Custom> list = new ArrayList<>();
        for (World.Custom c : world.customs) {
            if (c.rid == robot.rid) {
                list.add(c);
            }
        }
        Collections.sort(list, new Comparator<World.Custom>() {
            @Override
            public int compare(World.Custom x, World.Custom y) {
                return x.mtime != y.mtime ? Long.compare(y.mtime, x.mtime) : y.id - x.id;
            }
        });
        int offset = Math.max(0, r.integer("offset", 0));
        int count = Math.max(0, r.integer("count", 20));
        JsonArray page = new JsonArray();
        for (int i = offset; i < list.size() && i < offset + count; i++) {
            page.add(customJson(list.get(i)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalNum", list.size());
        o.add("dataList", page);
        return o;
    }

    private JsonElement add(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = robot(r.text("rid"), a);
        if (r.text("title").isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "Title is empty");
        }
        World.Custom c = new World.Custom();
        c.id = world.nextCustomId++;
        c.rid = robot.rid;
        c.uid = a.uid;
        c.title = r.text("title");
        c.content = r.param("content") == null ? "" : r.param("content");
        c.intro = r.text("intro");
        c.share = "1".equals(r.text("share")) ? "1" : "0";
        c.mtime = World.now();
        world.customs.add(c);
        return customJson(c);
    }

    /** Changes a behaviour; a changed script of an installed one waits to be installed again. */
    private JsonElement edit(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Custom c = custom(r.text("id"), a);
        if (r.param("title") != null) {
            if (r.text("title").isEmpty()) {
                throw new ApiException(ApiException.ERR_PARAM, "Title is empty");
            }
            c.title = r.text("title");
        }
        if (r.param("content") != null && !r.param("content").equals(c.content)) {
            c.content = r.param("content");
            if (c.installed == 1) {
                c.hasNew = 1;
            }
        }
        if (r.param("intro") != null) {
            c.intro = r.text("intro");
        }
        if (r.param("share") != null) {
            c.share = "1".equals(r.text("share")) ? "1" : "0";
        }
        c.mtime = World.now();
        return customJson(c);
    }

    /** Deletes one id or a comma list. */
    private JsonElement del(Request r) throws ApiException {
        World.Account a = srv.session(r);
        List<World.Custom> gone = new ArrayList<>();
        for (String id : r.text("id").split(",")) {
            if (!id.trim().isEmpty()) {
                gone.add(custom(id, a));
            }
        }
        if (gone.isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "No id given");
        }
        world.customs.removeAll(gone);
        return null;
    }

    /** Asks the robot to install (1) or remove (0) the behaviour. */
    private JsonElement install(Request r, int want) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = robot(r.text("rid"), a);
        World.Custom c = custom(r.text("id"), a);
        if (c.rid != robot.rid) {
            throw new ApiException(ApiException.ERR_PARAM, "Behaviour belongs to another robot");
        }
        c.pending = want;
        schedule(c.id);
        return null;
    }

    private JsonElement getContent(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Custom c = custom(r.text("id"), a);
        return customJson(c);
    }

    /** Schedules the robot's work on every waiting behaviour (at start, or when a robot is back online). */
    void resumePending() {
        for (World.Custom c : world.customs) {
            if (c.pending != -1) {
                schedule(c.id);
            }
        }
    }

    private void schedule(final int id) {
        srv.robotLater(INSTALL_DELAY_MS, new Runnable() {
            @Override
            public void run() {
                World.Custom c = world.custom(String.valueOf(id));
                World.Robot robot = c == null ? null : world.robots.get(c.rid);
                // An offline robot does the work when it comes back (ControlApi status change).
                if (robot == null || c.pending == -1 || robot.status == 0) {
                    return;
                }
                c.installed = c.pending;
                if (c.installed == 1) {
                    c.hasNew = 0;
                }
                c.pending = -1;
                for (World.Member m : robot.members) {
                    World.Account ma = world.accounts.get(m.uid);
                    if (ma == null) {
                        continue;
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("id", c.id);
                    data.addProperty("rid", c.rid);
                    data.addProperty("status", c.installed);
                    srv.pusher.push(ma, 117, data, "", "");
                }
            }
        });
    }

    private World.Robot robot(String rid, World.Account a) throws ApiException {
        World.Robot robot = world.robot(rid);
        if (robot == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such robot");
        }
        if (World.member(robot, a.uid) == null) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Not a member of this robot");
        }
        return robot;
    }

    private World.Custom custom(String id, World.Account a) throws ApiException {
        World.Custom c = world.custom(id);
        if (c == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such behaviour: " + id);
        }
        World.Robot robot = world.robots.get(c.rid);
        if (robot == null || World.member(robot, a.uid) == null) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Not a member of this robot");
        }
        return c;
    }
}
