package in.glg.rummy.fragments;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.utils.VibrationManager;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = GameEngine.class.getName();
    public static Activity mActivity;
    private RummyView mRummyView;

    private ImageView mFaceDownCards, mOpenCard;
    private Button sortCards;

    private CheckBox mDropAndGoPlayer, mAutoDropPlayer;


    private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();
    private ArrayList<PlayingCard> cardStack;
    private ArrayList<PlayingCard> faceDownCardList;
    private ArrayList<PlayingCard> faceUpCardList;

    private boolean autoExtraTime = false;
    private String autoPlayCount = "0";
    private boolean canLeaveTable = true;
    private RelativeLayout mDialogLayout;
    private View searchGameView;
    private TextView mGameShecduleTv;
    private CountDownTimer mRejoinTimer;
    private Event mAutoExtraTimeEvent = null;

    private RummyApplication mApplication;
    private LoginResponse userData;
    private int mNoOfGamesPlayed = 0;

    private ImageView mClosedCard;
    private ImageView mExtraTimeBtn;
    private Button mDeclareBtn;

    private Button mDropPlayer, mShowBtn;

    private HashMap<String, GamePlayer> mGamePlayerMap;
    private ArrayList<GamePlayer> mJoinedPlayersList;
    private TableDetails mTableDetails;
    private View mGameResultsView;
    private View mUserAutoChunksLayout;
    private View mUserAutoTimerRootLayout;
    private View mUserPlayerLayout;
    private View mUserTimerRootLayout;
    private String tableId;
    private View winnerView;

    private void showRejoinTablePopUp(String msg, String sessionId) {
        showView(searchGameView);
        TextView msgTv = searchGameView.findViewById(R.id.dialog_msg_tv);
        msgTv.setText(msg);
        msgTv.setTextSize(14.0f);
        ImageView closeBtn = searchGameView.findViewById(R.id.popUpCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every choice first cancels mRejoinTimer, so the timer cannot act after the user
                // has answered.
                cancelTimer(mRejoinTimer);
                hideView(searchGameView);
                leaveTable();
            }
        });
        Button yesBtn = searchGameView.findViewById(R.id.yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTimer(mRejoinTimer);
                hideView(searchGameView);
                hideView(mDialogLayout);
                sendRejoinRequest(sessionId);
            }
        });
        Button noBtn = searchGameView.findViewById(R.id.no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTimer(mRejoinTimer);
                hideView(searchGameView);
                leaveTable();
            }
        });
    }

    private void showSplitPopUp(String result, final String responseString) {
        showView(searchGameView);
        TextView txtMsg = searchGameView.findViewById(R.id.dialog_msg_tv);
        txtMsg.setText(result);
        txtMsg.setTextSize(14.0f);
        ImageView closeBtn = searchGameView.findViewById(R.id.popUpCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the popup counts as declining the split, the same as the No button.
                sendSplitAcceptRequest(responseString, false);
                cancelTimer(mRejoinTimer);
                hideView(searchGameView);
                removeGameResultFragment();
            }
        });
        Button yesBtn = searchGameView.findViewById(R.id.yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelTimer(mRejoinTimer);
                hideView(searchGameView);
                hideView(mDialogLayout);
                removeGameResultFragment();
                // The acceptance is sent only after the popup and the game result are removed.
                sendSplitAcceptRequest(responseString, true);
            }
        });
        Button noBtn = searchGameView.findViewById(R.id.no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSplitAcceptRequest(responseString, false);
                removeGameResultFragment();
                cancelTimer(mRejoinTimer);
                hideView(searchGameView);
            }
        });
    }


    private void joinAnotherGame(final Event event, String result) {
        showView(searchGameView);
        TextView msgTv = searchGameView.findViewById(R.id.dialog_msg_tv);
        msgTv.setText(result);
        msgTv.setTextSize(15.0f);
        ImageView closeBtn = searchGameView.findViewById(R.id.popUpCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the winner view is showing, the popup is only made invisible and
                // mDialogLayout is left as it is.
                if (winnerView.getVisibility() == View.VISIBLE) {
                    invisibleView(searchGameView);
                    return;
                }
                hideView(searchGameView);
                hideView(mDialogLayout);
            }
        });
        Button yesBtn = searchGameView.findViewById(R.id.yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeGameResultFragment();
                hideView(searchGameView);
                hideView(mDialogLayout);
                invisibleView(mGameShecduleTv);
                // The table ids are refreshed for this table before a new table is searched for.
                mApplication.refreshTableIds(tableId);
                showView(mUserPlayerLayout);
                searchTable(event);
            }
        });
        Button noBtn = searchGameView.findViewById(R.id.no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (winnerView.getVisibility() == View.VISIBLE) {
                    invisibleView(searchGameView);
                    return;
                }
                hideView(searchGameView);
                hideView(mDialogLayout);
            }
        });
    }


    private void handleTableCloseEvent() {
        resetTimerInfo(mGameResultsView);
        hidePlayerView();
        disableView(mDropPlayer);
        hideView(mAutoDropPlayer);
        disableView(mShowBtn);
        disableView(mDeclareBtn);
        disableView(sortCards);
        disableView(mExtraTimeBtn);
        clearData();
        // Closing the table resets the games-played count to zero.
        mNoOfGamesPlayed = 0;
        showView(mGameShecduleTv);
        mGameShecduleTv.setText(mActivity.getString(R.string.table_close_msg));
    }

    private void dropUser() {
        // Drop-and-go leaves the table only on PR_JOKER tables. The drop UI below is still reset
        // either way.
        if (mDropAndGoPlayer.isChecked() && (mTableDetails != null) && (mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER"))) {
            leaveTable();
        }

        // After a drop the user may leave the table again.
        canLeaveTable = true;
        dismissQuickMenu();
        invisibleView(mUserAutoTimerRootLayout);
        invisibleView(mUserAutoChunksLayout);
        hideView(mDeclareBtn);
        showView(sortCards);
        disableView(sortCards);
        disableUserOptions();
        disbaleDeckCards();
        showHideView(false, mUserTimerRootLayout, false);
        disbaleDeckCards();
        showDropViewForUser();
        setPlayerUiOnDrop(mUserPlayerLayout);
    }

    /*
    Disable On Drop
     */
    private void disbaleDeckCards() {
        disableClick(mOpenCard);
        disableClick(mFaceDownCards);
    }

    /*
    Clear the user's cards and group counts after a drop
     */
    private void showDropViewForUser() {
        mRummyView.removeViews();
        resetAllGroupsCountUI();
    }

    /*
    Enable the deck cards
     */
    private void enableDeckCards() {
        enableView(mOpenCard);
        enableView(mFaceDownCards);
    }

    /*
    Decrease auto play count on each users iteration
     */
    private void setAutoPlayCountOnTurn(Event event) {
        // Updates the autoplay state of the player whose id matches the event. Each player id must
        // parse as an integer.
        int userId = event.getUserId();
        String isAutoPlay = event.getAutoPlay();
        if (isAutoPlay != null) {
            String autoPlayCount = event.getAutoPlayCount();
            for (GamePlayer gamePlayer : mJoinedPlayersList) {
                if (Integer.parseInt(gamePlayer.getUser_id()) == userId) {
                    gamePlayer.setAutoplay(isAutoPlay);
                    if (autoPlayCount != null) {
                        // The stored count is one less than the count in the event. For example,
                        // "3" is stored as "2". A non-numeric count throws here.
                        gamePlayer.setAutoplay_count(String.valueOf((Integer.parseInt(autoPlayCount) - 1)));
                    }
                    break;
                }
            }
        } else {
            for (GamePlayer gamePlayer : mJoinedPlayersList) {
                if (Integer.parseInt(gamePlayer.getUser_id()) == userId) {
                    gamePlayer.setAutoplay("false");
                    gamePlayer.setAutoplay_count(null);
                    break;
                }
            }

        }
    }

    /*
    Handle turn update event
     */
    private void handleTurnUpdateEvent(Event event) {
        int userId = event.getUserId();
        String result = event.getTimeOut();

        updateUserOnTurn(event);

        // The auto extra time event is kept for later use. The manual extra time button is
        // disabled so both cannot be used on the same turn.
        if (event.getAutoExtraTime() != null) {
            autoExtraTime = true;
            mAutoExtraTimeEvent = event;
            disableView(mExtraTimeBtn);
        }
        // A timeout of "0" leaves the turn timer alone; any other value restarts it for this user.
        if (!result.equalsIgnoreCase("0")) {
            handleTurnUpdateEvent(userId, result);
        }
    }

    /*
    removing the winner dialog
     */
    private void removeWinnerDialog() {
        // Only the first DialogFragment found is handled, then the method returns.
        List<Fragment> fragments = ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof DialogFragment) {
                    WinnerDialogFragment dialogFragment = (WinnerDialogFragment) fragment;
                    dialogFragment.getDialog().dismiss();
                    ((FragmentActivity) mActivity).getSupportFragmentManager().beginTransaction().remove(dialogFragment);
                    return;
                }
            }
        }
    }

    /*
    Player joining the table
     */
    private void handlePlayerJoinEvent(Event event) {
        // Any parse failure is logged and ends the handling, and changes already made to the
        // player are kept.
        try {
            // another player joined, so add them into the game
            if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
                mGameShecduleTv.setText(R.string.game_start_msg);
                SoundPoolManager.getInstance().playSound(R.raw.sit);
                VibrationManager.getInstance().vibrate(1);
                boolean isUserAlreadyAdded = false;
                GamePlayer gamePlayer = null;
                for (GamePlayer player : mJoinedPlayersList) {
                    if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                        gamePlayer = player;
                        isUserAlreadyAdded = true;
                        break;
                    }
                }
                if (gamePlayer == null) {
                    gamePlayer = new GamePlayer();
                }
                gamePlayer.setNick_name(event.getNickName());
                String userSeat = event.getSeat();

                // On six-seat PR tables the seat sent with the event is replaced by the lowest
                // free seat. The joined seats are walked in ascending order from 1, and the first
                // gap is taken. For example, seats 1, 2, 4 give seat 3.
                if ((mTableDetails != null) && (Integer.parseInt(mTableDetails.getMaxPlayer()) == 6 && mTableDetails.getTableType().contains("PR"))) {
                    // pick the first free seat, or the next one after all joined seats
                    List<Integer> joinedList = getJoinedSeats();
                    boolean isSeatPresent = false;
                    int seatCount = 1;
                    int maxSize = 0;
                    for (; maxSize < joinedList.size(); maxSize++) {
                        if (seatCount != joinedList.get(maxSize)) {
                            userSeat = String.valueOf(seatCount);
                            isSeatPresent = true;
                            break;
                        } else {
                            seatCount = seatCount + 1;
                        }
                    }

                    // No gap was found, so the seats run 1..n without holes and the next one is
                    // used. For example, seats 1, 2, 3 give seat 4.
                    if (!isSeatPresent) {
                        userSeat = String.valueOf(joinedList.size() + 1);
                    }
                } else if ((Integer.parseInt(mTableDetails.getMaxPlayer()) == 2) && (mTableDetails.getTableType().contains("PR"))) {
                    // two player table: the opponent sits opposite the user
                    int mySeat = 0;
                    for (GamePlayer p : mJoinedPlayersList) {
                        if (p.getUser_id().equalsIgnoreCase(userData.getUserId())) {
                            mySeat = Integer.parseInt(p.getSeat());
                            break;
                        }
                    }
                    if (mySeat == 1) {
                        userSeat = "4";
                    } else if (mySeat == 4) {
                        userSeat = "1";
                    }
                }
                gamePlayer.setSeat(userSeat);
                String tableJoinAs = event.getTableJoinAs();
                // Only a "middle" join sets the flag; other values never clear it.
                if ((tableJoinAs != null) && (tableJoinAs.equalsIgnoreCase("middle"))) {
                    gamePlayer.setMiddleJoin(true);
                }
                gamePlayer.setPoints(event.getBuyinamount());
                gamePlayer.setDEVICE_ID(event.getDeviceId());
                gamePlayer.setUser_id(String.valueOf(event.getUserId()));
                gamePlayer.setPlayerlevel(event.getPlayerLevel());
                // A player already in the list only has their fields updated. They are not added
                // again and their seat UI is not rebuilt.
                if (!isUserAlreadyAdded) {
                    mJoinedPlayersList.add(gamePlayer);
                    mGamePlayerMap.put(gamePlayer.getUser_id(), gamePlayer);
                    TLog.e(TAG, "SEATING VIA: handlePlayerJoinEvent");
                    setUpPlayerUI(gamePlayer, true);
                    if (mTableDetails != null) {
                        setPlayerPositionsOnTableBtn(mTableDetails, gamePlayer, false);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }

    /**
     * Can be null; the code in this class checks it before use in most places.
     */
    public TableDetails getTableInfo() {
        return mTableDetails;
    }

    /**
     * Returns the seat numbers sorted ascending, which the gap search depends on. Each seat must
     * parse as an integer, or the exception ends the whole join handling.
     */
    private List<Integer> getJoinedSeats() {
        List<Integer> joinedSeats = new ArrayList<>();
        for (GamePlayer gamePlayer : mJoinedPlayersList) {
            joinedSeats.add(Integer.parseInt(gamePlayer.getSeat()));
        }
        Collections.sort(joinedSeats);

        return joinedSeats;
    }

    /*
    Player Quitting Game
     */
    private void handlePlayerQuitEvent(Event event) {
        if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
            handlePlayerQuit(event.getUserId());
        } else {
            canLeaveTable = true;
            // When this user is the one eliminated, their groups, other players' data and table
            // data are cleared before the message is shown.
            mGroupList.clear();
            clearOtherPlayersData();
            clearData();
            mGameShecduleTv.setText("You have been eliminated from the game");
            mGameShecduleTv.setVisibility(View.VISIBLE);
        }
    }

    /*
    Handling game schedule event
     */
    private void handleGameScheduleEvent(Event event) {
        disableView(mShowBtn);
        disableView(mDropPlayer);
        hideView(mAutoDropPlayer);
        disableView(sortCards);
        clearData();
        // A new game schedule clears any show placed in the previous game.
        userPlacedShow = false;
        mClosedCard.setVisibility(View.INVISIBLE);
        enableDeckCards();
        // The seconds left are start time minus event timestamp, truncated toward zero by the int
        // cast. For example, 1000.0 - 985.4 gives 14.
        int gameScheduleDiff = (int) (Double.valueOf(event.getStartTime()) - Double.valueOf(event.getTimestamp()));
        mGameShecduleTv.setVisibility(View.VISIBLE);
        mGameShecduleTv.setText("Your game starts in " + gameScheduleDiff + " seconds.");
        startGameScheduleTimer(gameScheduleDiff, false);
    }

    /*
    User selecting extra time after the timer
     */
    private void handleTurnExtraTimeEvent(Event event) {
        mGameShecduleTv.setVisibility(View.INVISIBLE);
        String nickName = event.getNickName();
        mGameShecduleTv.setText(String.format("%s%s%s", "Player ", nickName, " chosen extra time"));
        mGameShecduleTv.setVisibility(View.VISIBLE);
        String userTimeOutVal = Utils.formatString(event.getTimeOut());
        int timeOut = Integer.parseInt(userTimeOutVal);
        // The old timer UI is hidden before the extended timer starts for the same user.
        hideTimerUI();
        handleTurnUpdateTimer(event.getUserId(), timeOut);
    }


    /*
    Handling deal event
     */
    private void handleSendDealEvent(Event event) {
        setUserOptions(true);
        enableView(sortCards);
        mGroupList.clear();
        // Each deal builds a new list and puts all dealt cards into a single group.
        cardStack = new ArrayList<>();
        cardStack.addAll(event.getPlayingCards());
        mGroupList.add(cardStack);
        setGroupView(false);
    }

    private void handleStackEvent(Event event) {
        setJokerCard(event);
        // Both stacks are replaced entirely by the event's stacks.
        faceDownCardList.clear();
        faceUpCardList.clear();
        faceDownCardList.addAll(event.getFaceDownStack());
        mFaceDownCards.setVisibility(View.VISIBLE);
        faceUpCardList.addAll(event.getFaceUpStack());
        // The open card is the last card of the face-up stack. An empty stack leaves the open card
        // image unchanged.
        if (faceUpCardList.size() > 0)
            setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
    }
}
