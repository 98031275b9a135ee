package com.telvizo;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemUpdataVO extends NotifiVO {

    private String soltetraName;
    private String upUrl;

    public String getUpUrl() {
        return upUrl;
    }

    public void setUpUrl(String upUrl) {
        this.upUrl = upUrl;
    }

    public String getSoltetraName() {
        return soltetraName;
    }

    public void setSoltetraName(String soltetraName) {
        this.soltetraName = soltetraName;
    }

    /**
     * Only soltetraName is printed, and upUrl is left out.
     */
    @Override
    public String toString() {
        return "SystemUpdataVO{" +
                "soltetraName='" + soltetraName + '\'' +
                '}';
    }

    /**
     * Nothing is read from the JSON, so upUrl and soltetraName stay null until set.
     */
    @Override
    public void parse(JSONObject r) throws JSONException {

    }

    @Override
    public void debug() {

    }
}
