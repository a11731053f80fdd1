/*
 * Stores MQTT connection settings in one SQLite table through SQLiteOpenHelper and rebuilds
 * ModelConnectionPersistence objects from it. persistConnection flattens a connection into one
 * row: its server fields, its MqttConnectOptions, the optional last will and the optional OAuth
 * data. restoreConnections and getConnectionWithClientId run the reverse mapping. For each row
 * they build an MqttServerInfo and a fresh MqttConnectOptions, then a connection that carries the
 * row's _id as its persistence id, which deleteConnection later matches on. setConnectedServer
 * rewrites only the server columns of rows with a given client id. The version constant drives
 * onUpgrade and onDowngrade, and both of them discard all stored rows.
 */
package org.eclipse.paho.android.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talrarix.push.model.MqttServerInfo;
import com.talrarix.push.util.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 *使用SQLiteDatabase保存连接信息。
 *
 */
public class DatabaseConnectionPersistence extends SQLiteOpenHelper implements BaseColumns {
    public static final String TAG = "DatabaseConnectionPersistence";
    /**
     * Passed to SQLiteOpenHelper; opening a database file saved with a different version calls
     * onUpgrade or onDowngrade, and both drop every saved connection.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "mqttConnections.db";

    private static final String INT_TYPE = " INTEGER";
    private static final String TEXT_TYPE = " TEXT";

    private static final String PRIMARY_KEY = " PRIMARY KEY";
    private static final String UNIQUE = "UNIQUE";
    private static final String COMMA_SEP = ",";

    public static final String TABLE_CONNECTIONS = "connections";
    public static final String COLUMN_HOST = "host";
    public static final String COLUMN_port = "port";
    public static final String COLUMN_ctxid = "ctxid";
    public static final String COLUMN_client_ID = "clientID";
    public static final String COLUMN_ssl = "ssl";
    public static final String COLUMN_TIME_OUT = "timeout";
    public static final String COLUMN_KEEP_ALIVE = "keepalive";
    public static final String COLUMN_USER_NAME = "username";
    public static final String COLUMN_PASSWORD = "password";
    public static final String COLUMN_TOPIC = "topic";
    public static final String COLUMN_MESSAGE = "message";
    public static final String COLUMN_RETAINED = "retained";
    public static final String COLUMN_QOS = "qos";
    public static final String COLUMN_CLEAN_SESSION = "cleanSession";

    public static final String COLUMN_OAUTH_USERID = "oauth_userid";
    public static final String COLUMN_OAUTH_TOKEN = "oauth_token";


    /**
     * _id is the primary key, and the UNIQUE constraint covers host, clientID and port together,
     * so one client id may appear in several rows with different servers. The trailing numbers
     * mark column positions, but every read here looks columns up by name, so reordering the list
     * does not break the reads.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + TABLE_CONNECTIONS + " (" +
                    _ID + INT_TYPE + COMMA_SEP + //0
                    COLUMN_HOST + TEXT_TYPE + COMMA_SEP + //1
                    COLUMN_client_ID + TEXT_TYPE + COMMA_SEP + //2
                    COLUMN_port + INT_TYPE + COMMA_SEP + //3
                    COLUMN_ctxid + TEXT_TYPE + COMMA_SEP + //4
                    COLUMN_ssl + INT_TYPE + COMMA_SEP + //5
                    COLUMN_TIME_OUT + INT_TYPE + COMMA_SEP + //6
                    COLUMN_KEEP_ALIVE + INT_TYPE + COMMA_SEP + //7
                    COLUMN_USER_NAME + TEXT_TYPE + COMMA_SEP + //8
                    COLUMN_PASSWORD + TEXT_TYPE + COMMA_SEP +//9
                    COLUMN_CLEAN_SESSION + INT_TYPE + COMMA_SEP + //10
                    COLUMN_TOPIC + TEXT_TYPE + COMMA_SEP + //11
                    COLUMN_MESSAGE + TEXT_TYPE + COMMA_SEP +//12
                    COLUMN_QOS + INT_TYPE + COMMA_SEP + //13
                    COLUMN_RETAINED + INT_TYPE + COMMA_SEP + //14
                    COLUMN_OAUTH_USERID + TEXT_TYPE + COMMA_SEP +//15
                    COLUMN_OAUTH_TOKEN + TEXT_TYPE + COMMA_SEP+//16
                    PRIMARY_KEY + " (" + _ID + ")" + COMMA_SEP +
                    UNIQUE + "(" + COLUMN_HOST + COMMA_SEP + COLUMN_client_ID + COMMA_SEP + COLUMN_port + ")" +
                    ");";

    /**
     * IF EXISTS lets onUpgrade run this even when the table was never created.
     */
    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + TABLE_CONNECTIONS;

    /**
     * The null factory selects SQLite's default cursor factory; the file is created or opened only
     * on the first getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseConnectionPersistence(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * SQLiteOpenHelper calls this only when the database has no schema yet; onUpgrade also calls
     * it after dropping the table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.printf("Persist sql %s", SQL_CREATE_ENTRIES);
        db.execSQL(SQL_CREATE_ENTRIES);

    }

    /**
     * Drops the table and creates it again empty, so after a version change new connections are
     * stored in the current schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * A downgrade is handled the same way as an upgrade, by dropping and recreating the table.
     */
    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * 存储mqtt地址信息
     * @param connection 模型
     * @throws ConnectionPersistenceException 存储异常
     */
    public void persistConnection(ModelConnectionPersistence connection) throws
            ConnectionPersistenceException {
        // The options must already be set through addConnectionOptions, since keep-alive, timeout,
        // credentials and the last will are all read from them.
        MqttConnectOptions conOpts = connection.getConnectionOptions();
        MqttMessage lastWill = conOpts.getWillMessage();
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(COLUMN_HOST, connection.getHost());
        values.put(COLUMN_port, connection.getPort());
        values.put(COLUMN_client_ID, connection.getId());
        values.put(COLUMN_ctxid, connection.getCtxId());
        // isSSL already returns 1 or 0, which matches how the read side tests ssl == 1.
        values.put(COLUMN_ssl, connection.isSSL());
        values.put(COLUMN_KEEP_ALIVE, conOpts.getKeepAliveInterval());
        values.put(COLUMN_TIME_OUT, conOpts.getConnectionTimeout());
        values.put(COLUMN_USER_NAME, conOpts.getUserName());
        // The will destination goes into the topic column; the read side rebuilds a will only when
        // this column is non-null.
        values.put(COLUMN_TOPIC, conOpts.getWillDestination());
        char[] password = conOpts.getPassword();
        values.put(COLUMN_CLEAN_SESSION, conOpts.isCleanSession() ? 1 : 0);
        // The char array is turned into a String for storage; a null password stays SQL NULL, and
        // a restore turns it back into a null password.
        values.put(COLUMN_PASSWORD, (password != null ? String.valueOf(password) : null));
        // The payload is decoded with the platform default charset, and the read side encodes it
        // back with getBytes using that same default.
        values.put(COLUMN_MESSAGE, (lastWill != null ? new String(lastWill.getPayload())
                : null));
        values.put(COLUMN_QOS, (lastWill != null ? lastWill.getQos() : 0));
        // With no OAuth info the two OAuth columns are left out; the table is cleared just before
        // the write, so they end up NULL in the new row.
        if (connection.getOauthInfo() != null) {
            values.put(COLUMN_OAUTH_USERID, connection.getOauthInfo().getUserId());
            values.put(COLUMN_OAUTH_TOKEN, connection.getOauthInfo().getToken());
        }
        // With no last will, retained is stored as 0 and qos as 0, even though the read
        // defaults for these columns are 1.
        if (lastWill == null) {
            values.put(COLUMN_RETAINED, 0);
        } else {
            values.put(COLUMN_RETAINED, lastWill.isRetained() ? 1 : 0);
        }
        // Every existing row is deleted first, so after this call the table holds only this
        // connection, and rows saved for other client ids are gone.
        db.delete(TABLE_CONNECTIONS, null, null);
        // replace runs INSERT OR REPLACE and returns the new row id, or -1 on failure.
        long newRowId = db.replace(DatabaseConnectionPersistence.TABLE_CONNECTIONS, null, values);
        db.close();
        // On failure the connection keeps whatever persistence id it had, -1 for a new instance.
        if(newRowId != -1)
            connection.assignPersistenceId(newRowId);
    }

    /**
     * 恢复mqtt地址信息
     * @param context 上下文
     * @return 模型
     * @throws ConnectionPersistenceException 恢复异常
     */
    public List<ModelConnectionPersistence> restoreConnections(Context context) throws
            ConnectionPersistenceException {
        // Same column set as getConnectionWithClientId; the two methods use the same
        // column-to-option mapping and keep matching defaults.
        String[] connectionColumns = {COLUMN_HOST, COLUMN_port, COLUMN_client_ID, COLUMN_ctxid,
                COLUMN_ssl, COLUMN_KEEP_ALIVE, COLUMN_CLEAN_SESSION,
                COLUMN_TIME_OUT,
                COLUMN_USER_NAME, COLUMN_PASSWORD,
                COLUMN_TOPIC, COLUMN_MESSAGE,
                COLUMN_RETAINED,
                COLUMN_QOS, _ID,COLUMN_OAUTH_USERID, COLUMN_OAUTH_TOKEN};

        // Rows come back ordered by host text, so the list order follows host names, not insertion
        // order.
        String sortBy = COLUMN_HOST;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_CONNECTIONS, connectionColumns,
                null, null, null, null, sortBy);
        // Pre-sized to the row count, since each row yields exactly one connection.
        ArrayList<ModelConnectionPersistence> connections = new ArrayList<>(
                c.getCount());
        // moveToFirst here and moveToNext at the end of the body step through exactly getCount
        // rows; with no rows the body never runs and an empty list is returned.
        c.moveToFirst();
        for (int i = 0; i < c.getCount(); i++) {
            // The default values passed to DatabaseUtils apply when a column is missing, for
            // example keepAlive 60, timeOut 30 and ssl 1; a NULL number reads as 0.
            Long persistenceId = DatabaseUtils.getLong(c, DatabaseConnectionPersistence._ID, -1L);
            String clientID =  DatabaseUtils.getString(c,
                    DatabaseConnectionPersistence.COLUMN_client_ID);
            String host =  DatabaseUtils.getString(c, DatabaseConnectionPersistence.COLUMN_HOST);
            int port = DatabaseUtils.getInt(c, DatabaseConnectionPersistence.COLUMN_port, 0);
            boolean useSSL = DatabaseUtils.getInt(c, DatabaseConnectionPersistence.COLUMN_ssl, 1) == 1;
            // createConnection passes this server to setServerInfo, which throws
            // IllegalArgumentException when isValid rejects it, so one such row makes the whole
            // restore throw.
            MqttServerInfo server = MqttServerInfo.createInstance(host, port, useSSL);

            String ctx_id = DatabaseUtils.getString(c, DatabaseConnectionPersistence.COLUMN_ctxid);
            String username = DatabaseUtils.getString(c,
                    DatabaseConnectionPersistence.COLUMN_USER_NAME);
            String passwordString = DatabaseUtils.getString(c,
                    DatabaseConnectionPersistence.COLUMN_PASSWORD);
            String topic = DatabaseUtils.getString(c, DatabaseConnectionPersistence.COLUMN_TOPIC);
            String message = DatabaseUtils.getString(c,
                    DatabaseConnectionPersistence.COLUMN_MESSAGE);
            int qos = DatabaseUtils.getInt(c, DatabaseConnectionPersistence.COLUMN_QOS, 1);

            int keepAlive = DatabaseUtils.getInt(c,
                    DatabaseConnectionPersistence.COLUMN_KEEP_ALIVE, 60);
            int timeOut = DatabaseUtils.getInt(c,
                    DatabaseConnectionPersistence.COLUMN_TIME_OUT, 30);
            // A missing cleanSession column reads as false, whereas a missing retained column
            // reads as true.
            boolean cleanSession = DatabaseUtils.getInt(c,
                    DatabaseConnectionPersistence.COLUMN_CLEAN_SESSION, 0) == 1;

            boolean retained = DatabaseUtils.getInt(c,
                    DatabaseConnectionPersistence.COLUMN_RETAINED, 1) == 1;

            // A new options object per row, so any setting not stored in the table keeps the
            // library default.
            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(cleanSession);
            options.setKeepAliveInterval(keepAlive);
            options.setConnectionTimeout(timeOut);
            options.setPassword(passwordString != null ? passwordString.toCharArray() : null);
            options.setUserName(username);
            // The will is rebuilt only when a topic was stored; its payload, qos and retained flag
            // come from the same row.
            if (topic != null) {
                options.setWill(topic, message.getBytes(), qos,
                        retained
                );
            }
            ModelConnectionPersistence connection = ModelConnectionPersistence
                    .createConnection(
                    context, clientID, server);
            connection.addConnectionOptions(options);
            // Carrying _id over lets deleteConnection remove exactly this row later.
            connection.assignPersistenceId(persistenceId);
            connection.setCtxId(ctx_id);
            connections.add(connection);

            // An OAuth object is attached even when both columns are NULL, so restored connections
            // always have non-null OAuth info. If persistConnection later saves that connection,
            // it writes these two fields back.
            ClientOAuthInfo oauth = new ClientOAuthInfo();
            oauth.setUserId(DatabaseUtils.getString(c, COLUMN_OAUTH_USERID));
            oauth.setToken(DatabaseUtils.getString(c, COLUMN_OAUTH_TOKEN));
            connection.setOAuthInfo(oauth);

            c.moveToNext();
        }
        // Cursor and database are both closed before returning, so each call reopens the database.
        c.close();
        db.close();
        return connections;
    }

    /**
     * Deletes by persistence id, not by client id; the id comes from persistConnection or from a
     * restore.
     */
    public void deleteConnection(ModelConnectionPersistence connection) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DatabaseConnectionPersistence.TABLE_CONNECTIONS,
                DatabaseConnectionPersistence._ID + "=?",
                new String[]{String.valueOf(connection.persistenceId())});
        db.close();
    }

    /**
     * Empties the table but keeps its schema, unlike onUpgrade, which drops and recreates it.
     */
    public void deleteAllConnection() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(DatabaseConnectionPersistence.TABLE_CONNECTIONS, null, null);
        db.close();
    }

    /**
     * Returns null when context or client id is null or when no row has this client id. Otherwise
     * it builds the connection from the first matching row in host order, with the same mapping
     * and defaults as restoreConnections.
     */
    public ModelConnectionPersistence getConnectionWithClientId(Context context, String clientID) {
        if (context == null || clientID == null)
            return null;
        String[] connectionColumns = {COLUMN_HOST, COLUMN_port, COLUMN_client_ID, COLUMN_ctxid,
                COLUMN_ssl, COLUMN_KEEP_ALIVE, COLUMN_CLEAN_SESSION,
                COLUMN_TIME_OUT,
                COLUMN_USER_NAME, COLUMN_PASSWORD,
                COLUMN_TOPIC, COLUMN_MESSAGE,
                COLUMN_RETAINED,
                COLUMN_QOS, _ID,COLUMN_OAUTH_USERID, COLUMN_OAUTH_TOKEN};

        String wherecause = COLUMN_client_ID + "=?";
        String sortBy = COLUMN_HOST;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_CONNECTIONS, connectionColumns, wherecause,
                new String[]{clientID}, null, null, sortBy);
        ModelConnectionPersistence connection = null;
        int count = c.getCount();
        // When several rows share the client id, only the first in host order is used and the rest
        // are ignored.
        if ( count > 0) {
            c.moveToFirst();
            Long persistenceId = DatabaseUtils.getLong(c, DatabaseConnectionPersistence._ID, -1L);
            String client_id = DatabaseUtils.getString(c,
                    DatabaseConnectionPersistence.COLUMN_client_ID);
            String host =  DatabaseUtils.getString(c, DatabaseConnectionPersistence.COLUMN_HOST);
            int port = DatabaseUtils.getInt(c, DatabaseConnectionPersistence.COLUMN_port, 0);
            boolean useSSL = DatabaseUtils.getInt(c, DatabaseConnectionPersistence.COLUMN_ssl, 1) == 1;
            MqttServerInfo server = MqttServerInfo.createInstance(host, port, useSSL);
            String ctx_id = DatabaseUtils.getString(c, DatabaseConnectionPersistence.COLUMN_ctxid);
            String username = DatabaseUtils.getString(c,
                    DatabaseConnectionPersistence.COLUMN_USER_NAME);
            String passwordString = DatabaseUtils.getString(c,
                    DatabaseConnectionPersistence.COLUMN_PASSWORD);
            String topic = DatabaseUtils.getString(c, DatabaseConnectionPersistence.COLUMN_TOPIC);
            String message = DatabaseUtils.getString(c,
                    DatabaseConnectionPersistence.COLUMN_MESSAGE);
            int qos = DatabaseUtils.getInt(c, DatabaseConnectionPersistence.COLUMN_QOS, 1);

            int keepAlive = DatabaseUtils.getInt(c,
                    DatabaseConnectionPersistence.COLUMN_KEEP_ALIVE, 60);
            int timeOut = DatabaseUtils.getInt(c,
                    DatabaseConnectionPersistence.COLUMN_TIME_OUT, 30);
            boolean cleanSession = DatabaseUtils.getInt(c,
                    DatabaseConnectionPersistence.COLUMN_CLEAN_SESSION, 0) == 1;

            boolean retained = DatabaseUtils.getInt(c,
                    DatabaseConnectionPersistence.COLUMN_RETAINED, 1) == 1;

            MqttConnectOptions options = new MqttConnectOptions();
            options.setCleanSession(cleanSession);
            options.setKeepAliveInterval(keepAlive);
            options.setConnectionTimeout(timeOut);
            options.setPassword(passwordString != null ? passwordString.toCharArray() : null);
            options.setUserName(username);
            if (topic != null) {
                options.setWill(topic, message.getBytes(), qos,
                        retained
                );
            }
            connection = ModelConnectionPersistence
                    .createConnection(
                            context, client_id, server);
            connection.addConnectionOptions(options);
            connection.assignPersistenceId(persistenceId);
            connection.setCtxId(ctx_id);


            ClientOAuthInfo oauth = new ClientOAuthInfo();
            oauth.setUserId(DatabaseUtils.getString(c, COLUMN_OAUTH_USERID));
            oauth.setToken(DatabaseUtils.getString(c, COLUMN_OAUTH_TOKEN));
            connection.setOAuthInfo(oauth);

        }
        c.close();
        db.close();

        // Null when nothing matched.
        return connection;
    }

    /**
     * Rewrites host, port and ssl on every row with this client id and leaves options,
     * credentials, will and OAuth untouched. It returns false without touching the database for
     * null or invalid input, and true otherwise, however many rows the update matched.
     */
    public boolean setConnectedServer(String clientId, MqttServerInfo server) {
        if (clientId == null || server == null || !server.isValid()) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_HOST, server.host);
        values.put(COLUMN_port, server.port);
        // Stored as 1 or 0, matching what persistConnection writes through isSSL.
        values.put(COLUMN_ssl, server.ssl ? 1 : 0);
        String wherecause = COLUMN_client_ID + "=?";
        SQLiteDatabase db = this.getReadableDatabase();
        db.update(TABLE_CONNECTIONS, values, wherecause, new String[]{clientId});
        return true;
    }
}
