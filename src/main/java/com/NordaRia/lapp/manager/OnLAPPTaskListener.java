/*
 * Callback pair through which each task reports its result or failure.
 */
package com.NordaRia.lapp.manager;

import org.json.JSONObject;

public interface OnLAPPTaskListener{
	    public void onSuccess(JSONObject result);

	    public void onFailure(LAPPException exception);
	}
