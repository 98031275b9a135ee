package com.valradex;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;

public class Connection {
    /** Android Service Client Handle */
    private String clientHandle = null;
    /** the client identifier used towards the server */
    private String clientId = null;
    /* A hash map of subscriptions for this client, keyed by topic */
    private final Map<String, Subscription> subscriptions;
    /* Whether the connection uses SSL */
    private boolean tlsConnection = true;

    private String host = null;
    private int port = 0;
    private ConnectionStatus status = ConnectionStatus.NONE;
    private MqttAndroidClient client = null;
    private Context context = null;
    private MqttConnectOptions mqttConnectOptions;

    private Connection(String clientHandle, String clientId, String host,
                       int port, Context context, MqttAndroidClient client,
                       boolean tlsConnection) {
        subscriptions = new HashMap<String, Subscription>();
        this.clientHandle = clientHandle;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.context = context;
        this.client = client;
        this.tlsConnection = tlsConnection;
    }


    public static Connection createConnection(String clientHandle,
                                              String clientId, String host, int port, Context context,
                                              boolean tlsConnection) {

        // Create the client for the server URI and wrap it in a Connection object
        String uri = tlsConnection ? "ssl://" + host + ":" + port : "tcp://" + host + ":" +
                port;
        Log.i("yyy", "createConnection: " + uri);
        MqttAndroidClient client = new MqttAndroidClient(context, uri, clientId);

        return new Connection(clientHandle, clientId, host, port, context,
                client, tlsConnection);
    }


    /**
     * Updates an existing connection and its client
     *
     * @param clientId      - the name being used to identify the client to the server
     * @param host          - the host name for the connection
     * @param port          - the port for the connection
     * @param tlsConnection - should the connection use SSL
     *
     */

    public void updateConnection(String clientId, String host, int port, boolean tlsConnection) {
        String uri = tlsConnection ? "ssl://" + host + ":" + port : "tcp://" + host + ":" +
                port;
        this.clientId = clientId;
        this.host = host;
        this.port = port;
        this.tlsConnection = tlsConnection;
        client = new MqttAndroidClient(context, uri, clientId);
    }


    /**
     * Client handle used as an application reference to this connection
     *
     * @return unique handle for the client
     */
    public String handle() {
        return clientHandle;
    }

    /**
     * Determine is the client is connected
     *
     * @return connection status
     */

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    /**
     * Changes the current connection status
     *
     * @param currentStatus - new connection status
     */

    public void changeConnectionStatus(ConnectionStatus currentStatus) {
        status = currentStatus;
    }

    /**
     * Check to see if connections are equal
     *
     * @param o - connection to be checked
     * @return whether equal or not
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Connection)) {
            return false;
        }
        Connection obj = (Connection) o;
        return clientHandle.equals(obj.clientHandle);
    }

    @Override
    public int hashCode() {
        return clientHandle != null ? clientHandle.hashCode() : 0;
    }

    /**
     * Gets the ClientId for this connection
     *
     * @return Client Identifier
     */
    public String getId() {
        return clientId;
    }

    /**
     * Gets the host for this connection
     *
     * @return hostname
     */
    public String getHostName() {
        return host;
    }

    /**
     * get the instance of the mqttClient.
     *
     * @return getMqttClient
     */
    public MqttAndroidClient getClient() {
        return client;
    }

    public void addConnectionOptions(MqttConnectOptions mqttConnectOptions) {
        this.mqttConnectOptions = mqttConnectOptions;
    }

    public MqttConnectOptions getConnectionOptions() {
        return mqttConnectOptions;
    }

    /**
     * Gets the number of port for this connection
     *
     * @return port number
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets the indicator of whether SSL is being used on the connection
     *
     * @return isSSL
     */
    public int isSSL() {
        return tlsConnection ? 1 : 0;
    }


    /**
     * Subscribes to the topic unless it is already subscribed
     *
     * @param sub subscription to add
     */
    public void addNewSubscription(Subscription sub) throws MqttException {
        if (!subscriptions.containsKey(sub.getTopic())) {
            getClient().subscribe(sub.getTopic(), sub.getQos());
            subscriptions.put(sub.getTopic(), sub);
        }
    }

    /**
     * Unsubscribes from the topic if it is subscribed
     *
     * @param sub subscription to remove
     */
    public void unsubscribe(Subscription sub) throws MqttException {
        if (subscriptions.containsKey(sub.getTopic())) {
            getClient().unsubscribe(sub.getTopic());
            subscriptions.remove(sub.getTopic());
        }
    }

    /**
     * Records the given subscriptions without subscribing on the client
     *
     */
    public void setSubscriptions(ArrayList<Subscription> list) {
        for (Subscription sub : list) {
            subscriptions.put(sub.getTopic(), sub);
        }
    }

    /**
     * Returns a copy of the current subscriptions
     *
     */
    public ArrayList<Subscription> getSubscriptions() {
        ArrayList<Subscription> list = new ArrayList<>();
        list.addAll(subscriptions.values());
        return list;
    }

    public enum ConnectionStatus {

        CONNECTING, /* attempting to make a connection */
        CONNECTED, /* we are connected */
        DISCONNECTING, /* we have intentionally disconnected */
        DISCONNECTED, /* we have been disconnected */
        ERROR, /* some problem identified with the Connection */
        NONE /* ex: we have no current connection attempt */
    }


}
