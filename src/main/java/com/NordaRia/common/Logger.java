package com.NordaRia.common;

import android.util.Log;

import com.NordaRia.BuildConfig;

/**
 * Debug logging that is written only while BuildConfig.DEBUG is set.
 */
public class Logger {

	public static void d(String tag, String msg) {
		// BuildConfig.DEBUG is a compile-time constant, so release builds drop the call entirely.
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
