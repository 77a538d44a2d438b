/*
 * Opens the landing screen at once and keeps a static reference to itself so that screen can
 * finish it. The reference is cleared only when this same instance is destroyed, so a newer one is
 * never wiped.
 */
package in.glg.rummy.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import in.glg.rummy.R;

/**
 * Stays under the landing screen, which it opens; the landing screen's back key closes both.
 */
public class LoadingActivity extends Activity {

    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        activity = this;
        startActivity(new Intent(this, InitialActionActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }
}
