/*
 * Serialises a message index with the user, client and app ids into a JSON object string via
 * toString.
 */
package com.talrarix.push.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceipt {

	public int index;
	
	public String userId;
	
	public String clientId;
	
	public String appId;
	
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("index", index);
			obj.put("clientId", clientId);
			obj.put("userId", userId);
			obj.put("appId", appId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}
}
