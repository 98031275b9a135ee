/*
 * Holds a push alert's title and body and formats them as labelled text for logging.
 */
package com.telvizo;

public class AlertVO {

    public String title;
    public String body;

    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("[title]: ").append(title).append(", ").append("[body]: ").append(body);
        return buf.toString();

    }
}
