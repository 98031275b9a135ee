package com.telvizo;

/**
 * Base of the notices shown in the message centre. Gson fills pushTime and read from a push's
 * "data" when the payload has them; a notice built by hand gets its time through setPushTime.
 */
public abstract class NotifiVO extends MessageVO {

    private long pushTime;
    /**
     * "1" unread, "0" read. Defaults to "1" so a new notice counts as unread.
     */
    private String read = "1";

    public long getPushTime() {
        return pushTime;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
