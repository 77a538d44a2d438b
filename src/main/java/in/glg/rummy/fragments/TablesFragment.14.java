package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import in.glg.rummy.CommonMethods.CommonMethods;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.requests.RebuyRequest;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.JoinedTable;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = GameEngine.class.getName();
    public static Activity mActivity;
    private TableDetails mTableDetails;
    private ArrayList<GamePlayer> mJoinedPlayersList; // will have all players joined in this table
    private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();
    private View searchGameView;
    private String tableId;
    private RelativeLayout mDialogLayout;
    private FrameLayout mSubFragment;
    private LoginResponse userData;
    private View mSecondPlayerLayout, mThirdPlayerLayout, mFourthPlayerLayout, mFifthPlayerLayout, mSixthPlayerLayout;
    private String autoPlayCount = "0";
    private LinearLayout bottom_actions, players_join_status_layout, secure_bottom_view;
    private TextView mBalanceMoney;
    private ArrayList<PlayingCard> faceUpCardList;
    int flagRejoin = 0;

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

    int timeLeft;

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
        // Reuses the seconds left on the rebuy prompt as this dialog's lifetime, so both share one
        // deadline: tapping yes with 6 seconds left gives 6000 ms here. If join was never tapped
        // when it runs out, the dialog closes and the player leaves the table.
        new CountDownTimer(timeLeft * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                if (flagRejoin == 0) {
                    try {
                        dialog.dismiss();
                        leaveTable();
                    } catch (Exception e) {
                    }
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

        // true when the rounded balance may exceed the real one, so one is taken off the suggested amount
        boolean isRealMoneyLessThen_50 = true;
        if (balanceToShowOnCenter.contains(".")) {
            String afterDecimal = balanceToShowOnCenter.substring(balanceToShowOnCenter.lastIndexOf(".") + 1);
            if (afterDecimal != null && afterDecimal.length() > 0) {
                isRealMoneyLessThen_50 = Integer.parseInt(afterDecimal) > 50;
            }
        }

        // Balance rounded to the nearest whole chip: "99.75" shows as 100, and since 75 is above
        // 50 the suggested amount becomes 99.
        final float balanceInt = new Float(Math.round(Float.parseFloat(balanceToShowOnCenter)));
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
                    float i = Float.valueOf(buyInTv.getText().toString());
                    // Order matters: the balance error shows only for an amount above the rounded
                    // balance and below the maximum; an amount above the maximum gets the maximum
                    // message instead.
                    if (!(i <= balanceInt)
                            && !(i >= Float.valueOf(max))) {
                        if (table.getTableCost().contains("CASH_CASH")) {
                            showErrorBuyChipsDialog(getContext(), "You don't have enough balance to join this table");
                        } else {
                            showErrorBuyChipsDialog(getContext(), "You don't have enough balance to join this table");
                        }
                    } else if (i > Float.valueOf(max)) {
                        CommonMethods.showToast(getContext(), "You can take only ( " + maxValue + " ) in to the table");
                    } else if (i < Float.valueOf(min)) {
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

        // Suggest the full maximum when the rounded balance covers it, otherwise the balance
        // itself.
        if (Float.valueOf(max) <= balanceInt) {
            buyInTv.setText(table.getMaximumbuyin());
        } else {
            buyInTv.setText(String.valueOf(tempFormat.format(isRealMoneyLessThen_50 ? balanceInt - 1 : balanceInt)));
        }
        seek.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                // Maps progress back to an amount and caps it at the rounded balance, so the
                // slider never suggests more than the player holds.
                Float pro = (float) ((min) + (1 * seekParams.progress));

                if (pro >= balanceInt) {
                    String num = String.valueOf(tempFormat.format(balanceInt));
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
     * Each request gets a fresh uuid. When the engine isn't running the failure is only logged;
     * nothing is retried here and the player sees no message.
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
        GamePlayer glayer = null;
        // No break, so every player with this id is updated; a missing autoPlay or total becomes
        // an empty string.
        for (GamePlayer gamePlayer : mJoinedPlayersList) {
            if (gamePlayer.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                glayer = gamePlayer;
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

        if (glayer != null) {
            setAutoPlayUI(glayer);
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
        for (GamePlayer gamePlayers : mJoinedPlayersList) {
            if (gamePlayers.getUser_id().equalsIgnoreCase(String.valueOf(event.getUserId()))) {
                gamePlayer = gamePlayers;
                gamePlayers.setAutoplay(event.getStatus());
                // A change of auto play status restarts the count at 0 with a total of 5.
                gamePlayers.setAutoplay_count("0");
                gamePlayers.setTotalCount("5");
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


}
