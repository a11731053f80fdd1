/*
 * Bridges the JavaScript actions installLightApp, uninstallLightApp and recoveryLightApp to
 * LAPPManager.install, uninstall and recovery. For any non-empty action, execute calls
 * LAPPManager.createInstance with the activity, queues doExecute on Cordova's thread pool and
 * returns true at once. The outcome arrives later through a DefaultLAPPTaskListener, which
 * forwards a success JSON or a failure message to the same callback.
 */
package com.NordaRia.cordova.plugin;

import com.NordaRia.lapp.manager.LAPPException;
import com.NordaRia.lapp.manager.LAPPManager;
import com.NordaRia.lapp.manager.OnLAPPTaskListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightAppPlugin extends CordovaPlugin {

	private static final String ACTION_INSTALL_LAPP = "installLightApp";

	private static final String ACTION_UNINSTALL_LAPP = "uninstallLightApp";

	private static final String ACTION_RECOVERY_LAPP = "recoveryLightApp";

	@Override
	public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext)
			throws JSONException {
		// A null or empty action returns false without queuing work; any other name is accepted
		// here, and an unknown one is reported as an error later by doExecute.
		if (action != null && action.length() != 0) {
			// Called on the calling thread before every queued task, each time execute accepts an
			// action.
			LAPPManager.createInstance(cordova.getActivity());
			cordova.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					doExecute(action, args, callbackContext);
				}
			});
			return true;
		}
		return false;
	}

	protected void doExecute(String action, JSONArray args, CallbackContext callbackContext) {
		if (ACTION_INSTALL_LAPP.equals(action)) {
			LAPPManager.install(args, new DefaultLAPPTaskListener(callbackContext));
		} else if (ACTION_UNINSTALL_LAPP.equals(action)) {
			LAPPManager.uninstall(args, new DefaultLAPPTaskListener(callbackContext));
		} else if (ACTION_RECOVERY_LAPP.equals(action)) {
			LAPPManager.recovery(args, new DefaultLAPPTaskListener(callbackContext));
		} else if (callbackContext != null) {
			callbackContext.error("Invalid plugin action: " + action);
		}
	}

	class DefaultLAPPTaskListener implements OnLAPPTaskListener {

		private CallbackContext mCallbackContext;

		public DefaultLAPPTaskListener(CallbackContext callbackContext) {
			mCallbackContext = callbackContext;
		}

		@Override
		public void onSuccess(JSONObject result) {
			// A null result still reports success, just without a payload.
			if (result != null) {
				mCallbackContext.success(result);
			} else {
				mCallbackContext.success();
			}

		}

		@Override
		public void onFailure(LAPPException e) {
			// The exception message is the only detail the JavaScript side receives.
			mCallbackContext.error(e.getMessage());
		}

	}
}
