/*
 * Starts the app's libraries and its sound and vibration helpers when the process starts, and
 * holds process-wide state reached through a static instance: the engine login reply, the joined
 * tables and the events received for them. Tables and events are matched by table id, ignoring
 * case. Leaving a table drops both the table and its events. A new GAME_SCHEDULE for a table drops
 * that table's older events before it is kept.
 */
package in.glg.rummy;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.JoinedTable;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.VibrationManager;

/**
 * The app: starts the SDKs from the settings in resources and the manifest, and keeps the user
 * the game engine logged in, the tables joined and the events the engine received for them.
 */
public class RummyApplication extends Application {

    private static RummyApplication mInstance;
    private LoginResponse mUserData;
    private final List<JoinedTable> mJoinedTables = new ArrayList<>();
    private final List<Event> mEventList = new ArrayList<>();

    public static RummyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so anything started below can already call getInstance.
        mInstance = this;
        // Library manifests are not merged, so their start-up providers don't run: start them here.
        FirebaseApp.initializeApp(this);
        FacebookSdk.sdkInitialize(this);
        SoundPoolManager.getInstance().init(this);
        VibrationManager.getInstance().init(this);
    }

    // The logged-in user; null before the engine login.
    public LoginResponse getUserData() {
        return mUserData;
    }

    public void setUserData(LoginResponse userData) {
        mUserData = userData;
    }

    public List<JoinedTable> getJoinedTableIds() {
        return mJoinedTables;
    }

    public void setJoinedTableIds(JoinedTable table) {
        // Any entry with the same id goes first, so a table is listed once.
        forgetTable(table.getTabelId());
        mJoinedTables.add(table);
    }

    // The table is left: it and the events kept for it go.
    public void refreshTableIds(String tableId) {
        forgetTable(tableId);
        forgetEvents(tableId);
    }

    private void forgetTable(String tableId) {
        for (Iterator<JoinedTable> it = mJoinedTables.iterator(); it.hasNext(); ) {
            if (it.next().getTabelId().equalsIgnoreCase(tableId)) {
                // Removed through the iterator so the list can change during the loop.
                it.remove();
            }
        }
    }

    // The current game's events of each table (a table's fragment replays them once it knows the table).
    public List<Event> getEventList() {
        return mEventList;
    }

    // Keeps a table's event; a new game (GAME_SCHEDULE) starts the table's list anew.
    public void addEvent(Event event) {
        // Example: events A and B for table 7, then a GAME_SCHEDULE for 7, leave only the schedule
        // event for 7; other tables' events are untouched.
        if ("GAME_SCHEDULE".equalsIgnoreCase(event.getEventName())) {
            forgetEvents(event.getTableId());
        }
        mEventList.add(event);
    }

    private void forgetEvents(String tableId) {
        for (Iterator<Event> it = mEventList.iterator(); it.hasNext(); ) {
            // The argument is the receiver, so an event without a table id never matches.
            if (tableId.equalsIgnoreCase(it.next().getTableId())) {
                it.remove();
            }
        }
    }
}
