package com.home.fragment.userfragment.version;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * The whole other_upgradeNew reply, mapped by Gson, so the field names equal the JSON keys.
 * data stays null when the reply has none.
 */
public class VersionBean implements BaseVO {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Gson fills the fields, so nothing is read here.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {

    }

    @Override
    public void debug() {

    }

    /**
     * The newest app version on the server.
     */
    public static class DataBean implements Serializable {
        /**
         * versionCode of the newest build, as text.
         */
        private String code;
        /**
         * true when the update must be installed before the app can be used.
         */
        private boolean force;
        /**
         * Address of the apk.
         */
        private String path;
        /**
         * versionName of the newest build.
         */
        private String name;
        /**
         * Release notes.
         */
        private String detail;

        public String getCode() {
            return code;
        }

        public boolean isForce() {
            return force;
        }

        public String getPath() {
            return path;
        }

        public String getName() {
            return name;
        }

        public String getDetail() {
            return detail;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "code='" + code + '\'' +
                    ", force=" + force +
                    ", path='" + path + '\'' +
                    ", name='" + name + '\'' +
                    ", detail='" + detail + '\'' +
                    '}';
        }
    }
}
