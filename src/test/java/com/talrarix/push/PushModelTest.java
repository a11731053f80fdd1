/*
 * Checks the push model classes and the settings helper, with Robolectric supplying the
 * application Context that the settings calls need. The shared POLICY string drives both parse
 * paths and the rotation test, so its malformed entries decide which servers every policy test
 * expects. The topic, message-body and settings tests build their own input.
 */
package com.talrarix.push;

import android.content.Context;

import com.talrarix.push.model.ClientConnect;
import com.talrarix.push.model.ClientDisconnect;
import com.talrarix.push.model.ConnectPolicy;
import com.talrarix.push.model.MessageReceipt;
import com.talrarix.push.model.MqttServerInfo;
import com.talrarix.push.model.MqttTopicLevel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PushModelTest {
    /**
     * The tests expect only a.example and b.example to survive. A string port and ssl "TRUE" are
     * accepted, entries lacking ssl or host are dropped, and the bare string ends parsing before
     * after-end.example.
     */
    static final String POLICY = "{\"version\":\"3\",\"policy\":["
            + "{\"host\":\"a.example\",\"port\":1883,\"ssl\":false},"
            + "{\"host\":\"b.example\",\"port\":\"8883\",\"ssl\":\"TRUE\"},"
            + "{\"host\":\"no-ssl.example\",\"port\":1},{\"port\":1,\"ssl\":true},"
            + "\"end\",{\"host\":\"after-end.example\",\"port\":2,\"ssl\":true}]}";

    /**
     * Joins server URIs with single spaces; trim drops the trailing one, so an empty list gives
     * "".
     */
    private static String servers(ConnectPolicy policy) {
        StringBuilder uris = new StringBuilder();
        for (MqttServerInfo server : policy.servers) {
            uris.append(server.toServerUri()).append(' ');
        }
        return uris.toString().trim();
    }

    @Test
    public void policyJsonKeepsCompleteServersUpToTheFirstNonObject() {
        ConnectPolicy policy = ConnectPolicy.fromJSONString(POLICY);
        assertEquals("3", policy.version);
        assertEquals("tcp://a.example:1883 ssl://b.example:8883", servers(policy));
        ConnectPolicy streamed = ConnectPolicy.fromJSONInputStream(
                new ByteArrayInputStream(POLICY.getBytes(StandardCharsets.UTF_8)));
        assertEquals(servers(policy), servers(streamed));

        // Bad text and a null stream give no policy, while a numeric version parses but leaves
        // version null.
        assertNull(ConnectPolicy.fromJSONString("not json"));
        assertNull(ConnectPolicy.fromJSONInputStream(null));
        assertNull(ConnectPolicy.fromJSONString("{\"version\":3}").version);
    }

    @Test
    public void defaultPolicyNeedsAClientId() {
        // A null client id throws IllegalArgumentException instead of returning null.
        assertEquals("tcp://push02.example:1883", servers(ConnectPolicy.getDefaultPolicy("client-1")));
        try {
            ConnectPolicy.getDefaultPolicy(null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void rotationWrapsAndDoublesTheRetryIntervalUpTo600() {
        ConnectPolicy policy = ConnectPolicy.fromJSONString(POLICY);
        policy.retryTimes = 2;
        // Moving from a.example to b.example resets retryTimes from 2 to 0 and keeps the starting
        // interval of 5.
        assertEquals("b.example", policy.getNextServer().host);
        assertEquals(0, policy.retryTimes);
        assertEquals(5, policy.getRetryInterval());
        // b.example is the last server, so this call wraps to the first, and the wrap doubles 5 to
        // 10.
        assertEquals("a.example", policy.getNextServer().host);
        assertTrue(policy.isFirstServer());
        assertEquals(10, policy.getRetryInterval());
        // Fourteen calls make seven wraps; doubling from 10 passes 600 at the sixth wrap (640), so
        // the interval is capped at 600.
        for (int i = 0; i < 14; i++) {
            policy.getNextServer();
        }
        assertEquals(600, policy.getRetryInterval());
        policy.reset();
        assertEquals(5, policy.getRetryInterval());

        // Matching ignores ssl: b.example with ssl false selects the listed b.example, while an
        // unlisted host leaves the current server as it was.
        policy.setCurrentServer(MqttServerInfo.createInstance("b.example", 8883, false));
        assertEquals("b.example", policy.getCurrentServer().host);
        policy.setCurrentServer(MqttServerInfo.createInstance("z.example", 1, false));
        assertEquals("b.example", policy.getCurrentServer().host);
        // Once the current server is removed from the list, getCurrentServer falls back to
        // a.example.
        policy.servers.remove(1);
        assertEquals("a.example", policy.getCurrentServer().host);
    }

    @Test
    public void topicsSplitIntoSubTopicIndexAndAttributes() {
        // The last path segment is the index, and the segments between _mps_ and it form subTopic.
        // msgId gives messageId, and getFinalTopic appends arrivalTime to subTopic plus the
        // original query.
        MqttTopicLevel mps = MqttTopicLevel.analyzeTopic("_mps_/news/sport/42?msgId=a-1&x=2");
        assertTrue(mps.isMps);
        assertEquals(42, mps.index);
        assertEquals("news/sport", mps.subTopic);
        assertEquals("a-1", mps.messageId);
        assertTrue(mps.getFinalTopic().startsWith("news/sport?msgId=a-1&x=2&arrivalTime="));

        MqttTopicLevel plain = MqttTopicLevel.analyzeTopic("news/7");
        assertFalse(plain.isMps);
        assertEquals(7, plain.index);
        assertNull(plain.messageId);
        assertTrue(plain.getFinalTopic().startsWith("news?arrivalTime="));
        // An index too large for an int still parses but yields -1.
        assertEquals(-1, MqttTopicLevel.analyzeTopic("news/99999999999").index);

        // Null, empty, no index segment, a non-numeric index, an empty subtopic or a space in the
        // query all give null.
        for (String invalid : new String[] {null, "", "news", "news/abc", "/7", "news/7?a b"}) {
            assertNull(invalid, MqttTopicLevel.analyzeTopic(invalid));
        }
    }

    @Test
    public void messageBodiesAndTheWillMessage() throws Exception {
        ClientConnect connect = new ClientConnect();
        connect.userId = "u1";
        connect.connServer = "tcp://a.example:1883";
        JSONObject body = new JSONObject(connect.toString());
        assertEquals("Android", body.getString("os"));
        assertEquals(1, body.getInt("sdkVersion"));
        assertEquals(connect.timestamp, body.getLong("timestamp"));
        assertEquals("tcp://a.example:1883", body.getString("connServer"));
        // The clientId key is omitted when unset, while timestamp carries the object's own value.
        assertFalse(body.has("clientId"));

        JSONObject will = new JSONObject(ClientDisconnect.createWillMessage("u1", "c1", "app"));
        assertEquals("c1", will.getString("clientId"));
        assertEquals(0, will.getLong("timestamp"));

        MessageReceipt receipt = new MessageReceipt();
        receipt.index = 42;
        receipt.appId = "app";
        // Compared as an exact string, so the key order, index then appId, matters.
        assertEquals("{\"index\":42,\"appId\":\"app\"}", receipt.toString());
    }

    @Test
    public void settingsRoundTripAndFallBackToDefaults() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(CASettingsInterface.setStringValue(context, "s", "text"));
        assertTrue(CASettingsInterface.setIntValue(context, "i", 7));
        assertTrue(CASettingsInterface.setLongValue(context, "l", 1L << 40));
        assertEquals("text", CASettingsInterface.getStringValue(context, "s", "def"));
        assertEquals(7, CASettingsInterface.getIntValue(context, "i", 0));
        assertEquals(1L << 40, CASettingsInterface.getLongValue(context, "l", 0));
        // Reading an int key through the string getter returns the default rather than failing,
        // and storing null for a string removes it.
        assertEquals("def", CASettingsInterface.getStringValue(context, "i", "def"));
        CASettingsInterface.setStringValue(context, "s", null);
        assertEquals("def", CASettingsInterface.getStringValue(context, "s", "def"));

        // A null context or an empty key makes a setter return false; a null key or null context
        // makes a getter return the default.
        assertFalse(CASettingsInterface.setIntValue(null, "i", 1));
        assertFalse(CASettingsInterface.setBooleanValue(context, "", true));
        assertEquals(3, CASettingsInterface.getIntValue(context, null, 3));
        assertEquals("def", CASettingsInterface.getStringValue(null, "s", "def"));

        assertFalse(CASettingsInterface.isAllowAnonymous(context));
        CASettingsInterface.setBooleanValue(context, CASettingsInterface.KEY_ALLOW_ANONYMOUS, true);
        assertTrue(CASettingsInterface.isAllowAnonymous(context));
    }

    @Test
    public void aNewerServiceStampMakesAnOlderFlagStale() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no flag stored, even stamp 0 counts as latest; the pause below lets the second
        // stamp differ, which makes the first one stale.
        assertTrue(CASettingsInterface.isLatestService(context, 0));
        long first = CASettingsInterface.setServiceFlag(context);
        assertTrue(CASettingsInterface.isLatestService(context, first));
        Thread.sleep(5);
        CASettingsInterface.setServiceFlag(context);
        assertFalse(CASettingsInterface.isLatestService(context, first));
    }
}
