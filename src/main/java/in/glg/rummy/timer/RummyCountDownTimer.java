/*
 * Extends Android's CountDownTimer, so onTick fires every interval and onFinish once at the end.
 * Both first check that the fragment is still added, because getString on a detached fragment
 * throws, and once the fragment is gone the views are left as they were.
 */
package in.glg.rummy.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import in.glg.rummy.R;

/**
 * The meld countdown: shows "<label><n> seconds" on the table and, while the user has to send
 * the cards (placedShow), on the meld screen too. Nothing is shown once the fragment is gone.
 */
public class RummyCountDownTimer extends CountDownTimer {

    private final Fragment mFragment;
    private final TextView mTimerText;
    private final TextView mMeldTimerText;
    private final String mLabel;
    private final boolean mPlacedShow;

    public RummyCountDownTimer(Fragment fragment, int millisInFuture, int countDownInterval, TextView timerText,
                               TextView meldTimerText, String label, boolean placedShow) {
        super(millisInFuture, countDownInterval);
        mFragment = fragment;
        mTimerText = timerText;
        mMeldTimerText = meldTimerText;
        mLabel = label;
        mPlacedShow = placedShow;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (!mFragment.isAdded())
            return;
        // Integer division truncates the seconds: with 4999 ms left the text shows 4, and the last
        // tick can show 0.
        String text = mFragment.getString(R.string.rummy_count_down_timer_text, mLabel, millisUntilFinished / 1000);
        mTimerText.setText(text);
        // The meld view may be null; it is written only when placedShow was set at construction.
        if (mPlacedShow && mMeldTimerText != null)
            mMeldTimerText.setText(text);
    }

    @Override
    public void onFinish() {
        if (!mFragment.isAdded())
            return;
        // Blanks the text rather than showing 0 once time is up.
        mTimerText.setText("");
        if (mPlacedShow && mMeldTimerText != null)
            mMeldTimerText.setText("");
    }
}
