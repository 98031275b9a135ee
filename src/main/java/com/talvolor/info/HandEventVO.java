package com.talvolor.info;

/**
 * 手臂动作的数据类型
 */
public class HandEventVO extends BaseEventVO {

    /**
     * 0 left arm, 1 right arm, 2 both arms.
     */
    public int controlType;

    /**
     * 0 raise, anything else lower. Starts at 0.
     */
    private int direction;
    /**
     * Position of the dialog's seek bar, in steps of 15 from 0 to 60.
     */
    private int angle;
    /**
     * The angle sent to the robot and shown: "0", "30", "45", "90" or "135". Starts as "0", which
     * matches angle 0.
     */
    private String angleText = "0";

    public HandEventVO(int controlType) {
        this.controlType = controlType;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public String getAngleText() {
        return angleText;
    }

    public void setAngleText(String angleText) {
        this.angleText = angleText;
    }
}
