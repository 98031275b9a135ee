package com.talvolor.info;

/**
 * 身体（轮子）动作的数据类型
 */
public class BodyEventVO extends BaseEventVO {

    /**
     * 0 forward, 1 backward, 2 turn.
     */
    public int controlType;

    /**
     * Forward/backward: the distance. Turn: the angle. Starts at 0.
     */
    private int direction;
    /**
     * 0 forward, 1 backward, 2 turn left, 3 turn right. Starts at 0.
     */
    private int state;

    public BodyEventVO(int controlType) {
        this.controlType = controlType;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
