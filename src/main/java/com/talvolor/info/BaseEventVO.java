/*
 * Holds a block's starting top and left offsets plus an integer type code.
 */
package com.talvolor.info;

public class BaseEventVO {
    public int initialTop;
    public int initialLeft = 0;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
