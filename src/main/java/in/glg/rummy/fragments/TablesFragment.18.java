package in.glg.rummy.fragments;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.Utils;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private String Cust_TAG = "TablesFragment";
    public static Activity mActivity;

    private CheckBox mAutoDropPlayer;
    private CountDownTimer playerTurnOutTimer;
    private LoginResponse userData;

    private LinearLayout small_round_box_player_1, small_round_box_player_2, small_round_box_player_3,
            small_round_box_player_4, small_round_box_player_5, small_round_box_player_6;

    private CircularProgressBar circularProgressBar_player1, circularProgressBar_player2, circularProgressBar_player3,
            circularProgressBar_player4, circularProgressBar_player5, circularProgressBar_player6;

    private View mSecondPlayerTimerLayout, mThirdPlayerTimerLayout, mFourthPlayerTimerLayout,
            mFifthPlayerTimerLayout, mSixthPlayerTimerLayout;

    private TextView mSecondPlayerTimerTv, mThirdPlayerTimerTv, mFourthPlayerTimerTv,
            mFifthPlayerTimerTv, mSixthPlayerTimerTv;

    private View mSecondPlayerAutoTimerLayout, mThirdPlayerAutoTimerLayout, mFourthPlayerAutoTimerLayout,
            mFifthPlayerAutoTimerLayout, mSixthPlayerAutoTimerLayout;

    private TextView mSecondPlayerAutoTimerTv, mThirdPlayerAutoTimerTv, mFourthPlayerAutoTimerTv,
            mFifthPlayerAutoTimerTv, mSixthPlayerAutoTimerTv;

    private View mSecondPlayerAutoChunksLayout, mThirdPlayerAutoChunksLayout, mFourthPlayerAutoChunksLayout,
            mFifthPlayerAutoChunksLayout, mSixthPlayerAutoChunksLayout;

    private View mUserTimerRootLayout;
    private Button mDropPlayer;
    private TextView mUserTimerTv;
    /**
     * When set, the auto extra-time views are shown on each tick and an auto timer may follow the
     * turn timer.
     */
    private boolean autoExtraTime = false;
    private View mUserAutoTimerRootLayout;
    private TextView mUserAutoTimerTv;
    private View mUserAutoChunksLayout;
    public boolean isPlacedShow = false;
    private boolean isUserDropped = false;
    private boolean isYourTurn = false;
    private Event mAutoExtraTimeEvent = null;
    private boolean isUserWaiting = false;
    private boolean isSelfUserJoinInMiddleMatch = false;
    private TableDetails mTableDetails;
    private ImageView mExtraTimeBtn;
    private TextView mGameShecduleTv;
    /**
     * Counts timer ticks while the schedule message is visible, so the message can be hidden after
     * a few seconds.
     */
    private int messageVisibleCount = 1;
    private RummyApplication mApplication;

    /**
     * Runs one turn countdown of timer seconds for the seat at playerViewPos (1 to 6); any other
     * position only updates the auto-drop box and the schedule message. For example, timer 30
     * gives 30000 ms with a tick each second.
     */
    private void startPlayerTimer(int timer, final int playerViewPos, final GamePlayer gamePlayer) {


        // I-am-back is enabled at the start of every turn, whoever holds it.
        IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
        if (iamBackFragment != null) {
            iamBackFragment.enableIamBackButton();
        }

        // Auto-drop is offered only while another seat is on turn and this user is neither waiting
        // nor dropped. On BEST_OF_2 and BEST_OF_3 tables its state is left as it was, while a null
        // mTableDetails still enables it.
        if (playerViewPos != 1 && !isUserWaiting && !isUserDropped) {
            if (mTableDetails == null || (!mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") && !mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3"))) {
                enableView(mAutoDropPlayer);
                showView(mAutoDropPlayer);
            }
        } else {
            disableView(mAutoDropPlayer);
        }

        // A new timer is built on each call, and playerTurnOutTimer always points at the latest
        // one.
        playerTurnOutTimer = new CountDownTimer(timer * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Remaining time is truncated to whole seconds. For example, 29999 ms shows as 29.
                int seconds = (int) (millisUntilFinished / 1000);

                switch (playerViewPos) {

                    case 1:

                        // Seat 1 is this user's turn only when the player's user id matches the
                        // logged-in user, compared ignoring case.
                        if (userData.getUserId().equalsIgnoreCase(gamePlayer.getUser_id())) {

                            isYourTurn = true;
                            showHideView(true, mDropPlayer, false);
                            int totalCards = getTotalCards();
                            // Drop is set up only below 14 cards with no show placed. At exactly
                            // 14 cards it is disabled, and above 14 nothing changes.
                            if (!isPlacedShow && totalCards < 14) {
                                if (Utils.isAppInDebugMode())
                                    Log.d(Cust_TAG, "dev, Total cards= less than 14 calling");
                                setDropButton();
                            } else if (totalCards == 14) {
                                if (Utils.isAppInDebugMode())
                                    Log.d(Cust_TAG, "dev, Total cards= 14 calling");
                                disableView(mDropPlayer);
                            }

                            showHideView(true, mUserTimerRootLayout, false);
                            // The other table's button flashes only when exactly two tables are
                            // joined.
                            if (mApplication.getJoinedTableIds().size() == 2)
                                ((TableActivity) mActivity).flashButton(getTag());

                            if (mAutoExtraTimeEvent != null) {
                                // The auto extra time must be an integer string here, since a null
                                // or non-numeric value throws on every tick. The extra-time button
                                // is enabled only when it reads 0.
                                int extraTime = Integer.parseInt(mAutoExtraTimeEvent.getAutoExtraTime());
                                if (extraTime == 0) enableView(mExtraTimeBtn);
                            }

                        } else {
                            if (Utils.isAppInDebugMode())
                                Log.d(Cust_TAG, "dev, userid not matched");
                            setUserOptions(false);
                            showHideView(true, mUserTimerRootLayout, false);


                        }

                        // The auto extra-time views are refreshed on every tick, so a newer
                        // mAutoExtraTimeEvent shows up within a second.
                        if (autoExtraTime) {
                            showView(mUserAutoTimerRootLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mUserAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mUserAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mUserTimerRootLayout, mUserTimerTv, circularProgressBar_player1, isYourTurn);
                        small_round_box_player_1.setVisibility(View.VISIBLE);

                        break;

                    case 2:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 2 calling");
                        // Seats 2 to 6 always clear isYourTurn, so onFinish can re-disable
                        // I-am-back only after this user's own turn.
                        isYourTurn = false;
                        showView(mSecondPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mSecondPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mSecondPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mSecondPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mSecondPlayerTimerLayout, mSecondPlayerTimerTv, circularProgressBar_player2, isYourTurn);
                        small_round_box_player_2.setVisibility(View.VISIBLE);

                        break;

                    case 3:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 3 calling");
                        isYourTurn = false;
                        showView(mThirdPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mThirdPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mThirdPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mThirdPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mThirdPlayerTimerLayout, mThirdPlayerTimerTv, circularProgressBar_player3, isYourTurn);
                        small_round_box_player_3.setVisibility(View.VISIBLE);

                        break;

                    case 4:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 4 calling");
                        isYourTurn = false;
                        showView(mFourthPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mFourthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mFourthPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mFourthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mFourthPlayerTimerLayout, mFourthPlayerTimerTv, circularProgressBar_player4, isYourTurn);
                        small_round_box_player_4.setVisibility(View.VISIBLE);

                        break;

                    case 5:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 5 calling");
                        isYourTurn = false;
                        showView(mFifthPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mFifthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mFifthPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mFifthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mFifthPlayerTimerLayout, mFifthPlayerTimerTv, circularProgressBar_player5, isYourTurn);
                        small_round_box_player_5.setVisibility(View.VISIBLE);

                        break;

                    case 6:
                        if (Utils.isAppInDebugMode())
                            Log.d(Cust_TAG, "dev, user case 6 calling");
                        isYourTurn = false;
                        showView(mSixthPlayerTimerLayout);
                        if (autoExtraTime) {
                            showView(mSixthPlayerAutoTimerLayout);
                            if (mAutoExtraTimeEvent != null && mAutoExtraTimeEvent.getAutoExtraTime() != null) {
                                mSixthPlayerAutoTimerTv.setText(mAutoExtraTimeEvent.getAutoExtraTime());
                                setAutoExtraTimeChunks(mSixthPlayerAutoChunksLayout, mAutoExtraTimeEvent.getAutoExtraChunks());
                            }
                        }
                        setUserTimer(millisUntilFinished, seconds, mSixthPlayerTimerLayout, mSixthPlayerTimerTv, circularProgressBar_player6, isYourTurn);
                        small_round_box_player_6.setVisibility(View.VISIBLE);

                        break;

                    default:
                        break;

                }

                // The counter starts at 1 and resets to 0, so the first message hides after 4
                // ticks and later ones after 5.
                if (!isSelfUserJoinInMiddleMatch && mGameShecduleTv.getVisibility() == View.VISIBLE) {
                    messageVisibleCount++;
                    if (messageVisibleCount == 5) {
                        invisibleView(mGameShecduleTv);
                        messageVisibleCount = 0;
                    }
                }


            }

            // The last onTick comes before the time reaches zero, which is why each seat's label
            // is set to "0" below.
            public void onFinish() {


                if (isYourTurn) {
                    // The button enabled at the start of the turn is disabled again only if the
                    // finished turn was this user's.
                    IamBackFragment iamBackFragment = (IamBackFragment) ((TableActivity) mActivity).getFragmentByTag(IamBackFragment.class.getName());
                    if (iamBackFragment != null) {
                        iamBackFragment.disableIamBackButton();
                    }
                }

                isYourTurn = false;
                cancelTimer(playerTurnOutTimer);

                // Auto time follows only when the flag is set and the event gives a value other
                // than "0". That value must parse as an integer.
                if (autoExtraTime && mAutoExtraTimeEvent != null) {
                    String autoExtraTimeSec = mAutoExtraTimeEvent.getAutoExtraTime();
                    if (autoExtraTimeSec != null && !autoExtraTimeSec.equalsIgnoreCase("0")) {
                        int autoTimerSec = Integer.parseInt(autoExtraTimeSec);
                        startPlayerAutoTimer(autoTimerSec, playerViewPos, gamePlayer);
                    }

                }

                switch (playerViewPos) {
                    case 1:
                        mUserTimerTv.setText("0");

                        break;
                    case 2:
                        mSecondPlayerTimerTv.setText("0");

                        break;

                    case 3:
                        mThirdPlayerTimerTv.setText("0");

                        break;

                    case 4:
                        mFourthPlayerTimerTv.setText("0");

                        break;

                    case 5:
                        mFifthPlayerTimerTv.setText("0");

                        break;

                    case 6:
                        mSixthPlayerTimerTv.setText("0");

                        break;

                    default:
                        break;
                }
            }

        };
        playerTurnOutTimer.start();
    }

    private void setAutoExtraTimeChunks(View mAutoChunksLayout, String autoExtraChunks) {

        showView(mAutoChunksLayout);
        ImageView chunk1 = (ImageView) mAutoChunksLayout.findViewById(R.id.auto_chunk_1);
        ImageView chunk2 = (ImageView) mAutoChunksLayout.findViewById(R.id.auto_chunk_2);
        ImageView chunk3 = (ImageView) mAutoChunksLayout.findViewById(R.id.auto_chunk_3);

        // Clearing all three first keeps a lower count from leaving images set by an earlier call.
        chunk1.setImageResource(0);
        chunk2.setImageResource(0);
        chunk3.setImageResource(0);

        // The count before "/" (e.g. "2/3") is the number of available chunks,
        // shown as "on" from the left; any other count leaves the chunks cleared.
        if (autoExtraChunks != null && !autoExtraChunks.isEmpty()) {
            // Only the part before the first "/" is read. A value with no "/" is parsed whole, and
            // non-numeric text throws.
            int chunksValue = Integer.parseInt(autoExtraChunks.split("/")[0]);

            switch (chunksValue) {
                case 0:

                    break;
                case 1:
                    chunk1.setImageResource(R.drawable.timer_on);
                    chunk2.setImageResource(R.drawable.timer_off);
                    chunk3.setImageResource(R.drawable.timer_off);
                    break;
                case 2:
                    chunk1.setImageResource(R.drawable.timer_on);
                    chunk2.setImageResource(R.drawable.timer_on);
                    chunk3.setImageResource(R.drawable.timer_off);
                    break;
                case 3:
                    chunk1.setImageResource(R.drawable.timer_on);
                    chunk2.setImageResource(R.drawable.timer_on);
                    chunk3.setImageResource(R.drawable.timer_on);
                    break;

            }
        }


    }


}
