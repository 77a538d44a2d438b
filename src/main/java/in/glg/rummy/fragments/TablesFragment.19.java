package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.anim.Animation;
import in.glg.rummy.anim.AnimationListener;
import in.glg.rummy.anim.TransferAnimation;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.requests.CardDiscard;
import in.glg.rummy.api.response.JoinTableResponse;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.utils.VibrationManager;
import java.util.ArrayList;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public static Activity mActivity = null;
    private String Cust_TAG = TablesFragment.class.getSimpleName();
    private Button mDropPlayer;
    private CheckBox mAutoDropPlayer;
    private TextView mGameShecduleTv;
    private ImageView mOpenCard;
    private PlayingCard mDiscardedCard;
    private Drawable mDiscardImage;
    private RelativeLayout mUserDiscardLaout;
    private OnResponseListener disCardListner = new OnResponseListener(JoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
        }
    };
    private TextView mUserAutoTimerTv;
    private TextView mSecondPlayerAutoTimerTv;
    private TextView mThirdPlayerAutoTimerTv;
    private TextView mFourthPlayerAutoTimerTv;
    private TextView mFifthPlayerAutoTimerTv;
    private TextView mSixthPlayerAutoTimerTv;
    private CountDownTimer playerTurnOutTimer;
    private View mSecondPlayerAutoTimerLayout;
    private View mThirdPlayerAutoTimerLayout;
    private View mFourthPlayerAutoTimerLayout;
    private View mFifthPlayerAutoTimerLayout;
    private View mSixthPlayerAutoTimerLayout;
    private View mUserAutoTimerRootLayout;
    private View mSecondPlayerTimerLayout;
    private View mThirdPlayerTimerLayout;
    private View mFourthPlayerTimerLayout;
    private View mFifthPlayerTimerLayout;
    private View mSixthPlayerTimerLayout;
    private View mUserTimerRootLayout;
    private String tableId;
    private LoginResponse userData;
    private TableDetails mTableDetails;
    private ArrayList<ImageView> mDummyVies = new ArrayList<>();
    private ArrayList<PlayingCard> faceUpCardList;
    private ImageView mExtraTimeBtn;
    private Dialog mLeaveDialog;
    private RummyApplication mApplication;
    private boolean canLeaveTable = true;
    private boolean isCardsDistributing = false;
    public boolean isPlacedShow = false;
    private boolean isTossEventRunning = false;
    private boolean isUserDropped = false;
    private boolean isYourTurn = false;
    private Event mAutoExtraTimeEvent = null;
    private boolean isUserWaiting = false;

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

    /**
     * This tag is built from the engine class name, not this fragment's. Cust_TAG holds this
     * fragment's name.
     */
    private static final String TAG = GameEngine.class.getName();

    private ArrayList<PlayingCard> mSelectedCards;
    private ArrayList<ImageView> mSelectedImgList;

    private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();
    private int messageVisibleCount = 1;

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
        // exception is only logged and the local discard stays shown.
        updateDeckCardsOnDiscard(suit, face);

        try {
            GameEngine.getInstance();
            GameEngine.sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(discard), disCardListner);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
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
    private void startPlayerAutoTimer(final int timeTturnEventMillies, final int userLocation, final GamePlayer player) {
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

        playerTurnOutTimer = new CountDownTimer(timeTturnEventMillies * 1000, 1000) {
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
                            setUserOptions(false);
                            showHideView(true, mUserTimerRootLayout, false);
                        }
                        // isYourTurn is passed as last set. In the mismatch branch it keeps its
                        // earlier value, which can still be true from a previous turn.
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

}
