package in.glg.rummy.fragments;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.response.JoinTableResponse;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.api.response.ShowEventResponse;
import in.glg.rummy.api.response.TableDeatailResponse;
import in.glg.rummy.api.response.TableExtraResponce;
import in.glg.rummy.api.response.TournamentDetailsResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.Game;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.JoinedTable;
import in.glg.rummy.models.Levels;
import in.glg.rummy.models.PickDiscard;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.ScoreBoard;
import in.glg.rummy.models.User;
import in.glg.rummy.utils.ErrorCodes;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TablesFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	public static Activity mActivity;
	private static final String TAG = GameEngine.class.getName();
	private View mMeldCardsView;
	private Button mDeclareBtn, sortCards;
	private TextView mGameShecduleTv;
	private RummyApplication mApplication;
	private ArrayList<PlayingCard> cardStack, slotCards;
	private boolean isMeldRequested = false;
	private CheckBox mLastGamePlayer, mDropAndGoPlayer;
	private String tableId;
	/**
	 * Static, so it is shared by every TablesFragment instance. This listener only ever sets it to
	 * true.
	 */
	private static boolean isCardPicked = false;
	private RummyView mRummyView;

	private LoginResponse userData;
	private List<Levels> mLevels;
	private TournamentDetailsResponse mLevelsResponse;
	private TournamentDetailsResponse mTourneyDetailsResponse;

	private OnResponseListener leaveTableListner = new OnResponseListener(
			JoinTableResponse.class) {
		@Override
		public void onResponse(Object response) {
			JoinTableResponse responce = (JoinTableResponse) response;
			if (responce != null) {
				// parseInt throws NumberFormatException if the code is not numeric.
				int code = Integer.parseInt(responce.getCode());
				// NOT_ACCEPTABLE and NO_SUCH_TABLE take the same path as SUCCESS, treating the
				// user as off the table.
				if (code == ErrorCodes.SUCCESS
						|| code == ErrorCodes.NOT_ACCEPTABLE
						|| code == ErrorCodes.NO_SUCH_TABLE) {
					Log.e("jordan", "exit request success");
					((TableActivity) mActivity).resetPlayerIconsOnTableBtn(tableId);
					// With no joined tables left, a checked post-game popup is shown with true.
					// Otherwise the activity finishes.
					if(((RummyApplication)mActivity.getApplication()).getJoinedTableIds().size() == 0){
						List<JoinedTable> joinedTableids = mApplication
								.getJoinedTableIds();

						for (JoinedTable joinedtable : joinedTableids) {
							if (tableId.equalsIgnoreCase(joinedtable.getTabelId())) {
								joinedTableids.remove(joinedtable);
								break;
							}
						}
						if (mLastGamePlayer.isChecked()) {
							if(isAdded()){
								showLastGamePostPopUp(true);
							}
						} else if (mDropAndGoPlayer.isChecked()) {
							if(isAdded()){
								showDropAndGoPostPopUP(true);
							}
						} else {
							mActivity.finish();
						}
					}else{
						Log.e("jordan","calling updateTableFragment funtion from leaveTableListener");
						// Other tables are still joined, so popups get false and the activity
						// stays open to update the fragment for this table.
						if (mLastGamePlayer.isChecked()) {
							if(isAdded()){
								showLastGamePostPopUp(false);
							}
						} else if (mDropAndGoPlayer.isChecked()) {
							if(isAdded()){
								showDropAndGoPostPopUP(false);
							}
						} else {
							if(isAdded()){
								((TableActivity) mActivity).updateTableFragment(tableId);
							}
						}
					}


				}
			}
			// This runs for every response, including null and unhandled codes. The log line below
			// is printed on success too.
			dismissLoadingDialog();
			Log.e("jordan","exit request not success");

		}
	};

	private Event mAutoExtraTimeEvent = null;
	private String mDealerId = "";
	private boolean autoDropPlayerFlag = false;
	private boolean isUserWaiting = false;
	private boolean isSelfUserJoinInMiddleMatch = false;
	private ArrayList<ImageView> mDummyVies = new ArrayList<ImageView>();
	private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<ArrayList<PlayingCard>>();
	private boolean mIamBack = false;
	private boolean mIsMelding = false;
	private int mNoOfGamesPlayed = 0;
	/**
	 * -1 means no auto-play count is set. See the handling of this value in tableExtraLisner.
	 */
	private int mUserAutoPlayCount = -1;
	private OnResponseListener meldListner = new OnResponseListener(
			ShowEventResponse.class) {

		@Override
		public void onResponse(Object result) {

			if (null != result) {
				removeMeldCardsFragment();
				ShowEventResponse response = (ShowEventResponse) result;

				if (null != response) {
					if (null != response.getCode()) {
						int code = Integer.parseInt(response.getCode());
						if (code == ErrorCodes.SUCCESS) {
							if (null != response.getData()) {

								if (response.getData().equalsIgnoreCase("meld")) {
									if (response.getData().equalsIgnoreCase(
											"meld")) {
										isMeldRequested = false;
										clearAnimationData();
										clearSelectedCards();
										mRummyView.removeViews();
										mRummyView.invalidate();
										resetAllGroupsCountUI();
										showView(mGameShecduleTv);
										// The meld timer starts only for a non-empty value, and
										// parseInt throws if it is not numeric.
										if (null != response.getMeldtimer()
												&& response.getMeldtimer()
												.length() > 0) {
											startGameScheduleTimer(
													Integer.parseInt(response
															.getMeldtimer()),true);
										}

										hideView(mDeclareBtn);
										disableView(sortCards);
										disableUserOptions();
									}
								}
							}
						}
					}
				}

			}
		}
	};

	private String meldTimeOut = null;
	private int messageVisibleCount = 1;
	private boolean opponentValidShow = false;
	private int playerUserId = -1;

	private OnResponseListener rejoinListner = new OnResponseListener(
			ShowEventResponse.class) {

		@Override
		public void onResponse(Object result) {

			if (null != result) {
				TLog.e(TAG, "rejoinListner :: " + result);

			}
		}
	};

	private OnResponseListener searchTableResponse = new OnResponseListener(
			JoinTableResponse.class) {
		@Override
		public void onResponse(Object response) {
			// The dialog is dismissed before the response is checked, so a null response still
			// clears it.
			dismissDialog();
			if (response != null) {

				JoinTableResponse responce = (JoinTableResponse) response;

				int code = Integer.parseInt(responce.getCode());
				// PLAYER_ALREADY_INPLAY is handled like SUCCESS and moves to the returned table.
				if ((code == ErrorCodes.PLAYER_ALREADY_INPLAY)
						|| (code == ErrorCodes.SUCCESS)) {
					// Players, dealer and result views are cleared before the fragment switches to
					// the new table id.
					resetAllPlayers();
					resetDealer();
					JoinedTable joindtabledata = new JoinedTable();
					joindtabledata.setTabelId(responce.getTableId());
					((RummyApplication) mActivity.getApplication())
							.setJoinedTableIds(joindtabledata);
					removeWinnerDialog();
					removeGameResultFragment();

					((TableActivity) mActivity).updateFragment(tableId,
							responce.getTableId(), null,"");

				}else if (code == ErrorCodes.LOW_BALANCE) {
					if(isAdded()){
						showGenericDialogTF(mActivity,"You don't have enough balance to join this table");
					}

				} else if (code == ErrorCodes.TABLE_FULL) {
					if(isAdded()){
						showGenericDialogTF(mActivity,"This table is full");
					}

				}

			}
		}

	};

	private OnResponseListener showEventListner = new OnResponseListener(
			ShowEventResponse.class) {
		@Override
		public void onResponse(Object response) {
		}
	};

	private OnResponseListener slotEventListner = new OnResponseListener(
			ShowEventResponse.class) {

		@Override
		public void onResponse(Object result) {

			if (null != result) {
				removeMeldCardsFragment();
			}
		}
	};

	private OnResponseListener splitListner = new OnResponseListener(
			ShowEventResponse.class) {

		@Override
		public void onResponse(Object result) {
		}
	};

	private OnResponseListener tableDetailsListner = new OnResponseListener(
			TableDeatailResponse.class) {
		@Override
		public void onResponse(Object response) {
			TableDeatailResponse tableres = (TableDeatailResponse) response;
			if (tableres != null) {
				// Details for any table other than this fragment's tableId are ignored.
				if (tableres.getTableId() != null
						&& tableres.getTableId().equalsIgnoreCase(tableId)) {
					// The tourney flag is set before handling the details, so that handling sees
					// the current value.
					strIsTourneyTable = tableres.getTournamentTable();
					handleGetTableDetailsEvent(tableres.getTableDeatils(),tableres.getTimestamp());
				}

			}
		}
	};

	private int turnCount = 0;
	private OnResponseListener tableExtraLisner = new OnResponseListener(
			TableExtraResponce.class) {

		@Override
		public void onResponse(Object result) {
			TableExtraResponce responce = (TableExtraResponce) result;
			if (responce != null) {

				List<PickDiscard> pickDiscards = responce.getPickDiscardsList();
				if (pickDiscards != null && pickDiscards.size() > 0) {
					isCardPicked = true;
					Log.e(TAG,"CARD PICKED");
				}else{
					Log.e(TAG,"CARD NOT PICKED");
				}


				if (Utils.SHOW_EVENT != null) {
					Log.w(TAG, "SHOW REQUEST: "+Utils.SHOW_EVENT.getEventName());

				} else {
					Log.w(TAG, "SHOW REQUEST IS NULL");
				}

				if (Utils.MELD_REQUEST != null) {
					Log.w(TAG, "MELD REQUEST: "+Utils.MELD_REQUEST.getEventName());
					doMeldTemp(Utils.MELD_REQUEST);
				} else {
					Log.w(TAG, "MELD REQUEST IS NULL");
				}
				// Tournament details are requested on every extra-data response. The level timer
				// follows only when no meld is pending.
				getTournamentDetails();
				
				ScoreBoard scoreBoard = responce.getScoreBoard();
				Event gameResultEvent = responce.getEvent();


				if (scoreBoard != null) {
					List<Game> games = scoreBoard.getGame();
					// The scoreboard is cleared only when there are games to rebuild it from.
					if (games != null && games.size() > 0) {
						((TableActivity) mActivity).clearScoreBoard();
					}
					if (games != null && games.size() > 0) {
						for (Game game : games) {
							List<User> userResults = game.getGamePlayer();
							Event scoreEvent = new Event();
							scoreEvent.setGameId(game.getGameId());
							scoreEvent.setTableId(responce.getTableId());
							List<GamePlayer> players = new ArrayList<GamePlayer>();
							if (userResults != null && userResults.size() > 0) {
								for (User user : userResults) {
									GamePlayer player = new GamePlayer();
									player.setUser_id(user.getUser_id());
									player.setNick_name(user.getNick_name());
									player.setScore(user.getScore());
									player.setTotalScore(user.getTableScore());
									players.add(player);
								}
							} else {
								GamePlayer player = new GamePlayer();
								player.setUser_id(userData.getUserId());
								player.setNick_name(game.getNickName());
								player.setPoints(game.getPoints());
								player.setScore(game.getScore());
								player.setTotalScore(game.getScore());
								player.setResult(game.getResult());
								players.add(player);
							}
							if (players.size() > 0) {
								scoreEvent.setPlayer(players);
								((TableActivity) mActivity).setGameResultEvents(scoreEvent);
							}
						}
					}
				}
				List<PickDiscard> pickDisArdList = responce.getPickDiscardsList();
				if (pickDisArdList != null && pickDisArdList.size() > 0) {


					for (PickDiscard discardCardDetail : pickDisArdList) {

						((TableActivity) mActivity).clearDiscardList();
						if (discardCardDetail.getType()
								.equalsIgnoreCase("discard")) {
							// turnCount is a field, so it keeps counting discards across
							// responses.
							turnCount = turnCount + 1;
							Event discardEvent = new Event();
							discardEvent.setTableId(responce.getTableId());
							discardEvent.setFace(discardCardDetail.getFace());
							discardEvent.setSuit(discardCardDetail.getSuit());
							discardEvent.setNickName(discardCardDetail.getNickName());
							((TableActivity) mActivity).addDiscardToPlayer(discardEvent);

						}
					}

				}
				ArrayList<PickDiscard> autoDropsList = new ArrayList<PickDiscard>();
				if (pickDisArdList != null && pickDisArdList.size() > 0) {
					boolean isDiscard = true;
					int length = pickDisArdList.size();

					// Walk back from the newest move, collecting this user's auto-played discards
					// until a manual move or the last auto-discard already handled
					for (int i = length - 1; i >= 0; i--) {
						PickDiscard discardCardDetail = pickDisArdList.get(i);
						// The autoPlay flag is a string, so only the literal "false" (any case)
						// counts as a manual move by this user.
						if (discardCardDetail.getAutoPlay()
								.equalsIgnoreCase("false")
								&& discardCardDetail
										.getUserId()
										.equalsIgnoreCase(
												userData.getUserId())) {
							break;
						}

						// This stops at the card already stored as the last auto-discard for this
						// table, so drops handled earlier are not collected again.
						if (discardCardDetail.getType()
								.equalsIgnoreCase("discard")
								&& (PrefManager
										.getString(
												mActivity,
												"last_auto_discarded_card",
												"")
										.equalsIgnoreCase(discardCardDetail
												.getFace()
												+ "_"
												+ discardCardDetail.getSuit()
												+ "_" + responce.getTableId()))) {
							break;
						}

						if (discardCardDetail.getType().equalsIgnoreCase(
								"discard")
								&& discardCardDetail.getAutoPlay()
										.equalsIgnoreCase("true")
								&& discardCardDetail
										.getUserId()
										.equalsIgnoreCase(
												userData.getUserId())) {
							autoDropsList.add(discardCardDetail);

							// Only the first match, the newest auto-discard, is recorded. Its key
							// has the same face_suit_tableId format that the check above compares
							// against.
							if (isDiscard) {
								Utils.temp_last_auto_drop_card = discardCardDetail
										.getFace()
										+ "_"
										+ discardCardDetail.getSuit()
										+ "_"
										+ responce.getTableId();
							}

							isDiscard = false;

						}

					}

					if (autoDropsList.size() > 0) {
						// This is the last element, i.e. the oldest auto-drop collected in the
						// backward walk.
						final PickDiscard lastAutoDrop = autoDropsList
								.get(autoDropsList.size() - 1);
						PlayingCard autoDrop = new PlayingCard();
						autoDrop.setFace(lastAutoDrop.getFace());
						autoDrop.setSuit(lastAutoDrop.getSuit());
						// The card is only removed while the user holds more slot cards than the
						// stack.
						if (slotCards != null && cardStack != null
								&& slotCards.size() > cardStack.size()) {

							// Remove after drop and delete

							String autoDropFace = autoDrop.getFace();
							String autoDropSuit = autoDrop.getSuit();

							for (PlayingCard card : slotCards) {

								String slotcardFace = card.getFace();
								String slotcardSuit = card.getSuit();

								if (autoDropFace
										.equalsIgnoreCase(slotcardFace)
										&& autoDropSuit
												.equalsIgnoreCase(slotcardSuit)) {
									// Breaking right after remove() ends the for-each before its
									// iterator advances, so no ConcurrentModificationException is
									// thrown. At most one matching card is removed.
									slotCards.remove(card);
									break;
								}

							}

							setCardsOnIamBack(slotCards);

						}

					}

					// A count of 0 returns here, which also skips the GAME_RESULT update below.
					// Any other value is decremented first, so the initial -1 becomes -2 and no
					// auto-discards are shown.
					if (mUserAutoPlayCount != 0) {
						mUserAutoPlayCount = mUserAutoPlayCount - 1;
						if (autoDropsList.size() > 0 && mUserAutoPlayCount > -1) {
							int startIndex = 0;
							// autoDropsList runs newest first. Example: 4 drops and a count of 3
							// (2 after the decrement) give startIndex 4 - 2 = 2, so the loop shows
							// only index 2.
							if (mUserAutoPlayCount < autoDropsList.size()) {
								startIndex = autoDropsList.size()
										- mUserAutoPlayCount;
								// A count of 0 after the decrement gives startIndex == size. It is
								// clamped to size - 1, and the loop below then runs zero times.
								if (startIndex == autoDropsList.size()) {
									startIndex = autoDropsList.size() - 1;
								}
							}

							// The upper bound size - 1 leaves out the oldest collected drop, which
							// is the card removed from slotCards above.
							for (int i = startIndex; i <autoDropsList.size()-1; i++) {

								PickDiscard event = autoDropsList.get(i);
								Event tempEvent = new Event();
								tempEvent.setFace(event.getFace());
								tempEvent.setSuit(event.getSuit());
								tempEvent.setAutoPlay(event.getAutoPlay());
								tempEvent.setUserId(Integer.parseInt(event
										.getUserId()));
								tempEvent.setNickName(event.getNickName());
								tempEvent.setTableId(responce.getTableId());

								PlayingCard card = new PlayingCard();
								card.setFace(tempEvent.getFace());
								card.setSuit(tempEvent.getSuit());
								// Auto-discards are shown only while the meld cards view exists
								// and is hidden.
								if (mMeldCardsView != null
										&& mMeldCardsView.getVisibility() != View.VISIBLE) {
									showAutoDiscardedCards(tempEvent, card);
								}

							}
						}
					} else {
						return;
					}

				}

				// The last hand is updated only for a GAME_RESULT event.
				if (gameResultEvent != null && gameResultEvent.getEventName().equalsIgnoreCase("GAME_RESULT")) {
                    ((TableActivity)mActivity).updateLastHandEvent(gameResultEvent.getTableId(), gameResultEvent);
                }
			}

		}
	};

	private String winnerId = "";
	private String discardedCardChildTag = "";

	private OnResponseListener rebuyinListener = new OnResponseListener(
			TournamentDetailsResponse.class) {
		@Override
		public void onResponse(Object result) {

			if (null != result) {
				TournamentDetailsResponse response = (TournamentDetailsResponse) result;
				// The status code is compared as the string "200", not as a number.
				if (response.getCode().equalsIgnoreCase("200")) {
					if (response.getData().equalsIgnoreCase(
							"tournament_rebuyin")) {

					}
				} else {
					Log.d(TAG, response.getCode()
							+ " : tournamentsDetailsListener");
				}
			}
		}
	};

	private String mGameId = "";
	private String mTourneyId = "";
	private String strIsTourneyTable = "";
	private List<GamePlayer> mPlayersList = new ArrayList<GamePlayer>();
	private HashMap<String, View> mPlayerBoxesForRanks = new HashMap<String, View>();
	private ArrayList<View> mPlayerBoxesAll = new ArrayList<View>();
	private boolean isTourneyBarVisible = false;

	String betAmount = "0";
	String tableType = "";
	String table_cost_type = "";
	private OnResponseListener tournamentsDetailsListener = new OnResponseListener(
			TournamentDetailsResponse.class) {
		@Override
		public void onResponse(Object result) {

			if (null != result) {
				mTourneyDetailsResponse = (TournamentDetailsResponse) result;
				if (mTourneyDetailsResponse.getCode().equalsIgnoreCase("200")) {
					if (mTourneyDetailsResponse.getData().equalsIgnoreCase(
							"get_tournament_details")) {
						mLevels = ((TournamentDetailsResponse)result).getLevels();
						// The level timer is not requested while a meld is pending.
						if(!isMeldRequested){
							getLevelTimer();
						}
					}
				} else {
					TLog.e("jordan", mTourneyDetailsResponse.getCode()
							+ " : tournamentsDetailsListener error");
				}
			}
		}
	};

	private OnResponseListener levelsTimerListener = new OnResponseListener(
			TournamentDetailsResponse.class) {
		@Override
		public void onResponse(Object result) {

			if (null != result) {
				mLevelsResponse = (TournamentDetailsResponse) result;
				if (mLevelsResponse.getCode().equalsIgnoreCase("200")) {
					if (mLevelsResponse.getData().equalsIgnoreCase(
							"get_level_timer")) {
						setLevelTimer();
					}
				} else {
					Log.d(TAG, mLevelsResponse.getCode()
							+ " : tournamentsDetailsListener");
				}
			}
		}
	};

	String strJson = "";
}
