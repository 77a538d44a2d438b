package in.glg.rummy.fragments;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.api.response.ShowEventResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.EngineRequest;
import in.glg.rummy.models.JoinedTable;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.RejoinRequest;
import in.glg.rummy.models.SmartCorrectionRequest;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Log tag is GameEngine's class name, so this fragment's logs appear under the engine's tag.
     */
    private static final String TAG = GameEngine.class.getName();

    private ArrayList<ArrayList<PlayingCard>> mMeldGroupList;

    /**
     * Views of the main fragment
     * Subview for popup
     */
    private View mMeldCardsView;
    private View mGameResultsView;
    private View searchGameView;
    private View winnerView;
    private View splitRejectedView;
    private Button mDeclareBtn;
    private Button mShowBtn;
    private Button mDropPlayer;
    private RelativeLayout mDialogLayout;
    private Button sortCards;
    private CheckBox mAutoDropPlayer;
    private RummyView mRummyView;
    private TextView mGameShecduleTv;
    private ImageView mClosedCard;
    private List<LinearLayout> playerCards;

    /**
     * User's joker card
     */
    private PlayingCard mJockerCard;

    private ArrayList<PlayingCard> mSelectedCards;

    private LoginResponse userData;

    /**
     * Boolean flags for game info
     */
    private boolean canLeaveTable = true;

    private boolean isCardsDistributing = false;
    public boolean isPlacedShow = false;
    private boolean isSmartCorrectionShowing = false;
    private View mSmartCorrectionView;
    private boolean isTossEventRunning = false;
    private boolean isUserPlacedValidShow = false;

    private String tableId;
    public static Activity mActivity;
    private CountDownTimer mGameScheduleTimer, mRejoinTimer;
    private boolean mIsMelding = false;
    private String meldMsgUdid;
    private FrameLayout mSubFragment;
    private TextView mWrongMeldTv;
    private CountDownTimer mWrongMeldTimer;

    /**
     * Stays null until an opponent's meld event supplies the timeout.
     */
    private String meldTimeOut = null;
    private boolean opponentValidShow = false;
    /**
     * An empty value means this is not a tournament table.
     */
    private String mTourneyId = "";

    /**
     * Handles engine events. Events for other tables are only used to follow a table change
     * (request_join_table); all other commands apply to this table only.
     */
    @Subscribe
    public void onMessageEvent(final EngineRequest event) {
        TLog.e("DevTagB", event.getCommand() + "---");
        try {
            // Events for other tables are dropped, except request_join_table, which may move this
            // fragment to a new table or add another one.
            if (!event.getTableId().equalsIgnoreCase(tableId)) {
                if (event.getCommand().equalsIgnoreCase("request_join_table")) {
                    TLog.e("DevTagA", "calling request_join_table event from table Fragment");
                    TLog.e("DevTagB", "enetr request_join_table");
                    // Tournament move: an empty mTourneyId marks a non-tournament table, so this
                    // branch only runs when this table's tournament matches the event.
                    if (mTourneyId != null && !mTourneyId.equalsIgnoreCase("") && mTourneyId.equalsIgnoreCase(event.getTournament_id())) {
                        TLog.e("DevTagB", "this table is touney");
                        // The whole board state is cleared before the activity swaps the fragment,
                        // so nothing from the old table carries over to the new table id.
                        resetAllPlayers();
                        resetDealer();
                        mRummyView.removeViews();
                        mRummyView.invalidate();
                        resetAllGroupsCountUI();
                        removeGameResultFragment();
                        removeMeldCardsFragment();
                        mSelectedCards.clear();
                        playerCards.clear();
                        mMeldGroupList.clear();
                        clearData();
                        List<JoinedTable> tables = ((RummyApplication) mActivity.getApplication()).getJoinedTableIds();
                        // Only the first joined-table entry for this tournament is pointed at the
                        // new table; the break leaves any further entries untouched.
                        for (JoinedTable com : tables) {
                            if (com.getTourneyId().equalsIgnoreCase(event.getTournament_id())) {
                                com.setTabelId(event.getTableId());
                                com.setTourney(true);
                                break;
                            }
                        }
                        Log.e("DevTagA", "update fragment from event");
                        ((TableActivity) mActivity).updateFragment(tableId, event.getTableId(), "tournament", event.getTournament_id());
                        // Returns right after the swap, so no command handling below runs for an
                        // event whose table id differs.
                        return;
                    }
                    TLog.e("DevTagB", "this table is not tourney");
                    // Non-tournament move: applies only when the event names this fragment's table
                    // as the old table.
                    if (event.getOld_table_id() != null && event.getOld_table_id().equalsIgnoreCase(tableId)) {
                        TLog.e("DevTagB", "all table is matched with curerent table");
                        resetAllPlayers();
                        resetDealer();
                        mRummyView.removeViews();
                        mRummyView.invalidate();
                        resetAllGroupsCountUI();
                        removeGameResultFragment();
                        removeMeldCardsFragment();
                        mSelectedCards.clear();
                        playerCards.clear();
                        mMeldGroupList.clear();
                        clearData();
                        List<JoinedTable> tables = ((RummyApplication) mActivity.getApplication()).getJoinedTableIds();
                        for (JoinedTable com : tables) {
                            // The entry is matched by its old table id, so this must run before
                            // anything else rewrites that id.
                            if (com.getTabelId().equalsIgnoreCase(event.getOld_table_id())) {
                                com.setTabelId(event.getTableId());
                                com.setTourney(false);
                                break;
                            }
                        }
                        Log.e("DevTagA", "update fragment from event");
                        ((TableActivity) mActivity).updateFragment(event.getOld_table_id(), event.getTableId(), null, "");
                        return;

                    }
                    TLog.e("DevTagB", "all table is not matched with current table");
                    List<JoinedTable> tables = ((RummyApplication) mActivity.getApplication()).getJoinedTableIds();
                    // When neither tournament nor old table matches, another table is added only
                    // while fewer than two are joined.
                    if (tables.size() < 2) {
                        JoinedTable table = new JoinedTable();
                        table.setTabelId(event.getTableId());
                        table.setTourneyId(event.getTournament_id());
                        ((TableActivity) mActivity).AddAnotherTourney(event.getTournament_id(), event.getTableId(), "tournament");
                    }
                }
                // Every other event for a different table ends here.
                return;
            }


            if (event.command.equalsIgnoreCase("meld")) {
                unBlockUserView();
                TLog.e("DevTagA", "calling meld command with table id" + tableId);
                ((TableActivity) mActivity).closeSettingsMenu();
                final String userId = event.getSucessUserId();
                final String userName = event.getSucessUserName();
                if (userId != null && userName != null) {
                    // The meld sender is either this user, who only gets the post-show controls,
                    // or an opponent, whose valid show starts the meld countdown here.
                    if (userId.equalsIgnoreCase(userData.getUserId())) {

                        showView(mClosedCard);
                        setUserOptionsOnValidShow();

                    } else {
                        showView(mClosedCard);
                        meldTimeOut = event.getTimeout();
                        opponentValidShow = true;
                        SoundPoolManager.getInstance().playSound(R.raw.meld);
                        ((TableActivity) mActivity).dismissScoreBoard();
                        removeGameResultFragment();
                        // Flags are set before the timeout is parsed, so a bad timeout still
                        // leaves them set when the handler exits through the catch.
                        canLeaveTable = false;
                        isPlacedShow = true;
                        isTossEventRunning = false;
                        isCardsDistributing = false;
                        meldMsgUdid = event.getMsg_uuid();
                        startMeldTimer(Integer.parseInt(Utils.formatString(event.getTimeout())), String.format("%s placed valid show, %s", userName, mActivity.getString(R.string.meld_success_msg)), mGameShecduleTv);

                        // A player still holding cards can declare: Show is hidden and Declare
                        // enabled. With no cards, both stay visible but Show and the other
                        // controls are disabled.
                        if (getTotalCards() > 0) {
                            invisibleView(mShowBtn);
                            disableView(mShowBtn);
                            showView(mDeclareBtn);
                            enableView(mDeclareBtn);

                            if (!((TableActivity) mActivity).isIamBackShowing()) {
                                showDeclareHelpView();
                            }
                        } else {
                            showView(mDeclareBtn);
                            showView(mShowBtn);
                            disableView(mShowBtn);
                            disableView(mDropPlayer);
                            hideView(mAutoDropPlayer);
                            disableView(sortCards);
                        }
                    }
                }
            } else if (event.command.equalsIgnoreCase("wrong_meld_correction")) {

                TLog.e("DevTagA", "calling wrong meld correction command with table id" + tableId);
                isCardsDistributing = false;
                isTossEventRunning = false;
                canLeaveTable = false;
                isUserPlacedValidShow = true;
                showView(mSubFragment);
                hideView(mGameResultsView);
                hideView(mMeldCardsView);
                showView(mSmartCorrectionView);
                isSmartCorrectionShowing = true;
                setSmartCorrectionView(event);
                // The timeout is in seconds. The view is shown before the parse, so it stays
                // visible even if the timeout cannot be parsed.
                startWrongMeldTimer(Integer.parseInt(Utils.formatString(event.getTimeout())), "Please send your cards: ");

            } else if (event.command.equalsIgnoreCase("rejoin")) {
                showView(getGameResultsMessageView());
                hideWinnerView(mDialogLayout, winnerView, searchGameView, splitRejectedView);
                // The rejoin popup is shown first, then startRejoinTimer replaces its text once
                // per second.
                showRejoinTablePopUp("Sorry, you are eliminated from this table. Do you want to rejoin?", event.getMsg_uuid());
                startRejoinTimer(Integer.parseInt(Utils.formatString(event.getTimeout())));

            } else if (event.command.equalsIgnoreCase("split")) {
                cancelTimer(mGameScheduleTimer);
                hideView(getGameResultsMessageView());
                hideWinnerView(mDialogLayout, winnerView, searchGameView, splitRejectedView);

                // The message is built once and passed to the timer, which appends the remaining
                // seconds on each tick.
                String msg = "Player " + event.getRequester() + " placed a request to Split the prize money. Do you agree to split?";
                showSplitPopUp(msg, event.getMsg_uuid());
                startSplitTimer(Integer.parseInt(Utils.formatString(event.getTimeout())), msg, event.getMsg_uuid());
            }
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
            Log.e(TAG, "" + ne);
        }
    }

    /**
     * All three buttons stop the wrong-meld timer and hide the popup. Only sc_btn sends agree "1";
     * closing or "no thanks" sends "0".
     */
    private void setSmartCorrectionView(final EngineRequest request) {
        setSmartCorrectionMeldView(mSmartCorrectionView, mJockerCard, request);
        (mSmartCorrectionView.findViewById(R.id.pop_up_close_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(mWrongMeldTv);
                cancelTimer(mWrongMeldTimer);

                sendSmartCorrectionAcceptRequest(request.getMsg_uuid(), false, request.getGameId());
                isSmartCorrectionShowing = false;
                hideView(mSmartCorrectionView);
            }
        });

        (mSmartCorrectionView.findViewById(R.id.no_thanks_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(mWrongMeldTv);
                cancelTimer(mWrongMeldTimer);
                isSmartCorrectionShowing = false;
                hideView(mSmartCorrectionView);
                sendSmartCorrectionAcceptRequest(request.getMsg_uuid(), false, request.getGameId());
            }
        });

        (mSmartCorrectionView.findViewById(R.id.sc_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(mWrongMeldTv);
                cancelTimer(mWrongMeldTimer);
                isSmartCorrectionShowing = false;
                hideView(mSmartCorrectionView);
                sendSmartCorrectionAcceptRequest(request.getMsg_uuid(), true, request.getGameId());
            }
        });
    }

    /**
     * Counts down timeout seconds in one-second ticks; 30 gives 30000 ms and about 30 ticks. Any
     * earlier rejoin or split countdown is cancelled first. On expiry the user leaves the table.
     */
    private void startRejoinTimer(final int timeout) {
        try {
            cancelTimer(mRejoinTimer);
            mRejoinTimer = new CountDownTimer(timeout * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    TextView txtDesc = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
                    txtDesc.setText("Sorry, you are eliminated from this table." + "Do you want to rejoin ?" + " time left [ " + millisUntilFinished / 1000 + " ] seconds");
                    txtDesc.setTextSize(14);
                }

                public void onFinish() {
                    leaveTable();
                }
            }.start();
        } catch (Exception e) {
            TLog.e(TAG, "Exception in startRejoinTimer :: " + e.getMessage());
        }
    }

    /**
     * Shares mRejoinTimer with the rejoin countdown, so starting either one cancels the other.
     */
    private void startSplitTimer(final int timeout, final String msg, final String msgUuid) {
        try {
            cancelTimer(mRejoinTimer);
            mRejoinTimer = new CountDownTimer(timeout * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    TextView txtDesc = (TextView) searchGameView.findViewById(R.id.dialog_msg_tv);
                    txtDesc.setText(msg + " Please respond in " + millisUntilFinished / 1000 + " seconds");
                    txtDesc.setTextSize(14);
                }

                // No answer before expiry counts as declining the split.
                public void onFinish() {
                    sendSplitAcceptRequest(msgUuid, false);
                    cancelTimer(mRejoinTimer);
                    hideView(searchGameView);
                }
            }.start();
        } catch (Exception e) {
            TLog.e(TAG, "Exception in startRejoinTimer :: " + e.getMessage());
        }
    }


    /**
     * The type is always "+OK" with text "200". The user's choice travels only in agree, "1" or
     * "0".
     */
    private void sendSmartCorrectionAcceptRequest(String msgUid, boolean isVerified, String gameId) {
        SmartCorrectionRequest smartCorrectionRequest = new SmartCorrectionRequest();
        smartCorrectionRequest.setType("+OK");
        smartCorrectionRequest.setText("200");
        smartCorrectionRequest.setGameId(gameId);
        smartCorrectionRequest.setAgree(isVerified ? "1" : "0");
        smartCorrectionRequest.setUuid(msgUid);
        smartCorrectionRequest.setTableId(tableId);
        smartCorrectionRequest.setUserId(userData.getUserId());
        smartCorrectionRequest.setNickName(userData.getNickName());
        smartCorrectionRequest.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        try {
            // If the engine is not running, the request is only logged and never sent, and nothing
            // is retried.
            GameEngine.getInstance().sendRequestToEngine(mActivity, Utils.getObjXMl(smartCorrectionRequest), null);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            TLog.d(TAG, "doMelds" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    /**
     * Reuses RejoinRequest. Acceptance is carried by the type alone: "+OK" to agree, "-ERR" to
     * decline.
     */
    private void sendSplitAcceptRequest(String msgUid, boolean isAccept) {
        RejoinRequest rejoinRequest = new RejoinRequest();
        rejoinRequest.setType(isAccept ? "+OK" : "-ERR");
        rejoinRequest.setUuid(msgUid);
        rejoinRequest.setTableId(tableId);
        rejoinRequest.setUserId(userData.getUserId());
        rejoinRequest.setNickName(userData.getNickName());
        rejoinRequest.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity, Utils.getObjXMl(rejoinRequest), null);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            TLog.d(TAG, "doMelds" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    /**
     * Always answers "+OK". The reply only reaches rejoinListner, which just logs it.
     */
    private void sendRejoinRequest(String msgUid) {
        RejoinRequest rejoinRequest = new RejoinRequest();
        rejoinRequest.setType("+OK");
        rejoinRequest.setUuid(msgUid);
        rejoinRequest.setTableId(tableId);
        rejoinRequest.setUserId(userData.getUserId());
        rejoinRequest.setNickName(userData.getNickName());
        rejoinRequest.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity, Utils.getObjXMl(rejoinRequest), rejoinListner);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            TLog.d(TAG, "doMelds" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    private OnResponseListener rejoinListner = new OnResponseListener(ShowEventResponse.class) {
        @Override
        public void onResponse(Object data) {
            if (data != null) {

                TLog.e(TAG, "rejoinListner :: " + data);
            }
        }
    };

    /**
     * Used when this user's own show was valid. Show and Declare end up invisible, and leaving,
     * dropping and sorting are blocked while the meld is pending.
     */
    private void setUserOptionsOnValidShow() {
        showView(mShowBtn);
        invisibleView(mShowBtn);
        invisibleView(mDeclareBtn);

        disableView(mShowBtn);
        dismissToolTipView();
        disableView(mDropPlayer);
        hideView(mAutoDropPlayer);
        disableView(sortCards);
        canLeaveTable = false;
        isCardsDistributing = false;
        isTossEventRunning = false;
        isUserPlacedValidShow = true;

    }

    private void startMelding() {
        Log.d(TAG,"Inside startMelding************************************");
        // The flag is set before the meld fragment launches, so it is already true while that
        // fragment is set up.
        mIsMelding = true;
        launchMeldFragment();
    }

}
