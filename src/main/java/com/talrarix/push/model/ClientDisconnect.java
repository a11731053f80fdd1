/*
 * Serialises a client's user, client and app ids with a timestamp into a JSON object string.
 */
package com.talrarix.push.model;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientDisconnect {
	
	public long timestamp = 0;
	
	public String userId;
	
	public String clientId;
	
	public String appId;
	
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("clientId", clientId);
			obj.put("appId", appId);
			obj.put("timestamp", timestamp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

	/**
	 * Builds the string without setting timestamp, so this path always serialises it as 0.
	 */
	public static String createWillMessage(String userId, String clientId, String appId) {
		ClientDisconnect disconnect = new ClientDisconnect();
		disconnect.userId = userId;
		disconnect.clientId = clientId;
		disconnect.appId = appId;
		return disconnect.toString();
	}

}
