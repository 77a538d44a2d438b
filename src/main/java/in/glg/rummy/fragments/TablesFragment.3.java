package in.glg.rummy.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.R;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.actionmenu.ActionItem;
import in.glg.rummy.actionmenu.QuickAction;
import in.glg.rummy.anim.Animation;
import in.glg.rummy.anim.AnimationListener;
import in.glg.rummy.anim.TransferAnimation;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.models.Event;
import in.glg.rummy.models.GamePlayer;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableDetails;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Game table screen for one table, identified by the fragment tag. It handles card selection, the
 * quick action menu, pick and discard animations, and which table buttons are shown.
 */
public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    public boolean isUserNotDeclaredCards() {
        return userNotDeclaredCards;
    }

    /**
     * Static, so it is shared by every instance. It must be set to the hosting TableActivity
     * before onCreateView, because init() and the button helpers cast it to that type.
     */
    public static Activity mActivity;
    private boolean userNotDeclaredCards;
    private RummyApplication mApplication;
    private ArrayList<PlayingCard> mCards;
    private boolean canShowCardDistributeAnimation = true;
    private RelativeLayout mDummyLayout;
    private ArrayList<ImageView> mDummyVies = new ArrayList<ImageView>();
    private int[] avatars;
    private ArrayList<PlayingCard> mSelectedCards;
    private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();
    private ArrayList<ArrayList<PlayingCard>> mMeldGroupList;
    private ActionItem mDiscardView;
    private ActionItem mGroupView;
    private QuickAction mQuickAction;
    private boolean mIamBack = false;
    private boolean mIsMelding = false;
    private View mGameResultsView;
    private View mMeldCardsView;
    private ArrayList<PlayingCard> faceDownCardList;
    private ArrayList<PlayingCard> faceUpCardList;
    private HashMap<String, GamePlayer> mGamePlayerMap;
    private ArrayList<GamePlayer> mJoinedPlayersList;
    private RummyView mRummyView;
    private ImageView mOpenCard;
    private ImageView mOpenJokerCard;
    private List<LinearLayout> playerCards;
    private Button mShowBtn;
    private View mUserPlayerLayout;
    private View mSecondPlayerLayout;
    private View mThirdPlayerLayout;
    private View mFourthPlayerLayout;
    private View mFifthPlayerLayout;
    private View mSixthPlayerLayout;
    private ImageView mUserTossCard;
    private ImageView mPlayer2TossCard;
    private ImageView mPlayer3TossCard;
    private ImageView mPlayer4TossCard;
    private ImageView mPlayer5TossCard;
    private ImageView mPlayer6TossCard;
    private CheckBox mAutoDropPlayer;
    private String mGameId = "";
    private String mTourneyId = "";
    private boolean isGameResultsShowing = false;
    private boolean isMeldFragmentShowing = false;
    private boolean isSmartCorrectionShowing = false;
    private String strIsTourneyTable = "";
    private List<GamePlayer> mPlayersList = new ArrayList<>();
    private ArrayList<View> mPlayerBoxesAll = new ArrayList<>();
    private TableDetails mTableDetails;
    private LoginResponse userData;
    FirebaseCrashlytics crashlytics;
    /**
     * Logs from this fragment go out under the GameEngine class name, not TablesFragment.
     */
    private static final String TAG = GameEngine.class.getName();
    private String tableId;
    private ArrayList<ImageView> mSelectedImgList;
    private ArrayList<LinearLayout> mSelectedLayoutList;
    private RelativeLayout mDummyOpenDeckLayout;
    private LinearLayout secure_bottom_view;
    private SimpleTooltip simpleTooltip;
    private Button sortCards;
    private Button mDeclareBtn;
    private View mUserTimerRootLayout;
    private ImageView mExtraTimeBtn;
    private Button mDropPlayer;
    private LinearLayout bottom_actions;
    private TextView gameid_tourney_tv;
    private Event mPlayersRank;
    String comma = ",";
    int flagRejoin = 0;

    private void setBuildVersion() {
        TextView versionNumber = (TextView) mMeldCardsView.findViewById(R.id.versionNumber_ms);
        TextView versionNumber1 = (TextView) mGameResultsView.findViewById(R.id.versionNumber_gs);
        versionNumber.setText("" + Utils.getVersionNumber(getContext()));
        versionNumber1.setText("" + Utils.getVersionNumber(getContext()));

    }

    /**
     * Index order matters: the user's box is at 0, followed by seats two to six.
     */
    private void initializePlayerBoxesInList() {
        mPlayerBoxesAll.clear();
        mPlayerBoxesAll.add(mUserPlayerLayout);
        mPlayerBoxesAll.add(mSecondPlayerLayout);
        mPlayerBoxesAll.add(mThirdPlayerLayout);
        mPlayerBoxesAll.add(mFourthPlayerLayout);
        mPlayerBoxesAll.add(mFifthPlayerLayout);
        mPlayerBoxesAll.add(mSixthPlayerLayout);
    }


    public void setTableButtonsUI() {
        TableActivity activity = (TableActivity) mActivity;
        boolean is_show_hand_help = activity.isIamBackShowing();
        if (!(isGameResultsShowing) && !is_show_hand_help && !(isMeldFragmentShowing) && !(isSmartCorrectionShowing)) {
            activity.showGameTablesLayout(tableId);
        } else {
            activity.hideGameTablesLayout(tableId);
        }
    }

    public void hideQuickAction() {
        dismissQuickMenu();
        dismissToolTipView();
    }

    /**
     * Applies only to the given table. A single selected card is clicked again so its own handler
     * deselects it. Two or more are cleared together.
     */
    public void arrangeSelectedCards(String currentTableId) {
        if (currentTableId.equalsIgnoreCase(tableId)) {
            if (mSelectedCards != null && mSelectedCards.size() == 1) {
                for (PlayingCard card : mSelectedCards) {
                    // The key must match the card view tag format: suit, then face, then "-" and
                    // index. For example, suit "h", face "5" and index 2 give "h5-2".
                    String key = card.getSuit() + card.getFace() + "-" + card.getIndex();
                    LinearLayout layout = getLastSelectedCardView(key);
                    if (getLastSelectedCardView(key) != null) {
                        layout.performClick();
                    }
                }
            } else if (mSelectedCards != null && mSelectedCards.size() > 1) {
                clearSelectedCards();
            }
        }
    }

    /**
     * Builds the menu for the most recently selected card. GROUP is offered when more than one
     * card is selected. DISCARD is offered for a single card only when the hand holds more than 13
     * cards, i.e. after a pick. Any exception is logged and no menu is shown.
     */
    public void showQuickAction(String currentTableId) {
        try {
            dismissQuickMenu();
            // No menu while the game results view is on screen.
            if(mGameResultsView.getVisibility() == View.VISIBLE){
                return;
            }
            if (currentTableId.equalsIgnoreCase(tableId)) {
                if (mSelectedCards.size() == 0) {
                    dismissQuickMenu();
                    return;
                }
                int totalMeldCards = getTotalCards();

                if (mSelectedCards.size() > 0) {
                    PlayingCard selectedCard = mSelectedCards.get(mSelectedCards.size() - 1);
                    for (ImageView selectedImage : mSelectedImgList) {
                        String id = String.format("%s", selectedImage.getTag().toString());
                        String selectedId = String.format("%s%s-%s", selectedCard.getSuit(),
                                selectedCard.getFace(), selectedCard.getIndex());
                        if (id.equalsIgnoreCase(selectedId)) {
                            mQuickAction = new QuickAction(getContext(), 1);
                            // While grouping, Show stays enabled only during melding.
                            if (mSelectedCards.size() > 1) {
                                mGroupView = new ActionItem(2, "GROUP");
                                mQuickAction.addActionItem(mGroupView);
                                mQuickAction.show(getLastSelectedView(selectedImage));

                                if (mIsMelding) {
                                    enableView(mShowBtn);
                                } else {
                                    disableView(mShowBtn);
                                }
                            } else if (totalMeldCards > 13) {
                                mDiscardView = new ActionItem(1, "DISCARD");
                                mDiscardView.setTag(selectedId);
                                mQuickAction.addActionItem(mDiscardView);
                                LinearLayout linearLayout = getLastSelectedView(selectedImage);
                                animateCard(linearLayout);
                                mQuickAction.show(linearLayout);

                                enableView(mShowBtn);
                            }

                            mQuickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                                @Override
                                public void onItemClick(QuickAction source, int pos, int actionId) {
                                    // 1 = discard, 2 = group
                                    if (actionId == 1) {
                                        // DISCARD exists only with exactly one card selected, so
                                        // index 0 is that card.
                                        mSelectedCards.remove(mSelectedCards.get(0));
                                        removeCardAndArrangeCards(mDiscardView);
                                        mQuickAction.dismiss();
                                    } else if (actionId == 2) {
                                        groupCards();
                                    } else {
                                        meldCards();
                                    }
                                }
                            });
                            // Only the first image whose tag matches gets a menu.
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e("TablesFragment@926", "" + e);
        }
    }

    /**
     * Scans the card views under the RummyView root for a tag that matches, ignoring case. Returns
     * null when there is no root view or no match.
     */
    private LinearLayout getLastSelectedCardView(String tagId) {
        RelativeLayout cardViews = mRummyView.getRootView();
        if(cardViews==null){
            return null;
        }
        for (int j = 0; j < cardViews.getChildCount(); j++) {
            LinearLayout layout = (LinearLayout) cardViews.getChildAt(j);
            if (layout != null && layout.getTag() != null && tagId.equalsIgnoreCase(layout.getTag().toString())) {
                return layout;
            }
        }
        return null;
    }

    private LinearLayout getLastSelectedView(ImageView selectedImage) {
        for (LinearLayout layout : mSelectedLayoutList) {
            if (selectedImage.getTag().toString().equalsIgnoreCase(layout.getTag().toString())) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Rebuilds the closed deck placeholders: 13 hidden closed-card images. Because the list is
     * cleared first, mDummyVies indices 0 to 12 line up with these views.
     */
    private void loadDummyCardsView() {
        try {
            Log.e(TAG, "loadDummyCardsView@954");

            clearAnimationData();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView cardView;

            for (int i = 12; i >= 0; i--) {
                cardView = new ImageView(mActivity);
                cardView.setLayoutParams(lp);
                cardView.setImageResource(R.drawable.closedcard);
                cardView.setVisibility(View.INVISIBLE);
                mDummyLayout.addView(cardView);
                mDummyVies.add(cardView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
    }


    private void animatePickCaCard(int playerId, View playerCard, boolean isClosedDeck, boolean showAnimation) {
        if (!((TableActivity) mActivity).isFromIamBack()) {
            // When the face-up list holds exactly one card and the pick is from the open deck, the
            // open joker image is hidden.
            if (faceUpCardList != null && faceUpCardList.size() == 1) {
                if (!isClosedDeck) {
                    hideView(mOpenJokerCard);
                }
            }
            // After this clear, mDummyVies holds only the view added below, so the get(playerId)
            // calls in this method have only index 0 to work with.
            clearAnimationData();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (isClosedDeck) {
                ImageView cardView = new ImageView(getContext());
                cardView.setLayoutParams(lp);
                cardView.setImageResource(R.drawable.closedcard);
                cardView.setVisibility(View.INVISIBLE);
                mDummyLayout.addView(cardView);
                mDummyVies.add(cardView);

                ImageView myView = mDummyVies.get(playerId);
                myView.setVisibility(View.VISIBLE);
                TransferAnimation startAnim1 = new TransferAnimation(myView);
                // Transfer animations here run for 80 ms.
                startAnim1.setDuration(80);
                startAnim1.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Removes the dummy card once it has arrived, so leftovers never pile up
                        // in the deck layouts.
                        clearAnimationData();

                    }
                });
                if (!showAnimation) {
                    startAnim1.setDestinationView(playerCard).animate();
                } else {
                    // getChildAt(-1) returns null on an empty ViewGroup, so the animation is
                    // skipped when RummyView has no children.
                    int count = mRummyView.getChildCount();
                    View lLayout = mRummyView.getChildAt(count - 1);

                    if (lLayout != null) {
                        startAnim1.setDestinationView(playerCard).animate();
                    }
                }
            } else {
                ImageView cardView = new ImageView(getContext());
                cardView.setLayoutParams(lp);
                cardView.setVisibility(View.INVISIBLE);
                // The moving card copies whatever the open card image shows at this moment.
                cardView.setImageDrawable(mOpenCard.getDrawable());
                // The open deck dummy layout holds at most one moving card.
                mDummyOpenDeckLayout.removeAllViews();
                mDummyOpenDeckLayout.addView(cardView);
                mDummyVies.add(cardView);

                ImageView myView = mDummyVies.get(playerId);
                myView.setVisibility(View.VISIBLE);
                TransferAnimation startAnim1 = new TransferAnimation(myView);
                startAnim1.setDuration(80);
                startAnim1.setListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        clearAnimationData();
                    }
                });

                startAnim1.setDestinationView(playerCard).animate();
            }
        }
    }

    private void animateDiscardCard(int playerId, View playerView) {
        if (!((TableActivity) mActivity).isFromIamBack()) {

            final RelativeLayout discardDummyView = (RelativeLayout) playerView.findViewById(R.id.player_discard_dummy_layout);
            discardDummyView.removeAllViews();
            discardDummyView.invalidate();
            clearAnimationData();

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView cardView = new ImageView(getContext());
            cardView.setLayoutParams(lp);
            cardView.setImageResource(R.drawable.closedcard);
            cardView.setVisibility(View.INVISIBLE);
            discardDummyView.addView(cardView);
            mDummyVies.add(cardView);

            // As with picks, after the clear only index 0 exists in mDummyVies.
            ImageView myView = mDummyVies.get(playerId);
            myView.setVisibility(View.VISIBLE);
            TransferAnimation startAnim1 = new TransferAnimation(myView);
            startAnim1.setDuration(80);
            startAnim1.setListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    discardDummyView.removeAllViews();
                    discardDummyView.invalidate();
                    clearAnimationData();
                }
            });

            startAnim1.setDestinationView(mOpenCard).animate();
        }
    }

    /**
     * Empties both dummy layouts and mDummyVies together, keeping list indices in step with the
     * views on screen.
     */
    private void clearAnimationData() {
        mDummyOpenDeckLayout.removeAllViews();
        mDummyOpenDeckLayout.invalidate();
        mDummyLayout.removeAllViews();
        mDummyLayout.invalidate();
        mDummyVies.clear();
    }

    /**
     * The tooltip and the declare controls appear only when this table is the active one.
     * Otherwise any tooltip that is showing is dismissed.
     */
    public void showDeclareHelpView() {
        String activeTableId = ((TableActivity) mActivity).getActiveTableId();
        if (activeTableId.equalsIgnoreCase(tableId)) {
            hideView(secure_bottom_view);
            showView(bottom_actions);
            showView(mDeclareBtn);
            enableView(mDeclareBtn);
            showView(sortCards);
            enableView(sortCards);
            showView(mShowBtn);

            // Dismissing the old tooltip first keeps at most one on screen.
            dismissToolTipView();

            simpleTooltip = new SimpleTooltip.Builder(mDeclareBtn.getContext())
                    .anchorView(mDeclareBtn)
                    .text("Please group your cards and click on 'Declare' button.")
                    .gravity(Gravity.TOP)
                    .animated(true)
                    .arrowColor(Color.WHITE)
                    .backgroundColor(Color.WHITE)
                    .transparentOverlay(false)
                    .build();
            simpleTooltip.show();
        } else {
            dismissToolTipView();
        }

    }

    /**
     * Any exception from dismissing the tooltip is logged and swallowed.
     */
    private void dismissToolTipView() {
        try {
            if (simpleTooltip != null) {
                simpleTooltip.dismiss();
            }
        } catch (Exception e) {
            TLog.e(TAG, "Exception in dismissToolTipView");
        }
    }

    /**
     * Auto drop is offered unless the table type is BEST_OF_2 or BEST_OF_3. It is also offered
     * when table details are not yet known.
     */
    private void setUserOptions(boolean playerJoined) {
        if (playerJoined) {
            showView(sortCards);
            showView(mDropPlayer);
            if (mTableDetails == null || (!mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_2") && !mTableDetails.getTableType().equalsIgnoreCase("BEST_OF_3"))) {
                showView(mAutoDropPlayer);
            }
            showView(mShowBtn);
        } else {
            boolean iamBack = ((TableActivity) mActivity).isFromIamBack();

            if (iamBack) {
                return;
            }
            invisibleView(sortCards);
            invisibleView(mDropPlayer);
            invisibleView(mAutoDropPlayer);
            invisibleView(mShowBtn);
        }
    }

    /**
     * Starting state: other seats are invisible, declare is hidden, and the action buttons are
     * disabled until the game enables them.
     */
    private void initGameRoom() {
        hidePlayerView();
        hideView(mDeclareBtn);
        disableView(mShowBtn);
        disableView(mDropPlayer);
        hideView(mAutoDropPlayer);
        disableView(sortCards);
        disableView(mExtraTimeBtn);
        invisibleView(mUserTimerRootLayout);
    }

    private void hidePlayerView() {
        invisibleView(mSecondPlayerLayout);
        invisibleView(mThirdPlayerLayout);
        invisibleView(mFourthPlayerLayout);
        invisibleView(mFifthPlayerLayout);
        invisibleView(mSixthPlayerLayout);
    }

    private void showPlayerView() {
        showView(mSecondPlayerLayout);
        showView(mThirdPlayerLayout);
        showView(mFourthPlayerLayout);
        showView(mFifthPlayerLayout);
        showView(mSixthPlayerLayout);
    }

    private void hideTossCardsView() {
        hideView(mUserTossCard);
        hideView(mPlayer2TossCard);
        hideView(mPlayer3TossCard);
        hideView(mPlayer4TossCard);
        hideView(mPlayer5TossCard);
        hideView(mPlayer6TossCard);
    }

    /**
     * Order matters. init() reads the tag and arguments, views are bound before anything touches
     * them, and the player box list needs bound views. Any exception is logged and the inflated
     * view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_game, container, false);
        try {
            init();
            getUserData();
            setIdsToViews(mView);
            setScreenSize();
            setBuildVersion();
            initializePlayerBoxesInList();
            handleBackButton(mView);
            setListnersToViews();
            initGameRoom();
            checkGameType();
            blockUserView();
            TableActivity activity = (TableActivity) mActivity;
            if (activity.isIamBackShowing()) {
                Event event = null;
                boolean isTableDetailsDone = false;
                // Replays cached events. For get_table_details, the last event whose table id
                // matches this table is handled. players_rank updates the rank list.
                for (Event pEvent : Utils.tableDetailsList) {
                    if (pEvent.getEventName().equalsIgnoreCase("get_table_details")) {
                        TLog.e("vikas", "calling get table details event");
                        TableDetails details = pEvent.getTableDetails();
                        // A tournament table uses its schedule name as the tourney id.
                        if(details.getTournament_table()!=null && details.getTournament_table().equalsIgnoreCase("yes") && tableId != null && details.getTableId() != null && tableId.equalsIgnoreCase(details.getTableId())){
                            TLog.e("vikas", "tourney id by schedulename=" + details.getSchedulename());
                            strIsTourneyTable = "yes";
                            mTourneyId = details.getSchedulename();
                            checkTournament();
                        }
                        if (details != null && details.getTableId() != null) {
                            if (details.getTableId().equalsIgnoreCase(tableId)) {
                                isTableDetailsDone = true;
                                event = pEvent;
                            }
                        }
                        // The game id is taken from every cached get_table_details event that has
                        // game details, so the last one wins.
                        if (details.getGameDetails() != null) {
                            mGameId = details.getGameDetails().getGameId();
                            gameid_tourney_tv.setText(mGameId);
                        }
                    }else if(pEvent.getEventName().equalsIgnoreCase("players_rank")){
                        mPlayersRank = pEvent;
                        mPlayersList = pEvent.getPlayers();
                        updatePlayersRank();
                    }
                }
                // When no cached details match this table, fresh table details are requested.
                if (!isTableDetailsDone) {
                    getTableDetails();
                } else {
                    if (event != null && event.getTableDetails() != null) {
                        handleGetTableDetailsEvent(event.getTableDetails(), event.getTimestamp());
                    }
                }
            } else {
                sendAutoPlayStatus();
            }
            setUserOptions(false);

            loadDummyCardsView();
            setTableButtonsUI();
            checkTourneyBalance();
            updateTableTypeView();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "" + e);
        }
        return mView;
    }

    /**
     * Requires non-null fragment arguments and mActivity already set. "iamBack" and
     * "canShowAnimation" default to false when absent.
     */
    private void init() {
        crashlytics = FirebaseCrashlytics.getInstance();
        tableId = getTag();
        mIamBack = getArguments().getBoolean("iamBack");
        canShowCardDistributeAnimation = getArguments().getBoolean("canShowAnimation");
        mGamePlayerMap = new HashMap<>();
        mJoinedPlayersList = new ArrayList<>();
        faceDownCardList = new ArrayList<>();
        faceUpCardList = new ArrayList<>();
        setUpFullScreen();
        mSelectedCards = new ArrayList<>();
        playerCards = new ArrayList<>();
        mCards = new ArrayList<>();
        mSelectedImgList = new ArrayList<>();
        mSelectedLayoutList = new ArrayList<>();
        mGroupList = new ArrayList<>();
        mMeldGroupList = new ArrayList<>();
        mApplication = (RummyApplication) mActivity.getApplication();
        if (mApplication != null) {
            userData = mApplication.getUserData();
        }
        // One avatar per seat. The six entries repeat the first two images.
        avatars = new int[]{R.drawable.avtar_1, R.drawable.avtar_2, R.drawable.avtar_3, R.drawable.avtar_4,
                R.drawable.avtar_1, R.drawable.avtar_2};
    }

    public void showDeclareButton() {
        showView(bottom_actions);
        disableView(mDropPlayer);
        showView(mDeclareBtn);
    }


}
