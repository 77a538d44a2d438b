package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.adapter.TourneyResultsAdapter;
import in.glg.rummy.api.requests.LeaveTableRequest;
import in.glg.rummy.api.requests.TournamentsDetailsRequest;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.EngineRequest;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.models.Tourney;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TablesFragment extends BaseFragment implements OnClickListener,
		OnItemClickListener {

	private static final String TAG = GameEngine.class.getName();

	private String tableId;
	private String strIsTourneyTable = "";
	private Button mDeclareBtn, mShowBtn, mDropPlayer;
	private CheckBox mAutoDropPlayer;
	private TableDetails mTableDetails;
	private RummyView mRummyView;
	private View mReshuffleView;
	private View mGameResultsView;
	public static Activity mActivity;
	private Button sortCards;
	private ImageView mClosedCard;
	private boolean canLeaveTable = true;
	private boolean isCardsDistributing = false;
	private boolean isTourneyEnd;
	public boolean isPlacedShow = false;
	private boolean isTossEventRunning = false;
	private LoginResponse userData;
	private TextView mGameShecduleTv;
	private List<LinearLayout> playerCards;
	private String meldTimeOut = null;
	private boolean opponentValidShow = false;
	private Dialog disqualifyDialog;

	private String mTourneyId = "";

	private List<GamePlayer> mPlayersList = new ArrayList<>();
	private HashMap<String, View> mPlayerBoxesForRanks = new HashMap<>();
	private ArrayList<View> mPlayerBoxesAll = new ArrayList<>();
	private CountDownTimer buyInTimerTourney, levelTimer;
	private TextView balance_tourney_tv, rank_tourney_tv;

	private Event mPlayersRank;

	/**
	 * Every rank label is blanked first. Labels are filled again only on a tourney table when the
	 * stored rank event belongs to this tourney. Any exception is logged and the update is
	 * abandoned.
	 */
	private void updatePlayersRank() {
		try {
			for (int i = 0; i < mPlayerBoxesAll.size(); i++) {
				((TextView) mPlayerBoxesAll.get(i).findViewById(
						R.id.player_rank_tv)).setText("");
                ((TextView) mPlayerBoxesAll.get(i)
                        .findViewById(R.id.player_rank_tv)).setVisibility(View.GONE);

            }
			if (strIsTourneyTable.equalsIgnoreCase("yes") && mPlayersRank != null
					&& mPlayersRank.getTournamentId().equalsIgnoreCase(
							mTourneyId)) {
				for (int i = 0; i < mPlayersList.size(); i++) {
					// Boxes are looked up by nick name, so a player whose nick has no box gets a
					// null view.
					if (mPlayerBoxesForRanks.size() > 0)
						setUpPlayerRank(mPlayerBoxesForRanks
								.get(mPlayersList.get(i).getNick_name()),
								mPlayersList.get(i));
					// The current user's own row also sets the tourney rank label.
					if (mPlayersList.get(i).getNick_name()
							.equalsIgnoreCase(userData.getNickName()))
						rank_tourney_tv.setText(mPlayersList.get(i)
								.getRank());
				}
			}

		} catch (Exception e) {
			Log.e(TAG, "EXP: updatePlayersRank-->> " + e.toString());
		}
	}

	private void checkTourneyBalance() {
		try {
			// Every TOURNEY_BALANCE entry for this tourney overwrites the label, so the last match
			// in the list wins.
			for (Event event : Utils.tableDetailsList) {
				if (event.getEventName().equalsIgnoreCase("TOURNEY_BALANCE")) {

					for (Tourney tourney : event.getTourneys()) {
						if (tourney.getTournament_id().equalsIgnoreCase(
								mTourneyId))
							balance_tourney_tv.setText(tourney
									.getTourney_inplay());
					}

				}

			}
		} catch (Exception e) {
			Log.e(TAG, "EXP: checkTourneyBalance-->> " + e.toString());
		}
	}

	private void showGenericDialogWithMessage(final String msg,
			String displayFor) {
		
		// The focusable flag is never cleared here, so this dialog never takes input focus, though
		// its OK button still receives touches.
		final Dialog dialog = new Dialog(mActivity, R.style.DialogTheme);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_generic);
		dialog.setCanceledOnTouchOutside(false);
		TextView dialog_msg_tv = (TextView) dialog
				.findViewById(R.id.dialog_msg_tv);
		Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
		dialog_msg_tv.setText(msg);
		
		// Only the "disqualified" dialog is kept, so the rebuy paths can dismiss it later.
		// displayFor must not be null.
		if (displayFor.equalsIgnoreCase("disqualified")) {
			this.disqualifyDialog = dialog;
		}
		
		ok_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void displayTourneyResults(List<GamePlayer> results) {
		final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_tournament_results);
		dialog.setCanceledOnTouchOutside(true);
		ListView result_list = (ListView) dialog
				.findViewById(R.id.tournament_results);
		ImageView cancel_btn = (ImageView) dialog
				.findViewById(R.id.popUpCloseBtn);
		cancel_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		TourneyResultsAdapter adapter = new TourneyResultsAdapter(getContext(),
				results);
		result_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		dialog.show();
	}

	/*
	 * when player don't have sufficient chips for next game in tournament;
	 * the meld timeout (in seconds) limits the time to decide
	 */
@SuppressWarnings("deprecation")
private void showRebuyinDialog(final Event event) {
		// Cancel a countdown left from an earlier rebuy dialog so only one timer runs and fires
		// onFinish.
		if (buyInTimerTourney != null)
		buyInTimerTourney.cancel();
		// FLAG_NOT_FOCUSABLE is set before show so that showing the dialog does not take focus and
		// change the activity's system UI mode; it is cleared again after show.
		final Dialog dialog = new Dialog(mActivity, R.style.DialogTheme);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_leave_table);
		dialog.setCanceledOnTouchOutside(false);
		final TextView dialog_msg_tv = (TextView) dialog
				.findViewById(R.id.dialog_msg_tv);
		Button right_btn = (Button) dialog.findViewById(R.id.yes_btn);
		Button close_btn = (Button) dialog.findViewById(R.id.no_btn);
		long time;
		final String message = "As you do not have sufficient chips for next game, you have to rebuy. "
				+ event.getBuyin_amount()
				+ " cash chips will be deducted. Please click YES to rebuy.";
		// The meld timeout may carry a fractional part, so only the whole seconds before the dot
		// are kept and turned into milliseconds; for example "30.5" becomes 30 and then 30000 ms.
		// Any text that is not a whole number before the dot throws NumberFormatException out of
		// this method before the dialog exists.
		if (event.getMeldTimeOut().contains("."))
			time = Integer.parseInt(event.getMeldTimeOut().split("\\.")[0]) * 1000;
		else
			time = Integer.parseInt(event.getMeldTimeOut()) * 1000;
	Log.e("RILEY","TIMER "+time);
		Log.e("RILEY","MELD TIMEOUT "+event.getMeldTimeOut());
		// Ticks once per second and the label shows truncated seconds, so 29,999 ms left reads as
		// 29.
		buyInTimerTourney = new CountDownTimer(time, 1000) {
	
	        public void onTick(long millisUntilFinished) {
	            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
	            dialog_msg_tv.setText(message+  "\nYou have "+
				seconds + " seconds left.");
				Log.e("RILEY","SECONDS"+seconds);
	
			}
	
			// A timeout is handled like declining: table state is cleared and the tourney is
			// marked ended. It also stops the level timer and closes any open disqualify dialog.
			public void onFinish() {
				clearData();
				clearSelectedCards();
				clearStacks();
				clearOtherPlayersData();
				Log.e("RILEY", "ON finish called");
	
				try {
					// Dismiss only while the activity is alive, because dismissing a dialog whose
					// window is gone throws IllegalArgumentException, which is caught below.
					if (mActivity != null && !mActivity.isFinishing()
							&& dialog != null) {
						if (levelTimer != null) {
							levelTimer.cancel();
						}
						if (TablesFragment.this.disqualifyDialog != null) {
							TablesFragment.this.disqualifyDialog.dismiss();
							TablesFragment.this.disqualifyDialog = null;
						}
						dialog.dismiss();
					}
	
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				isTourneyEnd = true;
			}
		};
        buyInTimerTourney.start();
		right_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Accepting also removes the card views from the rummy view, which declining and
				// timing out do not do.
				doRebuyin(event);
				if (buyInTimerTourney != null)
                    buyInTimerTourney.cancel();
                if (TablesFragment.this.disqualifyDialog != null) {
                     TablesFragment.this.disqualifyDialog.dismiss();
                     TablesFragment.this.disqualifyDialog = null;
                 }
				clearData();
				clearSelectedCards();
				clearStacks();
				mRummyView.removeViews();
				dialog.dismiss();
			}
		});
		close_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (buyInTimerTourney != null)
					buyInTimerTourney.cancel();
				clearData();
				clearSelectedCards();
				clearStacks();
				dialog.dismiss();
				isTourneyEnd = true;
			}
		});
		try {
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Copy the activity's system UI visibility onto the dialog so it keeps the same immersive
		// state. This must run after show, because the decor view only exists then, and before the
		// focusable flag is cleared.
		dialog.getWindow().getDecorView()
				.setSystemUiVisibility(
						mActivity.getWindow().getDecorView()
								.getSystemUiVisibility());

		// Make the dialog focusable again.
		dialog.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
	private void doRebuyin(Event event) {
		try {
			TournamentsDetailsRequest rebuyinRequestObj = new TournamentsDetailsRequest();
			rebuyinRequestObj.setCommand("tournament_rebuyin");
			rebuyinRequestObj.setUuid(Utils.generateUuid());
			rebuyinRequestObj.setAmount(event.getValue_rake());
			rebuyinRequestObj.setLevel(event.getTo_level());
			rebuyinRequestObj.setTournament_id(mTourneyId);
			try {
				GameEngine.getInstance();
				GameEngine.sendRequestToEngine(mActivity.getApplicationContext(),
						Utils.getObjXMl(rebuyinRequestObj), rebuyinListener);
			} catch (GameEngineNotRunning e) {
				Toast.makeText(mActivity.getApplicationContext(),
						R.string.error_restart, Toast.LENGTH_SHORT).show();
				TLog.e(TAG, "doRebuyin" + e.getLocalizedMessage());
			}
		} catch (Exception e) {
			Log.e(TAG, "EXP: doRebuyin-->> " + e.toString());
		}
	}

	/**
	 * Waits one second off the UI thread, then runs the dispatch animation on the UI thread in
	 * onPostExecute.
	 */
	class DispatchDelayTask extends AsyncTask<Void, Void, Void> {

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

	private void leaveTournament() {
		Log.e("morgan", "enter leave tournament function");
		// When this is the only joined table, the activity is flagged as back-pressed before the
		// leave request is sent.
		if (((RummyApplication) mActivity.getApplication()).getJoinedTableIds()
				.size() == 1) {
			Log.e("morgan", "in Leave tournament function table size == 1");
			((TableActivity) mActivity).setIsBackPressed(true);
		}
		TLog.e("morgan", "enter leave tournament function with tournetid="
				+ mTourneyId);
		showLoadingDialog(mActivity);
		LeaveTableRequest leaveTableRequestObj = new LeaveTableRequest();
		leaveTableRequestObj.setEventName("leave_tournament");
		leaveTableRequestObj.setUuid(Utils.generateUuid());
		leaveTableRequestObj.setTournament_id(mTourneyId);
		try {
			GameEngine.getInstance();
			GameEngine.sendRequestToEngine(mActivity.getApplicationContext(),
					Utils.getObjXMl(leaveTableRequestObj), leaveTableListner);
		} catch (GameEngineNotRunning e) {
			TLog.d(TAG, "leave_tournament" + e.getLocalizedMessage());
		}
	}

	private String meldMsgUdid;

	/**
	 * If the current user placed the valid show, the method returns early and leaves
	 * Utils.MELD_REQUEST set. The opponent branch with cards still in hand also returns early.
	 * MELD_REQUEST is cleared only on the other paths.
	 */
	private void doMeldTemp(final EngineRequest data) {
		

		showView(mDropPlayer);
		((TableActivity) mActivity).closeSettingsMenu();
		final String sucessUserId = data.getSucessUserId();
		final String nickName = data.getSucessUserName();
		if (sucessUserId != null && nickName != null) {
			if (sucessUserId.equalsIgnoreCase(userData.getUserId())) {
				// this user placed the valid show
				showView(mClosedCard);
				setUserOptionsOnValidShow();
				return;
			}
			showView(mClosedCard);
			meldTimeOut = data.getTimeout();
			opponentValidShow = true;
			SoundPoolManager.getInstance().playSound(R.raw.meld);
			((TableActivity) mActivity).dismissScoreBoard();
			removeGameResultFragment();

			canLeaveTable = false;
			isPlacedShow = true;
			isTossEventRunning = false;
			isCardsDistributing = false;
			meldMsgUdid = data.getMsg_uuid();
			// The timeout is parsed after Utils.formatString, and the text reads "<nick> placed
			// valid show, <meld message> ".
			startMeldTimer(
					Integer.parseInt(
							Utils.formatString(data.getTimeout())),
					String.format(
							"%s placed valid show, %s",
							nickName,
							mActivity.getString(R.string.meld_success_msg)
									+ " "), mGameShecduleTv);
			// While cards are still held the player has to declare, so Show is hidden and Declare
			// is enabled.
			if (getTotalCards() > 0) {
				invisibleView(mShowBtn);
				disableView(mShowBtn);
				showView(mDeclareBtn);
				enableView(mDeclareBtn);

				if (!((TableActivity) mActivity).isIamBackShowing()) {
					showDeclareHelpView();
				}
				return;
			}
			showView(mDeclareBtn);
			showView(mShowBtn);
			disableView(mShowBtn);
			disableView(mDropPlayer);
			hideView(mAutoDropPlayer);
			hideView(mAutoDropPlayer);
			disableView(sortCards);
		}
		Utils.MELD_REQUEST = null;
	}

	private void doShowTemp(Event data) {

		showView(mDropPlayer);
		showView(sortCards);
		showView(mShowBtn);
		Log.d(TAG, "Inside SHOW************************************TEMP");
		hideView(mReshuffleView);
		sendTurnUpdateMessage(false);
		((TableActivity) mActivity).closeSettingsMenu();

		// On a tourney table with no player cards, a show event only clears data.
		if (strIsTourneyTable.equalsIgnoreCase("yes")
				&& playerCards.size() == 0) {
			clearData();
		} else {
			handleShowEvent(data);
		}
		Utils.SHOW_EVENT = null;
	}
	
	private void showInitialButtons() {
		Log.e(TAG,"SHOWING INITIAL BUTTONS ++++++++++++++++++++++");
		
		showView(sortCards);
		showView(mDropPlayer);
		showView(mShowBtn);
		
		hideView(mDeclareBtn);
		
	}
	
	private void hideTossAnimLayout() {
	}

	private void removePlayerLevelFromBox(String nick ){
		for (int i = 0; i < mPlayerBoxesAll.size(); i++) {
			
			// Boxes are matched by their displayed name, ignoring case, and only the first match
			// is cleared.
			if (((TextView)mPlayerBoxesAll.get(i).findViewById(R.id.player_name_tv)).getText().toString().equalsIgnoreCase(nick)) {
				((TextView) mPlayerBoxesAll.get(i).findViewById(R.id.player_rank_tv)).setText("");
                 
                 ((TextView) mPlayerBoxesAll.get(i)
                         .findViewById(R.id.player_rank_tv)).setVisibility(View.GONE);
				break;
			}
		}
	}
	
	private void resetUserSeatingTimer() {

	}

	private void removeSeatingAnim() {

		((TableActivity) mActivity).resetPlayerIconsOnTableBtn(tableId);
	}

	public void updateTableTypeView() {
		if (mTableDetails != null) {
			// Any table cost containing "FUN" is reported as FUN. Every other cost is reported as
			// CASH.
			if (mTableDetails.getTableCost().contains("FUN")) {
				((TableActivity) mActivity).updateTableType(getTag(), "FUN",
						mTableDetails.getBet(),
						Utils.formatTableName(mTableDetails.getTableType()),
						mTableDetails.getTournament_table());
			} else {
				((TableActivity) mActivity).updateTableType(getTag(), "CASH",
						mTableDetails.getBet(),
						Utils.formatTableName(mTableDetails.getTableType()),
						mTableDetails.getTournament_table());
			}
		}
	}

	private boolean showPlayersJoinedMessage = false;

	public boolean isShowPlayersJoinedMessage() {
		return showPlayersJoinedMessage;
	}

	/**
	 * Orders cards by ascending numeric face, so "10" sorts after "9". A face that is not an
	 * integer throws NumberFormatException.
	 */
	public class FaceComparator implements Comparator<PlayingCard> {

		@Override
		public int compare(PlayingCard obj1, PlayingCard obj2) {
			int x, y;
			x = Integer.valueOf(obj1.getFace());
			y = Integer.valueOf(obj2.getFace());
			if (x == y) {
				return 0;
			}
			if (x > y) {
				return 1;
			}
			return -1;

		}
	}

	/**
	 * Nothing is saved, and the superclass is not called.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// mActivity is static, so every instance shares it and the most recently attached
		// fragment's activity wins.
		mActivity = (Activity) context;

		Log.e("morgan", "onattach call lobby bragment");

	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.e("morgan", "on detach call lobby bragment");

	}

	class QuickMenuDrawerListener implements DrawerLayout.DrawerListener {

		@Override
		public void onDrawerStateChanged(int status) {

		}

		@Override
		public void onDrawerSlide(View view, float slideoffset) {

		}

		@Override
		public void onDrawerOpened(View view) {

			dismissQuickMenu();
		}

		@Override
		public void onDrawerClosed(View view) {
			// The quick action is shown again only when the slide menu is hidden, results are not
			// visible, and the fragment has a tag. Any exception is only logged.
			try {
				if (!((TableActivity) mActivity).isSlideMenuVisible()) {
					if (mGameResultsView.getVisibility() != View.VISIBLE) {
						if (getTag() != null) {
							showQuickAction(getTag());
						}
					}
				}
			} catch (Exception e) {
				Log.e("onDrawerClosed", "" + e);
			}

		}

	}

}
