/*
 * Robolectric tests of a running table screen. Each test scripts the game server by setting fields
 * on server.game and pushing XML events and requests to a table, then checks the views, dialogs
 * and toasts the app shows and the commands it sends back. Requests carry a msg_uuid, and answerTo
 * finds the app's reply by that id. The fields tableId and tf name the table the helpers act on,
 * so a test must update both whenever the app moves to another table.
 */
package in.glg.rummy.GameRoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.fragments.TablesFragment;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.JoinedTable;

/** The hand's end and what the server asks, from the lobby's Play button, against the stand-in. */
public class TableEndTest extends TableTestBase {

    // The latest dialog's message, null when it has none.
    private static String dialogText() {
        // The message is read from the latest dialog even if it has closed. It is null when there
        // is no dialog or the dialog lacks dialog_msg_tv, so waits that compare with equals keep
        // polling.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_msg_tv);
        return message == null ? null : message.getText().toString();
    }

    private void answer(int button) {
        // Clicks a button in the latest dialog, then runs the main looper so the click's posted
        // work is done before the next check.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Picks the closed deck's card and shows it; the meld view opens.
    private void pickAndShow() {
        waitForMyTurn();
        // The picked card is the difference between the hand before and after tapping the closed
        // deck. removeAll drops every equal entry, so this needs the drawn card to differ from
        // every card already held.
        List<String> before = hand();
        tap(R.id.faceDownCards);
        List<String> after = hand();
        after.removeAll(before);
        tap(card(after.get(0)));
        // No gives back drop and auto-drop as they were
        boolean drop = view(R.id.drop_player_iv).isEnabled();
        int autoDrop = view(R.id.auto_drop_player_iv).getVisibility();
        // Show is pressed twice: the first, refused, must change nothing, and the second asks
        // place_show_msg, where Yes sends SHOW.
        tap(R.id.show_iv);
        answer(R.id.no_btn);
        assertEquals(drop, view(R.id.drop_player_iv).isEnabled());
        assertEquals(autoDrop, view(R.id.auto_drop_player_iv).getVisibility());
        tap(R.id.show_iv);
        assertEquals(table.getString(R.string.place_show_msg), AppDriver.dialogMessage());
        answer(R.id.yes_btn);
        // SHOW carries the card's face without its suit letter, so for "d13" it must contain
        // face="13".
        assertTrue(sent("SHOW", 1).get(0).contains("face=\"" + after.get(0).substring(1) + "\""));
        // The wait also requires a filled score, so check_meld is looked for only once the meld
        // view is shown and scored.
        AppDriver.waitFor("the meld view", () -> view(R.id.meld_cards_view).isShown() && !text(R.id.meld_score_tv).isEmpty());
        sent("check_meld", 1);
    }

    @Test
    public void aValidShowIsDeclaredAndWins() {
        // The dealt hand is four same-suit runs, which the meld view must score as 0 POINTS.
        server.game.nextHand = "h1 h2 h3 c4 c5 c6 s7 s8 s9 d9 d10 d11 d12";
        // the next game waits while the user answers "join 1 more game"
        server.game.scheduleSeconds = 5;
        pickAndShow();
        assertEquals("0 POINTS", text(R.id.meld_score_tv));
        tap(R.id.meld_yes_btn);
        sent("meld", 1);
        AppDriver.waitFor("the results", () -> view(R.id.game_results_view).isShown()
                && text(R.id.game_results_tv).startsWith(account.username + ": winner, 0"));
        AppDriver.waitFor("the winner", () -> view(R.id.winner_view).isShown() && view(R.id.search_table_view).isShown());
        assertTrue(text(R.id.winner_tv).startsWith(account.username + ": "));
        ListView menu = table.findViewById(R.id.settingsListView);
        // Clicking position 4 of the settings list opens an alert whose message must name the user
        // with a score of 0.
        menu.performItemClick(null, 4, 4);
        assertTrue(alert(), alert().contains(account.username) && alert().contains(": 0"));
        // join 1 more game: the fragment moves to the new table
        assertEquals("Congratulations , you won the game\nDo you want to join 1 more game?",
                ((TextView) view(R.id.search_table_view).findViewById(R.id.dialog_msg_tv)).getText().toString());
        // Lowered from 5, so the next game on the new table is not held up once Yes is answered.
        server.game.scheduleSeconds = 1;
        tap(view(R.id.search_table_view).findViewById(R.id.yes_btn));
        sent("search_join_table", 2);
        // After the move the old fragment must be gone, and tableId and tf are re-pointed because
        // every later step reads them.
        AppDriver.waitFor("the new table", () -> !table.getActiveTableId().equals(tableId));
        assertNull(table.getFragmentByTag(tableId));
        tableId = table.getActiveTableId();
        tf = (TablesFragment) table.getFragmentByTag(tableId);
        waitForMyTurn();
        // the next winner cannot join: low balance, then a full table
        account.funChips = "0";
        joinAfterWinner("You don't have enough balance to join this table");
        // funChips is restored before the full-table case, so only tablesFull blocks that second
        // join. Each joinAfterWinner wins again on the current table and waits for its own
        // message.
        account.funChips = "10000";
        server.game.tablesFull = true;
        joinAfterWinner("This table is full");
    }

    // The user wins and answers "join 1 more game" with Yes.
    private void winAndJoin() {
        // GAME_WINNER names the user as the winner, which brings up search_table_view with its Yes
        // to join another game.
        server.game.push(tableId, "<event event_name=\"GAME_WINNER\" table_id=\"" + tableId + "\" winner_id=\"" + account.playerId
                + "\" winner_nick_name=\"" + account.username + "\" prize_money=\"5\" msg_uuid=\"w1\"/>");
        AppDriver.waitFor("the winner", () -> view(R.id.search_table_view).isShown());
        tap(view(R.id.search_table_view).findViewById(R.id.yes_btn));
    }

    private void joinAfterWinner(String message) {
        winAndJoin();
        AppDriver.waitFor(message, () -> message.equals(dialogText()));
    }

    private String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void anOpponentsValidShowIsAnsweredWithTheUsersGroups() {
        waitForMyTurn();
        // a pure sequence: the other cards count, 74 points
        for (String c : List.of("c7", "c8", "c9")) tap(card(c));
        chooseFromMenu("GROUP");
        // The opponent is the first seated player whose nick name is not the user's.
        GamePlayer bot = tf.getTableInfo().getPlayers().stream().filter(p -> !p.getNick_name().equals(account.username)).findFirst().get();
        // This is a meld request naming that opponent as the one whose show succeeded. Its
        // msg_uuid, q-meld, is what the app's reply must carry.
        server.game.push(tableId, "<request command=\"meld\" msg_uuid=\"q-meld\" table_id=\"" + tableId
                + "\" sucess_user_id=\"" + bot.getUser_id() + "\" sucess_user_name=\"" + bot.getNick_name() + "\" timeout=\"30\"/>");
        AppDriver.waitFor("the countdown", () -> text(R.id.game_start_time_tv).startsWith(bot.getNick_name() + " placed valid show, "
                + table.getString(R.string.meld_success_msg)));
        // Declare opens the meld view, and meld_yes sends the user's groups as the reply to
        // q-meld, with +OK, text 200 and the meld boxes.
        tap(R.id.declare_iv);
        tap(R.id.meld_yes_btn);
        String reply = answerTo("q-meld");
        assertTrue(reply, reply.startsWith("<reply ") && reply.contains("type=\"+OK\"")
                && reply.contains("text=\"200\"") && reply.contains("<meld_boxes"));
        AppDriver.waitFor("the meld view to close", () -> !view(R.id.meld_cards_view).isShown());
        // the user's groups are scored: the game ends with its results
        AppDriver.waitFor("the results", () -> view(R.id.game_results_view).isShown() && text(R.id.game_results_tv)
                .equals(account.username + ": lost, 74\n" + bot.getNick_name() + ": winner, 0"));
        // the opponent quits: the game's event log is posted
        server.game.push(tableId, "<event event_name=\"PLAYER_QUIT\" table_id=\"" + tableId + "\" user_id=\"7\" table_join_as=\"play\"/>");
        AppDriver.waitFor("the event log", () -> eventLog().contains("\"event\":\"playerquit\""));
    }

    private String eventLog() {
        // lastParams is keyed by path, and before any post to this path the body is taken as
        // empty, so the wait keeps polling until the log arrives.
        Map<String, String> posted = server.lastParams.get("/api/v1/events/");
        return posted == null ? "" : posted.get("body");
    }

    @Test
    public void anInvalidShowFailsAndCancelClosesTheMeldView() {
        pickAndShow();
        // Without a set hand the show is not valid and scores 80.
        assertEquals("80 POINTS", text(R.id.meld_score_tv));
        tap(R.id.meld_cancel_btn);
        assertFalse(view(R.id.meld_cards_view).isShown());
        // After Cancel, Declare reopens the meld view without a new pick, and meld_yes sends meld.
        tap(R.id.declare_iv);
        assertTrue(view(R.id.meld_cards_view).isShown());
        tap(R.id.meld_yes_btn);
        sent("meld", 1);
        AppDriver.waitFor("the failure", () -> text(R.id.game_start_time_tv).equals("You placed the invalid show"));
    }

    private String confirm() {
        // The latest dialog's title, which holds the confirmation question.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    // Ticks a row: the confirmation, then Yes.
    private void tick(int row, String question) {
        tap(row);
        assertEquals(question, confirm());
        answer(R.id.yes_btn);
    }

    @Test
    public void lastGameLeavesAtTheNextScheduleWithItsPopup() {
        waitForMyTurn();
        // Last Game is ticked first and then the user drops. Leaving happens only at the game's
        // end, when the event log is posted and quit_table is sent.
        tick(R.id.ll_last_game_checkbox, "Are you sure to leave the table before next game starts?");
        tap(R.id.drop_player_iv);
        answer(R.id.yes_btn);
        // the game ends: its event log is posted
        AppDriver.waitFor("the event log", () -> eventLog().contains("\"event\":\"gameend\""));
        assertTrue(eventLog().contains("\"tableid\":\"" + tableId + "\""));
        sent("quit_table", 1);
        AppDriver.waitFor("the popup", () -> "You have been removed from table as you chose Last Game option.".equals(dialogText()));
        // The table is removed from the application's joined tables before the popup is answered,
        // and OK finishes the activity.
        assertTrue(joinedTables().isEmpty());
        answer(R.id.ok_btn);
        assertTrue(table.isFinishing());
    }

    @Test
    public void dropAndGoDropsOnTheOwnTurnAndLeavesWithItsPopup() {
        waitForMyTurn();
        // The user takes a card and discards d13 first, so Drop & Go is ticked on the user's own
        // turn. The single tick must send both PLAYER_DROP and quit_table.
        tap(R.id.faceDownCards);
        tap(card("d13"));
        chooseFromMenu("DISCARD");
        tick(R.id.ll_drop_go_checkbox, "Are you sure you want to drop the current game and move to lobby?");
        sent("PLAYER_DROP", 1);
        sent("quit_table", 1);
        AppDriver.waitFor("the popup", () -> "You have been removed from the table as you choose Drop & Go Option.".equals(dialogText()));
        answer(R.id.ok_btn);
        assertTrue(table.isFinishing());
    }

    @Test
    public void aTurnForAnotherWhileHolding14ReconnectsAndIAmBackRestoresTheSlots() {
        // A 3 s turn lets the turn run out quickly in the waits below.
        server.game.turnSeconds = 3;
        waitForMyTurn();
        tap(card("d2"));
        tap(card("d4"));
        chooseFromMenu("GROUP");
        sent("card_slots", 1);
        // Taking from the closed deck leaves 14 cards in hand when the server announces another
        // player's turn.
        tap(R.id.faceDownCards);
        server.game.push(tableId, "<event event_name=\"TURN_UPDATE\" table_id=\"" + tableId + "\" user_id=\"1\" time_out=\"30\"/>");
        sent("login", 2);
        AppDriver.waitFor("I am back", () -> table.isIamBackShowing());
        // the turn runs out: the game discards the card taken for the user
        AppDriver.waitFor("the missed turn", () -> ((TextView) table.findViewById(R.id.iam_back_discards_tv)).getText().toString().equals("d13 "));
        // After the forced discard the hand is back to 13 cards.
        assertEquals(13, cardCount());
        table.findViewById(R.id.iam_back_btn).performClick();
        sent("iamback", 1);
        // The first three entries of hand() are d2, d4 and the free-slot mark, as they were
        // grouped before the reconnect.
        AppDriver.waitFor("the slots", () -> !table.isIamBackShowing() && hand().subList(0, 3).equals(List.of("d2", "d4", "|")));
    }

    private void ask(String command, String uuid, String more) {
        // Builds a server request to this table. more is inserted raw as extra attributes, so it
        // must be valid attribute text or empty.
        server.game.push(tableId, "<request command=\"" + command + "\" msg_uuid=\"" + uuid + "\" table_id=\"" + tableId
                + "\" timeout=\"30\" " + more + "/>");
    }

    private void push(String event, String attributes, String children) {
        // Builds an event with children between its tags; attributes and children are inserted
        // raw.
        server.game.push(tableId, "<event event_name=\"" + event + "\" table_id=\"" + tableId + "\" " + attributes + ">" + children + "</event>");
    }

    // The answer the app sent to the server's question.
    private String answerTo(String uuid) {
        // Each poll reads a copy of server.game.received, and the line returned is the first one
        // carrying the uuid. waitFor has made sure one exists, so get() finds it.
        AppDriver.waitFor("the answer to " + uuid, () -> new ArrayList<>(server.game.received).stream().anyMatch(l -> l.contains("msg_uuid=\"" + uuid + "\"")));
        return new ArrayList<>(server.game.received).stream().filter(l -> l.contains("msg_uuid=\"" + uuid + "\"")).findFirst().get();
    }

    private String popup() {
        // Reads the in-layout popup search_table_view rather than a Dialog, which is why these
        // questions are read here and not through dialogText.
        return ((TextView) view(R.id.search_table_view).findViewById(R.id.dialog_msg_tv)).getText().toString();
    }

    private void popupAnswer(int button) {
        tap(view(R.id.search_table_view).findViewById(button));
    }

    @Test
    public void splitIsOfferedAskedAnsweredAndSettled() {
        waitForMyTurn();
        // SPLIT_STATUS with split True offers the split, and Yes sends split. GAME_DESCHEDULE then
        // shows the split message.
        push("SPLIT_STATUS", "split=\"True\"", "");
        AppDriver.waitFor("the offer", () -> view(R.id.search_table_view).isShown());
        assertEquals(table.getString(R.string.split_request_pop_up_msg), popup());
        popupAnswer(R.id.yes_btn);
        sent("split", 1);
        push("GAME_DESCHEDULE", "reason=\"Split requested\"", "");
        AppDriver.waitFor("the message", () -> text(R.id.game_start_time_tv).equals(table.getString(R.string.split_request_messsage)));
        String asked = "Player rob placed a request to Split the prize money. Do you agree to split?";
        // rob sends two split requests: Yes must reply +OK to q-split1, and No must reply -ERR to
        // q-split2.
        ask("split", "q-split1", "requester=\"rob\"");
        // The popup shows the question followed by a running count, so only its start is compared.
        AppDriver.waitFor("the countdown", () -> view(R.id.search_table_view).isShown() && popup().startsWith(asked + " Please respond in "));
        popupAnswer(R.id.yes_btn);
        assertTrue(answerTo("q-split1").matches("<reply .*type=\"\\+OK\".*"));
        ask("split", "q-split2", "requester=\"rob\"");
        AppDriver.waitFor("the countdown", () -> view(R.id.search_table_view).isShown() && popup().startsWith(asked + " Please respond in "));
        popupAnswer(R.id.no_btn);
        assertTrue(answerTo("q-split2").matches("<reply .*type=\"-ERR\".*"));
        // SPLIT_RESULT lists each player's share, shown one per line in winner_tv together with
        // the congratulation popup.
        push("SPLIT_RESULT", "", "<splitter><player nick_name=\"rob\" amount=\"5\"/><player nick_name=\"" + account.username + "\" amount=\"5\"/></splitter>");
        AppDriver.waitFor("the winners", () -> view(R.id.winner_view).isShown());
        assertEquals("rob: 5\n" + account.username + ": 5", text(R.id.winner_tv));
        assertEquals(table.getString(R.string.winner_congrats_pop_up_msg), popup());
        // SPLIT_FALSE names the player who refused, and split_rjected_view quotes that name in its
        // message.
        push("SPLIT_FALSE", "split=\"rob\"", "");
        AppDriver.waitFor("the refusal", () -> view(R.id.split_rjected_view).isShown());
        assertEquals("Player rob has rejected your split request . You cannot split the prize money in this game.",
                ((TextView) view(R.id.split_rjected_view).findViewById(R.id.dialog_msg_tv)).getText().toString());
    }

    @Test
    public void rejoinAndSmartCorrectionAreAskedWithACountdownAndAnswered() {
        waitForMyTurn();
        ask("rejoin", "q-rejoin", "");
        // The rejoin popup ends in a time-left count, so only its prefix is compared; Yes must
        // reply +OK.
        AppDriver.waitFor("the countdown", () -> popup().startsWith("Sorry, you are eliminated from this table.Do you want to rejoin ? time left [ "));
        popupAnswer(R.id.yes_btn);
        assertTrue(answerTo("q-rejoin").matches("<reply .*type=\"\\+OK\".*"));
        // A wrong_meld_correction request with two groups of three cards, which the view lists as
        // "d2 d3 d4 | c7 c8 c9 |".
        server.game.push(tableId, "<request command=\"wrong_meld_correction\" msg_uuid=\"q-sc1\" table_id=\"" + tableId + "\" timeout=\"30\" game_id=\"g1\">"
                + "<meld_boxes><meld_boxes suit=\"d\" face=\"2\"/><meld_boxes suit=\"d\" face=\"3\"/><meld_boxes suit=\"d\" face=\"4\"/></meld_boxes>"
                + "<meld_boxes><meld_boxes suit=\"c\" face=\"7\"/><meld_boxes suit=\"c\" face=\"8\"/><meld_boxes suit=\"c\" face=\"9\"/></meld_boxes></request>");
        AppDriver.waitFor("the countdown", () -> view(R.id.sc_view).isShown() && text(R.id.sc_game_timer).matches("Please send your cards: \\d+ seconds."));
        assertEquals("d2 d3 d4 | c7 c8 c9 |", ((TextView) view(R.id.sc_view).findViewById(R.id.meld_groups_tv)).getText().toString());
        assertEquals("Joker: d3", text(R.id.sc_joker_tv));
        // sc_btn accepts the correction with agree="1". A second request is refused with
        // no_thanks_btn, which sends agree="0" and closes the view; the regex accepts agree and
        // type in either order.
        tap(R.id.sc_btn);
        assertTrue(answerTo("q-sc1").matches("<reply .*agree=\"1\".*"));
        ask("wrong_meld_correction", "q-sc2", "game_id=\"g1\"");
        AppDriver.waitFor("the countdown", () -> view(R.id.sc_view).isShown());
        tap(R.id.no_thanks_btn);
        assertTrue(answerTo("q-sc2").matches("<reply .*agree=\"0\".*type=\"\\+OK\".*|<reply .*type=\"\\+OK\".*agree=\"0\".*"));
        assertFalse(view(R.id.sc_view).isShown());
    }

    // Join 1 more game after a win: the fragment moves to a new table.
    private void moveToANewTable() {
        // Wins on the current table and answers Yes, then re-points tableId and tf at the table
        // the app moved to.
        winAndJoin();
        AppDriver.waitFor("the new table", () -> !table.getActiveTableId().equals(tableId));
        tableId = table.getActiveTableId();
        tf = (TablesFragment) table.getFragmentByTag(tableId);
    }

    private TextView rebuyTimer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null until a dialog with timer_tv is the latest one, so the rebuy waits keep
        // polling through other dialogs.
        return dialog == null ? null : dialog.findViewById(R.id.timer_tv);
    }

    private void join(Dialog slider, String amount) {
        ((EditText) slider.findViewById(R.id.buy_in_value_tv)).setText(amount);
        slider.findViewById(R.id.join_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rebuyAsksForChipsWithinTheLimitsAndNoLeaves() {
        waitForMyTurn();
        // the next table's limits (this table has its own already)
        server.game.minimumBuyin = 100;
        server.game.maximumBuyin = 20000;
        moveToANewTable();
        // The new table asks for a rebuy with a countdown, and Yes opens the amount slider, whose
        // maximum shows the 20000 limit.
        AppDriver.waitFor("the rebuy", () -> rebuyTimer() != null && rebuyTimer().getText().toString().matches("Time remaining: \\d+ sec"));
        answer(R.id.yes_btn);
        Dialog slider = ShadowDialog.getLatestDialog();
        assertEquals("20000", ((TextView) slider.findViewById(R.id.max_buy_value_tv)).getText().toString());
        // The amounts are tried in order. "" and 50 are under the minimum of 100, and 30000 is
        // over the maximum. 15000 and 20000 are over the balance. Only 500 passes and sends
        // rebuyinamt="500".
        join(slider, "");
        assertEquals("Please enter minimum amount", ShadowToast.getTextOfLatestToast());
        join(slider, "50");
        assertEquals("Please enter minimum amount", ShadowToast.getTextOfLatestToast());
        join(slider, "30000");
        assertEquals("You can take only ( 20000 ) in to the table", ShadowToast.getTextOfLatestToast());
        join(slider, "15000");
        assertEquals("You don't have enough balance to join this table", AppDriver.dialogMessage());
        // the maximum itself is above the balance too
        join(slider, "20000");
        assertTrue(slider.isShowing());
        join(slider, "500");
        assertTrue(sent("rebuyin", 1).get(0).contains("rebuyinamt=\"500\""));
        AppDriver.waitFor("the new amount", () -> ((TextView) view(R.id.user_details_layout).findViewById(R.id.player_points_tv))
                .getText().toString().equals("1500 \nPTS"));
        // the next game: No leaves the table
        server.game.push(tableId, "<event event_name=\"GAME_SCHEDULE\" table_id=\"" + tableId + "\" start_time=\"100.0\" timestamp=\"90.0\"/>");
        AppDriver.waitFor("the rebuy", () -> rebuyTimer() != null && ShadowDialog.getLatestDialog().isShowing());
        answer(R.id.no_btn);
        sent("quit_table", 1);
    }

    @Test
    public void aLaterRebuyLeavesWhenItsSliderRunsOut() {
        waitForMyTurn();
        server.game.minimumBuyin = 100;
        server.game.maximumBuyin = 20000;
        moveToANewTable();
        AppDriver.waitFor("the rebuy", () -> rebuyTimer() != null);
        answer(R.id.yes_btn);
        join(ShadowDialog.getLatestDialog(), "500");
        sent("rebuyin", 1);
        // the next game's slider: join is not tapped, the time runs out
        server.game.push(tableId, "<event event_name=\"GAME_SCHEDULE\" table_id=\"" + tableId + "\" start_time=\"100.0\" timestamp=\"90.0\"/>");
        AppDriver.waitFor("the rebuy", () -> rebuyTimer() != null && ShadowDialog.getLatestDialog().isShowing());
        answer(R.id.yes_btn);
        // Runs eleven seconds of looper time without pressing join, so the slider's timer ends and
        // the app must send quit_table.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        sent("quit_table", 1);
    }

    private List<String> joinedTables() {
        List<String> ids = new ArrayList<>();
        // Kept in the application's own order, so tests can compare the whole list.
        for (JoinedTable joined : RummyApplication.getInstance().getJoinedTableIds()) ids.add(joined.getTabelId());
        return ids;
    }

    // A tournament-wide event, for every table.
    private void tournament(String event, String attributes, String children) {
        server.game.push(null, "<event event_name=\"" + event + "\" tournament_id=\"T77\" " + attributes + ">" + children + "</event>");
    }

    @Test
    public void aTournamentTableSeatsAJoinBeforeItsDetailsAndSaysRestartOnLeavingWithTheEngineDown() throws Exception {
        AppDriver.waitFor("the deal", () -> cardCount() == 13);
        // Delaying the table details by 3 s lets PLAYER_JOIN arrive before them. The delay is
        // reset once the app is on the tournament table, so later tables are not slowed.
        server.game.detailsDelayMillis = 3000;
        String tourneyTable = server.game.seatInTournament(account, "T77");
        // request_join_table with the tournament id moves the app to the seat that
        // seatInTournament made.
        server.game.push(null, "<request command=\"request_join_table\" msg_uuid=\"q-t\" table_id=\"" + tourneyTable + "\" tournament_id=\"T77\"/>");
        AppDriver.waitFor("the tournament's table", () -> table.getActiveTableId().equals(tourneyTable));
        server.game.detailsDelayMillis = 0;
        tableId = tourneyTable;
        tf = (TablesFragment) table.getFragmentByTag(tableId);
        // a player joins before the table's details came
        server.game.push(tableId, "<event event_name=\"PLAYER_JOIN\" table_id=\"" + tableId
                + "\" user_id=\"77\" nick_name=\"rob\" seat=\"4\" buyinamount=\"1000\"/>");
        AppDriver.waitFor("the join", () -> text(R.id.game_start_time_tv).equals(table.getString(R.string.game_start_msg)));
        // The joining player is placed in seat 4's box even though the table's details have not
        // arrived yet.
        assertEquals("rob", ((TextView) view(R.id.player_4_box).findViewById(R.id.player_name_tv)).getText().toString());
        // a turn at the tournament's table: leaving is asked, and fails with the engine down
        AppDriver.waitFor("a turn", () -> cardCount() == 13 && (view(R.id.timer_root_ayout).isShown() || view(R.id.player_4_timer_layout).isShown()));
        // With the engine stopped, answering Yes to leave_table_msg must end in the error_restart
        // toast and a closed dialog.
        GameEngine.getInstance().stop();
        tap(R.id.exit_btn);
        assertEquals(table.getString(R.string.leave_table_msg), AppDriver.dialogMessage());
        answer(R.id.yes_btn);
        assertEquals(table.getString(R.string.error_restart), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aTournamentTableOpensAndFollowsTheTournament() throws Exception {
        AppDriver.waitFor("the deal", () -> cardCount() == 13);
        String tourneyTable = server.game.seatInTournament(account, "T77");
        server.game.push(null, "<request command=\"request_join_table\" msg_uuid=\"q-t\" table_id=\"" + tourneyTable + "\" tournament_id=\"T77\"/>");
        AppDriver.waitFor("the tournament's table", () -> table.getActiveTableId().equals(tourneyTable));
        String firstTable = tableId;
        // Entering the tournament keeps the cash table's fragment, and both tables are in the
        // joined list, cash table first.
        assertTrue(table.getFragmentByTag(firstTable) != null);
        assertEquals(List.of(firstTable, tourneyTable), joinedTables());
        tableId = tourneyTable;
        tf = (TablesFragment) table.getFragmentByTag(tableId);
        AppDriver.waitFor("the level", () -> text(R.id.level_number_tv).equals("Level 1") && text(R.id.levelTimerValue).matches("\\d\\d:\\d\\d"));
        assertTrue(view(R.id.tourneyBar).isShown());
        // The tournament bar's type, prize, rebuy and level texts, in that order.
        assertEquals(List.of("FREE TOURNEY", "TBA", "100", "50/100"), List.of(text(R.id.tourney_type_tv), text(R.id.tourney_prize_tv),
                text(R.id.rebuy_tourney_tv), text(R.id.game_level_tv)));
        // ranks across the tournament: rob plays at another table
        String bot = ((TextView) view(R.id.player_4_box).findViewById(R.id.player_name_tv)).getText().toString();
        // players_rank covers the whole tournament: rob ranks first from another table, the user's
        // rank goes to rank_tourney_tv, and the seat 4 player's box shows #3.
        tournament("players_rank", "", "<players nick_name=\"rob\" rank=\"1\"/><players nick_name=\"" + account.username
                + "\" rank=\"2\"/><players nick_name=\"" + bot + "\" rank=\"3\"/>");
        AppDriver.waitFor("the rank", () -> text(R.id.rank_tourney_tv).equals("2"));
        assertEquals("#3", ((TextView) view(R.id.player_4_box).findViewById(R.id.player_rank_tv)).getText().toString());
        // the tournament moves the user to another of its tables; the cash table stays
        String nextTable = server.game.seatInTournament(account, "T77");
        // A second request_join_table replaces the tournament table's fragment with the next
        // table's, while the cash table stays.
        server.game.push(null, "<request command=\"request_join_table\" msg_uuid=\"q-t2\" table_id=\"" + nextTable + "\" tournament_id=\"T77\"/>");
        AppDriver.waitFor("the next table", () -> table.getActiveTableId().equals(nextTable));
        assertNull(table.getFragmentByTag(tableId));
        assertTrue(table.getFragmentByTag(firstTable) != null);
        assertEquals(List.of(firstTable, nextTable), joinedTables());
        tableId = nextTable;
        tf = (TablesFragment) table.getFragmentByTag(tableId);
        AppDriver.waitFor("the level", () -> text(R.id.level_number_tv).equals("Level 1"));
        // level_end followed by level_start must make the app ask for get_level_timer again.
        tournament("level_end", "", "");
        tournament("level_start", "", "");
        sent("get_level_timer", 3);
        // The dialog quotes buyin_amount 100, but the reply must carry amount="110", the
        // value_rake, and level="2" from to_level; the regex accepts either order.
        tournament("tournament_rebuyin", "buyin_amount=\"100\" meld_time_out=\"30.5\" value_rake=\"110\" to_level=\"2\"", "");
        AppDriver.waitFor("the rebuy", () -> dialogText() != null && dialogText().startsWith("As you do not have sufficient chips for next game, "
                + "you have to rebuy. 100 cash chips will be deducted. Please click YES to rebuy.\nYou have "));
        answer(R.id.yes_btn);
        assertTrue(sent("tournament_rebuyin", 1).get(0).matches(".*amount=\"110\".*level=\"2\".*|.*level=\"2\".*amount=\"110\".*"));
        // Each end-of-tournament event shows its own message, checked in turn as the latest
        // dialog's text.
        tournament("disqualified", "nick_name=\"" + account.username + "\"", "");
        AppDriver.waitFor("the disqualification", () -> "Sorry! You have been disqualified from this tournament.".equals(dialogText()));
        tournament("tournament_eleminate", "", "");
        AppDriver.waitFor("the elimination", () -> "You have been eliminated from tournament".equals(dialogText()));
        tournament("end_tournament", "", "");
        AppDriver.waitFor("the end", () -> "This tournament has ended !".equals(dialogText()));
        tournament("tournament_result", "", "<players nick_name=\"" + account.username + "\" rank=\"1\"/><players nick_name=\"rob\" rank=\"2\"/>");
        // tournament_result opens a dialog whose list has one row per ranked player, two here.
        AppDriver.waitFor("the results", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tournament_results) != null);
        assertEquals(2, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.tournament_results)).getAdapter().getCount());
    }
}
