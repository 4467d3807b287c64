/*
 * Static wrapper around the app's default SharedPreferences. init must be called before any other
 * method, because until then the preferences field is null and every getter or setter throws
 * NullPointerException. Each write opens its own editor and commits synchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class Prefs {

	/**
	 * Shared by all callers, so the last call to init decides which preferences are used.
	 */
	private static SharedPreferences preferences;

    /**
     * Uses the default preferences for the given context's package.
     */
    public static void init(Context context) {
    	preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static int getInt(String key, int defaultValue) {
    	return preferences.getInt(key, defaultValue);
    }
    public static long getLong(String key, long defaultValue) {
    	return preferences.getLong(key, defaultValue);
    }
    public static String getString(String key, String defaultValue) {
       return preferences.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * Removes every key, including ones other code depends on, so callers must write back anything
     * they need to keep.
     */
    public static boolean clear() {
    	Editor editor = preferences.edit();
        return editor.clear().commit();
    }
    /**
     * commit() blocks until the write is stored and returns whether it succeeded.
     */
    public static boolean putInt(String key, int value) {
    	Editor editor = preferences.edit();
        return editor.putInt(key, value).commit();
    }
    public static boolean putString(String key, String value) {
    	Editor editor = preferences.edit();
        return editor.putString(key, value).commit();
    }
    public static boolean putLong(String key, long value) {
    	Editor editor = preferences.edit();
        return editor.putLong(key, value).commit();
    }

    public static boolean putBoolean(String key, boolean value) {
    	Editor editor = preferences.edit();
        return editor.putBoolean(key, value).commit();
    }
}
