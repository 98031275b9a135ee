// Stand-in for the app's backend, which can't be had: country calling codes, video titles,
// business (dealer) server codes, the newest app version on offer and the camera firmware table.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class OtherApi {

    /** The app's own versionCode: offering it means "no update". */
    static final String APP_VERSION_CODE = "2018112701";
    static final String APP_VERSION_NAME = "V1.1.2";

    /** {country, state_code, short}. */
    static final String[][] COUNTRIES = {
            {"United States", "1", "US"},
            {"Canada", "1", "CA"},
            {"United Kingdom", "44", "GB"},
            {"Germany", "49", "DE"},
            {"France", "33", "FR"},
            {"Italy", "39", "IT"},
            {"Spain", "34", "ES"},
            {"Netherlands", "31", "NL"},
            {"China", "86", "CN"},
            {"Hong Kong", "852", "HK"},
            {"Taiwan", "886", "TW"},
            {"Japan", "81", "JP"},
            {"South Korea", "82", "KR"},
            {"Singapore", "65", "SG"},
            {"India", "91", "IN"},
            {"Australia", "61", "AU"},
            {"Brazil", "55", "BR"},
            {"Mexico", "52", "MX"},
    };

    /** The videos this server knows the titles of, by video id. */
    static final Map<String, String> VIDEOS = new LinkedHashMap<>();

    static {
        VIDEOS.put("Rb0tDance01", "Robot dance for beginners");
        VIDEOS.put("KidsSong201", "Children's songs collection");
        VIDEOS.put("StoryTime42", "Bedtime story: The little star");
        VIDEOS.put("MorningYoga", "Ten-minute morning stretch");
    }

    private static final Pattern VIDEO_ID = Pattern.compile(
            "(?:youtu\\.be/|[?&]v=|/embed/|/shorts/|/v/)([A-Za-z0-9_-]{11})");

    private final ApiServer srv;
    private final World world;

    OtherApi(ApiServer srv) {
        this.srv = srv;
        this.world = srv.world;
    }

    void register(Map<String, ApiServer.Action> a) {
        a.put("other_getStateCode", this::stateCode);
        a.put("other_getYoutubeTitle", this::youtubeTitle);
        a.put("business_parseQrcode", this::parseBusiness);
        a.put("other_upgradeNew", r -> upgradeJson(srv));
    }

    private JsonElement stateCode(Request r) {
        JsonArray list = new JsonArray();
        for (String[] c : COUNTRIES) {
            JsonObject o = new JsonObject();
            o.addProperty("country", c[0]);
            o.addProperty("state_code", c[1]);
            o.addProperty("short", c[2]);
            list.add(o);
        }
        return list;
    }

    private JsonElement youtubeTitle(Request r) throws ApiException {
        srv.session(r);
        String url = r.text("url");
        Matcher m = VIDEO_ID.matcher(url);
        String id = m.find() ? m.group(1) : url;
        String title = VIDEOS.get(id);
        if (title == null) {
            throw new ApiException(ApiException.ERR_PARAM, "Unknown video");
        }
        return new JsonPrimitive(title);
    }

    /** A dealer's code names this server's own addresses. */
    private JsonElement parseBusiness(Request r) throws ApiException {
        World.Business b = world.business.get(r.text("qrcode"));
        if (b == null) {
            throw new ApiException(ApiException.ERR_PARAM, "Not a business QR code");
        }
        JsonObject o = new JsonObject();
        o.addProperty("apiServer", srv.baseUrl());
        o.addProperty("pushServer", "tcp://" + Main.host + ":" + srv.mqttPort);
        o.addProperty("peerServer", Main.host + ":" + srv.p2pPort);
        o.addProperty("business_name", b.business_name);
        return o;
    }

    //region app and firmware versions

    /** VersionBean.DataBean: code, force, path (the APK this server serves), name, detail. */
    static JsonObject upgradeJson(ApiServer srv) {
        World.Upgrade u = ensureUpgrade(srv);
        JsonObject o = new JsonObject();
        o.addProperty("code", u.code);
        o.addProperty("force", u.force);
        o.addProperty("path", srv.baseUrl() + "files/apk/" + u.file);
        o.addProperty("name", u.name);
        o.addProperty("detail", u.detail);
        return o;
    }

    /** The version on offer (by default the app's own); packs an APK for it when none was given. */
    static World.Upgrade ensureUpgrade(ApiServer srv) {
        World w = srv.world;
        if (w.upgrade == null) {
            w.upgrade = new World.Upgrade();
            w.upgrade.code = APP_VERSION_CODE;
            w.upgrade.force = false;
            w.upgrade.name = APP_VERSION_NAME;
            w.upgrade.detail = "";
        }
        if (w.upgrade.file == null || !srv.hasFile("apk", w.upgrade.file)) {
            w.upgrade.file = "controller-" + w.upgrade.code + ".apk";
            srv.saveFile("apk", w.upgrade.file, packApk(w.upgrade));
        }
        return w.upgrade;
    }

    /** A package archive of the stand-in world carrying only its version. */
    private static byte[] packApk(World.Upgrade u) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                zip.putNextEntry(new ZipEntry("META-INF/standin-version.txt"));
                String text = "versionCode=" + u.code + "\nversionName=" + u.name + "\n" + u.detail + "\n";
                zip.write(text.getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ElfeyeVersionVO: the newest camera firmware (vercode an integer text) and its URL. */
    static JsonObject firmwareJson(ApiServer srv) {
        World.Firmware f = ensureFirmware(srv);
        JsonObject o = new JsonObject();
        o.addProperty("vercode", f.vercode);
        o.addProperty("vername", f.vername);
        o.addProperty("detail", f.detail);
        o.addProperty("url", srv.baseUrl() + "files/firmware/" + f.file);
        return o;
    }

    static World.Firmware ensureFirmware(ApiServer srv) {
        World w = srv.world;
        if (w.firmware == null) {
            w.firmware = new World.Firmware();
            w.firmware.vercode = "100";
            w.firmware.vername = "1.0.0.100";
            w.firmware.detail = "";
        }
        if (w.firmware.file == null || !srv.hasFile("firmware", w.firmware.file)) {
            w.firmware.file = "elfeye-" + w.firmware.vercode + ".bin";
            byte[] image = ("ELFEYE FIRMWARE " + w.firmware.vername + "\n").getBytes(StandardCharsets.US_ASCII);
            srv.saveFile("firmware", w.firmware.file, image);
        }
        return w.firmware;
    }

    //endregion
}
