package com.telvizo;

/**
 * Change of a custom behaviour on a robot (push cmd 117), mapped by Gson from the push's "data".
 */
public class CustomPushVO {

    /**
     * The custom behaviour's id.
     */
    private int id;
    private int rid;
    private int status;

    public int getId() {
        return id;
    }

    public int getRid() {
        return rid;
    }

    public int getStatus() {
        return status;
    }
}
