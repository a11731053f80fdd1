/*
 * Holds a client's identity and connection details and renders them, with fixed OS and SDK fields,
 * as a JSON object string from toString.
 */
package com.talrarix.push.model;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConnect {
	
	public static final String os = "Android";
	
	public static final String osVersion = Build.VERSION.RELEASE;
	
	public static final int sdkVersion = 1;
	
	/**
	 * Set when the object is created, not when toString runs, so repeated serialisation reports
	 * the same time.
	 */
	public long timestamp = System.currentTimeMillis();
	
	public String userId;
	
	public String clientId;
	
	public String appId;
	
	public String connPolicyVersion;
	
	public String connServer;
	
	@Override
	public String toString() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("userId", userId);
			obj.put("clientId", clientId);
			obj.put("appId", appId);
			obj.put("os", os);
			obj.put("osVersion", osVersion);
			obj.put("sdkVersion", sdkVersion);
			obj.put("timestamp", timestamp);
			obj.put("connPolicyVersion", connPolicyVersion);
			obj.put("connServer", connServer);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
