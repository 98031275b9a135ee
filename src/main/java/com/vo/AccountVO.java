package com.vo;

import android.content.Context;

import com.MyApplication;
import com.util.MySharedPreferences;
import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the logged-in account. parse fills it from server JSON, writeAccountVO saves every field
 * to MySharedPreferences, and clearAccountVO removes the saved keys. Fields start as empty
 * strings, with regtime as "0", so fields that were never parsed read as empty rather than null.
 */
public class AccountVO implements BaseVO {
    public static final String TAG = "AccountVO";

    private String uid      = "";
    private String last_time   = "";
    private String ip          = "";
    private String token       = "";
    private String uname       = "";
    private String devID       = "";
    private String nick = "";
    private String head_img = "";
    private String realname    = "";
    private String mobile = "";
    private String email       = "";
    private String birthday = "";
    private String stateCode   = "";
    private String regtime = "0";
    private String email_verify = "";
    private boolean fcm_usable = false;

    /**
     * A field is overwritten only when its key is present in the JSON. Absent keys keep the
     * current value, so parsing a partial response into an existing object merges into it rather
     * than resetting it.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {
        // Get the user uid
        if (json.has("uid")) {
            uid = json.getString("uid");
        }
        // The last login timestamp of the user
        if (json.has("last_time")) {
            last_time = json.getString("last_time");
        }
        // The IP address of the user's last login
        if (json.has("last_ip")) {
            // The JSON key is "last_ip", but the field and its preference key are both "ip".
            ip = json.getString("last_ip");
        }
        // The token needed to apply for the interface
        if (json.has("token")) {
            token = json.getString("token");
        }
        // User DevID
        if (json.has("devID")) {
            devID = json.getString("devID");
        }
        // User nickname
        if (json.has("nick")) {
            nick = json.getString("nick");
        }
        // User avatar
        if (json.has("head_img")) {
            head_img = json.getString("head_img");
        }
        // User real name
        if (json.has("realname")) {
            realname = json.getString("realname");
        }
        // User Mobile
        if (json.has("mobile")) {
            mobile = json.getString("mobile");
        }
        // User Email
        if (json.has("email")) {
            email = json.getString("email");
        }
        // User Account
        if (json.has("uname")) {
            uname = json.getString("uname");
        }
        // User Birthday
        if (json.has("birthday")) {
            birthday = json.getString("birthday");
        }
        // User Country Code
        if (json.has("state_code")) {
            stateCode = json.getString("state_code");
        }
        // Registration timestamp
        if (json.has("regtime")) {
            regtime = json.getString("regtime");
        }
        // Registered email authentication information
        if (json.has("email_verify")) {
            email_verify = json.getString("email_verify");
        }

        if (json.has("fcm_usable")) {
            // optBoolean returns false instead of throwing when the value is neither a boolean nor
            // the text "true" or "false".
            fcm_usable = json.optBoolean("fcm_usable");
        }

    }

    /**
     * Clear after exiting account
     */
    public void clearAccountVO(Context ctx) {
        // Removes the same keys that writeAccountVO writes. The fields of this object keep their
        // values, so call sites that still hold it still see the old account.
        MySharedPreferences mySharedPreferences = new MySharedPreferences(ctx);

        mySharedPreferences.clearData("uid");
        mySharedPreferences.clearData("nick");
        mySharedPreferences.clearData("uname");
        mySharedPreferences.clearData("birthday");
        mySharedPreferences.clearData("head_img");
        mySharedPreferences.clearData("email");
        mySharedPreferences.clearData("last_time");
        mySharedPreferences.clearData("ip");
        mySharedPreferences.clearData("token");
        mySharedPreferences.clearData("devID");
        mySharedPreferences.clearData("realname");
        mySharedPreferences.clearData("mobile");
        mySharedPreferences.clearData("state_code");
        mySharedPreferences.clearData("regtime");
        mySharedPreferences.clearData("email_verify");
        mySharedPreferences.clearData("fcm_usable");
    }

    public void writeAccountVO(Context ctx) {
        MySharedPreferences mySharedPreferences = new MySharedPreferences(ctx);

        // Null fields are saved as empty strings, so a field set to null through a setter is read
        // back from preferences as "".
        mySharedPreferences.write("uid", uid == null?"":uid);
        mySharedPreferences.write("nick", nick == null?"":nick);
        mySharedPreferences.write("uname", uname == null?"":uname);
        mySharedPreferences.write("birthday", birthday == null?"":birthday);
        mySharedPreferences.write("head_img", head_img == null?"":head_img);
        mySharedPreferences.write("email", email == null?"":email);
        mySharedPreferences.write("last_time", last_time == null?"":last_time);
        mySharedPreferences.write("ip", ip == null ? "" : ip);
        mySharedPreferences.write("token", token == null ? "" : token);
        mySharedPreferences.write("devID", devID == null ? "" : devID);
        mySharedPreferences.write("realname", realname == null ? "" : realname);
        mySharedPreferences.write("mobile", mobile == null ? "" : mobile);
        // The field is stateCode, but both the preference key and the JSON key are "state_code".
        mySharedPreferences.write("state_code", stateCode == null ? "" : stateCode);
        mySharedPreferences.write("regtime", regtime == null ? "" : regtime);
        mySharedPreferences.write("email_verify", email_verify == null ? "" : email_verify);
        // This is the only value saved as a boolean; every other key holds a string.
        mySharedPreferences.write("fcm_usable", fcm_usable);
    }

    // Get the user date of birth
    public String getBirthday() {
        return birthday;
    }

    // Set user date of birth
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    // Get the user uid
    public String getUid() {
        return uid;
    }

    // Set the user uid
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLast_time() {
        return last_time;
    }

    // Set the last login time
    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }

    // Gets the IP of the last login
    public String getIp() {
        return ip;
    }

    // Set the IP of the last login
    public void setIp(String ip) {
        this.ip = ip;
    }

    // Gets the email verification status for the registered email
    public String getEmail_verify() {
        return email_verify;
    }

    // Set up email verification status for registered emails
    public void setEmail_verify(String email_verify) {
        this.email_verify = email_verify;
    }

    // Get token
    public String getToken() {
        return token;
    }

    // Set the token
    public void setToken(String token) {
        (new MySharedPreferences(MyApplication.getCtx())).write("token", token);
        // The write above saves the token to preferences before the field changes. setUname,
        // setNick, setHead_img, setMobile, setEmail and setStateCode do the same. The other setters
        // change only this object until writeAccountVO is called.
        this.token = token;
    }

    // Get uname
    public String getUname() {
        return uname;
    }

    // Set up the uname
    public void setUname(String uname) {
        (new MySharedPreferences(MyApplication.getCtx())).write("uname",uname);
        this.uname = uname;
    }

    // Get devID
    public String getDevID() {
        return devID;
    }

    // Set up the devID
    public void setDevID(String devID) {
        this.devID = devID;
    }

    // Gets the user nickname
    public String getNick() {
        return nick;
    }

    // Set the user nickname
    public void setNick(String nick) {
        (new MySharedPreferences(MyApplication.getCtx())).write("nick",nick);
        this.nick = nick;
    }

    // Get user profile picture path
    public String getHead_img() {
        return head_img;
    }

    // Set user profile photo path
    public void setHead_img(String head_img) {
        (new MySharedPreferences(MyApplication.getCtx())).write("head_img",head_img);
        this.head_img = head_img;
    }


    // Gets the true name of the user
    public String getRealname() {
        return realname;
    }

    // Set the user's real name
    public void setRealname(String realname) {
        this.realname = realname;
    }

    // Gets the user number
    public String getMobile() {
        return mobile;
    }

    // Set the user number
    public void setMobile(String mobile) {
        (new MySharedPreferences(MyApplication.getCtx())).write("mobile",mobile);
        this.mobile = mobile;
    }

    // Gets the user email
    public String getEmail() {
        return email;
    }

    // Set the user email
    public void setEmail(String email) {
        (new MySharedPreferences(MyApplication.getCtx())).write("email",email);
        this.email = email;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        (new MySharedPreferences(MyApplication.getCtx())).write("state_code",stateCode);
        this.stateCode = stateCode;
    }

    public int getRegtime() {
        // regtime must hold a decimal integer within int range. For example, "1500000000" gives
        // 1500000000. An empty, null, non-numeric or larger value such as "2147483648" throws
        // NumberFormatException.
        return Integer.valueOf(regtime);
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setFcm_usable(boolean fcm_usable) {
        this.fcm_usable = fcm_usable;
    }

    public boolean isFcm_usable() {
        return fcm_usable;
    }

    @Override
    public String toString() {
        return "AccountVO{" +
                "uid='" + uid + '\'' +
                ", last_time='" + last_time + '\'' +
                ", ip='" + ip + '\'' +
                ", token='" + token + '\'' +
                ", uname='" + uname + '\'' +
                ", devID='" + devID + '\'' +
                ", nick='" + nick + '\'' +
                ", head_img='" + head_img + '\'' +
                ", realname='" + realname + '\'' +
                ", mobile='" + mobile + '\'' +
                ", email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", stateCode='" + stateCode + '\'' +
                ", regtime='" + regtime + '\'' +
                ", email_verify='" + email_verify + '\'' +
                ", fcm_usable=" + fcm_usable +
                '}';
    }

    @Override
    public void debug() {

    }
}
