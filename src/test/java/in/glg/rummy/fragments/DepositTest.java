/*
 * Drives the deposit tab in the lobby: the web view's load request, the page's JavaScript bridge
 * calls, and the result fragment that polls the order until the server marks it paid. The web view
 * loads nothing here, so fetch requests the same URL with the same headers and pulls the
 * upiPayment arguments from the HTML. fromPage then replays the page's call on its own thread. The
 * result tests advance the main looper's clock so polling runs, then check the panels, texts,
 * tracking events and the way back to the lobby.
 */
package in.glg.rummy.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.webengage.sdk.android.Analytics;
import com.webengage.sdk.android.WebEngage;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.activities.HomeActivity;
import in.glg.rummy.activities.LobbyTestBase;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.Utils;

public class DepositTest extends LobbyTestBase {

    /**
     * Every tap opens a fresh deposit screen. The shadow holds the last URL and headers the
     * fragment asked the web view to load.
     */
    private ShadowWebView openDeposit() {
        tap(R.id.deposit_tab);
        return shadowOf((WebView) home.findViewById(R.id.webView));
    }

    // Fetches the page the web view was told to load (web views load nothing under Robolectric);
    // answers the order id, UPI link and web link the page hands to Android.upiPayment.
    private String[] fetch(ShadowWebView page, String extraQuery) throws Exception {
        // The loaded URL already has a query, so extraQuery must start with an ampersand.
        URL url = new URL(page.getLastLoadedUrl() + extraQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        for (Map.Entry<String, String> header : page.getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        // Unescaping &amp; makes the links match what the page passes. The regex captures the
        // three quoted arguments of the first upiPayment call: upiPayment('A','B','C') gives A, B
        // and C.
        String html = new String(connection.getInputStream().readAllBytes(), UTF_8).replace("&amp;", "&");
        Matcher m = Pattern.compile("upiPayment\\('([^']*)','([^']*)','([^']*)'\\)").matcher(html);
        // The HTML is the failure message, so a missing call shows what came back.
        assertTrue(html, m.find());
        return new String[]{m.group(1), m.group(2), m.group(3)};
    }

    // The page calls the app on the web view's bridge thread.
    private void fromPage(ShadowWebView page, Consumer<DepositFragment.WebAppInterface> call) throws Exception {
        DepositFragment.WebAppInterface android = (DepositFragment.WebAppInterface) page.getJavascriptInterface("Android");
        // Runs on another thread and is joined, so the interface must hand UI work to the main
        // looper. The idle call then runs that work.
        Thread bridge = new Thread(() -> call.accept(android));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void showResult(String orderId) throws Exception {
        // nextScreen from the bridge replaces the deposit page with the result fragment for this
        // order.
        fromPage(openDeposit(), android -> android.nextScreen(orderId));
        assertTrue(screen() instanceof DepositResultFragment);
        assertEquals(orderId, screen().getArguments().getString("ORDERID"));
        // Advances the main looper's clock two seconds so that delayed work posted by the result
        // fragment runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private boolean shown(int panel) {
        return home.findViewById(panel).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void depositPageLoadsWithTokenFallsBackToWebLinkAndLeavesOnBack() throws Exception {
        ShadowWebView page = openDeposit();
        assertEquals(Utils.SERVER_ADDRESS + "sendpaymentrequest/?client_type=android&device_type=Mobile",
                page.getLastLoadedUrl());
        assertEquals("Token " + account.token, page.getLastAdditionalHttpHeaders().get("Authorization"));
        // The order id in the page must be the one the server just created.
        String[] pay = fetch(page, "&amount=100");
        assertEquals(server.lastOrderId, pay[0]);

        // With no UPI app installed, upiPayment falls back to loading the web link in the view.
        fromPage(page, android -> android.upiPayment(pay[0], pay[1], pay[2]));
        assertEquals(pay[2], page.getLastLoadedUrl());

        // Back on the deposit page returns to the lobby's home view.
        pressBack();
        assertTrue(atHome());
    }

    @Test
    public void resultFollowsTheOrderUntilPaidAndItsButtonsWork() throws Exception {
        String order = fetch(openDeposit(), "&amount=100")[0];
        showResult(order);
        AppDriver.waitFor("the failure panel", () -> shown(R.id.txn_failure));
        assertEquals("Your transaction ID is " + order, text(R.id.txn_id_failed));

        // The order is marked paid while the result screen polls. Five seconds of looper time let
        // the next poll see it.
        server.markOrderPaid(order);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppDriver.waitFor("the success panel", () -> shown(R.id.txn_success));
        assertFalse(shown(R.id.txn_failure));
        assertEquals("Your transaction ID is " + order, text(R.id.txn_id));
        // As the paid order reports, a deposit of 100 shows 100 credited to the balance and a
        // bonus of 10.
        assertEquals("100", text(R.id.deposit_amount));
        assertEquals("100", text(R.id.user_balance));
        assertEquals("10", text(R.id.bonus_amount));
        List<Analytics.Event> events = WebEngage.get().analytics().getEvents();
        // The newest event is First Deposit Success and the one before it is Deposit Success. Its
        // amount attribute is a float.
        Analytics.Event first = events.get(events.size() - 1), success = events.get(events.size() - 2);
        assertEquals("First Deposit Success", first.name);
        assertEquals("Deposit Success", success.name);
        assertEquals(order, success.attributes.get("UniqueTxnID"));
        assertEquals(100f, success.attributes.get("amount"));

        tap(R.id.deposit_again);
        assertTrue(screen() instanceof DepositFragment);

        // An order id the server never issued leads to the error panel, which still names the id.
        showResult("ORD1");
        AppDriver.waitFor("the error panel", () -> shown(R.id.api_error));
        assertEquals("Your transaction ID is ORD1", text(R.id.txn_id_error));

        tap(R.id.close_btn);
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // Close starts the lobby with CLEAR_TOP and SINGLE_TOP, so the existing lobby gets the
        // intent through newIntent instead of a new instance.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        controller.newIntent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(atHome());
        assertFalse(home.isFinishing());
    }

    @Test
    public void campaignLinksQueryGoesWithThePageWhileTheLinkIsFresh() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rummy://deposit?affiliate=aff1&campaign=c1"));
        // The deep link is resolved to the activity in this package that handles it and started
        // there.
        app.start(link.setClassName(home, link.resolveActivityInfo(home.getPackageManager(), 0).name));
        // While the link is fresh, its query is appended after device_type.
        assertTrue(openDeposit().getLastLoadedUrl().endsWith("&device_type=Mobile&affiliate=aff1&campaign=c1"));
        // past expiry_hours (48 unless set) the link's query no longer goes
        PrefManager.saveLong(home, "today_date", System.currentTimeMillis() - 49 * 3600_000L);
        assertTrue(openDeposit().getLastLoadedUrl().endsWith("&device_type=Mobile"));
    }

    @Test
    public void zeroBonusHidesTheBonusLines() throws Exception {
        // A deposit of 5 gets no bonus from this server, so all three bonus views must be hidden.
        String order = fetch(openDeposit(), "&amount=5")[0];
        server.markOrderPaid(order);
        showResult(order);
        AppDriver.waitFor("the success panel", () -> shown(R.id.txn_success));
        assertFalse(shown(R.id.bonus_amount) || shown(R.id.bonus_label) || shown(R.id.bonus_divider));
    }

    @Test
    public void successShowsThoughTheReplyLacksAKeyOnlyAnalyticsRead() throws Exception {
        String order = fetch(openDeposit(), "&amount=100")[0];
        // The status reply lacks bonuscode, and the success panel must show all the same.
        server.leaveOutOfOrderStatus(order, "bonuscode");
        server.markOrderPaid(order);
        showResult(order);
        AppDriver.waitFor("the success panel", () -> shown(R.id.txn_success));
        assertEquals("100", text(R.id.deposit_amount));
    }

    @Test
    public void installedUpiAppPaysAndItsReturnShowsTheResultOnce() throws Exception {
        PackageInfo phonePe = new PackageInfo();
        phonePe.packageName = "com.phonepe.app";
        ResolveInfo upi = new ResolveInfo();
        upi.activityInfo = new ActivityInfo();
        upi.activityInfo.packageName = phonePe.packageName;
        ShadowPackageManager pm = shadowOf(home.getPackageManager());
        pm.installPackage(phonePe);
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), upi);

        ShadowWebView page = openDeposit();
        String[] pay = fetch(page, "&amount=100");
        // The link's scheme is switched to that app's own scheme, and the chooser must carry the
        // link unchanged.
        String phonePeLink = pay[1].replace("upi://", "phonepe://");
        fromPage(page, android -> android.upiPayment(pay[0], phonePeLink, pay[2]));
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(phonePeLink, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Returning from the chooser opens the result for this order, marked as UPI. Two back
        // stack entries show that it was added once, after the deposit page.
        shadowOf(home).receiveResult(chooser, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof DepositResultFragment);
        assertEquals(pay[0], screen().getArguments().getString("ORDERID"));
        assertEquals("isUPI", screen().getArguments().getString("isUPI"));
        assertEquals(2, home.getSupportFragmentManager().getBackStackEntryCount());
    }
}
