/*
 * Gives each test a player who logged in through the real login form and now sits in the lobby.
 * The @Before step creates an account on the server and fills the login form. It then builds
 * HomeActivity from the intent the login started, through a controller that the @After step tears
 * down. Subclasses act through tap, pressBack and the screen checks, which drain the main looper
 * first so that posted work has run.
 */
package in.glg.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.WithServers;
import stubserver.Account;

/** A logged-in player in the lobby, against the stand-in server. */
public abstract class LobbyTestBase extends WithServers {
    /**
     * Static, so it keeps counting across JUnit's fresh instance per test and every player gets a
     * new username and mobile.
     */
    private static int sPlayers;
    protected Account account;
    protected ActivityController<HomeActivity> controller;
    protected HomeActivity home;

    // The player logs in through the app; the lobby opens as the engine login opens it.
    @Before
    public void logInAndOpenLobby() {
        // The increment comes before both uses, so the two values stay paired: the first call
        // gives player1 and mobile 9876543211.
        account = server.accounts.create("player" + (++sPlayers), "98765" + (43210 + sPlayers));
        account.password = "secret1";
        AppDriver.click(app.launch(), "Login");
        LoginActivity login = app.next(LoginActivity.class);
        ((EditText) login.findViewById(R.id.user_name)).setText(account.username);
        ((EditText) login.findViewById(R.id.password)).setText(account.password);
        login.findViewById(R.id.login_btn).performClick();
        // The login reply arrives asynchronously. Waiting for the login screen to finish ensures
        // the lobby intent has been started before it is read.
        AppDriver.waitFor("the lobby", login::isFinishing);
        Intent lobby = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), lobby.getComponent().getClassName());
        controller = Robolectric.buildActivity(HomeActivity.class, lobby).setup();
        home = controller.get();
        // the screens' tests look at what opens next: forget what the way here opened
        while (shadowOf(home).getNextStartedActivityForResult() != null) {
        }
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

    /**
     * Both checks are needed: the home view can be visible while a fragment sits in the content
     * frame over it.
     */
    protected boolean atHome() {
        return home.findViewById(R.id.home_view).getVisibility() == View.VISIBLE && screen() == null;
    }

    // The hardware back key, as it reaches the focused screen (down, then up).
    protected void pressBack() {
        // Back is handled when the key is released, so the up event must follow the down event, as
        // on a device.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
