/*
 * Stores and reads typed settings in one private SharedPreferences file through static helpers
 * that do not throw. Setters report false on bad input or an exception, and getters fall back to
 * the caller's default. Every method opens the same file by name, so a value written by any setter
 * is seen by the matching getter. Two keys are wrapped: an anonymous-access switch read with a
 * false default, and a service flag holding a millisecond timestamp that isLatestService compares
 * against.
 */
package com.talrarix.push;

import android.content.Context;
import android.content.SharedPreferences;

public class CASettingsInterface {
	
	/**
	 * All helpers share this file name, so every key here lives in one preference store.
	 */
	private static final String SHARE_PREF_FILE = "ca_push_settings";
	protected static final String KEY_ALLOW_ANONYMOUS = "allow_anonymous";
	
	/**
	 * Holds the epoch-millisecond value written by setServiceFlag.
	 */
	protected static final String KEY_SERVICE_FLAG = "service_flag";

	/**
	 *		@param ctx
	 *		@param key
	 *		@param value 
	 *		@return 成功/失败
	 */
	public static boolean setStringValue(Context ctx, String key, String value) {
		// A null context or a null or empty key is rejected before storage is touched, and every
		// setter repeats this check.
		if (ctx == null || key == null || key.length() == 0) {
			return false;
		}
		try {
			SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
			if (value != null) {
				// commit writes synchronously, but its boolean result is not read, so a true
				// return means only that no exception was thrown.
				sp.edit().putString(key, value).commit();
			} else {
				// Passing null deletes the key, so a later getStringValue returns the caller's
				// default.
				sp.edit().remove(key).commit();//null值做remove处理
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 *		@param ctx
	 *		@param key
	 *		@param value
	 *		@return 成功/失败
	 */
	public static boolean setBooleanValue(Context ctx, String key, boolean value) {
		if (ctx == null || key == null || key.length() == 0) {
			return false;
		}
		try {
			SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
			sp.edit().putBoolean(key, value).commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 *		@param ctx
	 *		@param key
	 *		@param value
	 *		@return 成功/失败
	 */
	public static boolean setIntValue(Context ctx, String key, int value) {
		if (ctx == null || key == null || key.length() == 0) {
			return false;
		}
		try {
			SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
			sp.edit().putInt(key, value).commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 *		@param ctx
	 *		@param key
	 *		@param value
	 *		@return 成功/失败
	 */
	public static boolean setLongValue(Context ctx, String key, long value) {
		if (ctx == null || key == null || key.length() == 0) {
			return false;
		}
		try {
			SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
			sp.edit().putLong(key, value).commit();
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	/**
	 *		@param ctx
	 *		@param key
	 *		@param defValue
	 *		@return 某key对应的String值
	 */
	public static String getStringValue(Context ctx, String key, String defValue) {
		if (ctx == null || key == null || key.length() == 0) {
			return defValue;
		}
		String result = defValue;
		try {
			SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
			// contains is checked first so an absent key yields defValue, and a key stored with
			// another type makes getString throw, which the catch also turns into defValue.
			if (sp.contains(key)) {
				result = sp.getString(key, defValue);
			}
		} catch (Exception e) {
			return defValue;
		}
		return result;
	}
	
	/**
	 *		@param ctx
	 *		@param key
	 *		@param defValue
	 *		@return 某key对应的boolean值
	 */
	public static boolean getBooleanValue(Context ctx, String key, boolean defValue) {
		boolean result = defValue;
		if (ctx == null || key == null || key.length() == 0) {
			return result;
		}
		try {
			SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
			if (sp.contains(key)) {
				// A value stored under this key with a different type throws here, and the catch
				// leaves result at defValue; the int and long getters behave the same way.
				result = sp.getBoolean(key, defValue);
			}
		} catch (Exception e) {
			//忽略异常
		}
		return result;
	}
	
	/**
	 *		@param ctx
	 *		@param key
	 *		@param defValue
	 *		@return 某key对应的int值
	 */
	public static int getIntValue(Context ctx, String key, int defValue) {
		int result = defValue;
		if (ctx == null || key == null || key.length() == 0) {
			return result;
		}
		try {
			SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
			if (sp.contains(key)) {
				result = sp.getInt(key, defValue);
			}
		} catch (Exception e) {
			//忽略异常
		}
		return result;
	}
	
	/**
	 *		@param ctx
	 *		@param key
	 *		@param defValue
	 *		@return 某key对应的long值
	 */
	public static long getLongValue(Context ctx, String key, long defValue) {
		long result = defValue;
		if (ctx == null || key == null || key.length() == 0) {
			return result;
		}
		try {
			SharedPreferences sp = ctx.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
			if (sp.contains(key)) {
				result = sp.getLong(key, defValue);
			}
		} catch (Exception e) {
			//忽略异常
		}
		return result;
	}
	
	
	public static boolean isAllowAnonymous(Context ctx) {
		// Reports false until something stores true under this key.
		return getBooleanValue(ctx, KEY_ALLOW_ANONYMOUS, false);
	}
	
	public static long setServiceFlag(Context ctx) {
		// Stamps the current time and returns it so the caller can later pass the same value to
		// isLatestService.
		long current = System.currentTimeMillis();
		setLongValue(ctx, KEY_SERVICE_FLAG, current);
		return current;
	}
	
	public static boolean isLatestService(Context ctx, long flag) {
		// With no flag stored the default -1 applies, so any non-negative flag counts as latest;
		// otherwise flag 1000 against a stored 1000 is true and 999 is false, so only the stored
		// stamp or a newer one passes.
		long previous = getLongValue(ctx, KEY_SERVICE_FLAG, -1);
		return (flag >= previous);
	}
}
