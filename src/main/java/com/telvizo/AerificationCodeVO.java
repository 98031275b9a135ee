package com.telvizo;

/**
 * Guard password notice (push cmd 112): the password a robot asks the user to enter. Gson fills
 * it from the push's "data".
 */
public class AerificationCodeVO extends NotifiVO {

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
        return "AerificationCodeVO{" +
                "password='" + password + '\'' +
                ", robotName='" + robotName + '\'' +
                '}';
    }
}
