/*
 * Carries one conditional event's settings on top of the base top, left and type fields: a name,
 * fid, role id, face id, a start and stop hour and minute, a control type and speak text. The only
 * constructor takes the control type, and every other value is filled in afterwards through its
 * setter.
 */
package com.talvolor.info;

public class WhenEventVO extends BaseEventVO {


    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unset ids keep these negative defaults (fid -2, face_id -1), while role_id starts at 0.
     */
    private int fid=-2;
    private int role_id;
    private int face_id=-1;

    public int getFace_id() {
        return face_id;
    }

    public void setFace_id(int face_id) {
        this.face_id = face_id;
    }

    /**
     * Start and stop both default to 11:00, so an event whose times are never set has equal start
     * and stop times.
     */
    private int startTimeH = 11;
    private int startTimeM = 0;
    private int stopTimeH = 11;
    private int stopTimeM = 0;

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public int getStartTimeH() {
        return startTimeH;
    }

    public void setStartTimeH(int startTimeH) {
        this.startTimeH = startTimeH;
    }

    public int getStartTimeM() {
        return startTimeM;
    }

    public void setStartTimeM(int startTimeM) {
        this.startTimeM = startTimeM;
    }

    public int getStopTimeH() {
        return stopTimeH;
    }

    public void setStopTimeH(int stopTimeH) {
        this.stopTimeH = stopTimeH;
    }

    public int getStopTimeM() {
        return stopTimeM;
    }

    public void setStopTimeM(int stopTimeM) {
        this.stopTimeM = stopTimeM;
    }

    public int controlType;

    private String speakText;

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    public WhenEventVO(int controlType) {
        this.controlType = controlType;

    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }


}
