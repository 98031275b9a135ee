/*
 * Extends the base event data with a control type, an expression code and speak text, each read
 * and written through getters and setters.
 */
package com.talvolor.info;

/**
 *   事件的数据类型
 * 
 */
public class FaceEventVO extends BaseEventVO{


    public int controlType;
    public int getControlType() {
        return controlType;
    }

    public void setControlType(int controlType) {
        this.controlType = controlType;
    }

    private int expression;//表情
    public int getExpression() {
        return expression;
    }

    public void setExpression(int expression) {
        this.expression = expression;
    }

    private String speakText;

    public String getSpeakText() {
        return speakText;
    }

    public void setSpeakText(String speakText) {
        this.speakText = speakText;
    }

    /**
     * Only controlType is set here; expression stays 0 and speakText null until their setters run,
     * and the no-argument constructor leaves controlType at 0 as well.
     */
    public FaceEventVO(int controlType) {
        this.controlType = controlType;
    }

    public FaceEventVO() {
    }
}
