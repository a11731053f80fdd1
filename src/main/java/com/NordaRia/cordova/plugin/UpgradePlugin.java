/*
 * For any action name, reads the server version and APK URL from args positions 0 and 1. On the UI
 * thread it builds an UpgradeManager with them and the activity, then calls checkUpdate. It
 * returns true without answering the callback.
 */
package com.NordaRia.cordova.plugin;

import com.NordaRia.UpgradeManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class UpgradePlugin extends CordovaPlugin {
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
			throws JSONException {
		// A missing argument throws JSONException here, before anything is scheduled.
		String serverVersion = args.getString(0);
		String apkUrl = args.getString(1);
		// execute runs on the bridge thread: UpgradeManager's handler and dialogs belong to the UI thread
		cordova.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				UpgradeManager upgradeManager = new UpgradeManager(cordova.getActivity(), serverVersion, apkUrl);
				upgradeManager.checkUpdate();
			}
		});
		return true;
	}

}
