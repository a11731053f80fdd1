/*
 * The stored copy, not the parsed one, is what gets rotated and handed to the connection, so the
 * printed URIs show what the store kept. Results only go to standard output; nothing is asserted.
 */
package org.eclipse.paho.android.service;

import android.content.Context;

import com.talrarix.push.model.ClientDisconnect;
import com.talrarix.push.model.ConnectPolicy;

import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The example of the push client's model and storage: a connect policy with two servers is parsed,
 * stored for a user and read back, rotated to its next server, and a connection to that server is
 * persisted and restored. Run: mvn -q test -Dtest=PushExample
 */
@RunWith(RobolectricTestRunner.class)
public class PushExample {

    @Test
    public void storeAndRestore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The second server gives its port and ssl flag as strings, which parsing accepts.
        ConnectPolicy policy = ConnectPolicy.fromJSONString("{\"version\":\"1\",\"policy\":["
                + "{\"host\":\"push01.example\",\"port\":1883,\"ssl\":false},"
                + "{\"host\":\"push02.example\",\"port\":\"8883\",\"ssl\":\"true\"}]}");
        // userId is the key the store files the policy under, so it must be set before storing for
        // getConnectPolicy("alice") to find it.
        policy.userId = "alice";
        DatabaseConnectPolicyStore policies = new DatabaseConnectPolicyStore(context);
        policies.storeConnectPolicy(policy);
        ConnectPolicy stored = policies.getConnectPolicy("alice");
        System.out.println("\nStored policy: " + stored.toJSONObject());
        System.out.println("Current server: " + stored.getCurrentServer().toServerUri());
        // getNextServer advances the stored copy, so the following getCurrentServer returns the
        // second server, push02.example, not the first.
        System.out.println("Next server: " + stored.getNextServer().toServerUri());

        ModelConnectionPersistence connection =
                ModelConnectionPersistence.createConnection(context, "client-1", stored.getCurrentServer());
        MqttConnectOptions options = new MqttConnectOptions();
        // The will payload is the JSON from createWillMessage encoded with the platform default
        // charset, sent at QoS 1 and not retained.
        options.setWill("mps/client/disconnect",
                ClientDisconnect.createWillMessage("alice", "client-1", "app").getBytes(), 1, false);
        connection.addConnectionOptions(options);
        ClientOAuthInfo oauth = new ClientOAuthInfo();
        oauth.setUserId("alice");
        oauth.setToken("token-1");
        connection.setOAuthInfo(oauth);
        DatabaseConnectionPersistence connections = new DatabaseConnectionPersistence(context);
        connections.persistConnection(connection);

        // Restoration is by client id, and the restored record carries the OAuth user and the will
        // set above.
        ModelConnectionPersistence restored = connections.getConnectionWithClientId(context, "client-1");
        System.out.println("\nRestored connection: " + restored.getId() + " to " + restored.getServerURI()
                + ", OAuth user " + restored.getOauthInfo().getUserId());
        System.out.println("Will on " + restored.getConnectionOptions().getWillDestination() + ": "
                + new String(restored.getConnectionOptions().getWillMessage().getPayload()));
    }
}
