package in.glg.rummy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.anim.Animation;
import in.glg.rummy.anim.AnimationListener;
import in.glg.rummy.anim.TransferAnimation;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.requests.TableDetailsRequest;
import in.glg.rummy.api.requests.TournamentsDetailsRequest;
import in.glg.rummy.api.response.CheckMeldResponse;
import in.glg.rummy.api.response.TournamentDetailsResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.MeldBox;
import in.glg.rummy.models.MeldRequest;
import in.glg.rummy.models.PickDiscard;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.Subscribe;

/**
 * Table screen fragment that sends meld, table and tournament requests to the GameEngine and
 * drives the deal animation, the back key, the side drawer and the tourney level countdown.
 */
public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RummyView mRummyView;
    /**
     * Logs from this fragment appear under the GameEngine class name.
     */
    private static final String TAG = GameEngine.class.getName();
    private TournamentDetailsResponse mLevelsResponse;

    private DrawerLayout mDrawerLayout;
    private RelativeLayout mDialogLayout;
    private FrameLayout mSubFragment;
    private boolean showPlayersJoinedMessage = false;
    private boolean isMeldRequested = false;
    private boolean isGameStarted = false;
    private String tableId;
    private PlayingCard mDiscardedCard;
    int count = 0;
    private CountDownTimer mGameScheduleTimer;
    private HashMap<String, GamePlayer> mGamePlayerMap;
    private CountDownTimer playerTurnOutTimer;
    private RummyCountDownTimer meldTimer;
    private ArrayList<PlayingCard> faceDownCardList;
    private ArrayList<ImageView> mDummyVies = new ArrayList<>();
    private ImageView mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;
    private String mTourneyId = "";
    private String strIsTourneyTable = "";
    private ImageView mUserTossCard;

    private TextView tid_tourney_tv, level_number_tv, tourney_type_tv, tourney_prize_tv, rebuy_tourney_tv, game_level_tv, entry_tourney_tv, levelTimerValue;
    private CountDownTimer levelTimer;
    private LinearLayout tourney_expanded_layout, levelTimerLayout;
    private RelativeLayout tourneyBar, normal_game_bar;
    public static Activity mActivity;
    private int tourneyInfoMaxHeight;

    /**
     * Does nothing until a discarded card is known, because the meld request carries that card's
     * face and suit.
     */
    private void sendMeldCards(ArrayList<ArrayList<PlayingCard>> alLCards) {
        if (mDiscardedCard != null) {
            // The flag is set before sending, so it stays set even when the engine is not running.
            isMeldRequested = true;
            List<MeldBox> meldCards = new ArrayList<>();
            for (ArrayList<PlayingCard> cards : alLCards) {
                MeldBox meldBox = new MeldBox();
                meldBox.setMeldBoxes(cards);
                meldCards.add(meldBox);
            }

            MeldRequest meldRequest = new MeldRequest();
            meldRequest.setCommand("meld");
            meldRequest.setMeldBoxes(meldCards);
            meldRequest.setFace(mDiscardedCard.getFace());
            meldRequest.setSuit(mDiscardedCard.getSuit());
            meldRequest.setUuid(Utils.generateUuid());
            meldRequest.setTableId(tableId);

            try {
                GameEngine.getInstance();
                GameEngine.sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(meldRequest), meldListner);
            } catch (GameEngineNotRunning gameEngineNotRunning) {
                TLog.d(TAG, "doMelds" + gameEngineNotRunning.getLocalizedMessage());
            }
        }
    }

    private void handleBackButton(View v) {
        // The view must be focusable and hold focus, otherwise it never receives the back key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // An open dialog is closed before the sub-fragment. Returning false when
                        // neither is visible leaves the back key to the activity.
                        if (mDialogLayout.getVisibility() == View.VISIBLE) {
                            hideView(mDialogLayout);
                            return true;
                        } else {
                            if (mSubFragment.getVisibility() == View.VISIBLE) {
                                if (!(((TableActivity) mActivity).isIamBackShowing())) {
                                    ((TableActivity) mActivity).showGameTablesLayout(tableId);
                                }
                                hideView(mSubFragment);
                                return true;
                            }
                        }
                }
                return false;
            }

        });
    }

    private void getTableExtra() {
        // No request is sent until the table id is known.
        if (tableId != null) {
            TableDetailsRequest request = new TableDetailsRequest();
            request.setCommand("get_table_extra");
            request.setTableId(tableId);
            request.setUuid(Utils.generateUuid());
            try {
                GameEngine.getInstance();
                GameEngine.sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(request), tableExtraLisner);
            } catch (GameEngineNotRunning gameEngineNotRunning) {
                Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void updatedStacks(PickDiscard pickDiscard) {
        if (pickDiscard.getDeck().equalsIgnoreCase("face_down")) {
            // Breaking right after the first match is what keeps the removal inside the for-each
            // safe; iterating on would throw ConcurrentModificationException. Only one matching
            // card leaves the face-down list, and picks from any other deck leave it untouched.
            for (PlayingCard card : faceDownCardList) {
                if (card.getFace().equalsIgnoreCase(pickDiscard.getFace()) && card.getSuit().equalsIgnoreCase(pickDiscard.getSuit())) {
                    faceDownCardList.remove(card);
                    break;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The drawer closes for every item. Positions outside 1 to 5 do nothing more.
        mDrawerLayout.closeDrawer(Gravity.RIGHT);
        switch (position) {
            case 1:
                ((TableActivity) mActivity).setGameInfo(isGameStarted, showPlayersJoinedMessage);
                ((TableActivity) mActivity).showGameInfo();
                break;
            case 2:
                ((TableActivity) mActivity).setUpGameSettings();
                break;
            case 3:
                ((TableActivity) mActivity).setLastHandEvent();
                break;
            case 4:
                ((TableActivity) mActivity).showScoreBoardView();
                break;
            case 5:
                ((TableActivity) mActivity).setGameInfo(isGameStarted, showPlayersJoinedMessage);
                ((TableActivity) mActivity).setReportProblem();
                break;
            default:
                break;
        }
    }

    public void showLastGameResult(Event event) {
        if (event != null) {
            launchGameResultsFragment(event);
        } else {
            showGenericDialogTF(mActivity, "No entries found.");
        }
    }

    public boolean canShowGameButtons() {
        // Game buttons are allowed only while no sub-fragment covers the table.
        return ((mSubFragment.getVisibility() != View.VISIBLE));
    }

    private void animateCards(final int plosition, final Event event) {
        // A player returning to the table gets no deal animation; the deal event is handled at
        // once with count reset.
        if (((TableActivity) mActivity).isFromIamBack()) {
            count = 0;
            handleSendDealEvent(event);
            Log.e("DealDebug", "card animation calling i am from back");
        } else {
            if (plosition > mDummyVies.size() - 1) {
                Log.e("DealDebug", "card animation calling plosition > mDummyVies");
                count = 0;
                handleSendDealEvent(event);
            } else {
                Log.e("DealDebug", "card animation calling else part");
                final ImageView iv = mDummyVies.get(plosition);
                iv.setVisibility(View.VISIBLE);
                TransferAnimation animation = new TransferAnimation(iv);
                // Each card takes 50 ms to travel, so a full deal runs one step per dummy view.
                animation.setDuration(50L);
                animation.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        hideView(mUserTossCard);
                        LinearLayout cardLayout = mRummyView.getCard();
                        ImageView ivCard = cardLayout.findViewById(R.id.cardImageView);
                        ivCard.setImageResource(R.drawable.closedcard);
                        hideView(iv);
                        mRummyView.addCard(cardLayout, false);
                        // Each finished animation deals one closed card and starts the next one.
                        // When the position passes the last dummy view, the call takes the early
                        // branch, which resets count and sends the deal event.
                        if (count < mDummyVies.size()) {
                            count++;
                            animateCards(count, event);

                        } else {
                            count = 0;
                            clearAnimationData();
                            handleSendDealEvent(event);
                        }
                    }
                });
                animation.setDestinationView(mUserTossCard).animate();
            }
        }
    }

    @Subscribe
    public void onMessageEvent(GameEvent event) {
        // Timers are stopped only when the server disconnects; other events are ignored.
        if (event.name().equalsIgnoreCase("SERVER_DISCONNECTED"))
            cancelTimers();
    }

    public void cancelTimers() {
        hideQuickAction();
        cancelTimer(this.playerTurnOutTimer);
        cancelTimer(this.mGameScheduleTimer);
        cancelTimer(this.meldTimer);
    }

    private void setUpPlayerCardsUI(GamePlayer gamePlayer) {
        // Keeps the player level already stored for this user when the engine sends a fresh player
        // object.
        if (mGamePlayerMap.get(gamePlayer.getUser_id()) != null) {
            gamePlayer.setPlayerlevel(mGamePlayerMap.get(gamePlayer.getUser_id()).getPlayerlevel());
        }

        // A missing seat is treated as seat 1. Seat 1 shows no stack, and seats outside 1 to 6
        // show nothing.
        int seat = Integer.parseInt(gamePlayer.getSeat() != null ? gamePlayer.getSeat() : "1");
        switch (seat) {
            case 1:
                break;
            case 2:
                showView(mPlayer2Cards);
                break;
            case 3:
                showView(mPlayer3Cards);
                break;
            case 4:
                showView(mPlayer4Cards);
                break;
            case 5:
                showView(mPlayer5Cards);
                break;
            case 6:
                showView(mPlayer6Cards);
                break;
        }
    }

    private void sendTurnUpdateMessage(boolean turnUpdate) {
        try {
            Intent intent = new Intent("TURN_UPDATE_EVENT");
            intent.putExtra("turn_update", turnUpdate);
            // Send notification about turn update
            LocalBroadcastManager.getInstance(mActivity).sendBroadcast(intent);
        } catch (Exception e) {
            TLog.e(TAG, "Error : sendTurnUpdateMessage() :" + e.getLocalizedMessage());
        }
    }

    private OnResponseListener checkMeldListner = new OnResponseListener(CheckMeldResponse.class) {
        @Override
        public void onResponse(Object object) {
            // A null response leaves the pre-meld score unchanged.
            if (object != null)
                updateScoreOnPreMeld((CheckMeldResponse) object, mMeldCardsView);
        }
    };

    private void checkMeld(ArrayList<ArrayList<PlayingCard>> alLCards) {
        Log.d(TAG, "Inside checkMeld************************************");
        // Drop the discarded card if it is still among the grouped cards.
        alLCards = checkDiscardedCardIfPresent(alLCards);

        List<MeldBox> meldCards = new ArrayList<>();
        for (ArrayList<PlayingCard> cards : alLCards) {
            MeldBox meldBox = new MeldBox();
            meldBox.setMeldBoxes(cards);
            meldCards.add(meldBox);
        }

        MeldRequest meldRequest = new MeldRequest();
        meldRequest.setCommand("check_meld");
        meldRequest.setMeldBoxes(meldCards);
        // A check has no discarded card, so face and suit are sent as the literal text "null".
        meldRequest.setFace("null");
        meldRequest.setSuit("null");
        meldRequest.setUuid(Utils.generateUuid());
        meldRequest.setTableId(tableId);

        try {
            GameEngine.getInstance();
            GameEngine.sendRequestToEngine(mActivity, Utils.getObjXMl(meldRequest), checkMeldListner);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            TLog.d(TAG, "doMelds" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    private ArrayList<ArrayList<PlayingCard>> checkDiscardedCardIfPresent(ArrayList<ArrayList<PlayingCard>> alLCards) {
        try {
            String discardedCard = mDiscardedCard.getFace() + mDiscardedCard.getSuit();
            int totalCards = 0;
            for (int i = 0; i < alLCards.size(); i++) {
                for (int j = 0; j < alLCards.get(i).size(); j++) {
                    totalCards++;
                }
            }
            Log.d("local", "Total cards: " + totalCards);
            // More than 13 grouped cards means the hand still holds the card being discarded, e.g.
            // 14 cards across groups. With 13 or fewer the groups are returned unchanged.
            if (totalCards > 13) {
                for (int i = 0; i < alLCards.size(); i++) {
                    for (int j = 0; j < alLCards.get(i).size(); j++) {
                        String cardNumber = alLCards.get(i).get(j).getFace() + alLCards.get(i).get(j).getSuit();
                        if (discardedCard.equalsIgnoreCase(cardNumber)) {
                            // Only the first match is taken out. A group left with no other card
                            // is dropped whole, so no empty group is sent to the engine.
                            if (alLCards.get(i).size() > 1)
                                alLCards.get(i).remove(j);
                            else if (alLCards.get(i).size() == 1)
                                alLCards.remove(i);
                            return alLCards;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a null discarded card, is logged and the groups are
            // returned as they were.
            Log.e(TAG, "EXP: checkDiscardedCardIfPresent(TablesFrag) -->> " + e.toString());
        }
        return alLCards;
    }


    private void checkGameType() {
        try {
            if (getArguments().getString("gameType") != null && getArguments().getString("gameType").equalsIgnoreCase("tournament")) {
                levelTimerLayout.setVisibility(View.VISIBLE);
                normal_game_bar.setVisibility(View.GONE);
                tourneyBar.setVisibility(View.VISIBLE);
                // tourneyInfoMaxHeight is taken before collapsing, so the expanded height can be
                // restored later.
                tourney_expanded_layout.post(new Runnable() { // Post in the parent's message queue to make sure the parent
                    @Override
                    public void run() {// lay out is already done
                        tourneyInfoMaxHeight = tourney_expanded_layout.getHeight();
                        animateTourneyInfo(false);
                    }
                });

                if (getArguments().getString("tourneyId") != null)
                    mTourneyId = getArguments().getString("tourneyId");
                TLog.e(TAG, "Tourney ID: " + mTourneyId);
                tid_tourney_tv.setText(mTourneyId);
            } else {
                levelTimerLayout.setVisibility(View.GONE);
                normal_game_bar.setVisibility(View.VISIBLE);
                tourneyBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "EXP: checkGameType-->> " + e.toString());
        }
    }

    private void checkTournament() {
        try {
            // Unlike checkGameType, the tourney state here comes from strIsTourneyTable and reuses
            // the stored mTourneyId.
            if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                levelTimerLayout.setVisibility(View.VISIBLE);
                normal_game_bar.setVisibility(View.GONE);
                tourneyBar.setVisibility(View.VISIBLE);
                showPlayerView();
                tourney_expanded_layout.post(new Runnable() { // Post in the parent's message queue to make sure the parent
                    @Override
                    public void run() {// lay out is already done
                        tourneyInfoMaxHeight = tourney_expanded_layout.getHeight();
                        animateTourneyInfo(false);
                    }
                });

                Log.d(TAG, "Tourney ID: " + mTourneyId);
                tid_tourney_tv.setText(mTourneyId);
            } else {
                levelTimerLayout.setVisibility(View.GONE);
                normal_game_bar.setVisibility(View.VISIBLE);
                tourneyBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e(TAG, "EXP: checkGameType-->> " + e.toString());
        }
    }

    private void setLevelTimer() {
        try {
            {
                // The previous countdown is cancelled first so that only one timer writes to
                // levelTimerValue.
                if (levelTimer != null) {
                    levelTimer.cancel();
                }
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss aa");

                level_number_tv.setText(mLevelsResponse.getLeveldetails());
                // An entry of "0" or "0.0" marks a free tourney; any other value is shown as the
                // entry amount.
                if (mLevelsResponse.getEntry().equalsIgnoreCase("0") || mLevelsResponse.getEntry().equalsIgnoreCase("0.0")) {
                    tourney_type_tv.setText("FREE TOURNEY");
                    entry_tourney_tv.setText("Free");
                } else {
                    tourney_type_tv.setText("CASH TOURNEY");
                    entry_tourney_tv.setText(mLevelsResponse.getEntry());
                }
                // The prize is shown only when the server marks it final with "true"; otherwise
                // "TBA" is shown.
                if (mLevelsResponse.getFinalprize().equalsIgnoreCase("true")) {
                    tourney_prize_tv.setText(mLevelsResponse.getPrize());
                } else {
                    tourney_prize_tv.setText("TBA");
                }

                rebuy_tourney_tv.setText(mLevelsResponse.getNextlevelrebuyin());
                game_level_tv.setText(mLevelsResponse.getCurrentlevelminimumchips() + "/" + mLevelsResponse.getNextlevelminchips());
                // Formatting and reparsing with a time-only pattern leaves only the clock time, so
                // both dates fall on the same base day and their difference is the time left in
                // the level.
                Date startDate = sdf.parse(sdf.format(new Date()));

                String strLevelTimer = Utils.convertTimeStampToAnyDateFormat(mLevelsResponse.getLeveltimer(), "hh:mm:ss aa");
                Date endDate = sdf.parse(strLevelTimer);
                long millis = endDate.getTime() - startDate.getTime();
                TLog.e("TourneyDebug", "level timer startdate =" + startDate.toString());
                TLog.e("TourneyDebug", "level timer endate =" + endDate.toString());
                TLog.e("TourneyDebug", "level timer in millies =" + millis);
                levelTimer = new CountDownTimer(millis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                        // Strips the whole minutes so that only the leftover seconds remain, e.g.
                        // 125000 ms gives minutes 2 and seconds 5, shown as "02:05". Minutes are
                        // not capped at 59, so 3700000 ms shows "61:40".
                        millisUntilFinished = ((minutes >= 1) ? (millisUntilFinished - (60000 * minutes)) : millisUntilFinished);
                        long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
                        String smin, sec;
                        smin = (String.valueOf(minutes).length() == 1) ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
                        sec = (String.valueOf(seconds).length() == 1) ? "0" + String.valueOf(seconds) : String.valueOf(seconds);
                        levelTimerValue.setText(smin + ":" + sec);
                    }

                    @Override
                    public void onFinish() {
                    }
                }.start();
            }
        } catch (Exception e) {
            Log.e("TourneyDebug", "EXP: setLevelTimer-->> " + e.toString());
        }
    }

    private void getTournamentDetails() {
        try {
            TLog.e("TourneyDebug", "Getting Tournament details");
            TournamentsDetailsRequest tournamentsDetailsRequest = new TournamentsDetailsRequest();
            tournamentsDetailsRequest.setCommand("get_tournament_details");
            tournamentsDetailsRequest.setUuid(Utils.generateUuid());
            tournamentsDetailsRequest.setTournament_id(mTourneyId);
            try {
                GameEngine.getInstance();
                GameEngine.sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(tournamentsDetailsRequest), tournamentsDetailsListener);
            } catch (GameEngineNotRunning ex) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.error_restart, Toast.LENGTH_SHORT).show();
                TLog.e(TAG, "getTourneyDetails" + ex.getLocalizedMessage());
            }
        } catch (Exception e) {
            Log.e(TAG, "EXP: getTourneyDetails-->> " + e.toString());
        }
    }

    private void getLevelTimer() {
        try {
            TournamentsDetailsRequest tournamentsDetailsRequest = new TournamentsDetailsRequest();
            tournamentsDetailsRequest.setCommand("get_level_timer");
            tournamentsDetailsRequest.setUuid(Utils.generateUuid());
            tournamentsDetailsRequest.setTournament_id(mTourneyId);
            try {
                GameEngine.getInstance();
                GameEngine.sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(tournamentsDetailsRequest), levelsTimerListener);
            } catch (GameEngineNotRunning ex) {
                Toast.makeText(mActivity.getApplicationContext(), R.string.error_restart, Toast.LENGTH_SHORT).show();
                TLog.e(TAG, "get_level_timer" + ex.getLocalizedMessage());
            }
        } catch (Exception e) {
            Log.e(TAG, "EXP: get_level_timer-->> " + e.toString());
        }
    }

}
