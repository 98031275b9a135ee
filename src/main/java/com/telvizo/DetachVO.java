package com.telvizo;

/**
 * 机器人删除自己的通知VO
 */
public class DetachVO extends NotifiVO {

    private String elfeyeName = "";//当前机器人UID
    private String robotName = "";//用户昵称

    /**
     * soltetraUid goes into elfeyeName and uid goes into robotName. message_id is declared in a
     * superclass.
     */
    public DetachVO(String soltetraUid, String uid, int message_id) {
        this.elfeyeName = soltetraUid;
        this.robotName = uid;
        this.message_id = message_id;
    }

    public String getElfeyeName() {
        return elfeyeName;
    }

    public void setElfeyeName(String elfeyeName) {
        this.elfeyeName = elfeyeName;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

    /**
     * The label soltetraName is printed for the robotName field.
     */
    @Override
    public String toString() {
        return "DetachVO{" +
                "elfeyeName='" + elfeyeName + '\'' +
                ", soltetraName='" + robotName + '\'' +
                '}';
    }
}
