package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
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
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import douglasspgyn.com.github.circularcountdown.CircularCountdown;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.actionmenu.ActionItem;
import in.glg.rummy.actionmenu.QuickAction;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.response.CheckMeldResponse;
import in.glg.rummy.api.response.JoinTableResponse;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.api.response.RebuyResponse;
import in.glg.rummy.api.response.ShowEventResponse;
import in.glg.rummy.api.response.TournamentDetailsResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.Levels;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.timer.RummyCountDownTimer;
import in.glg.rummy.utils.ErrorCodes;
import in.glg.rummy.view.RummyView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

}
