/*
 * Models one robot's state from a JSON object: identifiers, name, language, status, battery and
 * storage counts, group, display state and color, and a nested list of elfeye entries. parse
 * copies each key that is present and leaves the rest at their defaults or earlier values. The
 * elfeye array is turned into ElfeyeVO objects, each filled by its own parse call, and stored as
 * BaseVO. The getters and setters read and replace the fields directly, with no range checks.
 */
package com.vo;

import com.vo.base.BaseVO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Robot Info
 */

public class RobotVO implements BaseVO {

    private static final String TAG = "RobotVO";
    private int rid = 0;
    private String devID = "";
    private String pgID = "";
    private String language = "";
    private String rname = "";
    private int status     = 0;
    private int battery    = 0;
    private int storage_available = 0;
    private int storage_total = 0;
    /**
     * Stays null until a parse sees an elfeye key or setElfeye is called, so callers of getElfeye
     * must allow for null; an empty JSON array yields an empty, non-null list.
     */
    private List<BaseVO> elfeye;
    private String group_id = "";
    private String state = "";
    /**
     * Fallback color string kept when the JSON has no stateColor key.
     */
    private String stateColor = "#D2D2D2";

    /**
     * Numeric fields use getInt, which throws JSONException if a present value cannot be converted
     * to an int. One bad field therefore aborts the parse, with the fields before it already set
     * and the ones after it unchanged.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {
        // Get the robot's Rid
        if (json.has("rid")) {
            rid = json.getInt("rid");
        }
        // Get the robot's devID
        if (json.has("devID")) {
            devID = json.getString("devID");
        }
        // Get the robot's pgID
        if (json.has("pgID")) {
            pgID = json.getString("pgID");
        }
        // Get the language information of the robot
        if (json.has("language")) {
            language = json.getString("language");
        }
        // Robot name
        if (json.has("rname")) {
            rname = json.getString("rname");
        }
        // device status
        if (json.has("status")) {
            status = json.getInt("status");
        }
        // battery
        if (json.has("battery")) {
            battery = json.getInt("battery");
        }
        // Robot's available storage space
        if (json.has("storage_available")) {
            storage_available = json.getInt("storage_available");
        }
        // Robot's Total storage space
        if (json.has("storage_total")) {
            storage_total = json.getInt("storage_total");
        }
        if (json.has("group_id")) {
            group_id = json.getString("group_id");
        }
        if(json.has("elfeye")) {

            // A new list is created on each parse that finds the key, replacing any earlier list
            // rather than appending to it. For an array of two objects, the loop parses and adds
            // two ElfeyeVO entries in array order.
            elfeye = new ArrayList<>();
            JSONArray jsonArray = json.getJSONArray("elfeye");

            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, leaving
                // elfeye holding only the entries parsed before it.
                JSONObject j = jsonArray.getJSONObject(i);
                ElfeyeVO f = new ElfeyeVO();
                f.parse(j);
                elfeye.add(f);
            }
        }
        if (json.has("state")) {
            state = json.getString("state");
        }
        if (json.has("stateColor")) {
            stateColor = json.getString("stateColor");
        }
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getPgID() {
        return pgID;
    }

    public void setPgID(String pgID) {
        this.pgID = pgID;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getStorage_available() {
        return storage_available;
    }

    public void setStorage_available(int storage_available) {
        this.storage_available = storage_available;
    }

    public int getStorage_total() {
        return storage_total;
    }

    public void setStorage_total(int storage_total) {
        this.storage_total = storage_total;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<BaseVO> getElfeye() {
        return elfeye;
    }

    public void setElfeye(List<BaseVO> elfeye) {
        this.elfeye = elfeye;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }

    public void setStateColor(String stateColor) {
        this.stateColor = stateColor;
    }

    public String getStateColor() {
        return stateColor;
    }

    /**
     * The elfeye part prints through the list's own toString, which calls toString on each entry;
     * a null list prints as null.
     */
    @Override
    public String toString() {
        return "RobotVO{" +
                "rid=" + rid +
                ", devID='" + devID + '\'' +
                ", pgID='" + pgID + '\'' +
                ", language='" + language + '\'' +
                ", rname='" + rname + '\'' +
                ", status=" + status +
                ", battery=" + battery +
                ", storage_available=" + storage_available +
                ", storage_total=" + storage_total +
                ", elfeye=" + elfeye +
                ", state=" + state +
                ", stateColor=" + stateColor +
                '}';
    }

    @Override
    public void debug() {

    }
}
