package com.vo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest ElfEye camera firmware, from elfeye_checkVersion. nowVersion and state are not read
 * from JSON: the settings module fills them after comparing with the build the camera reports.
 */
public class ElfeyeVersionVO implements BaseVO {
    public static final String TAG = "ElfeyeVersionVO";

    /**
     * Firmware build number as integer text.
     */
    private String vercode = "";
    private String vername = "";
    private String detail = "";
    /**
     * Firmware download address, handed to the camera.
     */
    private String url = "";
    /**
     * The camera's current version, shown as "FV" + build number.
     */
    private String nowVersion = "";
    /**
     * 1 the camera is older, 0 the same, 2 newer than the server's version.
     */
    private int state = 0;

    /**
     * A field is overwritten only when its key is present in the JSON.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {
        // Version code
        if (json.has("vercode")) {
            vercode = json.getString("vercode");
        }
        // Version name
        if (json.has("vername")) {
            vername = json.getString("vername");
        }
        // Release notes
        if (json.has("detail")) {
            detail = json.getString("detail");
        }
        // Download address
        if (json.has("url")) {
            url = json.getString("url");
        }
    }

    public String getVercode() {
        return vercode;
    }

    public String getVername() {
        return vername;
    }

    public String getDetail() {
        return detail;
    }

    public String getUrl() {
        return url;
    }

    public String getNowVersion() {
        return nowVersion;
    }

    public void setNowVersion(String nowVersion) {
        this.nowVersion = nowVersion;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "ElfeyeVersionVO{" +
                "vercode='" + vercode + '\'' +
                ", vername='" + vername + '\'' +
                ", url='" + url + '\'' +
                ", nowVersion='" + nowVersion + '\'' +
                ", state=" + state +
                '}';
    }

    @Override
    public void debug() {

    }
}
