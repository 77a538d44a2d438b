package in.glg.rummy.activities;

import android.content.Intent;
import android.os.Bundle;

import in.glg.rummy.R;
import in.glg.rummy.utils.Utils;

/**
 * The launcher, and where the other screens send the user when the network is gone: with a
 * network it opens LoadingActivity, without one it says so and stays.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isNetworkAvailable(this)) {
            startActivity(new Intent(this, LoadingActivity.class));
            finish();
        } else {
            showGenericDialog(this, getString(R.string.no_internet_connection));
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_splash;
    }

    @Override
    protected int getToolbarResource() {
        return 0;
    }
}
