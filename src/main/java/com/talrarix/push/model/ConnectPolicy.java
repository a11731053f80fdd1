/*
 * Parses a server list from JSON and tracks which server to use, cycling through the list with a
 * retry interval that grows on each full pass. Instances come from the from* factories or
 * getDefaultPolicy. getCurrentServer reads the cursor, getNextServer advances it, and reset
 * restores the retry count and interval but keeps the cursor. Cursor, interval and retryTimes are
 * mutable state shared by these calls.
 */
package com.talrarix.push.model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectPolicy {

	public static final int DEFAULT_RETRY_INTERVAL = 5;

	public static final int MAX_RETRY_INTERVAL = 600;

	public static final int SINGLE_SERVER_MAX_RETRY_TIMES = 2;

	public String version;

	public String userId;

	public ArrayList<MqttServerInfo> servers;

	/**
	 * Index into servers; getNextServer wraps it and setCurrentServer moves it.
	 */
	private int current = 0;

	public int retryTimes = 0;

	private int retryInterval = DEFAULT_RETRY_INTERVAL;

	public static ConnectPolicy fromJSONInputStream(InputStream jsonStream) {
		if (jsonStream == null)
			return null;

		BufferedReader reader = new BufferedReader(new InputStreamReader(jsonStream));
		StringBuilder out = new StringBuilder();
		String line;
		try {
			// A read error stops reading and the text collected so far is still parsed; the stream
			// is closed in every case.
			while ((line = reader.readLine()) != null) {
				out.append(line + "\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				jsonStream.close();
			} catch (IOException e) {
			}
		}
		return fromJSONString(out.toString());
	}

	public static ConnectPolicy fromJSONString(String jsonString) {
		JSONObject obj = null;
		try {
			// Unparseable text leaves obj null, so fromJSONObject returns null.
			obj = new JSONObject(jsonString);
		} catch (Exception e) {
		}
		return fromJSONObject(obj);
	}

	public static ConnectPolicy fromJSONObject(JSONObject obj) {
		ConnectPolicy ret = null;
		if (obj != null) {
			ret = new ConnectPolicy();
			ret.servers = new ArrayList<MqttServerInfo>();
			try {
				if (!obj.isNull("version") && obj.get("version") instanceof String) {
					ret.version = obj.getString("version");
				}
				if (!obj.isNull("policy") && obj.get("policy") instanceof JSONArray) {
					JSONArray array = obj.getJSONArray("policy");
					for (int i = 0; i < array.length(); i++) {
						// Entries that fail MqttServerInfo parsing are skipped, but the first
						// non-object entry ends the loop and drops every entry after it.
						if (array.get(i) instanceof JSONObject) {
							MqttServerInfo mq = MqttServerInfo.fromJSONObject(array.getJSONObject(i));
							if (mq != null) {
								ret.servers.add(mq);
							}
						} else {
							break;
						}
					}
				}
			} catch (Exception ex) {
				// Any JSON error discards the partly built policy.
				ret = null;
			}
		}
		return ret;
	}

	public static ConnectPolicy getDefaultPolicy(String clientId) {
		if (clientId == null || clientId.length() == 0) {
			throw new IllegalArgumentException("null client id");
		}
		ConnectPolicy ret = new ConnectPolicy();
		ret.servers = new ArrayList<MqttServerInfo>();
		// The default policy holds a single non-SSL server on port 1883.
		MqttServerInfo server = MqttServerInfo.createInstance("push02.example", 1883, false);
		ret.servers.add(server);
		return ret;
	}

	public MqttServerInfo getCurrentServer() {
		// Clamps a cursor that points past the end; this needs a non-empty list, since an empty
		// one gives index -1 and get throws.
		if (current > servers.size() - 1) {
			current = servers.size() - 1;
		}
		return servers.get(current);
	}

	public MqttServerInfo getNextServer() {
		current++;
		if (current > servers.size() - 1) {
			current = 0;
			// The interval doubles only when the cursor wraps past the last server and is then
			// capped, giving 5, 10, 20, 40, 80, 160, 320, then 600 on every later pass.
			retryInterval *= 2;
			if (retryInterval > MAX_RETRY_INTERVAL) {
				retryInterval = MAX_RETRY_INTERVAL;
			}
		}
		// Moving to another server restarts its retry count.
		retryTimes = 0;
		return servers.get(current);
	}

	public boolean isFirstServer() {
		return current == 0;
	}

	public int getRetryInterval() {
		return retryInterval;
	}

	public void reset() {
		retryTimes = 0;
		retryInterval = DEFAULT_RETRY_INTERVAL;
	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("version", version);
			JSONArray array = new JSONArray();
			for (MqttServerInfo s : servers) {
				array.put(s.toJSONObject());
			}
			obj.put("policy", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public void setCurrentServer(MqttServerInfo currentServer) {
		// Matches by host and port only, through MqttServerInfo.equals; an unknown server leaves
		// the cursor unchanged.
		if (servers.contains(currentServer)) {
			current = servers.indexOf(currentServer);
		}
	}

}
