/*
 * Each test plays one seated game on the table screen. It waits for the user's turn from the base
 * class, acts by tapping the hand, the decks and the menus, then checks both what the screen shows
 * and which lines reached the game server. Server events injected with server.game.push force
 * cases the seeded deal would not give, such as a joker on the open deck or a chosen hand layout.
 * The private helpers read views back as short strings, such as card names taken from drawable
 * resource names, so the assertions compare plain text.
 */
package in.glg.rummy.GameRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.fragments.EmailUsFragment;

/** The game table, opened from the lobby's Play button, against the stand-in game server. */
public class TableTest extends TableTestBase {

    /**
     * The hand the fixed seed deals, in the order it is first shown: four groups by suit, each
     * followed by a free slot marked "|", 13 cards in all.
     */
    private static final List<String> DEALT = List.of("d2", "d4", "d8", "d10", "|", "c7", "c8", "c9", "c12", "|",
            "s6", "s7", "|", "h8", "h9", "h13", "|");

    private String image(int id) {
        // Asks Robolectric which resource the drawable was created from, then turns that id into
        // its entry name, so the joker view reads as "d3".
        int res = shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
        return table.getResources().getResourceEntryName(res);
    }

    private String seat(int seat, int id) {
        // Looks the id up inside one seat's layout, since every seat reuses the same child ids
        // such as player_name_tv.
        return ((TextView) view(seat).findViewById(id)).getText().toString();
    }

    private boolean shown(int seat, int id) {
        return view(seat).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String message() {
        // The countdown, the toss and the refusals all share this one text view.
        return text(R.id.game_start_time_tv);
    }

    private void answer(int button) {
        // Clicks a button inside the newest dialog and runs pending main-thread work, so the
        // answer takes effect before the next assertion.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void discard(String card) {
        tap(card(card));
        chooseFromMenu("DISCARD");
    }

    private String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    // The screen is drawn for a second, frame by frame (the drawer slides).
    private void frames() {
        View screen = table.getWindow().getDecorView();
        // Drawing into an offscreen bitmap the size of the window runs the views' draw passes, so
        // the animation advances with each 16 ms step; 60 steps make 960 ms.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
    }

    @Test
    public void tableOpensWithSeatsCountdownTossAndTheDeal() {
        // The lobby's Play asks to join a 2-player PR_JOKER table at bet 1 with fun chips, and the
        // joined table id is then registered with the application.
        assertTrue(sent("search_join_table", 1).get(0).matches(".* bet=\"1\" table_type=\"PR_JOKER\" table_cost=\"FUNCHIPS_FUNCHIPS\" max_players=\"2\".*"));
        assertEquals(tableId, ((RummyApplication) RuntimeEnvironment.getApplication()).getJoinedTableIds().get(0).getTabelId());
        // A one-second countdown follows from scheduleSeconds = 1, set by the base class.
        AppDriver.waitFor("the countdown", () -> message().equals("Game starts in 1 seconds"));
        AppDriver.waitFor("the toss", () -> message().equals("You " + table.getString(R.string.won_toss_msg)));
        assertTrue(view(R.id.user_toss_card).isShown() && view(R.id.player_4_toss_card).isShown());
        AppDriver.waitFor("the deal", () -> cardCount() == 13);
        assertEquals(DEALT, hand());
        assertEquals(account.username, seat(R.id.user_details_layout, R.id.player_name_tv));
        assertTrue(seat(R.id.player_4_box, R.id.player_name_tv).startsWith("rummybot"));
        assertEquals("1000 \nPTS", seat(R.id.player_4_box, R.id.player_points_tv));
        // the toss winner plays first; the other one deals
        assertTrue(shown(R.id.player_4_box, R.id.player_dealer_iv) && !shown(R.id.user_details_layout, R.id.player_dealer_iv));
        assertEquals("10000", text(R.id.balance_tv));
        assertEquals("1.0", text(R.id.versionNumber_gs)); // the manifest's versionName, under the results
        // Joker d3 and open card c6 come from the seeded shuffle.
        assertEquals("d3", image(R.id.jokerImageView));
        assertEquals("c6", image(R.id.open_deck_card_iv));
        AppDriver.waitFor("the turn", () -> myTurn);
    }

    @Test
    public void selectingCardsOffersDiscardOrGroupAndGroupsAreSentAndLabelled() {
        waitForMyTurn();
        tap(card("d2"));
        // One selected card alone offers nothing; a second one makes GROUP available.
        assertTrue(menu().isEmpty());
        tap(card("d4"));
        assertEquals(List.of("GROUP"), menu());
        chooseFromMenu("GROUP");
        // Grouping moves the selection to the front as its own group, with a free slot after it;
        // the other cards keep their order.
        assertEquals(List.of("d2", "d4", "|", "d8", "d10", "|", "c7"), hand().subList(0, 7));
        // Group labels add card values: 2 + 4 = 6 for d2 d4, and 8 + 10 = 18 for d8 d10, which are
        // left as the next group.
        assertEquals("6 POINTS", text(R.id.group_1_count));
        assertEquals("18 POINTS", text(R.id.group_2_count));
        // Each regrouping is sent to the server as card_slots; waiting for it keeps the next
        // action from racing the previous one.
        waitForSlots();
        tap(card("c8"));
        tap(card("c9"));
        tap(card("c7"));
        chooseFromMenu("GROUP");
        // c7 c8 c9 in one suit make a run with no joker, so the label turns from points to PURE.
        assertEquals("PURE", text(R.id.group_1_count));
        waitForSlots();
        tap(R.id.sort_cards);
        // Sorting brings back the dealt grouping by suit.
        assertEquals(DEALT, hand());
        waitForSlots();
        // After a pick from the closed deck the user holds 14 cards, and one selected card then
        // offers only DISCARD.
        tap(R.id.faceDownCards);
        tap(card("h13"));
        assertEquals(List.of("DISCARD"), menu());
    }

    // The last slots the game server got list the hand as shown.
    private void waitForSlots() {
        List<String> cards = hand();
        cards.removeIf("|"::equals);
        StringBuilder slots = new StringBuilder();
        // Builds a pattern of face and suit attributes in hand order, with anything allowed
        // between them: for "c12" it appends face="12" suit="c". Free slots were dropped above,
        // since only cards are matched.
        for (String c : cards) slots.append("face=\"").append(c.substring(1)).append("\" suit=\"").append(c.charAt(0)).append(".*");
        AppDriver.waitFor("the slots " + cards, () -> {
            // Only the newest card_slots line counts, because earlier lines describe older
            // layouts.
            List<String> sent = sent("card_slots", 1);
            return sent.get(sent.size() - 1).matches(".*" + slots);
        });
    }

    @Test
    public void pickingFromTheDecksFollowsTheTurnAndTheJokerRule() {
        waitForMyTurn();
        tap(R.id.open_deck_card_iv);
        // Tapping the open deck picks c6, and the CARD_PICK names the stack face_up.
        assertTrue(sent("CARD_PICK", 1).get(0).contains("face=\"6\" suit=\"c\" stack=\"face_up\""));
        assertTrue(hand().contains("c6"));
        tap(R.id.faceDownCards);
        // A second pick in the same turn is refused with a message.
        assertEquals(table.getString(R.string.card_pick_msg), message());
        // A slower server pace keeps the opponent's turn open long enough to tap the closed deck
        // during it; the pace is set back before waiting for the turn to return.
        server.game.paceMillis = 1500;
        discard("h13");
        AppDriver.waitFor("the opponent's turn", () -> !myTurn);
        tap(R.id.faceDownCards);
        assertEquals(table.getString(R.string.info_wait_for_turn), message());
        server.game.paceMillis = 100;
        waitForMyTurn();
        // the opponent throws a card of the joker's face
        server.game.push(tableId, "<event event_name=\"CARD_DISCARD\" table_id=\"" + tableId + "\" user_id=\"1\" face=\"3\" suit=\"c\" auto_play=\"false\"/>");
        // c3 has the same face as the joker d3, so the open card now counts as a joker.
        AppDriver.waitFor("the joker on the open deck", () -> image(R.id.open_deck_card_iv).equals("c3"));
        tap(R.id.open_deck_card_iv);
        // A joker cannot be picked from the open deck, but the closed deck still serves the pick.
        assertEquals(table.getString(R.string.joker_card_pick_info_msg), message());
        tap(R.id.faceDownCards);
        assertTrue(sent("CARD_PICK", 2).get(1).contains("stack=\"face_down\""));
        assertEquals(14, cardCount());
        // Only two CARD_PICKs reached the server, because the refused joker pick sent nothing.
        assertEquals(2, sent("CARD_PICK", 2).size());
    }

    @Test
    public void discardingPassesTheTurnAndTheOpponentsMovesShow() {
        waitForMyTurn();
        tap(R.id.faceDownCards);
        // d13 is the closed deck's top card in the seeded shuffle.
        assertTrue(hand().contains("d13"));
        discard("d13");
        // The discard shows at once on the open deck.
        assertEquals("d13", image(R.id.open_deck_card_iv));
        assertTrue(sent("CARD_DISCARD", 1).get(0).contains("face=\"13\" suit=\"d\""));
        assertEquals(13, cardCount());
        AppDriver.waitFor("the opponent's turn", () -> !myTurn);
        waitForMyTurn();
        // the opponent took the closed deck's card and threw it away
        String thrown = image(R.id.open_deck_card_iv);
        assertNotEquals("d13", thrown);
        tap(R.id.rl_open_discard);
        // The discard history lists each thrown card on its own line with the player's name, in
        // the order thrown, the user first.
        assertEquals(account.username + ": d13\n" + seat(R.id.player_4_box, R.id.player_name_tv) + ": " + thrown, alert());
    }

    private long posts(String path) {
        // The request list is read under its lock because the server adds to it while the app
        // runs.
        synchronized (server.requests) {
            return server.requests.stream().filter(("POST " + path)::equals).count();
        }
    }

    private long volleyDispatchers() {
        // Counts live Volley network dispatcher threads; every RequestQueue that is started runs
        // its own, so the count would grow if each post made a new queue.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    @Test
    public void trackedEventsArePostedThroughOneRequestQueue() {
        waitForMyTurn();
        // someone not seated quits, twice: each quit posts the tracked events
        String quit = "<event event_name=\"PLAYER_QUIT\" table_id=\"" + tableId + "\" user_id=\"99\"/>";
        server.game.push(tableId, quit);
        AppDriver.waitFor("the first post", () -> posts("/api/v1/events/") == 1);
        // The count is taken after the first post, when the queue already exists; an equal count
        // after the second post shows that no further queue was started.
        long dispatchers = volleyDispatchers();
        server.game.push(tableId, quit);
        AppDriver.waitFor("the second post", () -> posts("/api/v1/events/") == 2);
        assertEquals(dispatchers, volleyDispatchers());
    }

    @Test
    public void extraTimeRestartsTheTimerOnceATurn() {
        waitForMyTurn();
        // Ten seconds of main-looper time run the turn timer down, so it shows at most 20
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TextView timer = view(R.id.timer_root_ayout).findViewById(R.id.player_timer_tv);
        assertTrue(Integer.parseInt(timer.getText().toString()) <= 20);
        // asked twice before the answer comes
        tap(R.id.extra_time_btn);
        // The second request skips tap's enabled check, since the button may already be off. Only
        // one extra time is granted, and the second request gets the error.
        view(R.id.extra_time_btn).performClick();
        AppDriver.waitFor("the answers", () -> AppDriver.dialogMessage() != null);
        assertEquals(table.getString(R.string.extra_time_err_msg), AppDriver.dialogMessage());
        assertEquals(table.getString(R.string.user_chosen_extra_time_msg), message());
        // Extra time restarts the countdown, so it reads 29 or more again.
        assertTrue(Integer.parseInt(timer.getText().toString()) >= 29);
        assertFalse(view(R.id.extra_time_btn).isEnabled());
    }

    @Test
    public void dropAsksFirst() {
        waitForMyTurn();
        tap(R.id.drop_player_iv);
        assertEquals(table.getString(R.string.drop_game_msg), AppDriver.dialogMessage());
        // Answering no sends nothing, and the next drop asks again.
        answer(R.id.no_btn);
        tap(R.id.drop_player_iv);
        answer(R.id.yes_btn);
        assertTrue(sent("PLAYER_DROP", 1).get(0).contains("move_me=\"False\""));
        AppDriver.waitFor("the user out of the game", () -> cardCount() == 0
                && view(R.id.user_details_layout).findViewById(R.id.player_details_root_layout).getAlpha() == 0.7f);
        AppDriver.waitFor("the results", () -> view(R.id.game_results_view).isShown());
        assertTrue(text(R.id.game_results_tv).startsWith(account.username + ": dropped, 20"));
    }

    @Test
    public void autoDropDropsOnTheNextTurn() {
        waitForMyTurn();
        tap(R.id.faceDownCards);
        // The slow pace leaves time in the opponent's turn to arm auto drop before the turn comes
        // back.
        server.game.paceMillis = 1500;
        discard("d13");
        AppDriver.waitFor("the opponent's turn", () -> view(R.id.auto_drop_player_iv).isShown() && view(R.id.auto_drop_player_iv).isEnabled());
        tap(R.id.auto_drop_player_iv);
        assertEquals("Drop Table?", AppDriver.dialogMessage());
        answer(R.id.yes_btn);
        server.game.paceMillis = 100;
        // Waits for the PLAYER_DROP, then checks that the turn flag is the user's by that point.
        sent("PLAYER_DROP", 1);
        assertTrue(myTurn);
    }

    @Test
    public void leavingIsRefusedWhileDealingOrHolding14ThenAskedAndTheTableCloses() {
        // A 1-second pace holds open the window after the deal and before the first turn, when
        // leaving is refused because of dealing.
        server.game.paceMillis = 1000;
        AppDriver.waitFor("the deal", () -> cardCount() == 13 && !myTurn);
        tap(R.id.exit_btn);
        assertEquals(table.getString(R.string.leave_table_card_distribution), AppDriver.dialogMessage());
        server.game.paceMillis = 100;
        waitForMyTurn();
        // Holding 14 cards after a pick, leaving is refused with a different message; after the
        // discard it is only asked.
        tap(R.id.faceDownCards);
        tap(R.id.exit_btn);
        assertEquals(table.getString(R.string.leave_table_pick_card), AppDriver.dialogMessage());
        discard("d13");
        tap(R.id.exit_btn);
        assertEquals(table.getString(R.string.leave_table_msg), AppDriver.dialogMessage());
        answer(R.id.yes_btn);
        sent("quit_table", 1);
        // Leaving finishes the table activity but not the lobby, and removes the table from the
        // application's joined list.
        AppDriver.waitFor("the table to close", () -> table.isFinishing());
        assertFalse(home.isFinishing());
        assertTrue(((RummyApplication) RuntimeEnvironment.getApplication()).getJoinedTableIds().isEmpty());
    }

    @Test
    public void backToLobbyKeepsTheTableAndTheMenuAndDiscardsOpen() {
        waitForMyTurn();
        tap(R.id.settings_btn);
        // Drawing frames lets the settings drawer finish sliding before its visibility is checked.
        frames();
        assertTrue(table.isSlideMenuVisible());
        ListView menu = table.findViewById(R.id.settingsListView);
        // performItemClick takes the row's view, its position and its id. Rows 1 to 5 open the
        // game info, the game settings, a list with no entries yet, the score board and the mail
        // form.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        frames();
        assertFalse(table.isSlideMenuVisible());
        assertEquals("Game info", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The alert text also serves as the failure message, so a mismatch shows what was
        // displayed.
        assertTrue(alert(), alert().startsWith("Table #" + tableId + "\nPR_JOKER, FUNCHIPS_FUNCHIPS, bet 1, 2 players"));
        menu.performItemClick(menu.getChildAt(2), 2, 2);
        assertEquals("Game settings", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        menu.performItemClick(menu.getChildAt(3), 3, 3);
        assertEquals(table.getString(R.string.table_no_entries), AppDriver.dialogMessage());
        menu.performItemClick(menu.getChildAt(4), 4, 4);
        assertEquals("Score board", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        menu.performItemClick(menu.getChildAt(5), 5, 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(table.getFragmentByTag(EmailUsFragment.class.getName()).isVisible());
        // Back closes the mail form so the table's views can be tapped again.
        table.onBackPressed();
        tap(R.id.rl_open_discard);
        // No card has been thrown yet, so the discard history is empty.
        assertEquals(table.getString(R.string.table_no_entries), alert());
        tap(R.id.lobby_back_btn);
        // Back to lobby starts HomeActivity, while the table stays open and joined.
        Intent lobby = shadowOf(table).getNextStartedActivity();
        assertEquals(in.glg.rummy.activities.HomeActivity.class.getName(), lobby.getComponent().getClassName());
        assertFalse(table.isFinishing());
        assertEquals(1, ((RummyApplication) RuntimeEnvironment.getApplication()).getJoinedTableIds().size());
    }

    // The server lays out the hand (SEND_SLOTS): groups of "h12 h13 h1", free slots between.
    private void layOut(String... groups) {
        StringBuilder cards = new StringBuilder();
        int slot = 0;
        for (String group : groups) {
            for (String c : group.split(" ")) {
                int face = Integer.parseInt(c.substring(1));
                // Each card takes the next slot, and slot is bumped once more after every group:
                // "h12 h13 h1" followed by "d5 ..." gives slots 0, 1, 2, then 4. The value counts
                // aces and faces above 10 as 10.
                cards.append("<cards suit=\"").append(c.charAt(0)).append("\" face=\"").append(face).append("\" slot=\"").append(slot++)
                        .append("\" value=\"").append(face == 1 || face > 10 ? 10 : face).append("\"/>");
            }
            slot++;
        }
        server.game.push(tableId, "<event event_name=\"SEND_SLOTS\" table_id=\"" + tableId + "\"><table_cards>" + cards + "</table_cards></event>");
        // The first shown card turning into the first group's first card tells that the layout
        // arrived.
        AppDriver.waitFor("the hand laid out", () -> hand().get(0).equals(groups[0].split(" ")[0]));
    }

    private List<String> labels() {
        return List.of(text(R.id.group_1_count), text(R.id.group_2_count), text(R.id.group_3_count),
                text(R.id.group_4_count), text(R.id.group_5_count));
    }

    @Test
    public void groupsAreLabelledByTheRulesWithTheJoker() {
        waitForMyTurn();
        // the joker's face is 9
        server.game.push(tableId, "<event event_name=\"SEND_STACK\" table_id=\"" + tableId + "\" jocker=\"true\" face=\"9\" suit=\"s\"/>");
        AppDriver.waitFor("the joker", () -> image(R.id.jokerImageView).equals("s9"));
        // an ace after the king; a joker filling a run; three suits of a face; a joker counts nothing
        layOut("h12 h13 h1", "d5 d6 c9", "c7 d7 h7", "s2 s3", "c1 s9");
        // s2 s3 count 2 + 3 = 5 points; c1 s9 counts 10 for the ace and 0 for the joker.
        assertEquals(List.of("PURE", "SEQUENCE", "SET", "5 POINTS", "10 POINTS"), labels());
        // no run through the ace (king, ace, two); a set counts only beside two runs, one pure
        layOut("h13 h1 h2", "d3 d4 d5", "c7 d7 h7", "s2 s3", "c1 s9");
        // King, ace, two count 10 + 10 + 2 = 22. The set counts 7 + 7 + 7 = 21, because d3 d4 d5
        // is the only run.
        assertEquals(List.of("22 POINTS", "PURE", "21 POINTS", "5 POINTS", "10 POINTS"), labels());
        // two aces of one suit (two decks) and its king are no run
        layOut("h1 h1 h13", "d3 d4 d5", "c7 d7 h7", "s2 s3", "c1 s9");
        // Two aces and a king count 10 + 10 + 10 = 30.
        assertEquals("30 POINTS", labels().get(0));
    }

    @Test
    public void slotsThatMatchNoCardInHandLeaveTheHandAsItIs() {
        waitForMyTurn();
        // Picking first gives 14 cards, so DISCARD can still be checked at the end.
        tap(R.id.faceDownCards);
        List<String> held = hand();
        // Neither s1 nor s5 is in the hand.
        server.game.push(tableId, "<event event_name=\"SEND_SLOTS\" table_id=\"" + tableId + "\"><table_cards>"
                + "<cards suit=\"s\" face=\"1\" slot=\"0\" value=\"10\"/><cards suit=\"s\" face=\"5\" slot=\"1\" value=\"5\"/></table_cards></event>");
        // a later event shows the slots were handled
        server.game.push(tableId, "<event event_name=\"SEND_STACK\" table_id=\"" + tableId + "\" jocker=\"true\" face=\"9\" suit=\"s\"/>");
        AppDriver.waitFor("the joker", () -> image(R.id.jokerImageView).equals("s9"));
        // The unmatched slots leave the hand's cards and order unchanged.
        assertEquals(held, hand());
        tap(card("d13"));
        assertEquals(List.of("DISCARD"), menu());
    }

    @Test
    public void anEngineThatIsDownIsReportedForTheSplitAndTheDiscard() {
        waitForMyTurn();
        tap(R.id.faceDownCards);
        // SPLIT_STATUS with split True brings up the offer view.
        server.game.push(tableId, "<event event_name=\"SPLIT_STATUS\" table_id=\"" + tableId + "\" split=\"True\"/>");
        AppDriver.waitFor("the offer", () -> view(R.id.search_table_view).isShown());
        // With the engine stopped before the answer, both the split answer and the discard show
        // one error_restart toast each.
        GameEngine.getInstance().stop();
        // The toast count is taken as a base, so toasts shown earlier do not matter.
        int toasts = ShadowToast.shownToastCount();
        tap(view(R.id.search_table_view).findViewById(R.id.yes_btn));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(table.getString(R.string.error_restart), ShadowToast.getTextOfLatestToast());
        discard("d13");
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        assertEquals(table.getString(R.string.error_restart), ShadowToast.getTextOfLatestToast());
    }
}
