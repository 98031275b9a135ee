package com.talvolor.info;

/**
 * 头部动作的数据类型
 */
public class HeadEventVO extends BaseEventVO {

    /**
     * 0 look (up/down), 1 turn (left/right).
     */
    public int controlType;

    /**
     * Look: 0 up, 1 down. Turn: 2 left, anything else right. Starts at 0.
     */
    private int direction;
    /**
     * Angle in degrees, 0 to 60. Starts at 0.
     */
    private int angle;

    public HeadEventVO(int controlType) {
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
}
