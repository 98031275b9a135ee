/*
 * Holds a data-update notice (api, group id, integer push time, disabled text, device id) behind
 * getters and setters; parse and debug are empty, so nothing here fills the fields from JSON.
 */
package com.telvizo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUpdateVO implements BaseVO {
    /**
     * String fields start as "" instead of null, so their getters return an empty string until
     * set; group_id and pushTime start at 0.
     */
    private String api = "";  // API 对应相关表
    private int group_id;   // 组id
    private int pushTime;  // 当前时间戳

    private String disabled = "";  // 是否有效
    private String rid = ""; // 设备id

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getPushTime() {
        return pushTime;
    }

    public void setPushTime(int pushTime) {
        this.pushTime = pushTime;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getDisabled() {
        return disabled;
    }

    @Override
    public void parse(JSONObject object) throws JSONException {

    }

    @Override
    public void debug() {

    }
}
