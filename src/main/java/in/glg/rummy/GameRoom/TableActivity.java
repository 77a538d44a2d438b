/*
 * Hosts the game tables the user has joined, each as a TablesFragment tagged with its table id,
 * and switches which one is shown. Intents from the lobby go through openTable to addTable, which
 * adds a fragment only while fewer than two are held and then calls showTable. showTable routes
 * the drawer menu's clicks to the shown fragment and refreshes the two table buttons. The
 * fragments push per-table state (discards, score boards, last hands, details, game ids, seated
 * players) into maps keyed by table id. forgetTable drops all of that state together when a table
 * is left or moved, and a static instance lets the fragments reach this screen while it lives.
 */
package in.glg.rummy.GameRoom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.BaseActivity;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.fragments.EmailUsFragment;
import in.glg.rummy.fragments.IamBackFragment;
import in.glg.rummy.fragments.TablesFragment;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.JoinedTable;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.ErrorCodes;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.RummyConstants;
import in.glg.rummy.utils.TLog;

/**
 * The game table's screen: one TablesFragment per joined table (two at most, tagged with the
 * table id), a button per table to switch between them, and the table menu in the right-hand
 * drawer, whose items the shown table handles.
 */
public class TableActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this activity, so an
     * older instance being destroyed never wipes a newer one.
     */
    private static TableActivity mInstance;

    private DrawerLayout mDrawerLayout;
    private ListView mSettingsListView;
    private View mGameTablesLayout;
    private Button[] mTableButtons;
    /**
     * Joined table ids in the order they were added. Index i matches mTableButtons[i], so the
     * first id drives the first button, and addTable keeps the list at two ids or fewer.
     */
    private final List<String> mTableIds = new ArrayList<>();
    /**
     * Tag of the fragment now shown. The menu actions (game info, score board, discards, last
     * hand) all read the maps under this key.
     */
    private String mActiveTableId;
    private boolean mIsBackPressed;
    private boolean mIsFromIamBack;
    private boolean mIsGameStarted;
    private boolean mIsWaitingForPlayers;
    private Dialog mScoreBoardDialog;
    private Dialog mDiscardsDialog;
    /**
     * This map and the ones below are keyed by table id and cleared together in forgetTable, so a
     * new per-table map has to be removed there too.
     */
    private final Map<String, List<Event>> mDiscards = new HashMap<>();
    private final Map<String, List<Event>> mScoreBoards = new HashMap<>();
    private final Map<String, Event> mLastHands = new HashMap<>();
    private final Map<String, TableDetails> mTableDetails = new HashMap<>();
    private final Map<String, String> mGameIds = new HashMap<>();
    private final Map<String, String> mTableTypes = new HashMap<>();
    /**
     * Sets of user ids, so a repeated seat event for the same player never counts twice on the
     * button; the linked set keeps arrival order.
     */
    private final Map<String, Set<String>> mSeatedPlayers = new HashMap<>();
    private final Map<String, Integer> mMaxPlayers = new HashMap<>();

    public static TableActivity getInstance() {
        return mInstance;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_table;
    }

    @Override
    protected int getToolbarResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so fragments created by openTable below can already reach this
        // activity through getInstance.
        mInstance = this;
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mSettingsListView = (ListView) findViewById(R.id.settingsListView);
        mSettingsListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.table_menu_items)));
        mGameTablesLayout = findViewById(R.id.game_tables_layout);
        // Two buttons, matching the two-table limit in addTable.
        mTableButtons = new Button[]{(Button) findViewById(R.id.table_1_btn), (Button) findViewById(R.id.table_2_btn)};
        for (int i = 0; i < mTableButtons.length; i++) {
            final int index = i;
            mTableButtons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops a blink started by flashButton once the user switches to that table.
                    v.clearAnimation();
                    // index is fixed per loop pass; updateTableButtons hides any button whose
                    // index has no table id, so a visible button always has an entry here.
                    showTable(mTableIds.get(index));
                }
            });
        }
        // The overlay frame holds the screens pushed over the table (IamBack, EmailUs).
        final View overlay = findViewById(R.id.table_overlay_frame);
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The overlay is visible exactly while the back stack has entries, so popping the
                // last screen uncovers the table.
                overlay.setVisibility(getSupportFragmentManager().getBackStackEntryCount() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        // The launching intent is handled the same way as later ones in onNewIntent.
        openTable(getIntent());
        // Registered last, so events arrive only once the views and the first table exist;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    // The engine connection dropped: it connects again and logs in, and the user comes back to
    // the tables through "I am back", which shows what the game played meanwhile.
    @Subscribe
    public void onMessageEvent(GameEvent event) {
        // On a disconnect the engine is started again; the login happens in the SERVER_CONNECTED
        // branch.
        if (event == GameEvent.SERVER_DISCONNECTED) {
            GameEngine.getInstance().start();
        } else if (event == GameEvent.SERVER_CONNECTED && !mTableIds.isEmpty()) {
            try {
                // Logs in again with the stored unique id and login type, only while a table is
                // joined, since with none there is nothing to return to.
                sendEngineLogin(PrefManager.getString(this, "unique_id", ""), PrefManager.getString(this, RummyConstants.SOCIAL_LOGIN, ""), new OnResponseListener(LoginResponse.class) {
                    @Override
                    public void onResponse(Object response) {
                        LoginResponse login = (LoginResponse) response;
                        // A reply with any other code, or no reply, leaves the table as it is;
                        // isFinishing keeps a fragment transaction off a closing activity.
                        if (login != null && String.valueOf(ErrorCodes.SUCCESS).equals(login.getCode()) && !isFinishing()) {
                            ((RummyApplication) getApplication()).setUserData(login);
                            // Put on the back stack so Back pops it and the back-stack listener
                            // hides the overlay again.
                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.table_overlay_frame, new IamBackFragment(), IamBackFragment.class.getName())
                                    .addToBackStack(IamBackFragment.class.getName()).commit();
                        }
                    }
                });
            } catch (GameEngineNotRunning e) {
                // With the engine not running the login is skipped and only logged.
                TLog.e("TableActivity", "login: " + e.getMessage());
            }
        }
    }

    // From the lobby: another table to join, or back to the tables already joined.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openTable(intent);
    }

    private void openTable(Intent intent) {
        // Read from every intent, even one without a table id, and passed to the next fragment
        // addTable creates.
        mIsFromIamBack = intent.getBooleanExtra("iamBack", false);
        String tableId = intent.getStringExtra("tableId");
        // An intent without tableId only updates that flag; the shown table stays.
        if (tableId != null) {
            addTable(tableId, intent.getStringExtra("gameType"), intent.getStringExtra("tourneyId"));
        }
    }

    private void addTable(String tableId, String gameType, String tourneyId) {
        // A table already held is only shown again; a new one is added only while fewer than two
        // are held.
        if (!mTableIds.contains(tableId) && mTableIds.size() < 2) {
            Bundle args = new Bundle();
            args.putBoolean("iamBack", mIsFromIamBack);
            args.putBoolean("canShowAnimation", true);
            args.putString("gameType", gameType);
            // A null tourney id goes in as an empty string, so the fragment always finds a string
            // under that key.
            args.putString("tourneyId", tourneyId == null ? "" : tourneyId);
            TablesFragment fragment = new TablesFragment();
            fragment.setArguments(args);
            // Added before the commit so showTable below finds the id in mTableIds.
            mTableIds.add(tableId);
            // commitNow, not commit, so findFragmentByTag in showTable sees the new fragment at
            // once; the tag is the table id, which is how every other method finds it.
            getSupportFragmentManager().beginTransaction().add(R.id.table_frame, fragment, tableId).commitNow();
        }
        showTable(tableId);
    }

    // Shows this table, hides the other; the menu's items go to the shown table.
    private void showTable(String tableId) {
        mActiveTableId = tableId;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String id : mTableIds) {
            // An id whose fragment can't be found is skipped.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(id);
            if (fragment == null) {
                continue;
            }
            if (id.equals(tableId)) {
                transaction.show(fragment);
                // The cast needs every table-tagged fragment to be a TablesFragment.
                mSettingsListView.setOnItemClickListener((TablesFragment) fragment);
            } else {
                transaction.hide(fragment);
            }
        }
        // All show and hide steps go in one transaction, committed at once so the buttons update
        // against the final state.
        transaction.commitNow();
        updateTableButtons();
    }

    private TablesFragment getActiveTable() {
        // Null before any table has been shown.
        return mActiveTableId == null ? null : (TablesFragment) getSupportFragmentManager().findFragmentByTag(mActiveTableId);
    }

    private void updateTableButtons() {
        for (int i = 0; i < mTableButtons.length; i++) {
            Button button = mTableButtons[i];
            // Buttons past the joined tables are hidden; with one table, the second button is
            // GONE.
            if (i >= mTableIds.size()) {
                button.setVisibility(View.GONE);
                continue;
            }
            String id = mTableIds.get(i);
            String type = mTableTypes.get(id);
            Set<String> seated = mSeatedPlayers.get(id);
            Integer max = mMaxPlayers.get(id);
            // Example: table 42 with no type yet, two players seated and a maximum of 6 reads as
            // the hash string and 42, a line break, then "2/6"; before any seat event it reads
            // "0/-".
            button.setText((type == null ? getString(R.string.hash) + id : type) + "\n"
                    + (seated == null ? 0 : seated.size()) + "/" + (max == null ? "-" : max));
            // The selected state marks the shown table's button.
            button.setSelected(id.equals(mActiveTableId));
            button.setVisibility(View.VISIBLE);
        }
    }

    public String getActiveTableId() {
        return mActiveTableId;
    }

    public Fragment getFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    // Moves the table's fragment to another table (the next game, or a tournament's new table).
    public void updateFragment(String oldTableId, String newTableId, String gameType, String tourneyId) {
        // Removed at once so the old tag is gone before addTable runs.
        Fragment old = getSupportFragmentManager().findFragmentByTag(oldTableId);
        if (old != null) {
            getSupportFragmentManager().beginTransaction().remove(old).commitNow();
        }
        // The old slot is freed first so the new table fits under the two-table limit, and the old
        // table's state is dropped.
        mTableIds.remove(oldTableId);
        forgetTable(oldTableId);
        // The new id goes to the end of mTableIds, so with two tables the buttons can change
        // order.
        addTable(newTableId, gameType, tourneyId);
    }

    // A tournament asks the user to another table while one is open: the user sits there too.
    public void AddAnotherTourney(String tourneyId, String tableId, String gameType) {
        JoinedTable table = new JoinedTable();
        table.setTabelId(tableId);
        table.setTourneyId(tourneyId);
        table.setTourney(true);
        // Recorded in the app's joined tables as a tournament table before its fragment is added;
        // any earlier entry with the same id is dropped first.
        RummyApplication.getInstance().setJoinedTableIds(table);
        addTable(tableId, gameType, tourneyId);
    }

    // The user left this table: its fragment goes; with no table left the screen closes.
    public void updateTableFragment(String tableId) {
        // The app drops the table and the events it kept for it.
        RummyApplication.getInstance().refreshTableIds(tableId);
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tableId);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
        mTableIds.remove(tableId);
        forgetTable(tableId);
        if (mTableIds.isEmpty()) {
            finish();
        } else {
            // The remaining table is shown and its button selected.
            showTable(mTableIds.get(0));
        }
    }

    /**
     * Drops every per-table map entry; the callers remove the fragment and the mTableIds entry
     * themselves.
     */
    private void forgetTable(String tableId) {
        mDiscards.remove(tableId);
        mScoreBoards.remove(tableId);
        mLastHands.remove(tableId);
        mTableDetails.remove(tableId);
        mGameIds.remove(tableId);
        mTableTypes.remove(tableId);
        mSeatedPlayers.remove(tableId);
        mMaxPlayers.remove(tableId);
    }

    // ---- the table buttons ----

    public void showGameTablesLayout(String tableId) {
        // Only the shown table changes the button bar; calls for the hidden table or with a null
        // id are ignored.
        if (tableId != null && tableId.equals(mActiveTableId)) {
            mGameTablesLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideGameTablesLayout(String tableId) {
        if (tableId != null && tableId.equals(mActiveTableId)) {
            mGameTablesLayout.setVisibility(View.GONE);
        }
    }

    // A player sat at (left is false) or left the table.
    public void setGameTableBtnUI(String tableId, GamePlayer player, int maxPlayers, boolean left) {
        // The seated set is created on the first seat event for a table.
        Set<String> seated = mSeatedPlayers.get(tableId);
        if (seated == null) {
            seated = new LinkedHashSet<>();
            mSeatedPlayers.put(tableId, seated);
        }
        if (left) {
            // Removing a player not in the set changes nothing, so a repeated leave doesn't lower
            // the count.
            seated.remove(player.getUser_id());
        } else {
            seated.add(player.getUser_id());
        }
        // The maximum last reported for the table is the one shown.
        mMaxPlayers.put(tableId, maxPlayers);
        updateTableButtons();
    }

    public void resetPlayerIconsOnTableBtn(String tableId) {
        // Drops the set so the button shows 0 seated until new seat events come; the stored
        // maximum stays.
        mSeatedPlayers.remove(tableId);
        updateTableButtons();
    }

    public void updateTableType(String tableId, String chips, String bet, String tableName, String tournament) {
        // Chips, bet and table name joined by spaces; once set, this label takes the place of the
        // hash label.
        mTableTypes.put(tableId, chips + " " + bet + " " + tableName);
        updateTableButtons();
    }

    // Something happens at a table not shown: its button blinks.
    public void flashButton(String tableId) {
        int index = mTableIds.indexOf(tableId);
        // Only a held table that isn't shown blinks; its index in mTableIds picks the matching
        // button.
        if (index >= 0 && !tableId.equals(mActiveTableId)) {
            Animation blink = new AlphaAnimation(1f, 0.3f);
            blink.setDuration(300);
            // Alpha from 1 to 0.3 in 300 ms, repeated 5 times in reverse: six passes, fading out
            // and back three times in about 1.8 s and ending fully opaque.
            blink.setRepeatCount(5);
            blink.setRepeatMode(Animation.REVERSE);
            mTableButtons[index].startAnimation(blink);
        }
    }

    // ---- the table menu ----

    public boolean isSlideMenuVisible() {
        // Gravity.END is the edge the drawer opens from.
        return mDrawerLayout.isDrawerOpen(Gravity.END);
    }

    public void closeSettingsMenu() {
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    public void hideNavigationMenu() {
        closeSettingsMenu();
    }

    /**
     * Single values, not kept per table, read by showGameInfo for its status line.
     */
    public void setGameInfo(boolean isGameStarted, boolean isWaitingForPlayers) {
        mIsGameStarted = isGameStarted;
        mIsWaitingForPlayers = isWaitingForPlayers;
    }

    // 1: the shown table's details.
    public void showGameInfo() {
        TableDetails details = mTableDetails.get(mActiveTableId);
        // Always starts with the table id; the details and game id lines are added only when
        // known.
        StringBuilder info = new StringBuilder(getString(R.string.table_info_table, mActiveTableId));
        if (details != null) {
            info.append('\n').append(getString(R.string.table_info_details, details.getTableType(),
                    details.getTableCost(), details.getBet(), details.getMaxPlayer()));
        }
        String gameId = mGameIds.get(mActiveTableId);
        if (gameId != null) {
            info.append('\n').append(getString(R.string.table_info_game, gameId));
        }
        // Playing if the game has started, else waiting if waiting for players, else starting;
        // started wins when both flags are true.
        info.append('\n').append(getString(mIsGameStarted ? R.string.table_info_playing
                : mIsWaitingForPlayers ? R.string.table_info_waiting : R.string.table_info_starting));
        showMenuDialog(R.string.table_menu_game_info, info.toString());
    }

    // 2: sound and vibration.
    public void setUpGameSettings() {
        // Built in code: one checkbox per preference key, each saved the moment it is toggled, so
        // OK only closes the dialog.
        LinearLayout settings = new LinearLayout(this);
        settings.setOrientation(LinearLayout.VERTICAL);
        settings.addView(setting(R.string.table_setting_sound, "sound_on"));
        settings.addView(setting(R.string.table_setting_vibration, "vibration_on"));
        new AlertDialog.Builder(this).setTitle(R.string.table_menu_game_settings).setView(settings)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    private CheckBox setting(int label, final String key) {
        CheckBox box = new CheckBox(this);
        box.setText(label);
        // A preference never set reads as on.
        box.setChecked(PrefManager.getBool(this, key, true));
        box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefManager.saveBool(TableActivity.this, key, isChecked);
            }
        });
        return box;
    }

    // 3: the last hand's results, on the shown table.
    public void setLastHandEvent() {
        // Does nothing without a shown table; the hand passed is null when none was recorded for
        // that table.
        TablesFragment table = getActiveTable();
        if (table != null) {
            table.showLastGameResult(mLastHands.get(mActiveTableId));
        }
    }

    public void updateLastHandEvent(String tableId, Event event) {
        mLastHands.put(tableId, event);
    }

    // 4: the shown table's games and their scores.
    public void showScoreBoardView() {
        // One block per game: its game line, then a line per player with score and total, blocks
        // separated by a blank line; trim removes the trailing blank lines.
        StringBuilder board = new StringBuilder();
        List<Event> games = mScoreBoards.get(mActiveTableId);
        if (games != null) {
            for (Event game : games) {
                board.append(getString(R.string.table_info_game, game.getGameId()));
                for (GamePlayer player : game.getPlayer()) {
                    board.append('\n').append(getString(R.string.table_score_line, player.getNick_name(),
                            player.getScore(), player.getTotalScore()));
                }
                board.append("\n\n");
            }
        }
        // Kept so dismissScoreBoard can close it later; an empty board shows the no-entries text.
        mScoreBoardDialog = showMenuDialog(R.string.table_menu_score_board,
                board.length() == 0 ? getString(R.string.table_no_entries) : board.toString().trim());
    }

    public void dismissScoreBoard() {
        if (mScoreBoardDialog != null && mScoreBoardDialog.isShowing()) {
            mScoreBoardDialog.dismiss();
        }
    }

    public void clearScoreBoard() {
        // Clears only the shown table's board.
        mScoreBoards.remove(mActiveTableId);
    }

    // A game of the score board, as the server keeps it.
    public void setGameResultEvents(Event event) {
        // Filed under the table id the event itself carries.
        scoreBoardOf(event.getTableId()).add(event);
    }

    // A game just ended: it joins the score board and is the last hand.
    public void updateScoreBoard(String tableId, Event event) {
        scoreBoardOf(tableId).add(event);
        mLastHands.put(tableId, event);
    }

    /**
     * Creates and stores an empty list on first use, so callers can add to it directly.
     */
    private List<Event> scoreBoardOf(String tableId) {
        List<Event> games = mScoreBoards.get(tableId);
        if (games == null) {
            games = new ArrayList<>();
            mScoreBoards.put(tableId, games);
        }
        return games;
    }

    // 5: the support form, over the table.
    public void setReportProblem() {
        // Replaces whatever the overlay frame holds and goes on the back stack, so Back returns to
        // the table.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.table_overlay_frame, new EmailUsFragment(), EmailUsFragment.class.getName())
                .addToBackStack(EmailUsFragment.class.getName())
                .commit();
    }

    private Dialog showMenuDialog(int title, String message) {
        // show returns the dialog it made, which callers keep to dismiss later.
        return new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    // ---- the discards ----

    // A card discarded at a table (one that names no table is not kept).
    public void addDiscardToPlayer(Event event) {
        // Without a table id there is no key to file the event under.
        if (event.getTableId() == null) {
            return;
        }
        List<Event> discards = mDiscards.get(event.getTableId());
        if (discards == null) {
            discards = new ArrayList<>();
            mDiscards.put(event.getTableId(), discards);
        }
        // Appended as they arrive, so the list reads oldest first.
        discards.add(event);
    }

    public void clearDiscards(String tableId) {
        mDiscards.remove(tableId);
    }

    // The discards view closes; it shows the list anew when opened.
    public void clearDiscardList() {
        if (mDiscardsDialog != null && mDiscardsDialog.isShowing()) {
            mDiscardsDialog.dismiss();
        }
    }

    // The cards discarded at the shown table, newest last.
    public void setUpPlayerDiscards() {
        StringBuilder list = new StringBuilder();
        List<Event> discards = mDiscards.get(mActiveTableId);
        if (discards != null) {
            for (Event discard : discards) {
                // The card's text is the suit followed by the face.
                list.append(getString(R.string.table_discard_line, discard.getNickName(),
                        discard.getSuit() + discard.getFace())).append('\n');
            }
        }
        // Kept so clearDiscardList can dismiss it.
        mDiscardsDialog = showMenuDialog(R.string.table_discards,
                list.length() == 0 ? getString(R.string.table_no_entries) : list.toString().trim());
    }

    // ---- what the tables tell ----

    public void setTableDetailsList(TableDetails tableDetails) {
        // A later details object for the same table replaces the earlier one.
        mTableDetails.put(tableDetails.getTableId(), tableDetails);
    }

    public void updateGameId(String tableId, String gameId) {
        mGameIds.put(tableId, gameId);
    }

    public void setIsBackPressed(boolean isBackPressed) {
        mIsBackPressed = isBackPressed;
    }

    public boolean isFromIamBack() {
        return mIsFromIamBack;
    }

    public boolean isIamBackShowing() {
        Fragment fragment = getFragmentByTag(IamBackFragment.class.getName());
        // True only while the fragment is on screen, not merely held by the manager.
        return fragment != null && fragment.isVisible();
    }

    // Back: the menu closes, a screen over the table closes, else the lobby shows, the tables kept.
    @Override
    public void onBackPressed() {
        if (isSlideMenuVisible()) {
            closeSettingsMenu();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            setIsBackPressed(true);
            // The lobby is brought forward without finishing this activity, so the fragments and
            // per-table maps survive.
            showLobbyScreen();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Cleared only when no newer instance has replaced it.
        if (mInstance == this) {
            mInstance = null;
        }
        super.onDestroy();
    }
}
