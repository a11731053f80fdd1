/*
 * Exercises the two SQLite-backed stores against the Robolectric application context. Policies are
 * keyed by user id with a separate anonymous slot. A single stored connection record holds its
 * server URI, MQTT options, will and OAuth info. The helpers build the objects directly, so each
 * test controls exactly which servers and options reach the store.
 */
package org.eclipse.paho.android.service;

import android.content.Context;

import com.talrarix.push.model.ConnectPolicy;
import com.talrarix.push.model.MqttServerInfo;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PushStorageTest {
    private Context context;

    @Before
    public void context() {
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the policy by field assignment, bypassing JSON parsing, so the store sees exactly
     * these servers.
     */
    private static ConnectPolicy policy(String userId, String version, MqttServerInfo... servers) {
        ConnectPolicy policy = new ConnectPolicy();
        policy.userId = userId;
        policy.version = version;
        // List.of gives an immutable list; the copy keeps servers mutable.
        policy.servers = new ArrayList<>(List.of(servers));
        return policy;
    }

    private static MqttServerInfo server(String host, int port, boolean ssl) {
        return MqttServerInfo.createInstance(host, port, ssl);
    }

    @Test
    public void policiesAreStoredPerUserAndAnonymouslyReplacedAndDeleted() {
        DatabaseConnectPolicyStore store = new DatabaseConnectPolicyStore(context);
        assertTrue(store.storeConnectPolicy(policy("u1", "1", server("a", 1883, false), server("b", 8883, true))));
        // A null user id stores the anonymous policy, kept apart from the per-user one.
        assertTrue(store.storeConnectPolicy(policy(null, "9", server("anon", 1883, false))));
        ConnectPolicy read = store.getConnectPolicy("u1");
        assertEquals("u1", read.userId);
        assertEquals("1", read.version);
        assertEquals(2, read.servers.size());
        assertTrue(read.servers.get(1).ssl);
        assertEquals("anon", store.getAnonymousConnectPolicy().servers.get(0).host);

        // Storing again for the same user replaces the version and the whole server list: two
        // servers become one.
        store.storeConnectPolicy(policy("u1", "2", server("c", 1884, false)));
        read = store.getConnectPolicy("u1");
        assertEquals("2", read.version);
        assertEquals("c", read.servers.get(0).host);
        assertEquals(1, read.servers.size());

        // Deleting one user's policy leaves the anonymous one, and an empty user id reads as no
        // policy.
        store.deleteConntectPolicy("u1");
        assertNull(store.getConnectPolicy("u1"));
        assertEquals("9", store.getAnonymousConnectPolicy().version);
        store.deleteAnonymousConnectPolicy();
        assertNull(store.getAnonymousConnectPolicy());
        assertNull(store.getConnectPolicy(""));
    }

    @Test
    public void invalidServersAreSkippedAndAPolicyWithNoneReadsBackAsNull() {
        DatabaseConnectPolicyStore store = new DatabaseConnectPolicyStore(context);
        // Port 0 is invalid, so only one of these two servers is read back.
        assertTrue(store.storeConnectPolicy(policy("u1", "1", server("a", 0, false), server("b", 1, false))));
        assertEquals(1, store.getConnectPolicy("u1").servers.size());
        // A policy whose servers are all invalid is still accepted by storeConnectPolicy but reads
        // back as null, while a policy with no servers is refused outright.
        assertTrue(store.storeConnectPolicy(policy("u2", "1", server("a", 0, false))));
        assertNull(store.getConnectPolicy("u2"));
        assertFalse(store.storeConnectPolicy(policy("u3", "1")));
    }

    private static ModelConnectionPersistence connection(String clientId, boolean withWill) {
        ModelConnectionPersistence connection = ModelConnectionPersistence.createConnection(null, clientId,
                server("push.example", 8883, true));
        connection.setCtxId("ctx");
        MqttConnectOptions options = new MqttConnectOptions();
        options.setKeepAliveInterval(25);
        options.setConnectionTimeout(12);
        options.setCleanSession(true);
        // withWill adds credentials, a will with QoS 2 and retain set, and OAuth info, so without
        // it the restored record should have none of them.
        if (withWill) {
            options.setUserName("user");
            options.setPassword("secret".toCharArray());
            options.setWill("mps/client/disconnect", "gone".getBytes(), 2, true);
            ClientOAuthInfo oauth = new ClientOAuthInfo();
            oauth.setUserId("oauth-user");
            oauth.setToken("oauth-token");
            connection.setOAuthInfo(oauth);
        }
        connection.addConnectionOptions(options);
        return connection;
    }

    @Test
    public void aConnectionIsPersistedAndRestoredWithItsOptionsWillAndOAuth() throws Exception {
        DatabaseConnectionPersistence store = new DatabaseConnectionPersistence(context);
        ModelConnectionPersistence saved = connection("c1", true);
        store.persistConnection(saved);
        // persistConnection writes the assigned database id back into the model passed in, and
        // restoration must reproduce it, as checked below.
        assertNotEquals(-1, saved.persistenceId());

        List<ModelConnectionPersistence> restored = store.restoreConnections(context);
        assertEquals(1, restored.size());
        ModelConnectionPersistence c = restored.get(0);
        assertEquals("c1", c.getId());
        assertEquals("ssl://push.example:8883", c.getServerURI());
        assertEquals("ctx", c.getCtxId());
        assertEquals(saved.persistenceId(), c.persistenceId());
        MqttConnectOptions options = c.getConnectionOptions();
        assertEquals(25, options.getKeepAliveInterval());
        assertEquals(12, options.getConnectionTimeout());
        assertEquals("user", options.getUserName());
        assertEquals("secret", new String(options.getPassword()));
        assertTrue(options.isCleanSession());
        assertEquals("mps/client/disconnect", options.getWillDestination());
        assertEquals("gone", new String(options.getWillMessage().getPayload()));
        assertEquals(2, options.getWillMessage().getQos());
        assertTrue(options.getWillMessage().isRetained());
        assertEquals("oauth-user", c.getOauthInfo().getUserId());
        assertEquals("oauth-token", c.getOauthInfo().getToken());

        // a new connection replaces the stored one
        store.persistConnection(connection("c2", false));
        c = store.getConnectionWithClientId(context, "c2");
        // c2 was built without a will, so the will, password and OAuth user come back null, though
        // an OAuth object is still returned.
        assertNull(c.getConnectionOptions().getWillMessage());
        assertNull(c.getConnectionOptions().getPassword());
        assertNull(c.getOauthInfo().getUserId());
        // Replacement removed c1, and a null client id finds nothing.
        assertNull(store.getConnectionWithClientId(context, "c1"));
        assertNull(store.getConnectionWithClientId(context, null));
    }

    @Test
    public void theConnectedServerMovesAndConnectionsAreDeleted() throws Exception {
        DatabaseConnectionPersistence store = new DatabaseConnectionPersistence(context);
        store.persistConnection(connection("c1", false));
        // setConnectedServer rewrites the stored URI to the new server and reports success.
        assertTrue(store.setConnectedServer("c1", server("backup.example", 1883, false)));
        assertEquals("tcp://backup.example:1883", store.getConnectionWithClientId(context, "c1").getServerURI());
        // A port of 0 or a null client id is refused with false, and the URI set before stays.
        assertFalse(store.setConnectedServer("c1", server("bad.example", 0, false)));
        assertFalse(store.setConnectedServer(null, server("backup.example", 1883, false)));
        assertEquals("tcp://backup.example:1883", store.getConnectionWithClientId(context, "c1").getServerURI());

        store.deleteConnection(store.getConnectionWithClientId(context, "c1"));
        // Both deletion paths leave restoreConnections empty.
        assertTrue(store.restoreConnections(context).isEmpty());
        store.persistConnection(connection("c3", false));
        store.deleteAllConnection();
        assertTrue(store.restoreConnections(context).isEmpty());
    }

    @Test
    public void aDatabaseOfAnotherVersionStartsEmptyAndStoresAgain() throws Exception {
        DatabaseConnectionPersistence store = new DatabaseConnectionPersistence(context);
        store.persistConnection(connection("c1", false));
        // Raising the stored schema version and closing the helper makes the next instance reopen
        // a file whose version differs from DATABASE_VERSION.
        store.getWritableDatabase().setVersion(DatabaseConnectionPersistence.DATABASE_VERSION + 1);
        store.close();

        store = new DatabaseConnectionPersistence(context);
        // The test expects that mismatch to drop the earlier rows, and the fresh table to accept
        // and return new ones.
        assertTrue(store.restoreConnections(context).isEmpty());
        store.persistConnection(connection("c2", false));
        assertEquals("c2", store.restoreConnections(context).get(0).getId());
    }
}
