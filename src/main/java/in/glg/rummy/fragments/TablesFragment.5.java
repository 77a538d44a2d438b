package in.glg.rummy.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import in.glg.rummy.R;
import in.glg.rummy.utils.GameRoomCustomScreenLess700;
import in.glg.rummy.utils.Utils;

/**
 * Holds the fields for the player views and the methods that resize the profile
 * boxes, auto-play indicators, cards and seat markers for each player position.
 */
public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Each seat pairs a player layout with an auto-chunks layout. Both must be non-null before any
     * setSizePlayer*Profile method runs, because the methods call findViewById on them directly
     * and a null one throws NullPointerException.
     */
    private View mUserPlayerLayout, mSecondPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout, mUserAutoChunksLayout, mSecondPlayerAutoChunksLayout, mFourthPlayerAutoChunksLayout, mFifthPlayerAutoChunksLayout, mSixthPlayerAutoChunksLayout;
	private TextView autoplay_count_player_2, autoplay_count_player_4, autoplay_count_player_5, autoplay_count_player_6;
	private ImageView player_2_autoplay_icon, player_4_autoplay_icon, player_5_autoplay_icon, player_6_autoplay_icon;
	private LinearLayout small_round_box_player_2, small_round_box_player_4, small_round_box_player_5, small_round_box_player_6;
	private RelativeLayout player_1_root_layout, player_2_root_layout, player_4_root_layout, player_5_root_layout, player_6_root_layout;
	private LinearLayout player_2_autoplay_box, player_4_autoplay_box, player_5_autoplay_box, player_6_autoplay_box;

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
}
