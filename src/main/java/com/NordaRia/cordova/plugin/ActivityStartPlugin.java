/*
 * Opens a native screen at JavaScript's request. For service_scoring it copies url, title and
 * username from args positions 0 to 2 into a ContextData and passes it to NativeWebView as the
 * serializable extra "webview_para". Any other action opens WebViewActivity with no extras. It
 * always returns true and never calls callbackContext.
 */
package com.NordaRia.cordova.plugin;

import android.content.Intent;
import android.os.Bundle;

import com.NordaRia.models.ContextData;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class ActivityStartPlugin extends CordovaPlugin {
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		Intent intent = new Intent();
		
		//服务评分：以 NativeWebView 打开，其余打开 WebViewActivity
		if (action.equals("service_scoring")) {
			ContextData data = new ContextData();
			data.mAction = action;
			// getString throws JSONException if fewer than three args are given, and then no
			// activity starts.
			data.mUrl = args.getString(0);
			data.mTitle = args.getString(1);
			data.mUsername = args.getString(2);
			
			intent.setClassName("com.NordaRia", "com.NordaRia.NativeWebView");
			Bundle bundle = new Bundle();
			bundle.putSerializable("webview_para", data);
			intent.putExtras(bundle);
		}else {
			intent.setClassName("com.NordaRia", "com.NordaRia.WebViewActivity");
		}
		cordova.getActivity().startActivity(intent);
		return true;
	}

}
