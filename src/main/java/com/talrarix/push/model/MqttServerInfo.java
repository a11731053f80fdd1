package com.talrarix.push.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttServerInfo {

	public String host;
	
	public int port = 1883;
	
	public boolean ssl = false;
	
	public static MqttServerInfo createInstance(String host, int port, boolean ssl) {
		// Rejects a missing or empty host or a negative port by returning null.
		if (host == null || host.length() == 0 || port < 0) {
			return null;
		}
		MqttServerInfo server = new MqttServerInfo();
		server.host = host;
		server.port = port;
		server.ssl = ssl;
		return server;
	}
	


	public static MqttServerInfo fromJSONObject(JSONObject obj) {
		MqttServerInfo ret = null;
		if (obj != null) {
			ret = new MqttServerInfo();
			try {
				//host check and assign
				if (!obj.isNull("host") && obj.get("host") instanceof String) {
					ret.host = obj.getString("host");
				} else {
					// All three keys are required; a missing or null one throws into the catch and
					// the method returns null.
					throw new Exception("host not exists.");
				}
				//port check and assign
				if (!obj.isNull("port")) {
					if (obj.get("port") instanceof Integer) {
						ret.port = obj.getInt("port");
					} else if (obj.get("port") instanceof String) {
						// A numeric string such as "8883" is parsed, and a non-numeric string
						// throws and yields null, while a port of another JSON type keeps the
						// default 1883.
						ret.port = Integer.parseInt(obj.getString("port"));
					}
					
				} else {
					throw new Exception("port not exists.");
				}
				//ssl check and assign
				if (!obj.isNull("ssl")) {
					if (obj.get("ssl") instanceof Boolean) {
						ret.ssl = obj.getBoolean("ssl");
					} else if (obj.get("ssl") instanceof String) {
						// Any string other than a case-insensitive "true" parses as false.
						ret.ssl = Boolean.parseBoolean(obj.getString("ssl"));
					}
				} else {
					throw new Exception("ssl not exists.");
				}
			} catch (Exception e) {
				ret = null;
			}
		}
		return ret;
	}
	
	public String toServerUri() {
		String prefix = "tcp://";
		if (ssl) {
			prefix = "ssl://";
		}
		return prefix + host + ":" + port;
	}
	
	public boolean isValid() {
		return (host != null && host.length() != 0 && port > 0);
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || !(o instanceof MqttServerInfo))
			return false;
		MqttServerInfo c = (MqttServerInfo) o;
		// ssl is ignored, so two entries that differ only in ssl compare equal.
		return (c.host != null && c.host.equals(host) && c.port == port);
	}

	public JSONObject toJSONObject() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("host", host);
			obj.put("port", port);
			obj.put("ssl", ssl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
}
