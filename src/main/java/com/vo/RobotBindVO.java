package com.vo;

import java.io.Serializable;

/**
 * The "data" object of a family_bind reply, mapped by Gson, so the field names equal the JSON
 * keys.
 */
public class RobotBindVO implements Serializable {

    /**
     * The bound robot's id.
     */
    private String rid = "";
    /**
     * The role the user was given in the robot's family.
     */
    private String role_name = "";
    /**
     * The robot's language, which decides how names are checked.
     */
    private String language = "";

    public String getRid() {
        return rid;
    }

    public String getRole_name() {
        return role_name;
    }

    public String getLanguage() {
        return language;
    }

    @Override
    public String toString() {
        return "RobotBindVO{" +
                "rid='" + rid + '\'' +
                ", role_name='" + role_name + '\'' +
                ", language='" + language + '\'' +
                '}';
    }
}
