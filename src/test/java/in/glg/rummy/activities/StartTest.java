/*
 * Checks the app's start and its landing screen. Launch opens loading and then the landing screen,
 * and with no network the app stops at the splash. The first launch records the install along with
 * its campaign values, and a later launch does not record it again. The landing screen's buttons
 * open their screens and the support panel, and the e-mail form sends its message. Each test
 * starts from app.launch and follows the started activities through app.next.
 */
package in.glg.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.freshchat.consumer.sdk.ConversationsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.WithServers;
import in.glg.rummy.fragments.EmailUsFragment;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

/** The app's start and its landing screen. */
public class StartTest extends WithServers {

    @Test
    public void launcherOpensLoadingThenTheLandingScreen() {
        InitialActionActivity landing = (InitialActionActivity) app.launch();
        // The landing screen sets itself as the static instance that other screens reach.
        assertSame(landing, InitialActionActivity.getInstance());
        // Loading stays open under the landing screen until back is pressed there, and then both
        // finish.
        assertFalse(LoadingActivity.activity.isFinishing());
        landing.onBackPressed();
        assertTrue(LoadingActivity.activity.isFinishing());
    }

    @Test
    public void withoutNetworkTheSplashSaysSoAndGoesNoFurther() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.launch();
        assertEquals(context.getString(R.string.no_internet_connection), AppDriver.dialogMessage());
        // the landing screen, losing the network, hands over to the splash, which stays
        InitialActionActivity landing = app.start(new Intent(context, InitialActionActivity.class));
        app.next(SplashActivity.class);
        assertTrue(landing.isFinishing());
        assertNull(app.next());
    }

    @Test
    public void firstLaunchRecordsTheInstallAndKeepsItsCampaign() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // Install click data is keyed by this device's id and given back on the first launch.
        server.installClicks.put(Utils.getDeviceID(context), Map.of("affiliate", "AFF7", "campaign", "CAMP7", "clickid", "CL7", "utm_string", "utm_source=x"));
        app.launch();
        AppDriver.waitFor("the campaign", () -> "CAMP7".equals(PrefManager.getString(context, "dynamicCampID", "")));
        assertEquals("AFF7", PrefManager.getString(context, "dynamicAffID", ""));
        assertEquals("CL7", PrefManager.getString(context, "dynamicClickID", ""));
        assertEquals("utm_source=x", PrefManager.getString(context, "utm_string", ""));
        assertEquals("android", server.lastParams.get("/api/v1/app-download-entry/").get("client_type"));
        // Marks where the first install record ends, so the second launch can be shown to add no
        // app-download-entry request.
        int recorded = server.requests.size();
        app.launch();
        // Lets queued work run, and the sleep gives any background request time to reach the
        // server before the check.
        AppDriver.waitFor("a moment", () -> true);
        Thread.sleep(300);
        assertFalse(server.requests.subList(recorded, server.requests.size()).toString().contains("app-download-entry"));
    }

    @Test
    public void landingScreenOpensItsScreensAndSupportPanel() {
        InitialActionActivity landing = (InitialActionActivity) app.launch();
        AppDriver.click(landing, "Login");
        app.next(LoginActivity.class);
        AppDriver.click(landing, "Register");
        app.next(RegistrationActivity.class);

        AppDriver.click(landing, "Contact us");
        // Contact us swaps the login layout for the support layout, and Back below swaps them
        // back.
        assertEquals(View.VISIBLE, landing.findViewById(R.id.support_lyt).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.login_lyt).getVisibility());
        AppDriver.click(landing, "E-mail us");
        FragmentCommonActivity common = app.next(FragmentCommonActivity.class);
        // E-mail us opens FragmentCommonActivity holding EmailUsFragment, and Chat opens the chat
        // library's conversations screen.
        assertTrue(common.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof EmailUsFragment);
        AppDriver.click(landing, "Chat with us");
        app.next(ConversationsActivity.class);
        AppDriver.click(landing, "Back");
        assertEquals(View.VISIBLE, landing.findViewById(R.id.login_lyt).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.support_lyt).getVisibility());

        AppDriver.click(landing, "Sign in with Facebook or Google");
        common = app.next(FragmentCommonActivity.class);
        assertTrue(common.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof SocialFragment);
    }

    @Test
    public void emailUsSendsTheMessageAndShowsTheReply() {
        InitialActionActivity landing = (InitialActionActivity) app.launch();
        AppDriver.click(landing, "Contact us");
        AppDriver.click(landing, "E-mail us");
        FragmentCommonActivity emailUs = app.next(FragmentCommonActivity.class);
        EditText message = emailUs.findViewById(R.id.message_et);
        TextView reply = emailUs.findViewById(R.id.result_tv);
        emailUs.findViewById(R.id.submit_btn).performClick();
        // An empty message fails locally with the required-field error, before any request.
        assertEquals(emailUs.getString(R.string.error_field_required), message.getError().toString());

        message.setText("My chips are missing");
        emailUs.findViewById(R.id.submit_btn).performClick();
        AppDriver.waitFor("the reply", () -> reply.getText().length() > 0);
        assertEquals("Thank you, we will get back to you soon", reply.getText().toString());
        assertEquals("My chips are missing", server.lastParams.get("/api/v1/email-us/").get("message"));
        // After the reply, the submit button is enabled again for another message.
        assertTrue(emailUs.findViewById(R.id.submit_btn).isEnabled());
    }
}
