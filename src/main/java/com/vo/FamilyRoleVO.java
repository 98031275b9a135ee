/*
 * Holds one family role (id, name and description) parsed from a JSON object. Each field starts as
 * an empty string, and parse overwrites only those whose keys appear, so the getters return
 * non-null text unless a setter is handed null.
 */
package com.vo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Family Role
 */
public class FamilyRoleVO implements BaseVO {
    private String role_id = "";
    private String role_name = "";
    private String role_intro = "";

    /**
     * Keys missing from the JSON leave the current value in place, so reusing one instance for a
     * second parse can mix values from both objects.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {
        // Role Id
        if (json.has("role_id")) {
            role_id = json.getString("role_id");
        }
        // Role Name
        if (json.has("role_name")) {
            role_name = json.getString("role_name");
        }
        // Role describe
        if (json.has("role_intro")) {
            role_intro = json.getString("role_intro");
        }
    }

    @Override
    public void debug() {

    }

    public String getRole_id() {
        return role_id;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole_intro() {
        return role_intro;
    }

    public void setRole_intro(String role_intro) {
        this.role_intro = role_intro;
    }

    @Override
    public String toString() {
        return "FamilyRoleVO{" +
                "role_id='" + role_id + '\'' +
                ", role_name='" + role_name + '\'' +
                ", role_intro='" + role_intro + '\'' +
                '}';
    }
}
