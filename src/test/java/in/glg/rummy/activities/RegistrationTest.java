/*
 * Drives the registration screen: the mobile field, the referral and promo code dialogs, the six
 * OTP boxes, the success layout and Play now, plus the Facebook path from this screen. The helpers
 * run in order. askOtp submits a number, signUp waits for the server to record an OTP and reads it
 * back, and enterOtp fills the boxes and presses verify. The checks cover the sign-up parameters
 * the server got, the stored preferences, WebEngage tracking and the login type sent to the game
 * server.
 */
package in.glg.rummy.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.webengage.sdk.android.Analytics;
import com.webengage.sdk.android.WebEngage;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.WithServers;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.utils.PrefManager;

/** Sign-up by OTP on the registration screen, and "Play now" on to the lobby; sign-up with Facebook. */
public class RegistrationTest extends WithServers {

    /**
     * One box per OTP digit, in on-screen order, so index i of an OTP goes into box i.
     */
    private static final int[] OTP_BOXES = {R.id.otp_1_et, R.id.otp_2_et, R.id.otp_3_et, R.id.otp_4_et, R.id.otp_5_et, R.id.otp_6_et};

    private RegistrationActivity openRegistration() {
        AppDriver.click(app.launch(), "Register");
        return app.next(RegistrationActivity.class);
    }

    private static void askOtp(RegistrationActivity reg, String mobile) {
        ((EditText) reg.findViewById(R.id.etMobileEmail)).setText(mobile);
        reg.findViewById(R.id.create_account_button).performClick();
    }

    /**
     * Boxes past the end of otp are cleared. A five-digit otp therefore leaves the sixth box
     * blank, and 123456 puts one digit in each box.
     */
    private static void enterOtp(RegistrationActivity reg, String otp) {
        for (int i = 0; i < OTP_BOXES.length; i++) {
            ((EditText) reg.findViewById(OTP_BOXES[i])).setText(i < otp.length() ? otp.substring(i, i + 1) : "");
        }
        reg.findViewById(R.id.verify_otp_btn).performClick();
    }

    private static void signUp(RegistrationActivity reg, String mobile) {
        askOtp(reg, mobile);
        // The code is read from the server's record instead of an SMS, once the request has
        // reached it.
        AppDriver.waitFor("the OTP", () -> server.lastOtp(mobile) != null);
        enterOtp(reg, server.lastOtp(mobile));
        View success = reg.findViewById(R.id.success_layout);
        AppDriver.waitFor("the success layout", () -> success.getVisibility() == View.VISIBLE);
    }

    /**
     * The dialog is taken as the latest one shown, so it must be the one this apply button just
     * opened.
     */
    private static void applyCode(RegistrationActivity reg, int applyId, String code) {
        reg.findViewById(applyId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code)).setText(code);
        dialog.findViewById(R.id.submit).performClick();
    }

    @Test
    public void otpSignUpCreatesTheAccountWithItsCodes() {
        RegistrationActivity reg = openRegistration();
        EditText field = reg.findViewById(R.id.etMobileEmail);
        reg.findViewById(R.id.create_account_button).performClick();
        // The empty field fails locally with the marked error, before any request is made.
        assertEquals("* Required", field.getError().toString());

        applyCode(reg, R.id.apply_referral_code, "ref42");
        applyCode(reg, R.id.apply_promo_code, "promo9");
        askOtp(reg, "9876500001");
        View otpForm = reg.findViewById(R.id.llOtpFillForm);
        AppDriver.waitFor("the OTP form", () -> otpForm.getVisibility() == View.VISIBLE);
        // Only the first five digits of the number are shown.
        assertEquals("Sent to 98765xxxxx", ((TextView) reg.findViewById(R.id.tvMobileNo)).getText().toString());
        String otp = server.lastOtp("9876500001");
        assertNotNull(otp);

        // Five digits fail the local length check and show a dialog without calling the server.
        enterOtp(reg, otp.substring(0, 5));
        assertEquals("Enter Valid OTP", AppDriver.dialogMessage());
        // Picks a six-digit code sure to differ from the real one, so the server's refusal is what
        // gets tested.
        String wrong = otp.equals("000000") ? "111111" : "000000";
        enterOtp(reg, wrong);
        AppDriver.waitFor("the refusal", () -> "Invalid OTP".equals(AppDriver.dialogMessage()));

        enterOtp(reg, otp);
        View success = reg.findViewById(R.id.success_layout);
        AppDriver.waitFor("the success layout", () -> success.getVisibility() == View.VISIBLE);
        Map<String, String> signup = server.lastParams.get("/api/v1/signup/");
        // The codes are sent upper-cased: ref42 as typed is sent as REF42.
        assertEquals("REF42", signup.get("referer_code"));
        assertEquals("PROMO9", signup.get("reg_promo_code"));
        stubserver.Account account = server.accounts.byMobile("9876500001");
        assertEquals(account.uniqueId, PrefManager.getString(reg, "unique_id", ""));
        assertEquals("MOBILE", PrefManager.getString(reg, "social_login", ""));

        // the trackers: the screen, the sign-up and the player's profile reach WebEngage
        String playerId = String.valueOf(server.accounts.byMobile("9876500001").playerId);
        // The sign-up event is the newest one recorded. The screen name and the user profile are
        // checked on their own below.
        List<Analytics.Event> events = WebEngage.get().analytics().getEvents();
        Analytics.Event registered = events.get(events.size() - 1);
        assertEquals("User Registered", registered.name);
        assertEquals(playerId, registered.attributes.get("userId"));
        assertEquals("9876500001", registered.attributes.get("Phone"));
        assertEquals("Registration Screen", WebEngage.get().analytics().getScreenName());
        assertEquals(playerId, WebEngage.get().user().getUserId());
        assertEquals("9876500001", WebEngage.get().user().getAttributes().get("PhoneNumber"));

        reg.findViewById(R.id.play_now).performClick();
        AppDriver.waitFor("the lobby", reg::isFinishing);
        app.next(HomeActivity.class);
        assertEquals(account.username, RummyApplication.getInstance().getUserData().getNickName());
        // The game server's log must show the engine login with the MOBILE login type.
        assertTrue(server.game.received.toString().contains("login_type=\"MOBILE\""));
    }

    @Test
    public void facebookOnTheRegistrationScreenSignsUpAndOpensTheLobby() {
        RegistrationActivity reg = openRegistration();
        reg.findViewById(R.id.rl_facebook_sign_in).performClick();
        assertEquals("com.facebook.FacebookActivity", shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // Facebook's service can't be reached here: its answer (the Graph "me" request) stands in.
        reg.fb_email = "oracle@example.com";
        // The Graph reply goes straight into checkFacebookAccount. With no account for this email,
        // the app signs the user up and opens the lobby.
        reg.checkFacebookAccount("fb-3", "oracle@example.com", "The Oracle", "FB");
        AppDriver.waitFor("the lobby", reg::isFinishing);
        assertEquals("FB", server.lastParams.get("/api/v1/signup/").get("api_type"));
        app.next(HomeActivity.class);
        assertEquals(server.accounts.byEmail("oracle@example.com").username, RummyApplication.getInstance().getUserData().getNickName());
        assertTrue(server.game.received.toString().contains("login_type=\"FACEBOOK\""));
    }

    @Test
    public void engineRefusesAnUnknownUniqueIdAndTheUserStays() {
        RegistrationActivity reg = openRegistration();
        signUp(reg, "9876500005");
        // Waiting for the engine socket ensures the refusal below comes from the engine login and
        // not from a missing connection.
        AppDriver.waitFor("the engine", () -> GameEngine.getInstance().isSocketConnected());
        // Overwriting the stored unique id sends the engine an id that no account has.
        PrefManager.saveString(reg, "unique_id", "no-such-user");
        reg.findViewById(R.id.play_now).performClick();
        AppDriver.waitFor("the refusal", () -> "Invalid user".equals(AppDriver.dialogMessage()));
        assertFalse(reg.isFinishing());
        // No activity was started and no user data was set, so the user stays on registration.
        assertNull(app.next());
        assertNull(RummyApplication.getInstance().getUserData());
    }

    @Test
    public void resendChangeNumberAndAnExistingNumber() {
        // This mobile already has an account, so the OTP request is refused with a field error and
        // no OTP is issued.
        server.accounts.create("taken", "9876500002");
        RegistrationActivity reg = openRegistration();
        EditText field = reg.findViewById(R.id.etMobileEmail);
        askOtp(reg, "9876500002");
        AppDriver.waitFor("the refusal", () -> field.getError() != null);
        assertEquals("Mobile number already exists", field.getError().toString());
        assertNull(server.lastOtp("9876500002"));

        askOtp(reg, "9876500003");
        View otpForm = reg.findViewById(R.id.llOtpFillForm);
        AppDriver.waitFor("the OTP form", () -> otpForm.getVisibility() == View.VISIBLE);
        // Counts the register-OTP requests so far, so the wait below sees exactly one more from
        // the resend.
        long sent = server.requests.stream().filter(r -> r.contains("register-OTP")).count();
        ((EditText) reg.findViewById(R.id.otp_1_et)).setText("4");
        reg.findViewById(R.id.tvResendOtp).performClick();
        AppDriver.waitFor("a new OTP", () -> server.requests.stream().filter(r -> r.contains("register-OTP")).count() == sent + 1);
        // Resend clears the digits already typed.
        assertEquals("", ((EditText) reg.findViewById(R.id.otp_1_et)).getText().toString());

        // Change number goes back to the mobile form and hides the OTP form.
        reg.findViewById(R.id.tvEnterMobAgain).performClick();
        assertEquals(View.VISIBLE, reg.findViewById(R.id.reg_form).getVisibility());
        assertEquals(View.GONE, otpForm.getVisibility());
    }

    /**
     * A promo code from a visit that was closed and a referral code that was removed must both
     * reach sign-up as empty strings.
     */
    @Test
    public void codesRemovedOrLeftOnAnEarlierVisitAreNotSent() {
        InitialActionActivity landing = (InitialActionActivity) app.launch();
        AppDriver.click(landing, "Register");
        RegistrationActivity earlier = app.next(RegistrationActivity.class);
        applyCode(earlier, R.id.apply_promo_code, "old5");
        earlier.findViewById(R.id.closeBtn).performClick();
        AppDriver.click(landing, "Register");
        RegistrationActivity reg = app.next(RegistrationActivity.class);
        applyCode(reg, R.id.apply_referral_code, "ref1");
        reg.findViewById(R.id.referal_code_remove_iv).performClick();

        signUp(reg, "9876500004");
        Map<String, String> signup = server.lastParams.get("/api/v1/signup/");
        assertEquals("", signup.get("referer_code"));
        assertEquals("", signup.get("reg_promo_code"));
    }
}
