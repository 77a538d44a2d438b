/*
 * Every value is a plain int in the unit the Utils sizing helpers take: setViewHeight,
 * setViewWidth and setViewMargin convert dp to pixels with the system density, so 64 dp on a
 * density-2.0 screen becomes 128 px. Text sizes go through setViewTextSize as sp, which follows
 * the user's font scale. GameRoomCustomScreenMore700 repeats only some of these names, so a field
 * found only here has no larger-screen value.
 */
package in.glg.rummy.utils;

/**
 * Sizes of the game table's views on phones (screens under 700dp): dp, or sp for text sizes.
 */
public class GameRoomCustomScreenLess700 {

    public static final int auto_chunks_margin_left_right = 2;
    public static final int auto_chunks_margin_top = 2;
    public static final int autoPlayCountTextSize = 9;
    public static final int autoPlayIconSize = 12;
    public static final int autoPlayIconSizeProfile = 14;
    public static final int autoPlayLayoutHeight = 18;
    public static final int autoPlayLayoutWidth = 40;
    /**
     * At 34 high inside the 44-high bottom bar, a button leaves 10 dp to share above and below.
     */
    public static final int bottom_bar_btn_height = 34;
    public static final int bottom_bar_btn_margin = 6;
    public static final int bottom_bar_btn_width = 80;
    public static final int chunksSize = 8;
    public static final int drop_and_go_text_size = 11;
    public static final int game_room_bottom_bar_height = 44;
    public static final int game_room_setting_icon_height = 28;
    public static final int game_room_setting_icon_width = 28;
    public static final int game_room_top_bar_height = 36;
    public static final int game_room_top_bar_rupee_icon_height_width = 14;
    public static final int game_start_tv_text_size = 12;
    /**
     * The deck, stack card and discard slot share a height of 64 and a width of 46, so these
     * pieces line up at the same size.
     */
    public static final int GameDeckHeight = 64;
    public static final int gameScreenClosedDeckWidth = 46;
    public static final int gameScreenOpenDeckWidth = 46;
    public static final int ImagefaceDownCardsWidth = 46;
    public static final int jokerCardHeight = 12;
    public static final int jokerCardWidth = 12;
    public static final int last_game_cd_height_width = 18;
    public static final int last_game_layout_height = 30;
    public static final int margin_10_dp = 10;
    public static final int margin_5_dp = 5;
    public static final int open_card_show_btn_height_width = 36;
    public static final int open_card_show_btn_margin_bottom = 4;
    public static final int opponentCardsHeight = 30;
    public static final int opponentCardsMarginTop = 4;
    public static final int opponentCardsWidth = 36;
    /**
     * A player box of 56 by 96 holds the 14-size auto-play profile icon and text of size 10.
     */
    public static final int playerBoxHeight = 56;
    public static final int playerBoxWidth = 96;
    public static final int playerProfileTextSize = 10;
    public static final int rummy_group_containers_margin_bottom = 2;
    public static final int rummy_view_margin_bottom = 4;
    public static final int rummy_view_margin_left = 10;
    public static final int rummy_view_margin_right = 10;
    public static final int rummy_view_padding_left = 4;
    public static final int stackCardHeight = 64;
    public static final int stackCardWidth = 46;
    public static final int top_bar_text_size = 11;
    /**
     * A toss card of 48 by 34 keeps close to the 64 by 46 proportion of the table cards.
     */
    public static final int toss_card_height = 48;
    public static final int toss_card_margin_left = 8;
    public static final int toss_card_margin_top = 8;
    public static final int toss_card_width = 34;
    public static final int tourney_bar_height = 36;
    public static final int tourney_bar_image_height_width = 16;
    /**
     * The tourney bar is 220 wide and 36 high, the same height as the top bar; its 16-size image
     * fits inside it with 10 to spare.
     */
    public static final int tourney_bar_width = 220;
    public static final int tr_game_room_logo_Height = 60;
    public static final int tr_game_room_logo_left_margin = 10;
    public static final int user_discard_dummy_layout_height = 64;
    public static final int user_discard_dummy_layout_width = 46;
    /**
     * The discard slot's bottom margin of 60 is just under its own 64 height.
     */
    public static final int user_discard_dummy_margin_bottom = 60;
}
