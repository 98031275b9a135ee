/*
 * Holds one robot's status record (ids, name, disabled text, group, push time, numeric status,
 * state text and color) behind getters and setters. toString prints every field, and parse and
 * debug are empty, so nothing here reads JSON.
 */
package com.telvizo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotTypeChangeVO implements BaseVO {
    /**
     * Two forms of the device id: an int rid and a String devID, each set on its own.
     */
    private int rid; // 设备id
    private String devID; // 设备id

    private String rname; // 名称
    private String disabled; // 是否有效 "false" 和 "true"
    /**
     * group_id and pushTime are kept as strings here, while DataUpdateVO keeps both as int.
     */
    private String group_id; // 组ID
    private String pushTime;  // 当前时间戳
    private String robotName; // 机器人名称
    private int status; // 0-离线， 1-获取数据中 2-上传中 3-无网络 4-空闲
    /**
     * state and stateColor are free text set separately from the numeric status; nothing here
     * derives one from the other.
     */
    private String state;  // 状态
    private String stateColor; // 字体颜色

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getRname() {
        return rname;
    }

    public void setRname(String rname) {
        this.rname = rname;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getDisabled() {
        return disabled;
    }


    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public String getPushTime() {
        return pushTime;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    public String getRobotName() {
        return robotName;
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

    @Override
    public String toString() {
        // Prints all ten fields, quoting the string ones; unset strings show as null and unset
        // ints as 0.
        return "RobotTypeChangeVO{" +
                "devID='" + devID + '\'' +
                ", disabled='" + disabled + '\'' +
                ", group_id='" + group_id + '\'' +
                ", pushTime='" + pushTime + '\'' +
                ", rid=" + rid +
                ", rname='" + rname + '\'' +
                ", robotName='" + robotName + '\'' +
                ", status=" + status +
                ", state='" + state + '\'' +
                ", stateColor='" + stateColor + '\'' +
                '}';
    }

    /**
     * Left empty, so a record is filled only through its setters.
     */
    @Override
    public void parse(JSONObject object) throws JSONException {

    }

    @Override
    public void debug() {

    }
}
