/*
 * Uses the same static pattern as PrefManager over a second private file, so clearing this one
 * never touches PrefManager's keys.
 */
package in.glg.rummy.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The game-play tracker's values (times of game events, ids), kept apart from the app's
 * preferences so they can be cleared after each upload.
 */
public class PrefManagerTracker {

    private static final String PREF_NAME = "rummy_tracker_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /**
     * clear() then apply() empties every tracker key in memory at once; the write to disk follows
     * in the background.
     */
    public static void clearPreferences(Context context) {
        getPrefs(context).edit().clear().apply();
    }
}
