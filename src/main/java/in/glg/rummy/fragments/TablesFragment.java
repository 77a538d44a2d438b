package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import douglasspgyn.com.github.circularcountdown.CircularCountdown;
import in.glg.rummy.CommonMethods.CommonMethods;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.NetworkProvider.VolleySingleton;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.actionmenu.ActionItem;
import in.glg.rummy.actionmenu.QuickAction;
import in.glg.rummy.activities.BaseActivity;
import in.glg.rummy.adapter.TourneyResultsAdapter;
import in.glg.rummy.anim.Animation;
import in.glg.rummy.anim.AnimationListener;
import in.glg.rummy.anim.TransferAnimation;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.requests.CardDiscard;
import in.glg.rummy.api.requests.LeaveTableRequest;
import in.glg.rummy.api.requests.RebuyRequest;
import in.glg.rummy.api.requests.TableDetailsRequest;
import in.glg.rummy.api.requests.TournamentsDetailsRequest;
import in.glg.rummy.api.response.CheckMeldResponse;
import in.glg.rummy.api.response.JoinTableResponse;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.api.response.RebuyResponse;
import in.glg.rummy.api.response.ShowEventResponse;
import in.glg.rummy.api.response.TableDeatailResponse;
import in.glg.rummy.api.response.TableExtraResponce;
import in.glg.rummy.api.response.TournamentDetailsResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.enums.GameEvent;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.EngineRequest;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.Game;
import in.glg.rummy.models.GameDetails;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.JoinedTable;
import in.glg.rummy.models.Levels;
import in.glg.rummy.models.MeldBox;
import in.glg.rummy.models.MeldCard;
import in.glg.rummy.models.MeldReply;
import in.glg.rummy.models.MeldRequest;
import in.glg.rummy.models.Middle;
import in.glg.rummy.models.PickDiscard;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.RejoinRequest;
import in.glg.rummy.models.ScoreBoard;
import in.glg.rummy.models.SearchTableRequest;
import in.glg.rummy.models.SmartCorrectionRequest;
import in.glg.rummy.models.SplitRequest;
import in.glg.rummy.models.Stack;
import in.glg.rummy.models.TableCards;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.models.Tourney;
import in.glg.rummy.models.User;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.CommonEventTracker;
import in.glg.rummy.utils.ErrorCodes;
import in.glg.rummy.utils.GameRoomCustomScreenLess700;
import in.glg.rummy.utils.GameRoomCustomScreenMore700;
import in.glg.rummy.utils.PlayerComparator;
import in.glg.rummy.utils.PrefManager;
import in.glg.rummy.utils.PrefManagerTracker;
import in.glg.rummy.utils.SlideAnimation;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.utils.VibrationManager;
import in.glg.rummy.view.RummyView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.apache.commons.lang3.text.WordUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Fragment for the game table screen; it handles clicks on its own views and item clicks from
 * adapter-backed lists.
 */
public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener{

    private Event mAutoExtraTimeEvent = null;
    private ArrayList<View> mPlayerBoxesAll = new ArrayList<>();
    /**
     * Ids for the discard and group quick-action items; they must stay distinct so a tap can be
     * told apart.
     */
    private static final int ID_DISCARD = 1;
    private static final int ID_GROUP = 2;
    /**
     * Static, so every instance shares the last assigned activity; the response listeners below
     * use it for strings and dialogs.
     */
    public static  Activity mActivity;
    private QuickAction mQuickAction;
    private ActionItem mDiscardView, mGroupView;
    private PlayingCard mDiscardedCard, tempDiscardedCard;
    private String Cust_TAG = TablesFragment.class.getSimpleName();
    /**
     * Log tag taken from GameEngine, not this class; Cust_TAG holds this fragment's own name.
     */
    private static final String TAG = GameEngine.class.getName();
    private TextView mTableId, mGameType, mGameShecduleTv, mBalanceMoney, mPrizeMoney, mBet;
    private TextView mUserTimerTv, mUserAutoTimerTv,
            mSecondPlayerAutoTimerTv,
            mThirdPlayerAutoTimerTv, mFourthPlayerAutoTimerTv,
            mFifthPlayerAutoTimerTv, mSixthPlayerAutoTimerTv;

    private TextView mSecondPlayerTimerTv,
            mThirdPlayerTimerTv, mFourthPlayerTimerTv,
            mFifthPlayerTimerTv, mSixthPlayerTimerTv;

    private Drawable mDiscardImage;
    private CountDownTimer mRejoinTimer, mGameScheduleTimer, mWrongMeldTimer;
    private CountDownTimer buyInTimerTourney;
    private RummyApplication mApplication;
    private TextView mWrongMeldTv;
    private View mUserTimerRootLayout, mUserAutoTimerRootLayout;
    private View mThirdPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout, mUserPlayerLayout;
    private View mSecondPlayerTimerLayout,
            mThirdPlayerTimerLayout, mFourthPlayerTimerLayout, mFifthPlayerTimerLayout, mSixthPlayerTimerLayout;

    private View mSecondPlayerAutoTimerLayout,
            mThirdPlayerAutoTimerLayout, mFourthPlayerAutoTimerLayout, mFifthPlayerAutoTimerLayout, mSixthPlayerAutoTimerLayout;

    private View mSecondPlayerLayout;
    private View mUserAutoChunksLayout, mSecondPlayerAutoChunksLayout,
            mThirdPlayerAutoChunksLayout, mFourthPlayerAutoChunksLayout, mFifthPlayerAutoChunksLayout, mSixthPlayerAutoChunksLayout;
    private View mGameResultsView, mMeldCardsView, mSmartCorrectionView;
    private View winnerView, resultPrivateBadge;
    private View splitRejectedView;
    private View searchGameView;
    private View mReshuffleView;
    private RelativeLayout mDialogLayout;

    private CheckBox mAutoDropPlayer, mDropAndGoPlayer, mLastGamePlayer;
    private Button mDeclareBtn, mShowBtn, mDropPlayer;
    private Button  sortCards, btn_leave_table_game_result;


    private ImageView mFaceDownCards, mOpenCard, mOpenJokerCard;
    private ImageView mGameLogoIv, mLobbyBtn, iv_rdl_logo, mJokerCard, mClosedCard;
    private ImageView mExtraTimeBtn, mLeaveTableBtn, mSettingsBtn;
    private FrameLayout mSubFragment;
    private RelativeLayout private_club_layout, last_game_layout_root, player_1_root_layout, player_2_root_layout, player_3_root_layout, player_4_root_layout, player_5_root_layout, player_6_root_layout;
    private LinearLayout mGameDeckLayout, ll_bottom_bar, game_room_top_bar, secure_bottom_view;
    private RelativeLayout normal_game_bar, tourneyBar;
    private DrawerLayout mDrawerLayout;

    private LoginResponse userData;
    private boolean userNotDeclaredCards;
    private Dialog mLeaveDialog;
    private boolean showPlayersJoinedMessage = false, isMeldRequested = false, actionPerformed = false, autoExtraTime = false;

    /**
     * Kept as text and starts at "0".
     */
    private String autoPlayCount = "0";
    private RelativeLayout mUserDiscardLaout, mDummyLayout,  rl_open_deck_container,  rl_open_discard, rl_close_card_container;
    private RelativeLayout mDummyOpenDeckLayout;
    private RelativeLayout rl_close_deck_main_container;
    private List<Levels> mLevels;
    private Dialog disqualifyDialog, dropDialog, showDialog;
    private String meldMsgUdid;
    private boolean isMoveToOtherTable = false, canLeaveTable = true, canShowCardDistributeAnimation = true;

    private LinearLayout ll_drop_go_checkbox, ll_last_game_checkbox;

    private RummyCountDownTimer meldTimer;
    private LinearLayout levelTimerLayout;
    private TextView levelTimerValue, levelTimerValueLebel;
    private TextView tourney_type_tv,tourney_prize_tv,rank_tourney_tv,entry_tourney_tv,rebuy_tourney_tv,bet_tourney_tv,game_start_time_tv,game_level_tv,level_number_tv,level_number_tv_label,balance_tourney_tv;

    FirebaseCrashlytics crashlytics;
    JSONObject jsonObject;

    private LinearLayout ll_lavel_timer_level;
    private LinearLayout ll_lavel_timer_time;


    private int tourneyInfoMaxHeight;
    private boolean isTourneyEnd;
    private CountDownTimer playerTurnOutTimer;
    private TournamentDetailsResponse mLevelsResponse;
    private LinearLayout players_join_status_layout;
    private View player_1_rank_layout;
    private ImageView player_1_autoplay_icon;
    private View player_2_rank_layout;
    private ImageView player_2_autoplay_icon;
    private LinearLayout player_2_autoplay_box;
    private LinearLayout player_2_timer_root_layout;
    private View player_3_rank_layout;
    private ImageView player_3_autoplay_icon;
    private View player_4_rank_layout;
    private ImageView player_4_autoplay_icon;
    private View player_5_rank_layout;
    private ImageView player_5_autoplay_icon;

    private LinearLayout ll_rummy_view_container;
    int timeLeft;
    int cardsSize = 12;
    int count = 0;
    private int[] avatars;
    private List<LinearLayout> playerCards;
    private SimpleTooltip simpleTooltip;
    private LinearLayout player_3_timer_root_layout;
    private View player_6_rank_layout;
    private ImageView player_6_autoplay_icon;
    private LinearLayout player_4_timer_root_layout;
    private LinearLayout player_5_timer_root_layout;
    private LinearLayout player_6_timer_root_layout;
    private CircularProgressBar circularProgressBar_player1,circularProgressBar_player2,circularProgressBar_player3,circularProgressBar_player4,circularProgressBar_player5,circularProgressBar_player6;
    private LinearLayout player_1_timer_root_layout;
    private CircularCountdown circularCountdown_player1,circularCountdown_player2,circularCountdown_player3,circularCountdown_player4,circularCountdown_player5, circularCountdown_player6;
    private LinearLayout player_3_autoplay_box;
    private LinearLayout player_4_autoplay_box;
    private LinearLayout player_5_autoplay_box;
    private LinearLayout player_6_autoplay_box;
    private TextView player_join_status_tv;
    private LinearLayout small_round_box_player_1;
    private LinearLayout small_round_box_player_2;
    private LinearLayout small_round_box_player_3;
    private LinearLayout small_round_box_player_4;
    private LinearLayout small_round_box_player_5;
    private LinearLayout small_round_box_player_6;
    private TextView autoplay_count_player_2;
    private TextView autoplay_count_player_3;
    private TextView autoplay_count_player_4;
    private TextView autoplay_count_player_5;
    private TextView autoplay_count_player_6;

    LinearLayout group_1, group_2, group_3, group_4, group_5, group_6, group_7, group_8;
    LinearLayout player2Layout, player3Layout, player4Layout, player5Layout, player6Layout;

    /**
     * A null meld check result is ignored; otherwise scores are refreshed against the meld cards
     * view.
     */
    private OnResponseListener checkMeldListner = new OnResponseListener(CheckMeldResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response != null)
                updateScoreOnPreMeld((CheckMeldResponse) response, mMeldCardsView);
        }
    };
    /**
     * The response body is not read; any reply, null included, triggers a reload of table details.
     */
    private OnResponseListener autoPLayListner = new OnResponseListener(JoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            getTableDetailsFromAutoPlayResult();
        }
    };
    private OnResponseListener cardPickListner = new OnResponseListener(JoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {

        }
    };
    /**
     * The meld cards fragment is removed only when a declare reply arrives.
     */
    private OnResponseListener declareListner = new OnResponseListener(ShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response != null)
                removeMeldCardsFragment();
        }
    };
    private OnResponseListener disCardListner = new OnResponseListener(JoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
        }
    };
    private OnResponseListener dropPlayerListner = new OnResponseListener(JoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response == null) {
                mRummyView.removeAllViews();
                resetAllGroupsCountUI();
            }
        }
    };
    /**
     * A null reply ends handling here. The reply code must be a numeric string, because
     * Integer.parseInt throws on anything else.
     */
    private OnResponseListener extraTimeListner = new OnResponseListener(JoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            JoinTableResponse joinResponse = (JoinTableResponse) response;
            if (joinResponse == null) {
                return;
            }
            int code = Integer.parseInt(joinResponse.getCode());
            if (joinResponse != null && code == ErrorCodes.SUCCESS) {
                // Success drops the pending auto extra-time event, shows 0 on the user's auto
                // timer, and then restarts the user's turn with the server's timeout.
                mAutoExtraTimeEvent = null;
                mUserAutoTimerTv.setText("0");
                mGameShecduleTv.setText(mActivity.getString(R.string.user_chosen_extra_time_msg));
                showView(mGameShecduleTv);
                // The user id must parse as an int to match the player ids used for turn updates.
                handleTurnUpdateEvent(Integer.parseInt(userData.getUserId()), joinResponse.getTimeOut());
                showView(mUserAutoChunksLayout);
            } else if (code == ErrorCodes.ALREADY_REQUESTED_EXTRATIME && isAdded()) {
                showGenericDialogTF(mActivity, mActivity.getString(R.string.extra_time_err_msg));
            }
        }
    };

    /**
     * After a rebuy, the new table amount is written into the points label of the player box whose
     * name matches the user's nickname, ignoring case.
     */
    private OnResponseListener rebuyResponseListener = new OnResponseListener(RebuyResponse.class) {


        @Override
        public void onResponse(Object response) {
            // A non-numeric amount makes Float.valueOf throw before any label is set, so the boxes
            // stay as they were.
            try
            {
                RebuyResponse rebuyResponse=(RebuyResponse) response;
                if(rebuyResponse!=null)
                {
                    for(int i=0;i<mPlayerBoxesAll.size();i++)
                    {
                        if (((TextView)(mPlayerBoxesAll.get(i).findViewById(R.id.player_name_tv))).getText().toString().equalsIgnoreCase(userData.getNickName()))
                        {
                            // The "0.#" pattern keeps at most one decimal and drops a trailing
                            // zero: "1500.0" becomes "1500" and "1250.5" stays "1250.5". " \nPTS"
                            // then puts the unit on a second line.
                            Log.e("TwoTables",(new DecimalFormat("0.#").format(Float.valueOf(rebuyResponse.getTable_ammount()))+"@211"));
                            ((TextView)((mPlayerBoxesAll.get(i).findViewById(R.id.player_points_tv)))).setText(new DecimalFormat("0.#").format(Float.valueOf(rebuyResponse.getTable_ammount()))+" \nPTS");
                            ((TextView)((mPlayerBoxesAll.get(i).findViewById(R.id.player_points_tv)))).setVisibility(View.VISIBLE);
                            // Only the first matching box is updated, even if two boxes show the
                            // same name.
                            break;
                        }
                    }



                }}catch (Exception err)
            {

            }

        }
    };

    private ArrayList<ImageView> mSelectedImgList;
    private ArrayList<LinearLayout> mSelectedLayoutList;
    private ArrayList<PlayingCard> mSelectedCards;
    private ArrayList<ArrayList<PlayingCard>> mMeldGroupList;
    private ArrayList<PlayingCard> cardStack;
    private ImageView mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards, mPlayer2TossCard, mPlayer3TossCard, mPlayer4TossCard, mPlayer5TossCard, mPlayer6TossCard, mUserTossCard;
    private ArrayList<PlayingCard> slotCards;
    private HashMap<String, GamePlayer> mGamePlayerMap;
    private ArrayList<PlayingCard> mCards;
    /**
     * All of these per-game state flags start false.
     */
    private boolean isCardsDistributing = false, isGameDescheduled = false,
            isGameResultsShowing = false, isGameStarted = false, isMeldFragmentShowing = false,
            isSmartCorrectionShowing = false, isSplitRequested = false, isTossEventRunning = false, isUserDropped = false,
            isUserPlacedValidShow = false, isWinnerEventExecuted = false, isYourTurn = false;
    public boolean isPlacedShow = false;
    private boolean userPlacedShow;
    private ArrayList<GamePlayer> mJoinedPlayersList;
    private ArrayList<PlayingCard> faceUpCardList,faceDownCardList;
    /**
     * Static, so a picked card is recorded once for all instances of this fragment, not per table.
     */
    private static boolean isCardPicked = false;
    private PlayingCard mJockerCard;
    private String tableId;
    private TableDetails mTableDetails;
    private Event mPlayersRank;
    private TournamentDetailsResponse mTourneyDetailsResponse;
    private ImageView iv_prize_icon_top_bar_game_room,iv_ruppe_icon_top_bar_game_room;
    private TextView gameid_tourney_label_tv,tid_tourney_label_tv, gameid_tourney_tv,tid_tourney_tv;

    RelativeLayout rl_groups_container;
    private RummyView mRummyView;
    private ImageView iv_balance_icon,iv_bet_icon;
    private LinearLayout tourney_expanded_layout;
    private ImageView expandTourneyInfo, collapseTourneyInfo;
    /**
     * Both of these are static and shared by every instance. myTableId starts empty.
     */
    public static ArrayList<String> alTrackList = new ArrayList<>();
    public static String myTableId = "";
    private LinearLayout last_game_layout;
    private TextView tv_last_game_lable;
    private TextView tv_drop_and_go_lable;
    private TextView tvLobby;
    private CountDownTimer levelTimer;

    private TextView game_id_tb;
    private TextView tv_more_info_tourney;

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
					List<JoinedTable> joinedTableids = mApplication
							.getJoinedTableIds();

					for (JoinedTable joinedtable : joinedTableids) {
						if (tableId.equalsIgnoreCase(joinedtable.getTabelId())) {
							joinedTableids.remove(joinedtable);
							break;
						}
					}
					// The left table is off the list now. With no joined tables left, a checked
					// post-game popup is shown with true. Otherwise the activity finishes.
					if(((RummyApplication)mActivity.getApplication()).getJoinedTableIds().size() == 0){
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

    public boolean isUserNotDeclaredCards() {
        return userNotDeclaredCards;
    }
    private LinearLayout bottom_actions;
    String comma = ",";
    int flagRejoin = 0;

    private void setBuildVersion() {
        TextView versionNumber = (TextView) mMeldCardsView.findViewById(R.id.versionNumber_ms);
        TextView versionNumber1 = (TextView) mGameResultsView.findViewById(R.id.versionNumber_gs);
        versionNumber.setText("" + Utils.getVersionNumber(getContext()));
        versionNumber1.setText("" + Utils.getVersionNumber(getContext()));

    }

    /**
     * Index order matters: the user's box is at 0, followed by seats two to six.
     */
    private void initializePlayerBoxesInList() {
        mPlayerBoxesAll.clear();
        mPlayerBoxesAll.add(mUserPlayerLayout);
        mPlayerBoxesAll.add(mSecondPlayerLayout);
        mPlayerBoxesAll.add(mThirdPlayerLayout);
        mPlayerBoxesAll.add(mFourthPlayerLayout);
        mPlayerBoxesAll.add(mFifthPlayerLayout);
        mPlayerBoxesAll.add(mSixthPlayerLayout);
    }


    public void setTableButtonsUI() {
        TableActivity activity = (TableActivity) mActivity;
        boolean is_show_hand_help = activity.isIamBackShowing();
        if (!(isGameResultsShowing) && !is_show_hand_help && !(isMeldFragmentShowing) && !(isSmartCorrectionShowing)) {
            activity.showGameTablesLayout(tableId);
        } else {
            activity.hideGameTablesLayout(tableId);
        }
    }

    public void hideQuickAction() {
        dismissQuickMenu();
        dismissToolTipView();
    }

    /**
     * Applies only to the given table. A single selected card is clicked again so its own handler
     * deselects it. Two or more are cleared together.
     */
    public void arrangeSelectedCards(String currentTableId) {
        if (currentTableId.equalsIgnoreCase(tableId)) {
            if (mSelectedCards != null && mSelectedCards.size() == 1) {
                for (PlayingCard card : mSelectedCards) {
                    // The key must match the card view tag format: suit, then face, then "-" and
                    // index. For example, suit "h", face "5" and index 2 give "h5-2".
                    String key = card.getSuit() + card.getFace() + "-" + card.getIndex();
                    LinearLayout layout = getLastSelectedCardView(key);
                    if (layout != null) {
                        layout.performClick();
                    }
                }
            } else if (mSelectedCards != null && mSelectedCards.size() > 1) {
                clearSelectedCards();
            }
        }
    }

    /**
     * Builds the menu for the most recently selected card. GROUP is offered when more than one
     * card is selected. DISCARD is offered for a single card only when the hand holds more than 13
     * cards, i.e. after a pick. Any exception is logged and no menu is shown.
     */
    public void showQuickAction(String currentTableId) {
        try {
            dismissQuickMenu();
            // No menu while the game results view is on screen.
            if(mGameResultsView.getVisibility() == View.VISIBLE){
                return;
            }
            if (currentTableId.equalsIgnoreCase(tableId)) {
                if (mSelectedCards.size() == 0) {
                    dismissQuickMenu();
                    return;
                }
                int totalMeldCards = getTotalCards();

                if (mSelectedCards.size() > 0) {
                    PlayingCard selectedCard = mSelectedCards.get(mSelectedCards.size() - 1);
                    for (ImageView selectedImage : mSelectedImgList) {
                        String id = String.format("%s", selectedImage.getTag().toString());
                        String selectedId = String.format("%s%s-%s", selectedCard.getSuit(),
                                selectedCard.getFace(), selectedCard.getIndex());
                        if (id.equalsIgnoreCase(selectedId)) {
                            mQuickAction = new QuickAction(getContext(), LinearLayout.VERTICAL);
                            // While grouping, Show stays enabled only during melding.
                            if (mSelectedCards.size() > 1) {
                                mGroupView = new ActionItem(ID_GROUP, "GROUP");
                                mQuickAction.addActionItem(mGroupView);
                                mQuickAction.show(getLastSelectedView(selectedImage));

                                if (mIsMelding) {
                                    enableView(mShowBtn);
                                } else {
                                    disableView(mShowBtn);
                                }
                            } else if (totalMeldCards > 13) {
                                mDiscardView = new ActionItem(ID_DISCARD, "DISCARD");
                                mDiscardView.setTag(selectedId);
                                mQuickAction.addActionItem(mDiscardView);
                                LinearLayout linearLayout = getLastSelectedView(selectedImage);
                                animateCard(linearLayout);
                                mQuickAction.show(linearLayout);

                                enableView(mShowBtn);
                            }

                            mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                                @Override
                                public void onItemClick(QuickAction source, int pos, int actionId) {
                                    if (actionId == ID_DISCARD) {
                                        // DISCARD exists only with exactly one card selected, so
                                        // index 0 is that card.
                                        mSelectedCards.remove(mSelectedCards.get(0));
                                        removeCardAndArrangeCards(mDiscardView);
                                        mQuickAction.dismiss();
                                    } else if (actionId == ID_GROUP) {
                                        groupCards();
                                    } else {
                                        meldCards();
                                    }
                                }
                            });
                            // Only the first image whose tag matches gets a menu.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TablesFragment@926", "" + e);
        }
    }

    /**
     * Scans the card views under the RummyView root for a tag that matches, ignoring case. Returns
     * null when there is no root view or no match.
     */
    private LinearLayout getLastSelectedCardView(String tagId) {
        RelativeLayout cardViews = mRummyView.getRootView();
        if(cardViews==null){
            return null;
        }
        for (int j = 0; j < cardViews.getChildCount(); j++) {
            LinearLayout layout = (LinearLayout) cardViews.getChildAt(j);
            if (layout != null && layout.getTag() != null && tagId.equalsIgnoreCase(layout.getTag().toString())) {
                return layout;
            }
        }
        return null;
    }

    private LinearLayout getLastSelectedView(ImageView selectedImage) {
        for (LinearLayout layout : mSelectedLayoutList) {
            if (selectedImage.getTag().toString().equalsIgnoreCase(layout.getTag().toString())) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Rebuilds the closed deck placeholders: 13 hidden closed-card images. Because the list is
     * cleared first, mDummyVies indices 0 to 12 line up with these views.
     */
    private void loadDummyCardsView() {
        try {
            Log.e(TAG, "loadDummyCardsView@954");

            clearAnimationData();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView cardView;

            for (int i = 12; i >= 0; i--) {
                cardView = new ImageView(mActivity);
                cardView.setLayoutParams(lp);
                cardView.setImageResource(R.drawable.closedcard);
                cardView.setVisibility(View.INVISIBLE);
                mDummyLayout.addView(cardView);
                mDummyVies.add(cardView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }


    private void animatePickCaCard(int playerId, View playerCard, boolean isClosedDeck, boolean showAnimation) {
        if (!((TableActivity) mActivity).isFromIamBack()) {
            // When the face-up list holds exactly one card and the pick is from the open deck, the
            // open joker image is hidden.
            if (faceUpCardList != null && faceUpCardList.size() == 1) {
                if (!isClosedDeck) {
                    hideView(mOpenJokerCard);
                }
            }
            // After this clear, mDummyVies holds only the view added below, so the get(playerId)
            // calls in this method have only index 0 to work with.
            clearAnimationData();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (isClosedDeck) {
                ImageView cardView = new ImageView(getContext());
                cardView.setLayoutParams(lp);
                cardView.setImageResource(R.drawable.closedcard);
                cardView.setVisibility(View.INVISIBLE);
                mDummyLayout.addView(cardView);
                mDummyVies.add(cardView);

                ImageView myView = mDummyVies.get(playerId);
                myView.setVisibility(View.VISIBLE);
                TransferAnimation startAnim1 = new TransferAnimation(myView);
                // Transfer animations here run for 80 ms.
                startAnim1.setDuration(80);
                startAnim1.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Removes the dummy card once it has arrived, so leftovers never pile up
                        // in the deck layouts.
                        clearAnimationData();

                    }
                });
                if (!showAnimation) {
                    startAnim1.setDestinationView(playerCard).animate();
                } else {
                    // getChildAt(-1) returns null on an empty ViewGroup, so the animation is
                    // skipped when RummyView has no children.
                    int count = mRummyView.getChildCount();
                    View lLayout = mRummyView.getChildAt(count - 1);

                    if (lLayout != null) {
                        startAnim1.setDestinationView(playerCard).animate();
                    }
                }
            } else {
                ImageView cardView = new ImageView(getContext());
                cardView.setLayoutParams(lp);
                cardView.setVisibility(View.INVISIBLE);
                // The moving card copies whatever the open card image shows at this moment.
                cardView.setImageDrawable(mOpenCard.getDrawable());
                // The open deck dummy layout holds at most one moving card.
                mDummyOpenDeckLayout.removeAllViews();
                mDummyOpenDeckLayout.addView(cardView);
                mDummyVies.add(cardView);

                ImageView myView = mDummyVies.get(playerId);
                myView.setVisibility(View.VISIBLE);
                TransferAnimation startAnim1 = new TransferAnimation(myView);
                startAnim1.setDuration(80);
                startAnim1.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        clearAnimationData();
                    }
                });

                startAnim1.setDestinationView(playerCard).animate();
            }
        }
    }

    private void animateDiscardCard(int playerId, View playerView) {
        if (!((TableActivity) mActivity).isFromIamBack()) {

            final RelativeLayout discardDummyView = (RelativeLayout) playerView.findViewById(R.id.player_discard_dummy_layout);
            discardDummyView.removeAllViews();
            discardDummyView.invalidate();
            clearAnimationData();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView cardView = new ImageView(getContext());
            cardView.setLayoutParams(lp);
            cardView.setImageResource(R.drawable.closedcard);
            cardView.setVisibility(View.INVISIBLE);
            discardDummyView.addView(cardView);
            mDummyVies.add(cardView);

            // As with picks, after the clear only index 0 exists in mDummyVies.
            ImageView myView = mDummyVies.get(playerId);
            myView.setVisibility(View.VISIBLE);
            TransferAnimation startAnim1 = new TransferAnimation(myView);
            startAnim1.setDuration(80);
            startAnim1.setListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    discardDummyView.removeAllViews();
                    discardDummyView.invalidate();
                    clearAnimationData();
                }
            });

            startAnim1.setDestinationView(mOpenCard).animate();
        }
    }

    /**
     * Empties both dummy layouts and mDummyVies together, keeping list indices in step with the
     * views on screen.
     */
    private void clearAnimationData() {
        mDummyOpenDeckLayout.removeAllViews();
        mDummyOpenDeckLayout.invalidate();
        mDummyLayout.removeAllViews();
        mDummyLayout.invalidate();
        mDummyVies.clear();
    }

    /**
     * The tooltip and the declare controls appear only when this table is the active one.
     * Otherwise any tooltip that is showing is dismissed.
     */
    public void showDeclareHelpView() {
        String activeTableId = ((TableActivity) mActivity).getActiveTableId();
        if (activeTableId.equalsIgnoreCase(tableId)) {
            hideView(secure_bottom_view);
            showView(bottom_actions);
            showView(mDeclareBtn);
            enableView(mDeclareBtn);
            showView(sortCards);
            enableView(sortCards);
            showView(mShowBtn);

            // Dismissing the old tooltip first keeps at most one on screen.
            dismissToolTipView();

            simpleTooltip = new SimpleTooltip.Builder(mDeclareBtn.getContext())
                    .anchorView(mDeclareBtn)
                    .text("Please group your cards and click on 'Declare' button.")
                    .gravity(Gravity.TOP)
                    .animated(true)
                    .arrowColor(Color.WHITE)
                    .backgroundColor(Color.WHITE)
                    .transparentOverlay(false)
                    .build();
            simpleTooltip.show();
        } else {
            dismissToolTipView();
        }

    }

    /**
     * Any exception from dismissing the tooltip is logged and swallowed.
     */
    private void dismissToolTipView() {
        try {
            if (simpleTooltip != null) {
                simpleTooltip.dismiss();
            }
        } catch (Exception e) {
            TLog.e(TAG, "Exception in dismissToolTipView");
        }
    }

    /**
     * Auto drop is offered unless the table type is BEST_OF_2 or BEST_OF_3. It is also offered
     * when table details are not yet known.
     */
    private void setUserOptions(boolean playerJoined) {
        if (playerJoined) {
            showView(sortCards);
            showView(mDropPlayer);
            if (mTableDetails == null || (!mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") && !mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3"))) {
                showView(mAutoDropPlayer);
            }
            showView(mShowBtn);
        } else {
            boolean iamBack = ((TableActivity) mActivity).isFromIamBack();

            if (iamBack) {
                return;
            }
            invisibleView(sortCards);
            invisibleView(mDropPlayer);
            invisibleView(mAutoDropPlayer);
            invisibleView(mShowBtn);
        }
    }

    /**
     * Starting state: other seats are invisible, declare is hidden, and the action buttons are
     * disabled until the game enables them.
     */
    private void initGameRoom() {
        hidePlayerView();
        hideView(mDeclareBtn);
        disableView(mShowBtn);
        disableView(mDropPlayer);
        hideView(mAutoDropPlayer);
        disableView(sortCards);
        disableView(mExtraTimeBtn);
        invisibleView(mUserTimerRootLayout);
    }

    private void hidePlayerView() {
        invisibleView(mSecondPlayerLayout);
        invisibleView(mThirdPlayerLayout);
        invisibleView(mFourthPlayerLayout);
        invisibleView(mFifthPlayerLayout);
        invisibleView(mSixthPlayerLayout);
    }

    private void showPlayerView() {
        showView(mSecondPlayerLayout);
        showView(mThirdPlayerLayout);
        showView(mFourthPlayerLayout);
        showView(mFifthPlayerLayout);
        showView(mSixthPlayerLayout);
    }

    private void hideTossCardsView() {
        hideView(mUserTossCard);
        hideView(mPlayer2TossCard);
        hideView(mPlayer3TossCard);
        hideView(mPlayer4TossCard);
        hideView(mPlayer5TossCard);
        hideView(mPlayer6TossCard);
    }

    /**
     * Order matters. init() reads the tag and arguments, views are bound before anything touches
     * them, and the player box list needs bound views. Any exception is logged and the inflated
     * view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game, container, false);
        try {
            init();
            getUserData();
            setIdsToViews(view);
            setScreenSize();
            setBuildVersion();
            initializePlayerBoxesInList();
            handleBackButton(view);
            setListnersToViews();
            initGameRoom();
            checkGameType();
            blockUserView();
            TableActivity activity = (TableActivity) mActivity;
            if (activity.isIamBackShowing()) {
                Event event = null;
                boolean isTableDetailsDone = false;
                // Replays cached events. For get_table_details, the last event whose table id
                // matches this table is handled. players_rank updates the rank list.
                for (Event pEvent : Utils.tableDetailsList) {
                    if (pEvent.getEventName().equalsIgnoreCase("get_table_details")) {
                        TLog.e("vikas", "calling get table details event");
                        TableDetails details = pEvent.getTableDetails();
                        // A tournament table uses its schedule name as the tourney id.
                        if(details.getTournament_table()!=null && details.getTournament_table().equalsIgnoreCase("yes") && tableId != null && details.getTableId() != null && tableId.equalsIgnoreCase(details.getTableId())){
                            TLog.e("vikas", "tourney id by schedulename=" + details.getSchedulename());
                            strIsTourneyTable = "yes";
                            mTourneyId = details.getSchedulename();
                            checkTournament();
                        }
                        if (details != null && details.getTableId() != null) {
                            if (details.getTableId().equalsIgnoreCase(tableId)) {
                                isTableDetailsDone = true;
                                event = pEvent;
                            }
                        }
                        // The game id is taken from every cached get_table_details event that has
                        // game details, so the last one wins.
                        if (details.getGameDetails() != null) {
                            mGameId = details.getGameDetails().getGameId();
                            gameid_tourney_tv.setText(mGameId);
                        }
                    }else if(pEvent.getEventName().equalsIgnoreCase("players_rank")){
                        mPlayersRank = pEvent;
                        mPlayersList = pEvent.getPlayers();
                        updatePlayersRank();
                    }
                }
                // When no cached details match this table, fresh table details are requested.
                if (!isTableDetailsDone) {
                    getTableDetails();
                } else {
                    if (event != null && event.getTableDetails() != null) {
                        handleGetTableDetailsEvent(event.getTableDetails(), event.getTimestamp());
                    }
                }
            } else {
                sendAutoPlayStatus();
            }
            setUserOptions(false);

            loadDummyCardsView();
            setTableButtonsUI();
            checkTourneyBalance();
            updateTableTypeView();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return view;
    }

    /**
     * Requires non-null fragment arguments and mActivity already set. "iamBack" and
     * "canShowAnimation" default to false when absent.
     */
    private void init() {
        crashlytics = FirebaseCrashlytics.getInstance();
        tableId = getTag();
        mIamBack = getArguments().getBoolean("iamBack");
        canShowCardDistributeAnimation = getArguments().getBoolean("canShowAnimation");
        mGamePlayerMap = new HashMap<>();
        mJoinedPlayersList = new ArrayList<>();
        faceDownCardList = new ArrayList<>();
        faceUpCardList = new ArrayList<>();
        setUpFullScreen();
        mSelectedCards = new ArrayList<>();
        playerCards = new ArrayList<>();
        mCards = new ArrayList<>();
        mSelectedImgList = new ArrayList<>();
        mSelectedLayoutList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mMeldGroupList = new ArrayList<>();
        mApplication = (RummyApplication) mActivity.getApplication();
        if (mApplication != null) {
            userData = mApplication.getUserData();
        }
        // One avatar per seat. The six entries repeat the first two images.
        avatars = new int[]{R.drawable.avtar_1, R.drawable.avtar_2, R.drawable.avtar_3, R.drawable.avtar_4,
                R.drawable.avtar_1, R.drawable.avtar_2};
    }

    public void showDeclareButton() {
        showView(bottom_actions);
        disableView(mDropPlayer);
        showView(mDeclareBtn);
    }

    private LinearLayout ll_tourney_top_bar;

    /**
     * Sizes the table's views from the constants in GameRoomCustomScreenLess700 and
     * GameRoomCustomScreenMore700. Only some views depend on isTablet: the bottom bar and its
     * buttons, the rummy view, the group container, the discard layout, the start time and
     * schedule text, and the toss cards. Every other view takes the GameRoomCustomScreenLess700
     * value on all devices. Every view field read here must already be bound. The fragment must be
     * attached, since getActivity() is null otherwise and both isTablet checks read it.
     */
    public void setScreenSize() {

        // set top bar view dimensions

        Utils.setViewHeight(mSettingsBtn,GameRoomCustomScreenLess700.game_room_setting_icon_height);
        // The settings icon's height and width come from separate constants, so it is not forced
        // square like the other top bar icons.
        Utils.setViewWidth(mSettingsBtn,GameRoomCustomScreenLess700.game_room_setting_icon_width);


        // setting margin for settings button
        Utils.setViewMargin(mSettingsBtn, 0, GameRoomCustomScreenLess700.margin_10_dp, 0, 0);

        Utils.setViewHeight(game_room_top_bar, GameRoomCustomScreenLess700.game_room_top_bar_height);



        // setting table id, game id and game type text size
        Utils.setViewTextSize(mTableId,GameRoomCustomScreenLess700.top_bar_text_size);
        Utils.setViewTextSize(game_id_tb,GameRoomCustomScreenLess700.top_bar_text_size);
        Utils.setViewTextSize(mGameType,GameRoomCustomScreenLess700.top_bar_text_size);

        // setting rupee icon dimensions

        Utils.setViewHeight(iv_ruppe_icon_top_bar_game_room
                , GameRoomCustomScreenLess700.game_room_top_bar_rupee_icon_height_width);
        Utils.setViewWidth(iv_ruppe_icon_top_bar_game_room
                , GameRoomCustomScreenLess700.game_room_top_bar_rupee_icon_height_width);

        // setting bet text size
        Utils.setViewTextSize(mBet,GameRoomCustomScreenLess700.top_bar_text_size);



        // The prize icon reuses the rupee icon constant for both sides, so the two top bar icons
        // stay the same square size.
        Utils.setViewHeight(iv_prize_icon_top_bar_game_room
                , GameRoomCustomScreenLess700.game_room_top_bar_rupee_icon_height_width);
        Utils.setViewWidth(iv_prize_icon_top_bar_game_room
                , GameRoomCustomScreenLess700.game_room_top_bar_rupee_icon_height_width);


        // setting prize text size
        Utils.setViewTextSize(mPrizeMoney,GameRoomCustomScreenLess700.top_bar_text_size);
        // Redraws the top bar once all of its children have been resized. It is the only view this
        // method invalidates explicitly.
        game_room_top_bar.invalidate();

        // setting height tournament top bar
        Utils.setViewHeight(ll_tourney_top_bar, GameRoomCustomScreenLess700.tourney_bar_height);

        Utils.setViewWidth(ll_tourney_top_bar, GameRoomCustomScreenLess700.tourney_bar_width);

        // setting info text size of tourney top bar
        Utils.setViewTextSize(tid_tourney_label_tv, GameRoomCustomScreenLess700.top_bar_text_size);
        Utils.setViewTextSize(tid_tourney_tv, GameRoomCustomScreenLess700.top_bar_text_size);


        Utils.setViewTextSize(gameid_tourney_label_tv, GameRoomCustomScreenLess700.top_bar_text_size);
        Utils.setViewTextSize(gameid_tourney_tv, GameRoomCustomScreenLess700.top_bar_text_size);


        Utils.setViewTextSize(tv_more_info_tourney, GameRoomCustomScreenLess700.top_bar_text_size);


        // setting expand and collapse image dimensions in tourney top bar
        Utils.setViewHeight(expandTourneyInfo, GameRoomCustomScreenLess700.tourney_bar_image_height_width);
        Utils.setViewWidth(expandTourneyInfo, GameRoomCustomScreenLess700.tourney_bar_image_height_width);

        Utils.setViewHeight(collapseTourneyInfo, GameRoomCustomScreenLess700.tourney_bar_image_height_width);
        Utils.setViewWidth(collapseTourneyInfo, GameRoomCustomScreenLess700.tourney_bar_image_height_width);

        // The expanded tourney panel takes the same width constant as ll_tourney_top_bar, so the
        // panel matches the bar it expands from.
        Utils.setViewWidth(tourney_expanded_layout, GameRoomCustomScreenLess700.tourney_bar_width);

        // Non-tablets take the GameRoomCustomScreenLess700 bottom bar sizes and tablets take the
        // GameRoomCustomScreenMore700 ones. All five bottom bar controls share one height, one
        // width and one left margin, so they come out the same size in either branch.
        if(!isTablet(getActivity())) {
            // setting bottom bar height
            Utils.setViewHeight(ll_bottom_bar, GameRoomCustomScreenLess700.game_room_bottom_bar_height);


            // setting sort button dimensions
            Utils.setViewHeight(sortCards, GameRoomCustomScreenLess700.bottom_bar_btn_height);
            Utils.setViewWidth(sortCards, GameRoomCustomScreenLess700.bottom_bar_btn_width);
            Utils.setViewMargin(sortCards
                    , GameRoomCustomScreenLess700.bottom_bar_btn_margin, 0, 0, 0);

            // setting  drop button dimensions
            Utils.setViewHeight(mDropPlayer, GameRoomCustomScreenLess700.bottom_bar_btn_height);
            Utils.setViewWidth(mDropPlayer, GameRoomCustomScreenLess700.bottom_bar_btn_width);
            Utils.setViewMargin(mDropPlayer
                    , GameRoomCustomScreenLess700.bottom_bar_btn_margin, 0, 0, 0);

            // setting  auto drop button dimensions
            Utils.setViewHeight(mAutoDropPlayer, GameRoomCustomScreenLess700.bottom_bar_btn_height);
            Utils.setViewWidth(mAutoDropPlayer, GameRoomCustomScreenLess700.bottom_bar_btn_width);
            Utils.setViewMargin(mAutoDropPlayer
                    , GameRoomCustomScreenLess700.bottom_bar_btn_margin, 0, 0, 0);

            // setting  show button dimensions
            Utils.setViewHeight(mShowBtn, GameRoomCustomScreenLess700.bottom_bar_btn_height);
            Utils.setViewWidth(mShowBtn, GameRoomCustomScreenLess700.bottom_bar_btn_width);
            Utils.setViewMargin(mShowBtn
                    , GameRoomCustomScreenLess700.bottom_bar_btn_margin, 0, 0, 0);

            // setting  declare button dimensions
            Utils.setViewHeight(mDeclareBtn, GameRoomCustomScreenLess700.bottom_bar_btn_height);
            Utils.setViewWidth(mDeclareBtn, GameRoomCustomScreenLess700.bottom_bar_btn_width);
            Utils.setViewMargin(mDeclareBtn
                    , GameRoomCustomScreenLess700.bottom_bar_btn_margin, 0, 0, 0);


        }
        else {
            // setting bottom bar height
            Utils.setViewHeight(ll_bottom_bar, GameRoomCustomScreenMore700.game_room_bottom_bar_height);


            // setting sort button dimensions
            Utils.setViewHeight(sortCards, GameRoomCustomScreenMore700.bottom_bar_btn_height);
            Utils.setViewWidth(sortCards, GameRoomCustomScreenMore700.bottom_bar_btn_width);
            Utils.setViewMargin(sortCards
                    , GameRoomCustomScreenMore700.bottom_bar_btn_margin, 0, 0, 0);

            // setting  drop button dimensions
            Utils.setViewHeight(mDropPlayer, GameRoomCustomScreenMore700.bottom_bar_btn_height);
            Utils.setViewWidth(mDropPlayer, GameRoomCustomScreenMore700.bottom_bar_btn_width);
            Utils.setViewMargin(mDropPlayer
                    , GameRoomCustomScreenMore700.bottom_bar_btn_margin, 0, 0, 0);

            // setting  auto drop button dimensions
            Utils.setViewHeight(mAutoDropPlayer, GameRoomCustomScreenMore700.bottom_bar_btn_height);
            Utils.setViewWidth(mAutoDropPlayer, GameRoomCustomScreenMore700.bottom_bar_btn_width);
            Utils.setViewMargin(mAutoDropPlayer
                    , GameRoomCustomScreenMore700.bottom_bar_btn_margin, 0, 0, 0);

            // setting  show button dimensions
            Utils.setViewHeight(mShowBtn, GameRoomCustomScreenMore700.bottom_bar_btn_height);
            Utils.setViewWidth(mShowBtn, GameRoomCustomScreenMore700.bottom_bar_btn_width);
            Utils.setViewMargin(mShowBtn
                    , GameRoomCustomScreenMore700.bottom_bar_btn_margin, 0, 0, 0);

            // setting  declare button dimensions
            Utils.setViewHeight(mDeclareBtn, GameRoomCustomScreenMore700.bottom_bar_btn_height);
            Utils.setViewWidth(mDeclareBtn, GameRoomCustomScreenMore700.bottom_bar_btn_width);
            Utils.setViewMargin(mDeclareBtn
                    , GameRoomCustomScreenMore700.bottom_bar_btn_margin, 0, 0, 0);

        }


        // clearing the margins of the game deck
        Utils.setViewMargin(mGameDeckLayout, 0
                , 0, 0, 0);

        // The deck widths, the deck height and the logo below use GameRoomCustomScreenLess700 on
        // every device. The closed-card container takes gameScreenOpenDeckWidth, the same width as
        // rl_open_deck_container.
        Utils.setViewWidth(rl_close_deck_main_container, GameRoomCustomScreenLess700.gameScreenClosedDeckWidth);
        Utils.setViewWidth(mFaceDownCards, GameRoomCustomScreenLess700.ImagefaceDownCardsWidth);
        Utils.setViewWidth(rl_close_card_container, GameRoomCustomScreenLess700.gameScreenOpenDeckWidth);

        Utils.setViewWidth(rl_open_deck_container, GameRoomCustomScreenLess700.gameScreenOpenDeckWidth);


        //       height of layout which contains close and open decks
        Utils.setViewHeight(mGameDeckLayout
                , GameRoomCustomScreenLess700.GameDeckHeight);

        // setting logo height
        Utils.setViewHeight(iv_rdl_logo
                , GameRoomCustomScreenLess700.tr_game_room_logo_Height);

        Utils.setViewMargin(iv_rdl_logo, GameRoomCustomScreenLess700.tr_game_room_logo_left_margin
                , 0, 0, 0);

        // setting dimensions of open card picker

        Utils.setViewHeight(rl_open_discard, GameRoomCustomScreenLess700.open_card_show_btn_height_width);
        Utils.setViewWidth(rl_open_discard, GameRoomCustomScreenLess700.open_card_show_btn_height_width);

        // setting  margin at bottom of open card picker
        Utils.setViewMargin(rl_open_discard, 0, 0, 0,
                GameRoomCustomScreenLess700.open_card_show_btn_margin_bottom);

        // setting last game layout margin and padding
        Utils.setViewMargin(last_game_layout_root
                , GameRoomCustomScreenLess700.margin_10_dp, 0
                , GameRoomCustomScreenLess700.margin_5_dp, 0);

        // The inner layout gets margin_5_dp padding on all four sides, inside the left and top
        // margins just set on its root.
        Utils.setViewPaddingAll(last_game_layout
                , GameRoomCustomScreenLess700.margin_5_dp);

        // setting last game and drop and go layout height and checkbox height and width
        Utils.setViewHeight(last_game_layout
                , GameRoomCustomScreenLess700.last_game_layout_height);

        // Both checkboxes use last_game_cd_height_width for height and width, so they stay square
        // and equal in size.
        Utils.setViewHeight(mLastGamePlayer
                , GameRoomCustomScreenLess700.last_game_cd_height_width);

        Utils.setViewWidth(mLastGamePlayer
                , GameRoomCustomScreenLess700.last_game_cd_height_width);

        Utils.setViewHeight(mDropAndGoPlayer
                , GameRoomCustomScreenLess700.last_game_cd_height_width);

        Utils.setViewWidth(mDropAndGoPlayer
                , GameRoomCustomScreenLess700.last_game_cd_height_width);

        Utils.setViewTextSize(tv_drop_and_go_lable
                , GameRoomCustomScreenLess700.drop_and_go_text_size);

        Utils.setViewTextSize(tv_last_game_lable
                , GameRoomCustomScreenLess700.drop_and_go_text_size);

        // This is the second tablet check, with the same split as the bottom bar block above. The
        // container's bottom margin is the same game_room_bottom_bar_height constant given to
        // ll_bottom_bar in the matching branch. A change to that constant therefore moves the bar
        // and this margin together, as long as both branches keep pairing the same class.
        if(!isTablet(getActivity())) {
            // setting margin at bottom of rummy view
            Utils.setViewMargin(ll_rummy_view_container, 0, 0, 0,
                    GameRoomCustomScreenLess700.game_room_bottom_bar_height);

            // rummy view margin and padding
            Utils.setViewMargin(mRummyView
                    , GameRoomCustomScreenLess700.rummy_view_margin_left
                    , GameRoomCustomScreenLess700.rummy_view_margin_right, 0
                    , GameRoomCustomScreenLess700.rummy_view_margin_bottom);

            Utils.setViewPaddingLeft(mRummyView
                    , GameRoomCustomScreenLess700.rummy_view_padding_left);


            // setting rummy group container
            Utils.setViewMargin(rl_groups_container
                    , GameRoomCustomScreenLess700.rummy_view_margin_left
                    , GameRoomCustomScreenLess700.rummy_view_margin_right, 0
                    , GameRoomCustomScreenLess700.rummy_group_containers_margin_bottom);

            // The group container takes the same left and right margins and left padding as
            // mRummyView, so the two line up horizontally. Only its bottom margin has a constant
            // of its own. The tablet branch repeats this pairing with the
            // GameRoomCustomScreenMore700 values.
            Utils.setViewPaddingLeft(rl_groups_container
                    , GameRoomCustomScreenLess700.rummy_view_padding_left);

            // setting user discard dummy layout
            Utils.setViewMargin(mUserDiscardLaout, 0, 0, 0,
                    GameRoomCustomScreenLess700.user_discard_dummy_margin_bottom);

            Utils.setViewHeight(mUserDiscardLaout
                    , GameRoomCustomScreenLess700.user_discard_dummy_layout_height);

            Utils.setViewWidth(mUserDiscardLaout
                    , GameRoomCustomScreenLess700.user_discard_dummy_layout_width);

            // setting game start time and schedule text size

            Utils.setViewTextSize(game_start_time_tv
                    , GameRoomCustomScreenLess700.game_start_tv_text_size);

            Utils.setViewTextSize(mGameShecduleTv
                    , GameRoomCustomScreenLess700.game_start_tv_text_size);

            Utils.setViewMargin(mGameShecduleTv
                    , 0, 0, GameRoomCustomScreenLess700.margin_5_dp, 0);


            // All six toss cards share one height and one width constant, so they always come out
            // the same size.
            Utils.setViewHeight(mPlayer2TossCard
                    , GameRoomCustomScreenLess700.toss_card_height);

            Utils.setViewWidth(mPlayer2TossCard
                    , GameRoomCustomScreenLess700.toss_card_width);

            // In these setViewMargin calls the values after the view run left, right, top, bottom,
            // as the named constants passed in this method show. Here toss_card_margin_left is
            // first and toss_card_margin_top third; for mRummyView the right margin is second and
            // the bottom margin fourth.
            Utils.setViewMargin(mPlayer2TossCard
                    , GameRoomCustomScreenLess700.toss_card_margin_left, 0
                    , GameRoomCustomScreenLess700.toss_card_margin_top, 0);


            Utils.setViewHeight(mPlayer3TossCard
                    , GameRoomCustomScreenLess700.toss_card_height);

            Utils.setViewWidth(mPlayer3TossCard
                    , GameRoomCustomScreenLess700.toss_card_width);

            Utils.setViewMargin(mPlayer3TossCard
                    , GameRoomCustomScreenLess700.toss_card_margin_left, 0
                    , GameRoomCustomScreenLess700.toss_card_margin_top, 0);


            Utils.setViewHeight(mPlayer4TossCard
                    , GameRoomCustomScreenLess700.toss_card_height);

            Utils.setViewWidth(mPlayer4TossCard
                    , GameRoomCustomScreenLess700.toss_card_width);

            // Player 4's toss card gets only the top margin. Its left margin is 0, unlike the
            // other opponents' toss cards.
            Utils.setViewMargin(mPlayer4TossCard, 0, 0
                    , GameRoomCustomScreenLess700.toss_card_margin_top, 0);


            Utils.setViewHeight(mPlayer5TossCard
                    , GameRoomCustomScreenLess700.toss_card_height);

            Utils.setViewWidth(mPlayer5TossCard
                    , GameRoomCustomScreenLess700.toss_card_width);

            Utils.setViewMargin(mPlayer5TossCard
                    , GameRoomCustomScreenLess700.toss_card_margin_left, 0
                    , GameRoomCustomScreenLess700.toss_card_margin_top, 0);


            Utils.setViewHeight(mPlayer6TossCard
                    , GameRoomCustomScreenLess700.toss_card_height);

            Utils.setViewWidth(mPlayer6TossCard
                    , GameRoomCustomScreenLess700.toss_card_width);

            Utils.setViewMargin(mPlayer6TossCard
                    , GameRoomCustomScreenLess700.toss_card_margin_left, 0
                    , GameRoomCustomScreenLess700.toss_card_margin_top, 0);


            Utils.setViewHeight(mUserTossCard
                    , GameRoomCustomScreenLess700.toss_card_height);

            Utils.setViewWidth(mUserTossCard
                    , GameRoomCustomScreenLess700.toss_card_width);

            // The user's toss card takes no size constant of its own for its bottom margin. It
            // reuses game_room_bottom_bar_height, so it shifts whenever the bottom bar height
            // changes.
            Utils.setViewMargin(mUserTossCard, 0, 0, 0
                    , GameRoomCustomScreenLess700.game_room_bottom_bar_height);
        }else {
            // setting margin at bottom of rummy view
            Utils.setViewMargin(ll_rummy_view_container, 0, 0, 0,
                    GameRoomCustomScreenMore700.game_room_bottom_bar_height);

            // rummy view margin and padding
            Utils.setViewMargin(mRummyView
                    , GameRoomCustomScreenMore700.rummy_view_margin_left
                    , GameRoomCustomScreenMore700.rummy_view_margin_right, 0
                    , GameRoomCustomScreenMore700.rummy_view_margin_bottom);

            Utils.setViewPaddingLeft(mRummyView
                    , GameRoomCustomScreenMore700.rummy_view_padding_left);


            // setting rummy group container
            Utils.setViewMargin(rl_groups_container
                    , GameRoomCustomScreenMore700.rummy_view_margin_left
                    , GameRoomCustomScreenMore700.rummy_view_margin_right, 0
                    , GameRoomCustomScreenMore700.rummy_group_containers_margin_bottom);

            Utils.setViewPaddingLeft(rl_groups_container
                    , GameRoomCustomScreenMore700.rummy_view_padding_left);

            // setting user discard dummy layout
            Utils.setViewMargin(mUserDiscardLaout, 0, 0, 0,
                    GameRoomCustomScreenMore700.user_discard_dummy_margin_bottom);

            Utils.setViewHeight(mUserDiscardLaout
                    , GameRoomCustomScreenMore700.user_discard_dummy_layout_height);

            Utils.setViewWidth(mUserDiscardLaout
                    , GameRoomCustomScreenMore700.user_discard_dummy_layout_width);

            // setting game start time and schedule text size

            Utils.setViewTextSize(game_start_time_tv
                    , GameRoomCustomScreenMore700.game_start_tv_text_size);

            Utils.setViewTextSize(mGameShecduleTv
                    , GameRoomCustomScreenMore700.game_start_tv_text_size);

            Utils.setViewMargin(mGameShecduleTv
                    , 0, 0, GameRoomCustomScreenMore700.margin_5_dp, 0);


            Utils.setViewHeight(mPlayer2TossCard
                    , GameRoomCustomScreenMore700.toss_card_height);

            Utils.setViewWidth(mPlayer2TossCard
                    , GameRoomCustomScreenMore700.toss_card_width);

            Utils.setViewMargin(mPlayer2TossCard
                    , GameRoomCustomScreenMore700.toss_card_margin_left, 0
                    , GameRoomCustomScreenMore700.toss_card_margin_top, 0);


            Utils.setViewHeight(mPlayer3TossCard
                    , GameRoomCustomScreenMore700.toss_card_height);

            Utils.setViewWidth(mPlayer3TossCard
                    , GameRoomCustomScreenMore700.toss_card_width);

            Utils.setViewMargin(mPlayer3TossCard
                    , GameRoomCustomScreenMore700.toss_card_margin_left, 0
                    , GameRoomCustomScreenMore700.toss_card_margin_top, 0);


            Utils.setViewHeight(mPlayer4TossCard
                    , GameRoomCustomScreenMore700.toss_card_height);

            Utils.setViewWidth(mPlayer4TossCard
                    , GameRoomCustomScreenMore700.toss_card_width);

            Utils.setViewMargin(mPlayer4TossCard, 0, 0
                    , GameRoomCustomScreenMore700.toss_card_margin_top, 0);


            Utils.setViewHeight(mPlayer5TossCard
                    , GameRoomCustomScreenMore700.toss_card_height);

            Utils.setViewWidth(mPlayer5TossCard
                    , GameRoomCustomScreenMore700.toss_card_width);

            Utils.setViewMargin(mPlayer5TossCard
                    , GameRoomCustomScreenMore700.toss_card_margin_left, 0
                    , GameRoomCustomScreenMore700.toss_card_margin_top, 0);


            Utils.setViewHeight(mPlayer6TossCard
                    , GameRoomCustomScreenMore700.toss_card_height);

            Utils.setViewWidth(mPlayer6TossCard
                    , GameRoomCustomScreenMore700.toss_card_width);

            Utils.setViewMargin(mPlayer6TossCard
                    , GameRoomCustomScreenMore700.toss_card_margin_left, 0
                    , GameRoomCustomScreenMore700.toss_card_margin_top, 0);


            Utils.setViewHeight(mUserTossCard
                    , GameRoomCustomScreenMore700.toss_card_height);

            Utils.setViewWidth(mUserTossCard
                    , GameRoomCustomScreenMore700.toss_card_width);

            Utils.setViewMargin(mUserTossCard, 0, 0, 0
                    , GameRoomCustomScreenMore700.game_room_bottom_bar_height);
        }
    }

	/**
	 * Sizes seat 1, the user's own profile box and its auto chunks, from
	 * GameRoomCustomScreenLess700 values plus fixed root-layout literals.
	 */
	private void setSizePlayer1Profile() {
		// The outer layout itself takes the box size here, whereas seats 2, 4, 5 and 6 size a
		// player_N_box child inside their layout. Seat 1 also gets no autoplay, card or round-box
		// sizing.
		Utils.setViewHeight(mUserPlayerLayout, GameRoomCustomScreenLess700.playerBoxHeight);
		Utils.setViewWidth(mUserPlayerLayout, GameRoomCustomScreenLess700.playerBoxWidth);
		// player_name_tv is looked up inside this seat's layout rather than the whole fragment,
		// because every seat reuses the same id and a wider search would resize only the first
		// match.
		Utils.setViewTextSize(mUserPlayerLayout.findViewById(R.id.player_name_tv), GameRoomCustomScreenLess700.playerProfileTextSize);
        // The value named auto_chunks_margin_top goes in the third margin slot, and all five
        // methods pass it in that same slot.
        Utils.setViewMargin(mUserAutoChunksLayout, 0, 0, GameRoomCustomScreenLess700.auto_chunks_margin_top, 0);
        // chunksSize sets both width and height of all three chunks, so they stay square and
        // equal. Each chunk also gets the same value in the first margin slot, which keeps their
        // spacing even.
        Utils.setViewWidth(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewHeight(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_1),GameRoomCustomScreenLess700.chunksSize );
        Utils.setViewMargin(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
        Utils.setViewWidth(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewHeight(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_2),GameRoomCustomScreenLess700.chunksSize );
        Utils.setViewMargin(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
        Utils.setViewWidth(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.chunksSize);
        Utils.setViewHeight(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_3),GameRoomCustomScreenLess700.chunksSize );
        Utils.setViewMargin(mUserAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);

		// The root layout gets fixed literals, 100 high and 70 wide, that do not follow the
		// GameRoomCustomScreenLess700 values used above.
		Utils.setViewHeight(player_1_root_layout, 100);
		Utils.setViewWidth(player_1_root_layout, 70);

	}

	/**
	 * Sizes seat 6: profile box, name text, auto chunks, autoplay icon and count, opponent cards,
	 * root margin and round box. Seats 2, 4 and 5 follow the same steps and differ only in their
	 * root-layout margin.
	 */
	private void setSizePlayer6Profile() {


		Utils.setViewHeight(mSixthPlayerLayout.findViewById(R.id.player_6_box), GameRoomCustomScreenLess700.playerBoxHeight);
		Utils.setViewWidth(mSixthPlayerLayout.findViewById(R.id.player_6_box), GameRoomCustomScreenLess700.playerBoxWidth);
        Utils.setViewTextSize(mSixthPlayerLayout.findViewById(R.id.player_name_tv), GameRoomCustomScreenLess700.playerProfileTextSize);
		Utils.setViewMargin(mSixthPlayerAutoChunksLayout, 0, 0, GameRoomCustomScreenLess700.auto_chunks_margin_top, 0);
		Utils.setViewWidth(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
		Utils.setViewWidth(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
		Utils.setViewWidth(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mSixthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);

		// The icon takes autoPlayIconSizeProfile for both sides, so it stays square inside a box
		// sized separately by autoPlayLayoutWidth and autoPlayLayoutHeight.
		Utils.setViewWidth(player_6_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
		Utils.setViewHeight(player_6_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
		Utils.setViewTextSize(autoplay_count_player_6, GameRoomCustomScreenLess700.autoPlayCountTextSize);
		Utils.setViewWidth(player_6_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutWidth);
		Utils.setViewHeight(player_6_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutHeight);

		// The cards view is found by a seat-specific id, player_6_cards, so it must exist inside
		// mSixthPlayerLayout or the lookup returns null.
		Utils.setViewWidth(mSixthPlayerLayout.findViewById(R.id.player_6_cards), GameRoomCustomScreenLess700.opponentCardsWidth);
		Utils.setViewHeight(mSixthPlayerLayout.findViewById(R.id.player_6_cards), GameRoomCustomScreenLess700.opponentCardsHeight);
		Utils.setViewMargin(mSixthPlayerLayout.findViewById(R.id.player_6_cards), 0, 0, GameRoomCustomScreenLess700.opponentCardsMarginTop, 0);

		// Seat 6 puts 30 in the second margin slot and 60 in the third. Seat 5 uses only the 30,
		// seat 2 moves the 30 to the first slot and keeps the 60, and seat 4 uses neither.
		Utils.setViewMargin(player_6_root_layout, 0, 30, 60, 0);

		// The round box is a fixed 35 by 35 with 10 in the last margin slot. This is the same for
		// every opponent seat and does not depend on the screen values.
		Utils.setViewHeight(small_round_box_player_6, 35);
		Utils.setViewWidth(small_round_box_player_6, 35);
		Utils.setViewMargin(small_round_box_player_6, 0, 0, 0, 10);

	}

	/**
	 * Seat 5 sizing follows seat 6 step for step, except for the root-layout margin.
	 */
	private void setSizePlayer5Profile(){

		Utils.setViewHeight(mFifthPlayerLayout.findViewById(R.id.player_5_box), GameRoomCustomScreenLess700.playerBoxHeight);
		Utils.setViewWidth(mFifthPlayerLayout.findViewById(R.id.player_5_box), GameRoomCustomScreenLess700.playerBoxWidth);
        Utils.setViewTextSize(mFifthPlayerLayout.findViewById(R.id.player_name_tv), GameRoomCustomScreenLess700.playerProfileTextSize);

		Utils.setViewMargin(mFifthPlayerAutoChunksLayout, 0, 0, GameRoomCustomScreenLess700.auto_chunks_margin_top, 0);
		Utils.setViewWidth(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
		Utils.setViewWidth(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
		Utils.setViewWidth(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mFifthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);

		Utils.setViewWidth(player_5_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
		Utils.setViewHeight(player_5_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
		Utils.setViewTextSize(autoplay_count_player_5, GameRoomCustomScreenLess700.autoPlayCountTextSize);
		Utils.setViewWidth(player_5_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutWidth);
		Utils.setViewHeight(player_5_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutHeight);


		Utils.setViewWidth(mFifthPlayerLayout.findViewById(R.id.player_5_cards), GameRoomCustomScreenLess700.opponentCardsWidth);
		Utils.setViewHeight(mFifthPlayerLayout.findViewById(R.id.player_5_cards), GameRoomCustomScreenLess700.opponentCardsHeight);
		Utils.setViewMargin(mFifthPlayerLayout.findViewById(R.id.player_5_cards), 0, 0, GameRoomCustomScreenLess700.opponentCardsMarginTop, 0);

		// Only the second margin slot is set to 30 here, while seat 6 adds 60 in the third.
		Utils.setViewMargin(player_5_root_layout, 0, 30, 0, 0);

		Utils.setViewHeight(small_round_box_player_5, 35);
		Utils.setViewWidth(small_round_box_player_5, 35);
		Utils.setViewMargin(small_round_box_player_5, 0, 0, 0, 10);

	}

	/**
	 * Seat 4 sizing follows the same steps as seat 6, except for the root-layout margin.
	 */
	private void setSizePlayer4Profile() {


		Utils.setViewHeight(mFourthPlayerLayout.findViewById(R.id.player_4_box),GameRoomCustomScreenLess700.playerBoxHeight);
		Utils.setViewWidth(mFourthPlayerLayout.findViewById(R.id.player_4_box),GameRoomCustomScreenLess700.playerBoxWidth );
        Utils.setViewTextSize(mFourthPlayerLayout.findViewById(R.id.player_name_tv), GameRoomCustomScreenLess700.playerProfileTextSize);

		Utils.setViewMargin(mFourthPlayerAutoChunksLayout, 0, 0, GameRoomCustomScreenLess700.auto_chunks_margin_top, 0);
		Utils.setViewWidth(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
		Utils.setViewWidth(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
		Utils.setViewWidth(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mFourthPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);

		Utils.setViewWidth(player_4_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
		Utils.setViewHeight(player_4_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
		Utils.setViewTextSize(autoplay_count_player_4, GameRoomCustomScreenLess700.autoPlayCountTextSize);
		Utils.setViewWidth(player_4_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutWidth);
		Utils.setViewHeight(player_4_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutHeight);

		Utils.setViewWidth(mFourthPlayerLayout.findViewById(R.id.player_4_cards), GameRoomCustomScreenLess700.opponentCardsWidth);
		Utils.setViewHeight(mFourthPlayerLayout.findViewById(R.id.player_4_cards), GameRoomCustomScreenLess700.opponentCardsHeight);
		Utils.setViewMargin(mFourthPlayerLayout.findViewById(R.id.player_4_cards), 0, 0, GameRoomCustomScreenLess700.opponentCardsMarginTop, 0);


		// Zeros are passed explicitly, so seat 4 gets no root offset, unlike seats 2, 5 and 6.
		Utils.setViewMargin(player_4_root_layout, 0, 0, 0, 0);

		Utils.setViewHeight(small_round_box_player_4, 35);
		Utils.setViewWidth(small_round_box_player_4, 35);
		Utils.setViewMargin(small_round_box_player_4, 0, 0, 0, 10);
	}

	/**
	 * Seat 2 sizing follows the same steps as seat 6, except for the root-layout margin.
	 */
	private void setSizePlayer2Profile() {

		Utils.setViewHeight(mSecondPlayerLayout.findViewById(R.id.player_2_box), GameRoomCustomScreenLess700.playerBoxHeight);
		Utils.setViewWidth(mSecondPlayerLayout.findViewById(R.id.player_2_box), GameRoomCustomScreenLess700.playerBoxWidth);
        Utils.setViewTextSize(mSecondPlayerLayout.findViewById(R.id.player_name_tv), GameRoomCustomScreenLess700.playerProfileTextSize);

		Utils.setViewMargin(mSecondPlayerAutoChunksLayout, 0, 0, GameRoomCustomScreenLess700.auto_chunks_margin_top, 0);
		Utils.setViewWidth(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_1), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
		Utils.setViewWidth(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_2), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);
		Utils.setViewWidth(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.chunksSize);
		Utils.setViewHeight(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3),GameRoomCustomScreenLess700.chunksSize );
		Utils.setViewMargin(mSecondPlayerAutoChunksLayout.findViewById(R.id.auto_chunk_3), GameRoomCustomScreenLess700.auto_chunks_margin_left_right, 0, 0, 0);

		Utils.setViewWidth(player_2_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
		Utils.setViewHeight(player_2_autoplay_icon, GameRoomCustomScreenLess700.autoPlayIconSizeProfile);
		Utils.setViewTextSize(autoplay_count_player_2, GameRoomCustomScreenLess700.autoPlayCountTextSize);
		Utils.setViewWidth(player_2_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutWidth);
		Utils.setViewHeight(player_2_autoplay_box, GameRoomCustomScreenLess700.autoPlayLayoutHeight);

		Utils.setViewWidth(mSecondPlayerLayout.findViewById(R.id.player_2_cards), GameRoomCustomScreenLess700.opponentCardsWidth);
		Utils.setViewHeight(mSecondPlayerLayout.findViewById(R.id.player_2_cards), GameRoomCustomScreenLess700.opponentCardsHeight);
		Utils.setViewMargin(mSecondPlayerLayout.findViewById(R.id.player_2_cards), 0, 0, GameRoomCustomScreenLess700.opponentCardsMarginTop, 0);

		// 30 goes in the first slot here, where seats 5 and 6 put it in the second. The 60 shares
		// the third slot with seat 6.
		Utils.setViewMargin(player_2_root_layout, 30, 0, 60, 0);

		Utils.setViewHeight(small_round_box_player_2, 35);
		Utils.setViewWidth(small_round_box_player_2, 35);
		Utils.setViewMargin(small_round_box_player_2, 0, 0, 0, 10);

	}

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
        cancelTimer(levelTimer);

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
        // The tracker preferences and the event names in alTrackList stay until a successful
        // response clears them both, so a failed post is sent again with its timestamps.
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
        // The app's one request queue is used, so no dispatcher threads are started per call.
        RequestQueue queue = VolleySingleton.getInstance(mActivity).getRequestQueue();
        String url = Utils.events_url;
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        // The list and the tracker preferences are cleared only on a successful
                        // response, so after an error the same events are sent again on the next
                        // call with their timestamps.
                        alTrackList.clear();
                        PrefManagerTracker.clearPreferences(mActivity);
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
        String tableTypeName = Utils.formatTableName(mTableDetails.getTableType());
        // The case-insensitive match turns the formatted "pr - joker" name into "POINTS"; every
        // other type is shown as formatted.
        if (tableTypeName.equalsIgnoreCase("pr - joker")) {
            mGameType.setText("POINTS");
        } else {
            mGameType.setText(tableTypeName);
        }

        mBet.setText(String.format("%s %s", mTableDetails.getBet(), Utils.getTableType(mTableDetails.getTableCost())));
        crashlytics.setCustomKey("table_id", String.format("%s%s", mActivity.getString(R.string.hash), mTableDetails.getTableId()));

        PrefManagerTracker.saveString(getContext(), "gametype", "" + String.format("%s %s", mTableDetails.getBet(), Utils.getTableType(mTableDetails.getTableCost())));
        Log.e("gametype", "" + String.format("%s %s", mTableDetails.getBet(), Utils.getTableType(mTableDetails.getTableCost())));
        // Splits the same "bet type" text shown in mBet on single spaces, so index 0 is the bet
        // and index 1 the chips type. A bet of "10" with a type of "CASH" gives "10 CASH", then
        // "10" and "CASH".
        String[] betAndChipsType = String.format("%s %s", mTableDetails.getBet(), Utils.getTableType(mTableDetails.getTableCost())).split(" ");
        PrefManagerTracker.saveString(getContext(), "bet", "" + betAndChipsType[0]);
        Log.e("bet", "" + betAndChipsType[0]);
        PrefManagerTracker.saveString(getContext(), "chipstype", "" + betAndChipsType[1]);
        Log.e("chipstype", "" + betAndChipsType[1]);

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

    /**
     * Binds the layout views to their fields.
     */

    private void setIdsToViews(View view) {

        // Precondition: view must be the inflated table layout, and mActivity must already be set
        // to an activity whose layout holds settingsListView and drawer_layout. Both are looked up
        // below without null checks, so an early call throws a NullPointerException.
        players_join_status_layout = (LinearLayout) view.findViewById(R.id.players_join_status_layout);
        player_join_status_tv = (TextView) view.findViewById(R.id.player_join_status_tv);
        mLastGamePlayer = (CheckBox) view.findViewById(R.id.cb_last_game);
        ll_last_game_checkbox = (LinearLayout) view.findViewById(R.id.ll_last_game_checkbox);
        ll_drop_go_checkbox = (LinearLayout) view.findViewById(R.id.ll_drop_go_checkbox);
        tv_last_game_lable = (TextView) view.findViewById(R.id.tv_last_game_lable);
        tv_drop_and_go_lable = (TextView) view.findViewById(R.id.tv_drop_and_go_lable);
        mDropAndGoPlayer = (CheckBox) view.findViewById(R.id.cb_drop_and_go);

        last_game_layout_root = (RelativeLayout) view.findViewById(R.id.last_game_layout_root);

        last_game_layout = (LinearLayout) view.findViewById(R.id.last_game_layout);
        mPlayer2Cards = (ImageView) view.findViewById(R.id.player_2_cards);
        mPlayer3Cards = (ImageView) view.findViewById(R.id.player_3_cards);
        mPlayer4Cards = (ImageView) view.findViewById(R.id.player_4_cards);
        mPlayer5Cards = (ImageView) view.findViewById(R.id.player_5_cards);
        mPlayer6Cards = (ImageView) view.findViewById(R.id.player_6_cards);
        mDummyLayout = (RelativeLayout) view.findViewById(R.id.dummy_layout);
        mDummyOpenDeckLayout = (RelativeLayout) view.findViewById(R.id.dummy_open_deck_layout);
        mUserDiscardLaout = (RelativeLayout) view.findViewById(R.id.user_discard_dummy_layout);
        // Looked up on the activity, not on view, because the settings list is not part of this
        // fragment's layout. Item clicks on it go to this fragment's onItemClick.
        ListView settingsListView = (ListView) mActivity.findViewById(R.id.settingsListView);
        settingsListView.setOnItemClickListener(this);
        mSubFragment = (FrameLayout) view.findViewById(R.id.inner_content_frame);
        mDialogLayout = (RelativeLayout) view.findViewById(R.id.dialog_layout);
        mReshuffleView = view.findViewById(R.id.reshuffle_view);
        // Hidden as soon as it is bound, so the reshuffle view starts hidden whatever visibility
        // the layout gives it.
        hideView(mReshuffleView);
        winnerView = view.findViewById(R.id.winner_view);
        searchGameView = view.findViewById(R.id.search_table_view);
        splitRejectedView = view.findViewById(R.id.split_rjected_view);


        rl_open_discard = (RelativeLayout) view.findViewById(R.id.rl_open_discard);

        mRummyView = (RummyView) view.findViewById(R.id.rummy_view);
        // Bound to the same id as game_start_time_tv below, so both fields point at one TextView.
        // Text set through either field shows in the same place.
        mGameShecduleTv = (TextView) view.findViewById(R.id.game_start_time_tv);
        mWrongMeldTv = (TextView) view.findViewById(R.id.wrong_meld_tv);
        mExtraTimeBtn = (ImageView) view.findViewById(R.id.extra_time_btn);

        sortCards = (Button) view.findViewById(R.id.sort_cards);
        mDropPlayer = (Button) view.findViewById(R.id.drop_player_iv);
        mAutoDropPlayer = (CheckBox) view.findViewById(R.id.auto_drop_player_iv);

        mShowBtn = (Button) view.findViewById(R.id.show_iv);
        mDeclareBtn = (Button) view.findViewById(R.id.declare_iv);
        mSettingsBtn = (ImageView) view.findViewById(R.id.settings_btn);
        mLeaveTableBtn = (ImageView) view.findViewById(R.id.exit_btn);
        mLobbyBtn = (ImageView) view.findViewById(R.id.lobby_back_btn);
        tvLobby = (TextView) view.findViewById(R.id.tvAddGame);

        // The drawer also lives in the activity's layout.
        mDrawerLayout = (DrawerLayout) mActivity.findViewById(R.id.drawer_layout);
        // Each call adds another QuickMenuDrawerListener to the activity's drawer, so this method
        // should run once per inflated view.
        mDrawerLayout.addDrawerListener(new QuickMenuDrawerListener());

        mClosedCard = (ImageView) view.findViewById(R.id.closed_card_iv);

        // Every timer block reuses the inner id player_timer_tv. Its TextView is therefore looked
        // up inside its own root layout; a search from view would return only the first match.
        mUserTimerRootLayout = view.findViewById(R.id.timer_root_ayout);
        mUserTimerTv = (TextView) mUserTimerRootLayout.findViewById(R.id.player_timer_tv);

        // Auto timer blocks repeat the inner id player_auto_timer_tv, so each text view is found
        // through its own root layout, as with the turn timers.
        mUserAutoTimerRootLayout = view.findViewById(R.id.auto_timer_root_ayout);
        mUserAutoTimerTv = (TextView) mUserAutoTimerRootLayout.findViewById(R.id.player_auto_timer_tv);
        mSecondPlayerAutoTimerLayout = view.findViewById(R.id.player_2_auto_timer_root_ayout);
        mSecondPlayerAutoTimerTv = (TextView) mSecondPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);

        mThirdPlayerAutoTimerLayout = view.findViewById(R.id.player_3_auto_timer_root_ayout);
        mThirdPlayerAutoTimerTv = (TextView) mThirdPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);
        mFourthPlayerAutoTimerLayout = view.findViewById(R.id.player_4_auto_timer_root_ayout);
        mFourthPlayerAutoTimerTv = (TextView) mFourthPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);
        mFifthPlayerAutoTimerLayout = view.findViewById(R.id.player_5_auto_timer_root_ayout);
        mFifthPlayerAutoTimerTv = (TextView) mFifthPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);
        mSixthPlayerAutoTimerLayout = view.findViewById(R.id.player_6_auto_timer_root_ayout);
        mSixthPlayerAutoTimerTv = (TextView) mSixthPlayerAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);

        // Each seat's chunks layout has its own id, so these are found directly from view.
        mUserAutoChunksLayout = view.findViewById(R.id.player_1_auto_chunks_root_ayout);
        mSecondPlayerAutoChunksLayout = view.findViewById(R.id.player_2_auto_chunks_root_ayout);
        mThirdPlayerAutoChunksLayout = view.findViewById(R.id.player_3_auto_chunks_root_ayout);
        mFourthPlayerAutoChunksLayout = view.findViewById(R.id.player_4_auto_chunks_root_ayout);
        mFifthPlayerAutoChunksLayout = view.findViewById(R.id.player_5_auto_chunks_root_ayout);
        mSixthPlayerAutoChunksLayout = view.findViewById(R.id.player_6_auto_chunks_root_ayout);

        mGameType = (TextView) view.findViewById(R.id.table_type_tv);
        mTableId = (TextView) view.findViewById(R.id.table_id_tv);
        mPrizeMoney = (TextView) view.findViewById(R.id.prize_tv);
        mBalanceMoney = (TextView) view.findViewById(R.id.balance_tv);
        mBet = (TextView) view.findViewById(R.id.bet_tv);

        // Seats 2 to 6 are the other players. mUserPlayerLayout holds the user's own seat.
        mSecondPlayerLayout = view.findViewById(R.id.player_2_box);
        mThirdPlayerLayout = view.findViewById(R.id.player_3_box);
        mFourthPlayerLayout = view.findViewById(R.id.player_4_box);
        mFifthPlayerLayout = view.findViewById(R.id.player_5_box);
        mSixthPlayerLayout = view.findViewById(R.id.player_6_box);
        // Must be assigned before circularProgressBar_player1 is looked up inside it further down.
        // Moving that lookup above this line would throw a NullPointerException.
        mUserPlayerLayout = view.findViewById(R.id.user_details_layout);


        mUserTossCard = (ImageView) view.findViewById(R.id.user_toss_card);
        mPlayer2TossCard = (ImageView) view.findViewById(R.id.player_2_toss_card);
        mPlayer3TossCard = (ImageView) view.findViewById(R.id.player_3_toss_card);
        mPlayer4TossCard = (ImageView) view.findViewById(R.id.player_4_toss_card);
        mPlayer5TossCard = (ImageView) view.findViewById(R.id.player_5_toss_card);
        mPlayer6TossCard = (ImageView) view.findViewById(R.id.player_6_toss_card);
        mOpenCard = (ImageView) view.findViewById(R.id.open_deck_card_iv);
        mOpenJokerCard = (ImageView) view.findViewById(R.id.open_jocker_iv);
        mJokerCard = (ImageView) view.findViewById(R.id.jokerImageView);
        mFaceDownCards = (ImageView) view.findViewById(R.id.faceDownCards);

        // Same pattern as the user timer: the seat layouts have distinct ids, and the inner
        // player_timer_tv is found through each one.
        mSecondPlayerTimerLayout = view.findViewById(R.id.player_2_timer_layout);
        mSecondPlayerTimerTv = (TextView) mSecondPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mThirdPlayerTimerLayout = view.findViewById(R.id.player_3_timer_layout);
        mThirdPlayerTimerTv = (TextView) mThirdPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mFourthPlayerTimerLayout = view.findViewById(R.id.player_4_timer_layout);
        mFourthPlayerTimerTv = (TextView) mFourthPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mFifthPlayerTimerLayout = view.findViewById(R.id.player_5_timer_layout);
        mFifthPlayerTimerTv = (TextView) mFifthPlayerTimerLayout.findViewById(R.id.player_timer_tv);
        mSixthPlayerTimerLayout = view.findViewById(R.id.player_6_timer_layout);
        mSixthPlayerTimerTv = (TextView) mSixthPlayerTimerLayout.findViewById(R.id.player_timer_tv);

        mGameResultsView = view.findViewById(R.id.game_results_view);
        mMeldCardsView = view.findViewById(R.id.meld_cards_view);
        mSmartCorrectionView = view.findViewById(R.id.sc_view);

        // Runs after mRummyView is bound above. It gives the game view a reference back to this
        // fragment.
        mRummyView.setTableFragment(this);

        mGameDeckLayout = (LinearLayout) view.findViewById(R.id.game_deck_layout);
        mGameLogoIv = (ImageView) view.findViewById(R.id.game_taj_logo_iv);
        levelTimerLayout = (LinearLayout) view.findViewById(R.id.levelTimerLayout);
        tourneyBar = (RelativeLayout) view.findViewById(R.id.tourneyBar);
        tourney_expanded_layout = (LinearLayout) view.findViewById(R.id.tourney_expanded_layout);

        normal_game_bar = (RelativeLayout) view.findViewById(R.id.normal_game_bar);
        levelTimerValue = (TextView) view.findViewById(R.id.levelTimerValue);
        level_number_tv = (TextView) view.findViewById(R.id.level_number_tv);
        expandTourneyInfo = (ImageView) view.findViewById(R.id.expandTourneyInfo);
        collapseTourneyInfo = (ImageView) view.findViewById(R.id.collapseTourneyInfo);
        tourney_type_tv = (TextView) view.findViewById(R.id.tourney_type_tv);
        entry_tourney_tv = (TextView) view.findViewById(R.id.entry_tourney_tv);
        bet_tourney_tv = (TextView) view.findViewById(R.id.bet_tourney_tv);
        rebuy_tourney_tv = (TextView) view.findViewById(R.id.rebuy_tourney_tv);
        rank_tourney_tv = (TextView) view.findViewById(R.id.rank_tourney_tv);
        balance_tourney_tv = (TextView) view.findViewById(R.id.balance_tourney_tv);
        tourney_prize_tv = (TextView) view.findViewById(R.id.tourney_prize_tv);
        game_level_tv = (TextView) view.findViewById(R.id.game_level_tv);
        // Same view as mGameShecduleTv, since both use R.id.game_start_time_tv.
        game_start_time_tv = (TextView) view.findViewById(R.id.game_start_time_tv);
        tid_tourney_tv = (TextView) view.findViewById(R.id.tid_tourney_tv);
        gameid_tourney_tv = (TextView) view.findViewById(R.id.gameid_tourney_tv);
        game_id_tb = (TextView) view.findViewById(R.id.game_id_tb);
        // Autoplay boxes, counts and icons exist only for seats 2 to 6. The user seat has none of
        // these.
        player_2_autoplay_box = (LinearLayout) view.findViewById(R.id.player_2_autoplay_box);
        player_3_autoplay_box = (LinearLayout) view.findViewById(R.id.player_3_autoplay_box);
        player_4_autoplay_box = (LinearLayout) view.findViewById(R.id.player_4_autoplay_box);
        player_5_autoplay_box = (LinearLayout) view.findViewById(R.id.player_5_autoplay_box);
        player_6_autoplay_box = (LinearLayout) view.findViewById(R.id.player_6_autoplay_box);

        autoplay_count_player_2 = (TextView) view.findViewById(R.id.autoplay_count_player_2);
        autoplay_count_player_3 = (TextView) view.findViewById(R.id.autoplay_count_player_3);
        autoplay_count_player_4 = (TextView) view.findViewById(R.id.autoplay_count_player_4);
        autoplay_count_player_5 = (TextView) view.findViewById(R.id.autoplay_count_player_5);
        autoplay_count_player_6 = (TextView) view.findViewById(R.id.autoplay_count_player_6);

        iv_bet_icon = (ImageView) view.findViewById(R.id.iv_bet_icon);
        iv_balance_icon = (ImageView) view.findViewById(R.id.iv_balance_icon);
        iv_ruppe_icon_top_bar_game_room = (ImageView) view.findViewById(R.id.iv_ruppe_icon_top_bar_game_room);
        iv_prize_icon_top_bar_game_room = (ImageView) view.findViewById(R.id.iv_prize_icon_top_bar_game_room);

        group_1 = (LinearLayout) view.findViewById(R.id.group_1);
        group_2 = (LinearLayout) view.findViewById(R.id.group_2);
        group_3 = (LinearLayout) view.findViewById(R.id.group_3);
        group_4 = (LinearLayout) view.findViewById(R.id.group_4);
        group_5 = (LinearLayout) view.findViewById(R.id.group_5);
        group_6 = (LinearLayout) view.findViewById(R.id.group_6);
        group_7 = (LinearLayout) view.findViewById(R.id.group_7);
        group_8 = (LinearLayout) view.findViewById(R.id.group_8);

        rl_groups_container = (RelativeLayout) view.findViewById(R.id.rl_groups_container);

        btn_leave_table_game_result = (Button) view.findViewById(R.id.btn_leave_table_game_result);
        game_room_top_bar = (LinearLayout) view.findViewById(R.id.game_room_top_bar);
        ll_tourney_top_bar = (LinearLayout) view.findViewById(R.id.ll_tourney_top_bar);

        tid_tourney_label_tv = (TextView) view.findViewById(R.id.tid_tourney_label_tv);
        gameid_tourney_label_tv = (TextView) view.findViewById(R.id.gameid_tourney_label_tv);

        tv_more_info_tourney = (TextView) view.findViewById(R.id.tv_more_info_tourney);
        ll_bottom_bar = (LinearLayout) view.findViewById(R.id.ll_bottom_bar);

        rl_close_deck_main_container = (RelativeLayout) view.findViewById(R.id.rl_close_deck_main_container);

        rl_close_card_container = (RelativeLayout) view.findViewById(R.id.rl_close_card_container);
        rl_open_deck_container = (RelativeLayout) view.findViewById(R.id.rl_open_deck);

        iv_rdl_logo = (ImageView) view.findViewById(R.id.iv_rdl_logo);


        ll_rummy_view_container = (LinearLayout) view.findViewById(R.id.ll_rummy_view_container);
        // Every seat layout contains a progress bar with the shared id circularProgressBar. Each
        // bar is found inside its own seat layout, so the seat layout must be bound first.
        circularProgressBar_player1 = (CircularProgressBar) mUserPlayerLayout.findViewById(R.id.circularProgressBar);
        // The player_N layouts are separate from the player_N_box layouts bound above; the
        // progress bars are taken from these.
        player2Layout = (LinearLayout) view.findViewById(R.id.player_2);
        circularProgressBar_player2 = (CircularProgressBar) player2Layout.findViewById(R.id.circularProgressBar);
        player3Layout = (LinearLayout) view.findViewById(R.id.player_3);
        circularProgressBar_player3 = (CircularProgressBar) player3Layout.findViewById(R.id.circularProgressBar);
        player4Layout = (LinearLayout) view.findViewById(R.id.player_4);
        circularProgressBar_player4 = (CircularProgressBar) player4Layout.findViewById(R.id.circularProgressBar);
        player5Layout = (LinearLayout) view.findViewById(R.id.player_5);
        circularProgressBar_player5 = (CircularProgressBar) player5Layout.findViewById(R.id.circularProgressBar);
        player6Layout = (LinearLayout) view.findViewById(R.id.player_6);
        circularProgressBar_player6 = (CircularProgressBar) player6Layout.findViewById(R.id.circularProgressBar);

        // Seat 1 here is the user, and seats 2 to 6 are the other players, matching the progress
        // bars above.
        small_round_box_player_1 = (LinearLayout) view.findViewById(R.id.small_round_box_player_1);
        small_round_box_player_2 = (LinearLayout) view.findViewById(R.id.small_round_box_player_2);
        small_round_box_player_3 = (LinearLayout) view.findViewById(R.id.small_round_box_player_3);
        small_round_box_player_4 = (LinearLayout) view.findViewById(R.id.small_round_box_player_4);
        small_round_box_player_5 = (LinearLayout) view.findViewById(R.id.small_round_box_player_5);
        small_round_box_player_6 = (LinearLayout) view.findViewById(R.id.small_round_box_player_6);

        player_2_autoplay_icon = (ImageView) view.findViewById(R.id.player_2_autoplay_icon);
        player_3_autoplay_icon = (ImageView) view.findViewById(R.id.player_3_autoplay_icon);
        player_4_autoplay_icon = (ImageView) view.findViewById(R.id.player_4_autoplay_icon);
        player_5_autoplay_icon = (ImageView) view.findViewById(R.id.player_5_autoplay_icon);
        player_6_autoplay_icon = (ImageView) view.findViewById(R.id.player_6_autoplay_icon);

        // Outer container of each seat, including the user's seat as player 1.
        player_1_root_layout = (RelativeLayout) view.findViewById(R.id.player_1_root_layout);
        player_2_root_layout = (RelativeLayout) view.findViewById(R.id.player_2_root_layout);
        player_3_root_layout = (RelativeLayout) view.findViewById(R.id.player_3_root_layout);
        player_4_root_layout = (RelativeLayout) view.findViewById(R.id.player_4_root_layout);
        player_5_root_layout = (RelativeLayout) view.findViewById(R.id.player_5_root_layout);
        player_6_root_layout = (RelativeLayout) view.findViewById(R.id.player_6_root_layout);

        secure_bottom_view = (LinearLayout) view.findViewById(R.id.secure_bottom_view);
        bottom_actions = (LinearLayout) view.findViewById(R.id.bottom_actions);
    }


    public boolean isActionPerformed() {
        return actionPerformed;
    }

    @Override
    public void onClick(View v) {
        // Set on every click, including views that match no case below.
        actionPerformed = true;
        switch (v.getId()) {
            case R.id.btn_leave_table_game_result:
                dismissQuickMenu();
                // The hand is counted before branching, so every leave path tests the same number.
                int totalCards = getTotalCards();
                // Tourney tables are marked by the string "yes", compared ignoring case. The empty
                // default means a regular table.
                if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                    if (tableId != null) {
                        // Once the tourney has ended, the screen closes without confirmation.
                        if (isTourneyEnd) {
                            mActivity.finish();
                        } else {
                            // Precedence is isMiddleJoin() || (canLeaveTable && totalCards <= 13).
                            // A middle-join user may always leave; anyone else only when allowed
                            // and not holding a 14th card, which is held between a pick and the
                            // discard.
                            if (userData.isMiddleJoin() || canLeaveTable && totalCards <= 13) {
                                showLeaveTourneyDialog();
                            } else {
                                // The first matching reason wins: a 14-card hand, then toss, then
                                // card distribution, then a placed valid show, else the generic
                                // message.
                                String msg = totalCards == 14 ? getString(R.string.leave_table_pick_card) : isTossEventRunning ? getString(R.string.leave_table_toss)
                                        : isCardsDistributing ? getString(R.string.leave_table_card_distribution) : isUserPlacedValidShow ? getString(R.string.leave_table_show) :
                                        getString(R.string.leave_table_info);
                                showGenericDialog(mActivity, msg);
                            }
                        }
                    } else {
                        mActivity.finish();
                    }
                } else {
                    // A dropped player skips the card-count and state checks and always gets the
                    // confirmation.
                    if (isUserDropped) {
                        showLeaveTableDialog();
                        return;
                    }

                    if (userData.isMiddleJoin() || canLeaveTable && totalCards <= 13) {
                        showLeaveTableDialog();
                    } else {
                        String msg = totalCards == 14 ? getString(R.string.leave_table_pick_card) : isTossEventRunning ? getString(R.string.leave_table_toss)
                                : isCardsDistributing ? getString(R.string.leave_table_card_distribution) : isUserPlacedValidShow ? getString(R.string.leave_table_show) :
                                getString(R.string.leave_table_info);

                        showGenericDialog(mActivity, msg);
                    }

                }
                break;
            case R.id.sort_cards:
                dismissQuickMenu();
                clearSelectedCard();
                sortPlayerCards();
                break;
            case R.id.exit_btn:
                dismissQuickMenu();
                clearSelectedCard();
                // This follows the same rules as the game-result leave button, but reports the
                // blocked case through showGenericDialogTF.
                int totalCards1 = getTotalCards();
                if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                    if (tableId != null) {
                        if (isTourneyEnd) {
                            Log.e("tester","is tourney end");
                            mActivity.finish();
                        } else {
                            if (userData.isMiddleJoin() || canLeaveTable && totalCards1 <= 13) {
                                Log.e("tester","is tourney end else part");

                                showLeaveTourneyDialog();
                            } else {
                                String msg = totalCards1 == 14 ? getString(R.string.leave_table_pick_card) : isTossEventRunning ? getString(R.string.leave_table_toss)
                                        : isCardsDistributing ? getString(R.string.leave_table_card_distribution) : isUserPlacedValidShow ? getString(R.string.leave_table_show) :
                                        getString(R.string.leave_table_info);
                                showGenericDialogTF(mActivity, msg);
                            }
                        }
                    } else {
                        mActivity.finish();
                    }
                } else {
                    if (isUserDropped) {
                        showLeaveTableDialog();
                        return;
                    }

                    if (userData.isMiddleJoin() || canLeaveTable && totalCards1 <= 13) {
                        showLeaveTableDialog();
                    } else {
                        String msg = totalCards1 == 14 ? getString(R.string.leave_table_pick_card) : isTossEventRunning ? getString(R.string.leave_table_toss)
                                : isCardsDistributing ? getString(R.string.leave_table_card_distribution) : isUserPlacedValidShow ? getString(R.string.leave_table_show) :
                                getString(R.string.leave_table_info);

                        showGenericDialogTF(mActivity, msg);
                    }

                }
                break;
            case R.id.faceDownCards:
                dismissQuickMenu();
                // The groups are re-read from the view before a pick. A null or empty list means
                // no hand is laid out, and the tap is ignored.
                mGroupList = mRummyView.getUpdatedCardsGroup();
                if (mGroupList != null && mGroupList.size() > 0)
                    pickCardFromClosedDeck();
                break;
            case R.id.open_deck_card_iv:
                dismissQuickMenu();
                mGroupList = mRummyView.getUpdatedCardsGroup();
                if (mGroupList != null && mGroupList.size() > 0)
                    pickCardFromOpenDeck();
                break;
            case R.id.drop_player_iv:
                // The button is disabled before the dialog opens, so repeated taps cannot stack
                // drop dialogs.
                disableView(mDropPlayer);
                dismissQuickMenu();
                showDropDialog();
                break;
            case R.id.extra_time_btn:
                turnExtraTime();
                break;
            case R.id.show_iv:
                // The show button is disabled and the player's discard slot is hidden before the
                // show dialog opens.
                disableView(mShowBtn);
                userPlacedShow = true;
                SoundPoolManager.getInstance().playSound(R.raw.toss);
                VibrationManager.getInstance().vibrate(1);
                mRummyView.getPlayerDiscardCard().setVisibility(View.INVISIBLE);
                showPlaceShowDialog(v);
                break;
            case R.id.declare_iv:
                SoundPoolManager.getInstance().playSound(R.raw.toss);
                VibrationManager.getInstance().vibrate(1);
                mRummyView.getPlayerDiscardCard().setVisibility(View.INVISIBLE);
                launchMeldFragment();
                break;
            case R.id.settings_btn:
                toggleNavigationMenu();
                break;
            case R.id.expandTourneyInfo:
                animateTourneyInfo(true);
                break;
            case R.id.collapseTourneyInfo:
                animateTourneyInfo(false);
                break;
            // The casts here and below require the host activity to be a TableActivity (or a
            // BaseActivity for the lobby), or they throw.
            case R.id.rl_open_discard:
                ((TableActivity) mActivity).setUpPlayerDiscards();
                break;
            case R.id.tourney_expanded_layout:
                // Tapping the bar itself toggles it based on isTourneyBarVisible.
                if (isTourneyBarVisible) {
                    animateTourneyInfo(false);
                } else {
                    animateTourneyInfo(true);
                }
                break;
            case R.id.lobby_back_btn:
            case R.id.tvAddGame:
                dismissQuickMenu();
                ((TableActivity) mActivity).setIsBackPressed(true);
                // The static lobby flag is set before the lobby screen is requested.
                Utils.SHOW_LOBBY = true;
                ((BaseActivity) mActivity).showLobbyScreen();
                break;
        }
    }

    /**
     * Slides the tourney bar between height 0 and tourneyInfoMaxHeight over 400 ms.
     * isTourneyBarVisible flips at once, not when the animation ends.
     */
    private void animateTourneyInfo(boolean show) {
        SlideAnimation anim;
        if (show) {
            anim = new SlideAnimation(tourney_expanded_layout, 0, tourneyInfoMaxHeight);
            showView(collapseTourneyInfo);
            hideView(expandTourneyInfo);
            isTourneyBarVisible = true;
        } else {
            anim = new SlideAnimation(tourney_expanded_layout, tourneyInfoMaxHeight, 0);
            hideView(collapseTourneyInfo);
            showView(expandTourneyInfo);
            isTourneyBarVisible = false;
        }
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(400);
        tourney_expanded_layout.setAnimation(anim);
        tourney_expanded_layout.startAnimation(anim);
    }

    /**
     * The schedule countdown and the result screen are cleared before the request is sent, so
     * neither can move on to the next game while the split is pending.
     */
    private void requestSplit() {
        cancelTimer(mGameScheduleTimer);
        removeGameResultFragment();
        isSplitRequested = true;
        SplitRequest request = new SplitRequest();
        request.setUuid(Utils.generateUuid());
        request.setTableId(tableId);
        request.setCommand("split");
        request.setUserId(userData.getUserId());
        request.setNick_name(userData.getNickName());
        try {
            GameEngine.getInstance();
            // If the engine is not running, the request is dropped, isSplitRequested is cleared
            // and the user is told to restart.
            GameEngine.sendRequestToEngine(mActivity, Utils.getObjXMl(request), splitListner);
        } catch (GameEngineNotRunning e) {
            isSplitRequested = false;
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }
    }

    private void setListnersToViews() {
        sortCards.setOnClickListener(this);
        mSettingsBtn.setOnClickListener(this);
        mFaceDownCards.setOnClickListener(this);
        mOpenCard.setOnClickListener(this);
        mDropPlayer.setOnClickListener(this);
        mLeaveTableBtn.setOnClickListener(this);
        mShowBtn.setOnClickListener(this);
        mDeclareBtn.setOnClickListener(this);
        mLobbyBtn.setOnClickListener(this);
        tvLobby.setOnClickListener(this);
        mExtraTimeBtn.setOnClickListener(this);
        expandTourneyInfo.setOnClickListener(this);
        collapseTourneyInfo.setOnClickListener(this);
        tourney_expanded_layout.setOnClickListener(this);
        rl_open_discard.setOnClickListener(this);
        btn_leave_table_game_result.setOnClickListener(this);
        // setPadding takes pixels, so the 20 is not scaled by screen density.
        mAutoDropPlayer.setPadding(20,0,0,0);//set padding for checkbox
        // Any toggle hides the drop button. Checking asks for confirmation first, while unchecking
        // applies at once. This does not loop, because setChecked only notifies this listener when
        // the state actually changes. When Yes confirms, the box is already checked, so nothing
        // fires again. When No is chosen, it is unchecked once.
        mAutoDropPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                invisibleView(mDropPlayer);
                if (isChecked) {
                    showAutoDropDialog();
                } else {
                    setAutoDropSetting(isChecked);
                }
            }
        });
        // Tapping the row unticks at once, but ticking needs confirmation. The checkbox is changed
        // only through these handlers.
        ll_last_game_checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastGamePlayer.isChecked()) {
                    mLastGamePlayer.setChecked(false);
                } else {
                    showLastGameConfirmDialog();
                }

            }
        });
        ll_drop_go_checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDropAndGoPlayer.isChecked()) {
                    mDropAndGoPlayer.setChecked(false);
                } else {
                    showDropGoConfirmDialog();
                }

            }
        });
    }

    public void showLeaveTableDialog() {
        // Showing a dialog on a finishing or absent activity would fail, so this bails out
        // instead.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mLeaveDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.leave_table_msg));
        // The window stays non-focusable while it is shown, so the dialog does not disturb the
        // activity's system UI visibility. Those flags are copied onto the dialog after show(),
        // and focus is then restored so the buttons take input.
        mLeaveDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        TextView tv_title_leave = mLeaveDialog.findViewById(R.id.tv_title_leave);
        tv_title_leave.setVisibility(View.VISIBLE);
        Button yes_btn = mLeaveDialog.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLeaveDialog.dismiss();
                // With no table id there is nothing to leave on the server, so the activity just
                // closes.
                if (tableId != null) {
                    if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                        leaveTournament();
                    } else {
                        leaveTable();
                    }
                } else {
                    mActivity.finish();
                }
            }
        });
        Button no_btn = mLeaveDialog.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLeaveDialog.dismiss();
            }
        });
        mLeaveDialog.show();
        mLeaveDialog.getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
        mLeaveDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * After OK, either the activity closes or the table fragment is rebuilt for tableId.
     */
    private void showLastGamePostPopUp(final boolean willCloseActivity) {
        final Dialog dialog_view = new Dialog(mActivity,R.style.DialogTheme);
        dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_view.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_view.setContentView(R.layout.dialog_generic_game_room);
        TextView dialog_msg_tv = (TextView) dialog_view.findViewById(R.id.dialog_msg_tv);
        dialog_msg_tv.setText("You have been removed from table as you chose Last Game option.");

        Button btn_ok = (Button) dialog_view.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_view.dismiss();
                if (willCloseActivity)
                    mActivity.finish();
                else {
                    ((TableActivity) mActivity).updateTableFragment(tableId);
                }
            }
        });

        dialog_view.show();
    }

    private void showDropAndGoPostPopUP(final boolean willCloseActivity) {
        final Dialog dialog_view = new Dialog(mActivity,R.style.DialogTheme);
        dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_view.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_view.setContentView(R.layout.dialog_generic_game_room);
        TextView dialog_msg_tv = (TextView) dialog_view.findViewById(R.id.dialog_msg_tv);
        dialog_msg_tv.setText("You have been removed from the table as you choose Drop & Go Option.");
        Button btn_ok = (Button) dialog_view.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_view.dismiss();
                if (willCloseActivity)
                    mActivity.finish();
                else {
                    ((TableActivity) mActivity).updateTableFragment(tableId);
                }
            }
        });

        dialog_view.show();
    }

    private void showAutoDropDialog() {
        // The leave-table layout is reused. Its message is replaced below with a fixed text.
        dropDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.auto_drop_game_msg));
        final LinearLayout ll_drop_move_confirmation = (LinearLayout) dropDialog.findViewById(R.id.ll_drop_move_confirmation);
        final CheckBox cb_drop_move = (CheckBox) dropDialog.findViewById(R.id.cb_drop_move);
        // The move-to-another-table option is offered only on 6-player PR_JOKER tables outside
        // tourneys, and starts ticked. In the else branch, isMoveToOtherTable keeps whatever value
        // it already had.
        if (mTableDetails!=null&&mTableDetails.getMaxPlayer().equalsIgnoreCase("6")
                && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER") && !(strIsTourneyTable.equalsIgnoreCase("yes"))) {
            cb_drop_move.setChecked(true);
            isMoveToOtherTable = true;

            ll_drop_move_confirmation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cb_drop_move.isChecked()) {
                        cb_drop_move.setChecked(false);
                        isMoveToOtherTable = false;
                    } else {
                        cb_drop_move.setChecked(true);
                        isMoveToOtherTable = true;
                    }
                }
            });
            showView(ll_drop_move_confirmation);
        } else {
            hideView(ll_drop_move_confirmation);
        }
        TextView dialog_msg_tv = (TextView) dropDialog.findViewById(R.id.dialog_msg_tv);
        dialog_msg_tv.setText("Drop Table?");
        Button yes_btn = (Button) dropDialog.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dropDialog.dismiss();
                // Yes keeps the box ticked and records the flag. No clears both.
                setAutoDropSetting(true);
            }
        });
        Button no_btn = (Button) dropDialog.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dropDialog.dismiss();
                setAutoDropSetting(false);
            }
        });
        dropDialog.show();
    }

    private void showLastGameConfirmDialog() {
        // Built on getContext(), not mActivity like the other dialogs.
        Dialog dialog_view = new Dialog(getContext(),R.style.DialogTheme);
        dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_view.setContentView(R.layout.dialog_confirm_dynamic);
        TextView dialog_msg_tv = (TextView) dialog_view.findViewById(R.id.title);
        dialog_msg_tv.setText("Are you sure to leave the table before next game starts?");
        Button yes_btn = (Button) dialog_view.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLastGamePlayer.setChecked(true);
                dialog_view.dismiss();
            }
        });
        Button no_btn = (Button) dialog_view.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_view.dismiss();
            }
        });
        dialog_view.show();
    }

    private void showDropGoConfirmDialog() {
        Dialog dialog_view = new Dialog(getContext(),R.style.DialogTheme);
        dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_view.setContentView(R.layout.dialog_confirm_dynamic);
        TextView dialog_msg_tv = (TextView) dialog_view.findViewById(R.id.title);
        dialog_msg_tv.setText("Are you sure you want to drop the current game and move to lobby?");
        Button yes_btn = (Button) dialog_view.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDropAndGoPlayer.setChecked(true);
                dialog_view.dismiss();
            }
        });
        Button no_btn = (Button) dialog_view.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_view.dismiss();
            }
        });
        dialog_view.show();
    }

    /**
     * The box is set programmatically. Moving it from unchecked to checked still fires the
     * listener above, which opens the auto-drop confirmation.
     */
    private void setAutoDropCheck(boolean autoDropPlayerFlag) {
        Log.e("myTableId", "" + myTableId);
        mAutoDropPlayer.setChecked(autoDropPlayerFlag);
    }

    private void setAutoDropSetting(boolean isChecked) {
        Log.e("myTableId", "" + myTableId);
        autoDropPlayerFlag = isChecked;
        mAutoDropPlayer.setChecked(isChecked);
    }

    /**
     * Returns the text before the first '-', for example "5821-3" gives "5821". With no '-' the
     * whole text is returned.
     */
    private String getGameId() {
        Log.e("game_id_tb", "" + game_id_tb.getText());
        return (game_id_tb.getText() + "").split("-")[0];
    }


  /**
   * Builds and shows the leave dialog. "Yes" leaves the tournament when a table id is set,
   * otherwise it only finishes the activity.
   */
  public void showLeaveTourneyDialog() {
    mLeaveDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.leave_table_msg));
    // The window is not focusable while it is shown, so showing it leaves the activity's system UI
    // flags alone. The flags are copied onto the dialog and focus is restored afterwards so the
    // buttons still respond.
    mLeaveDialog.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    TextView textView = (TextView) mLeaveDialog.findViewById(R.id.tv_title_leave);
    textView.setVisibility(View.VISIBLE);
    Button goToLobbyBtn = (Button) mLeaveDialog.findViewById(R.id.yes_btn);
    goToLobbyBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mLeaveDialog.dismiss();
        if(tableId != null){
          leaveTournament();
        }
        else {
          mActivity.finish();
        }
      }
    });

    Button cancelBtn = (Button) mLeaveDialog.findViewById(R.id.no_btn);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mLeaveDialog.dismiss();
      }
    });

    mLeaveDialog.show();
    mLeaveDialog.getWindow().getDecorView().setSystemUiVisibility(
        mActivity.getWindow().getDecorView().getSystemUiVisibility());
    mLeaveDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
  }

  /**
   * Opening the drawer also closes the quick menu and clears the selection. Closing it leaves both
   * as they are.
   */
  private void toggleNavigationMenu() {
    if(mDrawerLayout.isDrawerOpen(Gravity.RIGHT)){
      mDrawerLayout.closeDrawer(Gravity.RIGHT);
    }else {
      mDrawerLayout.openDrawer(Gravity.RIGHT);
      dismissQuickMenu();
      clearSelectedCard();
    }
  }

  /**
   * Method to pick card from close desk
   */
  private void pickCardFromClosedDeck() {
    // Picking is allowed only on your turn and with exactly 13 cards in hand. Any other count
    // shows a message and clears the selection instead.
    int totalCards = getTotalCards();
    if(canPickCard(totalCards)) {
      if (totalCards >= 14) {
        clearSelectedCard();
      } else {
        SoundPoolManager.getInstance().playSound(R.raw.pick_discard);
        VibrationManager.getInstance().vibrate(1);
        clearSelectedCards();
        // The last element is the top of the closed deck. It is reported, appended to the hand and
        // only then removed. An empty deck plays the sound but picks nothing.
        if (faceDownCardList != null && faceDownCardList.size() > 0) {
            PlayingCard tempCard = faceDownCardList.get(faceDownCardList.size() - 1);
            cardPick(tempCard.getSuit(), tempCard.getFace(), "face_down");
            addCardToStack(tempCard);
            faceDownCardList.remove(faceDownCardList.size()-1);
        }
      }
    }else {
      clearSelectedCard();
    }
  }

  /**
   * Method to pick card from open desk
   */
  private void pickCardFromOpenDeck() {
    int totalCards = getTotalCards();
    if(canPickCard(totalCards)) {
      if (totalCards >= 14) {
        clearSelectedCard();
      } else {
        PlayingCard topCard = faceUpCardList.get(faceUpCardList.size() - 1);
        // The first pick of the game skips the joker check below.
        if (isCardPicked) {
          Log.w(TAG, "Not the first card");
        // Blocks picking a top card that counts as a joker: the joker's face, face "0", or face
        // "1" when the joker's face is "0". Up to turn 1 the block applies only if the open pile
        // holds more than one card. For example, at turn 1 with the pile holding only the
        // joker-faced card, it can be picked.
        if ((mJockerCard != null && mJockerCard.getFace().equalsIgnoreCase(topCard.getFace())&& turnCount > 1)
                || (mJockerCard != null && mJockerCard.getFace().equalsIgnoreCase(topCard.getFace())&& turnCount <= 1 && faceUpCardList.size() > 1)
                || ((turnCount > 1) && topCard.getFace().equalsIgnoreCase("0"))
                || ((turnCount <= 1) && topCard.getFace().equalsIgnoreCase("0") && faceUpCardList.size() > 1)
                || ((turnCount > 1) && (mJockerCard.getFace().equalsIgnoreCase("0")&& topCard.getFace().equalsIgnoreCase("1")))
                || ((turnCount <= 1) && (mJockerCard.getFace().equalsIgnoreCase("0")&& topCard.getFace().equalsIgnoreCase("1")&& faceUpCardList.size() > 1))) {
          showJokerInfo();
        }  else
        {
          clearSelectedCards();
          SoundPoolManager.getInstance().playSound(R.raw.pick_discard);
          VibrationManager.getInstance().vibrate(1);
          mGameShecduleTv.setVisibility(View.INVISIBLE);
          cardPick(topCard.getSuit(), topCard.getFace(), "face_up");
          addCardToStack(topCard);
          faceUpCardList.remove(faceUpCardList.size() - 1);

          // Shows the new top of the open pile, or hides both open-card views once the pile is
          // empty.
          if(faceUpCardList.size() > 0){
            setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
          } else {
            mOpenJokerCard.setVisibility(View.INVISIBLE);
            mOpenCard.setVisibility(View.INVISIBLE);
          }
        }
        }else {
          Log.w(TAG, "Picking first card");
          clearSelectedCards();
          SoundPoolManager.getInstance().playSound(R.raw.pick_discard);
          VibrationManager.getInstance().vibrate(1);
          mGameShecduleTv.setVisibility(View.INVISIBLE);
          cardPick(topCard.getSuit(), topCard.getFace(), "face_up");
          addCardToStack(topCard);
          faceUpCardList.remove(faceUpCardList.size() - 1);

          if(faceUpCardList.size() > 0){
            setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
          } else {
            mOpenJokerCard.setVisibility(View.INVISIBLE);
            mOpenCard.setVisibility(View.INVISIBLE);
          }
        }
      }
    }else {
      clearSelectedCard();
    }
  }

  private void showJokerInfo() {
    mGameShecduleTv.setVisibility(View.VISIBLE);
    mGameShecduleTv.setText(mActivity.getString(R.string.joker_card_pick_info_msg));
  }

  /**
   * Appends to the last group in place, so mGroupList must not be empty. The view is then redrawn
   * from the groups.
   */
  public void addCardToStack(PlayingCard playerCard) {
    ArrayList<PlayingCard> updatedCardsGroup = mGroupList.get(mGroupList.size()-1);
    updatedCardsGroup.add(playerCard);
    setGroupView(false);

  }

  /**
   * Returns true only for exactly 13 cards on your turn. With more than 13 cards on your turn it
   * asks for a discard first. Otherwise it shows the wait message.
   */
  private boolean canPickCard(int totalCards){
    if(totalCards > 13 && isYourTurn){
      mGameShecduleTv.setText(R.string.card_pick_msg);
      mGameShecduleTv.setVisibility(View.VISIBLE);
      return false;
    }else if(totalCards == 13 && isYourTurn) {
      return true;
    }else{
      mGameShecduleTv.setText(R.string.info_wait_for_turn);
      mGameShecduleTv.setVisibility(View.VISIBLE);
      return false;
    }
  }


  /**
   * Method to add card to card layout
   *
   * @param playerCard : PlayingCard object to be added in respective layout
   * @param cardId : id for card layout
   */
  private void addCardToRummyView(final PlayingCard playerCard, final int cardId) {
    try {


      LinearLayout ll = mRummyView.getCard();
      // Sizing failures are only printed. The card is still added with its layout's default size.
      try {
        if(!isTablet(getActivity())){
          Utils.setViewWidth((LinearLayout)(ll.findViewById(R.id.ll_cardview_main_container)), GameRoomCustomScreenLess700.stackCardWidth);
          Utils.setViewWidth((RelativeLayout)(ll.findViewById(R.id.card_view_root_layout)), GameRoomCustomScreenLess700.stackCardWidth);
          Utils.setViewHeight((RelativeLayout)(ll.findViewById(R.id.card_view_root_layout)), GameRoomCustomScreenLess700.stackCardHeight);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.cardImageView)), GameRoomCustomScreenLess700.stackCardWidth);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.cardImageView)), GameRoomCustomScreenLess700.stackCardHeight);

          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.jokerCardImg)), GameRoomCustomScreenLess700.jokerCardHeight);
          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.jokerCardImg)), GameRoomCustomScreenLess700.jokerCardWidth);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.cardImageViewSelected)), GameRoomCustomScreenLess700.stackCardWidth);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.cardImageViewSelected)), GameRoomCustomScreenLess700.stackCardHeight);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.autoPlayIv)) , GameRoomCustomScreenLess700.autoPlayIconSize);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.autoPlayIv)) , GameRoomCustomScreenLess700.autoPlayIconSize);

        }else {

          Utils.setViewWidth((LinearLayout)(ll.findViewById(R.id.ll_cardview_main_container)), GameRoomCustomScreenMore700.stackCardWidth);
          Utils.setViewWidth((RelativeLayout)(ll.findViewById(R.id.card_view_root_layout)), GameRoomCustomScreenMore700.stackCardWidth);
          Utils.setViewHeight((RelativeLayout)(ll.findViewById(R.id.card_view_root_layout)), GameRoomCustomScreenMore700.stackCardHeight);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.cardImageView)), GameRoomCustomScreenMore700.stackCardWidth);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.cardImageView)), GameRoomCustomScreenMore700.stackCardHeight);

          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.jokerCardImg)), GameRoomCustomScreenMore700.jokerCardHeight);
          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.jokerCardImg)), GameRoomCustomScreenMore700.jokerCardWidth);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.cardImageViewSelected)), GameRoomCustomScreenMore700.stackCardWidth);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.cardImageViewSelected)), GameRoomCustomScreenMore700.stackCardHeight);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.autoPlayIv)) , GameRoomCustomScreenMore700.autoPlayIconSize);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.autoPlayIv)) , GameRoomCustomScreenMore700.autoPlayIconSize);
        }


      }catch (Exception ex){
        ex.printStackTrace();
      }

      final ImageView imgView = (ImageView) ll.findViewById(R.id.cardImageView);
      final ImageView jokerCardImgView = (ImageView) ll.findViewById(R.id.jokerCardImg);


      // The drawable name is suit followed by face. A name with no matching drawable gives id 0,
      // and the image is then left empty.
      String name =
          String.format("%s%s", playerCard.getSuit(), playerCard.getFace());
      // Marks the card as a joker when its face matches the joker's face, or when it is a "1" and
      // the joker's face is "0". Without a joker card the badge keeps the layout's visibility.
      if(mJockerCard != null) {
        if ((playerCard != null) && (playerCard.getFace().equalsIgnoreCase(mJockerCard.getFace()))) {
          jokerCardImgView.setVisibility(View.VISIBLE);
        }else if ((playerCard != null) && (playerCard.getFace().equalsIgnoreCase("1"))) {
          if(mJockerCard.getFace().equalsIgnoreCase("0")){
            jokerCardImgView.setVisibility(View.VISIBLE);
          }else {
            jokerCardImgView.setVisibility(View.GONE);
          }

        }else {
          jokerCardImgView.setVisibility(View.GONE);
        }
      }

      int resId = mActivity.getResources().getIdentifier(name, "drawable",
          mActivity.getPackageName());
      imgView.setVisibility(View.VISIBLE);
      imgView.setImageResource(resId);
      // The tag is "<suit><face>-<cardId>", for example suit "x", face "7", id 3 gives "x7-3". The
      // index is stored on the card so the click handler can rebuild this tag and match a selected
      // card to its view.
      final String tag = String.format("%s-%s", name, String.valueOf(cardId));
      imgView.setTag(tag);
      ll.setTag(tag);
      playerCard.setIndex(String.valueOf(cardId));
      imgView.setId(cardId);
      ll.setId(cardId);


      ll.setOnClickListener(new View.OnClickListener() {
        class ExistingCardActionListener implements QuickAction.OnActionItemClickListener {

          @Override
          public void onItemClick(QuickAction source, int pos, int actionId) {
            // Action 1 is discard, 2 is group, and anything else melds. A discard first drops this
            // card from the selection.
            if (actionId == ID_DISCARD) {
              mSelectedCards.remove(playerCard);
              removeCardAndArrangeCards(mDiscardView);
              mQuickAction.dismiss();
            } else if (actionId == ID_GROUP) {
              groupCards();
            } else {
              meldCards();
            }
          }
        }
          @Override
        public void onClick(final View v) {

          ImageView selectedImgView = (ImageView) v.findViewById(R.id.cardImageViewSelected);
          showView(selectedImgView);
          // The hand size is read once per click and decides whether DISCARD is offered.
          int totalCards = getTotalCards();

            // A click on an already selected card deselects it. Removing inside the loop is
            // followed by a return in every path, so the loop never continues after the list has
            // changed.
            for (PlayingCard card: mSelectedCards) {
              String newTagToCheck =String.format("%s%s-%s",card.getSuit(),card.getFace(),card.getIndex());
              if(String.format("%s",v.getTag().toString()).equalsIgnoreCase(newTagToCheck)){
                hideView(selectedImgView);
                v.clearAnimation();
                dismissQuickMenu();
                mSelectedCards.remove(card);
                disableView(mShowBtn);

                  // Rebuilds the menu for the remaining last selected card: GROUP when several are
                  // selected, DISCARD when one is left and the hand has more than 13 cards.
                  if(mSelectedCards.size() > 0) {

                    PlayingCard lastCard = mSelectedCards.get(mSelectedCards.size() - 1);
                    String tag2 = String.format("%s%s-%s", lastCard.getSuit(), lastCard.getFace(), lastCard.getIndex());
                    ImageView selectedCardImgView = null;
                    for (ImageView view : mSelectedImgList) {
                      String tag1 = String.format("%s", view.getTag().toString());
                      if (tag1.equalsIgnoreCase(tag2)) {
                        selectedCardImgView = view;
                        break;
                      }
                    }
                    // No image of the last selected card, so no menu is shown
                    if (selectedCardImgView == null) {
                      return;
                    }


                    mQuickAction = new QuickAction(v.getContext(), LinearLayout.VERTICAL);
                    if (mSelectedCards.size() > 1) {
                      mGroupView = new ActionItem(ID_GROUP, "GROUP");
                      mQuickAction.addActionItem(mGroupView);
                      mQuickAction.show(getLastSelectedView(selectedCardImgView));
                      if (mIsMelding) {
                        enableView(mShowBtn);
                      } else {
                        disableView(mShowBtn);
                      }
                    } else {
                      if (totalCards > 13) {
                        mDiscardView = new ActionItem(ID_DISCARD, "DISCARD");
                        mDiscardView.setTag(tag2);
                        mQuickAction.addActionItem(mDiscardView);
                        LinearLayout last = getLastSelectedView(selectedCardImgView);
                        animateCard(last);
                        mQuickAction.show(last);
                        enableView(mShowBtn);
                        setDiscardCard(lastCard);
                      }

                    }

                    mQuickAction.setOnActionItemClickListener(
                        new ExistingCardActionListener());
                  }
                  return;
                }

            }

            // A new selection is added to the three selection lists together.
            mSelectedCards.add(playerCard);
            mSelectedImgList.add(imgView);
            mSelectedLayoutList.add(ll);

            animateCard(v);
            dismissQuickMenu();

            class NewCardActionListener implements QuickAction.OnActionItemClickListener {

              @Override
              public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == ID_DISCARD) {
                  mSelectedCards.remove(playerCard);
                  removeCardAndArrangeCards(mDiscardView);
                  mQuickAction.dismiss();
                } else if (actionId == ID_GROUP) {
                  groupCards();
                } else {
                  meldCards();
                }
              }
            }


          // With several cards selected only GROUP is offered, and the show button is enabled only
          // while melding. With a single card selected and more than 13 in hand, DISCARD is
          // offered and the card becomes the discard card.
          mQuickAction = new QuickAction(v.getContext(), LinearLayout.VERTICAL);
          if (mSelectedCards.size() > 1) {
            mGroupView = new ActionItem(ID_GROUP, "GROUP");
            mQuickAction.addActionItem(mGroupView);
            mQuickAction.show(v);
            if (mIsMelding) {
              enableView(mShowBtn);
            } else {
              disableView(mShowBtn);
            }
          } else {
            if (totalCards > 13 && mSelectedCards.size() == 1) {
              String tag1 = String.format("%s", v.getTag().toString());
              mDiscardView = new ActionItem(ID_DISCARD, "DISCARD");
              mDiscardView.setTag(tag1);
              mQuickAction.addActionItem(mDiscardView);
                mQuickAction.show(v);
              setDiscardCard(playerCard);
              enableView(mShowBtn);
            }

          }

          mQuickAction.setOnActionItemClickListener(
              new NewCardActionListener());
        }
      });
      // The card is recorded only if everything above succeeded. Any exception is logged and the
      // card is left out of the view.
      playerCards.add(ll);
      mRummyView.addCard(ll, false);

    } catch (Exception e) {
      TLog.e(TAG, "Exception :: addCardToRummyView " + e.getMessage());
    }


  }

  public void clearSelectedCard() {
    // Runs only while the fragment is attached and has a tag. The tag names the selection to
    // rearrange, and the groups are then re-read from the rummy view.
    if(isAdded() && getTag() != null) {
        arrangeSelectedCards(getTag().toString());
        updateCardsGroup(mRummyView.getUpdatedCardsGroup());
    }
  }
	
	/**
	 * Collects the selected cards into a new meld group, empties the selection, then removes those
	 * cards from the hand.
	 */
	private void meldCards() {
		ArrayList<PlayingCard> meldList = new ArrayList<>();
		PlayingCard disCardedCard = getDiscardedCard();
		String discardedKey = String.format("%s%s%s", disCardedCard.getSuit(),
				disCardedCard.getFace(), disCardedCard.getIndex());
		for (int i = 0; i < mSelectedCards.size(); i++) {
			PlayingCard selectedCard = mSelectedCards.get(i);
			String selectedKey = String.format("%s%s%s", selectedCard.getSuit(),
					selectedCard.getFace(), selectedCard.getIndex());
			if (!selectedKey.equalsIgnoreCase(discardedKey)) {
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
					PlayingCard selectedCard = mSelectedCards.get(k);
					String selCard = String.format("%s%s-%s", selectedCard.getSuit(),
							selectedCard.getFace(), selectedCard.getIndex());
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
		String discardSuit = null;
		String discardFace = null;
		for (ArrayList<PlayingCard> groups : mGroupList) {
			for (PlayingCard card : groups) {
				currentCard = String.format("%s%s-%s", card.getSuit(),
						card.getFace(), card.getIndex());
				if (actionCard.equalsIgnoreCase(currentCard)) {
					isYourTurn = false;
					discardSuit = card.getSuit();
					discardFace = card.getFace();
					groups.remove(card);
					// Breaking right after the removal stops iteration over the changed group.
					// Only the inner loop ends; later groups are still scanned.
					break;
				}
			}
		}
		clearSelectedCards();
		setGroupView(false);
		if (discardSuit != null && discardFace != null) {
			discardCard(discardSuit, discardFace);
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

    /**
     * Draws one player into the box for their seat before a game is running. Seat 1 is always the
     * local user's box and is never shown here, so it must already be visible. Seats 2 to 6 go to
     * the opponent boxes.
     */
    private void setUpPlayerUI(GamePlayer player, boolean forceUpdate) {
        Log.d(TAG, "Setting player position-->> " + player.getNick_name() + " (" + player.getPlace() + ")");
        // Copies the player level from the earlier stored copy of this user, so an update object
        // that lacks a level keeps the old one. If the user is not in the map, the incoming object
        // is left unchanged.
        if (mGamePlayerMap.get(player.getUser_id()) != null) {
            player.setPlayerlevel(mGamePlayerMap.get(player.getUser_id()).getPlayerlevel());
        }
        // A null seat falls back to "1", so such a player is drawn in the local user's box. A
        // non-numeric seat makes Integer.parseInt throw. A number outside 1 to 6 matches no case,
        // so nothing is drawn, though the Crashlytics key below is still written.
        String seat = "1";
        if (player.getSeat() != null)
            seat = player.getSeat();
        String key = "player_" + seat;
        String value = player.getUser_id() + " - " + player.getNick_name();
        // One Crashlytics key per seat, for example "player_3" mapped to "<user_id> -
        // <nick_name>". A later player in the same seat overwrites the value.
        crashlytics.setCustomKey(key, value);
        switch (Integer.parseInt(seat)) {
            case 1:
                setUserDetails(mUserPlayerLayout, player, mDealerId, forceUpdate);
                // Boxes are keyed by nick name, so two players with the same nick name share one
                // entry and the last one drawn wins. Nothing is removed from this map here.
                mPlayerBoxesForRanks.put(player.getNick_name(), mUserPlayerLayout);
                ((ImageView) mUserPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[0]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mUserPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }

                break;
            case 2:
                showView(mSecondPlayerLayout);
                setUpPlayerDetails(mSecondPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mSecondPlayerLayout);
                ((ImageView) mSecondPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[1]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mSecondPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }

                break;
            case 3:
                showView(mThirdPlayerLayout);
                setUpPlayerDetails(mThirdPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mThirdPlayerLayout);
                ((ImageView) mThirdPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[2]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mThirdPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }

                break;
            case 4:
                showView(mFourthPlayerLayout);
                setUpPlayerDetails(mFourthPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mFourthPlayerLayout);
                ((ImageView) mFourthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[3]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mFourthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }
                break;
            case 5:
                showView(mFifthPlayerLayout);
                setUpPlayerDetails(mFifthPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mFifthPlayerLayout);
                ((ImageView) mFifthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[4]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mFifthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }
                break;
            case 6:
                showView(mSixthPlayerLayout);
                setUpPlayerDetails(mSixthPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mSixthPlayerLayout);
                ((ImageView) mSixthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[5]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mSixthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }
                break;
        }

    }


    /**
     * Shows "N Players have joined" only on six-player tables. A null maxPlayer makes
     * Integer.parseInt throw.
     */
    private void updatePlayersJoinCount() {
        if (mTableDetails == null || Integer.parseInt(mTableDetails.getMaxPlayer()) != 6) {
            // The join count is only shown on six-player tables
            hideView(players_join_status_layout);
            Log.e(TAG, "onMessageEvent: Not show count on toast --> dfsad");
            return;
        }


        // Counts distinct user ids among players who have not left. An entry is a duplicate only
        // of an earlier entry that has not left. For example, [A(left), A, B] counts 2: the first
        // A has left, and the rejoined A is counted.
        int totalUniqueJoinedPlayersCount = 0;
        //Count the Unique Players who joined
        for (int i = 0; i < mJoinedPlayersList.size(); i++) {
            boolean duplicateFound=false;
            for (int j=0;j<i;j++) { // for currentItem j<i, checks all previous items
                if(!mJoinedPlayersList.get(j).isLeft() && mJoinedPlayersList.get(i).getUser_id().equals(mJoinedPlayersList.get(j).getUser_id())) {
                    duplicateFound=true;
                    break;
                }
            }
            if(!duplicateFound && !mJoinedPlayersList.get(i).isLeft()){
                totalUniqueJoinedPlayersCount++;
            }
        }
        // More than five means all six seats are filled, and exactly one means only this user is
        // seated. A count of 0 is not caught here and goes on to the check below.
        if (totalUniqueJoinedPlayersCount > 5 || totalUniqueJoinedPlayersCount == 1) {
            //Hide the toast when the table is full or only one player is there
            hideView(players_join_status_layout);
            Log.e(TAG, "onMessageEvent: Not show count on toast--> fvsdf");
            return;
        }
        // The message is shown only before the game starts, before any cards are held, and only
        // while showPlayersJoinedMessage is set. In every other case it is hidden.
        if (!isGameStarted && getTotalCards() < 1 && showPlayersJoinedMessage) {
            Log.e(TAG, "updatePlayersJoinCount:psp showing the toast");

            player_join_status_tv.setText(totalUniqueJoinedPlayersCount + " Players have joined. Waiting for more…");
            showView(players_join_status_layout);

        } else {
            hideView(players_join_status_layout);
            Log.e(TAG, "onMessageEvent: Not show count on toast--> dsfds");
            Log.e(TAG, "updatePlayersJoinCount:psp NOT showing the toast");
        }
    }

    /**
     * The running-game version of setUpPlayerUI. It also shows each opponent's card image and
     * marks players who joined mid-hand with the waiting image.
     */
    private void setUpPlayerUIForRunningGame(GamePlayer player, boolean forceUpdate) {
        Log.d(TAG, "Setting player position-->> " + player.getNick_name() + " (" + player.getPlace() + ")");
        if (mGamePlayerMap.get(player.getUser_id()) != null) {
            player.setPlayerlevel(mGamePlayerMap.get(player.getUser_id()).getPlayerlevel());
        }
        switch (Integer.parseInt(player.getSeat() != null ? player.getSeat() : "1")) {
            case 1:
                TLog.e("alex", "is middle join =" + player.isMiddleJoin());
                // This is done before setUserDetails. A mid-hand join shows the wait notice,
                // records isSelfUserJoinInMiddleMatch and turns the user options off.
                if (player.isMiddleJoin()) {
                    mGameShecduleTv.setText("please wait for this hand to be completed ");
                    showView(mGameShecduleTv);
                    isSelfUserJoinInMiddleMatch = true;
                    setUserOptions(false);
                }
                setUserDetails(mUserPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mUserPlayerLayout);
                ((ImageView) mUserPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[0]);

                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mUserPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }

                // The user's checkboxes stay unclickable, and isUserWaiting stays true, until
                // resetWaitingplayer is called.
                if (player.isMiddleJoin()) {

                    showWaitingImage(mUserPlayerLayout);
                    isUserWaiting = true;

                    ll_last_game_checkbox.setClickable(false);
                    ll_drop_go_checkbox.setClickable(false);

                }
                break;
            case 2:
                showView(mSecondPlayerLayout);
                showView(mPlayer2Cards);
                setUpPlayerDetails(mSecondPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mSecondPlayerLayout);
                ((ImageView) mSecondPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[1]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mSecondPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }
                if (player.isMiddleJoin()) {
                    showWaitingImage(mSecondPlayerLayout);
                }
                break;
            case 3:
                showView(mThirdPlayerLayout);
                showView(mPlayer3Cards);
                setUpPlayerDetails(mThirdPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mThirdPlayerLayout);
                ((ImageView) mThirdPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[2]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mThirdPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }
                if (player.isMiddleJoin()) {
                    showWaitingImage(mThirdPlayerLayout);
                }
                break;
            case 4:
                showView(mFourthPlayerLayout);
                showView(mPlayer4Cards);
                setUpPlayerDetails(mFourthPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mFourthPlayerLayout);
                ((ImageView) mFourthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[3]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mFourthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }
                if (player.isMiddleJoin()) {
                    showWaitingImage(mFourthPlayerLayout);
                }
                break;
            case 5:
                showView(mFifthPlayerLayout);
                showView(mPlayer5Cards);
                setUpPlayerDetails(mFifthPlayerLayout, player, mDealerId, forceUpdate);
                ((ImageView) mFifthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[4]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mFifthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }
                // Here the rank box is recorded after the avatar is set rather than before; the
                // order has no effect on the result.
                mPlayerBoxesForRanks.put(player.getNick_name(), mFifthPlayerLayout);
                if (player.isMiddleJoin()) {
                    showWaitingImage(mFifthPlayerLayout);
                }
                break;
            case 6:
                showView(mSixthPlayerLayout);
                showView(mPlayer6Cards);
                setUpPlayerDetails(mSixthPlayerLayout, player, mDealerId, forceUpdate);
                mPlayerBoxesForRanks.put(player.getNick_name(), mSixthPlayerLayout);
                ((ImageView) mSixthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(avatars[5]);
                if (player.getGender() != null && player.getGender().equalsIgnoreCase("FEMALE")) {
                    ((ImageView) mSixthPlayerLayout.findViewById(R.id.iv_avtar)).setImageResource(R.drawable.avtar_5);
                }
                if (player.isMiddleJoin()) {
                    showWaitingImage(mSixthPlayerLayout);
                }
                break;
        }


    }

    /**
     * Undoes the mid-hand waiting state for all six boxes and re-enables both checkboxes.
     * isSelfUserJoinInMiddleMatch is not cleared here.
     */
    private void resetWaitingplayer() {
        ll_last_game_checkbox.setClickable(true);
        ll_drop_go_checkbox.setClickable(true);
        isUserWaiting = false;
        hideView(mSecondPlayerLayout.findViewById(R.id.player_waiting_iv));
        hideView(mThirdPlayerLayout.findViewById(R.id.player_waiting_iv));
        hideView(mFourthPlayerLayout.findViewById(R.id.player_waiting_iv));
        hideView(mFifthPlayerLayout.findViewById(R.id.player_waiting_iv));
        hideView(mSixthPlayerLayout.findViewById(R.id.player_waiting_iv));
        hideView(mUserPlayerLayout.findViewById(R.id.player_waiting_iv));
    }

    /**
     * Covers every seat's content, name and points with the info block. unBlockUserView reverses
     * exactly these four groups.
     */
    private void blockUserView() {
        invisibleView(mUserPlayerLayout.findViewById(R.id.ll_player_content_layout));
        invisibleView(mSecondPlayerLayout.findViewById(R.id.ll_player_content_layout));
        invisibleView(mThirdPlayerLayout.findViewById(R.id.ll_player_content_layout));
        invisibleView(mFourthPlayerLayout.findViewById(R.id.ll_player_content_layout));
        invisibleView(mFifthPlayerLayout.findViewById(R.id.ll_player_content_layout));
        invisibleView(mSixthPlayerLayout.findViewById(R.id.ll_player_content_layout));

        invisibleView(mUserPlayerLayout.findViewById(R.id.player_name_layout));
        invisibleView(mSecondPlayerLayout.findViewById(R.id.player_name_layout));
        invisibleView(mThirdPlayerLayout.findViewById(R.id.player_name_layout));
        invisibleView(mFourthPlayerLayout.findViewById(R.id.player_name_layout));
        invisibleView(mFifthPlayerLayout.findViewById(R.id.player_name_layout));
        invisibleView(mSixthPlayerLayout.findViewById(R.id.player_name_layout));

        invisibleView(mUserPlayerLayout.findViewById(R.id.ll_player_point_round));
        invisibleView(mSecondPlayerLayout.findViewById(R.id.ll_player_point_round));
        invisibleView(mThirdPlayerLayout.findViewById(R.id.ll_player_point_round));
        invisibleView(mFourthPlayerLayout.findViewById(R.id.ll_player_point_round));
        invisibleView(mFifthPlayerLayout.findViewById(R.id.ll_player_point_round));
        invisibleView(mSixthPlayerLayout.findViewById(R.id.ll_player_point_round));

        showView(mUserPlayerLayout.findViewById(R.id.player_info_block));
        showView(mSecondPlayerLayout.findViewById(R.id.player_info_block));
        showView(mThirdPlayerLayout.findViewById(R.id.player_info_block));
        showView(mFourthPlayerLayout.findViewById(R.id.player_info_block));
        showView(mFifthPlayerLayout.findViewById(R.id.player_info_block));
        showView(mSixthPlayerLayout.findViewById(R.id.player_info_block));

    }

    /**
     * Hides the info block first, then shows the content, name and points of all six boxes again.
     */
    private void unBlockUserView() {

        hideView(mUserPlayerLayout.findViewById(R.id.player_info_block));
        hideView(mSecondPlayerLayout.findViewById(R.id.player_info_block));
        hideView(mThirdPlayerLayout.findViewById(R.id.player_info_block));
        hideView(mFourthPlayerLayout.findViewById(R.id.player_info_block));
        hideView(mFifthPlayerLayout.findViewById(R.id.player_info_block));
        hideView(mSixthPlayerLayout.findViewById(R.id.player_info_block));

        showView(mUserPlayerLayout.findViewById(R.id.ll_player_content_layout));
        showView(mSecondPlayerLayout.findViewById(R.id.ll_player_content_layout));
        showView(mThirdPlayerLayout.findViewById(R.id.ll_player_content_layout));
        showView(mFourthPlayerLayout.findViewById(R.id.ll_player_content_layout));
        showView(mFifthPlayerLayout.findViewById(R.id.ll_player_content_layout));
        showView(mSixthPlayerLayout.findViewById(R.id.ll_player_content_layout));

        showView(mUserPlayerLayout.findViewById(R.id.player_name_layout));
        showView(mSecondPlayerLayout.findViewById(R.id.player_name_layout));
        showView(mThirdPlayerLayout.findViewById(R.id.player_name_layout));
        showView(mFourthPlayerLayout.findViewById(R.id.player_name_layout));
        showView(mFifthPlayerLayout.findViewById(R.id.player_name_layout));
        showView(mSixthPlayerLayout.findViewById(R.id.player_name_layout));

        showView(mUserPlayerLayout.findViewById(R.id.ll_player_point_round));
        showView(mSecondPlayerLayout.findViewById(R.id.ll_player_point_round));
        showView(mThirdPlayerLayout.findViewById(R.id.ll_player_point_round));
        showView(mFourthPlayerLayout.findViewById(R.id.ll_player_point_round));
        showView(mFifthPlayerLayout.findViewById(R.id.ll_player_point_round));
        showView(mSixthPlayerLayout.findViewById(R.id.ll_player_point_round));


    }

    public boolean isOpponentValidShow() {
        return opponentValidShow;
    }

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
                        // new table; the break leaves any further entries untouched. A cash table's
                        // entry has no tournament id.
                        for (JoinedTable joinedTable : tables) {
                            if (event.getTournament_id().equalsIgnoreCase(joinedTable.getTourneyId())) {
                                joinedTable.setTabelId(event.getTableId());
                                joinedTable.setTourney(true);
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
                        for (JoinedTable joinedTable : tables) {
                            // The entry is matched by its old table id, so this must run before
                            // anything else rewrites that id.
                            if (joinedTable.getTabelId().equalsIgnoreCase(event.getOld_table_id())) {
                                joinedTable.setTabelId(event.getTableId());
                                joinedTable.setTourney(false);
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
            // If the engine is not running, the request is never sent and the user is told to
            // restart; nothing is retried.
            GameEngine.getInstance().sendRequestToEngine(mActivity, Utils.getObjXMl(smartCorrectionRequest), null);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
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
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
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
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "doMelds" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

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


                    // The "HH" pattern gives hours 0 to 23. The default locale and time zone of
                    // the device apply.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
                        if (mLastGamePlayer.isChecked() && !isMoveToOtherTable) {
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


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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
                    crashlytics.setCustomKey("table_id", refinedTableId);
                    // The game id is split on "-". For example, "1234-2" stores game id "1234" and
                    // sub-game id "2", and "1234" stores "1234" with sub-game id "0".
                    String[] gameIdParts = mGameId.split("-");
                    PrefManagerTracker.saveString(this.getContext(), "gameid", "" + gameIdParts[0]);
                    Log.e("gameid", "" + mGameId);

                    crashlytics.setCustomKey("game_id", gameIdParts[0]);
                    if (gameIdParts.length > 1) {
                        PrefManagerTracker.saveString(this.getContext(), "subgameid", "" + gameIdParts[1]);
                        Log.e("subGameId", "" + gameIdParts[1]);

                        crashlytics.setCustomKey("sub_game_id", gameIdParts[1]);
                    } else {
                        PrefManagerTracker.saveString(this.getContext(), "subgameid", "0");
                        Log.e("subGameId", "0");
                        crashlytics.setCustomKey("sub_game_id", "0");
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

                    // When the incoming count is lower than the stored one, the whole update is
                    // dropped before the stacks or any turn state change. For example, stored "3"
                    // and incoming "2" returns here, while "3" or "4" goes on.
                    if (playerUserId == event.getUserId()) {
                        // Skip stale updates carrying a lower auto-play count for the same player
                        String currentAutoPlayCount = event.getAutoPlayCount();
                        if (currentAutoPlayCount != null && Integer.parseInt(currentAutoPlayCount) < Integer.parseInt(autoPlayCount)) {
                            return;
                        }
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
                        } else if (mDropAndGoPlayer.isChecked() && mTableDetails != null && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER")) {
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


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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


                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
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

    private void showSecureBottomView() {
        showView(secure_bottom_view);
    }

    private void showBottomActions() {
        showView(bottom_actions);
    }


    private void hidePlayerJoinStatus() {
        hideView(players_join_status_layout);
    }


    private void hideBottomActions() {
        hideView(bottom_actions);
    }

    private void hideSecureBottomView() {
        hideView(secure_bottom_view);
    }

    private void checkRebuyIn() {
        if (mTableDetails.getTableCost().equalsIgnoreCase("FUNCHIPS_FUNCHIPS")) {

            Log.e("TwoTables", mTableDetails.getMinimumbuyin() + "@1");
            Log.e("TwoTables", userData.getFunInPlay() + "@2");
            Log.e("TwoTables", Utils.PR_JOKER_POINTS + "@3");

            // Prompts only when the minimum buy-in exceeds the chips in play for this table type;
            // any other table cost value never prompts. Both strings must parse as floats.
            if (Float.parseFloat(mTableDetails.getMinimumbuyin()) > Float.parseFloat(userData.getFunInPlay())) {
                showRebuyInPopTimer(tableId);
            }
        } else if (mTableDetails.getTableCost().equalsIgnoreCase("CASH_CASH")) {
            if (Float.parseFloat(mTableDetails.getMinimumbuyin()) > Float.parseFloat(userData.getRealInPlay())) {
                showRebuyInPopTimer(tableId);
            }
        }
    }

    private void showRebuyInPopTimer(final String tableId) {
        Log.e("TwoTables", "showRebuyInPopTimer");
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rebuyin_timer);
        dialog.setCanceledOnTouchOutside(false);
        TextView timer_tv = dialog.findViewById(R.id.timer_tv);
        Button yes_btn = dialog.findViewById(R.id.yes_btn);
        Button no_btn = dialog.findViewById(R.id.no_btn);
        // Ten-second prompt ticking once a second; with no answer the dialog closes and the player
        // leaves.
        final CountDownTimer timer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                timer_tv.setText("Time remaining: " + millisUntilFinished / 1000 + " sec");
                // Whole seconds still left, later read as the buy-in dialog's timeout; it keeps
                // the value from the last tick.
                timeLeft = Math.round(millisUntilFinished / 1000);
            }

            public void onFinish() {
                // A failing dismiss is swallowed so the leave check below still runs.
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
                // The player may already have left this table when the timer ends, so leave only
                // if it is still among the joined tables.
                if (tablePresentInCurrentJoinedTables(tableId))
                    leaveTable();
            }

        }.start();
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                timer.cancel();
                leaveTable();
            }
        });
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slider opens before the timer is cancelled and reads timeLeft, which stops
                // changing once the timer is cancelled.
                showBuyInPopUpSlider(mTableDetails);
                timer.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Case-insensitive match over the whole list; an empty list gives false.
     */
    private boolean tablePresentInCurrentJoinedTables(String tableId) {

        boolean presentAlready = false;
        List<JoinedTable> joinedTables = RummyApplication.getInstance().getJoinedTableIds();

        for (JoinedTable joinedTable : joinedTables) {
            if (tableId.equalsIgnoreCase(joinedTable.getTabelId())) {
                presentAlready = true;
            }
        }
        return presentAlready;
    }

    private void hideTable() {
        // Only one layer is hidden per call: the dialog layout first, the sub-fragment only when
        // no dialog is showing.
        if (mDialogLayout.getVisibility() == View.VISIBLE) {
            hideView(mDialogLayout);
        } else if (mSubFragment.getVisibility() == View.VISIBLE) {

            // The game tables layout comes back unless isIamBackShowing reports true.
            if (!((TableActivity) mActivity).isIamBackShowing()) {
                ((TableActivity) mActivity).showGameTablesLayout(tableId);
            }

            hideView(mSubFragment);
        }
    }

    private void showBuyInPopUpSlider(final TableDetails table) {
        final DecimalFormat tempFormat = new DecimalFormat("0.#");
        String balanceToShowOnCenter = "";
        if (table.getTableCost().equalsIgnoreCase("CASH_CASH")) {
            balanceToShowOnCenter = userData.getRealChips();
            mBalanceMoney.setText(balanceToShowOnCenter);
        } else {
            balanceToShowOnCenter = userData.getFunChips();
            mBalanceMoney.setText(balanceToShowOnCenter);
        }
        final Dialog dialog = new Dialog(getContext(), R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.table_details_pop_up_smaller);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Each slider starts with join not yet tapped.
        flagRejoin = 0;
        // Reuses the seconds left on the rebuy prompt as this dialog's lifetime, so both share one
        // deadline: tapping yes with 6 seconds left gives 6000 ms here. If join was never tapped
        // when it runs out, the dialog closes and the player leaves the table.
        new CountDownTimer(timeLeft * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (flagRejoin == 0) {
                    // A failing dismiss is swallowed so the leave below still runs.
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                    }
                    leaveTable();
                } else {
                    hideTable();
                }
            }

        }.start();
        TextView min_buy_value_tv = (TextView) dialog.findViewById(R.id.min_buy_value_tv);
        final TextView max_buy_value_tv = (TextView) dialog.findViewById(R.id.max_buy_value_tv);
        final TextView balance_value_tv = (TextView) dialog.findViewById(R.id.balance_value_tv);
        final TextView min_val_seekbar = (TextView) dialog.findViewById(R.id.min_val_seekbar);
        final TextView max_val_seekbar = (TextView) dialog.findViewById(R.id.max_val_seekbar);
        TextView bet_value_tv = (TextView) dialog.findViewById(R.id.bet_value_tv);


        final EditText buyInTv = (EditText) dialog.findViewById(R.id.buy_in_value_tv);
        bet_value_tv.setText(table.getBet());
        min_buy_value_tv.setText(table.getMinimumbuyin());
        max_buy_value_tv.setText(table.getMaximumbuyin());
        min_val_seekbar.setText("" + table.getMinimumbuyin());
        max_val_seekbar.setText("" + table.getMaximumbuyin());

        final String maxValue = table.getMaximumbuyin();
        // Buy-in limits must be whole-number strings; Integer.parseInt throws on anything else.
        final int max = Integer.parseInt(maxValue);
        final int min = Integer.parseInt(table.getMinimumbuyin());

        // true when the rounded balance exceeds the real one, so one is taken off the suggested amount
        boolean isRealMoneyLessThen_50 = false;
        if (balanceToShowOnCenter.contains(".")) {
            String afterDecimal = balanceToShowOnCenter.substring(balanceToShowOnCenter.lastIndexOf(".") + 1);
            if (afterDecimal != null && afterDecimal.length() > 0) {
                isRealMoneyLessThen_50 = Float.parseFloat("0." + afterDecimal) >= 0.5f;
            }
        }

        // Balance rounded to the nearest whole chip: "99.75" shows as 100, and since .75 rounds
        // up the whole chips held, and the suggested amount, are 99.
        final float balanceInt = new Float(Math.round(Float.parseFloat(balanceToShowOnCenter)));
        final float balanceHeld = isRealMoneyLessThen_50 ? balanceInt - 1 : balanceInt;
        balance_value_tv.setText(String.valueOf(tempFormat.format(balanceInt)));

        Button join_btn = (Button) dialog.findViewById(R.id.join_btn);
        join_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set on any tap of join, even one that fails the checks below, which turns the
                // timeout from leaving the table into just hiding it.
                flagRejoin = 1;

                if (buyInTv.getText() == null || buyInTv.getText().length() <= 0) {
                    CommonMethods.showToast(getContext(), "Please enter minimum amount");
                } else {
                    float buyInAmount = Float.valueOf(buyInTv.getText().toString());
                    // Order matters: the balance error shows only for an amount above the whole
                    // chips held and up to the maximum; an amount above the maximum gets the
                    // maximum message instead.
                    if (!(buyInAmount <= balanceHeld)
                            && !(buyInAmount > Float.valueOf(max))) {
                        if (table.getTableCost().contains("CASH_CASH")) {
                            showErrorBuyChipsDialog(getContext(), "You don't have enough balance to join this table");
                        } else {
                            showErrorBuyChipsDialog(getContext(), "You don't have enough balance to join this table");
                        }
                    } else if (buyInAmount > Float.valueOf(max)) {
                        CommonMethods.showToast(getContext(), "You can take only ( " + maxValue + " ) in to the table");
                    } else if (buyInAmount < Float.valueOf(min)) {
                        CommonMethods.showToast(getContext(), "Please enter minimum amount");
                    } else {
                        rebuyChips(buyInTv.getText().toString());
                        dialog.dismiss();
                    }
                }
            }
        });
        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        IndicatorSeekBar seek = (IndicatorSeekBar) dialog.findViewById(R.id.seek_bar_buy_in);

        // One step per chip between min and max: min 100 and max 1000 give a range of 0 to 900,
        // and progress 250 means 350.
        seek.setMax((max - min) / 1);
        // Starts at the top of the range, in line with the maximum-or-balance amount put in the
        // box below.
        seek.setProgress(seek.getMax());

        // Suggest the full maximum when the whole chips held cover it, otherwise those chips.
        if (Float.valueOf(max) <= balanceHeld) {
            buyInTv.setText(table.getMaximumbuyin());
        } else {
            buyInTv.setText(String.valueOf(tempFormat.format(balanceHeld)));
        }
        seek.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Maps progress back to an amount and caps it at the whole chips held, so the
                // slider never suggests more than the player holds.
                Float pro = (float) ((min) + (1 * seekParams.progress));

                if (pro >= balanceHeld) {
                    String num = String.valueOf(tempFormat.format(balanceHeld));
                    buyInTv.setText(num);
                } else {
                    String num = String.valueOf(tempFormat.format(pro));
                    buyInTv.setText(num);
                }

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
    }

    /**
     * Each request gets a fresh uuid. When the engine isn't running the player is told to
     * restart; nothing is retried here.
     */
    private void rebuyChips(String amount) {
        RebuyRequest request = new RebuyRequest();
        request.setCommand("rebuyin");
        request.setUuid(Utils.generateUuid());
        request.setTable_id(tableId);
        request.setUser_id(userData.getUserId());
        request.setRebuyinamt(amount);
        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(request), rebuyResponseListener);
        } catch (GameEngineNotRunning e) {
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "rebuyChips" + e.getLocalizedMessage());
        }
    }

    private void updateOpenDeckOnMeldFail(Event event) {

        String suit = event.getSuit();
        String face = event.getFace();
        PlayingCard lastOpenCard = new PlayingCard();
        lastOpenCard.setFace(face);
        lastOpenCard.setSuit(suit);
        setOpenCard(lastOpenCard);
        // Kept in the face-up list as well as shown as the open card; the list must already exist.
        faceUpCardList.add(lastOpenCard);
    }

    private LoginResponse getUserData() {
        // Loaded from the application once and then cached; stays null if the application has
        // none.
        if (userData == null) {
            RummyApplication instance = ((RummyApplication) mActivity.getApplication());
            if (instance != null) {
                userData = instance.getUserData();
            }
        }
        return userData;
    }

    private void resetIamBackScreen() {
        IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
        // Does nothing when the IamBack fragment isn't found.
        if (iamBackFragment != null) {
            iamBackFragment.clearDiscardedCards();
        }
    }

    public void clearOtherPlayersData() {
        resetAllPlayers();

        ((TableActivity) mActivity).resetPlayerIconsOnTableBtn(tableId);

        // Everyone is reset, then only the current user is seated again; the loop stops at the
        // first match.
        for (GamePlayer gamePlayer : mJoinedPlayersList) {
            if (gamePlayer.getUser_id().equalsIgnoreCase(userData.getUserId())) {

                TLog.e(TAG, "SEATING VIA: clearOtherPlayersData");
                setUpPlayerUI(gamePlayer, false);
                setPlayerPositionsOnTableBtn(mTableDetails, gamePlayer, false);
                break;
            }
        }
    }


    private void handleCardDisCardEvent(Event event) {

        GamePlayer gamePlayer = null;
        for (GamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                gamePlayer = player;
                break;
            }
        }

        if (gamePlayer != null) {
            if (gamePlayer.getSeat() != null) {
                int seat = Integer.parseInt(gamePlayer.getSeat());

                // Only seats 2 to 6 animate a discard; seat 1 and any other value just update the
                // open card below.
                switch (seat) {
                    case 2:
                        animateDiscardCard(0, mSecondPlayerLayout);
                        break;
                    case 3:
                        animateDiscardCard(0, mThirdPlayerLayout);
                        break;
                    case 4:
                        animateDiscardCard(0, mFourthPlayerLayout);
                        break;
                    case 5:
                        animateDiscardCard(0, mFifthPlayerLayout);
                        break;
                    case 6:
                        animateDiscardCard(0, mSixthPlayerLayout);
                        break;
                }
            }
        }

        PlayingCard lastOpenCard = new PlayingCard();
        lastOpenCard.setFace(event.getFace());
        lastOpenCard.setSuit(event.getSuit());
        setOpenCard(lastOpenCard);
        faceUpCardList.add(lastOpenCard);
        ((TableActivity) mActivity).addDiscardToPlayer(event);
        // Only this user's own auto-played discards change the local hand: the card is taken out
        // of the groups, shown on the IamBack screen and saved as face_suit_tableId. The user id
        // must parse as an int.
        if (event.getAutoPlay().equalsIgnoreCase("true") && event.getUserId() == Integer.parseInt(userData.getUserId())) {
            discardCardOnAutoPlay(lastOpenCard);
            showAutoDiscardedCards(event, lastOpenCard);
            Utils.temp_last_auto_drop_card = lastOpenCard.getFace() + "_" + lastOpenCard.getSuit() + "_" + event.getTableId();
        }
    }

    private void showAutoDiscardedCards(Event event, PlayingCard lastOpenCard) {

        IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
        if (iamBackFragment != null) {
            iamBackFragment.showAutoPlayCards(lastOpenCard, event);
        }
    }

    private void discardCardOnAutoPlay(PlayingCard card) {
        String faceAndSuit = String.format("%s%s", card.getSuit(), card.getFace());

        String face = null;
        String suit = null;
        boolean isFound = false;
        // Searches from the last group and last card backwards and removes only the first match,
        // so with two identical cards one stays. Suit and face are compared ignoring case.
        for (int i = mGroupList.size() - 1; i >= 0; i--) {
            ArrayList<PlayingCard> playingCards = mGroupList.get(i);
            for (int k = playingCards.size() - 1; k >= 0; k--) {
                PlayingCard playingCard = playingCards.get(k);
                String tempFaceAndSuit = String.format("%s%s", playingCard.getSuit(), playingCard.getFace());
                if (faceAndSuit.equalsIgnoreCase(tempFaceAndSuit)) {
                    suit = playingCard.getSuit();
                    face = playingCard.getFace();
                    playingCards.remove(playingCard);
                    isFound = true;
                    break;
                }
            }
            if (isFound)
                break;
        }

        if (suit != null && face != null) {
            updateDeckCardsOnDiscard(suit, face);
        }

        // Redrawn even when no card matched.
        setGroupView(false);
    }

    private void updateUserOnTurn(Event event) {
        GamePlayer matchedPlayer = null;
        // No break, so every player with this id is updated; a missing autoPlay or total becomes
        // an empty string.
        for (GamePlayer gamePlayer : mJoinedPlayersList) {
            if (gamePlayer.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                matchedPlayer = gamePlayer;
                String autoplayCount = event.getAutoPlayCount();
                String autoPlay = event.getAutoPlay();
                String totalCounr = event.getTotalCounr();
                if (autoplayCount != null) {
                    // The event's count is stored one lower: "3" becomes "2".
                    gamePlayer.setAutoplay_count(String.valueOf(Integer.parseInt(autoplayCount) - 1));
                }
                if (autoPlay == null) {
                    autoPlay = "";
                }
                gamePlayer.setAutoplay(autoPlay);
                if (totalCounr == null) {
                    totalCounr = "";
                }
                gamePlayer.setTotalCount(totalCounr);
                setAutoPlayUI(gamePlayer);
            }
        }

        if (matchedPlayer != null) {
            setAutoPlayUI(matchedPlayer);
        }
    }

    private void updateAutoPlayOnGameEnd() {
        for (GamePlayer gamePlayer : mJoinedPlayersList) {
            String seat = gamePlayer.getSeat();
            // Players without a seat have no auto play UI to hide.
            if (seat != null) {
                hideAutoPlayUI(Integer.parseInt(seat));
            }
        }
    }

    private void updateUserOnAutoPlay(Event event) {
        GamePlayer gamePlayer = null;
        for (GamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                gamePlayer = player;
                player.setAutoplay(event.getStatus());
                // A change of auto play status restarts the count at 0 with a total of 5.
                player.setAutoplay_count("0");
                player.setTotalCount("5");
                break;
            }
        }

        if (gamePlayer != null) {
            setAutoPlayUI(gamePlayer);
        }
    }

    private void showGenericDialogTF(Context context, String msg) {
        final Dialog dialog = new Dialog(context, R.style.DialogTheme);
        // Not focusable while being shown so the dialog doesn't reset the activity's system UI
        // flags; after copying those flags onto the dialog, focus is allowed again so the buttons
        // take input.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow()
                .setBackgroundDrawable(
                        new ColorDrawable(android.graphics.Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_generic);
        TextView msgTV = dialog.findViewById(R.id.dialog_msg_tv);
        msgTV.setText(msg);
        Button ok_btn = dialog.findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView imageView = dialog.findViewById(R.id.popUpCloseBtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * The shared view's listeners are replaced on every call, so only the latest message's buttons
     * act.
     */
    private void showSplitRequestPopUp(String msg) {
        showView(searchGameView);
        TextView textView = searchGameView.findViewById(R.id.dialog_msg_tv);
        textView.setText(msg);
        textView.setTextSize(14f);

        ImageView imgUrl = searchGameView.findViewById(R.id.popUpCloseBtn);
        imgUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(searchGameView);
            }
        });

        Button yes_btn = searchGameView.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both overlays close before the split request goes out.
                hideView(searchGameView);
                hideView(mDialogLayout);
                requestSplit();
            }
        });
        Button no_btn = searchGameView.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView(searchGameView);
            }
        });
    }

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

    private void showSplitPopUp(String msg, final String msgUuid) {
        showView(searchGameView);
        TextView txtMsg = searchGameView.findViewById(R.id.dialog_msg_tv);
        txtMsg.setText(msg);
        txtMsg.setTextSize(14.0f);
        ImageView closeBtn = searchGameView.findViewById(R.id.popUpCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the popup counts as declining the split, the same as the No button.
                sendSplitAcceptRequest(msgUuid, false);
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
                sendSplitAcceptRequest(msgUuid, true);
            }
        });
        Button noBtn = searchGameView.findViewById(R.id.no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendSplitAcceptRequest(msgUuid, false);
                removeGameResultFragment();
                cancelTimer(mRejoinTimer);
                hideView(searchGameView);
            }
        });
    }


    private void joinAnotherGame(final Event event, String msg) {
        showView(searchGameView);
        TextView msgTv = searchGameView.findViewById(R.id.dialog_msg_tv);
        msgTv.setText(msg);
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
        String timeOut = event.getTimeOut();

        updateUserOnTurn(event);

        // The auto extra time event is kept for later use. The manual extra time button is
        // disabled so both cannot be used on the same turn.
        if (event.getAutoExtraTime() != null) {
            autoExtraTime = true;
            mAutoExtraTimeEvent = event;
            disableView(mExtraTimeBtn);
        }
        // A timeout of "0" leaves the turn timer alone; any other value restarts it for this user.
        if (!timeOut.equalsIgnoreCase("0")) {
            handleTurnUpdateEvent(userId, timeOut);
        }
    }

    /*
    removing the winner dialog
     */
    private void removeWinnerDialog() {
        // Only the first winner dialog found is handled, then the method returns.
        List<Fragment> fragments = ((FragmentActivity) mActivity).getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                if (fragment instanceof WinnerDialogFragment) {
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
                    int index = 0;
                    for (; index < joinedList.size(); index++) {
                        if (seatCount != joinedList.get(index)) {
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
                } else if ((mTableDetails != null) && (Integer.parseInt(mTableDetails.getMaxPlayer()) == 2) && (mTableDetails.getTableType().contains("PR"))) {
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


    /**
     * Logs and drops any failure here, including a non-numeric seat or a null stack name, so one
     * bad pick event cannot stop the event loop.
     */
    private void handleCardPickEvent(Event event) {
        try {
            boolean isClosedCardPicked = false;
            String source = event.getGameStack();
            // The flag is true when the server names the "face_down" stack; updatedDeckCards then
            // pops from faceDownCardList, so the two must keep this same meaning.
            if (source.equalsIgnoreCase("face_down"))
                isClosedCardPicked = true;
            else
                isClosedCardPicked = false;
            GamePlayer currentPlayer = null;
            // User ids are held as strings in the joined list, so the numeric event id is turned
            // into a string before matching.
            for (GamePlayer player : mJoinedPlayersList) {
                if (player.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                    currentPlayer = player;
                    break;
                }
            }
            boolean isOwnPick = false;
            if (currentPlayer != null && currentPlayer.getSeat() != null) {
                int seat = Integer.parseInt(currentPlayer.getSeat());
                // Seat 1 is always the local user's layout; seats 2 to 6 are opponents.
                switch (seat) {
                    case 1:
                        animatePickCaCard(0, mUserPlayerLayout, isClosedCardPicked, true);
                        // For the local user the deck lists are changed only by the autoplay
                        // branch below, so the generic updatedDeckCards call at the end is skipped
                        // for seat 1.
                        isOwnPick = true;
                        // On autoplay the server picked for the user, so the picked card has to be
                        // moved into the user's hand here.
                        if (event.getAutoPlay().equalsIgnoreCase("true")) {
                            boolean isPickFromOpenCard = !event.getGameStack().equalsIgnoreCase("face_down") && event.getGameStack().equalsIgnoreCase("face_up");

                            // The top card of each stack is the last list element; an empty stack
                            // is skipped.
                            if (isPickFromOpenCard && faceUpCardList != null && faceUpCardList.size() > 0) {
                                PlayingCard faceUpCard = faceUpCardList.get(faceUpCardList.size() - 1);
                                addCardToStack(faceUpCard);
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
                        animatePickCaCard(0, mSecondPlayerLayout, isClosedCardPicked, false);
                        break;
                    case 3:
                        animatePickCaCard(0, mThirdPlayerLayout, isClosedCardPicked, false);
                        break;
                    case 4:
                        animatePickCaCard(0, mFourthPlayerLayout, isClosedCardPicked, false);
                        break;
                    case 5:
                        animatePickCaCard(0, mFifthPlayerLayout, isClosedCardPicked, false);
                        break;
                    case 6:
                        animatePickCaCard(0, mSixthPlayerLayout, isClosedCardPicked, false);
                        break;
                    default:
                        break;
                }
            }
            // Opponent picks, and picks by unknown or seatless players, only remove the top card
            // from the stack that was used.
            if (!isOwnPick)
                updatedDeckCards(isClosedCardPicked);
        } catch (Exception e) {
            TLog.e(TAG, "Exception in handleCardPickEvent() : " + e.getMessage());
        }
    }

    /**
     * Removes the top (last) card of the stack that was picked from. When the open stack changes,
     * the open-card view is refreshed or hidden.
     */
    private void updatedDeckCards(boolean isClosedCardPicked) {
        if (isClosedCardPicked) {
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
        // map each player's user id to the drawable of the toss card dealt to them
        for (int i = 0; i < tossCards.size(); i++) {
            // The drawable name is suit followed by face. getIdentifier returns 0 when no such
            // drawable exists.
            String key = tossCards.get(i).getSuit() + tossCards.get(i).getFace();
            int imageKey = getResources().getIdentifier(key, "drawable", mActivity.getPackageName());
            // Keyed by user id, so a repeated id keeps only the last card dealt to it.
            userCards.put(tossCards.get(i).getUser_id(), imageKey);
        }
        for (Map.Entry<String, Integer> entry : userCards.entrySet()) {
            setTossCards(entry);
        }
    }

    private void handleTurnUpdateEvent(int userId, String extraTime) {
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
                handleTurnUpdateTimer(userId, extraTimeForMelding);
            }
        }
        hideTimerUI();
        handleTurnUpdateTimer(userId, extraTimeForMelding);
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


    private void setTossCards(Map.Entry<String, Integer> entry) {
        String userId = entry.getKey().toString();
        GamePlayer currentPlayer = null;
        for (GamePlayer player : mJoinedPlayersList) {
            if (player.getUser_id().equalsIgnoreCase(String.valueOf(userId))) {
                currentPlayer = player;
                break;
            }
        }
        // The value is the drawable id from handleTossEvent.
        int cardId = Integer.parseInt(entry.getValue().toString());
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
		GamePlayer droppedPlayer = null;
		for (GamePlayer player : mJoinedPlayersList) {
			// Ids are compared as strings, ignoring case, against the decimal form of playerId.
			if (player.getUser_id().equalsIgnoreCase(String.valueOf(playerId))) {
				player.setDropped(true);
				droppedPlayer = player;
				break;
			}
		}

		if (droppedPlayer != null && droppedPlayer.getSeat() != null) {
			// Seat 1 is handled by dropUser(); seats 2 to 6 each update their own views. Any other
			// seat number changes no UI.
			switch (Integer.parseInt(droppedPlayer.getSeat())) {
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
			if (droppedPlayer.isLeft())
				mJoinedPlayersList.remove(droppedPlayer);
		}

	}

	
	/**
	 * Handles current user turn timer.
	 */
	private void handleTurnUpdateTimer(int currentUserId, int timeOut) {

		GamePlayer player = null;
		for (GamePlayer joinedPlayer : mJoinedPlayersList) {
			if (joinedPlayer.getUser_id().equalsIgnoreCase(String.valueOf(currentUserId))) {
				player = joinedPlayer;
				break;
			}
		}
		// If the id is not in the joined list, nothing is cancelled and any running turn timer
		// keeps going.
		if (player != null) {
			cancelTimer(playerTurnOutTimer);
			// The seat is parsed with no null check, so a matched player must carry a numeric
			// seat.
			startPlayerTimer(timeOut, Integer.parseInt(player.getSeat()), player);
		}

	}

	/**
	 * Starting the meld timer to place cards.
	 */
	private void startMeldTimer(int timeOut, String label, TextView timerText) {
		// The previous meld timer is cancelled first, so only one updates the meld views.
		if (meldTimer != null) {
			meldTimer.cancel();
			meldTimer = null;
		}
		// Runs for timeOut timer intervals and ticks once per interval.
		meldTimer = new RummyCountDownTimer(this, Utils.TIMER_INTERVAL * timeOut, Utils.TIMER_INTERVAL, timerText,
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
		android.view.animation.Animation animation = AnimationUtils.loadAnimation(mActivity.getApplicationContext(), R.anim.move_up);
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
	private void startGameScheduleTimer(final int timeOut, final boolean checkingOpponentCards) {
		try {
			setAutoDropSetting(false);
			cancelTimer(mGameScheduleTimer);
			// timeOut is in seconds, ticking once per second. For example, timeOut 30 runs 30000 ms.
			mGameScheduleTimer = new CountDownTimer(timeOut * 1000, 1000L) {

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
						// example, timeOut 20 removes them at 10 seconds left, and timeOut 15
						// removes them at 7 (15 / 2 = 7).
						if (seconds == (timeOut / 2))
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

    /**
     * Runs one turn countdown of timer seconds for the seat at playerViewPos (1 to 6); any other
     * position only updates the auto-drop box and the schedule message. For example, timer 30
     * gives 30000 ms with a tick each second.
     */
    private void startPlayerTimer(int timer, final int playerViewPos, final GamePlayer gamePlayer) {


        // I-am-back is enabled at the start of every turn, whoever holds it.
        IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
        if (iamBackFragment != null) {
            iamBackFragment.enableIamBackButton();
        }

        // Auto-drop is offered only while another seat is on turn and this user is neither waiting
        // nor dropped. On BEST_OF_2 and BEST_OF_3 tables its state is left as it was, while a null
        // mTableDetails still enables it.
        if (playerViewPos != 1 && !isUserWaiting && !isUserDropped) {
            if (mTableDetails == null || (!mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") && !mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3"))) {
                enableView(mAutoDropPlayer);
                showView(mAutoDropPlayer);
            }
        } else {
            disableView(mAutoDropPlayer);
        }

        // A new timer is built on each call, and playerTurnOutTimer always points at the latest
        // one.
        playerTurnOutTimer = new CountDownTimer(timer * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Remaining time is truncated to whole seconds. For example, 29999 ms shows as 29.
                int seconds = (int) (millisUntilFinished / 1000);

                switch (playerViewPos) {

                    case 1:

                        // Seat 1 is this user's turn only when the player's user id matches the
                        // logged-in user, compared ignoring case.
                        if (userData.getUserId().equalsIgnoreCase(gamePlayer.getUser_id())) {

                            isYourTurn = true;
                            showHideView(true, mDropPlayer, false);
                            int totalCards = getTotalCards();
                            // Drop is set up only below 14 cards with no show placed. At exactly
                            // 14 cards it is disabled, and above 14 nothing changes.
                            if (!isPlacedShow && totalCards < 14) {
                                if (Utils.isAppInDebugMode())
                                    Log.d(Cust_TAG, "dev, Total cards= less than 14 calling");
                                setDropButton();
                            } else if (totalCards == 14) {
                                if (Utils.isAppInDebugMode())
                                    Log.d(Cust_TAG, "dev, Total cards= 14 calling");
                                disableView(mDropPlayer);
                            }

                            showHideView(true, mUserTimerRootLayout, false);
                            // The other table's button flashes only when exactly two tables are
                            // joined.
                            if (mApplication.getJoinedTableIds().size() == 2)
                                ((TableActivity) mActivity).flashButton(getTag());

                            if (mAutoExtraTimeEvent != null) {
                                // The auto extra time must be an integer string here, since a null
                                // or non-numeric value throws on every tick. The extra-time button
                                // is enabled only when it reads 0.
                                int extraTime = Integer.parseInt(mAutoExtraTimeEvent.getAutoExtraTime());
                                if (extraTime == 0) enableView(mExtraTimeBtn);
                            }

                        } else {
                            if (Utils.isAppInDebugMode())
                                Log.d(Cust_TAG, "dev, userid not matched");
                            setUserOptions(false);
                            showHideView(true, mUserTimerRootLayout, false);


                        }

                        // The auto extra-time views are refreshed on every tick, so a newer
                        // mAutoExtraTimeEvent shows up within a second.
                        if (autoExtraTime) {
                            showView(mUserAutoTimerRootLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mUserAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mUserAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mUserTimerRootLayout, mUserTimerTv, circularProgressBar_player1, isYourTurn);
                        small_round_box_player_1.setVisibility(View.VISIBLE);

                        break;

                    case 2:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 2 calling");
                        // Seats 2 to 6 always clear isYourTurn, so onFinish can re-disable
                        // I-am-back only after this user's own turn.
                        isYourTurn = false;
                        showView(mSecondPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mSecondPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mSecondPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mSecondPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mSecondPlayerTimerLayout, mSecondPlayerTimerTv, circularProgressBar_player2, isYourTurn);
                        small_round_box_player_2.setVisibility(View.VISIBLE);

                        break;

                    case 3:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 3 calling");
                        isYourTurn = false;
                        showView(mThirdPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mThirdPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mThirdPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mThirdPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mThirdPlayerTimerLayout, mThirdPlayerTimerTv, circularProgressBar_player3, isYourTurn);
                        small_round_box_player_3.setVisibility(View.VISIBLE);

                        break;

                    case 4:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 4 calling");
                        isYourTurn = false;
                        showView(mFourthPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mFourthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mFourthPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mFourthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mFourthPlayerTimerLayout, mFourthPlayerTimerTv, circularProgressBar_player4, isYourTurn);
                        small_round_box_player_4.setVisibility(View.VISIBLE);

                        break;

                    case 5:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 5 calling");
                        isYourTurn = false;
                        showView(mFifthPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mFifthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mFifthPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mFifthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mFifthPlayerTimerLayout, mFifthPlayerTimerTv, circularProgressBar_player5, isYourTurn);
                        small_round_box_player_5.setVisibility(View.VISIBLE);

                        break;

                    case 6:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 6 calling");
                        isYourTurn = false;
                        showView(mSixthPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mSixthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mSixthPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mSixthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mSixthPlayerTimerLayout, mSixthPlayerTimerTv, circularProgressBar_player6, isYourTurn);
                        small_round_box_player_6.setVisibility(View.VISIBLE);

                        break;

                    default:
                        break;

                }

                // The counter starts at 1 and resets to 0, so the first message hides after 4
                // ticks and later ones after 5.
                if (!isSelfUserJoinInMiddleMatch && mGameShecduleTv.getVisibility() == View.VISIBLE) {
                    messageVisibleCount++;
                    if (messageVisibleCount == 5) {
                        invisibleView(mGameShecduleTv);
                        messageVisibleCount = 0;
                    }
                }


            }

            // The last onTick comes before the time reaches zero, which is why each seat's label
            // is set to "0" below.
            public void onFinish() {


                if (isYourTurn) {
                    // The button enabled at the start of the turn is disabled again only if the
                    // finished turn was this user's.
                    IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
                    if (iamBackFragment != null) {
                        iamBackFragment.disableIamBackButton();
                    }
                }

                isYourTurn = false;
                cancelTimer(playerTurnOutTimer);

                // Auto time follows only when the flag is set and the event gives a value other
                // than "0". That value must parse as an integer.
                if (autoExtraTime && mAutoExtraTimeEvent != null) {
                    String autoExtraTimeSec = mAutoExtraTimeEvent.getAutoExtraTime();
                    if (autoExtraTimeSec != null && !autoExtraTimeSec.equalsIgnoreCase("0")) {
                        int autoTimerSec = Integer.parseInt(autoExtraTimeSec);
                        startPlayerAutoTimer(autoTimerSec, playerViewPos, gamePlayer);
                    }

                }

                switch (playerViewPos) {
                    case 1:
                        mUserTimerTv.setText("0");

                        break;
                    case 2:
                        mSecondPlayerTimerTv.setText("0");

                        break;

                    case 3:
                        mThirdPlayerTimerTv.setText("0");

                        break;

                    case 4:
                        mFourthPlayerTimerTv.setText("0");

                        break;

                    case 5:
                        mFifthPlayerTimerTv.setText("0");

                        break;

                    case 6:
                        mSixthPlayerTimerTv.setText("0");

                        break;

                    default:
                        break;
                }
            }

        };
        playerTurnOutTimer.start();
    }

    private void setAutoExtraTimeChunks(View autoChunksLayout, String autoExtraChunks) {

        showView(autoChunksLayout);
        ImageView chunk1 = (ImageView) autoChunksLayout.findViewById(R.id.auto_chunk_1);
        ImageView chunk2 = (ImageView) autoChunksLayout.findViewById(R.id.auto_chunk_2);
        ImageView chunk3 = (ImageView) autoChunksLayout.findViewById(R.id.auto_chunk_3);

        // Clearing all three first keeps a lower count from leaving images set by an earlier call.
        chunk1.setImageResource(0);
        chunk2.setImageResource(0);
        chunk3.setImageResource(0);

        // The count before "/" (e.g. "2/3") is the number of available chunks,
        // shown as "on" from the left; any other count leaves the chunks cleared.
        if (autoExtraChunks != null && !autoExtraChunks.isEmpty()) {
            // Only the part before the first "/" is read. A value with no "/" is parsed whole, and
            // non-numeric text throws.
            int chunksValue = Integer.parseInt(autoExtraChunks.split("/")[0]);

            switch (chunksValue) {
                case 0:

                    break;
                case 1:
                    chunk1.setImageResource(R.drawable.timer_on);
                    chunk2.setImageResource(R.drawable.timer_off);
                    chunk3.setImageResource(R.drawable.timer_off);
                    break;
                case 2:
                    chunk1.setImageResource(R.drawable.timer_on);
                    chunk2.setImageResource(R.drawable.timer_on);
                    chunk3.setImageResource(R.drawable.timer_off);
                    break;
                case 3:
                    chunk1.setImageResource(R.drawable.timer_on);
                    chunk2.setImageResource(R.drawable.timer_on);
                    chunk3.setImageResource(R.drawable.timer_on);
                    break;

            }
        }


    }

    /**
     * Drives one seat's auto-play countdown label on every tick. "second" is the whole seconds
     * left, the same value as millisUntilFinished / 1000 in the caller.
     */
    private void setUserAutoTimer(long millisUntilFinished, int second, View userAutoTimerLayout, boolean isMe) {
        userAutoTimerLayout.setVisibility(View.VISIBLE);
        TextView countDownText = userAutoTimerLayout.findViewById(R.id.player_auto_timer_tv);

        // From 10 seconds down on this user's own turn, leaving is blocked, any open leave dialog
        // is closed, the toss and dealing flags are cleared, and the clock sound and vibration
        // repeat on every tick.
        if (isMe && second <= 10) {
            dismissDialog(mLeaveDialog);
            canLeaveTable = false;
            isTossEventRunning = false;
            isCardsDistributing = false;

            SoundPoolManager.getInstance().playSound(R.raw.clock);
            VibrationManager.getInstance().vibrate(1);
        } else {
            // Any other tick, including one from another seat's timer, makes the table leavable
            // again.
            canLeaveTable = true;
        }

        // Extra time is offered only in the last 4 seconds (second 0 to 4) of the user's own turn.
        if (second < 5 && isMe) {
            setUpExtraTimeUI();
        }

        // Integer division drops the fraction, so 9500 ms left shows "9".
        countDownText.setText(millisUntilFinished / 1000 + "");
        IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
        // With no I-am-back fragment attached there is nothing more to update.
        if (iamBackFragment == null) {
            return;
        }
        if (isMe) {
            iamBackFragment.disableIamBackButton();
        } else {
            iamBackFragment.enableIamBackButton();
        }
    }

    private void sortPlayerCards() {
        dismissQuickMenu();
        sortPlayerStack();
    }

    /**
     * Returns the stored card as is. Null means no card has been stored yet.
     */
    public PlayingCard getDiscardedCard() {
        return mDiscardedCard;
    }

    public void updateCardsGroup(ArrayList<ArrayList<PlayingCard>> gList) {
        // The caller's list is kept by reference, not copied, and the view is redrawn from it
        // straight away.
        mGroupList = gList;
        updateCardsView();
    }

    public void updateCardsView() {
        setGroupView(false);
    }

    public void setSelectedCards() {
        TLog.e(TAG, "Selected cards :: " + " " + mSelectedCards.size());
    }


    private void animateUserDiscardCard() {
        // Skipped when the activity was reached through I-am-back, so no flying card is shown
        // then.
        if (!((TableActivity) mActivity).isFromIamBack()) {
            mUserDiscardLaout.removeAllViews();
            mUserDiscardLaout.invalidate();
            clearAnimationData();

            // The temporary card fills the whole discard layout, so the animation starts from the
            // user's discard spot.
            RelativeLayout.LayoutParams cardPlayerLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView child = new ImageView(getContext());
            child.setLayoutParams(cardPlayerLayoutParams);
            // Uses the image of the first selected card, captured before this call. Without one, a
            // closed card back is animated.
            if (mDiscardImage != null) {
                child.setImageDrawable(mDiscardImage);
            } else {
                child.setImageResource(R.drawable.closedcard);
            }
            child.setVisibility(View.INVISIBLE);
            mUserDiscardLaout.addView(child);
            mDummyVies.add(child);

            final ImageView dummyIv = mDummyVies.get(0);
            dummyIv.setVisibility(View.VISIBLE);

            TransferAnimation transferAnimation = new TransferAnimation(dummyIv);
            // The transfer to the open-card slot takes 80 ms.
            transferAnimation.setDuration(80);
            transferAnimation.setListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The temporary card is removed once it reaches the open-card slot. The
                    // open-card image itself was already set when the discard was recorded.
                    mUserDiscardLaout.removeAllViews();
                    mUserDiscardLaout.invalidate();
                    clearAnimationData();
                }
            });
            transferAnimation.setDestinationView(mOpenCard).animate();
        }
    }

    /**
     * Builds a manual discard request, with auto-play "False" and sent by "player".
     */
    private void discardCard(String suit, String face) {
        CardDiscard discard = new CardDiscard();
        discard.setEventName("CARD_DISCARD");
        discard.setTableId(tableId);
        discard.setUuid(Utils.generateUuid());
        discard.setNickName(userData.getNickName());
        discard.setAutoPlay("False");
        discard.setFace(face);
        discard.setUserId(String.valueOf(userData.getUserId()));
        discard.setSuit(suit);
        discard.setCardSending("player");
        discard.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        // The table is updated before the request is sent. If the engine is not running, the
        // local discard stays shown and the user is told to restart.
        updateDeckCardsOnDiscard(suit, face);

        try {
            GameEngine.getInstance();
            GameEngine.sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(discard), disCardListner);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "discardCard" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    private void updateDeckCardsOnDiscard(String suit, String face) {
        // This must run before animateUserDiscardCard, which reads mDiscardImage. With no
        // selection, the previous image is reused.
        if (mSelectedImgList.size() > 0) {
            mDiscardImage = mSelectedImgList.get(0).getDrawable();
        }
        animateUserDiscardCard();
        // The drawable name is the suit followed by the face. getIdentifier returns 0 when no
        // drawable has that name.
        String cardName = String.format("%s%s", suit, face);
        PlayingCard openCard = new PlayingCard();
        openCard.setFace(face);
        openCard.setSuit(suit);
        setOpenCard(openCard);
        faceUpCardList.add(openCard);
        updateDiscardsList(openCard);
        int resID = getResources().getIdentifier(cardName, "drawable", mActivity.getPackageName());
        mOpenCard.setVisibility(View.VISIBLE);
        mOpenCard.setImageResource(resID);

        Event cardDiscardEventNew = new Event();
        cardDiscardEventNew.setFace(face);
        cardDiscardEventNew.setSuit(suit);
        cardDiscardEventNew.setNickName(userData.getNickName());

        ((TableActivity) mActivity).addDiscardToPlayer(cardDiscardEventNew);
        SoundPoolManager.getInstance().playSound(R.raw.pick_discard);
        VibrationManager.getInstance().vibrate(1);
    }

    private void updateDiscardsList(PlayingCard openCard) {
        Event cardDiscardEventNew = new Event();
        cardDiscardEventNew.setFace(openCard.getFace());
        cardDiscardEventNew.setSuit(openCard.getSuit());
        // Integer.parseInt throws NumberFormatException if the user id is not numeric.
        cardDiscardEventNew.setUserId(Integer.parseInt(userData.getUserId()));
        cardDiscardEventNew.setNickName(userData.getNickName());
        cardDiscardEventNew.setTableId(tableId);
        cardDiscardEventNew.setEventName("CARD_DISCARD");
        ((TableActivity) mActivity).addDiscardToPlayer(cardDiscardEventNew);
    }

    /**
     * With no auto extra time event the button is always enabled. Otherwise it follows the chunk
     * value: "1/3" enables it, "0/3" disables it.
     */
    private void setUpExtraTimeUI() {
        if (mAutoExtraTimeEvent == null) {
            enableView(mExtraTimeBtn);
        } else {
            // the first part of the "x/y" chunk value tells whether extra time is still available
            if (Integer.parseInt(mAutoExtraTimeEvent.getAutoExtraChunks().split("/")[0]) == 1) {
                enableView(mExtraTimeBtn);
            } else {
                disableView(mExtraTimeBtn);
            }
        }
    }

    /**
     * The turn time is treated as seconds: 30 gives a 30000 ms countdown ticking every 1000 ms.
     * userLocation 1 is this device's own seat, and 2 to 6 are the other seats.
     */
    private void startPlayerAutoTimer(final int timeOut, final int userLocation, final GamePlayer player) {
        IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
        if (iamBackFragment != null) {
            iamBackFragment.enableIamBackButton();
        }
        // Auto drop is disabled while the own seat's timer runs, after the user has dropped, or
        // while the user is waiting.
        if (userLocation == 1 || isUserDropped) {
            disableView(mAutoDropPlayer);
        } else if (isUserWaiting) {
            disableView(mAutoDropPlayer);

        } else {
            if (mTableDetails != null && (mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") || mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3"))) {
                // best-of tables leave the auto drop option untouched
            } else {
                enableView(mAutoDropPlayer);
                showView(mAutoDropPlayer);
            }
        }

        playerTurnOutTimer = new CountDownTimer(timeOut * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                // A location outside 1 to 6 updates no seat view, but the schedule message counter
                // below still advances.
                switch (userLocation) {
                    case 1:
                        // The own seat's slot counts as the user's turn only when the player's id
                        // matches the logged-in user.
                        if (userData.getUserId().equalsIgnoreCase(player.getUser_id())) {
                            isYourTurn = true;
                            showHideView(true, mDropPlayer, false);
                            int totalCardsToBeDroped = getTotalCards();

                            // A hand of fewer than 14 cards may be dropped unless a show has been
                            // placed. At exactly 14 cards the drop button is disabled. More than
                            // 14 leaves it as it is.
                            if ((totalCardsToBeDroped < 14) && !isPlacedShow) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.d(Cust_TAG, "jordan, Total cards= less than 14 calling");
                                }

                                setDropButton();
                            } else if (totalCardsToBeDroped == 14) {
                                if (Utils.isAppInDebugMode()) {
                                    Log.d(Cust_TAG, "jordan, Total cards= 14 calling");
                                }

                                disableView(mDropPlayer);
                            }
                            showHideView(true, mUserTimerRootLayout, false);

                            // Flashing is requested only when exactly two tables are joined.
                            if (mApplication.getJoinedTableIds().size() == 2) {
                                ((TableActivity) mActivity).flashButton(TablesFragment.this.getTag());
                            }
                        } else {
                            isYourTurn = false;
                            setUserOptions(false);
                            showHideView(true, mUserTimerRootLayout, false);
                        }
                        setUserAutoTimer(millisUntilFinished, second, mUserAutoTimerRootLayout, isYourTurn);
                        break;
                    case 2:
                        if (Utils.isAppInDebugMode()) {
                            Log.d(Cust_TAG, "jordan, user case 2 calling");
                        }

                        isYourTurn = false;
                        showView(mSecondPlayerTimerLayout);
                        showView(mSecondPlayerAutoTimerLayout);
                        setUserAutoTimer(millisUntilFinished, second, mSecondPlayerAutoTimerLayout, isYourTurn);
                        break;

                    case 3:
                        if (Utils.isAppInDebugMode()) {
                            Log.d(Cust_TAG, "jordan, user case 3 calling");
                        }

                        isYourTurn = false;
                        showView(mThirdPlayerTimerLayout);
                        showView(mThirdPlayerAutoTimerLayout);
                        setUserAutoTimer(millisUntilFinished, second, mThirdPlayerAutoTimerLayout, isYourTurn);
                        break;

                    case 4:
                        if (Utils.isAppInDebugMode()) {
                            Log.d(Cust_TAG, "jordan, user case 4 calling");
                        }

                        isYourTurn = false;
                        showView(mFourthPlayerTimerLayout);
                        showView(mFourthPlayerAutoTimerLayout);
                        setUserAutoTimer(millisUntilFinished, second, mFourthPlayerAutoTimerLayout, isYourTurn);
                        break;

                    case 5:
                        if (Utils.isAppInDebugMode()) {
                            Log.d(Cust_TAG, "jordan, user case 5 calling");
                        }

                        isYourTurn = false;
                        showView(mFifthPlayerTimerLayout);
                        showView(mFifthPlayerAutoTimerLayout);
                        setUserAutoTimer(millisUntilFinished, second, mFifthPlayerAutoTimerLayout, isYourTurn);
                        break;

                    case 6:
                        if (Utils.isAppInDebugMode()) {
                            Log.d(Cust_TAG, "jordan, user case 6 calling");
                        }

                        isYourTurn = false;
                        showView(mSixthPlayerTimerLayout);
                        showView(mSixthPlayerAutoTimerLayout);
                        setUserAutoTimer(millisUntilFinished, second, mSixthPlayerAutoTimerLayout, isYourTurn);
                        break;
                }
                // The schedule message is hidden after a few ticks. The counter starts at 1, so
                // the first hide comes after 4 visible ticks. After reset to 0, later hides come
                // after 5.
                if (mGameShecduleTv.getVisibility() == View.VISIBLE) {
                    messageVisibleCount = messageVisibleCount + 1;
                    if (messageVisibleCount == 5) {
                        invisibleView(mGameShecduleTv);
                        messageVisibleCount = 0;
                    }
                }
            }

            public void onFinish() {
                // On timeout of the user's own turn, the I-am-back button is disabled.
                if (isYourTurn) {
                    IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
                    if (iamBackFragment != null) {
                        iamBackFragment.disableIamBackButton();
                    }
                }
                isYourTurn = false;
                cancelTimer(playerTurnOutTimer);
                // Each seat's label is set to "0" here, so it ends at zero whatever the last tick
                // showed.
                switch (userLocation) {
                    case 1:
                        mUserAutoTimerTv.setText("0");
                        break;

                    case 2:
                        mSecondPlayerAutoTimerTv.setText("0");
                        break;

                    case 3:
                        mThirdPlayerAutoTimerTv.setText("0");
                        break;

                    case 4:
                        mFourthPlayerAutoTimerTv.setText("0");
                        break;

                    case 5:
                        mFifthPlayerAutoTimerTv.setText("0");
                        break;

                    case 6:
                        mSixthPlayerAutoTimerTv.setText("0");
                        break;
                }
            }
        };

        playerTurnOutTimer.start();
    }

    private void setDropButton() {
        // Best-of tables never allow dropping: the drop button is disabled and auto drop is
        // hidden.
        if (mTableDetails != null && (mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") ||
                mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3"))) {
            disableView(mDropPlayer);
            hideView(mAutoDropPlayer);
        } else {
            enableView(mDropPlayer);
        }
    }

    /**
     * The ring's progress is set to the remaining whole seconds.
     */
    private void setUserTimer(long millisUntilFinished, int second, View userTimerLayout, final TextView playerTimerTv, CircularProgressBar playerTimerCpb, boolean myTurn) {
        userTimerLayout.setVisibility(View.VISIBLE);
        playerTimerCpb.setVisibility(View.VISIBLE);

        if (myTurn && second <= 10) {
            dismissDialog(mLeaveDialog);
            canLeaveTable = false;
            isTossEventRunning = false;
            isCardsDistributing = false;

            SoundPoolManager.getInstance().playSound(R.raw.clock);
            VibrationManager.getInstance().vibrate(1);
        } else {
            canLeaveTable = true;
        }

        // Color bands by seconds left: below 10 red, 10 to 19 yellow, 20 and up green. For
        // example, 15 s shows yellow.
        if (second < 10) {
            playerTimerTv.setTextColor(ContextCompat.getColor(mActivity, R.color.Red));
            userTimerLayout.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.timer_border_red));

        } else if (second < 20) {
            playerTimerTv.setTextColor(ContextCompat.getColor(mActivity, R.color.yellow));
            userTimerLayout.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.timer_border_yellow));

        } else {
            playerTimerTv.setTextColor(ContextCompat.getColor(mActivity, R.color.timerTextColor));
            userTimerLayout.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.drawable.timer_border_green));
        }
        long time = (millisUntilFinished / 1000);
        playerTimerTv.setText(time + "");
        playerTimerCpb.setProgress(time);

        // Below 5 seconds the I-am-back button follows whose turn it is. From 5 seconds up it is
        // always enabled.
        if (second < 5) {
            IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
            if (iamBackFragment == null) {
                return;
            }
            if (myTurn) {
                iamBackFragment.disableIamBackButton();
            } else {
                iamBackFragment.enableIamBackButton();
            }
        } else {
            IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
            if (iamBackFragment != null) {
                iamBackFragment.enableIamBackButton();
            }
        }
    }

    /**
     * Card picked from Card Stack and USer tossed card
     *
     * @param pickCardLocation
     */
    private void cardPick(String pickCardSuit, String pickCardFace, String pickCardLocation) {

        if (pickCardLocation.contains("down")) {
            animatePickCaCard(0, mUserTossCard, true, true);
        } else {
            animatePickCaCard(0, mUserTossCard, false, true);
        }

        CardDiscard cardDiscard = new CardDiscard();
        cardDiscard.setEventName("CARD_PICK");
        cardDiscard.setStack(pickCardLocation);
        cardDiscard.setTableId(tableId);
        cardDiscard.setUuid(Utils.generateUuid());
        cardDiscard.setNickName(userData.getNickName());
        cardDiscard.setFace(pickCardFace);
        cardDiscard.setUserId(String.valueOf(userData.getUserId()));
        cardDiscard.setSuit(pickCardSuit);
        cardDiscard.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(cardDiscard), cardPickListner);
            // Set only after the request reached the engine. The flag is static, so every instance
            // of this fragment shares it.
            isCardPicked = true;
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "cardPickListner" + gameEngineNotRunning.getLocalizedMessage());
        }


    }

    /**
     * Drop Player in game
     */
    private void dropPlayer() {
        // User options and auto-drop are turned off before sending, and they stay off even if the
        // engine is not running; the user is then told to restart.
        setUserOptions(false);
        setAutoDropSetting(false);
        CardDiscard cardDiscard = new CardDiscard();
        cardDiscard.setEventName("PLAYER_DROP");
        cardDiscard.setUuid(Utils.generateUuid());
        cardDiscard.setTableId(tableId);
        cardDiscard.setNickName(userData.getNickName());
        cardDiscard.setUserId(String.valueOf(userData.getUserId()));
        cardDiscard.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        // Sends "True" or "False", the capitalized string form of the boolean.
        cardDiscard.setMoveMe(WordUtils.capitalize(String.valueOf(isMoveToOtherTable)));

        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(cardDiscard), dropPlayerListner);

        } catch (GameEngineNotRunning gameEngineNotRunning) {
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "dropPlayer" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    /**
     * Turn Extra Time
     */
    private void turnExtraTime() {
        LeaveTableRequest extraTimeRequest = new LeaveTableRequest();
        extraTimeRequest.setEventName("extratime");
        extraTimeRequest.setUuid(Utils.generateUuid());
        extraTimeRequest.setTableId(tableId);
        extraTimeRequest.setNickName(userData.getNickName());
        extraTimeRequest.setUserId(String.valueOf(userData.getUserId()));
        extraTimeRequest.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(extraTimeRequest), extraTimeListner);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "EXTRA_TIME" + gameEngineNotRunning.getLocalizedMessage());
        }
    }


    /**
     * Leave Table Request
     */
    private void leaveTable() {
        // The back-pressed flag is set only when this is the last joined table.
        if (((RummyApplication) mActivity.getApplication()).getJoinedTableIds().size() == 1) {
            ((TableActivity) mActivity).setIsBackPressed(true);
        }
        showLoadingDialog(mActivity);
        LeaveTableRequest leaveRequest = new LeaveTableRequest();
        leaveRequest.setEventName("quit_table");
        leaveRequest.setUuid(Utils.generateUuid());
        leaveRequest.setTableId(tableId);
        leaveRequest.setNickName(userData.getNickName());
        leaveRequest.setUserId(String.valueOf(userData.getUserId()));
        leaveRequest.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(leaveRequest), leaveTableListner);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            dismissLoadingDialog();
            ((TableActivity) mActivity).setIsBackPressed(false);
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "LEAVE_TABLE" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    /**
     * Regroups the whole hand by suit, sorts each group by face and redraws it.
     */
    public void sortPlayerStack() {
        mRummyView.removeViews();
        resetAllGroupsCountUI();
        playerCards.clear();
        clearSelectedCards();
        ArrayList<PlayingCard> sClubCards = new ArrayList<>();
        ArrayList<PlayingCard> sSpadeCards = new ArrayList<>();
        ArrayList<PlayingCard> sHeartCards = new ArrayList<>();
        ArrayList<PlayingCard> sDiamondCards = new ArrayList<>();
        ArrayList<PlayingCard> sOtherCards = new ArrayList<>();
        // Suits match case-insensitively, and any other suit goes to a last group. Groups are
        // added as diamonds, clubs, spades, hearts, then others, and empty suits are left out.
        for (ArrayList<PlayingCard> groupArray : mGroupList) {
            for (PlayingCard card : groupArray) {
                if (card.getSuit().equalsIgnoreCase(Utils.DIAMOND)) {
                    sDiamondCards.add(card);
                } else if (card.getSuit().equalsIgnoreCase(Utils.CLUB)) {
                    sClubCards.add(card);
                } else if (card.getSuit().equalsIgnoreCase(Utils.SPADE)) {
                    sSpadeCards.add(card);
                } else if (card.getSuit().equalsIgnoreCase(Utils.HEART)) {
                    sHeartCards.add(card);
                } else {
                    sOtherCards.add(card);
                }
            }

        }
        mGroupList.clear();
        if (sDiamondCards.size() > 0) {
            // Collections.sort is stable, so cards with equal faces keep their previous order.
            Collections.sort(sDiamondCards, new FaceComparator());
            mGroupList.add(sDiamondCards);
        }
        if (sClubCards.size() > 0) {
            Collections.sort(sClubCards, new FaceComparator());
            mGroupList.add(sClubCards);
        }

        if (sSpadeCards.size() > 0) {
            Collections.sort(sSpadeCards, new FaceComparator());
            mGroupList.add(sSpadeCards);
        }

        if (sHeartCards.size() > 0) {
            Collections.sort(sHeartCards, new FaceComparator());
            mGroupList.add(sHeartCards);
        }

        if (sOtherCards.size() > 0) {
            Collections.sort(sOtherCards, new FaceComparator());
            mGroupList.add(sOtherCards);

        }
        setGroupView(false);
    }


    /**
     * Builds a fixed hand of 14 cards in five groups and makes it the user's turn. The ten of
     * spades is the joker, and the four of spades is both in group five and shown as the open
     * card.
     */
    private void addSampleCards() {
        isYourTurn = true;

        ArrayList<PlayingCard> groupOne = new ArrayList<>();
        ArrayList<PlayingCard> groupTwo = new ArrayList<>();
        ArrayList<PlayingCard> groupThree = new ArrayList<>();
        ArrayList<PlayingCard> groupFour = new ArrayList<>();
        ArrayList<PlayingCard> groupFive = new ArrayList<>();

        mCards.clear();
        setUserOptions(true);
        showView(mUserPlayerLayout);
        showView(sortCards);
        enableView(sortCards);


        PlayingCard c11 = new PlayingCard();
        c11.setFace("10");
        c11.setSuit("s");
        mJockerCard = c11;


        PlayingCard c1 = new PlayingCard();
        c1.setFace("10");
        c1.setSuit("c");

        PlayingCard c2 = new PlayingCard();
        c2.setFace("11");
        c2.setSuit("c");
        PlayingCard c3 = new PlayingCard();
        c3.setFace("12");
        c3.setSuit("c");

        PlayingCard c4 = new PlayingCard();
        c4.setFace("13");
        c4.setSuit("c");


        groupOne.add(c1);
        groupOne.add(c2);
        groupOne.add(c3);
        groupOne.add(c4);

        PlayingCard c5 = new PlayingCard();
        c5.setFace("10");
        c5.setSuit("s");

        PlayingCard c6 = new PlayingCard();
        c6.setFace("12");
        c6.setSuit("s");
        PlayingCard c7 = new PlayingCard();
        c7.setFace("13");
        c7.setSuit("s");

        PlayingCard c8 = new PlayingCard();
        c8.setFace("11");
        c8.setSuit("s");

        groupTwo.add(c5);
        groupTwo.add(c6);
        groupTwo.add(c7);
        groupTwo.add(c8);

        PlayingCard c9 = new PlayingCard();
        c9.setFace("6");
        c9.setSuit("d");

        PlayingCard c10 = new PlayingCard();
        c10.setFace("9");
        c10.setSuit("d");

        groupThree.add(c9);
        groupThree.add(c10);

        PlayingCard c12 = new PlayingCard();
        c12.setFace("8");
        c12.setSuit("c");

        PlayingCard c13 = new PlayingCard();
        c13.setFace("1");
        c13.setSuit("c");

        groupFour.add(c12);
        groupFour.add(c13);

        PlayingCard c14 = new PlayingCard();
        c14.setFace("3");
        c14.setSuit("s");

        PlayingCard c15 = new PlayingCard();
        c15.setFace("4");
        c15.setSuit("s");

        showView(mOpenCard);
        enableDeckCards();
        faceUpCardList = new ArrayList<>();
        faceUpCardList.add(c15);
        setOpenCard(c15);

        groupFive.add(c14);
        groupFive.add(c15);
        mGroupList = new ArrayList<>();
        mGroupList.add(groupOne);
        mGroupList.add(groupTwo);
        mGroupList.add(groupThree);
        mGroupList.add(groupFour);
        mGroupList.add(groupFive);
        setGroupView(false);

    }


    /**
     * Rebuilds the card groups from the slots of the given cards; an empty slot separates two groups.
     */
    private void setCardsOnIamBack(List<PlayingCard> sendDealCards) {

        // Nothing happens unless both the given cards and the dealt stack exist.
        if (sendDealCards != null && cardStack != null) {

            List<PlayingCard> cardSet = checkCardsWithSendDealStack(sendDealCards);
            if (cardSet != null && cardSet.size() > 0) {
                sendDealCards = cardSet;
            }
            // No card left to lay out: the hand stays as it is.
            if (sendDealCards.isEmpty()) {
                return;
            }


            mGroupList = new ArrayList<>();
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < sendDealCards.size(); i++) {
                PlayingCard pLayingCard = sendDealCards.get(i);
                // Every slot must parse as an integer; a non-numeric slot throws
                // NumberFormatException.
                int slot = Integer.parseInt(pLayingCard.getSlot());
                list.add(slot);
            }

            // The list is not empty here. The filter above removes from the very list it returns,
            // so sendDealCards is already shortened even when cardSet is left unassigned.
            int maxSlotNum = Collections.max(list);
            ArrayList<PlayingCard> compareSet = new ArrayList<>();

            // One position per slot from 0 to the highest slot. Slots that no card fills stay null
            // and later end a group. For slots 0, 1, 2, 4 and 5 this gives six positions with a
            // null at 3.
            for (int i = 0; i <= maxSlotNum; i++) {
                compareSet.add(i, null);
            }

            for (int i = 0; i < sendDealCards.size(); i++) {
                PlayingCard pLayingCard = sendDealCards.get(i);
                int slot = Integer.parseInt(pLayingCard.getSlot());
                // When two cards share a slot, only the later one is kept here.
                compareSet.set(slot, pLayingCard);
            }

            // One more group than there are nulls. For slots 0, 1, 2, 4 and 5 there is one null,
            // so two passes give the groups [0,1,2] and [4,5].
            int listOneSize = 1;
            for (int i = 0; i < compareSet.size(); i++) {
                PlayingCard pLayingCard = compareSet.get(i);
                if (pLayingCard == null) {
                    listOneSize++;
                }
            }
            int circlePos = 0;
            // Two adjacent nulls, or a null at position 0, yield an empty group, and that group is
            // dropped below.
            for (int i = 0; i < listOneSize; i++) {
                ArrayList<PlayingCard> childArray = new ArrayList<>();
                for (int j = circlePos; j < compareSet.size(); j++) {
                    PlayingCard card = compareSet.get(j);
                    if (card == null) {
                        circlePos++;
                        break;
                    } else {
                        childArray.add(compareSet.get(j));
                        circlePos++;
                    }
                }

                if (childArray.size() > 0) {
                    mGroupList.add(childArray);
                }

            }
            setGroupView(false);
        }


    }

    /**
     * When the count differs from the dealt card stack, removes the cards that are not in that stack.
     */
    private List<PlayingCard> checkCardsWithSendDealStack(List<PlayingCard> listCards) {
        // This only runs when the counts differ. With equal counts the list comes back untouched
        // even if its cards do not match. Cards are removed from the given list itself, so the
        // caller's list changes too.
        if (listCards.size() != cardStack.size()) {
            Iterator<PlayingCard> iterator = listCards.iterator();
            while (iterator.hasNext()) {
                PlayingCard card = iterator.next();
                String face = card.getFace();
                String suit = card.getSuit();

                boolean isCardExist = false;

                for (PlayingCard dealCard : cardStack) {
                    String sendDealCardFace = dealCard.getFace();
                    String sendDealCardSuit = dealCard.getSuit();

                    // Face and suit compare case-insensitively. A repeated card is kept as long as
                    // one matching card exists in the stack.
                    if (face.equalsIgnoreCase(sendDealCardFace) &&
                            suit.equalsIgnoreCase(sendDealCardSuit)) {
                        isCardExist = true;
                        break;
                    }
                }
                if (!isCardExist) {
                    iterator.remove();
                }
            }
        }
        return listCards;
    }


    private void setGroupView(boolean isSetUpWindow) {
        Log.d(TAG, "Inside setGroupView *********************************************************************");
        Log.d(TAG, "Inside setGroupView: CARDS SIZE: " + playerCards.size());
        mRummyView.removeViews();
        resetAllGroupsCountUI();
        mRummyView.invalidate();
        mRummyView.setVisibility(View.VISIBLE);

        // The set-up path moves the last group to the front and sends slots on its own, skipping
        // every step below.
        if (isSetUpWindow) {
            setUpCardsOnGroup();
            return;
        }

        // index counts only cards; separators do not advance it.
        int index = 0;
        for (ArrayList<PlayingCard> groupChild : mGroupList) {

            if (groupChild.size() > 0) {
                for (PlayingCard card : groupChild) {
                    addCardToRummyView(card, index);
                    index++;
                }
                addEmptyView();
            }
        }

        // Slots are not sent while cards are still being distributed.
        if (!isCardsDistributing) {
            sendCardsSlots();
        }

        if (mGroupList != null) {
            // A single group closes the quick menu and then calls sortPlayerCards.
            if (mGroupList.size() == 1) {
                dismissQuickMenu();
                sortPlayerCards();
            }
        }


        ArrayList<ArrayList<PlayingCard>> groupCopy = new ArrayList<>();
        for (int k = 0; k < mGroupList.size(); k++) {
            ArrayList<PlayingCard> groupOne = mGroupList.get(k);
            ArrayList<PlayingCard> groupTwo = new ArrayList<>();
            for (int j = 0; j < groupOne.size(); j++) {
                groupTwo.add(groupOne.get(j));
            }
            if (groupTwo.size() > 0) {
                groupCopy.add(groupTwo);
            }
        }
        checkPureImpure(groupCopy);
    }

    private void setUpCardsOnGroup() {
        int index = 0;
        int totalStack = 0;

        // the last group is moved to the front
        ArrayList<ArrayList<PlayingCard>> groupCopy = new ArrayList<>();
        // Throws IndexOutOfBoundsException when mGroupList is empty.
        ArrayList<PlayingCard> lastGroup = mGroupList.get(mGroupList.size() - 1);
        groupCopy.add(0, lastGroup);
        mGroupList.remove(lastGroup);

        for (ArrayList<PlayingCard> groupOne : mGroupList) {
            groupCopy.add(groupOne);
        }

        mGroupList = groupCopy;

        for (ArrayList<PlayingCard> group : mGroupList) {
            if (group.size() > 0) {
                for (PlayingCard playingCard : group) {
                    addCardToRummyView(playingCard, index);
                    index++;
                    totalStack++;
                }

                // totalStack counts the cards plus one per group for its separator. For groups of
                // 3 and 4 it reaches 4, then 9.
                totalStack++;

                // A separator is added only while the count stays under 23 and the group holds
                // more than one card. A single-card group therefore sits right next to the
                // following group.
                if (totalStack < 23) {
                    if (group.size() > 1) {
                        addEmptyView();
                    }
                }
            }
        }

        // Unlike setGroupView, this sends slots even while cards are being distributed.
        sendCardsSlots();

        // Only non-empty groups are copied into new lists, so checkPureImpure works on lists that
        // later edits to mGroupList do not change.
        ArrayList<ArrayList<PlayingCard>> groupCopyOne = new ArrayList<>();
        for (int k = 0; k < mGroupList.size(); k++) {
            ArrayList<PlayingCard> groupOne = mGroupList.get(k);
            ArrayList<PlayingCard> groupTwo = new ArrayList<>();
            for (int j = 0; j < groupOne.size(); j++) {
                groupTwo.add(groupOne.get(j));
            }
            if (groupTwo.size() > 0) {
                groupCopyOne.add(groupTwo);
            }
        }
        checkPureImpure(groupCopyOne);
    }


    public void sendCardsSlots() {
        ArrayList<PlayingCard> cardList = mRummyView.getUpdateCardsSlots();
        TableCards tableCards = new TableCards();
        tableCards.setTableId(tableId);
        tableCards.setCards(cardList);
        ((BaseActivity) mActivity).sendCardSlots(tableCards);
    }

    private void checkPureImpure(ArrayList<ArrayList<PlayingCard>> groupsCards) {

        resetAllGroupsCountUI();
        Map<String, Integer> counter = new HashMap<>();
        counter.put("plf", 0);
        counter.put("lf", 0);
        counter.put("s", 0);
        counter.put("aj", 0);
        String position;
        List<String> groupPositions = new ArrayList<>();
        List<Boolean> groupMeldResult = new ArrayList<>();

        // At most 13 groups are classified. A null group adds no entry, so after it the indexes of
        // groupPositions and groupMeldResult no longer match those of groupsCards.
        for (int i = 0; i < groupsCards.size() && i < 13; i++) {
            if (groupsCards.get(i) != null) {


                // The order of checks decides the label: pure life first, then life, then set,
                // then an all-joker group, else "none". Pure life and life each stop being tried
                // after four matches, and later qualifying groups fall through to the next check.
                if (counter.get("plf") < 4) {
                    boolean isPureLife = pureLifeCheck(groupsCards.get(i));
                    if (isPureLife) {
                        groupMeldResult.add(isPureLife);
                        position = "plf";
                        groupPositions.add(position);
                        counter.put("plf", counter.get("plf") + 1);
                        continue;
                    }
                }

                if (counter.get("lf") < 4) {
                    boolean isLife = extraLifeCheck(groupsCards.get(i));
                    if (isLife) {
                        position = "lf";
                        groupMeldResult.add(isLife);
                        groupPositions.add(position);
                        counter.put("lf", counter.get("lf") + 1);
                        continue;
                    }
                }


                boolean isSet = SetCheck(groupsCards.get(i));

                if (isSet) {
                    position = "s";
                    groupMeldResult.add(isSet);
                    groupPositions.add(position);
                    counter.put("s", counter.get("s") + 1);
                    continue;
                }


                // a group of fewer than three cards that are all jokers
                if (groupsCards.get(i).size() < 3) {
                    int jokerCount = 0;
                    for (int j = 0; j < groupsCards.get(i).size(); j++) {
                        if (isCardJoker(groupsCards.get(i).get(j))) {
                            jokerCount++;
                        }
                    }
                    // The non-zero check keeps an empty group from counting as all jokers.
                    if ((jokerCount == groupsCards.get(i).size()) && jokerCount != 0) {
                        position = "aj";
                        groupMeldResult.add(true);
                        groupPositions.add(position);
                        counter.put("aj", counter.get("aj") + 1);
                        continue;
                    }
                }


                position = "none";
                groupMeldResult.add(false);
                groupPositions.add(position);

            }


        }

        Log.e("dev pure impure", "counter " + (new Gson().toJson(counter)));
        Log.e("dev pure impure", "position " + groupPositions.toString());
        Log.e("dev pure impure", "meld result " + groupMeldResult.toString());

        // countScore runs only while the fragment is attached to its activity.
        if (isAdded()) {
            countScore(groupPositions, groupMeldResult, groupsCards);
        }


        if (mRummyView != null) {
            ArrayList<ArrayList<Integer>> groupStartEndMargin = mRummyView.getGroupStartEndMargin();
            // Labels exist only for the first eight groups; further groups get no label position.
            for (int i = 0; i < groupStartEndMargin.size(); i++) {
                if (i == 0) {
                    setLeftMargin(group_1, groupStartEndMargin.get(i));
                } else if (i == 1) {
                    setLeftMargin(group_2, groupStartEndMargin.get(i));
                } else if (i == 2) {
                    setLeftMargin(group_3, groupStartEndMargin.get(i));
                } else if (i == 3) {
                    setLeftMargin(group_4, groupStartEndMargin.get(i));
                } else if (i == 4) {
                    setLeftMargin(group_5, groupStartEndMargin.get(i));
                } else if (i == 5) {
                    setLeftMargin(group_6, groupStartEndMargin.get(i));
                } else if (i == 6) {
                    setLeftMargin(group_7, groupStartEndMargin.get(i));
                } else if (i == 7) {
                    setLeftMargin(group_8, groupStartEndMargin.get(i));
                }
            }
        }


    }

    private void setLeftMargin(View v, ArrayList<Integer> startEndMargin) {
        showView(v);

        int width;

        if (!isTablet(getActivity())) {
            // This centres the label on its group, using the midpoint of start and end plus half a
            // card width. With start 100, end 300 and a card 60 px wide, width is 230; a label 40
            // px wide then gives a left margin of 210 px, converted to dp. Integer division
            // truncates.
            width = (startEndMargin.get(0) + startEndMargin.get(1) + Utils.convertDpToPixel(GameRoomCustomScreenLess700.stackCardWidth)) / 2;
        } else {
            width = (startEndMargin.get(0) + startEndMargin.get(1) + Utils.convertDpToPixel(GameRoomCustomScreenMore700.stackCardWidth)) / 2;
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the label reports its natural width before
        // layout.
        v.measure(0, 0);
        int width2 = v.getMeasuredWidth() / 2;

        Utils.setViewMargin(v, Utils.convertPixelsToDp(width - width2), 0, 0, 0);

    }

    private void resetAllGroupsCountUI() {
        invisibleView(group_1);
        invisibleView(group_2);
        invisibleView(group_3);
        invisibleView(group_4);
        invisibleView(group_5);
        invisibleView(group_6);
        invisibleView(group_7);
        invisibleView(group_8);
    }

    /**
     * Rewrites pureImpureResults in place. gropChecks and gropedDeck must hold at least as many
     * entries as pureImpureResults, index for index.
     */
    private void countScore(List<String> gropChecks, List<Boolean> pureImpureResults, ArrayList<ArrayList<PlayingCard>> gropedDeck) {

        int lifeCount = Collections.frequency(gropChecks, "plf") + Collections.frequency(gropChecks, "lf");
        int pureLifeCount = Collections.frequency(gropChecks, "plf");

        Log.e("dev_user", "pure life count =" + pureLifeCount + " life count= " + lifeCount);

        boolean isPureLifePresent = false;

        // A pure life counts only with at least one "plf" group and at least two lives in all.
        // Example: codes ["plf","s"] leave this false, while ["plf","lf","s"] make it true.
        if (pureLifeCount != 0) {
            if (lifeCount >= 2) {
                isPureLifePresent = true;

            } else {
                isPureLifePresent = false;

            }
        }


        for (int i = 0; i < pureImpureResults.size(); i++) {


            // Without a qualifying pure life, every group except "plf" and "aj" is forced invalid,
            // even if it passed its own check.
            if (!gropChecks.get(i).equalsIgnoreCase("plf") && !isPureLifePresent) {
                if (!gropChecks.get(i).equalsIgnoreCase("aj")) {
                    pureImpureResults.set(i, false);
                }
            }
        }


        // show each group's label and icon: its type when valid, otherwise its points

        for (int score = 0; score < pureImpureResults.size(); score++) {


            // Only indices 0 to 7 have views, as group_1 to group_8. Later indices draw nothing.
            if (score == 0) {

                TextView textGroup_count = (TextView) group_1.findViewById(R.id.group_1_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));
                    ImageView imageView = (ImageView) group_1.findViewById(R.id.group_1_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    // Invalid groups show their point total, with jokers counted as zero.
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");
                    ImageView imageView = (ImageView) group_1.findViewById(R.id.group_1_icon);

                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));

                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 1) {

                TextView textGroup_count = (TextView) group_2.findViewById(R.id.group_2_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_2.findViewById(R.id.group_2_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_2.findViewById(R.id.group_2_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 2) {

                TextView textGroup_count = (TextView) group_3.findViewById(R.id.group_3_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_3.findViewById(R.id.group_3_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_3.findViewById(R.id.group_3_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 3) {

                TextView textGroup_count = (TextView) group_4.findViewById(R.id.group_4_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_4.findViewById(R.id.group_4_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_4.findViewById(R.id.group_4_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 4) {

                TextView textGroup_count = (TextView) group_5.findViewById(R.id.group_5_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_5.findViewById(R.id.group_5_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_5.findViewById(R.id.group_5_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 5) {

                TextView textGroup_count = (TextView) group_6.findViewById(R.id.group_6_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));


                    ImageView imageView = (ImageView) group_6.findViewById(R.id.group_6_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_6.findViewById(R.id.group_6_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 6) {
                TextView textGroup_count = (TextView) group_7.findViewById(R.id.group_7_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_7.findViewById(R.id.group_7_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_7.findViewById(R.id.group_7_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 7) {
                TextView textGroup_count = (TextView) group_8.findViewById(R.id.group_8_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_8.findViewById(R.id.group_8_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_8.findViewById(R.id.group_8_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            }

            // Runs on every pass and touches all eight groups, so all eight fields must be bound
            // even when fewer results are shown.
            invalidateAllGroup();

        }


    }

    private void invalidateAllGroup() {

        group_1.invalidate();
        group_1.requestLayout();

        group_2.invalidate();
        group_2.requestLayout();
        group_3.invalidate();
        group_3.requestLayout();
        group_4.invalidate();
        group_4.requestLayout();
        group_5.invalidate();
        group_5.requestLayout();
        group_6.invalidate();
        group_6.requestLayout();
        group_7.invalidate();
        group_7.requestLayout();
        group_8.invalidate();
        group_8.requestLayout();
    }

    /**
     * Matching is case-insensitive. Any code not listed shows as "IMPURE".
     */
    private String getPureImpureText(String grophText) {

        if (grophText.equalsIgnoreCase("plf")) {
            return String.valueOf("PURE");
        } else if (grophText.equalsIgnoreCase("lf")) {
            return String.valueOf("SEQUENCE");
        } else if (grophText.equalsIgnoreCase("s")) {
            return String.valueOf("SET");
        } else if (grophText.equalsIgnoreCase("aj")) {
            return String.valueOf("JOKER");
        } else {

            return String.valueOf("IMPURE");
        }

    }

    /**
     * Adds the parsed value of every non-joker card. Example: values 10 and 5 plus a joker give
     * 15. An empty group gives 0, and a non-numeric value throws NumberFormatException.
     */
    private int countScorewithCards(ArrayList<PlayingCard> cardWithscore) {

        int score = 0;
        int cardScore;
        for (int i = 0; i < cardWithscore.size(); i++) {

            if (isCardJoker(cardWithscore.get(i))) {
                score = score + 0;

            } else {
                cardScore = Integer.parseInt(cardWithscore.get(i).getValue());
                score = score + cardScore;
            }
        }


        return score;


    }

    // face "0" is a printed joker; when the joker card itself is a printed joker, aces count as jokers
    private boolean isCardJoker(PlayingCard target) {

        // Faces must parse as integers, and mJockerCard must be set before any check runs.
        if (Integer.parseInt(mJockerCard.getFace()) == 0) {

            if (Integer.parseInt(target.getFace()) == 1 || target.getFace().equalsIgnoreCase("0")) {
                return true;

            } else
                return false;
        } else {
            if (mJockerCard.getFace().equalsIgnoreCase(target.getFace())
                    || target.getFace().equalsIgnoreCase("0")) {
                return true;
            } else
                return false;
        }


    }

    /**
     * Sorts the caller's list in place, so the group's card order changes even when the check
     * fails.
     */
    private boolean pureLifeCheck(ArrayList<PlayingCard> cardGroup) {
        if (cardGroup.size() < 3) {
            return false;
        }


        ArrayList<PlayingCard> card = setSequence(cardGroup);

        PlayingCard poped;
        // Only an ace that is not followed by a 2 moves to the top as 14. Example: faces 13, 1, 12
        // sort to 1, 12, 13 and become 12, 13, 14, which passes. Faces 1, 2, 13 stay as they are
        // and fail on the 11 gap.
        if (Integer.parseInt(card.get(card.size() - 1).getFace()) == 13 && Integer.parseInt(card.get(0).getFace()) == 1 && Integer.parseInt(card.get(1).getFace()) != 2) {


            poped = card.remove(0);
            poped.setFace("14");
            card.add(poped);

        }
        for (int i = 0; i < card.size(); i++) {

            // Reaching the last index means every neighbouring pair matched, so the faces are
            // restored and the run passes.
            if (i == (card.size() - 1)) {

                for (PlayingCard cardMark : card) {

                    if (Integer.parseInt(cardMark.getFace()) == 14) {
                        cardMark.setFace("1");
                    }
                }

                return true;


            } else if ((Math.abs(Integer.parseInt(card.get(i).getFace()) - Integer.parseInt(card.get(i + 1).getFace())) == 1
            )

                    && card.get(i).getSuit().equalsIgnoreCase(card.get(i + 1).getSuit())) {

            } else {


                // Aces were renamed to 14 on the caller's own card objects, so they are set back
                // to 1 before returning false.
                for (PlayingCard cardMark : card) {

                    if (Integer.parseInt(cardMark.getFace()) == 14) {
                        cardMark.setFace("1");
                    }
                }
                break;
            }
        }

        return false;

    }

    /**
     * Bubble sort by numeric face, ascending and in place. It swaps only on a strictly greater
     * face, so cards with equal faces keep their order. Empty and single-card lists come back
     * unchanged.
     */
    private ArrayList<PlayingCard> setSequence(ArrayList<PlayingCard> finalSequence) {

        PlayingCard temp;
        int swap;
        boolean more = true;
        while (more) {

            swap = 0;


            for (int i = 0; i < finalSequence.size() - 1; i++) {

                if (Integer.parseInt(finalSequence.get(i).getFace()) > Integer.parseInt(finalSequence.get(i + 1).getFace())) {

                    temp = finalSequence.get(i);
                    finalSequence.set(i, finalSequence.get(i + 1));
                    finalSequence.set(i + 1, temp);
                    swap++;


                }
            }

            if (swap == 0) {
                more = false;
            }
        }


        return finalSequence;
    }

    /**
     * Jokers are wildcards here. The other cards must share one suit and run in order, with each
     * gap covered by jokers. protoCard is a new list, so sorting it leaves cardGroup's order
     * alone, but the 14 renaming reaches the same card objects.
     */
    private boolean extraLifeCheck(ArrayList<PlayingCard> cardGroup) {
        if (cardGroup.size() < 3) {
            return false;
        }
        ArrayList<PlayingCard> protoCard = new ArrayList<PlayingCard>();
        ArrayList<PlayingCard> card;


        int jokerCount = 0;


        for (int i = 0; i < cardGroup.size(); i++) {

            if (isCardJoker(cardGroup.get(i))) {
                jokerCount++;

            } else {
                protoCard.add(cardGroup.get(i));
            }
        }

        // A group made only of jokers always passes.
        if (protoCard.size() == 0) {

            return true;
        }

        card = setSequence(protoCard);

        PlayingCard notJockerHeader = card.get(0);


        for (int i = 0; i < card.size(); i++) {

            // Every non-joker must share the suit of the lowest card.
            if (!card.get(i).getSuit().equalsIgnoreCase(notJockerHeader.getSuit())) {

                return false;
            }


        }

        PlayingCard poped;

        if (jokerCount > 0) {
            if (Integer.parseInt(card.get(0).getFace()) == 1) {
                if (Integer.parseInt(card.get(card.size() - 1).getFace()) != 13) {

                    // Decides whether the ace counts low or high when jokers are present. Example:
                    // a 3-card group of ace, 3 and one joker gives (2 - 1) - 0 + |3 - 3| = 1,
                    // which equals jokerCount, so the ace stays low and the joker fills the 2. For
                    // ace, queen and one joker in a 4-card group, (11 - 1) - 0 + |4 - 12| = 18, so
                    // the ace moves high as 14 and the joker fills the king.
                    if ((Math.abs(Integer.parseInt(card.get(0).getFace()) - Integer.parseInt(card.get(card.size() - 1).getFace())) - 1) - (card.size() - 2) + Math.abs(cardGroup.size() - Integer.parseInt(card.get(card.size() - 1).getFace())) != jokerCount
                            &&
                            Integer.parseInt(card.get(card.size() - 1).getFace()) != 2
                            ) {


                        poped = card.remove(0);
                        poped.setFace("14");
                        card.add(poped);


                    }

                } else {

                    // With a king in the group, the ace always counts high.
                    poped = card.remove(0);
                    poped.setFace("14");
                    card.add(poped);
                }
            }
        } else {
            // Without jokers, the ace moves high only when a king is present.
            if (Integer.parseInt(card.get(0).getFace()) == 1 && Integer.parseInt(card.get(card.size() - 1).getFace()) == 13) {


                poped = card.remove(0);
                poped.setFace("14");
                card.add(poped);


            }
        }
        for (int i = 0; i < card.size(); i++) {

            if (i == (card.size() - 1)) {

                // The last card may be the ace that was moved high, so it is set back to 1 here.
                if (Integer.parseInt(card.get(i).getFace()) == 14) {
                    card.get(i).setFace("1");
                }

                for (PlayingCard cardMark : cardGroup) {

                    if (Integer.parseInt(cardMark.getFace()) == 14) {
                        cardMark.setFace("1");
                    }
                }
                return true;
            }


            if (
                    Math.abs(Integer.parseInt(card.get(i).getFace()) - Integer.parseInt(card.get(i + 1).getFace())) == 1

                    ) {
            } else {

                // Two cards with the same face always fail, since jokers cannot fill a gap of
                // zero.
                if (jokerCount > 0 && !(card.get(i).getFace().equalsIgnoreCase(card.get(i + 1).getFace()))) {

                    int absValue = Math.abs(Integer.parseInt(card.get(i).getFace()) - Integer.parseInt(card.get(i + 1).getFace()));


                    // jokers fill the gap between two neighbouring cards
                    if (jokerCount >= absValue - 1) {


                        // Example: faces 5 and 8 have a gap of 3 and use 2 jokers. Jokers left
                        // over at the end are allowed, so they may extend either end.
                        jokerCount = jokerCount - (absValue - 1);
                    } else {
                        for (PlayingCard cardMark : cardGroup) {

                            if (Integer.parseInt(cardMark.getFace()) == 14) {
                                cardMark.setFace("1");
                            }
                        }
                        return false;
                    }

                } else {


                    for (PlayingCard cardMark : cardGroup) {

                        if (Integer.parseInt(cardMark.getFace()) == 14) {
                            cardMark.setFace("1");
                        }
                    }
                    return false;
                }
            }
        }

        for (PlayingCard cardMark : cardGroup) {

            if (Integer.parseInt(cardMark.getFace()) == 14) {
                cardMark.setFace("1");
            }
        }
        return true;

    }

    /**
     * A set is three or more cards sharing one face, with jokers standing in for any card and no
     * suit repeated.
     */
    private boolean SetCheck(ArrayList<PlayingCard> cardGroup) {
        if (cardGroup.size() < 3) {
            return false;
        }
        Map<String, Boolean> suitCheckList = new HashMap<String, Boolean>();
        suitCheckList.put(Utils.SPADE, false);
        suitCheckList.put(Utils.HEART, false);
        suitCheckList.put(Utils.CLUB, false);
        suitCheckList.put(Utils.DIAMOND, false);


        // If every card is a joker, the face stays "none". Both later loops skip jokers, so such a
        // group passes as a set.
        String notJockerHeader = "none";

        for (int i = 0; i < cardGroup.size(); i++) {

            if (!isCardJoker(cardGroup.get(i))) {
                notJockerHeader = cardGroup.get(i).getFace();
                break;
            }
        }


        for (int i = 0; i < cardGroup.size(); i++) {

            if (!cardGroup.get(i).getFace().equalsIgnoreCase(notJockerHeader)) {

                if (!isCardJoker(cardGroup.get(i))) {
                    return false;
                }
            }
        }


        // a set may not repeat a suit among its non-joker cards
        for (int i = 0; i < cardGroup.size(); i++) {

            if (!isCardJoker(cardGroup.get(i))) {
                // Suits must be exactly "s", "h", "c" or "d", because the map lookup is
                // case-sensitive. Any other suit string returns null here, and unboxing it throws.
                if (suitCheckList.get(cardGroup.get(i).getSuit())) {
                    return false;

                } else {

                    if (!suitCheckList.get(cardGroup.get(i).getSuit()))
                        suitCheckList.put(cardGroup.get(i).getSuit(), true);
                }


            }
        }


        return true;

    }


    /**
     * Sizes the card view from the phone or tablet dimensions and adds it to the RummyView as an
     * empty slot.
     */
    private void addEmptyView() {
        LinearLayout tempLayout = mRummyView.getCard();
        if (!isTablet(getActivity())) {
            Utils.setViewWidth(tempLayout.findViewById(R.id.ll_cardview_main_container), GameRoomCustomScreenLess700.stackCardWidth);
            Utils.setViewWidth(tempLayout.findViewById(R.id.card_view_root_layout), GameRoomCustomScreenLess700.stackCardWidth);
            Utils.setViewHeight(tempLayout.findViewById(R.id.card_view_root_layout), GameRoomCustomScreenLess700.stackCardHeight);
            Utils.setViewWidth(tempLayout.findViewById(R.id.cardImageView), GameRoomCustomScreenLess700.stackCardWidth);
            Utils.setViewHeight(tempLayout.findViewById(R.id.cardImageView), GameRoomCustomScreenLess700.stackCardHeight);
            Utils.setViewHeight(tempLayout.findViewById(R.id.jokerCardImg), GameRoomCustomScreenLess700.jokerCardHeight);
            Utils.setViewWidth(tempLayout.findViewById(R.id.jokerCardImg), GameRoomCustomScreenLess700.jokerCardWidth);
            Utils.setViewWidth(tempLayout.findViewById(R.id.cardImageViewSelected), GameRoomCustomScreenLess700.stackCardWidth);
            Utils.setViewHeight(tempLayout.findViewById(R.id.cardImageViewSelected), GameRoomCustomScreenLess700.stackCardHeight);

            //Auto Play Icon
            Utils.setViewWidth(tempLayout.findViewById(R.id.autoPlayIv), GameRoomCustomScreenLess700.autoPlayIconSize);
            Utils.setViewHeight(tempLayout.findViewById(R.id.autoPlayIv), GameRoomCustomScreenLess700.autoPlayIconSize);

        } else {
            Utils.setViewWidth(tempLayout.findViewById(R.id.ll_cardview_main_container), GameRoomCustomScreenMore700.stackCardWidth);
            Utils.setViewWidth(tempLayout.findViewById(R.id.card_view_root_layout), GameRoomCustomScreenMore700.stackCardWidth);
            Utils.setViewHeight(tempLayout.findViewById(R.id.card_view_root_layout), GameRoomCustomScreenMore700.stackCardHeight);
            Utils.setViewWidth(tempLayout.findViewById(R.id.cardImageView), GameRoomCustomScreenMore700.stackCardWidth);
            Utils.setViewHeight(tempLayout.findViewById(R.id.cardImageView), GameRoomCustomScreenMore700.stackCardHeight);
            Utils.setViewHeight(tempLayout.findViewById(R.id.jokerCardImg), GameRoomCustomScreenMore700.jokerCardHeight);
            Utils.setViewWidth(tempLayout.findViewById(R.id.jokerCardImg), GameRoomCustomScreenMore700.jokerCardWidth);
            Utils.setViewWidth(tempLayout.findViewById(R.id.cardImageViewSelected), GameRoomCustomScreenMore700.stackCardWidth);
            Utils.setViewHeight(tempLayout.findViewById(R.id.cardImageViewSelected), GameRoomCustomScreenMore700.stackCardHeight);

            //Auto Play Icon
            Utils.setViewWidth(tempLayout.findViewById(R.id.autoPlayIv), GameRoomCustomScreenMore700.autoPlayIconSize);
            Utils.setViewHeight(tempLayout.findViewById(R.id.autoPlayIv), GameRoomCustomScreenMore700.autoPlayIconSize);

        }
        mRummyView.addCard(mRummyView.getCard(), false);
    }


    /**
     * Sends the SHOW event for the given card. Nothing is sent when tableId or the card is null,
     * and if the engine is not running the user is told to restart; the UI has already moved on
     * with no retry.
     */
    private void doShow(PlayingCard closedCard) {
        if (tableId != null && closedCard != null) {

            CardDiscard discard = new CardDiscard();
            discard.setEventName("SHOW");
            discard.setFace(closedCard.getFace());
            discard.setSuit(closedCard.getSuit());
            discard.setUuid(Utils.generateUuid());
            discard.setTableId(tableId);
            discard.setNickName(userData.getNickName());
            discard.setUserId(String.valueOf(userData.getUserId()));
            discard.setTimeStamp(String.valueOf(System.currentTimeMillis()));
            try {
                GameEngine.getInstance();
                GameEngine.sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(discard), showEventListner);

            } catch (GameEngineNotRunning gameEngineNotRunning) {
                Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
                TLog.d(TAG, "doShow()" + gameEngineNotRunning.getLocalizedMessage());
            }
        }
    }



    /**
     * Opens the meld view over the table. The card groups are read once here, and the "yes" button
     * later sends this same snapshot, not the groups as they are at the time of the click.
     */
    private void launchMeldFragment() {
        hideView(mSmartCorrectionView);
        ArrayList<ArrayList<PlayingCard>> updatedCardGroups = getUpdatedCardGroups();
        checkMeld(updatedCardGroups);
        isGameResultsShowing = false;
        clearSelectedCards();
        dismissQuickMenu();
        dismissToolTipView();
        setGroupView(false);
        hideView(mGameResultsView);
        isMeldFragmentShowing = true;
        MeldCard meldCard = new MeldCard();
        meldCard.msgUuid = meldMsgUdid;
        meldCard.tableId = tableId;
        meldCard.meldGroup = updatedCardGroups;

        meldCard.dicardCard = getDiscardedCard();
        // Tells the meld view whether this is a declare after an opponent's valid show.
        meldCard.isValidShow = opponentValidShow;
        meldCard.jokerCard = mJockerCard;

        Button cancelBtn = (Button) mMeldCardsView.findViewById(R.id.meld_cancel_btn);
        Button yesbtn = (Button) mMeldCardsView.findViewById(R.id.meld_yes_btn);
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissToolTipView();
                sendCardsToEngine(updatedCardGroups);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeMeldCardsFragment();
                showDeclareHelpView();
            }
        });
        ((TextView) mMeldCardsView.findViewById(R.id.table_id_tv)).setText(mTableId.getText().toString());
        ((TextView) mMeldCardsView.findViewById(R.id.game_id_tv)).setText(mGameId);

        handlePopUpCloseBtn(mMeldCardsView);
        setMeldCardsView(mMeldCardsView, meldCard);
        showView(mSubFragment);
        setTableButtonsUI();
    }

    public ArrayList<ArrayList<PlayingCard>> getUpdatedCardGroups() {
        return mRummyView.getUpdatedCardsGroup();
    }

    /**
     * After an opponent's valid show the groups go out as a declare reply; otherwise they go out
     * as this player's own meld.
     */
    public void sendCardsToEngine(ArrayList<ArrayList<PlayingCard>> updatedCardsGroup) {
        if (opponentValidShow) {
            sendCardsOnDeclare(updatedCardsGroup);
        } else {
            sendMeldCards(updatedCardsGroup);
        }
    }

    /**
     * The close button removes both the results and the meld views whatever is showing. Any
     * exception while closing is only logged, so a failure does not stop the dialog flow.
     */
    private void handlePopUpCloseBtn(View view) {
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideView(mDialogLayout);
                    removeGameResultFragment();
                    removeMeldCardsFragment();
                    // The quick-action menu is restored only when the fragment has a tag.
                    if (getTag() != null) {
                        showQuickAction(getTag());
                    }
                } catch (Exception e) {
                    Log.e("handlePopUpCloseBtn", "" + e);
                }
            }
        });
    }

    /**
     * Results and the meld view share mSubFragment, so the meld view is hidden first.
     */
    private void launchGameResultsFragment(Event event) {
        hideView(mSmartCorrectionView);
        isGameResultsShowing = true;
        dismissToolTipView();
        hideView(mMeldCardsView);
        setGameResultsView(mGameResultsView, event);
        handlePopUpCloseBtn(mGameResultsView);
        showView(mSubFragment);
        setTableButtonsUI();

    }


    private void removeCardsOnMeld(ArrayList<PlayingCard> recievedCardsOnMeld) {
        // Walks groups and cards from the end so that remove(j) never shifts a card that has not
        // been visited yet. Cards match on suit, face and index joined with no separator, ignoring
        // case.
        for (int i = (mGroupList.size() - 1); i >= 0; i--) {
            ArrayList<PlayingCard> playingCards = mGroupList.get(i);
            for (int j = (playingCards.size() - 1); j >= 0; j--) {
                PlayingCard playingCard = playingCards.get(j);
                String cardStr = String.format("%s%s%s", playingCard.getSuit(), playingCard.getFace(), playingCard.getIndex());
                for (int x = (recievedCardsOnMeld.size() - 1); x >= 0; x--) {
                    PlayingCard recCard = recievedCardsOnMeld.get(x);
                    String recCardStr = String.format("%s%s%s", recCard.getSuit(), recCard.getFace(), recCard.getIndex());
                    if (recCardStr.equalsIgnoreCase(cardStr)) {
                        playingCards.remove(j);
                    }
                }
            }
        }
        setGroupView(false);
    }

    /**
     * Copies into the existing list rather than keeping the caller's list, so later changes to
     * groupList do not reach mGroupList.
     */
    public void updateGroupView(ArrayList<ArrayList<PlayingCard>> groupList) {
        mGroupList.clear();
        mGroupList.addAll(groupList);
        setGroupView(false);
    }

    /**
     * Removes the card just discarded for a show from the local groups, then takes the groups back
     * from the RummyView so mGroupList matches what is drawn. The key here uses a "-" between face
     * and index, unlike removeCardsOnMeld.
     */
    private void removeDiscardedCardOnShow(PlayingCard discardedCard) {
        String cardStr = String.format("%s%s-%s", discardedCard.getSuit(), discardedCard.getFace(), discardedCard.getIndex());
        for (int i = 0; i < mGroupList.size(); i++) {

            for (int j = 0; j < mGroupList.get(i).size(); j++) {
                PlayingCard playingCard = mGroupList.get(i).get(j);
                String opCard = String.format("%s%s-%s", playingCard.getSuit(), playingCard.getFace(), playingCard.getIndex());
                if (opCard.equalsIgnoreCase(cardStr)) {
                    try {
                        mGroupList.get(i).remove(discardedCard);
                    } catch (Exception e) {
                        Log.e("flow", "EXP: TablesFrag : removeDiscardedCardOnShow -->> " + e.toString());
                    }
                    // Ends only the scan of the current group; later groups are still checked.
                    break;

                }

            }
        }
        // Kept so the discarded card is still available after it leaves the hand.
        tempDiscardedCard = discardedCard;
        setGroupView(false);
        // mGroupList now refers to the list returned by the view instead of the list it held
        // before.
        mGroupList = mRummyView.getUpdatedCardsGroup();
        updateCardsView();
    }


    /**
     * Asks the user to confirm a show. Drop is disabled and auto-drop hidden while the dialog is
     * open; "no" gives them back as they were.
     */
    private void showPlaceShowDialog(final View pView) {
        final boolean dropEnabled = mDropPlayer.isEnabled();
        final int autoDropVisibility = mAutoDropPlayer.getVisibility();
        disableView(mDropPlayer);
        hideView(mAutoDropPlayer);
        showDialog = getLeaveTableDialog(pView.getContext(), mActivity.getString(R.string.place_show_msg));
        // Set before show() so that opening the dialog does not take window focus. Taking focus
        // would bring back the system bars hidden by the activity.
        showDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        Button yesBtn = (Button) showDialog.findViewById(R.id.yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog.dismiss();
                // The discarded card is read once and used both for the local removal and for the
                // SHOW request, so the two always refer to the same card.
                PlayingCard discardedCard = getDiscardedCard();
                removeDiscardedCardOnShow(discardedCard);
                clearSelectedCards();
                dismissQuickMenu();
                showHideView(false, mShowBtn, true);
                showHideView(true, mDeclareBtn, false);
                disableView(mDropPlayer);
                mClosedCard.setVisibility(View.VISIBLE);
                doShow(discardedCard);
            }
        });
        Button noBtn = (Button) showDialog.findViewById(R.id.no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On "no" the show button is brought back and enabled so the user can try again.
                showHideView(true, mShowBtn, false);
                enableView(mShowBtn);
                if (dropEnabled) {
                    enableView(mDropPlayer);
                }
                mAutoDropPlayer.setVisibility(autoDropVisibility);
                showDialog.dismiss();
            }
        });
        showDialog.show();
        // Copied after show(), once the dialog has a decor view, so it keeps the activity's system
        // UI visibility. The flag is cleared only after this, so the dialog can then take input.
        showDialog.getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
        showDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Dialog box shows for drop the player
     */
    private void showDropDialog() {
        dropDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.drop_game_msg));
        LinearLayout ll_drop_move_confirmation = (LinearLayout) dropDialog.findViewById(R.id.ll_drop_move_confirmation);
        final CheckBox cb_drop_move = (CheckBox) dropDialog.findViewById(R.id.cb_drop_move);
        // This is only for 6 player PRJ table
        if (mTableDetails != null && mTableDetails.getMaxPlayer().equalsIgnoreCase("6")
                && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER") && !strIsTourneyTable.equalsIgnoreCase("yes")) {
            cb_drop_move.setChecked(true);
            isMoveToOtherTable = true;

            // The whole row toggles the box. The checkbox and isMoveToOtherTable are always
            // changed together so they stay in step.
            ll_drop_move_confirmation.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (cb_drop_move.isChecked()) {
                        cb_drop_move.setChecked(false);
                        isMoveToOtherTable = false;
                    } else {
                        cb_drop_move.setChecked(true);
                        isMoveToOtherTable = true;
                    }
                }
            });
            showView(ll_drop_move_confirmation);
        } else {
            hideView(ll_drop_move_confirmation);
        }

        Button yesBtn = (Button) dropDialog.findViewById(R.id.yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropDialog.dismiss();

                dropPlayer();
            }
        });
        Button noBtn = (Button) dropDialog.findViewById(R.id.no_btn);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dropDialog.dismiss();
                // Drop is enabled again only when the user cancels.
                enableView(mDropPlayer);

            }
        });
        dropDialog.show();
        dropDialog.getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
        dropDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Sends a search_join_table request built from the current table's settings. Does nothing when
     * mTableDetails is null. The table id and uuid come from the event, not from this table.
     */
    public void searchTable(Event event) {
        if (mTableDetails != null) {
            SearchTableRequest searchTableRequest = new SearchTableRequest();
            searchTableRequest.setCommand("search_join_table");
            searchTableRequest.setTableId(event.getTableId());
            searchTableRequest.setUuid(event.getMsg_uuid());
            searchTableRequest.setBet(mTableDetails.getBet());
            searchTableRequest.setUserId(userData.getUserId());
            searchTableRequest.setTableType(mTableDetails.getTableType());
            searchTableRequest.setTableCost(mTableDetails.getTableCost());
            searchTableRequest.setMaxPlayers(mTableDetails.getMaxPlayer());
            searchTableRequest.setConversion(mTableDetails.getConversion());
            searchTableRequest.setStreamId(mTableDetails.getStreamid());
            searchTableRequest.setStreamName(mTableDetails.getStreamname());
            searchTableRequest.setUnique_gamesettings_id(mTableDetails.getGamesettingid());
            searchTableRequest.setNickName(userData.getNickName());
            searchTableRequest.setTableJoinAs("play");
            // Joins as a player with a buy-in of "0".
            searchTableRequest.setBuyinamount("0");
            // Replaces the value set from getGamesettingid() a few lines above, so this is the one
            // that is sent.
            searchTableRequest.setUnique_gamesettings_id(mTableDetails.getUnique_gamesettings_id());
            try {
                GameEngine.getInstance();
                GameEngine.sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(searchTableRequest),
                        searchTableResponse);
            } catch (GameEngineNotRunning gameEngineNotRunning) {
                // A stopped engine is reported to the user here, as in doShow and
                // sendCardsOnDeclare.
                Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
                TLog.d(TAG, "getTableData" + gameEngineNotRunning.getLocalizedMessage());
            }
        }
    }

    private void resetAllPlayers() {
        resetPlayerData(mUserPlayerLayout);
        resetPlayerData(mSecondPlayerLayout);
        resetPlayerData(mThirdPlayerLayout);
        resetPlayerData(mFourthPlayerLayout);
        resetPlayerData(mFifthPlayerLayout);
        resetPlayerData(mSixthPlayerLayout);

        invisibleView(mPlayer2Cards);
        invisibleView(mPlayer3Cards);
        invisibleView(mPlayer4Cards);
        invisibleView(mPlayer5Cards);
        invisibleView(mPlayer6Cards);

        resetWaitingplayer();

        invisibleView(player_2_autoplay_box);
        invisibleView(player_3_autoplay_box);
        invisibleView(player_4_autoplay_box);
        invisibleView(player_5_autoplay_box);
        invisibleView(player_6_autoplay_box);
    }

    /**
     * Unlike resetAllPlayers, this keeps the user's own seat and leaves card backs, the waiting
     * player and autoplay boxes untouched.
     */
    private void resetOtherPlayers() {
        resetPlayerData(mSecondPlayerLayout);
        resetPlayerData(mThirdPlayerLayout);
        resetPlayerData(mFourthPlayerLayout);
        resetPlayerData(mFifthPlayerLayout);
        resetPlayerData(mSixthPlayerLayout);
    }

    /**
     * Answers the server's meld request with "+OK"/"200", using meldMsgUdid as the uuid so the
     * reply pairs with that request. Each card group becomes one MeldBox, in the same order. For
     * example, three groups give three boxes.
     */
    private void sendCardsOnDeclare(ArrayList<ArrayList<PlayingCard>> updatedCardsGroup) {
        List<MeldBox> meldBoxList = new ArrayList<>();
        for (ArrayList<PlayingCard> cardGroups : updatedCardsGroup) {
            MeldBox meldBox = new MeldBox();
            meldBox.setMeldBoxes(cardGroups);
            meldBoxList.add(meldBox);
        }
        MeldReply meldReply = new MeldReply();
        meldReply.setText("200");
        meldReply.setType("+OK");
        meldReply.setUuid(meldMsgUdid);
        meldReply.setTableId(tableId);
        meldReply.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        meldReply.setMeldBoxes(meldBoxList);
        try {
            GameEngine.getInstance();
            GameEngine.sendRequestToEngine(mActivity, Utils.getObjXMl(meldReply), declareListner);

        } catch (GameEngineNotRunning gameEngineNotRunning) {
            Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
            TLog.d(TAG, "doMelds" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    /**
     * Does nothing until a discarded card is known, because the meld request carries that card's
     * face and suit.
     */
    private void sendMeldCards(ArrayList<ArrayList<PlayingCard>> alLCards) {
        if (mDiscardedCard != null) {
            // The flag is set before sending and cleared again when the engine is not running.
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
                isMeldRequested = false;
                Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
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
                        // After the last dummy view, count is reset, the animation data cleared
                        // and the deal event sent.
                        if (count < mDummyVies.size() - 1) {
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
        cancelTimer(this.levelTimer);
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
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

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
                // Formatting and reparsing with the date and the time to the second, so a level
                // ending after midnight still gives the time left in the level.
                Date startDate = sdf.parse(sdf.format(new Date()));

                String strLevelTimer = Utils.convertTimeStampToAnyDateFormat(mLevelsResponse.getLeveltimer(), "yyyy-MM-dd HH:mm:ss");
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
					// Boxes are looked up by nick name; a player seated at another table of the
					// tournament has none here.
					if (mPlayerBoxesForRanks.get(mPlayersList.get(i).getNick_name()) != null)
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
			dismissLoadingDialog();
			((TableActivity) mActivity).setIsBackPressed(false);
			Toast.makeText(mActivity, R.string.error_restart, Toast.LENGTH_SHORT).show();
			TLog.d(TAG, "leave_tournament" + e.getLocalizedMessage());
		}
	}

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
