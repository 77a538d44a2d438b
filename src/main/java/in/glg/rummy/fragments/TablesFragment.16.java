package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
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
import in.glg.rummy.api.requests.CardDiscard;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = GameEngine.class.getName();
    public static Activity mActivity;
    public boolean isPlacedShow = false;
    private TableDetails mTableDetails;
    private ImageView mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;
    private ArrayList<GamePlayer> mJoinedPlayersList;
    private Button mShowBtn, mDropPlayer, mDeclareBtn;
    private Button sortCards;
    private TextView mGameShecduleTv;
    private CheckBox mAutoDropPlayer;
    private ImageView mClosedCard;
    private RelativeLayout mDialogLayout;
    private View winnerView, searchGameView, splitRejectedView;
    private ImageView mPlayer2TossCard, mPlayer3TossCard, mPlayer4TossCard, mPlayer5TossCard, mPlayer6TossCard, mUserTossCard;
    private FrameLayout mSubFragment;
    private ImageView mExtraTimeBtn;
    private ArrayList<PlayingCard> faceUpCardList;
    private ArrayList<PlayingCard> faceDownCardList;
    private boolean canLeaveTable = true;
    private boolean isCardsDistributing = false;
    private LinearLayout player_2_autoplay_box, player_3_autoplay_box, player_4_autoplay_box, player_5_autoplay_box, player_6_autoplay_box;
    private TextView autoplay_count_player_2, autoplay_count_player_3, autoplay_count_player_4, autoplay_count_player_5, autoplay_count_player_6;
    private LoginResponse userData;
    private boolean isYourTurn = false;
    private View mUserPlayerLayout, mSecondPlayerLayout, mThirdPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout,
            mSixthPlayerLayout;
    private int mNoOfGamesPlayed = 0;
    private ImageView mOpenCard;
    private Dialog mLeaveDialog, dropDialog, showDialog;
    private CountDownTimer playerTurnOutTimer;
    private String tableId;


    /**
     * Logs and drops any failure here, including a non-numeric seat or a null stack name, so one
     * bad pick event cannot stop the event loop.
     */
    private void handleCardPickEvent(Event event) {
        try {
            boolean isOpenCardPicked = false;
            String source = event.getGameStack();
            // The flag is true when the server names the "face_down" stack; updatedDeckCards then
            // pops from faceDownCardList, so the two must keep this same meaning.
            if (source.equalsIgnoreCase("face_down"))
                isOpenCardPicked = true;
            else
                isOpenCardPicked = false;
            GamePlayer currentPlayer = null;
            // User ids are held as strings in the joined list, so the numeric event id is turned
            // into a string before matching.
            for (GamePlayer player : mJoinedPlayersList) {
                if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                    currentPlayer = player;
                    break;
                }
            }
            boolean timerRunning = false;
            if (currentPlayer != null && currentPlayer.getSeat() != null) {
                int seatCount = Integer.parseInt(currentPlayer.getSeat());
                // Seat 1 is always the local user's layout; seats 2 to 6 are opponents.
                switch (seatCount) {
                    case 1:
                        animatePickCaCard(0, mUserPlayerLayout, isOpenCardPicked, true);
                        // For the local user the deck lists are changed only by the autoplay
                        // branch below, so the generic updatedDeckCards call at the end is skipped
                        // for seat 1.
                        timerRunning = true;
                        // On autoplay the server picked for the user, so the picked card has to be
                        // moved into the user's hand here.
                        if (event.getAutoPlay().equalsIgnoreCase("true")) {
                            boolean isPickFromOpenCard = !event.getGameStack().equalsIgnoreCase("face_down") && event.getGameStack().equalsIgnoreCase("face_up");

                            // The top card of each stack is the last list element; an empty stack
                            // is skipped.
                            if (isPickFromOpenCard && faceUpCardList != null && faceUpCardList.size() > 0) {
                                PlayingCard faceDownCard = faceUpCardList.get(faceUpCardList.size() - 1);
                                addCardToStack(faceDownCard);
                                faceUpCardList.remove(faceUpCardList.size() - 1);
                                // After taking the top open card, the next one down is shown, or
                                // the open card is hidden once none are left.
                                if (faceUpCardList.size() <= 0)
                                    mOpenCard.setVisibility(View.INVISIBLE);
                                else
                                    setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
                            } else {
                                clearSelectedCards();
                                if (faceDownCardList != null && faceDownCardList.size() > 0) {
                                    PlayingCard faceDownCard = faceDownCardList.get(faceDownCardList.size() - 1);
                                    addCardToStack(faceDownCard);
                                    faceDownCardList.remove(faceDownCardList.size() - 1);
                                }
                            }
                        }
                        break;
                    case 2:
                        animatePickCaCard(0, mSecondPlayerLayout, isOpenCardPicked, false);
                        break;
                    case 3:
                        animatePickCaCard(0, mThirdPlayerLayout, isOpenCardPicked, false);
                        break;
                    case 4:
                        animatePickCaCard(0, mFourthPlayerLayout, isOpenCardPicked, false);
                        break;
                    case 5:
                        animatePickCaCard(0, mFifthPlayerLayout, isOpenCardPicked, false);
                        break;
                    case 6:
                        animatePickCaCard(0, mSixthPlayerLayout, isOpenCardPicked, false);
                        break;
                    default:
                        break;
                }
            }
            // Opponent picks, and picks by unknown or seatless players, only remove the top card
            // from the stack that was used.
            if (!timerRunning)
                updatedDeckCards(isOpenCardPicked);
        } catch (Exception e) {
            TLog.e(TAG, "Exception in handleCardPickEvent() : " + e.getMessage());
        }
    }

    /**
     * Removes the top (last) card of the stack that was picked from. When the open stack changes,
     * the open-card view is refreshed or hidden.
     */
    private void updatedDeckCards(boolean isOpenCardPicked) {
        if (isOpenCardPicked) {
            if (faceDownCardList != null && faceDownCardList.size() > 0) {
                faceDownCardList.remove(faceDownCardList.size() - 1);
            }
        } else {
            if (faceUpCardList != null && faceUpCardList.size() > 0) {
                faceUpCardList.remove(faceUpCardList.size() - 1);
                if (faceUpCardList.size() > 0)
                    setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
                else
                    mOpenCard.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Seat 1 has no autoplay box, so nothing is hidden for it.
     */
    private void hideAutoPlayUI(int seat) {
        switch (seat) {
            case 1:
                break;
            case 2:
                hideView(player_2_autoplay_box);
                break;
            case 3:
                hideView(player_3_autoplay_box);

                break;
            case 4:
                hideView(player_4_autoplay_box);

                break;
            case 5:
                hideView(player_5_autoplay_box);

                break;
            case 6:
                hideView(player_6_autoplay_box);

                break;
        }
    }

    private void setAutoPlayUI(GamePlayer currentPlayer) {
        int seat = Integer.parseInt(currentPlayer.getSeat());
        switch (seat) {
            case 1:
                break;
            case 2:
                setAutoPlayUser(player_2_autoplay_box, autoplay_count_player_2, currentPlayer);
                break;
            case 3:
                setAutoPlayUser(player_3_autoplay_box, autoplay_count_player_3, currentPlayer);
                break;
            case 4:
                setAutoPlayUser(player_4_autoplay_box, autoplay_count_player_4, currentPlayer);
                break;
            case 5:
                setAutoPlayUser(player_5_autoplay_box, autoplay_count_player_5, currentPlayer);
                break;
            case 6:
                setAutoPlayUser(player_6_autoplay_box, autoplay_count_player_6, currentPlayer);
                break;
        }

    }

    /**
     * Shows the box only when autoplay is "true" in any case. The counter reads getAutoplay_count
     * then getTotalCount, for example "2/5". A null autoplay value hides the box.
     */
    private void setAutoPlayUser(LinearLayout autoPlayCountLayout, TextView autoplayCount, GamePlayer currentPlayer) {
        String autoPlay = currentPlayer.getAutoplay();
        String totalCount = currentPlayer.getAutoplay_count();
        String noOfTimes = currentPlayer.getTotalCount();
        if (autoPlay == null) {
            hideView(autoPlayCountLayout);

        } else {
            if (autoPlay.equalsIgnoreCase("True")) {
                showView(autoPlayCountLayout);
                // With a null count the box is shown but the text is left as it was.
                if (totalCount != null) {
                    autoplayCount.setText(totalCount + "/" + noOfTimes);
                }
            } else {
                hideView(autoPlayCountLayout);
            }
        }
    }


    /**
     * Open dialogs are closed first so they cannot stay above the results screen.
     */
    private void handleGameResultsEvent(Event event) {
        hideView(mSubFragment);
        //dismiss all dialogs here
        dismissDialog(showDialog);
        dismissDialog(dropDialog);
        dismissDialog(mLeaveDialog);
        mNoOfGamesPlayed++;
        // Stays "0" if the local user is not in the result list, so the pool check below then
        // never hides the timer.
        String myPoints = "0";
        for (GamePlayer player : event.getPlayer()) {
            // A non-numeric user id throws here, and this method does not catch it.
            int userID = Integer.parseInt(player.getUser_id());
            setPointsUI(userID, player);
            String myId = userData.getUserId();
            if (myId.equalsIgnoreCase(player.getUser_id())) {
                myPoints = player.getTotalScore();
            }
        }
        launchGameResultsFragment(event);
        String tableType = event.getTableType();
        // In a pool game, reaching the limit ends the user's run, so the countdown to the next
        // game is hidden. For example, a total of 105 in a 101 pool hides it, and 100 does not.
        if (tableType.contains("101_POOL")) {
            if (Integer.parseInt(Utils.formatString(myPoints)) >= 101) {
                hideGameResultsTimer();
            }
        } else if (tableType.contains("201_POOL")) {
            if (Integer.parseInt(Utils.formatString(myPoints)) >= 201) {
                hideGameResultsTimer();
            }
        }

        // Runs after the results fragment has been given the event, so that screen is built before
        // the table data is cleared.
        clearData();
    }

    private void hideGameResultsTimer() {
        hideView(getGameResultsMessageView());
    }

    private void showMaxPointsPopUp(Event event) {
        // Winner, search and split-rejected views are hidden first so the prompt is not shown
        // behind them.
        hideWinnerView(mDialogLayout, winnerView, searchGameView, splitRejectedView);
        String maxPointsMsg = "You have reached maximum number of points,Would you like to play another game?";
        joinAnotherGame(event, maxPointsMsg);
    }

    private void handleShowEvent(Event event) {
        Log.d(TAG,"Inside handleShowEvent************************************");
        // A show ends the turn phase. Deck input, the turn timer and leaving the table are all
        // shut off before melding begins.
        isYourTurn = false;
        isCardsDistributing = false;
        canLeaveTable = false;
        disbaleDeckCards();
        // The shown card is put on the discard pile only when the event carries both suit and
        // face.
        if (event.getSuit() != null && event.getFace() != null) {
            PlayingCard card = new PlayingCard();
            card.setFace(event.getFace());
            card.setSuit(event.getSuit());
            setDiscardCard(card);
        }
        cancelTimer(playerTurnOutTimer);
        hideTimerUI();
        // When another player placed the show, the local user only watches a meld countdown, for
        // example "<nick><show_message> ". When the local user placed it, they get the Declare
        // button and start melding.
        if (event.getUserId() != Integer.parseInt(userData.getUserId())) {
            Utils.FLAG_OPPOSITE_USER = false;
            SoundPoolManager.getInstance().playSound(R.raw.meld);
            mClosedCard.setVisibility(View.VISIBLE);
            mGameShecduleTv.setVisibility(View.VISIBLE);
            String nickName = event.getNickName();
            Log.e("show-user", "" + nickName);
            disableView(mShowBtn);
            disableView(mDropPlayer);
            hideView(mAutoDropPlayer);
            hideView(mDeclareBtn);
            String note = mActivity.getString(R.string.show_message) + " ";
            note = String.format("%s%s", nickName, note);
            mGameShecduleTv.setText(note);
            String showTimer = event.getMeldTimeOut();
            startMeldTimer(Integer.parseInt(Utils.formatString(showTimer)), note, mGameShecduleTv);
        } else {
            Log.e("show-user", "" + event.getNickName());
            isPlacedShow = true;
            showView(mDeclareBtn);
            enableView(mDeclareBtn);
            disableView(mDropPlayer);
            hideView(mAutoDropPlayer);
            removeGameResultFragment();
            startMelding();
            String showTimer = event.getMeldTimeOut();
            String showMessage = mActivity.getString(R.string.send_your_cards_msg);
            startMeldTimer(Integer.parseInt(Utils.formatString(showTimer)), showMessage, mGameShecduleTv);
        }

    }

    private void handleSittingSeqEvent(final Event event) {
        showHideView(true, mGameShecduleTv, false);
        mGameShecduleTv.setText("Re-arranging seats");
        // The list is emptied before setSeating rebuilds it, so no player is kept from the old
        // arrangement.
        mJoinedPlayersList.clear();
        hideTossCardsView();
        List<GamePlayer> seatingSequence = event.getPlayer();
        ((TableActivity) mActivity).resetPlayerIconsOnTableBtn(tableId);
        setSeating(seatingSequence);
    }

    private void handleTossEvent(final Event event) {
        SoundPoolManager.getInstance().playSound(R.raw.toss);
        VibrationManager.getInstance().vibrate(1);
        hideTossCardsView();
        showHideView(true, mGameShecduleTv, false);
        String tossWinner = event.getTossWinner();
        // The winner is matched by nickname, not by user id.
        if (tossWinner.equalsIgnoreCase(userData.getNickName()))
            tossWinner = "You";
        mGameShecduleTv.setText(String.format("%s %s", tossWinner, mActivity.getString(R.string.won_toss_msg)));
        List<GamePlayer> tossCards = event.getPlayers();
        HashMap<String, Integer> userCards = new HashMap<String, Integer>();
        new CardDiscard();
        // map each player's user id to the drawable of the toss card dealt to them
        for (int i = 0; i < tossCards.size(); i++) {
            // The drawable name is suit followed by face. getIdentifier returns 0 when no such
            // drawable exists.
            String key = tossCards.get(i).getSuit() + tossCards.get(i).getFace();
            int imageKey = getResources().getIdentifier(key, "drawable", mActivity.getPackageName());
            // Keyed by user id, so a repeated id keeps only the last card dealt to it.
            userCards.put(tossCards.get(i).getUser_id(), imageKey);
        }
        for (Map.Entry<String, Integer> map : userCards.entrySet()) {
            setTossCards(map);
        }
    }

    private void handleTurnUpdateEvent(int playerTurnTimer, String extraTime) {
        int extraTimeForMelding = Integer.parseInt(Utils.formatString(extraTime));
        disableUserOptions();
        for (GamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(userData.getUserId())) {
                // Sorting is offered only to a player who has not dropped and still holds cards.
                // Otherwise the button stays visible but disabled.
                if (!player.isDropped() && getTotalCards() > 0) {
                    showView(sortCards);
                    enableView(sortCards);
                } else {
                    showView(sortCards);
                    disableView(sortCards);
                }
                hideTimerUI();
                handleTurnUpdateTimer(playerTurnTimer, extraTimeForMelding);
            }
        }
        hideTimerUI();
        handleTurnUpdateTimer(playerTurnTimer, extraTimeForMelding);
    }

    /**
     * Resets the action buttons to visible but disabled before each turn. The auto-drop checkbox
     * is hidden.
     */
    private void disableUserOptions() {
        showHideView(true, mDropPlayer, false);
        disableView(mDropPlayer);
        hideView(mAutoDropPlayer);
        disableView(mExtraTimeBtn);
        showHideView(true, mShowBtn, false);
        disableView(mShowBtn);
    }

    private void setPointsUI(int userId, GamePlayer gamePlayerEntity) {
        GamePlayer currentPlayer = null;
        for (GamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                currentPlayer = player;
                // Result entries take their seat from the joined list. An entry for a player not
                // in that list keeps whatever seat it arrived with.
                gamePlayerEntity.setSeat(currentPlayer.getSeat());
                break;
            }
        }
        if (gamePlayerEntity != null && gamePlayerEntity.getSeat() != null) {
            int seat = Integer.parseInt(gamePlayerEntity.getSeat());
            switch (seat) {
                case 1:
                    setPlayerPoints(mUserPlayerLayout, gamePlayerEntity);
                    break;
                case 2:
                    setPlayerPoints(mSecondPlayerLayout, gamePlayerEntity);
                    break;
                case 3:
                    setPlayerPoints(mThirdPlayerLayout, gamePlayerEntity);
                    break;
                case 4:
                    setPlayerPoints(mFourthPlayerLayout, gamePlayerEntity);
                    break;
                case 5:
                    setPlayerPoints(mFifthPlayerLayout, gamePlayerEntity);
                    break;
                case 6:
                    setPlayerPoints(mSixthPlayerLayout, gamePlayerEntity);
                    break;
                default:
                    break;
            }
        }

    }


    private void setTossCards(Map.Entry<String, Integer> map) {
        String userId = map.getKey().toString();
        GamePlayer currentPlayer = null;
        for (GamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                currentPlayer = player;
                break;
            }
        }
        // The value is the drawable id from handleTossEvent.
        int cardId = Integer.parseInt(map.getValue().toString());
        if (currentPlayer != null && currentPlayer.getSeat() != null) {
            Log.d("toss", currentPlayer.getNick_name()+" : "+currentPlayer.getSeat());
            int seat = Integer.parseInt(currentPlayer.getSeat());
            switch (seat) {
                case 1:
                    mUserTossCard.setImageResource(cardId);
                    mUserTossCard.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mPlayer2TossCard.setImageResource(cardId);
                    mPlayer2TossCard.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mPlayer3TossCard.setImageResource(cardId);
                    mPlayer3TossCard.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    mPlayer4TossCard.setImageResource(cardId);
                    mPlayer4TossCard.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    mPlayer5TossCard.setImageResource(cardId);
                    mPlayer5TossCard.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    mPlayer6TossCard.setImageResource(cardId);
                    mPlayer6TossCard.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The player is flagged as left before the table button is updated, and is removed from the
     * joined list only for seats 1 to 6. An unknown seat leaves the flagged player in the list.
     */
    private void handlePlayerQuit(int userId) {
        GamePlayer currentPlayer = null;
        for (GamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                player.setLeft(true);
                currentPlayer = player;
                break;
            }
        }
        if (currentPlayer != null && currentPlayer.getSeat() != null) {

            // Runs before the removal so the table button still sees the leaving player's seat.
            if (mTableDetails != null)
                setPlayerPositionsOnTableBtn(mTableDetails, currentPlayer, true);
            int seat = Integer.parseInt(currentPlayer.getSeat());
            switch (seat) {
                case 1:
                    resetPlayerData(mUserPlayerLayout);
                    // Seat 1 has no autoplay box or opponent card back to hide. Removal happens
                    // after the loop, so the list is not changed while it is being iterated.
                    mJoinedPlayersList.remove(currentPlayer);
                    break;
                case 2:
                    resetPlayerData(mSecondPlayerLayout);
                    invisibleView(player_2_autoplay_box);
                    invisibleView(mPlayer2Cards);
                    mJoinedPlayersList.remove(currentPlayer);
                    break;
                case 3:
                    resetPlayerData(mThirdPlayerLayout);
                    invisibleView(player_3_autoplay_box);
                    invisibleView(mPlayer3Cards);
                    mJoinedPlayersList.remove(currentPlayer);
                    break;
                case 4:
                    resetPlayerData(mFourthPlayerLayout);
                    invisibleView(player_4_autoplay_box);
                    invisibleView(mPlayer4Cards);
                    mJoinedPlayersList.remove(currentPlayer);
                    break;
                case 5:
                    resetPlayerData(mFifthPlayerLayout);
                    invisibleView(player_5_autoplay_box);
                    invisibleView(mPlayer5Cards);
                    mJoinedPlayersList.remove(currentPlayer);
                    break;
                case 6:
                    resetPlayerData(mSixthPlayerLayout);
                    invisibleView(player_6_autoplay_box);
                    invisibleView(mPlayer6Cards);
                    mJoinedPlayersList.remove(currentPlayer);
                    break;
                default:
                    break;
            }

        }
    }

    private void setPlayerUiOnDrop(View playerLayout) {
        showDropImage(playerLayout);
        RelativeLayout autoPlayRelayout = (RelativeLayout) playerLayout.findViewById(R.id.auto_play_layout);
        // Some player layouts have no auto_play_layout, so it is hidden only when found.
        if (autoPlayRelayout != null)
            invisibleView(autoPlayRelayout);
    }


    private void resetPlayerUi(View playerView) {
        RelativeLayout root_layout = (RelativeLayout) playerView.findViewById(R.id.player_details_root_layout);
        float playerLayoutAlpha = root_layout.getAlpha();
        // The layout is made fully opaque only when it is at 1.0 or 0.7. Any other alpha is left
        // unchanged.
        if (playerLayoutAlpha == 1.0f || playerLayoutAlpha == 0.7f) {
            root_layout.setAlpha(1.0f);
        }
        hideDropPayerImage(playerView);
        // This restores the card-back image for all five opponents, not only for the player being
        // reset.
        setOpponentCardToView();
        ((TextView) playerView.findViewById(R.id.player_name_tv)).setAlpha(1.0f);
        playerView.findViewById(R.id.player_rating_bar).setAlpha(1.0f);
        playerView.findViewById(R.id.player_system_iv).setAlpha(1.0f);
        playerView.findViewById(R.id.player_rank_tv).setAlpha(1.0f);
    }

    private void setOpponentCardToView() {
        mPlayer2Cards.setImageResource(R.drawable.opponent_cards);
        mPlayer3Cards.setImageResource(R.drawable.opponent_cards);
        mPlayer4Cards.setImageResource(R.drawable.opponent_cards);
        mPlayer5Cards.setImageResource(R.drawable.opponent_cards);
        mPlayer6Cards.setImageResource(R.drawable.opponent_cards);
    }




}
