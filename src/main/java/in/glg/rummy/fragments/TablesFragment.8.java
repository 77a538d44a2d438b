package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.activities.BaseActivity;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.api.response.ShowEventResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.SplitRequest;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.SlideAnimation;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.utils.VibrationManager;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;

public class TablesFragment extends BaseFragment implements OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Log output from this fragment is tagged with GameEngine's class name, so filter on that tag
     * to see it.
     */
    private static final String TAG = GameEngine.class.getName();
    private Button mShowBtn;
    private Button btn_leave_table_game_result;
    private Button sortCards;
    private Button mDeclareBtn;
    private Button mDropPlayer;
    private ImageView mSettingsBtn;
    private ImageView mOpenCard;
    private ImageView mLeaveTableBtn;
    /**
     * Static, so it is shared by every instance and outlives this fragment.
     */
    public static  Activity mActivity;
    private TableDetails mTableDetails;
    private ImageView mFaceDownCards;
    private ImageView mLobbyBtn;
    private ImageView mExtraTimeBtn;
    private TextView tvLobby;
    /**
     * Static and shared across instances. It is only logged here.
     */
    public static String myTableId = "";
    private LinearLayout tourney_expanded_layout;
    private ImageView collapseTourneyInfo, expandTourneyInfo;
    private int tourneyInfoMaxHeight;
    private RelativeLayout rl_open_discard;
    private boolean actionPerformed = false;
    private boolean isMoveToOtherTable = false;


    public boolean isActionPerformed() {
        return actionPerformed;
    }

    private boolean canLeaveTable = true;

    private boolean isCardsDistributing = false;
    private boolean isSplitRequested = false;
    private boolean isTossEventRunning = false;

    private boolean isUserDropped = false;
    private CountDownTimer mGameScheduleTimer;
    private RummyView mRummyView;
    private boolean isUserPlacedValidShow = false;
    private LoginResponse userData;
    private CheckBox mAutoDropPlayer;
    private CheckBox mLastGamePlayer;
    private CheckBox mDropAndGoPlayer;
    private LinearLayout ll_last_game_checkbox, ll_drop_go_checkbox;
    private Dialog dropDialog;
    private boolean autoDropPlayerFlag = false;
    private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();
    private String tableId;
    private Dialog mLeaveDialog;
    private OnResponseListener splitListner = new OnResponseListener(ShowEventResponse.class) {

        @Override
        public void onResponse(Object response) {


        }
    };
    private TextView game_id_tb;
    private String strIsTourneyTable = "";
    private boolean isTourneyEnd;
    private boolean isTourneyBarVisible = false;

    @Override
    public void onClick(View v) {
        // Set on every click, including views that match no case below.
        actionPerformed = true;
        switch (v.getId()) {
            case R.id.btn_leave_table_game_result:
                dismissQuickMenu();
                // The hand is counted before branching, so every leave path tests the same number.
                int totalCards = getTotalCards();
                // Tourney tables are marked by the string "yes", compared ignoring case. The empty
                // default means a regular table.
                if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                    if (tableId != null) {
                        // Once the tourney has ended, the screen closes without confirmation.
                        if (isTourneyEnd) {
                            mActivity.finish();
                        } else {
                            // Precedence is isMiddleJoin() || (canLeaveTable && totalCards <= 13).
                            // A middle-join user may always leave; anyone else only when allowed
                            // and not holding a 14th card, which is held between a pick and the
                            // discard.
                            if (userData.isMiddleJoin() || canLeaveTable && totalCards <= 13) {
                                showLeaveTourneyDialog();
                            } else {
                                // The first matching reason wins: a 14-card hand, then toss, then
                                // card distribution, then a placed valid show, else the generic
                                // message.
                                String msg = totalCards == 14 ? getString(R.string.leave_table_pick_card) : isTossEventRunning ? getString(R.string.leave_table_toss)
                                        : isCardsDistributing ? getString(R.string.leave_table_card_distribution) : isUserPlacedValidShow ? getString(R.string.leave_table_show) :
                                        getString(R.string.leave_table_info);
                                showGenericDialog(mActivity, msg);
                            }
                        }
                    } else {
                        mActivity.finish();
                    }
                } else {
                    // A dropped player skips the card-count and state checks and always gets the
                    // confirmation.
                    if (isUserDropped) {
                        showLeaveTableDialog();
                        return;
                    }

                    if (userData.isMiddleJoin() || canLeaveTable && totalCards <= 13) {
                        showLeaveTableDialog();
                    } else {
                        String msg = totalCards == 14 ? getString(R.string.leave_table_pick_card) : isTossEventRunning ? getString(R.string.leave_table_toss)
                                : isCardsDistributing ? getString(R.string.leave_table_card_distribution) : isUserPlacedValidShow ? getString(R.string.leave_table_show) :
                                getString(R.string.leave_table_info);

                        showGenericDialog(mActivity, msg);
                    }

                }
                break;
            case R.id.sort_cards:
                dismissQuickMenu();
                clearSelectedCard();
                sortPlayerCards();
                break;
            case R.id.exit_btn:
                dismissQuickMenu();
                clearSelectedCard();
                // This follows the same rules as the game-result leave button, but reports the
                // blocked case through showGenericDialogTF.
                int totalCards1 = getTotalCards();
                if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                    if (tableId != null) {
                        if (isTourneyEnd) {
                            Log.e("tester","is tourney end");
                            mActivity.finish();
                        } else {
                            if (userData.isMiddleJoin() || canLeaveTable && totalCards1 <= 13) {
                                Log.e("tester","is tourney end else part");

                                showLeaveTourneyDialog();
                            } else {
                                String msg = totalCards1 == 14 ? getString(R.string.leave_table_pick_card) : isTossEventRunning ? getString(R.string.leave_table_toss)
                                        : isCardsDistributing ? getString(R.string.leave_table_card_distribution) : isUserPlacedValidShow ? getString(R.string.leave_table_show) :
                                        getString(R.string.leave_table_info);
                                showGenericDialogTF(mActivity, msg);
                            }
                        }
                    } else {
                        mActivity.finish();
                    }
                } else {
                    if (isUserDropped) {
                        showLeaveTableDialog();
                        return;
                    }

                    if (userData.isMiddleJoin() || canLeaveTable && totalCards1 <= 13) {
                        showLeaveTableDialog();
                    } else {
                        String msg = totalCards1 == 14 ? getString(R.string.leave_table_pick_card) : isTossEventRunning ? getString(R.string.leave_table_toss)
                                : isCardsDistributing ? getString(R.string.leave_table_card_distribution) : isUserPlacedValidShow ? getString(R.string.leave_table_show) :
                                getString(R.string.leave_table_info);

                        showGenericDialogTF(mActivity, msg);
                    }

                }
                break;
            case R.id.faceDownCards:
                dismissQuickMenu();
                // The groups are re-read from the view before a pick. A null or empty list means
                // no hand is laid out, and the tap is ignored.
                mGroupList = mRummyView.getUpdatedCardsGroup();
                if (mGroupList != null && mGroupList.size() > 0)
                    pickCardFromClosedDeck();
                break;
            case R.id.open_deck_card_iv:
                dismissQuickMenu();
                mGroupList = mRummyView.getUpdatedCardsGroup();
                if (mGroupList != null && mGroupList.size() > 0)
                    pickCardFromOpenDeck();
                break;
            case R.id.drop_player_iv:
                // The button is disabled before the dialog opens, so repeated taps cannot stack
                // drop dialogs.
                disableView(mDropPlayer);
                dismissQuickMenu();
                showDropDialog();
                break;
            case R.id.extra_time_btn:
                turnExtraTime();
                break;
            case R.id.show_iv:
                // The show button is disabled and the player's discard slot is hidden before the
                // show dialog opens.
                disableView(mShowBtn);
                userPlacedShow = true;
                SoundPoolManager.getInstance().playSound(R.raw.toss);
                VibrationManager.getInstance().vibrate(1);
                mRummyView.getPlayerDiscardCard().setVisibility(View.INVISIBLE);
                showPlaceShowDialog(v);
                break;
            case R.id.declare_iv:
                SoundPoolManager.getInstance().playSound(R.raw.toss);
                VibrationManager.getInstance().vibrate(1);
                mRummyView.getPlayerDiscardCard().setVisibility(View.INVISIBLE);
                launchMeldFragment();
                break;
            case R.id.settings_btn:
                toggleNavigationMenu();
                break;
            case R.id.expandTourneyInfo:
                animateTourneyInfo(true);
                break;
            case R.id.collapseTourneyInfo:
                animateTourneyInfo(false);
                break;
            // The casts here and below require the host activity to be a TableActivity (or a
            // BaseActivity for the lobby), or they throw.
            case R.id.rl_open_discard:
                ((TableActivity) mActivity).setUpPlayerDiscards();
                break;
            case R.id.tourney_expanded_layout:
                // Tapping the bar itself toggles it based on isTourneyBarVisible.
                if (isTourneyBarVisible) {
                    animateTourneyInfo(false);
                } else {
                    animateTourneyInfo(true);
                }
                break;
            case R.id.lobby_back_btn:
            case R.id.tvAddGame:
                dismissQuickMenu();
                ((TableActivity) mActivity).setIsBackPressed(true);
                // The static lobby flag is set before the lobby screen is requested.
                Utils.SHOW_LOBBY = true;
                ((BaseActivity) mActivity).showLobbyScreen();
                break;
        }
    }

    /**
     * Slides the tourney bar between height 0 and tourneyInfoMaxHeight over 400 ms.
     * isTourneyBarVisible flips at once, not when the animation ends.
     */
    private void animateTourneyInfo(boolean show) {
        SlideAnimation anim;
        if (show) {
            anim = new SlideAnimation(tourney_expanded_layout, 0, tourneyInfoMaxHeight);
            showView(collapseTourneyInfo);
            hideView(expandTourneyInfo);
            isTourneyBarVisible = true;
        } else {
            anim = new SlideAnimation(tourney_expanded_layout, tourneyInfoMaxHeight, 0);
            hideView(collapseTourneyInfo);
            showView(expandTourneyInfo);
            isTourneyBarVisible = false;
        }
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(400);
        tourney_expanded_layout.setAnimation(anim);
        tourney_expanded_layout.startAnimation(anim);
    }

    /**
     * The schedule countdown and the result screen are cleared before the request is sent, so
     * neither can move on to the next game while the split is pending.
     */
    private void requestSplit() {
        cancelTimer(mGameScheduleTimer);
        removeGameResultFragment();
        isSplitRequested = true;
        SplitRequest request = new SplitRequest();
        request.setUuid(Utils.generateUuid());
        request.setTableId(tableId);
        request.setCommand("split");
        request.setUserId(userData.getUserId());
        request.setNick_name(userData.getNickName());
        try {
            GameEngine.getInstance();
            // If the engine is not running, the request is dropped and only logged.
            // isSplitRequested stays true regardless.
            GameEngine.sendRequestToEngine(mActivity, Utils.getObjXMl(request), splitListner);
        } catch (GameEngineNotRunning e) {
            TLog.d(TAG, "doMelds" + e.getLocalizedMessage());
        }
    }

    private void setListnersToViews() {
        sortCards.setOnClickListener(this);
        mSettingsBtn.setOnClickListener(this);
        mFaceDownCards.setOnClickListener(this);
        mOpenCard.setOnClickListener(this);
        mDropPlayer.setOnClickListener(this);
        mLeaveTableBtn.setOnClickListener(this);
        mShowBtn.setOnClickListener(this);
        mDeclareBtn.setOnClickListener(this);
        mLobbyBtn.setOnClickListener(this);
        tvLobby.setOnClickListener(this);
        mExtraTimeBtn.setOnClickListener(this);
        expandTourneyInfo.setOnClickListener(this);
        collapseTourneyInfo.setOnClickListener(this);
        tourney_expanded_layout.setOnClickListener(this);
        rl_open_discard.setOnClickListener(this);
        btn_leave_table_game_result.setOnClickListener(this);
        // setPadding takes pixels, so the 20 is not scaled by screen density.
        mAutoDropPlayer.setPadding(20,0,0,0);//set padding for checkbox
        // Any toggle hides the drop button. Checking asks for confirmation first, while unchecking
        // applies at once. This does not loop, because setChecked only notifies this listener when
        // the state actually changes. When Yes confirms, the box is already checked, so nothing
        // fires again. When No is chosen, it is unchecked once.
        mAutoDropPlayer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                invisibleView(mDropPlayer);
                if (isChecked) {
                    showAutoDropDialog();
                } else {
                    setAutoDropSetting(isChecked);
                }
            }
        });
        // Tapping the row unticks at once, but ticking needs confirmation. The checkbox is changed
        // only through these handlers.
        ll_last_game_checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLastGamePlayer.isChecked()) {
                    mLastGamePlayer.setChecked(false);
                } else {
                    showLastGameConfirmDialog();
                }

            }
        });
        ll_drop_go_checkbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDropAndGoPlayer.isChecked()) {
                    mDropAndGoPlayer.setChecked(false);
                } else {
                    showDropGoConfirmDialog();
                }

            }
        });
    }

    public void showLeaveTableDialog() {
        // Showing a dialog on a finishing or absent activity would fail, so this bails out
        // instead.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mLeaveDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.leave_table_msg));
        // The window stays non-focusable while it is shown, so the dialog does not disturb the
        // activity's system UI visibility. Those flags are copied onto the dialog after show(),
        // and focus is then restored so the buttons take input.
        mLeaveDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        TextView tv_title_leave = mLeaveDialog.findViewById(R.id.tv_title_leave);
        tv_title_leave.setVisibility(View.VISIBLE);
        Button yes_btn = mLeaveDialog.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLeaveDialog.dismiss();
                // With no table id there is nothing to leave on the server, so the activity just
                // closes.
                if (tableId != null) {
                    if (strIsTourneyTable.equalsIgnoreCase("yes")) {
                        leaveTournament();
                    } else {
                        leaveTable();
                    }
                } else {
                    mActivity.finish();
                }
            }
        });
        Button no_btn = mLeaveDialog.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLeaveDialog.dismiss();
            }
        });
        mLeaveDialog.show();
        mLeaveDialog.getWindow().getDecorView().setSystemUiVisibility(mActivity.getWindow().getDecorView().getSystemUiVisibility());
        mLeaveDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * After OK, either the activity closes or the table fragment is rebuilt for tableId.
     */
    private void showLastGamePostPopUp(final boolean willCloseActivity) {
        final Dialog dialog_view = new Dialog(mActivity,R.style.DialogTheme);
        dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_view.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_view.setContentView(R.layout.dialog_generic_game_room);
        TextView dialog_msg_tv = (TextView) dialog_view.findViewById(R.id.dialog_msg_tv);
        dialog_msg_tv.setText("You have been removed from table as you chose Last Game option.");

        Button btn_ok = (Button) dialog_view.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_view.dismiss();
                if (willCloseActivity)
                    mActivity.finish();
                else {
                    ((TableActivity) mActivity).updateTableFragment(tableId);
                }
            }
        });

        dialog_view.show();
    }

    private void showDropAndGoPostPopUP(final boolean willCloseActivity) {
        final Dialog dialog_view = new Dialog(mActivity,R.style.DialogTheme);
        dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_view.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_view.setContentView(R.layout.dialog_generic_game_room);
        TextView dialog_msg_tv = (TextView) dialog_view.findViewById(R.id.dialog_msg_tv);
        dialog_msg_tv.setText("You have been removed from the table as you choose Drop & Go Option.");
        Button btn_ok = (Button) dialog_view.findViewById(R.id.ok_btn);
        btn_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_view.dismiss();
                if (willCloseActivity)
                    mActivity.finish();
                else {
                    ((TableActivity) mActivity).updateTableFragment(tableId);
                }
            }
        });

        dialog_view.show();
    }

    private void showAutoDropDialog() {
        // The leave-table layout is reused. Its message is replaced below with a fixed text.
        dropDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.auto_drop_game_msg));
        final LinearLayout ll_drop_move_confirmation = (LinearLayout) dropDialog.findViewById(R.id.ll_drop_move_confirmation);
        final CheckBox cb_drop_move = (CheckBox) dropDialog.findViewById(R.id.cb_drop_move);
        // The move-to-another-table option is offered only on 6-player PR_JOKER tables outside
        // tourneys, and starts ticked. In the else branch, isMoveToOtherTable keeps whatever value
        // it already had.
        if (mTableDetails!=null&&mTableDetails.getMaxPlayer().equalsIgnoreCase("6")
                && mTableDetails.getTableType().equalsIgnoreCase("PR_JOKER") && !(strIsTourneyTable.equalsIgnoreCase("yes"))) {
            cb_drop_move.setChecked(true);
            isMoveToOtherTable = true;

            ll_drop_move_confirmation.setOnClickListener(new OnClickListener() {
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
        TextView dialog_msg_tv = (TextView) dropDialog.findViewById(R.id.dialog_msg_tv);
        dialog_msg_tv.setText("Drop Table?");
        Button yes_btn = (Button) dropDialog.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dropDialog.dismiss();
                // Yes keeps the box ticked and records the flag. No clears both.
                setAutoDropSetting(true);
            }
        });
        Button no_btn = (Button) dropDialog.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dropDialog.dismiss();
                setAutoDropSetting(false);
            }
        });
        dropDialog.show();
    }

    private void showLastGameConfirmDialog() {
        // Built on getContext(), not mActivity like the other dialogs.
        Dialog dialog_view = new Dialog(getContext(),R.style.DialogTheme);
        dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_view.setContentView(R.layout.dialog_confirm_dynamic);
        TextView dialog_msg_tv = (TextView) dialog_view.findViewById(R.id.title);
        dialog_msg_tv.setText("Are you sure to leave the table before next game starts?");
        Button yes_btn = (Button) dialog_view.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mLastGamePlayer.setChecked(true);
                dialog_view.dismiss();
            }
        });
        Button no_btn = (Button) dialog_view.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_view.dismiss();
            }
        });
        dialog_view.show();
    }

    private void showDropGoConfirmDialog() {
        Dialog dialog_view = new Dialog(getContext(),R.style.DialogTheme);
        dialog_view.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_view.setContentView(R.layout.dialog_confirm_dynamic);
        TextView dialog_msg_tv = (TextView) dialog_view.findViewById(R.id.title);
        dialog_msg_tv.setText("Are you sure you want to drop the current game and move to lobby?");
        Button yes_btn = (Button) dialog_view.findViewById(R.id.yes_btn);
        yes_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDropAndGoPlayer.setChecked(true);
                dialog_view.dismiss();
            }
        });
        Button no_btn = (Button) dialog_view.findViewById(R.id.no_btn);
        no_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_view.dismiss();
            }
        });
        dialog_view.show();
    }

    /**
     * The box is set programmatically. Moving it from unchecked to checked still fires the
     * listener above, which opens the auto-drop confirmation.
     */
    private void setAutoDropCheck(boolean autoDropPlayerFlag) {
        Log.e("myTableId", "" + myTableId);
        mAutoDropPlayer.setChecked(autoDropPlayerFlag);
    }

    private void setAutoDropSetting(boolean isChecked) {
        Log.e("myTableId", "" + myTableId);
        autoDropPlayerFlag = isChecked;
        mAutoDropPlayer.setChecked(isChecked);
    }

    /**
     * Returns the text before the first '-', for example "5821-3" gives "5821". With no '-' the
     * whole text is returned.
     */
    private String getGameId() {
        Log.e("game_id_tb", "" + game_id_tb.getText());
        return (game_id_tb.getText() + "").split("-")[0];
    }

}
