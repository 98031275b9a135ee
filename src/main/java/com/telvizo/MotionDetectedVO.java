package com.telvizo;

/**
 * Motion detected by an ElfEye camera (push cmd 100, event_type 1).
 */
public class MotionDetectedVO extends NotifiVO {

    private String name = "";//摄像头名称

    /**
     * elfeyeName is the camera's name; message_id is declared in a superclass.
     */
    public MotionDetectedVO(String elfeyeName, int message_id) {
        this.name = elfeyeName;
        this.message_id = message_id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "MotionDetectedVO{" +
                "name='" + name + '\'' +
                '}';
    }
}
