/*
 * Carries an unbind notice's integer code and robot name through plain getters and setters,
 * extending NotifiVO.
 */
package com.telvizo;

public class UnbindVO extends NotifiVO {

    private int code;
    private String robotName;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }

}
