package com.telvizo;

/**
 * Notice that a robot asks for its name to be set (push cmd 118), with the password to use. Gson
 * fills it from the push's "data". Kept apart from AerificationCodeVO, since the message centre
 * tells the two apart by type.
 */
public class CqTowCallNameVO extends NotifiVO {

    private String password;
    private String robotName;

    public String getPassword() {
        return password;
    }

    public String getRobotName() {
        return robotName;
    }

    @Override
    public String toString() {
        return "CqTowCallNameVO{" +
                "password='" + password + '\'' +
                ", robotName='" + robotName + '\'' +
                '}';
    }
}
