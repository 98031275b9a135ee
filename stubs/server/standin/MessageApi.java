// Stand-in for the app's backend, which can't be had: the PushMessage_* actions (the stored
// pushes not yet read, read flags, and the app's messages to a robot: "busy" and "refuse" answers
// to a ringing call).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class MessageApi {

    private final ApiServer srv;
    private final World world;

    MessageApi(ApiServer srv) {
        this.srv = srv;
        this.world = srv.world;
    }

    void register(Map<String, ApiServer.Action> a) {
        a.put("PushMessage_getMessage", this::getMessage);
        a.put("PushMessage_setReadFlag", this::setReadFlag);
        a.put("PushMessage_sendToRobot", this::sendToRobot);
    }

    /** The account's unread pushes, oldest first. */
    private JsonElement getMessage(Request r) throws ApiException {
        World.Account a = srv.session(r);
        JsonArray list = new JsonArray();
        for (World.Message m : a.messages) {
            if (!m.read) {
                list.add(Pusher.json(m));
            }
        }
        return list;
    }

    /** "message_id" is one id or a comma list such as "7,9,". */
    private JsonElement setReadFlag(Request r) throws ApiException {
        World.Account a = srv.session(r);
        for (String id : r.text("message_id").split(",")) {
            for (World.Message m : a.messages) {
                if (String.valueOf(m.message_id).equals(id.trim())) {
                    m.read = true;
                }
            }
        }
        return null;
    }

    /**
     * The robot receives what the app sends; a refusal (cmd 107) stops its ringing call, and the
     * other members' phones stop ringing (cmd 113, state 20).
     */
    private JsonElement sendToRobot(Request r) throws ApiException {
        World.Account a = srv.session(r);
        World.Robot robot = world.robot(r.text("rid"));
        if (robot == null) {
            throw new ApiException(ApiException.ERR_PARAM, "No such robot");
        }
        if (World.member(robot, a.uid) == null) {
            throw new ApiException(ApiException.ERR_FORBIDDEN, "Not a member of this robot");
        }
        World.RobotMail mail = new World.RobotMail();
        mail.via = "http";
        mail.uid = a.uid;
        mail.cmd = r.text("cmd");
        mail.content = r.text("content");
        mail.time = World.now();
        robot.inbox.add(mail);
        if ("107".equals(mail.cmd) && robot.call != null) {
            endCall(srv, robot, a.uid);
        }
        return null;
    }

    /** Ends the robot's ringing call: every member but the one who ended it gets cmd 113 state 20. */
    static void endCall(ApiServer srv, World.Robot robot, int exceptUid) {
        World.RingingCall call = robot.call;
        robot.call = null;
        for (World.Member m : robot.members) {
            World.Account ma = srv.world.accounts.get(m.uid);
            if (ma == null || m.uid == exceptUid) {
                continue;
            }
            JsonObject data = new JsonObject();
            data.addProperty("from", robot.devID());
            data.addProperty("serial", call.serial);
            data.addProperty("state", 20);
            data.addProperty("robotName", robot.rname);
            data.addProperty("pushTime", World.now());
            srv.pusher.push(ma, 113, data, "Missed call", robot.rname + " called you");
        }
    }
}
