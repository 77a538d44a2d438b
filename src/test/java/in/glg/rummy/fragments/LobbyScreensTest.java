/*
 * Drives the lobby's support, promotions, testimonials and unique-features tabs under Robolectric
 * against the stub servers, and checks that play still reaches a table after the game server is
 * restarted. Every test works on the inherited lobby activity `home`, the stub `account` and
 * `server`, starting each step with `tap` and reading the shown fragment through `screen()`. After
 * a tap, swipe or back, the main looper is idled so posted UI work has run before anything is
 * asserted. Anything answered by a server is polled with AppDriver.waitFor instead of asserted at
 * once.
 */
package in.glg.rummy.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.freshchat.consumer.sdk.ConversationsActivity;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.android.material.tabs.TabLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import in.glg.rummy.AppDriver;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.activities.LobbyTestBase;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.utils.Utils;
import stubserver.GameServer;
import stubserver.StubServer;

public class LobbyScreensTest extends LobbyTestBase {

    /**
     * Gives the resource id that the ImageView's current drawable was created from, so a test can
     * tell which icon the screen picked without comparing bitmaps.
     */
    private int drawableOf(int imageViewId) {
        return shadowOf(((ImageView) home.findViewById(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Goes through the OnBackPressedDispatcher as the system back key does, then idles the looper
     * so the fragment change it causes has happened before the next lookup.
     */
    private void back() {
        home.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Drags the pager one page to the left, as a finger would.
    private void swipe(ViewPager pager) {
        pager.beginFakeDrag();
        // A drag of 0.6 page widths with no fling speed is past the point where the pager snaps
        // back, so ending the drag settles on the next page; the idle below runs that settle and
        // the page-change listeners.
        pager.fakeDragBy(-0.6f * pager.getWidth());
        pager.endFakeDrag();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * With the manager status set to "A", the support screen shows the manager row with the orange
     * icon; each support option is then opened, and back returns to the support screen before the
     * next option is tapped.
     */
    @Test
    public void supportShowsManagerOpensChatFaqEmailAndManagerAndGoesHome() throws Exception {
        account.managerStatus = "A";
        tap(R.id.support_tab);
        AppDriver.waitFor("the manager status", () -> drawableOf(R.id.acc_manager_iv) == R.drawable.acc_manager_orange);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_acc_manager).getVisibility());

        // Live chat starts the chat SDK's ConversationsActivity, having first given the SDK the
        // account's username and player id, and switches the tab's top icon to the chat icon.
        tap(R.id.live_chat_btn_layout);
        assertEquals(ConversationsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Freshchat chat = Freshchat.getInstance(home);
        assertEquals(account.username, chat.getUser().firstName);
        assertEquals(String.valueOf(account.playerId), chat.externalId);
        TextView supportTab = home.findViewById(R.id.support_tab);
        assertEquals(R.drawable.ic_chat_icon, shadowOf(supportTab.getCompoundDrawables()[1]).getCreatedFromResId());

        tap(R.id.help_faq_btn_layout);
        assertTrue(screen() instanceof FaqFragement);
        assertEquals(Utils.SERVER_ADDRESS + "faq/", shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadedUrl());
        back();
        tap(R.id.help_email_btn_layout);
        assertTrue(screen() instanceof EmailUsFragment);
        back();
        tap(R.id.acc_manager_layout);
        // The manager's details come from a server reply, so the name is polled rather than read
        // straight after the tap.
        AppDriver.waitFor("the manager details", () -> "Account Manager".equals(((TextView) home.findViewById(R.id.acc_manager_name)).getText().toString()));
        back();

        // Unlike the dispatcher back used above, the screen's own back button leaves support for
        // the lobby home.
        tap(R.id.back_button);
        assertTrue(atHome());
    }

    @Test
    public void accountManagerRowHidesOnTheServersError() throws Exception {
        // With no manager status on the account, the row must end up GONE; the check is polled
        // because the status arrives asynchronously.
        account.managerStatus = null;
        tap(R.id.support_tab);
        AppDriver.waitFor("the row to hide", () -> home.findViewById(R.id.rl_acc_manager).getVisibility() == View.GONE);
    }

    // The web view has drawn the promotion (no page is rendered under Robolectric).
    private void rendered() {
        WebView web = home.findViewById(R.id.webView);
        // Calls the client's onPageFinished by hand so the screen's after-load code runs; the play
        // and deposit buttons stay GONE until then.
        shadowOf(web).getWebViewClient().onPageFinished(web, null);
    }

    // The HTML a web view reads from loadData's data: base64, or else a data URL's text, where a
    // '#' starts the fragment and a '%' an escape.
    private static String html(ShadowWebView.LoadData data) {
        // For base64 the bytes are decoded as UTF-8; otherwise the text before the first '#' is
        // URL-decoded, so "a%20b#x" gives "a b". Splitting happens before decoding, so an encoded
        // "%23" inside the page still comes out as '#'.
        return "base64".equals(data.encoding) ? new String(Base64.decode(data.data, Base64.DEFAULT), UTF_8)
                : Uri.decode(data.data.split("#")[0]);
    }

    @Test
    public void promotionIsShownAndItsButtonsLeadToHomeAndDeposit() throws Exception {
        tap(R.id.promotions_tab);
        ShadowWebView page = shadowOf((WebView) home.findViewById(R.id.webView));
        AppDriver.waitFor("the promotion", () -> page.getLastLoadData() != null);
        // The decoded page must contain the promotion's heading and styled paragraph verbatim,
        // including the inline colour and the '%' sign.
        assertTrue(html(page.getLastLoadData()).contains("<h3>Welcome bonus</h3><p style=\"color:#e91e63\">10% bonus on every deposit.</p>"));
        assertEquals("Promotions", ((TextView) home.findViewById(R.id.textView)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.play_now_btn).getVisibility());
        rendered();
        assertEquals(View.VISIBLE, home.findViewById(R.id.play_now_btn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.deposit_now_btn).getVisibility());

        tap(R.id.play_now_btn);
        // Play now goes back to the lobby home, so the promotion has to be opened and rendered
        // again before the deposit button can be tapped.
        assertTrue(atHome());

        tap(R.id.promotions_tab);
        AppDriver.waitFor("the promotion", () -> shadowOf((WebView) home.findViewById(R.id.webView)).getLastLoadData() != null);
        rendered();
        tap(R.id.deposit_now_btn);
        assertTrue(screen() instanceof DepositFragment);
    }

    @Test
    public void carouselsSwipeTheirDotsFollowAndBackGoesHome() throws Exception {
        tap(R.id.testimonials_tab);
        swipe((ViewPager) home.findViewById(R.id.viewPager));
        // On the testimonials carousel the tab strip follows the pager, so one swipe selects tab
        // 1.
        assertEquals(1, ((TabLayout) home.findViewById(R.id.tab_layout)).getSelectedTabPosition());
        pressBack();
        assertTrue(atHome());

        tap(R.id.unique_features_tab);
        ViewPager pager = home.findViewById(R.id.viewPager);
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        LinearLayout dots = home.findViewById(R.id.indicators);
        // On the unique-features carousel the indicator row follows the page: dot 0 switches to
        // the unselected drawable and dot 1 to the selected one.
        assertEquals(R.drawable.unselected_dot, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.selected_dot, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        pressBack();
        assertTrue(atHome());
    }

    /**
     * Records every GameEvent posted on the default EventBus; the list is copy-on-write because
     * events can arrive on a poster's thread while the test thread is polling it.
     */
    public static class EngineEvents {
        final List<GameEvent> heard = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(GameEvent event) {
            heard.add(event);
        }
    }

    @Test
    public void playWorksAgainAfterTheGameServerRestarts() throws Exception {
        EngineEvents engine = new EngineEvents();
        // Registered before the server stops, so the disconnect events that follow cannot be
        // missed.
        EventBus.getDefault().register(engine);
        server.game.stop();
        // the connection drops, then a connect fails while the game server is down
        AppDriver.waitFor("a failed connect", () -> Collections.frequency(engine.heard, GameEvent.SERVER_DISCONNECTED) >= 2);
        server.game = whenPortFree(() -> {
            // The new server listens on the same fixed GAME_PORT, so the app's own reconnect
            // attempts reach it with nothing changed on the app's side.
            GameServer game = new GameServer(server.accounts, StubServer.GAME_PORT);
            game.start();
            return game;
        });
        // Play is tapped only once the engine has logged in again with the account's uniqueId, so
        // the tap cannot land while still disconnected.
        AppDriver.waitFor("the engine login", () -> server.game.received.toString().contains(account.uniqueId));
        tap(R.id.play_btn);
        AppDriver.waitFor("the table", () -> {
            // peekNextStartedActivity leaves the intent queued, so polling it repeatedly does not
            // consume it.
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TableActivity.class.getName());
        });
    }
}
