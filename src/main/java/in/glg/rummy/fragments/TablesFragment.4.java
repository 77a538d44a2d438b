package in.glg.rummy.fragments;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import in.glg.rummy.utils.GameRoomCustomScreenLess700;
import in.glg.rummy.utils.GameRoomCustomScreenMore700;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;

/**
 * Fragment for the game table. It keeps references to the table's views so setScreenSize can size
 * them for the device, and it is the click and list item click listener.
 */
public class TablesFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private ImageView mSettingsBtn;
    private RummyView mRummyView;

    private Button sortCards;
    private Button mDropPlayer;
    private CheckBox mAutoDropPlayer;
    private Button mShowBtn;
    private Button mDeclareBtn;

    private ImageView mFaceDownCards;

    private ImageView mPlayer2TossCard;
    private ImageView mPlayer3TossCard;
    private ImageView mPlayer4TossCard;
    private ImageView mPlayer5TossCard;
    private ImageView mPlayer6TossCard;
    private ImageView mUserTossCard;

    private RelativeLayout rl_close_deck_main_container;
    private RelativeLayout rl_open_deck_container;

    private LinearLayout ll_rummy_view_container;
    private LinearLayout mGameDeckLayout;

    private RelativeLayout mUserDiscardLaout;
    private LinearLayout last_game_layout;
    private ImageView iv_rdl_logo;

    private TextView game_start_time_tv;
    private ImageView collapseTourneyInfo;
    private LinearLayout tourney_expanded_layout;

    private LinearLayout ll_tourney_top_bar;

    private RelativeLayout rl_open_discard;

    private LinearLayout game_room_top_bar;
    private TextView mTableId;
    private TextView game_id_tb;
    private TextView mGameType;
    private TextView mBet;

    private ImageView iv_prize_icon_top_bar_game_room;
    private TextView mPrizeMoney;
    private ImageView iv_ruppe_icon_top_bar_game_room;

    private CheckBox mDropAndGoPlayer;
    private CheckBox mLastGamePlayer;

    private TextView tv_last_game_lable;
    private TextView tv_drop_and_go_lable;

    private LinearLayout ll_bottom_bar;

    private TextView mGameShecduleTv;

    private TextView tid_tourney_tv;
    private TextView gameid_tourney_tv;
    private ImageView expandTourneyInfo;
    private TextView tid_tourney_label_tv;
    private TextView gameid_tourney_label_tv;
    private TextView tv_more_info_tourney;

    private RelativeLayout last_game_layout_root;

    private RelativeLayout rl_close_card_container;

    RelativeLayout rl_groups_container;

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


}
