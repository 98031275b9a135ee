/*
 * Carries a play-video action: a control type fixed at construction and a video address, which
 * stays null until setUrl.
 */
package com.talvolor.info;

/**
 * 播放视频（YouTube）的数据类型
 */
public class PlayVideoEventVO extends BaseEventVO {

    public int controlType;

    /**
     * The video's address; null until set.
     */
    private String url;

    public PlayVideoEventVO(int controlType) {
        this.controlType = controlType;
    }

    public String getUrl() {
        return url;
    }

    /**
     * No check is made, so null or an empty string is kept as given.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
