/*
 * Static wrappers over one private SharedPreferences file, each opened through the application
 * context so any context can be passed. Reads return the given default when the key is missing;
 * writes use apply(), which updates memory at once and writes to disk in the background, so a read
 * right after a save sees the new value. Reading a key with the wrong type's getter throws
 * ClassCastException.
 */
package in.glg.rummy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, one file.
 */
public class PrefManager {

    /**
     * Renaming this opens a new, empty file; values saved earlier stay in the old one.
     */
    private static final String PREF_NAME = "rummy_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBool(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void saveBool(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }
}
