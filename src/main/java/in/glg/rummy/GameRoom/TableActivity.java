package in.glg.rummy.GameRoom;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The game table's screen, as far as the logged-out screens reach it: they close it.
 */
public class TableActivity extends FragmentActivity {

    private static TableActivity mInstance;

    public static TableActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }
}
