package in.glg.rummy.fragments;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import in.glg.rummy.R;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.TLog;
import java.util.ArrayList;
import java.util.HashMap;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * The log tag is GameEngine's class name, so this fragment's log lines appear under that tag
     * rather than under TablesFragment.
     */
    private static final String TAG = GameEngine.class.getName();

    FirebaseCrashlytics crashlytics;

    private ImageView mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;

    private View mUserPlayerLayout;
    private View mSecondPlayerLayout;
    private View mThirdPlayerLayout;
    private View mFourthPlayerLayout;
    private View mFifthPlayerLayout;
    private View mSixthPlayerLayout;
    private TextView mGameShecduleTv;
    private boolean showPlayersJoinedMessage=false;
    private int[] avatars;
    private boolean isGameStarted=false;
    private String mDealerId="";
    private boolean isUserWaiting = false;
    private boolean isSelfUserJoinInMiddleMatch = false;
    private boolean opponentValidShow = false;

    private LinearLayout players_join_status_layout;

    private TextView player_join_status_tv;

    private LinearLayout ll_last_game_checkbox,ll_drop_go_checkbox;


    private HashMap<String, View> mPlayerBoxesForRanks = new HashMap<>();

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
    private HashMap<String, GamePlayer> mGamePlayerMap;
    private ArrayList<GamePlayer> mJoinedPlayersList;
    private TableDetails mTableDetails;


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


        // Counts distinct user ids among players who have not left. Only the first entry of each
        // id is considered. For example, [A(left), A, B] counts 1: the first A has left, and the
        // second A is skipped as a duplicate.
        int totalUniqueJoinedPlayersCount = 0;
        //Count the Unique Players who joined
        for (int i = 0; i < mJoinedPlayersList.size(); i++) {
            boolean duplicateFound=false;
            for (int j=0;j<i;j++) { // for currentItem j<i, checks all previous items
                if(mJoinedPlayersList.get(i).getUser_id().equals(mJoinedPlayersList.get(j).getUser_id())) {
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

}
