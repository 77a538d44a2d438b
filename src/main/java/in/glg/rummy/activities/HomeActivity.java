package in.glg.rummy.activities;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import in.glg.rummy.R;

/**
 * The lobby, as far as the engine login needs it: it opens after the login and hosts the
 * lobby's screens in home_content_frame.
 */
public class HomeActivity extends BaseActivity {

    private static HomeActivity mInstance;
    public static int flagBackKey = 0;

    public static HomeActivity getInstance() {
        return mInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(R.id.home);
            }
        });
    }

    // The home tab is the lobby itself: the screens opened over it close.
    public void showFragment(int tabId) {
        if (tabId == R.id.home) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    // This lobby has no support tab whose icon could change.
    public void resetSupportTabIcon() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstance == this) {
            mInstance = null;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    @Override
    protected int getToolbarResource() {
        return 0;
    }
}
