/*
 * Sets up each table test. A fresh game server with a fixed seed and a fast pace starts before the
 * lobby login, a receiver tracks whose turn it is, and Play in the lobby opens the table activity.
 * The fragment tagged with the joined table id anchors every view lookup. The helpers read the
 * hand from the card views' tags, tap only as a touch could, drive the card popup menu, and filter
 * the game server's received lines by command or event name, waiting until enough have arrived.
 */
package in.glg.rummy.GameRoom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import in.glg.rummy.AppDriver;
import in.glg.rummy.R;
import in.glg.rummy.activities.LobbyTestBase;
import in.glg.rummy.fragments.TablesFragment;
import in.glg.rummy.view.RummyView;
import stubserver.StubServer;

/** A player logged in through the app taps Play in the lobby: a table against the stand-in opens. */
public abstract class TableTestBase extends LobbyTestBase {
    protected TableActivity table;
    protected TablesFragment tf;
    protected String tableId;
    /** The table says whose turn it is (TURN_UPDATE_EVENT): true while it is the user's. */
    protected volatile boolean myTurn;

    // A fresh stand-in before the login: the tables of the tests before play on, and would shuffle too.
    @Rule
    public final ExternalResource freshServer = new ExternalResource() {
        @Override
        protected void before() throws Throwable {
            // Stops the class's server so its games cannot send into this test, then starts one on
            // the same ports, waiting while they are still held.
            server.stop();
            server = whenPortFree(StubServer::start);
            // A 100 ms pace and a one-second schedule keep games short; tests raise paceMillis
            // when they need time inside the opponent's turn.
            server.game.paceMillis = 100;
            server.game.scheduleSeconds = 1;
            // this shuffle: the user wins the toss; joker d3, open card c6, closed deck's top d13;
            // the hand d2 d4 d8 d10, c7 c8 c9 c12, s6 s7, h8 h9 h13
            server.game.setSeed(8);
        }
    };

    @Before
    public void play() {
        // The receiver is registered before Play is tapped, so no turn update sent while the table
        // opens is missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                myTurn = intent.getBooleanExtra("turn_update", false);
            }
        }, new IntentFilter("TURN_UPDATE_EVENT"));
        home.findViewById(R.id.play_btn).performClick();
        // Polls Robolectric's queue of started activities until it holds the table's intent;
        // app.next then takes the table activity.
        AppDriver.waitFor("the table", () -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(TableActivity.class.getName());
        });
        table = app.next(TableActivity.class);
        tableId = table.getActiveTableId();
        // The table's fragment is tagged with the table id, and view() searches only inside it.
        tf = (TablesFragment) table.getFragmentByTag(tableId);
    }

    protected <T extends View> T view(int id) {
        return tf.getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** The cards in hand as the user sees them: suit and face ("h5"), free slots as "|". */
    protected List<String> hand() {
        List<String> cards = new ArrayList<>();
        ViewGroup row = ((RummyView) view(R.id.rummy_view)).getRootView();
        for (int i = 0; i < row.getChildCount(); i++) {
            Object tag = row.getChildAt(i).getTag();
            // The part of a card view's tag before the first '-' names the card; a child with no
            // tag is a free slot.
            cards.add(tag == null ? "|" : tag.toString().substring(0, tag.toString().indexOf('-')));
        }
        return cards;
    }

    protected int cardCount() {
        List<String> cards = hand();
        cards.removeIf("|"::equals);
        return cards.size();
    }

    /** A tap, as a touch would do it: only on an enabled, shown view. */
    protected void tap(View v) {
        // Asserting first makes a test fail where a user could not tap, rather than clicking a
        // hidden or disabled view.
        assertTrue("not enabled", v.isEnabled());
        assertTrue("not shown", v.isShown());
        v.performClick();
        // Idling the main looper runs what the click posted before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** At the table: the table's view with this id. */
    @Override
    protected void tap(int id) {
        tap(view(id));
    }

    /** The hand's card view showing this card ("h5"). */
    protected View card(String name) {
        ViewGroup row = ((RummyView) view(R.id.rummy_view)).getRootView();
        for (int i = 0; i < row.getChildCount(); i++) {
            Object tag = row.getChildAt(i).getTag();
            // Matching on the name plus '-' keeps "d1" from matching "d10".
            if (tag != null && tag.toString().startsWith(name + "-")) return row.getChildAt(i);
        }
        throw new AssertionError("no " + name + " in " + hand());
    }

    /** The card menu's items shown now (GROUP, DISCARD), empty when none is shown. */
    protected List<String> menu() {
        List<String> items = new ArrayList<>();
        // Only the latest popup is read, and only while it is showing, so a dismissed menu reads
        // as empty.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            ViewGroup track = (ViewGroup) popup.getContentView();
            for (int i = 0; i < track.getChildCount(); i++) items.add(((TextView) track.getChildAt(i)).getText().toString());
        }
        return items;
    }

    protected void chooseFromMenu(String item) {
        ViewGroup track = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < track.getChildCount(); i++) {
            if (((TextView) track.getChildAt(i)).getText().toString().equals(item)) {
                track.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + menu());
    }

    /** What the app sent the game server with this name (command or event), in order; waits for the n-th. */
    protected List<String> sent(String name, int n) {
        // Returns every matching line, which can be more than n, in the order received, so callers
        // index from 0.
        AppDriver.waitFor(n + " " + name, () -> sent(name).size() >= n);
        return sent(name);
    }

    private List<String> sent(String name) {
        List<String> lines = new ArrayList<>();
        // The list is read under its lock, as the server adds to it while the app runs.
        synchronized (server.game.received) {
            for (String line : server.game.received) {
                // A line counts if the name is its command or its event_name attribute, so one
                // name covers both kinds of message.
                if (line.contains("command=\"" + name + "\"") || line.contains("event_name=\"" + name + "\"")) lines.add(line);
            }
        }
        return lines;
    }

    protected void waitForMyTurn() {
        // Both conditions are needed, because the turn flag can arrive before the 13 cards are
        // shown.
        AppDriver.waitFor("the user's turn", () -> myTurn && cardCount() == 13);
    }
}
