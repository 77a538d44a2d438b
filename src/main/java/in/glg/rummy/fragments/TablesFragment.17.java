package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.actionmenu.QuickAction;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import java.util.ArrayList;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String TAG = GameEngine.class.getName();
	private LinearLayout players_join_status_layout;
	public static Activity mActivity;
	private ArrayList<PlayingCard> faceDownCardList;
	private ArrayList<PlayingCard> faceUpCardList;
	private FrameLayout mSubFragment;
	private CircularProgressBar circularProgressBar_player1, circularProgressBar_player2, circularProgressBar_player3,
			circularProgressBar_player4, circularProgressBar_player5, circularProgressBar_player6;
	private LinearLayout small_round_box_player_1, small_round_box_player_2, small_round_box_player_3,
			small_round_box_player_4, small_round_box_player_5, small_round_box_player_6;
	private LinearLayout player_2_autoplay_box, player_3_autoplay_box, player_4_autoplay_box, player_5_autoplay_box,
			player_6_autoplay_box;
	private View mUserTimerRootLayout, mSecondPlayerLayout, mThirdPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout,
			mSixthPlayerLayout, mUserAutoChunksLayout, mSecondPlayerAutoChunksLayout, mThirdPlayerAutoChunksLayout,
			mFourthPlayerAutoChunksLayout, mFifthPlayerAutoChunksLayout, mSixthPlayerAutoChunksLayout,
			mUserAutoTimerRootLayout, mSecondPlayerAutoTimerLayout, mThirdPlayerAutoTimerLayout,
			mFourthPlayerAutoTimerLayout, mFifthPlayerAutoTimerLayout, mSixthPlayerAutoTimerLayout,
			mSecondPlayerTimerLayout, mThirdPlayerTimerLayout, mFourthPlayerTimerLayout, mFifthPlayerTimerLayout,
			mSixthPlayerTimerLayout;
	private View mGameResultsView;
	private QuickAction mQuickAction;
	private ImageView mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;
	private RummyApplication mApplication;
	private LoginResponse userData;
	private Dialog mLeaveDialog;
	private View mMeldCardsView, mReshuffleView, mSmartCorrectionView;
	
	private boolean canLeaveTable = true, isGameResultsShowing = false, isMeldFragmentShowing = false;

	public boolean isPlacedShow = false;
	private boolean isSmartCorrectionShowing = false;

	private RummyCountDownTimer meldTimer;
	private CountDownTimer playerTurnOutTimer;

	private boolean isTossEventRunning = false;

	private TextView mGameShecduleTv, mWrongMeldTv;
	private CountDownTimer mGameScheduleTimer;
	private CountDownTimer mWrongMeldTimer;
	private boolean isUserPlacedValidShow = false;

	/**
	 * Flag to know the user has dropped from the table.
	 */
	private boolean isUserDropped = false;
	private PlayingCard mJockerCard;

	private ImageView mJokerCard;
	private ArrayList<GamePlayer> mJoinedPlayersList;
	private ImageView mOpenCard, mOpenJokerCard;
	/**
	 * Meld groups of cards.
	 */
	private ArrayList<ArrayList<PlayingCard>> mMeldGroupList;
	/**
	 * View for search game.
	 */
	private View searchGameView;
	
	/**
	 * Number of games played at table.
	 */
	private int mNoOfGamesPlayed = 0;

	/**
	 * Handles drop action.
	 */
	private void handlePlayerDrop(int playerId) {
		// userData's id must parse as an int, or this throws NumberFormatException before anything
		// is marked.
		if (playerId == Integer.parseInt(userData.getUserId()))
			isUserDropped = true;

		/*
		 * Marking the dropped player in the list.
		 */
		GamePlayer mDroppedPlayer = null;
		for (GamePlayer player : mJoinedPlayersList) {
			// Ids are compared as strings, ignoring case, against the decimal form of playerId.
			if (player.getUser_id().equalsIgnoreCase(String.valueOf(playerId))) {
				player.setDropped(true);
				mDroppedPlayer = player;
				break;
			}
		}

		if (mDroppedPlayer != null && mDroppedPlayer.getSeat() != null) {
			// Seat 1 is handled by dropUser(); seats 2 to 6 each update their own views. Any other
			// seat number changes no UI.
			switch (Integer.parseInt(mDroppedPlayer.getSeat())) {
			case 1:
				dropUser();
				break;

			case 2:
				setPlayerUiOnDrop(mSecondPlayerLayout);
				invisibleView(player_2_autoplay_box);
				invisibleView(mSecondPlayerTimerLayout);
				invisibleView(mSecondPlayerAutoTimerLayout);
				invisibleView(mSecondPlayerAutoChunksLayout);
				mPlayer2Cards.setImageResource(R.drawable.drop_card_small);

				break;

			case 3:
				setPlayerUiOnDrop(mThirdPlayerLayout);
				invisibleView(player_3_autoplay_box);
				invisibleView(mThirdPlayerTimerLayout);
				invisibleView(mThirdPlayerAutoTimerLayout);
				invisibleView(mThirdPlayerAutoChunksLayout);
				mPlayer3Cards.setImageResource(R.drawable.drop_card_small);

				break;

			case 4:
				setPlayerUiOnDrop(mFourthPlayerLayout);
				invisibleView(player_4_autoplay_box);
				invisibleView(mFourthPlayerTimerLayout);
				invisibleView(mFourthPlayerAutoTimerLayout);
				invisibleView(mFourthPlayerAutoChunksLayout);
				mPlayer4Cards.setImageResource(R.drawable.drop_card_small);

				break;

			case 5:
				setPlayerUiOnDrop(mFifthPlayerLayout);
				invisibleView(player_5_autoplay_box);
				invisibleView(mFifthPlayerTimerLayout);
				invisibleView(mFifthPlayerAutoTimerLayout);
				invisibleView(mFifthPlayerAutoChunksLayout);
				mPlayer5Cards.setImageResource(R.drawable.drop_card_small);

				break;

			case 6:
				setPlayerUiOnDrop(mSixthPlayerLayout);
				invisibleView(player_6_autoplay_box);
				invisibleView(mSixthPlayerTimerLayout);
				invisibleView(mSixthPlayerAutoTimerLayout);
				invisibleView(mSixthPlayerAutoChunksLayout);
				mPlayer6Cards.setImageResource(R.drawable.drop_card_small);
				break;

			default:
				break;
			}
			// A dropped player stays in the list, flagged as dropped. Only a player who has also
			// left is removed. The loop above has already broken out, so this removal happens
			// outside the iteration.
			if (mDroppedPlayer.isLeft())
				mJoinedPlayersList.remove(mDroppedPlayer);
		}

	}

	
	/**
	 * Handles current user turn timer.
	 */
	private void handleTurnUpdateTimer(int currentUserId, int remainingFlag) {

		GamePlayer player = null;
		for (GamePlayer mCurrentPlayer : mJoinedPlayersList) {
			if (mCurrentPlayer.getUser_id().equalsIgnoreCase(String.valueOf(currentUserId))) {
				player = mCurrentPlayer;
				break;
			}
		}
		// If the id is not in the joined list, nothing is cancelled and any running turn timer
		// keeps going.
		if (player != null) {
			cancelTimer(playerTurnOutTimer);
			// The seat is parsed with no null check, so a matched player must carry a numeric
			// seat.
			startPlayerTimer(remainingFlag, Integer.parseInt(player.getSeat()), player);
		}

	}

	/**
	 * Starting the meld timer to place cards.
	 */
	private void startMeldTimer(int key, String label, TextView timerText) {
		// The previous meld timer is cancelled first, so only one updates the meld views.
		if (meldTimer != null) {
			meldTimer.cancel();
			meldTimer = null;
		}
		// Runs for key timer intervals and ticks once per interval.
		meldTimer = new RummyCountDownTimer(this, Utils.TIMER_INTERVAL * key, Utils.TIMER_INTERVAL, timerText,
				(TextView) mMeldCardsView.findViewById(R.id.game_timer), label, isPlacedShow);

		meldTimer.start();
	}

	
	/**
	 * Flashing the table button when two tables are joined.
	 */
	public void animateTableButtons() {
		// Flashing happens only when exactly two tables are joined.
		if (mApplication.getJoinedTableIds().size() == 2)
			((TableActivity) mActivity).flashButton(getTag());
	}

	/**
	 * Hiding all the timers.
	 */
	private void hideTimerUI() {
		// Cancels the turn countdown before hiding the views so no tick shows them again.
		if (playerTurnOutTimer != null)
			playerTurnOutTimer.cancel();

		invisibleView(mUserTimerRootLayout);
		invisibleView(mSecondPlayerTimerLayout);
		invisibleView(mThirdPlayerTimerLayout);
		invisibleView(mFourthPlayerTimerLayout);
		invisibleView(mFifthPlayerTimerLayout);
		invisibleView(mSixthPlayerTimerLayout);

		invisibleView(mUserAutoTimerRootLayout);
		invisibleView(mSecondPlayerAutoTimerLayout);
		invisibleView(mThirdPlayerAutoTimerLayout);
		invisibleView(mFourthPlayerAutoTimerLayout);
		invisibleView(mFifthPlayerAutoTimerLayout);
		invisibleView(mSixthPlayerAutoTimerLayout);

		invisibleView(mUserAutoChunksLayout);
		invisibleView(mSecondPlayerAutoChunksLayout);
		invisibleView(mThirdPlayerAutoChunksLayout);
		invisibleView(mFourthPlayerAutoChunksLayout);
		invisibleView(mFifthPlayerAutoChunksLayout);
		invisibleView(mSixthPlayerAutoChunksLayout);

		invisibleView(circularProgressBar_player1);
		invisibleView(circularProgressBar_player2);
		invisibleView(circularProgressBar_player3);
		invisibleView(circularProgressBar_player4);
		invisibleView(circularProgressBar_player5);
		invisibleView(circularProgressBar_player6);

		invisibleView(small_round_box_player_1);
		invisibleView(small_round_box_player_2);
		invisibleView(small_round_box_player_3);
		invisibleView(small_round_box_player_4);
		invisibleView(small_round_box_player_5);
		invisibleView(small_round_box_player_6);

	}

	/**
	 * Cleaning the card stacks.
	 */
	private void clearStacks() {
		faceDownCardList.clear();
		faceUpCardList.clear();
	}

	/**
	 * Refreshing stacks on getting events.
	 */
	private void refreshStacks(Event event) {
		// Appends to the existing lists; nothing here clears them first.
		faceDownCardList.addAll(event.getFaceDownStack());
		faceUpCardList.addAll(event.getFaceUpStack());

		TextView messageTv = (TextView) mReshuffleView.findViewById(R.id.dialog_msg_tv);
		messageTv.setText("Cards reshuffled.");
		showView(mReshuffleView);

		// OK button listener.
		((Button) mReshuffleView.findViewById(R.id.ok_btn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideView(mReshuffleView);

			}
		});

		// Close button listener.
		((ImageView) mReshuffleView.findViewById(R.id.popUpCloseBtn)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideView(mReshuffleView);

			}
		});
	}

	/**
	 * Dismissing Quick menu.
	 */
	public void dismissQuickMenu() {
		if (mQuickAction != null)
			mQuickAction.dismiss();
	}

	/**
	 * Animating the card before placing.
	 */
	private void animateCard(View view) {
		Animation animation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.move_up);
		animation.setDuration(300);
		// fillAfter keeps the card at its moved-up position after the 300 ms animation.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	

	/**
	 * Setting open card and related UI changes.
	 */
	private void setOpenCard(PlayingCard card) {

		mOpenJokerCard.setVisibility(View.GONE);
		// The drawable name is the suit followed by the face. getIdentifier returns 0 when no
		// drawable has that name.
		String imageName = String.format("%s%s", card.getSuit(), card.getFace());
		int imageId = TablesFragment.this.getResources().getIdentifier(imageName, "drawable",
				mActivity.getPackageName());

		mOpenCard.setVisibility(View.VISIBLE);
		mOpenCard.setImageResource(imageId);

		// Until a joker is set, the open card is shown but never marked as a joker.
		if (mJockerCard == null)
			return;

		// Matching is by face alone; suit is ignored.
		if (mJockerCard.getFace().equalsIgnoreCase(card.getFace())) {
			mOpenJokerCard.setVisibility(View.VISIBLE);
		} else {
			// An open card with face "1" shows the joker marker only when the joker's face is "0".
			if (card != null && card.getFace().equalsIgnoreCase("1")) {
				if (mJockerCard.getFace().equalsIgnoreCase("0")) {
					mOpenJokerCard.setVisibility(View.VISIBLE);
				} else {
					mOpenJokerCard.setVisibility(View.GONE);
				}
			} else {
				mOpenJokerCard.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Setting joker card from the event.
	 */
	private void setJokerCard(Event event) {
		// Boolean.valueOf(String) is true only for "true", ignoring case; null or any other text
		// gives false, and nothing changes.
		if (Boolean.valueOf(event.getJocker())) {
			PlayingCard card = new PlayingCard();
			card.setFace(event.getFace());
			card.setSuit(event.getSuit());
			// The IamBackFragment, when present, gets the same joker card.
			IamBackFragment fragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
			if (fragment != null) 
				fragment.setJokerCard(card);
			
			mJockerCard = card;
			String imageName = String.format("%s%s", event.getSuit(), event.getFace());
			int imageId = TablesFragment.this.getResources().getIdentifier(imageName, "drawable",
					mActivity.getPackageName());
			mJokerCard.setVisibility(View.VISIBLE);
			mJokerCard.setImageResource(imageId);

		}

	}

	public TextView getGameResultsMessageView() {
		return (TextView) mGameResultsView.findViewById(R.id.game_timer);

	}

	/**
	 * Starting the game shedule timer.
	 */
	private void startGameScheduleTimer(final int key, final boolean checkingOpponentCards) {
		try {
			setAutoDropSetting(false);
			cancelTimer(mGameScheduleTimer);
			// key is in seconds, ticking once per second. For example, key 30 runs 30000 ms.
			mGameScheduleTimer = new CountDownTimer(key * 1000, 1000L) {

				@Override
				public void onTick(long millisUntilFinished) {
					// Integer division floors. A tick at 9500 ms shows 9, so the first tick of a
					// 30 second timer usually shows 29.
					long seconds = millisUntilFinished / 1000;
					// In the last 10 seconds before a game starts, leaving is blocked and any open
					// leave dialog is closed.
					if (!checkingOpponentCards) {
						if (seconds <= 10) {
							canLeaveTable = false;
							dismissDialog(mLeaveDialog);
						}
						mGameShecduleTv.setText(mActivity != null ? (mActivity.getString(R.string.game_starts_msg) + " "
								+ seconds + " " + mActivity.getString(R.string.seconds_txt)) : "");
					}

					// Set on every tick, so the flags stay set for the whole opponent check.
					if (checkingOpponentCards) {
						showView(mGameShecduleTv);
						canLeaveTable = false;
						isUserPlacedValidShow = true;
						mGameShecduleTv.setText("Please wait while we check your opponent cards in " + seconds + " "
								+ mActivity.getString(R.string.seconds_txt));
						setGameResultsTimer(mGameResultsView,
								mActivity != null ? "Please wait while we check your opponent cards in " + seconds
										+ mActivity.getString(R.string.seconds_txt) : "");
					}

					if (isGameResultsShowing && !checkingOpponentCards) {
						// Integer halfway point of the countdown, so results close early. For
						// example, key 20 removes them at 10 seconds left, and key 15 removes them
						// at 7 (15 / 2 = 7).
						if (seconds == (key / 2))
							removeGameResultFragment();
						else
							setGameResultsTimer(mGameResultsView,
									mActivity != null ? (mActivity.getString(R.string.game_result_game_starts_msg)
											+ " " + seconds + " " + mActivity.getString(R.string.seconds_txt)) : "");
					}

					if (mMeldCardsView.getVisibility() == View.VISIBLE) {
						((TextView) mMeldCardsView.findViewById(R.id.game_timer)).setText(String.format(
								"%s%s%s",
								mActivity.getString(R.string.game_result_game_starts_msg) + " ", String.valueOf(seconds),
								" " + mActivity.getString(R.string.seconds_txt)));
					}
					setTableButtonsUI();
				}

				@Override
				public void onFinish() {
					// The toss message appears only before the first game of this table, and never
					// after an opponent check.
					if (!checkingOpponentCards && mNoOfGamesPlayed <= 0) {
						isTossEventRunning = true;
						/*
						 * Setting first game is toss card event.
						 */
						mGameShecduleTv.setText(R.string.toss_info_msg);
						hideView(players_join_status_layout);
					} else
						mGameShecduleTv.setVisibility(View.INVISIBLE);

					if (isGameResultsShowing && !checkingOpponentCards)
						removeGameResultFragment();

					// Always cleared at the end, whichever branch ran.
					setGameResultsTimer(mGameResultsView, "");
				}
			}.start();

		} catch (Exception e) {
			// Any exception is only logged, so the schedule timer may not be running afterwards.
			TLog.e(TAG, "Exception in startGameScheduleTimer :: " + e.getMessage());
		}
	}

	/**
	 * Starting the wrong meld timer.
	 */
	private void startWrongMeldTimer(int time, final String txt) {
		try {
			hideView(mGameShecduleTv);
			final TextView timer = (TextView) mSmartCorrectionView.findViewById(R.id.sc_game_timer);
			cancelTimer(mWrongMeldTimer);
			// time is in seconds; for example, 20 gives 20000 ms at one tick per second.
			mWrongMeldTimer = new CountDownTimer(time * 1000, 1000L) {

				@Override
				public void onTick(long millisUntilFinished) {
					hideView(mGameShecduleTv);
					showView(mWrongMeldTv);
					long seconds = millisUntilFinished / 1000;
					timer.setText(String.format("%s%s%s", txt, seconds, " seconds."));
				}

				@Override
				public void onFinish() {
					// Clears the flag and hides both wrong meld views when the countdown ends.
					isSmartCorrectionShowing = false;
					hideView(mSmartCorrectionView);
					hideView(mWrongMeldTv);
				}
			}.start();

		} catch (Exception e) {
			// Any exception is only logged, so the smart correction view may stay visible.
			TLog.e(TAG, "Exception in startWrongMeldTimer :: " + e.getMessage());
		}
	}

	/**
	 * Returns game results showing status.
	 */
	public boolean isGameResultsShowing() {
		return isGameResultsShowing;
	}

	/**
	 * Returns meld screen showing status.
	 */
	public boolean isMeldScreenIsShowing() {
		return isMeldFragmentShowing;
	}

	/**
	 * Removing game result fragment and updating the UI.
	 */
	private void removeGameResultFragment() {
		hideView(searchGameView);
		hideView(mSubFragment);
		isGameResultsShowing = false;
		// Meld groups are cleared whenever the result view closes.
		mMeldGroupList.clear();
		setTableButtonsUI();
	}

	/**
	 * Removes the meld cards fragment view and updates the UI.
	 */
	private void removeMeldCardsFragment() {
		hideView(mSubFragment);
		isMeldFragmentShowing = false;
		// Meld groups are also cleared whenever the meld view closes.
		mMeldGroupList.clear();
		setTableButtonsUI();
	}

	
}
