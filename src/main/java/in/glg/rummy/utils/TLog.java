/*
 * Forwards to android.util.Log only when Utils.isAppInDebugMode is true; the "" prefix makes a
 * null msg log as "null".
 */
package in.glg.rummy.utils;

import android.util.Log;

/**
 * Logging that stays quiet in release builds.
 */
public class TLog {

    public static void e(String tag, String msg) {
        if (Utils.isAppInDebugMode()) {
            Log.e(tag, "" + msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Utils.isAppInDebugMode()) {
            Log.d(tag, "" + msg);
        }
    }
}
