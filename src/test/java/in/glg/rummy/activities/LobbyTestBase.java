package in.glg.rummy.activities;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.simpleframework.xml.core.Persister;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.WithServers;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.utils.PrefManager;
import stubserver.Account;

/** A logged-in player in the lobby, against the stand-in server. */
public abstract class LobbyTestBase extends WithServers {
    private static int sPlayers;
    protected Account account;
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity home;

    // What the app keeps after the REST login and the engine login, then the lobby opens.
    @Before
    public void logInAndOpenLobby() throws Exception {
        RummyApplication application = (RummyApplication) RuntimeEnvironment.getApplication();
        account = server.accounts.create("player" + (++sPlayers), "98765" + (43210 + sPlayers));
        PrefManager.saveString(application, "accessTokenREST", account.token);
        PrefManager.saveString(application, "unique_id", account.uniqueId);
        PrefManager.saveString(application, "username", account.username);
        PrefManager.saveString(application, "serverIP", "127.0.0.1");
        application.setUserData(new Persister().read(LoginResponse.class, "<reply code=\"200\" user_id=\""
                + account.playerId + "\" nick_name=\"" + account.username + "\" email=\"p@example.com\"/>", false));
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
    }

    @After
    public void closeLobby() {
        controller.pause().stop().destroy();
    }

    protected void tap(int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.home_content_frame);
    }

    protected boolean atHome() {
        return home.findViewById(R.id.home_view).getVisibility() == View.VISIBLE && screen() == null;
    }

    // The hardware back key, as it reaches the focused screen (down, then up).
    protected void pressBack() {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
