// Stand-in for the app's backend, which can't be had: the /standin/ endpoints through which the
// rest of the stand-in world (the SMS SDK stand-in, the robots, the cameras, the people reading
// their SMS and mail) and the tests act on this server, and the mailed e-mail verification link.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

final class ControlApi {

    /** How long a robot's call rings before the app no longer takes it. */
    static final long RING_MS = 60 * 1000;

    private final ApiServer srv;
    private final World world;

    ControlApi(ApiServer srv) {
        this.srv = srv;
        this.world = srv.world;
    }

    JsonObject handle(Request r) {
        JsonObject o;
        synchronized (world) {
            try {
                o = route(r);
                if (!o.has("result")) {
                    o.addProperty("result", 0);
                }
            } catch (ApiException e) {
                o = new JsonObject();
                o.addProperty("result", e.code);
                o.addProperty("msg", e.getMessage());
            } finally {
                world.save();
            }
        }
        System.out.println("standin control " + r.path + " " + r.params + " -> " + o.get("result"));
        return o;
    }

    private JsonObject route(Request r) throws ApiException {
        switch (r.path) {
            case "/standin/sms":
                return sms(r);
            case "/standin/sms/latest":
                return smsLatest(r);
            case "/standin/mail/latest":
                return mailLatest(r);
            case "/mail/verify":
                return verifyMail(r);
            case "/standin/robot/create":
                return createRobot(r);
            case "/standin/robot/status":
                return robotStatus(r);
            case "/standin/robot/stranger":
                return stranger(r);
            case "/standin/robot/call":
                return call(r);
            case "/standin/robot/cancel":
                return cancel(r);
            case "/standin/robot/answer":
                return answerMode(r);
            case "/standin/robot/received":
                return received(r);
            case "/standin/robot/inbox":
                return inbox(r);
            case "/standin/elfeye/firmware":
                return firmware(r);
            case "/standin/elfeye/event":
                return elfeyeEvent(r);
            case "/standin/business":
                return business(r);
            case "/standin/upgrade":
                return upgrade(r);
            case "/standin/account/kick":
                return kick(r);
            case "/standin/account/expire":
                return expire(r);
            case "/standin/push":
                return push(r);
            case "/standin/requests":
                return requests();
            case "/standin/world":
                return new JsonParser().parse(world.toJson()).getAsJsonObject();
            default:
                throw new ApiException(ApiException.ERR_NO_API, "No such endpoint: " + r.path);
        }
    }

    /** The API requests served lately, oldest first: each the Host it was sent to and its action. */
    private JsonObject requests() {
        JsonArray list = new JsonArray();
        for (String s : srv.served) {
            int space = s.indexOf(' ');
            JsonObject x = new JsonObject();
            x.addProperty("host", s.substring(0, space));
            x.addProperty("api", s.substring(space + 1));
            list.add(x);
        }
        JsonObject o = new JsonObject();
        o.add("requests", list);
        return o;
    }

    //region SMS and mail

    /** The SMS SDK stand-in asks for a code to be sent to a phone. */
    private JsonObject sms(Request r) throws ApiException {
        String stateCode = AccountApi.stateCode(r.text("state_code"));
        String mobile = r.text("mobile");
        if (stateCode.isEmpty() || !mobile.matches("[0-9]{3,20}")) {
            throw new ApiException(ApiException.ERR_PARAM, "Invalid phone number");
        }
        new AccountApi(srv).sms(stateCode, mobile);
        return new JsonObject();
    }

    /** What the phone's owner reads: the newest code sent to the number. */
    private JsonObject smsLatest(Request r) throws ApiException {
        World.Sms s = world.sms.get(AccountApi.stateCode(r.text("state_code")) + "|" + r.text("mobile"));
        if (s == null) {
            throw new ApiException(1, "No SMS for that number");
        }
        JsonObject o = new JsonObject();
        o.addProperty("state_code", s.state_code);
        o.addProperty("mobile", s.mobile);
        o.addProperty("code", s.code);
        o.addProperty("time", s.time);
        return o;
    }

    /** The newest mail sent to the address. */
    private JsonObject mailLatest(Request r) throws ApiException {
        for (int i = world.mails.size() - 1; i >= 0; i--) {
            World.Mail m = world.mails.get(i);
            if (m.email.equalsIgnoreCase(r.text("email"))) {
                JsonObject o = new JsonObject();
                o.addProperty("email", m.email);
                o.addProperty("subject", m.subject);
                o.addProperty("code", m.code);
                o.addProperty("link", m.link);
                o.addProperty("time", m.time);
                return o;
            }
        }
        throw new ApiException(1, "No mail for that address");
    }

    /** The verification link of a mail was opened: the address is confirmed (cmd 119). */
    private JsonObject verifyMail(Request r) throws ApiException {
        String ref = world.mailTokens.remove(r.text("token"));
        World.Account a = null;
        String email = "";
        if (ref != null) {
            int bar = ref.indexOf('|');
            a = world.accounts.get(Integer.parseInt(ref.substring(0, bar)));
            email = ref.substring(bar + 1);
        }
        if (a == null || !email.equalsIgnoreCase(a.email)) {
            throw new ApiException(ApiException.ERR_PARAM, "This link is no longer valid");
        }
        a.email_verify = "1";
        Iterator<Map.Entry<String, String>> it = world.mailTokens.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue().startsWith(a.uid + "|")) {
                it.remove();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("email", a.email);
        srv.pusher.push(a, 119, data, "E-mail verified", a.email + " is now verified");
        JsonObject o = new JsonObject();
        o.addProperty("msg", "E-mail address confirmed");
        o.addProperty("email", a.email);
        return o;
    }

    //endregion

    //region robots

    /** A robot leaves the factory: unbound, online, with the QR code printed on it. */
    private JsonObject createRobot(Request r) {
        World.Robot robot = new World.Robot();
        robot.rid = world.nextRid++;
        robot.rname = r.text("name").isEmpty() ? "Robot " + robot.rid : r.text("name");
        robot.language = r.text("language").isEmpty() ? "en_US" : r.text("language");
        robot.qrcode = "RB" + robot.rid + "-" + World.randomUpper(12);
        robot.storage_total = 16384;
        robot.storage_available = 12288;
        world.robots.put(robot.rid, robot);
        JsonObject o = new JsonObject();
        o.addProperty("rid", robot.rid);
        o.addProperty("devID", robot.devID());
        o.addProperty("qrcode", robot.qrcode);
        o.addProperty("pgID", World.robotPgId(robot.rid));
        o.addProperty("rname", robot.rname);
        return o;
    }

    /** The robot's state changes (cmd 101 to every member); back online it does waiting work. */
    private JsonObject robotStatus(Request r) throws ApiException {
        World.Robot robot = robot(r);
        int status = r.integer("status", -1);
        if (status < 0 || status > 4) {
            throw new ApiException(ApiException.ERR_PARAM, "status must be 0..4");
        }
        boolean backOnline = robot.status == 0 && status != 0;
        robot.status = status;
        robot.battery = r.integer("battery", robot.battery);
        robot.storage_available = r.integer("storage_available", robot.storage_available);
        robot.storage_total = r.integer("storage_total", robot.storage_total);
        for (World.Member m : robot.members) {
            World.Account ma = world.accounts.get(m.uid);
            if (ma == null) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("rid", robot.rid);
            data.addProperty("devID", robot.devID());
            data.addProperty("rname", robot.rname);
            data.addProperty("robotName", robot.rname);
            data.addProperty("disabled", "false");
            data.addProperty("group_id", String.valueOf(m.group_id));
            data.addProperty("pushTime", String.valueOf(World.now()));
            data.addProperty("status", robot.status);
            data.addProperty("state", DeviceApi.stateText(robot.status));
            data.addProperty("stateColor", DeviceApi.stateColor(robot.status));
            srv.pusher.push(ma, 101, data, "", "");
        }
        if (backOnline) {
            new CustomApi(srv).resumePending();
        }
        JsonObject o = new JsonObject();
        o.addProperty("rid", robot.rid);
        o.addProperty("status", robot.status);
        return o;
    }

    private JsonObject stranger(Request r) throws ApiException {
        World.Robot robot = robot(r);
        World.Face f = new SecurityApi(srv).stranger(robot, r.integer("face_id", 0));
        JsonObject o = new JsonObject();
        o.add("face", SecurityApi.faceJson(robot, f, 0));
        return o;
    }

    /** The robot calls its members (cmd 106); the call rings for RING_MS. */
    private JsonObject call(Request r) throws ApiException {
        World.Robot robot = robot(r);
        if (robot.members.isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "The robot has no members to call");
        }
        World.RingingCall call = new World.RingingCall();
        call.serial = robot.callSerial = world.nextCallSerial++;
        call.state = r.integer("state", 0);
        call.expectedtime = System.currentTimeMillis() + RING_MS;
        robot.call = call;
        JsonArray notified = new JsonArray();
        for (World.Member m : robot.members) {
            World.Account ma = world.accounts.get(m.uid);
            if (ma == null) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("from", robot.devID());
            data.addProperty("serial", call.serial);
            data.addProperty("state", call.state);
            data.addProperty("robotName", robot.rname);
            data.addProperty("expectedtime", call.expectedtime);
            data.addProperty("pgID", World.callPgId(robot));
            srv.pusher.push(ma, 106, data, "Incoming call", robot.rname + " is calling you");
            notified.add(String.valueOf(ma.uid));
        }
        JsonObject o = new JsonObject();
        o.addProperty("rid", robot.rid);
        o.addProperty("serial", call.serial);
        o.addProperty("expectedtime", call.expectedtime);
        o.add("notified", notified);
        return o;
    }

    /** The robot hangs up its ringing call (cmd 113, state 20). */
    private JsonObject cancel(Request r) throws ApiException {
        World.Robot robot = robot(r);
        if (robot.call == null) {
            throw new ApiException(ApiException.ERR_PARAM, "The robot is not calling");
        }
        int serial = robot.call.serial;
        MessageApi.endCall(srv, robot, 0);
        JsonObject o = new JsonObject();
        o.addProperty("serial", serial);
        return o;
    }

    private JsonObject answerMode(Request r) throws ApiException {
        World.Robot robot = robot(r);
        String mode = r.text("mode");
        if (!mode.matches("answer|busy|refuse|none")) {
            throw new ApiException(ApiException.ERR_PARAM, "mode must be answer, busy, refuse or none");
        }
        srv.peer.setAnswerMode(robot.rid, mode);
        JsonObject o = new JsonObject();
        o.addProperty("rid", robot.rid);
        o.addProperty("mode", mode);
        return o;
    }

    /** What the robot received over the P2P link. */
    private JsonObject received(Request r) throws ApiException {
        World.Robot robot = robot(r);
        JsonArray list = new JsonArray();
        List<String> got = srv.peer.received(robot.rid);
        if (got != null) {
            for (String s : got) {
                list.add(s);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("rid", robot.rid);
        o.add("received", list);
        return o;
    }

    /** What the app sent the robot through this server (HTTP) or the broker (topic <devID>/201). */
    private JsonObject inbox(Request r) throws ApiException {
        World.Robot robot = robot(r);
        JsonArray list = new JsonArray();
        for (World.RobotMail m : robot.inbox) {
            JsonObject x = new JsonObject();
            x.addProperty("via", m.via);
            x.addProperty("uid", String.valueOf(m.uid));
            x.addProperty("cmd", m.cmd);
            x.addProperty("content", m.content);
            x.addProperty("time", m.time);
            list.add(x);
        }
        JsonObject o = new JsonObject();
        o.addProperty("rid", robot.rid);
        o.addProperty("ringing", robot.call != null);
        o.add("inbox", list);
        return o;
    }

    private World.Robot robot(Request r) throws ApiException {
        World.Robot robot = world.robot(World.trailingDigits(r.text("rid")));
        if (robot == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such robot: " + r.text("rid"));
        }
        return robot;
    }

    //endregion

    //region cameras

    /** New camera firmware on offer; the request body, if any, is the image. */
    private JsonObject firmware(Request r) throws ApiException {
        if (!r.text("vercode").matches("[0-9]{1,9}")) {
            throw new ApiException(ApiException.ERR_PARAM, "vercode must be an integer");
        }
        World.Firmware f = new World.Firmware();
        f.vercode = r.text("vercode");
        f.vername = r.text("vername").isEmpty() ? f.vercode : r.text("vername");
        f.detail = r.text("detail");
        byte[] image = upload(r);
        if (image.length > 0) {
            f.file = "elfeye-" + f.vercode + ".bin";
            srv.saveFile("firmware", f.file, image);
        }
        world.firmware = f;
        JsonObject o = new JsonObject();
        o.add("data", OtherApi.firmwareJson(srv));
        return o;
    }

    /** A camera reports an event (cmd 100) to its binder and to the members of its robot. */
    private JsonObject elfeyeEvent(Request r) throws ApiException {
        World.Camera c = world.cameras.get(r.text("elfeye_id"));
        if (c == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such ElfEye");
        }
        int event = r.integer("event_type", -1);
        if (event < 0) {
            throw new ApiException(ApiException.ERR_PARAM, "event_type is required");
        }
        World.Robot robot = world.robots.get(c.rid);
        JsonArray notified = new JsonArray();
        LinkedHashSet<Integer> uids = new LinkedHashSet<>();
        uids.add(c.uid);
        if (robot != null) {
            for (World.Member m : robot.members) {
                uids.add(m.uid);
            }
        }
        for (int uid : uids) {
            World.Account a = world.accounts.get(uid);
            if (a == null) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("cmd", "100");
            data.addProperty("uid", String.valueOf(c.uid));
            data.addProperty("pushTime", World.now());
            data.addProperty("event_type", event);
            data.addProperty("elfeyeName", c.name);
            data.addProperty("robotName", robot == null ? "" : robot.rname);
            String body = event == 1 ? c.name + ": motion detected"
                    : event == 103 ? c.name + ": charger detached" : "";
            srv.pusher.push(a, 100, data, "ElfEye", body);
            notified.add(String.valueOf(uid));
        }
        JsonObject o = new JsonObject();
        o.add("notified", notified);
        return o;
    }

    //endregion

    //region business, app version, accounts

    private JsonObject business(Request r) {
        World.Business b = new World.Business();
        b.business_name = r.text("name").isEmpty() ? "Dealer" : r.text("name");
        b.qrcode = "BIZ-" + World.randomUpper(16);
        world.business.put(b.qrcode, b);
        JsonObject o = new JsonObject();
        o.addProperty("qrcode", b.qrcode);
        o.addProperty("business_name", b.business_name);
        return o;
    }

    /** The app version on offer; the request body, if any, is the APK. */
    private JsonObject upgrade(Request r) throws ApiException {
        if (!r.text("code").matches("[0-9]{1,10}")) {
            throw new ApiException(ApiException.ERR_PARAM, "code must be a versionCode");
        }
        World.Upgrade u = new World.Upgrade();
        u.code = r.text("code");
        u.force = "1".equals(r.text("force")) || "true".equalsIgnoreCase(r.text("force"));
        u.name = r.text("name").isEmpty() ? u.code : r.text("name");
        u.detail = r.text("detail");
        byte[] apk = upload(r);
        if (apk.length > 0) {
            u.file = "controller-" + u.code + ".apk";
            srv.saveFile("apk", u.file, apk);
        }
        world.upgrade = u;
        JsonObject o = new JsonObject();
        o.add("data", OtherApi.upgradeJson(srv));
        return o;
    }

    /** The account was logged in elsewhere: its sessions end and its phone is told (cmd 108). */
    private JsonObject kick(Request r) throws ApiException {
        World.Account a = account(r);
        Iterator<Map.Entry<String, Integer>> it = world.sessions.entrySet().iterator();
        int ended = 0;
        while (it.hasNext()) {
            if (it.next().getValue() == a.uid) {
                it.remove();
                ended++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("uid", String.valueOf(a.uid));
        data.addProperty("pushTime", World.now());
        srv.pusher.push(a, 108, data, "Signed out", "Your account was signed in on another device");
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("sessions_ended", ended);
        return o;
    }

    /** The account's sessions run out, with no push: its next request is answered ERR_UNLOGIN. */
    private JsonObject expire(Request r) throws ApiException {
        World.Account a = account(r);
        int ended = 0;
        Iterator<Map.Entry<String, Integer>> it = world.sessions.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == a.uid) {
                it.remove();
                ended++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("sessions_ended", ended);
        return o;
    }

    /**
     * A push whose source lies outside this world (robot firmware notices such as cmd 102, 110,
     * 111, 112, 118): "data" is its JSON object.
     */
    private JsonObject push(Request r) throws ApiException {
        World.Account a = account(r);
        int cmd = r.integer("cmd", -1);
        JsonElement data;
        try {
            data = new JsonParser().parse(r.text("data").isEmpty() ? "{}" : r.text("data"));
        } catch (RuntimeException e) {
            data = null;
        }
        if (cmd < 0 || data == null || !data.isJsonObject()) {
            throw new ApiException(ApiException.ERR_PARAM, "cmd and a JSON object data are required");
        }
        World.Message m = srv.pusher.push(a, cmd, data.getAsJsonObject(), r.text("title"), r.text("body"));
        JsonObject o = new JsonObject();
        o.addProperty("message_id", m.message_id);
        return o;
    }

    private World.Account account(Request r) throws ApiException {
        World.Account a = null;
        if (!r.text("uid").isEmpty()) {
            a = world.accounts.get(r.integer("uid", -1));
        } else if (!r.text("uname").isEmpty()) {
            a = world.accountByLogin(r.text("uname"));
        }
        if (a == null) {
            throw new ApiException(ApiException.ERR_NO_ACCOUNT, "No such account");
        }
        return a;
    }

    //endregion

    /** The raw request body, unless it was a form. */
    private static byte[] upload(Request r) {
        String type = r.header("Content-Type");
        if (type.startsWith("application/x-www-form-urlencoded") || type.startsWith("multipart/")) {
            for (Request.Part p : r.parts) {
                if (p.fileName != null) {
                    return p.data;
                }
            }
            return new byte[0];
        }
        return r.body;
    }
}
