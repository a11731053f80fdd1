/*
 * Handles clearNotification by removing the notification keyed by args[0] through MEAPNotiManager;
 * sendMessage and all other actions are accepted with no effect. It always returns true and never
 * answers callbackContext.
 */
package com.NordaRia.cordova.plugin;

import com.NordaRia.common.Logger;
import com.NordaRia.common.MEAPNotiManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NotificationPlugin extends CordovaPlugin {
	
	private static final String TAG = "NotificationPlugin";
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Logger.d(TAG, "NotificationPlugin execute");
		if ("sendMessage".equals(action)) {
			// sendMessage 不做处理
		} else if ("clearNotification".equals(action)) {
			// Must equal the lapp string used when sending, because both sides key on its hash
			// code.
			String lapp = args.getString(0);
			MEAPNotiManager.clearNotification(cordova.getActivity(), lapp);
		}
		
		return true;
	}

}
