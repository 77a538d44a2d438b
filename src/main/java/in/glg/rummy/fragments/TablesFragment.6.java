package in.glg.rummy.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import in.glg.rummy.R;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.GameRoomCustomScreenLess700;
import in.glg.rummy.utils.PrefManagerTracker;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = GameEngine.class.getName();


    public static Activity mActivity;
    public static String myTableId = "";
    private static boolean isCardPicked = false;
    public static ArrayList<String> alTrackList = new ArrayList<>();
    FirebaseCrashlytics crashlytics;
    private boolean canLeaveTable = true;
    private boolean isMeldFragmentShowing = false;
    public boolean isPlacedShow = false;
    private boolean isUserDropped = false;
    private boolean isUserPlacedValidShow = false;
    private boolean opponentValidShow = false;
    private ArrayList<PlayingCard> faceUpCardList, faceDownCardList;
    private ArrayList<PlayingCard> mSelectedCards;
    private CountDownTimer mGameScheduleTimer;
    private ImageView mOpenCard, mClosedCard, mOpenJokerCard;
    private RummyCountDownTimer meldTimer;
    private CountDownTimer playerTurnOutTimer;
    private ImageView mJokerCard, mFaceDownCards, mExtraTimeBtn;
    private ImageView mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;
    private ImageView mUserTossCard;
    private List<LinearLayout> playerCards;
    private RummyView mRummyView;
    private TextView mGameShecduleTv, mGameType, game_id_tb, mBet, autoplay_count_player_3;
    private TextView mTableId, mWrongMeldTv;
    private Button mDeclareBtn;
    private boolean isGameStarted = false;
    private boolean isCardsDistributing = false;
    private boolean isYourTurn = false;
    private boolean userNotDeclaredCards;
    private boolean isTossEventRunning = false;
    private LoginResponse userData;
    private View mUserPlayerLayout, mSecondPlayerLayout, mThirdPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout, mReshuffleView;
    private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();
    private LinearLayout small_round_box_player_3, player_3_autoplay_box, players_join_status_layout;
    private RelativeLayout player_3_root_layout;
    private View mThirdPlayerAutoChunksLayout;
    private ImageView player_3_autoplay_icon;
    private boolean mIsMelding = false;
    private int turnCount = 0;
    int count = 0;
    String betAmount = "0";
    String tableType = "";
    String table_cost_type = "";
    String strJson = "";
    JSONObject jsonObject;
    String comma = ",";

    /**
     * Applies the third-player box, auto-chunk, autoplay and card sizes from
     * GameRoomCustomScreenLess700. The last four calls use fixed values.
     */
    private void setSizePlayer3Profile() {

        Utils.setViewHeight(mThirdPlayerLayout.findViewById(R.id.player_3_box), GameRoomCustomScreenLess700.playerBoxHeight);
        Utils.setViewWidth(mThirdPlayerLayout.findViewById(R.id.player_3_box), GameRoomCustomScreenLess700.playerBoxWidth);
        Utils.setViewTextSize(mThirdPlayerLayout.findViewById(R.id.player_name_tv), GameRoomCustomScreenLess700.playerProfileTextSize);
        Utils.setViewMargin(mThirdPlayerAutoChunksLayout, 0, 0, GameRoomCustomScreenLess700.auto_chunks_margin_top, 0);
        Utils.setViewWidth(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewHeight(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewMargin(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);

        Utils.setViewWidth(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewHeight(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewMargin(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);

        Utils.setViewWidth(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewHeight(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewMargin(mThirdPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);

        Utils.setViewWidth(player_3_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
        Utils.setViewHeight(player_3_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
        Utils.setViewTextSize(autoplay_count_player_3, GameRoomCustomScreenLess700.autoPlayCountTextSize);
        Utils.setViewWidth(player_3_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutWidth);
        Utils.setViewHeight(player_3_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutHeight);

        Utils.setViewWidth(mThirdPlayerLayout.findViewById(R.id.player_3_cards), GameRoomCustomScreenLess700.opponentCardsWidth);
        Utils.setViewHeight(mThirdPlayerLayout.findViewById(R.id.player_3_cards), GameRoomCustomScreenLess700.opponentCardsHeight);
        Utils.setViewMargin(mThirdPlayerLayout.findViewById(R.id.player_3_cards), 0, 0, GameRoomCustomScreenLess700.opponentCardsMarginTop, 0);

        Utils.setViewMargin(player_3_root_layout, 0, 30, 0, 0);
        Utils.setViewHeight(small_round_box_player_3, 35);
        Utils.setViewWidth(small_round_box_player_3, 35);
        Utils.setViewMargin(small_round_box_player_3, 0, 0, 0, 10);
    }


    /**
     * Counts large and extra-large screen layouts as tablets. It reads the static mActivity, which
     * must be set before this is called.
     */
    public static boolean isTablet(Context context) {
        return (mActivity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onDestroy() {
        // cancel all timers
        super.onDestroy();
        // Timers are cancelled here and again inside clearData. cancelTimer ignores a timer that
        // was never created.
        cancelTimer(meldTimer);
        cancelTimer(playerTurnOutTimer);
        cancelTimer(mGameScheduleTimer);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        clearData();
    }

    /**
     * Builds an "events_list" payload with one object per tracked event name. Player, table, game,
     * sub-game, chips type, bet and game type all come from the tracker preferences, with "NA" as
     * the default.
     */
    private void getTrackSharedPrefs() {
        String[] strTrackList = alTrackList.toArray(new String[alTrackList.size()]);
        comma = ",";
        strJson = "{\"events_list\": [";

        for (int i = 0; i < strTrackList.length; i++) {
            // The last entry gets no trailing comma. With two events the array becomes
            // "{...},{...}"; with none it is an empty array, and the request is still posted.
            if (i == strTrackList.length - 1) {
                comma = "";
            }

            strJson += "{";
            strJson += "\"playerid\":" + "\"" + PrefManagerTracker.getString(mActivity, "userid", "NA") + "\",";
            strJson += "\"tableid\":" + "\"" + PrefManagerTracker.getString(mActivity, "tableid", "NA") + "\",";
            strJson += "\"gameid\":" + "\"" + PrefManagerTracker.getString(mActivity, "gameid", "NA") + "\",";
            strJson += "\"subgameid\":" + "\"" + PrefManagerTracker.getString(mActivity, "subgameid", "NA") + "\",";
            strJson += "\"event\":" + "\"" + strTrackList[i] + "\",";
            // Each event's timestamp is stored in the tracker preferences under the event name
            // itself, with "NA" when none was saved.
            strJson += "\"timestamp\":" + "\"" + PrefManagerTracker.getString(mActivity, strTrackList[i], "NA") + "\",";
            strJson += "\"log_level\":" + "\"" + "inf" + "\",";
            strJson += "\"chipstype\":" + "\"" + PrefManagerTracker.getString(mActivity, "chipstype", "NA") + "\",";
            strJson += "\"bet\":" + "\"" + PrefManagerTracker.getString(mActivity, "bet", "NA") + "\",";
            strJson += "\"gametype\":" + "\"" + PrefManagerTracker.getString(mActivity, "gametype", "NA") + "\"";

            strJson += "}" + comma;
        }
        strJson += "]}";
        try {
            jsonObject = new JSONObject(strJson);
            Log.e("Json", jsonObject.toString());
            threadRequest();
        } catch (Throwable t) {
            Log.e("Throwable", "Could not parse malformed JSON: \"" + strJson + "\"");
        }
        // Runs after the try, so the tracker preferences are wiped whether the JSON parsed and the
        // post was started or not; the event names in alTrackList stay until a successful response
        // clears them.
        PrefManagerTracker.clearPreferences(mActivity);
    }

    /**
     * The Volley request is queued from a new plain thread. Any exception from building the
     * request is printed and not rethrown.
     */
    private void threadRequest() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    jsonObjectRequest();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void jsonObjectRequest() {
        // A new request queue is created on every call.
        RequestQueue queue = Volley.newRequestQueue(mActivity);
        String url = Utils.events_url;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        // The list is cleared only on a successful response, so after an error the
                        // same event names are sent again on the next call, but their timestamps
                        // are read from preferences that have already been cleared.
                        alTrackList.clear();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Sets the request's Content-Type header to JSON in UTF-8.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };

        queue.add(jsonObjReq);
    }

    /**
     * Returns the static activity reference.
     */
    public static Context getTableFragment() {
        return mActivity;
    }

    /**
     * Returns the table to its idle state between games: per-game flags, card lists, groups,
     * timers, opponent layouts and user options. userData may be null here and is checked before
     * use.
     */
    private void clearData() {
        loadDummyCardsView();
        Utils.MELD_REQUEST = null;
        Utils.SHOW_EVENT = null;
        game_id_tb.setText("");

        // isCardPicked is static, so this reset affects every instance of the fragment.
        isCardPicked = false;
        turnCount = 0;
        isYourTurn = false;
        userNotDeclaredCards = false;
        isUserDropped = false;
        isGameStarted = false;
        isTossEventRunning = false;
        isCardsDistributing = false;
        isMeldFragmentShowing = false;
        canLeaveTable = true;
        isPlacedShow = false;
        opponentValidShow = false;
        dismissQuickMenu();
        mSelectedCards.clear();
        mIsMelding = false;
        isUserPlacedValidShow = false;
        faceUpCardList.clear();
        faceDownCardList.clear();
        cancelTimer(meldTimer);
        cancelTimer(mGameScheduleTimer);
        cancelTimer(playerTurnOutTimer);
        mRummyView.removeViews();
        resetAllGroupsCountUI();

        mOpenCard.setVisibility(View.INVISIBLE);
        mUserTossCard.setVisibility(View.GONE);
        mJokerCard.setVisibility(View.GONE);
        mFaceDownCards.setVisibility(View.INVISIBLE);
        mGameShecduleTv.setVisibility(View.INVISIBLE);
        mOpenCard.setVisibility(View.INVISIBLE);
        mOpenJokerCard.setVisibility(View.GONE);
        mClosedCard.setVisibility(View.INVISIBLE);

        cancelTimer(meldTimer);
        cancelTimer(playerTurnOutTimer);

        mSecondPlayerLayout.setAlpha(1f);
        mThirdPlayerLayout.setAlpha(1f);
        mFourthPlayerLayout.setAlpha(1f);
        mFifthPlayerLayout.setAlpha(1f);
        mSixthPlayerLayout.setAlpha(1f);

        resetPlayerUi(mSecondPlayerLayout);
        resetPlayerUi(mThirdPlayerLayout);
        resetPlayerUi(mFourthPlayerLayout);
        resetPlayerUi(mFifthPlayerLayout);
        resetPlayerUi(mSixthPlayerLayout);
        resetPlayerUi(mUserPlayerLayout);

        disableView(mExtraTimeBtn);
        hideView(mDeclareBtn);
        hideView(mWrongMeldTv);
        setUserOptions(false);

        hideTimerUI();
        mGroupList.clear();

        invisibleView(mPlayer2Cards);
        invisibleView(mPlayer3Cards);
        invisibleView(mPlayer4Cards);
        invisibleView(mPlayer5Cards);
        invisibleView(mPlayer6Cards);

        resetWaitingplayer();
        hideView(mReshuffleView);

        // Sends a turn update of false so listeners stop treating it as the user's turn.
        sendTurnUpdateMessage(false);

        if (userData != null) {
            userData.setMiddleJoin(false);
        }
        hideView(players_join_status_layout);
    }


    private void cancelTimer(CountDownTimer timer) {
        if (timer != null)
            timer.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        // onDestroy unregisters under the matching check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        CommonEventTracker.trackScreenName("GameTableScreen", "Game Table Screen", getContext());
    }

    private void setTableData(TableDetails mTableDetails) {
        Log.e("setTableData", "setTableData");
        // myTableId is static and holds the table id as a string, so it is readable without a
        // fragment instance.
        TablesFragment.myTableId = "" + mTableDetails.getTableId();
        mTableId.setText(String.format("%s%s", mActivity.getString(R.string.hash), mTableDetails.getTableId()));
        String mType = Utils.formatTableName(mTableDetails.getTableType());
        // The case-insensitive match turns the formatted "pr - joker" name into "POINTS"; every
        // other type is shown as formatted.
        if (mType.equalsIgnoreCase("pr - joker")) {
            mGameType.setText("POINTS");
        } else {
            mGameType.setText(mType);
        }

        mBet.setText(String.format("%s %s", mTableDetails.getBet(), Utils.getTableType(mTableDetails.getTableCost())));
        crashlytics.setCustomKey("table_id", String.format("%s%s", mActivity.getString(R.string.hash), mTableDetails.getTableId()));

        PrefManagerTracker.saveString(getContext(), "gametype", "" + String.format("%s %s", mTableDetails.getBet(), Utils.getTableType(mTableDetails.getTableCost())));
        Log.e("gametype", "" + String.format("%s %s", mTableDetails.getBet(), Utils.getTableType(mTableDetails.getTableCost())));
        // Splits the same "bet type" text shown in mBet on single spaces, so index 0 is the bet
        // and index 1 the chips type. A bet of "10" with a type of "CASH" gives "10 CASH", then
        // "10" and "CASH".
        String[] str = String.format("%s %s", mTableDetails.getBet(), Utils.getTableType(mTableDetails.getTableCost())).split(" ");
        PrefManagerTracker.saveString(getContext(), "bet", "" + str[0]);
        Log.e("bet", "" + str[0]);
        PrefManagerTracker.saveString(getContext(), "chipstype", "" + str[1]);
        Log.e("chipstype", "" + str[1]);

        tableType = mTableDetails.getTableType();
        table_cost_type = mTableDetails.getTableCost();
        betAmount = mTableDetails.getBet();
    }

    /**
     * Runs animateDispatchCards after a one-second delay.
     */
    private void dispatchCards() {
        new DispatchCardsTask().execute();
    }

    private void animateDispatchCards() {

        // Wraps the dispatch counter back to 0 once it reaches the last index. With six player
        // card layouts, a count of 5 resets to 0; with an empty list it always resets.
        if (count >= playerCards.size() - 1) {
            count = 0;
        }
    }

    private void setUpFullScreen() {
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Sleeps on the background thread, then runs animateDispatchCards on the main thread in
     * onPostExecute. An interruption only prints the trace, and the animation still runs.
     */
    class DispatchCardsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            animateDispatchCards();
        }

    }
}
