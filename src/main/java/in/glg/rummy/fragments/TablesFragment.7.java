package in.glg.rummy.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import in.glg.rummy.R;
import in.glg.rummy.view.RummyView;

/**
 * Game table screen. It handles clicks on its own controls and item clicks on the settings list,
 * which sits in the host activity's layout rather than in this fragment's view.
 */
public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Left and Right drawer components
     */
    private DrawerLayout mDrawerLayout;
    /**
     * Displays the main ui of the game.
     */
    private RummyView mRummyView;
    /**
     * Button for going back to the lobby.
     */
    private ImageView mLobbyBtn;
    /*
     Button for leaveing the table.
     */
    private ImageView mLeaveTableBtn;
    /**
     * Reshuffle card view
     */
    private View mReshuffleView;
    /**
     * Game results view
     */
    private View mGameResultsView;
    /**
     * Container for displaying the table id
     */
    private TextView mTableId;
    /**
     * Game type of the current joined table. eg: Pool
     */
    private TextView mGameType;
    /**
     * Container for displaying the prize money
     */
    private TextView mPrizeMoney;
    /**
     * Container for displaying the balance of the player
     */
    private TextView mBalanceMoney;
    /**
     * Container for displaying the bet
     */
    private TextView mBet;
    /**
     * Container for displaying the next game start timer
     */
    private TextView mGameShecduleTv;
    /**
     * Timer views of different players in different seats.
     */
    private TextView mSecondPlayerTimerTv, mFourthPlayerTimerTv, mFifthPlayerTimerTv, mSixthPlayerTimerTv;
    /**
     * Auto timer text views for seats 2, 4, 5 and 6. Each sits inside its matching auto timer
     * layout and shares the inner id player_auto_timer_tv.
     */
    private TextView mSecondPlayerAutoTimerTv, mFourthPlayerAutoTimerTv, mFifthPlayerAutoTimerTv, mSixthPlayerAutoTimerTv;

    private RelativeLayout mDummyLayout;
    private RelativeLayout mDummyOpenDeckLayout;
    /**
     * Card-back images for seats 2 to 6. The user's cards are drawn by mRummyView instead.
     */
    private ImageView mClosedCard, mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards, mOpenCard;
    /**
     * Displays the joker image in the middle table indicating the variation of the joker.
     */
    private ImageView mJokerCard;
    /**
     * Face-down card stack image shown on the table.
     */
    private ImageView mFaceDownCards;

    /**
     * Open joker image in close deck for giving indication which card is joker
     */
    private ImageView mOpenJokerCard;
    /**
     * Button for dropping the user
     */
    private Button mDropPlayer;
    /**
     * Button for declaring the cards.
     */
    private Button mDeclareBtn;
    /**
     * Button for showing the user cards.
     */
    private Button mShowBtn;
    /**
     * Last Game Drop player chkbox.
     */
    private CheckBox mLastGamePlayer;
    /**
     * Drop And Go player chkbox.
     */
    private CheckBox mDropAndGoPlayer;
    /**
     * Auto Drop player chkbox.
     */
    private CheckBox mAutoDropPlayer;
    /**
     * Button for requesting extra time.
     */
    private ImageView mExtraTimeBtn;
    /**
     * Button for opening the game settings.
     */
    private ImageView mSettingsBtn;
    /**
     * Toss card views
     */
    private ImageView mPlayer2TossCard, mPlayer3TossCard, mPlayer4TossCard, mPlayer5TossCard, mPlayer6TossCard;
    /**
     * Container for dialogs shown inside the table screen.
     */
    private RelativeLayout mDialogLayout;
    /**
     * Host activity, used to look up the drawer and the settings list.
     */
    public static Activity mActivity;
    /**
     * Timer layout for each player, it display the status of various events of the player during the game
     */
    private View mSecondPlayerTimerLayout, mFourthPlayerTimerLayout, mFifthPlayerTimerLayout, mSixthPlayerTimerLayout;
    /**
     * One auto timer root per opponent seat. Each repeats the same inner ids, so their children
     * must be looked up through these roots.
     */
    private View mSecondPlayerAutoTimerLayout, mThirdPlayerAutoTimerLayout, mFourthPlayerAutoTimerLayout, mFifthPlayerAutoTimerLayout, mSixthPlayerAutoTimerLayout;
    /**
     * One chunks layout per opponent seat, each bound by its own id.
     */
    private View mSecondPlayerAutoChunksLayout, mThirdPlayerAutoChunksLayout, mFourthPlayerAutoChunksLayout, mFifthPlayerAutoChunksLayout, mSixthPlayerAutoChunksLayout;
    /**
     * Seat boxes for the other players, bound from player_N_box ids.
     */
    private View mSecondPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout;
    /**
     * Smart correction and meld cards views
     */
    private View mSmartCorrectionView, mMeldCardsView;
    /**
     * sub fragment view in the main fragment
     */
    private FrameLayout mSubFragment;
    /**
     * Destination container where the game base level ui is generated
     */
    private LinearLayout ll_rummy_view_container;
    /**
     * Holds the closed and open decks in the middle of the table.
     */
    private LinearLayout mGameDeckLayout;
    /**
     * Level timer shown for tournament tables.
     */
    private LinearLayout levelTimerLayout;
    private TextView levelTimerValue;
    private ImageView mGameLogoIv;
    /**
     * game_id_tb and gameid_tourney_tv are bound to different ids, so they are separate views.
     */
    private TextView game_level_tv, gameid_tourney_tv, game_id_tb;
    private TextView entry_tourney_tv;
    private TextView bet_tourney_tv;
    private TextView balance_tourney_tv;
    private TextView game_start_time_tv;
    /**
     * Seat-ordered progress bars. Player1 is the user, found through mUserPlayerLayout; players 2
     * to 6 are found through player2Layout to player6Layout.
     */
    private CircularProgressBar circularProgressBar_player1, circularProgressBar_player2, circularProgressBar_player3, circularProgressBar_player4, circularProgressBar_player5, circularProgressBar_player6;
    /**
     * Expand and collapse controls for the tournament info panel.
     */
    private ImageView expandTourneyInfo;
    private ImageView collapseTourneyInfo;

    /**
     * Autoplay counters for seats 2 to 6 only.
     */
    private TextView autoplay_count_player_2;
    private TextView autoplay_count_player_3;
    private TextView autoplay_count_player_4;
    private TextView autoplay_count_player_5;
    private TextView autoplay_count_player_6;

    private ImageView iv_bet_icon;
    private ImageView iv_balance_icon;
    /**
     * Card group containers group_1 to group_8. They have package access, unlike the other view
     * fields.
     */
    LinearLayout group_1;
    LinearLayout group_2;
    LinearLayout group_3;
    LinearLayout group_4;
    LinearLayout group_5;
    LinearLayout group_6;
    LinearLayout group_7;
    LinearLayout group_8;
    /**
     * Leave-table button shown on the game result view.
     */
    private Button btn_leave_table_game_result;
    private TextView level_number_tv;
    /**
     * Top bar for cash tables; ll_tourney_top_bar is the tournament counterpart.
     */
    private LinearLayout game_room_top_bar;
    private LinearLayout ll_tourney_top_bar;
    private TextView gameid_tourney_label_tv;
    private LinearLayout ll_last_game_checkbox;
    private LinearLayout ll_drop_go_checkbox;
    private LinearLayout ll_bottom_bar;
    /**
     * Logo image in the table layout.
     */
    private ImageView iv_rdl_logo;
    private RelativeLayout last_game_layout_root;
    private LinearLayout last_game_layout;
    private LinearLayout bottom_actions;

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
        mReshuffleView = (View) view.findViewById(R.id.reshuffle_view);
        // Hidden as soon as it is bound, so the reshuffle view starts hidden whatever visibility
        // the layout gives it.
        hideView(mReshuffleView);
        winnerView = (View) view.findViewById(R.id.winner_view);
        searchGameView = (View) view.findViewById(R.id.search_table_view);
        splitRejectedView = (View) view.findViewById(R.id.split_rjected_view);


        mDummyLayout = (RelativeLayout) view.findViewById(R.id.dummy_layout);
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
        // Each call adds another DrawerStateListener to the activity's drawer, so this method
        // should run once per inflated view.
        mDrawerLayout.addDrawerListener(new DrawerStateListener());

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
        mGameType = (TextView) view.findViewById(R.id.table_type_tv);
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

}
