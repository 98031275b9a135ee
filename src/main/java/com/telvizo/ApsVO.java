/*
 * Pairs an AlertVO with a badge count; toString nests the alert's own labelled text.
 */
package com.telvizo;

public class ApsVO {

    public AlertVO alert;
    public int badge;

    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("[alert]: ").append(alert).append(", ").append("[badge]: ").append(badge);
        return buf.toString();

    }
}
