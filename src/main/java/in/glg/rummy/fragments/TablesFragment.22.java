package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import in.glg.rummy.R;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.requests.CardDiscard;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.api.response.ShowEventResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.MeldBox;
import in.glg.rummy.models.MeldCard;
import in.glg.rummy.models.MeldReply;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.SearchTableRequest;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.GameRoomCustomScreenLess700;
import in.glg.rummy.utils.GameRoomCustomScreenMore700;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.List;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = GameEngine.class.getName();
    public static Activity mActivity;
    private LoginResponse userData;
    private Button mDropPlayer, mShowBtn, mDeclareBtn;
    private ImageView mClosedCard;
    private CheckBox mAutoDropPlayer;
    private View mUserPlayerLayout, mSecondPlayerLayout, mThirdPlayerLayout, mFourthPlayerLayout,
            mFifthPlayerLayout, mSixthPlayerLayout;
    private View mMeldCardsView;
    private View mGameResultsView;
    private TextView mTableId;
    private ImageView mPlayer2Cards, mPlayer3Cards, mPlayer4Cards, mPlayer5Cards, mPlayer6Cards;
    private View mSmartCorrectionView;
    private RelativeLayout mDialogLayout;
    private PlayingCard mJockerCard;
    private FrameLayout mSubFragment;
    private TableDetails mTableDetails;

    private String tableId;
    private RummyView mRummyView;
    private String meldMsgUdid;
    private boolean isMoveToOtherTable = false;
    /**
     * Any non-null declare response closes the meld view. A null response leaves it open.
     */
    private OnResponseListener declareListner = new OnResponseListener(ShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response != null) {
                removeMeldCardsFragment();
            }
        }
    };
    private boolean isGameResultsShowing = false;
    private boolean isMeldFragmentShowing = false;
    private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();
    private boolean opponentValidShow = false;
    /**
     * Responses to SHOW are ignored. The UI has already been updated before the request is sent.
     */
    private OnResponseListener showEventListner = new OnResponseListener(ShowEventResponse.class) {
        @Override
        public void onResponse(Object response) {
        }
    };
    private PlayingCard tempDiscardedCard;
    private String mGameId = "";

    private LinearLayout player_2_autoplay_box, player_3_autoplay_box, player_4_autoplay_box,
            player_5_autoplay_box, player_6_autoplay_box;
    private String strIsTourneyTable = "";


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
     * and if the engine is not running the failure is only logged, so the UI has already moved on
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


    private Dialog showDialog;


    /**
     * Asks the user to confirm a show. Drop is disabled and auto-drop hidden while the dialog is
     * open.
     */
    private void showPlaceShowDialog(final View pView) {
        disableView(mDropPlayer);
        hideView(mAutoDropPlayer);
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
                showDialog.dismiss();
            }
        });
        showDialog.show();
        // Copied after show(), once the dialog has a decor view, so it keeps the activity's system
        // UI visibility. The flag is cleared only after this, so the dialog can then take input.
        showDialog.getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
        showDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    private Dialog dropDialog;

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
                // A stopped engine is reported to the user here, unlike doShow and
                // sendCardsOnDeclare, which only log it.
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
            TLog.d(TAG, "doMelds" + gameEngineNotRunning.getLocalizedMessage());
        }
    }
}
