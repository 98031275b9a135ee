/*
 * Holds the server addresses and business name carried in a business QR code's JSON payload. parse
 * fills the fields and the getters read them back. Any key missing from the JSON leaves its field
 * as it was, so apiServer, pushServer and business_name stay null unless present, while the
 * peer-link address keeps its built-in default.
 */
package com.vo;

import com.vo.base.BaseVO;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server settings read from a business QR code
 */
public class BusinessQRcodeVO implements BaseVO {
    private String apiServer;
    private String pushServer;

    private String business_name;
    /**
     * Default address used when the payload has no peerServer key; parse overwrites it only when
     * that key exists.
     */
    private String peerlinkServer = "203.0.113.10:7781";

    /**
     * Each key is read only if present, so parsing a second, partial object into the same instance
     * leaves earlier values in place.
     */
    @Override
    public void parse(JSONObject json) throws JSONException {
        // peerServer
        if (json.has("peerServer")) {
            // The JSON key is peerServer, not the field name peerlinkServer.
            peerlinkServer = json.getString("peerServer");
        }
        // apiServer
        if (json.has("apiServer")) {
            apiServer = json.getString("apiServer");
        }
        // pushServer
        if (json.has("pushServer")) {
            pushServer = json.getString("pushServer");
        }
        // Business Name
        if (json.has("business_name")) {
            business_name = json.getString("business_name");
        }
    }

    @Override
    public void debug() {

    }

    public String getApiServer() {
        return apiServer;
    }

    public void setApiServer(String apiServer) {
        this.apiServer = apiServer;
    }

    public String getPushServer() {
        return pushServer;
    }

    public void setPushServer(String pushServer) {
        this.pushServer = pushServer;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getPeerlinkServer() {
        return peerlinkServer;
    }

    public void setPeerlinkServer(String peerlinkServer) {
        this.peerlinkServer = peerlinkServer;
    }

    @Override
    public String toString() {
        return "BusinessQRcodeVO{" +
                "apiServer='" + apiServer + '\'' +
                ", pushServer='" + pushServer + '\'' +
                ", business_name='" + business_name + '\'' +
                ", peerlinkServer='" + peerlinkServer + '\'' +
                '}';
    }
}
