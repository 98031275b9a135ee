package com.valradex;

/**
 * One topic subscription of a Connection, kept so it can be renewed after a reconnect.
 */
public class Subscription {
    /** the topic filter subscribed to */
    private final String topic;
    /** the quality of service requested for the topic */
    private final int qos;
    /** handle of the Connection this subscription belongs to */
    private final String clientHandle;
    /** whether messages on this topic should notify the user */
    private final boolean enableNotifications;

    /**
     * @param topic               topic filter, may contain wildcards
     * @param qos                 quality of service, 0 to 2
     * @param clientHandle        handle of the owning Connection
     * @param enableNotifications whether messages should notify the user
     */
    public Subscription(String topic, int qos, String clientHandle, boolean enableNotifications) {
        this.topic = topic;
        this.qos = qos;
        this.clientHandle = clientHandle;
        this.enableNotifications = enableNotifications;
    }

    public String getTopic() {
        return topic;
    }

    public int getQos() {
        return qos;
    }

    @Override
    public String toString() {
        return "Subscription{" +
                "topic='" + topic + '\'' +
                ", qos=" + qos +
                ", clientHandle='" + clientHandle + '\'' +
                ", enableNotifications=" + enableNotifications +
                '}';
    }
}
