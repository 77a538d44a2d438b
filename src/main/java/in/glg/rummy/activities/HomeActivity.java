package in.glg.rummy.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * The lobby, as far as the logged-out screens reach it: they close it.
 */
public class HomeActivity extends FragmentActivity {

    private static HomeActivity mInstance;

    public static HomeActivity getInstance() {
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
