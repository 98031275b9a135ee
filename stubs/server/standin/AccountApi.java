// Stand-in for the app's backend, which can't be had: the account_* actions (register, log in,
// sessions, codes by SMS and mail, password, e-mail, phone, nick, avatar, language, push tokens,
// deletion) and the SMS and mail outboxes behind them.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Iterator;
import java.util.Map;

final class AccountApi {

    private static final int MAX_HEAD_BYTES = 2 * 1024 * 1024;

    private final ApiServer srv;
    private final World world;

    AccountApi(ApiServer srv) {
        this.srv = srv;
        this.world = srv.world;
    }

    void register(Map<String, ApiServer.Action> a) {
        a.put("account_login", this::login);
        a.put("account_loginauto", this::loginAuto);
        a.put("account_logout", this::logout);
        a.put("account_register", this::registerAccount);
        a.put("account_isexists", this::isExists);
        a.put("account_forgotpwd", this::forgotPwd);
        a.put("account_sendcode", this::sendCode);
        a.put("account_verifyCode", this::verifyCode);
        a.put("account_pwdreset", this::pwdReset);
        a.put("account_modify", this::modify);
        a.put("account_checkpwd", this::checkPwd);
        a.put("account_checkMobile", this::checkMobile);
        a.put("account_modifyMobile", this::modifyMobile);
        a.put("account_modifyNick", this::modifyNick);
        a.put("account_modifyUname", this::modifyUname);
        a.put("account_head", this::head);
        a.put("account_qrcode", this::qrcode);
        a.put("account_sendEmailVerify", this::sendEmailVerify);
        a.put("account_forgotten", this::forgotten);
        a.put("Account_changeLanguage", this::changeLanguage);
        a.put("account_setXgDeviceToken", this::setXgToken);
        a.put("account_setFcmDeviceToken", this::setFcmToken);
        a.put("account_sendSMS", this::sendSms);
    }

    /** AccountVO: every value a string (fcm_usable a boolean). */
    static JsonObject accountJson(World.Account a, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("devID", a.devID());
        o.addProperty("uname", a.uname);
        o.addProperty("nick", a.nick);
        o.addProperty("head_img", a.head_img);
        o.addProperty("realname", a.realname);
        o.addProperty("mobile", a.mobile);
        o.addProperty("email", a.email);
        o.addProperty("email_verify", a.email_verify);
        o.addProperty("state_code", a.state_code);
        o.addProperty("birthday", a.birthday);
        o.addProperty("regtime", String.valueOf(a.regtime));
        o.addProperty("last_time", String.valueOf(a.last_time));
        o.addProperty("last_ip", a.last_ip);
        o.addProperty("token", token == null ? "" : token);
        o.addProperty("fcm_usable", false);
        return o;
    }

    //region session

    private JsonElement login(Request r) throws ApiException {
        World.Account a = world.accountByLogin(r.text("uname"));
        if (a == null) {
            throw new ApiException(ApiException.ERR_NO_ACCOUNT, "Account does not exist");
        }
        if (!a.password.equals(r.text("password"))) {
            throw new ApiException(ApiException.ERR_PASSWORD, "Wrong password");
        }
        String sid = srv.openSession(r, a);
        JsonObject vo = accountJson(a, sid);
        a.last_time = World.now();
        a.last_ip = r.remoteIp();
        if (!r.header("Language").isEmpty()) {
            a.language = r.header("Language");
        }
        return vo;
    }

    private JsonElement loginAuto(Request r) throws ApiException {
        World.Account a = srv.session(r);
        JsonObject vo = accountJson(a, r.cookies.get(ApiServer.SESSION_COOKIE));
        a.last_time = World.now();
        a.last_ip = r.remoteIp();
        return vo;
    }

    private JsonElement logout(Request r) {
        String sid = r.cookies.get(ApiServer.SESSION_COOKIE);
        Integer uid = sid == null ? null : world.sessions.remove(sid);
        World.Account a = uid == null ? null : world.accounts.get(uid);
        if (a != null) {
            // The phone no longer belongs to this account's pushes.
            a.xgToken = "";
            a.fcmToken = "";
        }
        r.setCookie = ApiServer.SESSION_COOKIE + "=; Path=/; Max-Age=0";
        return null;
    }

    //endregion

    //region register

    private JsonElement registerAccount(Request r) throws ApiException {
        String uname = r.text("uname");
        String stateCode = stateCode(r.text("state_code"));
        String mobile = r.text("mobile");
        if (uname.isEmpty() || !isNumber(mobile) || stateCode.isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "Name and phone number are required");
        }
        if (world.accountByLogin(uname) != null) {
            throw new ApiException(ApiException.ERR_ACCOUNT_EXISTS, "Account already exists");
        }
        checkPasswordFormat(r.text("password"));
        World.Sms sms = world.sms.get(stateCode + "|" + mobile);
        if (sms == null || !sms.code.equals(r.text("code"))) {
            throw new ApiException(ApiException.ERR_PARAM, "Wrong verification code");
        }
        if (world.accountByMobile(stateCode, mobile) != null) {
            throw new ApiException(ApiException.ERR_ACCOUNT_EXISTS, "Phone number already in use");
        }
        world.sms.remove(stateCode + "|" + mobile);
        World.Account a = new World.Account();
        a.uid = world.nextUid++;
        a.uname = uname;
        a.password = r.text("password");
        a.state_code = stateCode;
        a.mobile = mobile;
        a.nick = uname;
        a.regtime = World.now();
        a.language = r.header("Language");
        world.accounts.put(a.uid, a);
        String sid = srv.openSession(r, a);
        a.last_time = a.regtime;
        a.last_ip = r.remoteIp();
        return accountJson(a, sid);
    }

    private JsonElement isExists(Request r) throws ApiException {
        if (world.accountByLogin(r.text("uname")) != null) {
            throw new ApiException(ApiException.ERR_ACCOUNT_EXISTS, "Account already exists");
        }
        return null;
    }

    //endregion

    //region forgotten password

    private JsonElement forgotPwd(Request r) throws ApiException {
        World.Account a = account(r.text("uname"));
        JsonObject o = new JsonObject();
        o.addProperty("state_code", a.state_code);
        o.addProperty("mobile", a.mobile);
        o.addProperty("email", a.email);
        return o;
    }

    private JsonElement sendCode(Request r) throws ApiException {
        World.Account a = account(r.text("uname"));
        String type = r.text("type");
        if ("email".equals(type)) {
            if (a.email.isEmpty()) {
                throw new ApiException(ApiException.ERR_NO_EMAIL, "No e-mail address bound");
            }
            String code = World.randomDigits(6);
            a.codes.put("email", code);
            World.Mail m = mail(a.email, "Your verification code");
            m.code = code;
        } else if ("mobile".equals(type)) {
            if (a.mobile.isEmpty()) {
                throw new ApiException(ApiException.ERR_PARAM, "No phone number bound");
            }
            sms(a.state_code, a.mobile);
        } else {
            throw new ApiException(ApiException.ERR_PARAM, "Unknown type");
        }
        return null;
    }

    private JsonElement verifyCode(Request r) throws ApiException {
        World.Account a = account(r.text("uname"));
        if (!codeMatches(a, r.text("type"), r.text("code"))) {
            throw new ApiException(ApiException.ERR_PARAM, "Wrong verification code");
        }
        return null;
    }

    /** Forgotten password (uname, code, password) or change (uname, oldpassword, password). */
    private JsonElement pwdReset(Request r) throws ApiException {
        String password = r.text("password");
        if (r.param("oldpassword") != null) {
            World.Account a = srv.session(r);
            if (!r.text("uname").equals(a.uname)) {
                throw new ApiException(ApiException.ERR_PARAM, "Not this account");
            }
            if (!a.password.equals(r.text("oldpassword"))) {
                throw new ApiException(ApiException.ERR_PASSWORD, "Wrong password");
            }
            checkPasswordFormat(password);
            a.password = password;
            return null;
        }
        World.Account a = account(r.text("uname"));
        String code = r.text("code");
        if (!codeMatches(a, "email", code) && !codeMatches(a, "mobile", code)) {
            throw new ApiException(ApiException.ERR_PARAM, "Wrong verification code");
        }
        checkPasswordFormat(password);
        a.password = password;
        a.codes.remove("email");
        world.sms.remove(a.state_code + "|" + a.mobile);
        return null;
    }

    private boolean codeMatches(World.Account a, String type, String code) {
        if (code.isEmpty()) {
            return false;
        }
        if ("email".equals(type)) {
            return code.equals(a.codes.get("email"));
        }
        if ("mobile".equals(type)) {
            World.Sms sms = world.sms.get(a.state_code + "|" + a.mobile);
            return sms != null && code.equals(sms.code);
        }
        return false;
    }

    //endregion

    //region profile

    private JsonElement modify(Request r) throws ApiException {
        World.Account a = srv.session(r);
        if (!a.password.equals(r.text("password"))) {
            throw new ApiException(ApiException.ERR_PASSWORD, "Wrong password");
        }
        if (r.param("nick") != null && !r.text("nick").isEmpty()) {
            a.nick = r.text("nick");
        }
        if (r.param("realname") != null) {
            a.realname = r.text("realname");
        }
        String email = r.text("email");
        if (r.param("email") != null && !email.equalsIgnoreCase(a.email)) {
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new ApiException(ApiException.ERR_PARAM, "Invalid e-mail address");
            }
            World.Account other = world.accountByLogin(email);
            if (other != null && other != a) {
                throw new ApiException(ApiException.ERR_ACCOUNT_EXISTS, "E-mail address already in use");
            }
            a.email = email;
            a.email_verify = "0";
            mailVerification(a);
        }
        return accountJson(a, r.cookies.get(ApiServer.SESSION_COOKIE));
    }

    private JsonElement sendEmailVerify(Request r) throws ApiException {
        World.Account a = srv.session(r);
        if (a.email.isEmpty() || "1".equals(a.email_verify)) {
            return new JsonPrimitive(false);
        }
        mailVerification(a);
        return new JsonPrimitive(true);
    }

    /** Mails a link; opening it (GET /mail/verify?token=) confirms the address (ControlApi). */
    private void mailVerification(World.Account a) {
        String token = World.randomHex(16);
        world.mailTokens.put(token, a.uid + "|" + a.email);
        World.Mail m = mail(a.email, "Confirm your e-mail address");
        m.link = srv.baseUrl() + "mail/verify?token=" + token;
    }

    private JsonElement checkPwd(Request r) throws ApiException {
        World.Account a = srv.session(r);
        if (!a.password.equals(r.text("password"))) {
            throw new ApiException(ApiException.ERR_PASSWORD, "Wrong password");
        }
        return null;
    }

    private JsonElement checkMobile(Request r) throws ApiException {
        String stateCode = stateCode(r.text("state_code"));
        String mobile = r.text("mobile");
        if (stateCode.isEmpty() || !isNumber(mobile)) {
            throw new ApiException(ApiException.ERR_PARAM, "Invalid phone number");
        }
        if (world.accountByMobile(stateCode, mobile) != null) {
            throw new ApiException(ApiException.ERR_ACCOUNT_EXISTS, "Phone number already in use");
        }
        return null;
    }

    private JsonElement modifyMobile(Request r) throws ApiException {
        World.Account a = srv.session(r);
        if (!a.password.equals(r.text("password"))) {
            throw new ApiException(ApiException.ERR_PASSWORD, "Wrong password");
        }
        String stateCode = stateCode(r.text("state_code"));
        String mobile = r.text("mobile");
        if (stateCode.isEmpty() || !isNumber(mobile)) {
            throw new ApiException(ApiException.ERR_PARAM, "Invalid phone number");
        }
        World.Account other = world.accountByMobile(stateCode, mobile);
        if (other != null && other != a) {
            throw new ApiException(ApiException.ERR_ACCOUNT_EXISTS, "Phone number already in use");
        }
        World.Sms sms = world.sms.get(stateCode + "|" + mobile);
        if (sms == null || !sms.code.equals(r.text("code"))) {
            throw new ApiException(ApiException.ERR_PARAM, "Wrong verification code");
        }
        world.sms.remove(stateCode + "|" + mobile);
        a.state_code = stateCode;
        a.mobile = mobile;
        return null;
    }

    private JsonElement modifyNick(Request r) throws ApiException {
        World.Account a = srv.session(r);
        if (r.text("nick").isEmpty()) {
            throw new ApiException(ApiException.ERR_PARAM, "Nick is empty");
        }
        a.nick = r.text("nick");
        return null;
    }

    private JsonElement modifyUname(Request r) throws ApiException {
        World.Account a = srv.session(r);
        String uname = r.text("uname");
        if (!uname.matches("[A-Za-z0-9_.@-]{3,32}")) {
            throw new ApiException(ApiException.ERR_UNAME_FORMAT, "Invalid account name");
        }
        World.Account other = world.accountByLogin(uname);
        if (other != null && other != a) {
            throw new ApiException(ApiException.ERR_ACCOUNT_EXISTS, "Account already exists");
        }
        a.uname = uname;
        return null;
    }

    /** Multipart "head": stores the image and answers its URL as a string. */
    private JsonElement head(Request r) throws ApiException {
        World.Account a = srv.session(r);
        Request.Part image = null;
        for (Request.Part p : r.parts) {
            if ("head".equals(p.name) && p.data.length > 0 && (image == null || p.fileName != null)) {
                image = p;
            }
        }
        if (image == null) {
            throw new ApiException(ApiException.ERR_UPLOAD_MISSING, "No image uploaded");
        }
        if (image.data.length > MAX_HEAD_BYTES) {
            throw new ApiException(ApiException.ERR_UPLOAD_TOO_BIG, "Image too big");
        }
        String ext = imageType(image.data);
        if (ext == null) {
            throw new ApiException(ApiException.ERR_UPLOAD_FORMAT, "Not an image");
        }
        a.head_img = srv.saveFile("head", a.uid + "_" + System.currentTimeMillis() + "." + ext, image.data);
        return new JsonPrimitive(a.head_img);
    }

    private static String imageType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0xFF && (d[1] & 0xff) == 0xD8) {
            return "jpg";
        }
        if (d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G') {
            return "png";
        }
        if (d.length > 6 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') {
            return "gif";
        }
        if (d.length > 12 && d[0] == 'R' && d[1] == 'I' && d[2] == 'F' && d[3] == 'F'
                && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') {
            return "webp";
        }
        return null;
    }

    /** The text of the account's QR code: who it is, for a robot or another phone to read. */
    private JsonElement qrcode(Request r) throws ApiException {
        World.Account a = srv.session(r);
        JsonObject o = new JsonObject();
        o.addProperty("type", "account");
        o.addProperty("uid", String.valueOf(a.uid));
        o.addProperty("devID", a.devID());
        o.addProperty("uname", a.uname);
        return new JsonPrimitive(o.toString());
    }

    private JsonElement changeLanguage(Request r) throws ApiException {
        World.Account a = srv.session(r);
        a.language = r.header("Language");
        return null;
    }

    private JsonElement setXgToken(Request r) throws ApiException {
        World.Account a = srv.session(r);
        String token = r.text("deviceToken");
        token = "null".equals(token) ? "" : token;
        if (!token.isEmpty()) {
            for (World.Account other : world.accounts.values()) {
                if (token.equals(other.xgToken)) {
                    other.xgToken = "";
                }
            }
        }
        a.xgToken = token;
        return null;
    }

    private JsonElement setFcmToken(Request r) throws ApiException {
        World.Account a = srv.session(r);
        String token = r.text("deviceToken");
        token = "null".equals(token) ? "" : token;
        if (!token.isEmpty()) {
            for (World.Account other : world.accounts.values()) {
                if (token.equals(other.fcmToken)) {
                    other.fcmToken = "";
                }
            }
        }
        a.fcmToken = token;
        return null;
    }

    private JsonElement forgotten(Request r) throws ApiException {
        World.Account a = srv.session(r);
        for (World.Camera c : world.cameras.values()) {
            if (c.uid == a.uid) {
                throw new ApiException(ApiException.ERR_ELFEYE_LEFT, "Remove your ElfEye cameras first");
            }
        }
        for (World.Robot robot : world.robots.values()) {
            if (World.member(robot, a.uid) != null) {
                throw new ApiException(ApiException.ERR_ROBOT_LEFT, "Unbind your robots first");
            }
        }
        world.accounts.remove(a.uid);
        Iterator<Map.Entry<String, Integer>> it = world.sessions.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == a.uid) {
                it.remove();
            }
        }
        r.setCookie = ApiServer.SESSION_COOKIE + "=; Path=/; Max-Age=0";
        return null;
    }

    //endregion

    //region SMS and mail outboxes

    private JsonElement sendSms(Request r) throws ApiException {
        String stateCode = stateCode(r.text("state_code"));
        String mobile = r.text("mobile");
        if (stateCode.isEmpty() || !isNumber(mobile)) {
            throw new ApiException(ApiException.ERR_PARAM, "Invalid phone number");
        }
        sms(stateCode, mobile);
        return null;
    }

    /** Sends a new 6-digit code to the number; it becomes the number's pending code. */
    World.Sms sms(String stateCode, String mobile) {
        World.Sms s = new World.Sms();
        s.state_code = stateCode(stateCode);
        s.mobile = mobile.trim();
        s.code = World.randomDigits(6);
        s.time = World.now();
        world.sms.put(s.state_code + "|" + s.mobile, s);
        System.out.println("standin sms +" + s.state_code + " " + s.mobile + ": " + s.code);
        return s;
    }

    private World.Mail mail(String email, String subject) {
        World.Mail m = new World.Mail();
        m.email = email;
        m.subject = subject;
        m.time = World.now();
        // The mail is only added to the world's outbox list and never sent. A real mail service
        // would deliver it to the address.
        world.mails.add(m);
        return m;
    }

    //endregion

    private World.Account account(String login) throws ApiException {
        World.Account a = world.accountByLogin(login);
        if (a == null) {
            throw new ApiException(ApiException.ERR_NO_ACCOUNT, "Account does not exist");
        }
        return a;
    }

    private static void checkPasswordFormat(String password) throws ApiException {
        if (password.length() < 6 || password.length() > 32) {
            throw new ApiException(ApiException.ERR_PASSWORD_FORMAT, "Password must have 6 to 32 characters");
        }
    }

    static String stateCode(String s) {
        s = s.trim();
        return s.startsWith("+") ? s.substring(1) : s;
    }

    private static boolean isNumber(String s) {
        return s.matches("[0-9]{3,20}");
    }
}
