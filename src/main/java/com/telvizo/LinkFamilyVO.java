package com.telvizo;

/**
 * Notice that a robot has been linked to a family member (push cmd 109). Gson fills it from the
 * push's "data"; both names start empty, as the message dialog measures their length.
 */
public class LinkFamilyVO extends NotifiVO {

    private String familyName = "";
    private String robotName = "";

    public String getFamilyName() {
        return familyName;
    }

    public String getRobotName() {
        return robotName;
    }

    @Override
    public String toString() {
        return "LinkFamilyVO{" +
                "familyName='" + familyName + '\'' +
                ", robotName='" + robotName + '\'' +
                '}';
    }
}
