package com.vo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A family member of a robot, from family_getAllFamily.
 */
public class FamilyaFriendVO implements BaseVO {
    public static final String TAG = "FamilyaFriendVO";

    /**
     * Member id within the robot's family.
     */
    private int fid = 0;
    private String uid = "";
    /**
     * The member's appellation; may be empty.
     */
    private String name = "";
    private int role_id = 0;
    private String role_name = "";
    private String head_img = "";
    /**
     * 1 owner, 2 admin, 3 family.
     */
    private int group_id = 3;
    /**
     * -1 while the member has no enrolled face.
     */
    private int face_id = -1;
    /**
     * Birthday parts, split from the "birthday" key ("year-month-day"). They stay empty when the
     * key is absent or does not have exactly three parts.
     */
    private String year = "";
    private String month = "";
    private String day = "";

    /**
     * A field is overwritten only when its key is present in the JSON.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {
        // Member id
        if (json.has("fid")) {
            fid = json.getInt("fid");
        }
        // Member uid
        if (json.has("uid")) {
            uid = json.getString("uid");
        }
        // Appellation
        if (json.has("name")) {
            name = json.getString("name");
        }
        // Role id
        if (json.has("role_id")) {
            role_id = json.getInt("role_id");
        }
        // Role name
        if (json.has("role_name")) {
            role_name = json.getString("role_name");
        }
        // Portrait
        if (json.has("head_img")) {
            head_img = json.getString("head_img");
        }
        // Permission group
        if (json.has("group_id")) {
            group_id = json.getInt("group_id");
        }
        // Enrolled face
        if (json.has("face_id")) {
            face_id = json.getInt("face_id");
        }
        // Birthday
        if (json.has("birthday")) {
            String[] parts = json.getString("birthday").split("-");
            if (parts.length == 3) {
                year = parts[0];
                month = parts[1];
                day = parts[2];
            }
        }
    }

    public int getFid() {
        return fid;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public int getRole_id() {
        return role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public int getFace_id() {
        return face_id;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    @Override
    public String toString() {
        return "FamilyaFriendVO{" +
                "fid=" + fid +
                ", uid='" + uid + '\'' +
                ", name='" + name + '\'' +
                ", role_id=" + role_id +
                ", role_name='" + role_name + '\'' +
                ", group_id=" + group_id +
                ", face_id=" + face_id +
                '}';
    }

    @Override
    public void debug() {

    }
}
