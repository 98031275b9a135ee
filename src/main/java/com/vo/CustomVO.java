package com.vo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A custom behaviour (robot script), from Custom_getList, custom_add, custom_edit and
 * Custom_getContent. The script screens read and write the public fields directly.
 */
public class CustomVO implements BaseVO {
    public static final String TAG = "CustomVO";

    public String id = "";
    public String rid = "";
    public String title = "";
    /**
     * The script: JSON from the behaviour editor, or Blockly XML.
     */
    public String content = "";
    public String intro = "";
    /**
     * Last change, as a Unix time in seconds.
     */
    public String mtime = "";
    /**
     * 1 once the robot has installed the script.
     */
    public int installed = 0;
    /**
     * Checkbox state in the list; never read from JSON.
     */
    public boolean isCheck = false;
    /**
     * 1 while a newer version waits to be installed on the robot.
     */
    private int hasNew = 0;
    /**
     * Set for a script created on the phone and not yet saved to the server; never read from JSON.
     */
    private boolean isNew = false;

    /**
     * A field is overwritten only when its key is present in the JSON.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {
        // Script id
        if (json.has("id")) {
            id = json.getString("id");
        }
        // Robot id
        if (json.has("rid")) {
            rid = json.getString("rid");
        }
        // Title
        if (json.has("title")) {
            title = json.getString("title");
        }
        // Script content
        if (json.has("content")) {
            content = json.getString("content");
        }
        // Introduction
        if (json.has("intro")) {
            intro = json.getString("intro");
        }
        // Modification time
        if (json.has("mtime")) {
            mtime = json.getString("mtime");
        }
        // Installed on the robot
        if (json.has("installed")) {
            installed = json.getInt("installed");
        }
        // A newer version is waiting
        if (json.has("hasNew")) {
            hasNew = json.getInt("hasNew");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getIntro() {
        return intro;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getInstalled() {
        return installed;
    }

    public void setInstalled(int installed) {
        this.installed = installed;
    }

    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Override
    public String toString() {
        return "CustomVO{" +
                "id='" + id + '\'' +
                ", rid='" + rid + '\'' +
                ", title='" + title + '\'' +
                ", intro='" + intro + '\'' +
                ", mtime='" + mtime + '\'' +
                ", installed=" + installed +
                ", hasNew=" + hasNew +
                '}';
    }

    @Override
    public void debug() {

    }
}
