package com.rallalix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's one preferences file; UserInfo, SafetyInfo and StatisticsInfo store
 * everything through it, so clearAllData wipes all three.
 */
public class SharedPreferenceAccesser {
	private static final String NAME = "rallalix_info";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/** null when the key was never saved or has been deleted. */
	public static String getStringData(Context context, String key) {
		return sp(context).getString(key, null);
	}

	public static void saveStringData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	/** false when the key is absent. */
	public static boolean getBooleanData(Context context, String key) {
		return sp(context).getBoolean(key, false);
	}

	public static void saveBooleanData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	public static boolean deleteData(Context context, String key) {
		return sp(context).edit().remove(key).commit();
	}

	public static boolean clearAllData(Context context) {
		return sp(context).edit().clear().commit();
	}
}
