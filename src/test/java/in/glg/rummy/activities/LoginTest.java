/*
 * Drives the login form and the Facebook and Google paths through to the engine login and the
 * lobby. Each test checks what the app stored and what the server received. Provider answers go in
 * by calling the activity's Facebook callback directly or by delivering a sign-in result intent.
 * Every successful path ends in assertInLobbyAs. The last test swaps the game server for a socket
 * that never answers, which forces a reconnect and a second REST login.
 */
package in.glg.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.glg.rummy.AppDriver;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.R;
import in.glg.rummy.WithServers;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.RummyConstants;
import in.glg.rummy.utils.Utils;
import stubserver.GameServer;
import stubserver.StubServer;

/** The login form and the Facebook and Google sign-ins, on to the engine login and the lobby. */
public class LoginTest extends WithServers {

    @Test
    public void loginFormChecksItsFieldsAndThePassword() {
        stubserver.Account bob = server.accounts.create("bob77", "9876500077");
        bob.password = "secret1";
        AppDriver.click(app.launch(), "Login");
        LoginActivity login = app.next(LoginActivity.class);
        EditText user = login.findViewById(R.id.user_name);
        EditText password = login.findViewById(R.id.password);

        // With both fields empty, local validation fails before any request, and the error lands
        // on the username field.
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.error_field_required), user.getError().toString());

        user.setText("bob77");
        password.setText("wrong");
        login.findViewById(R.id.login_btn).performClick();
        // The server refuses the wrong password and the app shows the refusal as a dialog, leaving
        // the form up for another try.
        AppDriver.waitFor("the refusal", () -> "Invalid username or password".equals(AppDriver.dialogMessage()));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());

        password.setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        AppDriver.waitFor("the lobby", login::isFinishing);
        // After login the REST token is kept in preferences under accessTokenREST, and the engine
        // address points at the loopback interface.
        assertEquals(bob.token, PrefManager.getString(login, "accessTokenREST", ""));
        assertEquals("127.0.0.1", Utils.ENGINE_IP);
        assertInLobbyAs(bob);
    }

    /**
     * The lobby must be the next started activity, and the application's user data must name this
     * account, with the player id compared as a string. The landing screen must also be finishing.
     */
    private void assertInLobbyAs(stubserver.Account account) {
        app.next(HomeActivity.class);
        LoginResponse user = RummyApplication.getInstance().getUserData();
        assertEquals(account.username, user.getNickName());
        assertEquals(String.valueOf(account.playerId), user.getUserId());
        assertTrue(InitialActionActivity.getInstance().isFinishing());
    }

    private InitialActionActivity chooseSocialNetwork(String network) {
        InitialActionActivity landing = (InitialActionActivity) app.launch();
        // With checkActivities on, Robolectric throws for intents to activities missing from the
        // manifest, so the provider screens started below must be declared.
        shadowOf(landing.getApplication()).checkActivities(true); // as on a device: only declared screens open
        AppDriver.click(landing, "Sign in with Facebook or Google");
        FragmentCommonActivity chooser = app.next(FragmentCommonActivity.class);
        AppDriver.click(chooser, network);
        // The chooser finishes itself once a network is picked, and the landing screen is brought
        // back to receive the provider's answer.
        assertTrue(chooser.isFinishing());
        app.restart(landing);
        return landing;
    }

    @Test
    public void facebookSignInSignsUpANewUser() {
        InitialActionActivity landing = chooseSocialNetwork("Facebook");
        Intent facebook = shadowOf(landing).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // Facebook's service can't be reached here: its answer (the Graph "me" request) stands in.
        landing.fb_email = "neo@example.com";
        // The Graph reply goes straight into checkFacebookAccount, with fb_email already set to
        // the same address.
        landing.checkFacebookAccount("fb-1", "neo@example.com", "Neo Anderson", "FB");
        // Both conditions are needed: the server may hold the new account before the app has saved
        // its unique id.
        AppDriver.waitFor("the sign-up", () -> server.accounts.byEmail("neo@example.com") != null
                && server.accounts.byEmail("neo@example.com").uniqueId.equals(PrefManager.getString(landing, "unique_id", "")));
        // lastParams keeps the latest form parameters per path, so this reads the sign-up
        // request's provider type.
        assertEquals("FB", server.lastParams.get("/api/v1/signup/").get("api_type"));
        assertEquals("FACEBOOK", PrefManager.getString(landing, "social_login", ""));
        AppDriver.waitFor("the lobby", landing::isFinishing);
        assertInLobbyAs(server.accounts.byEmail("neo@example.com"));
    }

    @Test
    public void facebookButtonOnTheLandingScreenLogsInAnExistingUser() {
        // An account already holding this email turns the same callback into a login instead of a
        // sign-up, as the login path's api_type shows.
        stubserver.Account morph = server.accounts.create("morph", null);
        morph.email = "morph@example.com";
        InitialActionActivity landing = (InitialActionActivity) app.launch();
        landing.findViewById(R.id.facebook_login).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.fb_email = morph.email;
        landing.checkFacebookAccount("fb-2", morph.email, "Morpheus", "FB");
        AppDriver.waitFor("the lobby", landing::isFinishing);
        assertEquals("FB", server.lastParams.get("/api/v1/login/").get("api_type"));
        assertInLobbyAs(morph);
    }

    @Test
    public void refusedFacebookLoginClosesTheLoadingDialogAndSaysWhy() {
        stubserver.Account smith = server.accounts.create("smith", null);
        smith.email = "smith@example.com";
        // A blocked account is refused. The app must close its loading dialog, give the reason in
        // a toast and stay on the landing screen.
        smith.blocked = true;
        InitialActionActivity landing = (InitialActionActivity) app.launch();
        landing.fb_email = smith.email;
        landing.checkFacebookAccount("fb-4", smith.email, "Agent Smith", "FB");
        AppDriver.waitFor("the refusal", () -> "Your account is blocked".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(landing.isFinishing());
    }

    private InitialActionActivity signInWithGoogle(String email) {
        InitialActionActivity landing = chooseSocialNetwork("Google");
        // Google sign-in is started for a result, so it is taken from the for-result queue and
        // answered through receiveResult.
        Intent signIn = shadowOf(landing).getNextStartedActivityForResult().intent;
        assertEquals(SignInHubActivity.class.getName(), signIn.getComponent().getClassName());
        // Google's service can't be reached here: the signed-in account it would answer stands in.
        Intent answer = new Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")));
        shadowOf(landing).receiveResult(signIn, Activity.RESULT_OK, answer);
        return landing;
    }

    @Test
    public void googleSignInLogsInAnExistingUser() {
        stubserver.Account trin = server.accounts.create("trin", null);
        trin.email = "trin@example.com";
        InitialActionActivity landing = signInWithGoogle(trin.email);
        // The login counts as done once the stored REST token equals the account's token. api_type
        // G marks the Google path.
        AppDriver.waitFor("the login", () -> trin.token.equals(PrefManager.getString(landing, "accessTokenREST", "")));
        assertEquals("G", server.lastParams.get("/api/v1/login/").get("api_type"));
        assertEquals("GOOGLE", PrefManager.getString(landing, "social_login", ""));
        AppDriver.waitFor("the lobby", landing::isFinishing);
        assertInLobbyAs(trin);
    }

    @Test
    public void lostConnectionDuringTheEngineLoginLogsInAgain() throws Exception {
        stubserver.Account tank = server.accounts.create("tank", null);
        tank.email = "tank@example.com";
        // a game server that takes the connection and the login, and answers nothing
        server.game.stop();
        // Lines are added on the accept thread and read on the test thread, hence a copy-on-write
        // list.
        List<String> heard = new CopyOnWriteArrayList<>();
        ServerSocket silent = whenPortFree(() -> new ServerSocket(StubServer.GAME_PORT, 50, InetAddress.getByName(StubServer.HOST)));
        // A one-element array lets the lambda hand the accepted socket back to the test thread.
        Socket[] connection = new Socket[1];
        new Thread(() -> {
            try {
                connection[0] = silent.accept();
                BufferedReader in = new BufferedReader(new InputStreamReader(connection[0].getInputStream(), StandardCharsets.UTF_8));
                // The loop ends when the socket closes. The IOException from the test closing it
                // is ignored.
                for (String line = in.readLine(); line != null; line = in.readLine()) heard.add(line);
            } catch (IOException ignored) {
            }
        }).start();

        // Requests made before this point are left out, so only this sign-in's login calls are
        // counted.
        int before = server.requests.size();
        InitialActionActivity landing = signInWithGoogle(tank.email);
        // The engine login has reached the socket once the unique id shows up among the lines.
        // doLogin still true means the app is waiting on it.
        AppDriver.waitFor("the engine login", () -> heard.toString().contains(tank.uniqueId));
        assertTrue(RummyConstants.doLogin);
        // Closing without a reply drops the engine mid-login. A new GameServer on the same port
        // lets the app's retry get through.
        connection[0].close();
        silent.close();
        server.game = whenPortFree(() -> {
            GameServer game = new GameServer(server.accounts, StubServer.GAME_PORT);
            game.start();
            return game;
        });
        AppDriver.waitFor("the lobby", landing::isFinishing);
        // Exactly two REST logins: the first one, and one more after the engine connection was
        // lost.
        assertEquals(2, server.requests.subList(before, server.requests.size()).stream().filter(r -> r.equals("POST /api/v1/login/")).count());
        assertInLobbyAs(tank);
    }
}
