/*
 * Shows one screen chosen by the static commonFragmentFlag, which the caller sets before starting
 * this activity. For 1 and 3 a fragment fills the container. For 2 the chat conversations open and
 * this activity closes at once. Any other value, including the default 0, closes it with nothing
 * shown.
 */
package in.glg.rummy.activities;

import android.os.Bundle;

import com.freshchat.consumer.sdk.Freshchat;

import in.glg.rummy.R;
import in.glg.rummy.fragments.EmailUsFragment;

/**
 * Hosts the screen the caller chose in commonFragmentFlag: 1 e-mail us, 2 chat, 3 the social
 * sign-in chooser.
 */
public class FragmentCommonActivity extends BaseActivity {

    /**
     * This is static, so it keeps its last value across launches until some caller sets it again.
     */
    public static int commonFragmentFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager brings back the fragment added before, so this
        // returns instead of replacing it with a fresh one.
        if (savedInstanceState != null) {
            return;
        }
        if (commonFragmentFlag == 1) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new EmailUsFragment()).commit();
        } else if (commonFragmentFlag == 2) {
            Freshchat.showConversations(this);
            finish();
        } else if (commonFragmentFlag == 3) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SocialFragment()).commit();
        } else {
            finish();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_fragment_common;
    }

    @Override
    protected int getToolbarResource() {
        return 0;
    }
}
