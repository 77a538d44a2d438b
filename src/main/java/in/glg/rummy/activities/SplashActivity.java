/*
 * Stores the query of a view link that opened the app, with the current time, in preferences. Then
 * it goes on to LoadingActivity and finishes when a network is available, or shows the
 * no-connection dialog and stays.
 */
package in.glg.rummy.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import in.glg.rummy.R;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

/**
 * The launcher (a campaign link opens it too), and where the other screens send the user when
 * the network is gone: with a network it opens LoadingActivity, without one it says so and stays.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A campaign link opened the app: the deposit page carries its query while it is fresh.
        Uri link = getIntent().getData();
        // Only an ACTION_VIEW launch carrying a URI is stored; a plain launcher start leaves
        // earlier campaign data untouched.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && link != null) {
            PrefManager.saveString(this, "all_compaign_data", link.getEncodedQuery());
            // The saved time in milliseconds lets the reader of the query tell how old it is.
            PrefManager.saveLong(this, "today_date", System.currentTimeMillis());
        }
        if (Utils.isNetworkAvailable(this)) {
            startActivity(new Intent(this, LoadingActivity.class));
            // Finishing here means back from later screens does not return to the splash.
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
