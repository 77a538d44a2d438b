/*
 * Holds larger values for some of the names in GameRoomCustomScreenLess700; any other size exists
 * only in that small-screen class.
 */
package in.glg.rummy.utils;

/**
 * Sizes of the game table's views on tablets (screens of 700dp and more): dp, or sp for text
 * sizes.
 */
public class GameRoomCustomScreenMore700 {

    public static final int autoPlayIconSize = 16;
    public static final int bottom_bar_btn_height = 44;
    public static final int bottom_bar_btn_margin = 10;
    public static final int bottom_bar_btn_width = 110;
    public static final int game_room_bottom_bar_height = 56;
    public static final int game_start_tv_text_size = 16;
    public static final int jokerCardHeight = 16;
    public static final int jokerCardWidth = 16;
    /**
     * The only entry equal to its small-screen value.
     */
    public static final int margin_5_dp = 5;
    public static final int rummy_group_containers_margin_bottom = 4;
    public static final int rummy_view_margin_bottom = 8;
    /**
     * Margins and padding double from the small-screen values: 10 becomes 20 and 4 becomes 8, and
     * the group-container margin goes from 2 to 4.
     */
    public static final int rummy_view_margin_left = 20;
    public static final int rummy_view_margin_right = 20;
    public static final int rummy_view_padding_left = 8;
    /**
     * Cards grow by about 1.3: 64 by 46 becomes 84 by 60, and the toss card goes from 48 by 34 to
     * 64 by 46.
     */
    public static final int stackCardHeight = 84;
    public static final int stackCardWidth = 60;
    public static final int toss_card_height = 64;
    public static final int toss_card_margin_left = 12;
    public static final int toss_card_margin_top = 12;
    public static final int toss_card_width = 46;
    public static final int user_discard_dummy_layout_height = 84;
    public static final int user_discard_dummy_layout_width = 60;
    public static final int user_discard_dummy_margin_bottom = 80;
}
