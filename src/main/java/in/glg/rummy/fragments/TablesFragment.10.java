package in.glg.rummy.fragments;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.actionmenu.ActionItem;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.requests.CardDiscard;
import in.glg.rummy.api.requests.TableDetailsRequest;
import in.glg.rummy.api.response.JoinTableResponse;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GameDetails;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.Middle;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.PlayerComparator;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TablesFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	public static Activity mActivity;
    private static final String TAG = GameEngine.class.getName();

	private View mUserPlayerLayout, mSecondPlayerLayout, mThirdPlayerLayout,
			mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout;
	private Button btn_leave_table_game_result;

	private RummyApplication mApplication;
	private HashMap<String, GamePlayer> mGamePlayerMap;
	private ArrayList<GamePlayer> mJoinedPlayersList;
	private ArrayList<ArrayList<PlayingCard>> mMeldGroupList;
	private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();
	private ArrayList<PlayingCard> mSelectedCards;
	private ArrayList<ImageView> mSelectedImgList;
	private ArrayList<LinearLayout> mSelectedLayoutList;
	private RummyView mRummyView;
	private String tableId;
	private LoginResponse userData;
	private boolean isYourTurn = false;
	private TextView bet_tourney_tv;
	private TextView mBalanceMoney;
	private TextView mPrizeMoney;
	private TextView mGameShecduleTv;
	private TextView gameid_tourney_tv;
	private TextView game_id_tb;

	/**
	 * Stays -1 until table details carry a count for the user.
	 */
	private int mUserAutoPlayCount = -1;
	private String mDealerId = "";
	private boolean opponentValidShow = false;
	private String mGameId = "";
	private ImageView iv_bet_icon;
	private ImageView iv_balance_icon;
	private TableDetails mTableDetails;
	private PlayingCard mDiscardedCard;
	private String mTourneyId = "";
	private String strIsTourneyTable = ""; //"yes" for tourney tables
	
	private RelativeLayout last_game_layout_root;
	
	/**
	 * Collects the selected cards into a new meld group, empties the selection, then removes those
	 * cards from the hand.
	 */
	private void meldCards() {
		ArrayList<PlayingCard> meldList = new ArrayList<>();
		PlayingCard disCardedCard = getDiscardedCard();
		String dis = String.format("%s%s%s", disCardedCard.getSuit(),
				disCardedCard.getFace(), disCardedCard.getIndex());
		CardDiscard card = new CardDiscard();
		for (int i = 0; i < mSelectedCards.size(); i++) {
			PlayingCard selectedCard = mSelectedCards.get(i);
			String disCard = String.format("%s%s%s", card.getSuit(),
					card.getFace(), selectedCard.getIndex());
			if (!disCard.equalsIgnoreCase(dis)) {
				meldList.add(selectedCard);
			}
		}
		mMeldGroupList.add(meldList);
		mSelectedCards.clear();
		removeCardsOnMeld(meldList);

	}

	private void setDiscardCard(PlayingCard card) {
		mDiscardedCard = card;
	}

	private int getTotalCards() {
		int totalcards = 0;
		for (ArrayList<PlayingCard> groups : mGroupList) {
			for (PlayingCard card : groups) {
				totalcards++;
			}
		}
		return totalcards;
	}

	private void groupCards() {
		ArrayList<PlayingCard> sets = null;
		// Walk groups and cards backwards so that removing at index j leaves the indices still to
		// visit unchanged.
		for (int i = mGroupList.size() - 1; i >= 0; i--) {
			sets = mGroupList.get(i);
			for (int j = sets.size() - 1; j >= 0; j--) {
				PlayingCard card = sets.get(j);
				String groupCard = String.format("%s%s-%s", card.getSuit(),
						card.getFace(), card.getIndex());
				for (int k = mSelectedCards.size() - 1; k >= 0; k--) {
					PlayingCard card1 = mSelectedCards.get(k);
					String selCard = String.format("%s%s-%s", card1.getSuit(),
							card1.getFace(), card1.getIndex());
					if (groupCard.equalsIgnoreCase(selCard)) {
						sets.remove(j);
					}
				}
			}
		}
		ArrayList<PlayingCard> set = new ArrayList<>();
		set.addAll(mSelectedCards);
		mGroupList.add(set);
		setGroupView(true);
		// The group list is replaced by the view's regrouped cards, so later code must read
		// mGroupList again and keep no older reference.
		mGroupList = mRummyView.getUpdatedCardsGroup();
		updateCardsView();
		clearSelectedCards();
	}

	private void clearSelectedCards() {
		dismissQuickMenu();
		mSelectedCards.clear();
		mSelectedImgList.clear();
		mSelectedLayoutList.clear();
	}

	/**
	 * Removes the card matching the action tag from the hand, clears the selection, and sends a
	 * discard only if a card was found.
	 */
	private void removeCardAndArrangeCards(ActionItem actionItem) {

		getTotalCards();
		String currentCard = null;
		isYourTurn = false;
		mGameShecduleTv.setVisibility(View.INVISIBLE);
		String actionCard = actionItem.getTag();
		String suit1 = null;
		String face1 = null;
		for (ArrayList<PlayingCard> groups : mGroupList) {
			for (PlayingCard card : groups) {
				currentCard = String.format("%s%s-%s", card.getSuit(),
						card.getFace(), card.getIndex());
				if (actionCard.equalsIgnoreCase(currentCard)) {
					isYourTurn = false;
					suit1 = card.getSuit();
					face1 = card.getFace();
					groups.remove(card);
					// Breaking right after the removal stops iteration over the changed group.
					// Only the inner loop ends; later groups are still scanned.
					break;
				}
			}
		}
		clearSelectedCards();
		setGroupView(false);
		if (suit1 != null && face1 != null) {
			discardCard(suit1, face1);
			isYourTurn = false;
		}
	}

	/**
	 * Does nothing without a table id. If the engine is not running, a restart toast is shown
	 * instead.
	 */
	private void getTableDetails() {
		if (tableId != null) {
			TableDetailsRequest request = new TableDetailsRequest();
			request.setCommand("get_table_details");
			request.setTableId(tableId);
			request.setUuid(Utils.generateUuid());
			try {
				GameEngine.getInstance().sendRequestToEngine(
						mActivity.getApplicationContext(),
						Utils.getObjXMl(request), tableDetailsListner);
			} catch (GameEngineNotRunning e) {
				Toast.makeText(mActivity, R.string.error_restart,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Sends the same request as getTableDetails and shares the same listener.
	 */
	private void getTableDetailsFromAutoPlayResult() {
		if (tableId != null) {
			TableDetailsRequest request = new TableDetailsRequest();
			request.setCommand("get_table_details");
			request.setTableId(tableId);
			request.setUuid(Utils.generateUuid());
			try {
				GameEngine.getInstance().sendRequestToEngine(
						mActivity.getApplicationContext(),
						Utils.getObjXMl(request), tableDetailsListner);
			} catch (GameEngineNotRunning e) {
				Toast.makeText(mActivity, R.string.error_restart,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Set from the table's waiting-for-players flag each time details are handled.
	 */
	private boolean showPlayersJoinedMessage = false;
	private void handleGetTableDetailsEvent(TableDetails tableDetails,
			String currentTime) {
		TLog.e("alex", "calling handlegettable detail event");		
		
		if (tableDetails != null) {
			TLog.e("alex", "calling handlegettable detail event table details not null");
			
			// Tourney state is taken only when the details belong to this fragment's table.
			if(tableDetails.getTournament_table()!=null && 
							tableDetails.getTournament_table().equalsIgnoreCase("yes")){
				if(tableId!=null && tableDetails.getTableId()!=null){
					if(tableId.equalsIgnoreCase(tableDetails.getTableId())){
						TLog.e("alex", "tourney id by schedulename="+tableDetails.getSchedulename());
						strIsTourneyTable = "yes";
						mTourneyId = tableDetails.getSchedulename();
						
						checkTournament();
					}
				}
			}
			// Only "CASH_CASH" shows real chips; any other table cost shows fun chips.
			if (tableDetails.getTableCost().equalsIgnoreCase("CASH_CASH")) {
				iv_bet_icon.setImageResource(R.drawable.cash_icon_tourney_result);
				iv_balance_icon.setImageResource(R.drawable.cash_icon_tourney_result);
				String realChips = userData.getRealChips();
				mBalanceMoney.setText(realChips);
	
			} else {
				iv_bet_icon.setImageResource(R.drawable.free_icon_tourney_result);
				iv_balance_icon.setImageResource(R.drawable.free_icon_tourney_result);
				String funChips = userData.getFunChips();
				mBalanceMoney.setText(funChips);
			}
			mTableDetails = tableDetails;
			((TableActivity) mActivity).clearDiscards(tableId);
			// Throws NumberFormatException if the max player value is not an integer.
			int maxplayer = Integer
					.parseInt(mTableDetails.getMaxPlayer());
			((TableActivity) mActivity).setTableDetailsList(mTableDetails);
			setTableData(tableDetails);
			showPlayersJoinedMessage = mTableDetails.is_waiting_for_players();
			setDealerId(tableDetails.getDealer_id());

			String time = tableDetails.getStarttime();
			if (time != null && time.matches(".*\\d.*")
					&& !time.equalsIgnoreCase("0.0")) {
				// Seconds left until the start, truncated toward zero. For example, "125.7" minus
				// "100.2" gives 25.5, which becomes 25. Values without a digit, and "0.0", start
				// no timer.
				int startTime = (int) (Double.valueOf(time) - Double
						.valueOf(currentTime));
				// No start timer runs while an opponent's valid show is in progress.
				if (!opponentValidShow)
					startGameScheduleTimer(startTime, false);
			}

			List<GamePlayer> players = tableDetails.getPlayers();
			int size = players.size();
			// A lone player is shown the waiting message and the table button icons are reset.
			if (size == 1) {
				showView(mGameShecduleTv);
				mGameShecduleTv.setText(mActivity
						.getString(R.string.wait_for_next_player_msg));
				((TableActivity) mActivity)
						.resetPlayerIconsOnTableBtn(tableId);
			}
			// Two-seat tables show only the user's layout and the fourth layout.
			if (Integer.parseInt(tableDetails.getMaxPlayer()) == 2) {
				TLog.e("alex", "calling handlegettable detail event max palyer 2");
				hidePlayerView();
				showView(mUserPlayerLayout);
				showView(mFourthPlayerLayout);
			} else {
				TLog.e("alex", "calling handlegettable detail event max palyer 6");
				showPlayerView();
			}

			String middleJoin = tableDetails.getMiddlejoin();
			// Middle-join players are appended and flagged before seating, so they are seated like
			// the others.
			if (middleJoin != null && middleJoin.equalsIgnoreCase("True")) {
				setMiddleJoinPlayers(tableDetails, players);
			}
			// Take the user's autoplay count; the search keeps going if the matching entry has no
			// count.
			for (GamePlayer gamePlayer : players) {
				if (gamePlayer.getUser_id().equalsIgnoreCase(
						userData.getUserId())) {

					String str_count = gamePlayer.getAutoplay_count();
					if (str_count != null) {
						mUserAutoPlayCount = Integer.parseInt(str_count);
						break;
					}

				}
			}
			// Sort before seating, since both seating paths depend on list order.
			Collections.sort(players, new PlayerComparator());
			if (Boolean.valueOf(tableDetails.getGameStart())) {
				GameDetails details = tableDetails.getGameDetails();
				if (details != null) {
					((TableActivity) mActivity).updateGameId(
							tableDetails.getTableId(),
							details.getGameId());
					game_id_tb.setText("#" + details.getGameId());
					mGameId = details.getGameId();
					gameid_tourney_tv.setText(mGameId);
					mPrizeMoney.setText(details.getPrizeMoney());
					
					// The leave button and last game panel appear only for PR_JOKER tables, and
					// the panel never appears on tourney tables.
					if(mTableDetails!=null && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER")){
						showView(btn_leave_table_game_result);
						if(!strIsTourneyTable.equalsIgnoreCase("yes")){
							showView(last_game_layout_root);
						}
					}else{
						hideView(btn_leave_table_game_result);
						hideView(last_game_layout_root);
					}
					
					
				}
				List<GamePlayer> playerOnDiffSeat = new ArrayList<GamePlayer>();
				// Rotate the list so the user sits first, then renumber seats from 1. For example,
				// [A, B, U, C] with the user U at index 2 becomes [U, C, A, B] with seats 1 to 4.
				// If the user is absent, index stays 0 and the order is kept.
				if (maxplayer != 2 && players.size() != 2) {
					// rotate the list so that the user sits first
					int index = 0;
					for (int i = 0; i < players.size(); i++) {
						if (players.get(i).getUser_id()
								.equalsIgnoreCase(userData.getUserId())) {
							index = i;
							break;
						}
					}
					int count = 0;
					while (count < players.size()) {
						playerOnDiffSeat.add(count, players.get(index));
						index = (index + 1) % players.size();
						count++;
					}
					players.clear();
					players.addAll(playerOnDiffSeat);
					int seatNo = 1;
					for (int i = 0; i < players.size(); i++) {
						GamePlayer player = players.get(i);
						player.setSeat(String.valueOf(seatNo++));
						mJoinedPlayersList.add(player);
						mGamePlayerMap.put(player.getUser_id(), player);
						TLog.e("alex", "SEATING VIA: player size not 2");
						setUpPlayerUIForRunningGame(player, false);
						setPlayerPositionsOnTableBtn(mTableDetails, player, false);
					}
				} else {
					// With two players the user always gets seat 1 and the other player seat 4,
					// matching the two layouts shown for two-seat tables.
					for (int i = 0; i < players.size(); i++) {
						GamePlayer player = players.get(i);
						if (player.getUser_id().equalsIgnoreCase(
								userData.getUserId()))
							player.setSeat("1");
						else
							player.setSeat("4");
						mJoinedPlayersList.add(player);
						mGamePlayerMap.put(player.getUser_id(), player);
						Log.d(TAG, "SEATING VIA: player Size 2");
						setUpPlayerUI(player, false);
						if (mTableDetails != null) {
							TLog.e("alex", "callig setPlayerPositionsOnTableBtn from handleGetTableDetailsEvent");
							setPlayerPositionsOnTableBtn(mTableDetails,
									player, false);
						}
					}
				}
			} else {
				// Before the game starts, seats come straight from the server's place numbers.
				for (int i = 0; i < size; i++) {
					GamePlayer player = players.get(i);
					player.setSeat(String.valueOf(player.getPlace()));

					mJoinedPlayersList.add(player);
					mGamePlayerMap.put(player.getUser_id(), player);
					TLog.e(TAG, "SEATING VIA: getGameStart is false");
					setUpPlayerUI(player, false);
					setPlayerPositionsOnTableBtn(mTableDetails, player, false);
				}

			}
			
			// A dropped entry is acted on only if it matches a seated player who did not join
			// mid-game. User ids must parse as integers.
			List<GamePlayer> droppedPlayersList = tableDetails.getDropList();
			if(droppedPlayersList != null && droppedPlayersList.size() > 0){
				
				//Setting drop status
				setDroppedPlayers(players,droppedPlayersList);
				
				for (GamePlayer droppedPlayer : droppedPlayersList) {
					if(droppedPlayer.isDropped()){
						handlePlayerDrop(Integer.parseInt(droppedPlayer.getUser_id()));	
					}
				}
			}
			
			for (int i = 0; i < mJoinedPlayersList.size(); i++) {
				GamePlayer player = mJoinedPlayersList.get(i);
				setAutoPlayUIonReconnect(player);
			}
			if(strIsTourneyTable.equalsIgnoreCase("yes")){
				bet_tourney_tv.setText(mTableDetails.getBet());
			}
		}
		// These steps run even when no table details arrived.
		broadCastEvents();
		getTableExtra();
		updatePlayersRank();
		updateTableTypeView();
	}

	/**
	 * Marks dropped entries whose user is in gamePlayersList and not a middle joiner. Other
	 * entries keep their current flag.
	 */
	private void setDroppedPlayers(List<GamePlayer> gamePlayersList, List<GamePlayer> droppedPlayersList) {
		if(droppedPlayersList != null && droppedPlayersList.size() > 0){
			for(GamePlayer player:gamePlayersList){
				for (GamePlayer droppedplayer : droppedPlayersList) {
					if(player.getUser_id().equalsIgnoreCase(droppedplayer.getUser_id())){
						if(!player.isMiddleJoin()){
							droppedplayer.setDropped(true);
						}
					}
				}
			}
		}
	}

	/**
	 * Only players whose autoplay is "true" get a total count of "5" and the autoplay UI.
	 */
	private void setAutoPlayUIonReconnect(GamePlayer gamePlayer) {
		String autoplay = gamePlayer.getAutoplay();
		if (autoplay != null && autoplay.equalsIgnoreCase("true")) {
			gamePlayer.setAutoplay(gamePlayer.getAutoplay());
			gamePlayer.setTotalCount("5");
			String str_autoplayCount = gamePlayer.getAutoplay_count();
			if (str_autoplayCount != null) {
				gamePlayer.setAutoplay_count(str_autoplayCount);
			}
			setAutoPlayUI(gamePlayer);
		}

	}

	/**
	 * Any autoplay status response triggers a fresh table details request.
	 */
	private OnResponseListener autoPLayListner = new OnResponseListener(
			JoinTableResponse.class) {
		public void onResponse(Object response) {
			getTableDetailsFromAutoPlayResult();
		}
	};

	private void sendAutoPlayStatus() {
		try {
			RummyApplication application = (RummyApplication) mActivity
					.getApplication();
			TableDetailsRequest tableDetailsRequest = new TableDetailsRequest();
			tableDetailsRequest.setCommand("autoplaystatus");
			tableDetailsRequest.setUuid(Utils.generateUuid());
			tableDetailsRequest.setUserId(String.valueOf(application
					.getUserData().getUserId()));
			GameEngine.getInstance().sendRequestToEngine(mActivity,
					Utils.getObjXMl(tableDetailsRequest), autoPLayListner);

		} catch (GameEngineNotRunning e) {
			TLog.d(TAG, "sendIamBack" + e.getLocalizedMessage());
		}

	}

	private void setPlayerPositionsOnTableBtn(TableDetails tableDetails,
			GamePlayer player, boolean middleJoin) {
		
		if (tableDetails != null) {
			TLog.e("alex", "calling set player position");
			((TableActivity) mActivity).setGameTableBtnUI(
					tableDetails.getTableId(),
					player,
					Integer.parseInt(tableDetails.getMaxPlayer()), middleJoin);
		}
	}

	private void setMiddleJoinPlayers(TableDetails tableDetails,
			List<GamePlayer> players) {

		Middle middle = tableDetails.getMiddle();
		if (middle != null) {
			List<GamePlayer> playersWithMiddle = middle.getPlayer();
			if (playersWithMiddle != null) {
				for (int i = 0; i < playersWithMiddle.size(); i++) {
					GamePlayer player = playersWithMiddle.get(i);
					player.setMiddleJoin(true);
					players.add(player);
					if(player.getUser_id().equalsIgnoreCase(userData.getUserId()))
						userData.setMiddleJoin(true);
				}
			}
		}

	}

	/**
	 * Null or empty ids keep the previous dealer.
	 */
	private void setDealerId(String dealerId) {
		if (dealerId != null && dealerId.length() > 0)
			mDealerId = dealerId;
	}

	private void broadCastEvents() {
		mApplication = (RummyApplication) mActivity.getApplication();
		List<Event> storedEvents = mApplication.getEventList();
		List<Event> newList = new ArrayList<Event>();
		// Replay from a copy so the loop is unaffected if the application's event list changes
		// while events are handled.
		newList.addAll(storedEvents);
		for (Event event : newList) {
			onMessageEvent(event);
		}

	}

	/**
	 * Seats follow list position. Each player's buy-in is set to their minimum buy-in.
	 */
	private void setSeating(List<GamePlayer> joinedPlayersList) {
		for (int i = 0; i < joinedPlayersList.size(); i++) {
			GamePlayer player = joinedPlayersList.get(i);
			int seat = i + 1;
			int totalplayer = joinedPlayersList.size();
			// With exactly two players the second one moves from seat 2 to seat 4, so the pair is
			// 1 and 4. With three players the seats are simply 1, 2, 3.
			if (totalplayer == 2 && i == 1) {
				seat = seat + 2;
			}
			player.setBuyinammount(player.getMinimumBuyin());
			player.setSeat(String.valueOf(seat));
			mJoinedPlayersList.add(player);
			TLog.e(TAG, "SEATING VIA: setSeating");
			setUpPlayerUI(player, false);
			if(mTableDetails!=null)
				setPlayerPositionsOnTableBtn(mTableDetails, player, false);
		}
	}

	public List<GamePlayer> getJoinedPlayerList() {
		return mJoinedPlayersList;
	}

	/**
	 * Hide the dealer icon on all six seats before another is marked.
	 */
	private void resetDealer() {

		hideView(mUserPlayerLayout.findViewById(R.id.player_dealer_iv));
		hideView(mSecondPlayerLayout.findViewById(R.id.player_dealer_iv));
		hideView(mThirdPlayerLayout.findViewById(R.id.player_dealer_iv));
		hideView(mFourthPlayerLayout.findViewById(R.id.player_dealer_iv));
		hideView(mFifthPlayerLayout.findViewById(R.id.player_dealer_iv));
		hideView(mSixthPlayerLayout.findViewById(R.id.player_dealer_iv));

	}

}
