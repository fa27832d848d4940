package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Facebook login flag, the push alert flag and the sound flag. Sound is on ("1")
 * until the player turns it off; the other two flags start at "0".
 */
public class PrefrenceValue {
	/**
	 * The same file also holds the login profile ("id", "fname", "country") that the login screens
	 * store. Renaming it loses those too.
	 */
	public static final String PREFS_REMEMBER_ME = "MyPrefsRememberMe";

	private SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_REMEMBER_ME, Context.MODE_PRIVATE);
	}

	public void savefbvalue(Context context, String value) {
		// commit writes at once, so a read straight after sees the new value.
		prefs(context).edit().putString("fbvalue", value).commit();
	}

	public String getfbvalue(Context context) {
		return prefs(context).getString("fbvalue", "0");
	}

	public void savegcmvalue(Context context, String value) {
		prefs(context).edit().putString("gcmvalue", value).commit();
	}

	public String getgcmvalue(Context context) {
		return prefs(context).getString("gcmvalue", "0");
	}

	public void savesoundvalue(Context context, String value) {
		prefs(context).edit().putString("soundvalue", value).commit();
	}

	public String getsoundvalue(Context context) {
		return prefs(context).getString("soundvalue", "1");
	}
}
