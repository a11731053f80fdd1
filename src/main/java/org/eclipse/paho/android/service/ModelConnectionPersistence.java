/*
 * Holds one MQTT connection's client id, server address, connect options, status, OAuth info and
 * database row id, which DatabaseConnectionPersistence saves and rebuilds. createConnection makes
 * an instance and applies an MqttServerInfo through setServerInfo, which copies host, port and ssl
 * and derives the server URI. The persistence id stays -1 until assignPersistenceId receives a row
 * id. The status field starts as NONE, and the status queries compare against it.
 */
package org.eclipse.paho.android.service;

import android.content.Context;

import com.talrarix.push.model.MqttServerInfo;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public class ModelConnectionPersistence {

    //应用标识
    private String clientHandle = null;
    //client id
    private String clientId = null;
    //服务器地址
    private String serverURI = null;
    private String hostname = null;
    private String host = null;
    private int port = 0;
    //ctx id
    private String ctxId;
    //连接信息
    private MqttConnectOptions conOpt;
    /**
     * isConnected, isConnectedOrConnecting and noError read this value; NONE counts as neither
     * connected nor an error.
     */
    private ConnectionStatus status = ConnectionStatus.NONE;

    private ArrayList<String> history = null;

    /**
     * Change listeners; registration does not check for duplicates.
     */
    private ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
    private Context context = null;

    //是否使用SSL链接
    private boolean sslConnection = false;

    //数据库持久化ID
    private long persistenceId = -1;

    /**
     * Null until setOAuthInfo; while null, persistConnection leaves the OAuth columns empty.
     */
    private ClientOAuthInfo oauthInfo;

    /**
     * enums that define the connection statuses
     */
    enum ConnectionStatus {

        CONNECTING,

        CONNECTED,

        DISCONNECTING,

        DISCONNECTED,

        ERROR,

        NONE
    }

    /**
     * 默认构造函数
     * @param context 上下文
     * @param clientId mqtt连接ClientId
     */
    public ModelConnectionPersistence(Context context, String clientId) {
        this.clientId = clientId;
    }

    /**
     * 获得ctxId
     * @return ctx id
     */
    public String getCtxId() {
        return ctxId;
    }

    /**
     * 设置ctxId
     * @param ctxId ctx id
     */
    public void setCtxId(String ctxId) {
        this.ctxId = ctxId;
    }

    /**
     * 根据Push服务器信息创建连接
     * @param context 上下文
     * @param clientId mqtt连接ClientId
     * @param server Push服务器信息
     * @return Mqtt连接
     */
    public static ModelConnectionPersistence createConnection(Context context, String clientId, MqttServerInfo server) {
        // With a null server, setServerInfo is skipped, so host and serverURI stay null and port
        // stays 0.
        ModelConnectionPersistence con = new ModelConnectionPersistence(context, clientId);
        if (server != null)
            con.setServerInfo(server);
        return con;
    }

    public String handle() {
        return clientHandle;
    }

    public String getServerURI() {
        return serverURI;
    }

    public void setServerInfo(MqttServerInfo server) {
        // Accepts only a server whose isValid is true, and throws IllegalArgumentException for
        // anything else, including null. That is why createConnection checks for null itself.
        if (server != null && server.isValid()) {
            this.host = server.host;
            this.port = server.port;
            this.sslConnection = server.ssl;
            // The URI comes from the server object itself, so it always matches the host, port and
            // ssl just copied.
            this.serverURI = server.toServerUri();
        } else {
            throw new IllegalArgumentException("Invalid mqtt server info");
        }

    }

    public boolean isConnected() {
        return status == ConnectionStatus.CONNECTED;
    }

    public boolean isHandle(String handle) {
        return clientHandle.equals(handle);
    }

    /**
     * Equality is decided by client handle alone; client id, server and status play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ModelConnectionPersistence)) {
            return false;
        }
        ModelConnectionPersistence other = (ModelConnectionPersistence) o;
        return clientHandle.equals(other.clientHandle);
    }

    public String getId() {
        return clientId;
    }

    public String getHostName() {
        return hostname;
    }

    public String getHost() {
        return host;
    }

    public boolean isConnectedOrConnecting() {

        return (status == ConnectionStatus.CONNECTED || status == ConnectionStatus.CONNECTING);
    }

    /**
     * True for every status except ERROR, including NONE.
     */
    public boolean noError() {

        return (status != ConnectionStatus.ERROR);
    }

    /**
     * Replaces any earlier options outright; nothing is merged.
     */
    public void addConnectionOptions(
            MqttConnectOptions connectOptions) {
        conOpt = connectOptions;
    }

    public MqttConnectOptions getConnectionOptions() {
        return conOpt;
    }

    /**
     * The same listener added twice is held twice.
     */
    public void registerChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Null is ignored; ArrayList.remove drops only the first occurrence of a listener.
     */
    public void removeChangeListener(PropertyChangeListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    public int getPort() {
        return this.port;
    }

    /**
     * Returned as an int so persistConnection can store it in the integer ssl column unchanged.
     */
    public int isSSL() {
        return (sslConnection) ? 1 : 0;
    }

    /**
     * deleteConnection matches this value against the _id column.
     */
    public void assignPersistenceId(long id) {
        this.persistenceId = id;
    }

    public long persistenceId() {
        return this.persistenceId;
    }

    public ClientOAuthInfo getOauthInfo() {
        return oauthInfo;
    }

    public void setOAuthInfo(ClientOAuthInfo oauthInfo) {
        this.oauthInfo = oauthInfo;
    }

}
