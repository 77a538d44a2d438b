package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.Stack;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.PrefManagerTracker;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.utils.VibrationManager;
import in.glg.rummy.view.RummyView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The activity is static and is cast to TableActivity in many branches. Any other activity
     * type throws ClassCastException, which the outer catch swallows.
     */
    public static Activity mActivity;
    /**
     * Log calls using TAG appear under GameEngine's class name, not this fragment's name.
     */
    private static final String TAG = GameEngine.class.getName();
    /**
     * The flag is static, so it is shared by every instance of this fragment. START_GAME clears it
     * and CARD_PICK sets it.
     */
    private static boolean isCardPicked = false;
    private TableDetails mTableDetails;
    private String Cust_TAG = "TablesFragment";
    /**
     * The track list is static and only ever appended to in this class, so it keeps growing across
     * games and instances.
     */
    public static ArrayList<String> alTrackList = new ArrayList<>();

    String betAmount = "0";
    String tableType = "";
    private String tableId;
    String table_cost_type = "";

    private String meldTimeOut = null;
    private boolean isYourTurn = false;

    private boolean isCardsDistributing = false;
    FirebaseCrashlytics crashlytics;
    private String winnerId = "";

    private View searchGameView;
    private RelativeLayout mDialogLayout;
    private View winnerView;
    private View splitRejectedView;
    private Event mPlayersRank;
    private String mGameId = "";
    private boolean isMoveToOtherTable = false;

    private Button btn_leave_table_game_result;
    private ArrayList<PlayingCard> faceDownCardList;
    private ArrayList<PlayingCard> faceUpCardList;
    private TextView game_id_tb;
    private TextView gameid_tourney_tv;
    private boolean isTourneyEnd;
    private RelativeLayout last_game_layout_root;
    private CountDownTimer levelTimer;
    private LinearLayout levelTimerLayout;
    private CheckBox mAutoDropPlayer;
    private ImageView mClosedCard;
    private Button mDeclareBtn;
    private CheckBox mDropAndGoPlayer;
    private Button mDropPlayer;
    private LinearLayout mGameDeckLayout;
    private ImageView mGameLogoIv;
    private View mGameResultsView;
    private CountDownTimer mGameScheduleTimer;
    private TextView mGameShecduleTv;
    private ArrayList<GamePlayer> mJoinedPlayersList;
    private CheckBox mLastGamePlayer;
    private Dialog mLeaveDialog;
    private TextView mPrizeMoney;
    private View mReshuffleView;
    private RummyView mRummyView;
    private Button mShowBtn;
    private TextView mTableId;
    private View mUserPlayerLayout;
    private RummyCountDownTimer meldTimer;
    private List<LinearLayout> playerCards;
    private CountDownTimer playerTurnOutTimer;
    private TextView player_join_status_tv;
    private LinearLayout players_join_status_layout;
    private LinearLayout secure_bottom_view;
    private ArrayList<PlayingCard> slotCards;
    private Button sortCards;
    private LoginResponse userData;
    private boolean userNotDeclaredCards;
    private boolean showPlayersJoinedMessage = false;
    private boolean autoExtraTime = false;
    private String autoPlayCount = "0";
    private boolean canLeaveTable = true;
    private boolean canShowCardDistributeAnimation = true;
    private boolean isGameDescheduled = false;
    private boolean isGameResultsShowing = false;
    private boolean isGameStarted = false;
    public boolean isPlacedShow = false;
    private boolean isSmartCorrectionShowing = false;
    private boolean isSplitRequested = false;
    private boolean isTossEventRunning = false;
    private boolean isWinnerEventExecuted = false;
    private boolean autoDropPlayerFlag = false;
    private boolean isSelfUserJoinInMiddleMatch = false;
    /**
     * playerUserId and autoPlayCount together hold the last accepted auto-play count per user; -1
     * means no user is tracked.
     */
    private int playerUserId = -1;
    private int turnCount = 0;
    private String mTourneyId = "";
    private String strIsTourneyTable = "";
    private List<GamePlayer> mPlayersList = new ArrayList<>();

    /**
     * With EventBus's default thread mode this runs on the posting thread, so the view updates
     * below need events posted from the main thread.
     */
    @Subscribe
    public void onMessageEvent(Event event) {
        try {
            // Heartbeats are left out of debug logging.
            if (!event.getEventName().equalsIgnoreCase("HEART_BEAT") && Utils.isAppInDebugMode()){
                Log.d(Cust_TAG,"sam, onMessage event calling");
                Log.d(Cust_TAG,"sam, Event name:"+event.getEventName());
            }
            // Only events for this table run the game branches; tournament-wide events are checked
            // further down, and only when the table id is missing or belongs to another table.
            if (event.getTableId() != null && event.getTableId().equalsIgnoreCase(tableId)) {

                // Any open dialog is dismissed before every event for this table, whatever its
                // type.
                dismissDialog();
                String eventName = event.getEventName();
                if (eventName.equalsIgnoreCase("PLAYER_JOIN")) {
                    handlePlayerJoinEvent(event);
                    updatePlayersJoinCount();
                } else if (eventName.equalsIgnoreCase("get_table_details")) {
                } else if (eventName.equalsIgnoreCase("PLAYER_QUIT")) {
                    // A user id that is not numeric makes parseInt throw, and the outer catch then
                    // drops the whole event.
                    if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
                        updatePlayersJoinCount();
                    }
                    handlePlayerQuitEvent(event);
                    // A quit counts as a drop only after the game has started and only for a
                    // player who joined to play.
                    if (isGameStarted){
                        String tableJoinAs= event.getTableJoinAs();
                        if (tableJoinAs!=null && tableJoinAs.equalsIgnoreCase("play")){
                            handlePlayerDrop(event.getUserId());
                        }
                    }
                    Date c = Calendar.getInstance().getTime();


                    // The "kk" pattern gives hours 1 to 24, so a time just after midnight is
                    // formatted with hour 24. The default locale and time zone of the device
                    // apply.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);

                    PrefManagerTracker.saveString(this.getContext(), "playerquit", "" + formattedDate);
                    alTrackList.add("playerquit");
                    Log.e("gameend", "" + formattedDate);
                    getTrackSharedPrefs();
                } else if (eventName.equalsIgnoreCase("GAME_SCHEDULE")) {

                    // mTableDetails must be set before GAME_SCHEDULE arrives. Here it is used
                    // without a null check, and a null throws, so the outer catch skips the rest
                    // of the branch.
                    if (Utils.getVariantType(mTableDetails.getTableType()).equalsIgnoreCase("Points") || isShowPlayersJoinedMessage()) {
                        showView(secure_bottom_view);
                        blockUserView();
                    } else {
                        hideView(secure_bottom_view);
                        unBlockUserView();
                    }
                    resetUserSeatingTimer();
                    resetWaitingplayer();
                    if (mTableDetails != null && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER")) {
                        // On PR_JOKER tables, a checked last-game box makes the user leave unless
                        // they are moving to another table; otherwise a rebuy is checked.
                        if (((CheckBox) mLastGamePlayer).isChecked() && !isMoveToOtherTable) {
                            removeGameResultFragment();
                            leaveTable();
                        } else {
                            checkRebuyIn();
                        }
                    }
                    hideView(mReshuffleView);
                    invisibleView(mGameDeckLayout);
                    showView(mGameLogoIv);
                    hideBottomActions();
                    sendTurnUpdateMessage(false);
                    resetIamBackScreen();
                    canLeaveTable = true;
                    isGameDescheduled = false;
                    dismissQuickMenu();
                    resetDealer();
                    handleGameScheduleEvent(event);
                    updatePlayersJoinCount();
                    updateTableTypeView();
                } else if (eventName.equalsIgnoreCase("GAME_DESCHEDULE")) {
                    blockUserView();
                    resetUserSeatingTimer();
                    hideSecureBottomView();
                    hideBottomActions();
                    hidePlayerJoinStatus();
                    String reason = event.getReason();


                    // This is true when the reason is null or contains "Split" (case-sensitive),
                    // and the table stays as it is. Any other reason clears the table's data and
                    // returns.
                    if (!(reason != null && !reason.contains("Split"))) {
                        mGameShecduleTv.setText(reason);
                        if (isSplitRequested) {
                            mGameShecduleTv.setText(getString(R.string.split_request_messsage));
                            isSplitRequested = false;
                        }
                        showHideView(true, mGameShecduleTv, false);
                        cancelTimer(meldTimer);
                        cancelTimer(playerTurnOutTimer);
                    } else {
                        sendTurnUpdateMessage(false);
                        isGameDescheduled = true;
                        clearOtherPlayersData();
                        resetDealer();
                        clearData();
                        showHideView(true, mGameShecduleTv, false);
                        mGameShecduleTv.setText(reason);
                        ((TableActivity) mActivity).closeSettingsMenu();
                        removeGameResultFragment();
                        return;
                    }
                } else if (eventName.equalsIgnoreCase("GAME_LOCK")) {
                    // The locked-in message is shown only before the game starts.
                    if (!isGameStarted) {
                        player_join_status_tv.setText("Players are locked in. Game is about to begin.");
                        showView(players_join_status_layout);
                    } else {
                        hideView(players_join_status_layout);
                    }

                } else if (eventName.equalsIgnoreCase("TABLE_TOSS")) {
                    hidePlayerJoinStatus();
                    isGameDescheduled = false;
                    isTossEventRunning = true;
                    // Leaving is blocked from the toss until the next TURN_UPDATE, GAME_SCHEDULE
                    // or tournament end sets it back to true.
                    canLeaveTable = false;
                    unBlockUserView();
                    resetUserSeatingTimer();
                    hideView(players_join_status_layout);
                    hideSecureBottomView();
                    showBottomActions();
                    handleTossEvent(event);
                } else if (eventName.equalsIgnoreCase("SITTING_SEQ")) {
                    unBlockUserView();
                    resetUserSeatingTimer();
                    hidePlayerJoinStatus();
                    Log.e(TAG, "onMessageEvent: Not show count on toastssddfd");
                    hideSecureBottomView();
                    showBottomActions();
                    updateTableTypeView();
                    hideTossAnimLayout();
                    hideView(mDialogLayout);
                    hideView(splitRejectedView);
                    isGameDescheduled = false;
                    resetAllPlayers();
                    showView(mGameDeckLayout);
                    hideView(mGameLogoIv);
                    hideView(mReshuffleView);
                    resetDealer();
                    setDealerId(event.getDealerId());
                    canLeaveTable = false;
                    handleSittingSeqEvent(event);
                    SoundPoolManager.getInstance().playSound(R.raw.card_distribute);
                } else if (eventName.equalsIgnoreCase("START_GAME")) {
                    isSelfUserJoinInMiddleMatch = false;
                    // SEND_DEAL and SEND_STACK also set this, so it is set even when START_GAME is
                    // not seen.
                    isGameStarted = true;
                    isGameDescheduled = false;
                    ((TableActivity) mActivity).updateGameId(event.getTableId(), event.getGameId());




                    mGameId = event.getGameId();
                    gameid_tourney_tv.setText(mGameId);
                    crashlytics.setCustomKey("game_id", mGameId);
                    showView(mGameDeckLayout);
                    hideView(mGameLogoIv);

                    showHideView(false, mGameShecduleTv, false);
                    mPrizeMoney.setText(event.getPrizeMoney());
                    if (mTableDetails != null && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER")) {
                        showView(btn_leave_table_game_result);
                        // The last-game option is never shown on tournament tables.
                        if (!strIsTourneyTable.equalsIgnoreCase("yes"))
                            showView(last_game_layout_root);

                    } else {
                        hideView(btn_leave_table_game_result);
                        hideView(last_game_layout_root);
                    }
                    dismissDialog(mLeaveDialog);
                    game_id_tb.setText("#" + (event.getGameId()));
                    // The card-picked flag starts each game cleared.
                    isCardPicked = false;
                    Date c = Calendar.getInstance().getTime();


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);

                    PrefManagerTracker.saveString(this.getContext(), "startgame", "" + formattedDate);
                    alTrackList.add("startgame");
                    Log.e("startgame", "" + formattedDate);

                    PrefManagerTracker.saveString(this.getContext(), "userid", "" + userData.getUserId());
                    Log.e("userid", "" + userData.getUserId());

                    String tableIdValue = mTableId.getText() + "";
                    // The table id is taken from the label text with "#" removed, so "#5678" is
                    // stored as "5678".
                    String refinedTableId = tableIdValue.replace("#", "");
                    PrefManagerTracker.saveString(this.getContext(), "tableid", "" + refinedTableId);
                    Log.e("tableId", "" + refinedTableId);
                    // The "chips_type" key is written again below, so the value left in
                    // Crashlytics is the sub-game part, or "0".
                    crashlytics.setCustomKey("chips_type", refinedTableId);
                    // The game id is split on "-". For example, "1234-2" stores game id "1234" and
                    // sub-game id "2", and "1234" stores "1234" with sub-game id "0".
                    String[] str2 = mGameId.split("-");
                    PrefManagerTracker.saveString(this.getContext(), "gameid", "" + str2[0]);
                    Log.e("gameid", "" + mGameId);

                    crashlytics.setCustomKey("chips_type", str2[0]);
                    String[] str3 = mGameId.split("-");
                    if (str3.length > 1) {
                        PrefManagerTracker.saveString(this.getContext(), "subgameid", "" + str3[1]);
                        Log.e("subGameId", "" + str3[1]);

                        crashlytics.setCustomKey("chips_type", str3[1]);
                    } else {
                        PrefManagerTracker.saveString(this.getContext(), "subgameid", "0");
                        Log.e("subGameId", "0");
                        crashlytics.setCustomKey("chips_type", "0");
                    }

                } else if (eventName.equalsIgnoreCase("autoplaystatus")) {

                    // Only the first autoplaystatus after a deschedule is ignored, because the
                    // flag is cleared whether or not the update ran.
                    if (!isGameDescheduled)
                        updateUserOnAutoPlay(event);
                    isGameDescheduled = false;
                } else if (eventName.equalsIgnoreCase("CARD_DISCARD")) {
                    handleCardDisCardEvent(event);
                } else if (eventName.equalsIgnoreCase("TURN_UPDATE") || eventName.equalsIgnoreCase("TURN_EXTRATIME_RECONNECT")) {
                    // Another player's turn while this hand holds more than 13 cards: treat as a broken connection
                    if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
                        // The return comes before the stacks, timers and turn count are touched,
                        // so a rejected update leaves the table state as it was.
                        if (getTotalCards() > 13) {
                            GameEngine.getInstance().stop();
                            GameEngine.getInstance().stopEngine();
                            Utils.sendEvent(GameEvent.SERVER_DISCONNECTED);
                            return;
                        }
                    }
                    unBlockUserView();
                    hidePlayerJoinStatus();
                    Log.e(TAG, "onMessageEvent: Not show count on toastsscc");
                    hideSecureBottomView();
                    showBottomActions();
                    if (Utils.isAppInDebugMode()){
                        Log.d(Cust_TAG,"sam msg functionevent, calling "+ eventName);
                    }

                    Stack stack = event.getTurnUpdateStack();
                    if (stack != null) {
                        faceDownCardList.clear();
                        faceDownCardList.addAll(stack.getFaceDownStack());
                    }
                    if (stack != null) {
                        faceUpCardList.clear();
                        faceUpCardList.addAll(stack.getFaceUpStack());
                        if (faceUpCardList.size() > 0) {
                            setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
                        }
                    }

                    // When the incoming count is lower than the stored one, the whole update is
                    // dropped before any turn state changes. For example, stored "3" and incoming
                    // "2" returns here, while "3" or "4" goes on.
                    if (playerUserId == event.getUserId()) {
                        // Skip stale updates carrying a lower auto-play count for the same player
                        String currentAutoPlayCount = event.getAutoPlayCount();
                        if (currentAutoPlayCount != null && Integer.parseInt(currentAutoPlayCount) < Integer.parseInt(autoPlayCount)) {
                            return;
                        }
                    }

                    if (event.getAutoPlayCount() != null) {
                        autoPlayCount = event.getAutoPlayCount();
                        playerUserId = event.getUserId();
                    } else {
                        // Resetting to "-1" means the next update for this user id passes the
                        // stale check, since any count of zero or more is at least -1.
                        autoPlayCount = "-1";
                        playerUserId = -1;
                    }


                    // The turn count only counts updates that got past the stale auto-play and
                    // card-count checks.
                    turnCount++;
                    canLeaveTable = true;
                    isTossEventRunning = false;
                    isCardsDistributing = false;
                    // User data is read again before the own-turn check, so that check uses the
                    // latest stored login.
                    userData = getUserData();
                    if (event.getUserId() == Integer.parseInt(userData.getUserId())) {
                        Log.e("TURN_UPDATE", "My TURN_UPDATE");
                        dismissDialog(mLeaveDialog);
                        sendTurnUpdateMessage(true);
                        ((TableActivity) mActivity).closeSettingsMenu();
                        removeGameResultFragment();
                        SoundPoolManager.getInstance().playSound(R.raw.bell);
                        VibrationManager.getInstance().vibrate(1);
                        // Auto drop is checked first. Drop-and-go only acts on PR_JOKER tables,
                        // and when neither applies the auto-drop checkbox is hidden.
                        if (autoDropPlayerFlag) {
                            dropPlayer();
                        } else if (((CheckBox) mDropAndGoPlayer).isChecked() && mTableDetails != null && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER")) {
                            dropPlayer();
                        } else {
                            goneView(mAutoDropPlayer);
                        }
                    } else {
                        sendTurnUpdateMessage(false);
                    }
                    showView(mGameDeckLayout);
                    hideView(mGameLogoIv);
                    autoExtraTime = false;
                    handleTurnUpdateEvent(event);
                } else if (eventName.equalsIgnoreCase("TURN_EXTRATIME")) {
                    handleTurnExtraTimeEvent(event);
                } else if (eventName.equalsIgnoreCase("SEND_DEAL")) {
                    isGameStarted = true;
                    unBlockUserView();
                    resetUserSeatingTimer();
                    cancelTimer(mGameScheduleTimer);
                    mGameShecduleTv.setText("");
                    Log.d(TAG, "TABLE ID        : " + tableId);
                    Log.d(TAG, "TABLE ID IN DEAL: " + event.getTableId());
                    Log.d(TAG, "CARDS SIZE      : " + event.getPlayingCards().size());
                    Log.d(TAG, "Inside SEND_DEAL *********************************************************************");

                    isYourTurn = false;
                    hideView(mReshuffleView);
                    ((TableActivity) mActivity).hideNavigationMenu();
                    isTossEventRunning = false;
                    isCardsDistributing = true;
                    enableView(sortCards);
                    showView(mGameDeckLayout);
                    // Skipping the animation lasts for one deal only, since the flag is set back
                    // to true right after.
                    if (canShowCardDistributeAnimation) {
                        animateCards(0, event);
                    } else {
                        handleSendDealEvent(event);
                        canShowCardDistributeAnimation = true;
                    }
                    hideView(mGameLogoIv);
                    // After the deal, card views are set up for every joined player, so the joined
                    // list must be filled by then.
                    for (GamePlayer gamePlayer : mJoinedPlayersList) {
                        setUpPlayerCardsUI(gamePlayer);
                    }
                } else if (eventName.equalsIgnoreCase("SEND_STACK")) {
                    isGameStarted = true;
                    ((TableActivity) mActivity).hideNavigationMenu();
                    unBlockUserView();
                    resetUserSeatingTimer();
                    isTossEventRunning = false;
                    isCardsDistributing = true;
                    // Sorting stays disabled while the stack is being set up, whereas SEND_DEAL
                    // enables it.
                    disableView(sortCards);
                    showView(mGameDeckLayout);
                    hideView(mGameLogoIv);
                    handleStackEvent(event);
                } else if (eventName.equalsIgnoreCase("CARD_PICK")) {
                    isCardPicked = true;
                    handleCardPickEvent(event);
                } else if (eventName.equalsIgnoreCase("GAME_END")) {
                    // Tracking has its own try so that a tracking failure cannot stop the GAME_END
                    // cleanup below.
                    try {

                        String userId = PrefManager.getString(getContext(), "playerUserID", "");
                        // Only "CASH_CASH" counts as a cash game; every other value, including an
                        // empty one, is tracked as free.
                        if (table_cost_type != null && table_cost_type.equalsIgnoreCase("CASH_CASH")) {
                            //Cash

                            CommonEventTracker.trackGamePlayedEvent(getContext(), "CashGamePlayed", "Cash Game Played", userId, betAmount, tableType);
                        } else {
                            //free

                            CommonEventTracker.trackGamePlayedEvent(getContext(), "FreeGamePlayed", "Free Game Played", userId, betAmount, tableType);
                        }
                    } catch (Exception ex) {

                        Log.e("lee", "error in tracking game played");

                    }
                    // The flag from this event is stored for later use; here it is only set.
                    showPlayersJoinedMessage = event.is_waiting_for_players();
                    Date c = Calendar.getInstance().getTime();


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);

                    PrefManagerTracker.saveString(this.getContext(), "gameend", "" + formattedDate);
                    alTrackList.add("gameend");
                    Log.e("gameend", "" + formattedDate);
                    updateAutoPlayOnGameEnd();
                    resetIamBackScreen();
                    dismissToolTipView();
                    clearData();
                    getTrackSharedPrefs();
                } else if (eventName.equalsIgnoreCase("STACK_RESUFFLE")) {
                    ((TableActivity) mActivity).closeSettingsMenu();
                    clearStacks();
                    refreshStacks(event);
                } else if (eventName.equalsIgnoreCase("meld_fail")) {
                    updateOpenDeckOnMeldFail(event);
                    cancelTimer(mGameScheduleTimer);
                    // The timer is cancelled and set to null so that later checks see no running
                    // meld timer.
                    if (meldTimer != null) {
                        meldTimer.cancel();
                        meldTimer = null;
                        showHideView(false, mGameShecduleTv, false);
                    }
                    showView(mGameShecduleTv);
                    String msg = event.getNickName();
                    // On an invalid show by this user, the deck cards are disabled; on another
                    // player's invalid show they are enabled again.
                    if (Integer.parseInt(userData.getUserId()) == event.getUserId()) {
                        msg = "You";
                        disbaleDeckCards();
                    } else enableDeckCards();
                    String strMsg = String.format("%s %s", msg, "placed the invalid show");
                    mGameShecduleTv.setText(strMsg);

                    handlePlayerDrop(event.getUserId());
                    hideView(mClosedCard);

                } else if (eventName.equalsIgnoreCase("meld_sucess")) {
                    hideView(mReshuffleView);
                    cancelTimer(meldTimer);
                    invisibleView(mGameShecduleTv);
                } else if (eventName.equalsIgnoreCase("PRE_GAME_RESULT")) {
                    isSmartCorrectionShowing = false;
                    hideView(mReshuffleView);
                    clearAnimationData();
                    clearSelectedCards();
                    mRummyView.removeViews();
                    mRummyView.invalidate();
                    resetAllGroupsCountUI();
                    showView(mGameShecduleTv);
                    hideView(mDeclareBtn);
                    disableView(sortCards);
                    disableUserOptions();
                    ArrayList<GamePlayer> playerList = (ArrayList<GamePlayer>) event.getPlayer();
                    // One player with no meld list is enough to mark cards as not declared. This
                    // branch never clears the flag; GAME_RESULT resets it.
                    if (playerList != null && playerList.size() > 0) {
                        for (GamePlayer player : playerList) {
                            if (player != null) {
                                if (player.getMeldList() == null) {
                                    userNotDeclaredCards = true;
                                    break;
                                }
                            }
                        }
                    }
                    sendTurnUpdateMessage(false);
                    ((TableActivity) mActivity).closeSettingsMenu();
                    launchGameResultsFragment(event);
                } else if (eventName.equalsIgnoreCase("SHOW")) {
                    resetUserSeatingTimer();
                    unBlockUserView();
                    removeSeatingAnim();
                    Date c = Calendar.getInstance().getTime();


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);
                    PrefManagerTracker.saveString(this.getContext(), "show", "" + formattedDate);
                    alTrackList.add("show");
                    Log.e("show", "" + formattedDate);
                    Log.d(TAG, "Inside SHOW************************************");
                    hideView(mReshuffleView);
                    sendTurnUpdateMessage(false);
                    ((TableActivity) mActivity).closeSettingsMenu();
                    // On a tournament table with no cards in hand, the show is not processed and
                    // only the table data is cleared.
                    if (strIsTourneyTable.equalsIgnoreCase("yes") && playerCards.size() == 0) {
                        clearData();
                    } else {
                        handleShowEvent(event);
                    }
                } else if (eventName.equalsIgnoreCase("BALANCE_UPDATE")) {

                    Log.e("BALANCE_UPDATE", "BALANCE_UPDATE");
                    // A balance update only logs the table's fun chips; nothing on screen changes.
                    mTableDetails.getFun_chips();
                    Log.e("getFun_chips", mTableDetails.getFun_chips() + "@3010");


                } else if (eventName.equalsIgnoreCase("GAME_RESULT")) {

                    isSmartCorrectionShowing = false;
                    hideView(mReshuffleView);
                    userNotDeclaredCards = false;
                    sendTurnUpdateMessage(false);
                    ((TableActivity) mActivity).closeSettingsMenu();
                    handleGameResultsEvent(event);
                    ((TableActivity) mActivity).updateScoreBoard(tableId, event);
                } else if (eventName.equalsIgnoreCase("TABLE_CLOSED")) {
                    hideView(mReshuffleView);
                    ((TableActivity) mActivity).closeSettingsMenu();
                    resetIamBackScreen();
                    isGameResultsShowing = true;
                    invisibleView(mUserPlayerLayout);
                    // Winner and split-result events set this flag, so the max-points pop-up
                    // appears only when no winner view was shown for this table.
                    if (!isWinnerEventExecuted) {
                        showMaxPointsPopUp(event);
                        isWinnerEventExecuted = false;
                    }
                    handleTableCloseEvent();
                    setTableButtonsUI();
                }  else if (eventName.equalsIgnoreCase("PLAYER_ELIMINATE")) {
                    // Elimination is matched by nickname and acted on only at tournament tables.
                    if (strIsTourneyTable.equalsIgnoreCase("yes") && event.getNickName().equalsIgnoreCase(userData.getNickName())) {
                        handlePlayerDrop(event.getUserId());

                    }
                } else if (eventName.equalsIgnoreCase("rejoin")) {
                    String score = event.getRejoinScore();
                    int userId = event.getUserId();
                    GamePlayer currentPlayer = null;

                    for (GamePlayer gamePlayer : mJoinedPlayersList) {
                        // Players are matched on their user id as text, and only the first match
                        // gets the new score.
                        if (gamePlayer.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                            gamePlayer.setTotalScore(score);
                            currentPlayer = gamePlayer;
                            break;
                        }
                    }

                    if (currentPlayer != null) {
                        setPointsUI(userId, currentPlayer);
                    }

                } else if (eventName.equalsIgnoreCase("PLAYER_DROP")) {
                    Date c = Calendar.getInstance().getTime();


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);

                    PrefManagerTracker.saveString(this.getContext(), "drop", "" + formattedDate);
                    alTrackList.add("drop");
                    Log.e("drop", "" + formattedDate);
                    ((TableActivity) mActivity).closeSettingsMenu();
                    removeGameResultFragment();
                    // A drop by another player shows a message, while the user's own drop closes
                    // the quick menu and plays a sound.
                    if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
                        mGameShecduleTv.setText(String.format("%s %s", event.getNickName(), "dropped"));
                        showView(mGameShecduleTv);
                    } else {
                        dismissQuickMenu();
                        SoundPoolManager.getInstance().playSound(R.raw.drop);
                    }
                    handlePlayerDrop(event.getUserId());
                    // On tournament tables the dropped player's level entry is removed by
                    // nickname.
                    if (strIsTourneyTable.equalsIgnoreCase("yes"))
                        removePlayerLevelFromBox(event.getNickName());
                } else if (eventName.equalsIgnoreCase("TURN_TIMEOUT")) {
                    ((TableActivity) mActivity).closeSettingsMenu();
                    removeGameResultFragment();
                    handlePlayerDrop(event.getUserId());
                } else if (eventName.contains("_WINNER")) {
                    hideView(mReshuffleView);
                    ((TableActivity) mActivity).closeSettingsMenu();
                    resetTimerInfo(mGameResultsView);
                    isGameResultsShowing = true;
                    isWinnerEventExecuted = true;
                    setTableButtonsUI();
                    SoundPoolManager.getInstance().playSound(R.raw.winners);
                    VibrationManager.getInstance().vibrate(1);
                    // The event's player list is replaced with one entry built from the winner's
                    // nickname and prize money, so the winner view shows only that player.
                    List<GamePlayer> lPlayers = new ArrayList<>();
                    GamePlayer gp = new GamePlayer();
                    gp.setAmount(event.getPrizeMoney());
                    gp.setNick_name(event.getWinnerNickName());
                    lPlayers.add(gp);
                    event.setPlayer(lPlayers);
                    showWinnerFragment(mDialogLayout, winnerView, searchGameView, splitRejectedView, event, mTableDetails);
                    winnerId = event.getWinnerId();
                    // The message depends on whether the winner id equals this user's id; a null
                    // winner id gets the max-points message.
                    if (winnerId != null && winnerId.equalsIgnoreCase(userData.getUserId())) {
                        joinAnotherGame(event, "Congratulations , you won the game\nDo you want to join 1 more game?");
                    } else {
                        joinAnotherGame(event, "You have reached maximum number of points, would you like to play another game?");
                    }

                } else if (eventName.equalsIgnoreCase("VALID_SHOW")) {
                    hideView(mReshuffleView);
                    ((TableActivity) mActivity).closeSettingsMenu();
                    removeGameResultFragment();
                    canLeaveTable = false;
                    isTossEventRunning = false;
                    isCardsDistributing = false;
                    String msg = event.getNickName();
                    if (event.getUserId() == Integer.parseInt(userData.getUserId())) {
                        showView(mClosedCard);
                        setUserOptionsOnValidShow();
                        showView(mGameShecduleTv);
                        // This user's own valid show uses the table's meld timeout. Other players'
                        // shows prefer the stored meld timeout when it is non-empty.
                        int timeOut = Integer.parseInt(Utils.formatString(mTableDetails.getMeldTimeout()));
                        startGameScheduleTimer(timeOut, true);
                    } else {
                        showView(mClosedCard);
                        isPlacedShow = true;
                        // The meld-success string gets a trailing space before the timer text is
                        // added.
                        msg = String.format("%s placed valid show, %s", msg, mActivity.getString(R.string.meld_success_msg) + " ");
                        String tableMeldTimeout = mTableDetails.getMeldTimeout();
                        int timeOut = Integer.parseInt(Utils.formatString(meldTimeOut != null && meldTimeOut.length() > 0 ? meldTimeOut : tableMeldTimeout));
                        startMeldTimer(timeOut, msg, mGameShecduleTv);
                    }
                    // With cards in hand the declare button replaces show. With none, every action
                    // button is hidden.
                    if (getTotalCards() > 0) {
                        invisibleView(mShowBtn);
                        disableView(mShowBtn);
                        showView(mDeclareBtn);
                        enableView(mDeclareBtn);
                        if (!((TableActivity) mActivity).isIamBackShowing()) {
                            showDeclareHelpView();
                        }
                    } else {
                        invisibleView(mDeclareBtn);
                        invisibleView(mShowBtn);
                        invisibleView(mShowBtn);
                        invisibleView(mDropPlayer);
                        invisibleView(sortCards);
                    }

                } else if (eventName.equalsIgnoreCase("SEND_SLOTS")) {

                    unBlockUserView();
                    slotCards = new ArrayList<>();
                    slotCards.addAll(event.getTableCards().getCards());
                    setCardsOnIamBack(slotCards);
                } else if (eventName.equalsIgnoreCase("SPLIT_STATUS")) {
                    // The split flag is compared case-insensitively to "True" and must be
                    // non-null.
                    if (event.getSplit().equalsIgnoreCase("True")) {
                        hideWinnerView(mDialogLayout, winnerView, searchGameView, splitRejectedView);
                        showSplitRequestPopUp(getString(R.string.split_request_pop_up_msg));
                    }

                } else if (eventName.equalsIgnoreCase("SPLIT_RESULT")) {
                    hideView(mReshuffleView);
                    ((TableActivity) mActivity).closeSettingsMenu();
                    resetTimerInfo(mGameResultsView);
                    isGameResultsShowing = true;
                    isWinnerEventExecuted = true;
                    setTableButtonsUI();
                    SoundPoolManager.getInstance().playSound(R.raw.winners);
                    VibrationManager.getInstance().vibrate(1);
                    List<GamePlayer> lPlayers = new ArrayList<>();
                    event.setPlayer(event.getSplitter().getPlayer());
                    showWinnerFragment(mDialogLayout, winnerView, searchGameView, splitRejectedView, event, mTableDetails);
                    joinAnotherGame(event, getString(R.string.winner_congrats_pop_up_msg));

                } else if (eventName.equalsIgnoreCase("SPLIT_FALSE")) {
                    boolean isSelfPlayerRejectedRequest = false;
                    String splitPlayerArray = event.getSplit();
                    // The split value is a comma-separated list of nicknames, for example "a,b".
                    // The rejection pop-up appears only when this user's nickname is not in the
                    // list, and the value must be non-null before splitting.
                    String[] nickeNamesArray = splitPlayerArray.split(",");
                    for (String nickName : nickeNamesArray) {
                        if (nickName.equalsIgnoreCase(userData.getNickName())) {
                            isSelfPlayerRejectedRequest = true;
                            break;

                        }
                    }
                    if (event.getSplit() != null && splitPlayerArray.length() > 0 && !isSelfPlayerRejectedRequest) {
                        removeGameResultFragment();
                        showView(mDialogLayout);
                        invisibleView(winnerView);
                        invisibleView(searchGameView);
                        // The pop-up view is looked up inside the dialog layout, and both the OK
                        // and close buttons hide it together with the dialog.
                        View view = mDialogLayout.findViewById(R.id.split_rjected_view);
                        showView(view);
                        ((TextView) view.findViewById(R.id.dialog_msg_tv)).setText("Player " + event.getSplit() + " has rejected your split request . You cannot split the prize money in this game.");
                        ((Button) view.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                hideView(view);
                                hideView(mDialogLayout);
                            }
                        });
                        ((ImageView) view.findViewById(R.id.popUpCloseBtn)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View clickedView) {
                                hideView(view);
                                hideView(mDialogLayout);
                            }
                        });

                    }

                } else if (eventName.equalsIgnoreCase("tournament_eleminate")) {
                    Date c = Calendar.getInstance().getTime();


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);

                    PrefManagerTracker.saveString(this.getContext(), "eliminated", "" + formattedDate);
                    alTrackList.add("eliminated");
                    Log.e("eliminated", formattedDate);
                    Log.d(TAG, "Eliminating player ---------------------------------------------------------");
                    clearSelectedCards();
                    clearStacks();
                    clearAnimationData();
                    removeMeldCardsFragment();
                    playerCards.clear();
                    mRummyView.removeViews();
                    mRummyView.invalidate();
                    resetAllGroupsCountUI();
                    // The rummy view is made invisible after its card views are removed.
                    mRummyView.setVisibility(View.INVISIBLE);
                    isCardsDistributing = false;
                    clearOtherPlayersData();
                    clearData();
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    mGameShecduleTv.setText("You have been eliminated from tournament");
                    showView(mGameShecduleTv);
                }
            } else if (event.getEventName().equalsIgnoreCase("players_rank")) {
                Log.e("sam", "calling players_rank with tourney id =" + event.getTournamentId());
                mPlayersRank = event;
                mPlayersList = event.getPlayers();
                updatePlayersRank();

            } else if (event.getEventName().equalsIgnoreCase("end_tournament")) {
                Log.e("sam", "calling tournament end with tourney id =" + event.getTournamentId());

                // The tournament id must be non-null here; the level events below check for null
                // first.
                if (event.getTournamentId().equalsIgnoreCase(mTourneyId)) {
                    clearStacks();
                    clearData();
                    clearSelectedCards();
                    clearOtherPlayersData();
                    levelTimerLayout.setVisibility(View.GONE);
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    canLeaveTable = true;
                    isTourneyEnd = true;
                    showView(mGameShecduleTv);
                    mGameShecduleTv.setText("This tournament has been closed.");
                    showGenericDialogWithMessage("This tournament has ended !", "end_tournament");
                }

            } else if (event.getEventName().equalsIgnoreCase("level_start")) {
                if (event.getTournamentId() != null && event.getTournamentId().equalsIgnoreCase(mTourneyId)) {
                    getLevelTimer();
                }
            } else if (event.getEventName().equalsIgnoreCase("level_end")) {
                if (event.getTournamentId() != null && event.getTournamentId().equalsIgnoreCase(mTourneyId)) {
                    getLevelTimer();
                }
            } else if (event.getEventName().equalsIgnoreCase("tournament_result")) {
                List<GamePlayer> lPlayers = event.getPlayers();
                try {
                    // A null activity or any error while showing results is caught here, so later
                    // events still get handled.
                    if(!getActivity().isFinishing()) {
                        displayTourneyResults(lPlayers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (event.getEventName().equalsIgnoreCase("disqualified")) {
                // Disqualification applies only when both the tournament id and this user's
                // nickname match.
                if (event.getTournamentId() != null && event.getTournamentId().equalsIgnoreCase(mTourneyId) && event.getNickName().equalsIgnoreCase(userData.getNickName())) {
                    showGenericDialogWithMessage("Sorry! You have been disqualified from this tournament.", "disqualified");
                    clearSelectedCards();
                    clearData();
                    clearStacks();
                    clearAnimationData();
                    playerCards.clear();
                    removeMeldCardsFragment();
                }
            } else if (event.getEventName().equalsIgnoreCase("tournament_eleminate")) {
                if (event.getTournamentId() != null && event.getTournamentId().equalsIgnoreCase(mTourneyId) && strIsTourneyTable.equalsIgnoreCase("yes")) {

                    Date c = Calendar.getInstance().getTime();


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
                    String formattedDate = df.format(c);

                    PrefManagerTracker.saveString(this.getContext(), "eliminated", "" + formattedDate);
                    alTrackList.add("eliminated");
                    Log.e("eliminated", formattedDate);
                    Log.d(TAG, "Eliminating tournament ---------------------------------------------------------");
                    clearSelectedCards();
                    clearStacks();
                    clearAnimationData();
                    removeMeldCardsFragment();
                    playerCards.clear();
                    mRummyView.removeViews();
                    resetAllGroupsCountUI();
                    mRummyView.invalidate();
                    mRummyView.setVisibility(View.INVISIBLE);
                    isCardsDistributing = false;
                    clearOtherPlayersData();
                    clearData();
                    if (levelTimer != null) {
                        levelTimer.cancel();
                    }
                    // The dialog needs the fragment to be attached, because it uses getContext().
                    if (isAdded())
                        showGenericDialog(getContext(), "You have been eliminated from tournament");
                    mGameShecduleTv.setText("You have been eliminated from tournament");
                    showView(mGameShecduleTv);
                }
            } else if (event.getEventName().equalsIgnoreCase("tourney_end_wait")) {
                if (event.getTournamentId() != null && event.getTournamentId().equalsIgnoreCase(mTourneyId) && strIsTourneyTable.equalsIgnoreCase("yes")) {

                    mGameShecduleTv.setText("Please wait for the games in level 3 to end and winners to be declared.");
                    showView(mGameShecduleTv);
                }
            } else if (event.getEventName().equalsIgnoreCase("tournament_rebuyin")) {
                if (event.getTournamentId() != null && event.getTournamentId().equalsIgnoreCase(mTourneyId) && strIsTourneyTable.equalsIgnoreCase("yes")) {
                    showRebuyinDialog(event);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("OME", e + "");
        }
    }
}
