/*
 * Wraps one private SharedPreferences file, named after the app's package, with typed read and
 * write helpers keyed by tag. Reads return the given default when the tag is absent. Reading a tag
 * as a different type than the one it was written with makes the platform getter throw
 * ClassCastException.
 */
package com.dallatix.utilities;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Classe che serve solamente per le shared preferences, scrittura e lettura
 */
public class ETTSharedPreferences {

	private SharedPreferences prefs;
	
	public ETTSharedPreferences(Activity activity) {
		// The file is named after the package.
		prefs = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
	}

	public int readIntPreference(String tag, int defaultValue) {
		return prefs.getInt(tag, defaultValue);
	}
	
	public boolean readBooleanPreference(String tag, boolean defaultValue) {
		return prefs.getBoolean(tag, defaultValue);
	}

	public long readLongPreference(String tag, long defaultValue) {
		return prefs.getLong(tag, defaultValue);
	}

	public float readFloatPreference(String tag, float defaultValue){
		return prefs.getFloat(tag, defaultValue);
	}

	public String readStringPreference(String tag, String defaultValue) {
		return prefs.getString(tag, defaultValue);
	}
	
	/**
	 * Each write opens its own editor and applies a single key. The change is visible in memory at
	 * once and reaches disk in the background, and no failure is reported.
	 */
	public void writeIntPreference(String tag, int value) {
		prefs.edit().putInt(tag, value).apply();
	}

	public void writeBooleanPreference(String tag, boolean value) {
		prefs.edit().putBoolean(tag, value).apply();
	}

	public void writeFloatPreference(String tag, float value){
		prefs.edit().putFloat(tag, value).apply();
	}

	public void writeLongPreference(String tag, long value) {
		prefs.edit().putLong(tag, value).apply();
	}

	public void writeStringPreference(String tag, String value) {
		prefs.edit().putString(tag, value).apply();
	}
}
