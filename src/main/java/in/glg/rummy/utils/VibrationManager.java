/*
 * Lazily created singleton that vibrates the device for a number of 100 ms pulses, so vibrate(3)
 * asks for 300 ms. init must run first, because it stores the application context and looks up the
 * Vibrator. Until then vibrate does nothing, and it also does nothing on hardware without a
 * vibrator or when the vibration_on preference is false.
 */
package in.glg.rummy.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * Short vibrations for the table's events (needs the VIBRATE permission). Still until
 * init(Context) has run, which the application does when it starts.
 */
public class VibrationManager {

    private static final long PULSE_MILLIS = 100;
    private static VibrationManager mInstance;
    private Vibrator mVibrator;
    private Context mContext;

    public static synchronized VibrationManager getInstance() {
        if (mInstance == null)
            mInstance = new VibrationManager();
        return mInstance;
    }

    public void init(Context context) {
        // The application context is kept so that the singleton does not hold an activity alive.
        mContext = context.getApplicationContext();
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // pulses: how many short pulses long the vibration is
    public void vibrate(int pulses) {
        // the table menu's game settings may turn vibration off
        if (mVibrator != null && mVibrator.hasVibrator() && PrefManager.getBool(mContext, "vibration_on", true))
            mVibrator.vibrate(PULSE_MILLIS * pulses);
    }
}
