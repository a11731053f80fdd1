/*
 * Keeps connect policies in SQLite, with one row per server holding host, port and ssl, tagged
 * with a user id, a version and an anonymous flag. storeConnectPolicy replaces all rows for a
 * user, or all anonymous rows when the user id is null or empty, and then inserts one row for each
 * valid server. The two getters rebuild a ConnectPolicy from the matching rows in _ID order and
 * return null when no server comes out of them. A schema version change drops and recreates the
 * table, which discards every stored policy.
 */
package org.eclipse.paho.android.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.talrarix.push.model.ConnectPolicy;
import com.talrarix.push.model.MqttServerInfo;
import com.talrarix.push.util.DatabaseUtils;

import java.util.ArrayList;

public class DatabaseConnectPolicyStore extends SQLiteOpenHelper implements BaseColumns,
        IConnectPolicyStore {

    public static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "mqttConnectPolicy.db";

    private static final String TABLE_NAME = "connect_policy";

    private static final String COLUMN_USERID = "userId";

    private static final String COLUMN_VERSION = "version";

    private static final String COLUMN_HOST = "host";

    private static final String COLUMN_PORT = "port";

    private static final String COLUMN_SSL = "ssl";

    private static final String COLUMN_ANONYMOUS = "anonymous";

    /**
     * _ID is the only key and is never put in ContentValues; as a single INTEGER primary key it
     * aliases the rowid, so SQLite assigns it and sorting by it follows insertion order.
     */
    private static final String SQL_CREATE_ENTRIES = "CREATE TABLE " + TABLE_NAME + "("
            + BaseColumns._ID + " INTEGER, " + COLUMN_USERID + " TEXT, " + COLUMN_HOST + " TEXT, "
            + COLUMN_PORT + " INTEGER, " + COLUMN_SSL + " INTEGER, " + COLUMN_ANONYMOUS
            + " INTEGER, " + COLUMN_VERSION + " TEXT, " + "PRIMARY KEY (" + BaseColumns._ID
            + ")" + ")";

    private static final String SQL_DROP_ENTRIES = "DROP TABLE " + TABLE_NAME;

    public DatabaseConnectPolicyStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        System.out.printf("Persist sql %s", SQL_CREATE_ENTRIES);
        database.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // The drop has to come first because CREATE TABLE fails on an existing table; the stored
        // rows are lost.
        database.execSQL(SQL_DROP_ENTRIES);
        database.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public boolean storeConnectPolicy(ConnectPolicy policy) {
        // A null policy or an empty server list returns false without deleting anything.
        if (policy != null && policy.servers != null && policy.servers.size() != 0) {
            String userId = policy.userId;
            String version = policy.version;
            int anonymous = 0;
            // An empty or null user id is stored as anonymous, and the userId column then holds
            // that null or empty value.
            if (userId == null || userId.length() == 0) {
                anonymous = 1;
            }
            // Deleting first means the stored servers are replaced, not merged; for example, a
            // user with 3 rows who stores 2 valid servers ends up with 2 rows.
            if (anonymous == 0) {
                deleteConntectPolicy(userId);
            } else {
                // clear old anonymous connect policy
                deleteAnonymousConnectPolicy();
            }
            SQLiteDatabase db = this.getWritableDatabase();
            for (MqttServerInfo s : policy.servers) {
                // Invalid servers are skipped, and the method still returns true; if every server
                // is invalid, the old rows are gone and none are added in their place.
                if (s.isValid()) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_USERID, userId);
                    values.put(COLUMN_VERSION, version);
                    values.put(COLUMN_HOST, s.host);
                    values.put(COLUMN_PORT, s.port);
                    values.put(COLUMN_SSL, s.ssl ? 1 : 0);
                    values.put(COLUMN_ANONYMOUS, anonymous);
                    try {
                        // If an insert throws, only that server is skipped and the loop goes on
                        // with the rest.
                        db.insert(TABLE_NAME, null, values);
                    } catch (Exception ex) {
                        // 主键冲突，直接忽略
                        continue;
                    }
                }
            }
            if (db != null) {
                // Closes the helper's database; later calls reopen it through getWritableDatabase.
                db.close();
            }
            return true;
        }
        return false;
    }

    @Override
    public ConnectPolicy getAnonymousConnectPolicy() {
        String[] projection = {
        COLUMN_VERSION, COLUMN_HOST, COLUMN_PORT, COLUMN_SSL, COLUMN_ANONYMOUS
        };
        // Only anonymous rows; the user id is neither selected nor checked.
        String selection = COLUMN_ANONYMOUS + "=1";
        String sortOrder = BaseColumns._ID;
        ConnectPolicy result = null;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.query(TABLE_NAME, projection, selection, null, null, null,
                sortOrder);
        if (cursor != null) {
            result = new ConnectPolicy();
            result.servers = new ArrayList<MqttServerInfo>();
            cursor.moveToFirst();
            // Walks the rows by count from the first row; with zero rows the loop never runs, so
            // servers stays empty.
            for (int i = 0; i < cursor.getCount(); i++) {
                // Version comes from the first row; every row written by one store call shares it.
                if (result.version == null)
                    result.version = DatabaseUtils.getString(cursor, COLUMN_VERSION);

                String host = DatabaseUtils.getString(cursor, COLUMN_HOST);
                int port = DatabaseUtils.getInt(cursor, COLUMN_PORT, 0);
                // The fallbacks of port 0 and ssl true apply only if a column lookup fails; both
                // columns are in the projection.
                boolean bssl = DatabaseUtils.getInt(cursor, COLUMN_SSL, 1) == 1;
                MqttServerInfo mqttServerInfo = MqttServerInfo.createInstance(host, port, bssl);
                // Rows for which createInstance returns null are dropped, and servers that are
                // equal by equals are kept once.
                if (mqttServerInfo != null && !result.servers.contains(mqttServerInfo))
                    result.servers.add(mqttServerInfo);
                cursor.moveToNext();
            }
            // An empty result becomes null, so callers never get a policy without servers.
            if (result.servers.size() == 0)
                result = null;

            // Only the cursor is closed; the database stays open.
            cursor.close();
        }
        return result;
    }

    @Override
    public ConnectPolicy getConnectPolicy(String userId) {
        if (userId == null || userId.length() == 0) {
            // Anonymous policies are read only through getAnonymousConnectPolicy.
            return null;
        }

        String[] projection = {
                COLUMN_USERID, COLUMN_VERSION, COLUMN_HOST, COLUMN_PORT, COLUMN_SSL, COLUMN_ANONYMOUS
        };
        // The user id is passed as a bound argument, and anonymous=0 keeps anonymous rows out.
        String selection = COLUMN_ANONYMOUS + "=0 and " + COLUMN_USERID + "=?";
        String sortOrder = BaseColumns._ID;
        ConnectPolicy result = null;
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.query(TABLE_NAME, projection, selection, new String[] {userId},
                null, null, sortOrder);
        if (cursor != null) {
            result = new ConnectPolicy();
            result.servers = new ArrayList<MqttServerInfo>();
            cursor.moveToFirst();
            for (int i = 0; i < cursor.getCount(); i++) {
                // User id and version are taken from the first row read.
                if (result.userId == null)
                    result.userId = DatabaseUtils.getString(cursor, COLUMN_USERID);

                if (result.version == null)
                    result.version = DatabaseUtils.getString(cursor, COLUMN_VERSION);

                String host = DatabaseUtils.getString(cursor, COLUMN_HOST);
                int port = DatabaseUtils.getInt(cursor, COLUMN_PORT, 0);
                boolean bssl = DatabaseUtils.getInt(cursor, COLUMN_SSL, 1) == 1;
                MqttServerInfo mqttServerInfo = MqttServerInfo.createInstance(host, port, bssl);
                if (mqttServerInfo != null && !result.servers.contains(mqttServerInfo))
                    result.servers.add(mqttServerInfo);
                cursor.moveToNext();
            }
            if (result.servers.size() == 0)
                result = null;

            cursor.close();
        }
        return result;
    }

    @Override
    public boolean deleteAnonymousConnectPolicy() {
        SQLiteDatabase database = this.getWritableDatabase();
        String selection = COLUMN_ANONYMOUS + "=1";
        // Removes every anonymous row; the result is always true.
        database.delete(TABLE_NAME, selection, null);
        return true;
    }

    @Override
    public boolean deleteConntectPolicy(String userId) {
        if (userId == null || userId.length() == 0) {
            // An empty or null id returns false and leaves the database untouched.
            return false;
        }
        SQLiteDatabase database = this.getWritableDatabase();
        String selection = COLUMN_ANONYMOUS + "=0 and " + COLUMN_USERID + "=?";
        database.delete(TABLE_NAME, selection, new String[] {userId});
        return true;
    }
}
