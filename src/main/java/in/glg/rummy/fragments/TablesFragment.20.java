package in.glg.rummy.fragments;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.google.gson.Gson;
import in.glg.rummy.GameRoom.TableActivity;
import in.glg.rummy.RummyApplication;
import in.glg.rummy.activities.BaseActivity;
import in.glg.rummy.api.OnResponseListener;
import in.glg.rummy.api.requests.CardDiscard;
import in.glg.rummy.api.requests.LeaveTableRequest;
import in.glg.rummy.api.response.JoinTableResponse;
import in.glg.rummy.api.response.LoginResponse;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.exceptions.GameEngineNotRunning;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.models.TableCards;
import in.glg.rummy.utils.GameRoomCustomScreenLess700;
import in.glg.rummy.utils.GameRoomCustomScreenMore700;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.text.WordUtils;

public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener  {

    private static final String TAG = GameEngine.class.getName();

    private LoginResponse userData;

    private String tableId;
    private RummyView mRummyView;
    private List<LinearLayout> playerCards;
    private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<>();

    private static boolean isCardPicked = false;
    private boolean isYourTurn = false;


    private PlayingCard mJockerCard;
    private ArrayList<PlayingCard> cardStack;
    private ArrayList<PlayingCard> faceUpCardList;

    private ImageView mUserTossCard;
    private ImageView mOpenCard;

    public static Activity mActivity;
    private View mUserPlayerLayout;
    private Button sortCards;
    private ArrayList<PlayingCard> mCards;
    LinearLayout group_1;
    LinearLayout group_2;
    LinearLayout group_3;
    LinearLayout group_4;
    LinearLayout group_5;
    LinearLayout group_6;
    LinearLayout group_7;
    LinearLayout group_8;


    private boolean isCardsDistributing = false;
    private boolean isMoveToOtherTable = false;

    public class FaceComparator implements Comparator<PlayingCard> {

        /**
         * Faces compare as integers, so "10" sorts after "9". A non-numeric face throws
         * NumberFormatException.
         */
        public int compare(final PlayingCard p1, final PlayingCard p2) {
            final int f1 = Integer.valueOf(p1.getFace());
            final int f2 = Integer.valueOf(p2.getFace());
            int result;
            if (f1 == f2) {
                result = 0;
            } else if (f1 > f2) {
                result = 1;
            } else {
                result = -1;
            }
            return result;
        }
    }

    private OnResponseListener cardPickListner = new OnResponseListener(JoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
        }
    };

    private OnResponseListener dropPlayerListner = new OnResponseListener(JoinTableResponse.class) {
        @Override
        public void onResponse(Object response) {
            if (response == null) {
                mRummyView.removeAllViews();
                resetAllGroupsCountUI();
            }
        }
    };

    /**
     * Card picked from Card Stack and USer tossed card
     *
     * @param pickCardLocation
     */
    private void cardPick(String pickCardSuit, String pickCardFace, String pickCardLocation) {

        if (pickCardLocation.contains("down")) {
            animatePickCaCard(0, mUserTossCard, true, true);
        } else {
            animatePickCaCard(0, mUserTossCard, false, true);
        }

        CardDiscard cardDiscard = new CardDiscard();
        cardDiscard.setEventName("CARD_PICK");
        cardDiscard.setStack(pickCardLocation);
        cardDiscard.setTableId(tableId);
        cardDiscard.setUuid(Utils.generateUuid());
        cardDiscard.setNickName(userData.getNickName());
        cardDiscard.setFace(pickCardFace);
        cardDiscard.setUserId(String.valueOf(userData.getUserId()));
        cardDiscard.setSuit(pickCardSuit);
        cardDiscard.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(cardDiscard), cardPickListner);
            // Set only after the request reached the engine. The flag is static, so every instance
            // of this fragment shares it.
            isCardPicked = true;
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            TLog.d(TAG, "cardPickListner" + gameEngineNotRunning.getLocalizedMessage());
        }


    }

    /**
     * Drop Player in game
     */
    private void dropPlayer() {
        // User options and auto-drop are turned off before sending, and they stay off even if the
        // engine is not running.
        setUserOptions(false);
        setAutoDropSetting(false);
        CardDiscard cardDiscard = new CardDiscard();
        cardDiscard.setEventName("PLAYER_DROP");
        cardDiscard.setUuid(Utils.generateUuid());
        cardDiscard.setTableId(tableId);
        cardDiscard.setNickName(userData.getNickName());
        cardDiscard.setUserId(String.valueOf(userData.getUserId()));
        cardDiscard.setTimeStamp(String.valueOf(System.currentTimeMillis()));
        // Sends "True" or "False", the capitalized string form of the boolean.
        cardDiscard.setMoveMe(WordUtils.capitalize(String.valueOf(isMoveToOtherTable)));

        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(cardDiscard), dropPlayerListner);

        } catch (GameEngineNotRunning gameEngineNotRunning) {
            TLog.d(TAG, "dropPlayer" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    /**
     * Turn Extra Time
     */
    private void turnExtraTime() {
        LeaveTableRequest extraTimeRequest = new LeaveTableRequest();
        extraTimeRequest.setEventName("extratime");
        extraTimeRequest.setUuid(Utils.generateUuid());
        extraTimeRequest.setTableId(tableId);
        extraTimeRequest.setNickName(userData.getNickName());
        extraTimeRequest.setUserId(String.valueOf(userData.getUserId()));
        extraTimeRequest.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(extraTimeRequest), extraTimeListner);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            TLog.d(TAG, "EXTRA_TIME" + gameEngineNotRunning.getLocalizedMessage());
        }
    }


    /**
     * Leave Table Request
     */
    private void leaveTable() {
        // The back-pressed flag is set only when this is the last joined table.
        if (((RummyApplication) mActivity.getApplication()).getJoinedTableIds().size() == 1) {
            ((TableActivity) mActivity).setIsBackPressed(true);
        }
        showLoadingDialog(mActivity);
        LeaveTableRequest leaveRequest = new LeaveTableRequest();
        leaveRequest.setEventName("quit_table");
        leaveRequest.setUuid(Utils.generateUuid());
        leaveRequest.setTableId(tableId);
        leaveRequest.setNickName(userData.getNickName());
        leaveRequest.setUserId(String.valueOf(userData.getUserId()));
        leaveRequest.setTimeStamp(String.valueOf(System.currentTimeMillis()));

        try {
            GameEngine.getInstance().sendRequestToEngine(mActivity.getApplicationContext(), Utils.getObjXMl(leaveRequest), leaveTableListner);
        } catch (GameEngineNotRunning gameEngineNotRunning) {
            TLog.d(TAG, "LEAVE_TABLE" + gameEngineNotRunning.getLocalizedMessage());
        }
    }

    /**
     * Regroups the whole hand by suit, sorts each group by face and redraws it.
     */
    public void sortPlayerStack() {
        mRummyView.removeViews();
        resetAllGroupsCountUI();
        playerCards.clear();
        clearSelectedCards();
        ArrayList<PlayingCard> sClubCards = new ArrayList<>();
        ArrayList<PlayingCard> sSpadeCards = new ArrayList<>();
        ArrayList<PlayingCard> sHeartCards = new ArrayList<>();
        ArrayList<PlayingCard> sDiamondCards = new ArrayList<>();
        ArrayList<PlayingCard> sOtherCards = new ArrayList<>();
        // Suits match case-insensitively, and any other suit goes to a last group. Groups are
        // added as diamonds, clubs, spades, hearts, then others, and empty suits are left out.
        for (ArrayList<PlayingCard> groupArray : mGroupList) {
            for (PlayingCard card : groupArray) {
                if (card.getSuit().equalsIgnoreCase(Utils.DIAMOND)) {
                    sDiamondCards.add(card);
                } else if (card.getSuit().equalsIgnoreCase(Utils.CLUB)) {
                    sClubCards.add(card);
                } else if (card.getSuit().equalsIgnoreCase(Utils.SPADE)) {
                    sSpadeCards.add(card);
                } else if (card.getSuit().equalsIgnoreCase(Utils.HEART)) {
                    sHeartCards.add(card);
                } else {
                    sOtherCards.add(card);
                }
            }

        }
        mGroupList.clear();
        if (sDiamondCards.size() > 0) {
            // Collections.sort is stable, so cards with equal faces keep their previous order.
            Collections.sort(sDiamondCards, new FaceComparator());
            mGroupList.add(sDiamondCards);
        }
        if (sClubCards.size() > 0) {
            Collections.sort(sClubCards, new FaceComparator());
            mGroupList.add(sClubCards);
        }

        if (sSpadeCards.size() > 0) {
            Collections.sort(sSpadeCards, new FaceComparator());
            mGroupList.add(sSpadeCards);
        }

        if (sHeartCards.size() > 0) {
            Collections.sort(sHeartCards, new FaceComparator());
            mGroupList.add(sHeartCards);
        }

        if (sOtherCards.size() > 0) {
            Collections.sort(sOtherCards, new FaceComparator());
            mGroupList.add(sOtherCards);

        }
        setGroupView(false);
    }


    /**
     * Builds a fixed hand of 14 cards in five groups and makes it the user's turn. The ten of
     * spades is the joker, and the four of spades is both in group five and shown as the open
     * card.
     */
    private void addSampleCards() {
        isYourTurn = true;

        ArrayList<PlayingCard> groupOne = new ArrayList<>();
        ArrayList<PlayingCard> groupTwo = new ArrayList<>();
        ArrayList<PlayingCard> groupThree = new ArrayList<>();
        ArrayList<PlayingCard> groupFour = new ArrayList<>();
        ArrayList<PlayingCard> groupFive = new ArrayList<>();

        mCards.clear();
        setUserOptions(true);
        showView(mUserPlayerLayout);
        showView(sortCards);
        enableView(sortCards);


        PlayingCard c11 = new PlayingCard();
        c11.setFace("10");
        c11.setSuit("s");
        mJockerCard = c11;


        PlayingCard c1 = new PlayingCard();
        c1.setFace("10");
        c1.setSuit("c");

        PlayingCard c2 = new PlayingCard();
        c2.setFace("11");
        c2.setSuit("c");
        PlayingCard c3 = new PlayingCard();
        c3.setFace("12");
        c3.setSuit("c");

        PlayingCard c4 = new PlayingCard();
        c4.setFace("13");
        c4.setSuit("c");


        groupOne.add(c1);
        groupOne.add(c2);
        groupOne.add(c3);
        groupOne.add(c4);

        PlayingCard c5 = new PlayingCard();
        c5.setFace("10");
        c5.setSuit("s");

        PlayingCard c6 = new PlayingCard();
        c6.setFace("12");
        c6.setSuit("s");
        PlayingCard c7 = new PlayingCard();
        c7.setFace("13");
        c7.setSuit("s");

        PlayingCard c8 = new PlayingCard();
        c8.setFace("11");
        c8.setSuit("s");

        groupTwo.add(c5);
        groupTwo.add(c6);
        groupTwo.add(c7);
        groupTwo.add(c8);

        PlayingCard c9 = new PlayingCard();
        c9.setFace("6");
        c9.setSuit("d");

        PlayingCard c10 = new PlayingCard();
        c10.setFace("9");
        c10.setSuit("d");

        groupThree.add(c9);
        groupThree.add(c10);

        PlayingCard c12 = new PlayingCard();
        c12.setFace("8");
        c12.setSuit("c");

        PlayingCard c13 = new PlayingCard();
        c13.setFace("1");
        c13.setSuit("c");

        groupFour.add(c12);
        groupFour.add(c13);

        PlayingCard c14 = new PlayingCard();
        c14.setFace("3");
        c14.setSuit("s");

        PlayingCard c15 = new PlayingCard();
        c15.setFace("4");
        c15.setSuit("s");

        showView(mOpenCard);
        enableDeckCards();
        faceUpCardList = new ArrayList<>();
        faceUpCardList.add(c15);
        setOpenCard(c15);

        groupFive.add(c14);
        groupFive.add(c15);
        mGroupList = new ArrayList<>();
        mGroupList.add(groupOne);
        mGroupList.add(groupTwo);
        mGroupList.add(groupThree);
        mGroupList.add(groupFour);
        mGroupList.add(groupFive);
        setGroupView(false);

    }


    /**
     * Rebuilds the card groups from the slots of the given cards; an empty slot separates two groups.
     */
    private void setCardsOnIamBack(List<PlayingCard> sendDealCards) {

        // Nothing happens unless both the given cards and the dealt stack exist.
        if (sendDealCards != null && cardStack != null) {

            List<PlayingCard> cardSet = checkCardsWithSendDealStack(sendDealCards);
            if (cardSet != null && cardSet.size() > 0) {
                sendDealCards = cardSet;
            }


            mGroupList = new ArrayList<>();
            ArrayList<Integer> list = new ArrayList<>();
            for (int i = 0; i < sendDealCards.size(); i++) {
                PlayingCard pLayingCard = sendDealCards.get(i);
                // Every slot must parse as an integer; a non-numeric slot throws
                // NumberFormatException.
                int slot = Integer.parseInt(pLayingCard.getSlot());
                list.add(slot);
            }

            // Collections.max throws NoSuchElementException on an empty list. The filter above
            // removes from the very list it returns, so sendDealCards is already shortened even
            // when cardSet is left unassigned.
            int maxSlotNum = Collections.max(list);
            ArrayList<PlayingCard> compareSet = new ArrayList<>();

            // One position per slot from 0 to the highest slot. Slots that no card fills stay null
            // and later end a group. For slots 0, 1, 2, 4 and 5 this gives six positions with a
            // null at 3.
            for (int i = 0; i <= maxSlotNum; i++) {
                compareSet.add(i, null);
            }

            for (int i = 0; i < sendDealCards.size(); i++) {
                PlayingCard pLayingCard = sendDealCards.get(i);
                int slot = Integer.parseInt(pLayingCard.getSlot());
                // When two cards share a slot, only the later one is kept here.
                compareSet.set(slot, pLayingCard);
            }

            // One more group than there are nulls. For slots 0, 1, 2, 4 and 5 there is one null,
            // so two passes give the groups [0,1,2] and [4,5].
            int listOneSize = 1;
            for (int i = 0; i < compareSet.size(); i++) {
                PlayingCard pLayingCard = compareSet.get(i);
                if (pLayingCard == null) {
                    listOneSize++;
                }
            }
            int circlePos = 0;
            // Two adjacent nulls, or a null at position 0, yield an empty group, and that group is
            // dropped below.
            for (int i = 0; i < listOneSize; i++) {
                ArrayList<PlayingCard> childArray = new ArrayList<>();
                for (int j = circlePos; j < compareSet.size(); j++) {
                    PlayingCard card = compareSet.get(j);
                    if (card == null) {
                        circlePos++;
                        break;
                    } else {
                        childArray.add(compareSet.get(j));
                        circlePos++;
                    }
                }

                if (childArray.size() > 0) {
                    mGroupList.add(childArray);
                }

            }
            setGroupView(false);
        }


    }

    /**
     * When the count differs from the dealt card stack, removes the cards that are not in that stack.
     */
    private List<PlayingCard> checkCardsWithSendDealStack(List<PlayingCard> listCards) {
        // This only runs when the counts differ. With equal counts the list comes back untouched
        // even if its cards do not match. Cards are removed from the given list itself, so the
        // caller's list changes too.
        if (listCards.size() != cardStack.size()) {
            Iterator<PlayingCard> iterator = listCards.iterator();
            while (iterator.hasNext()) {
                PlayingCard card = iterator.next();
                String face = card.getFace();
                String suit = card.getSuit();

                boolean isCardExist = false;

                for (PlayingCard dealCard : cardStack) {
                    String sendDealCardFace = dealCard.getFace();
                    String sendDealCardSuit = dealCard.getSuit();

                    // Face and suit compare case-insensitively. A repeated card is kept as long as
                    // one matching card exists in the stack.
                    if (face.equalsIgnoreCase(sendDealCardFace) &&
                            suit.equalsIgnoreCase(sendDealCardSuit)) {
                        isCardExist = true;
                        break;
                    }
                }
                if (!isCardExist) {
                    iterator.remove();
                }
            }
        }
        return listCards;
    }


    private void setGroupView(boolean isSetUpWindow) {
        Log.d(TAG, "Inside setGroupView *********************************************************************");
        Log.d(TAG, "Inside setGroupView: CARDS SIZE: " + playerCards.size());
        mRummyView.removeViews();
        resetAllGroupsCountUI();
        mRummyView.invalidate();
        mRummyView.setVisibility(View.VISIBLE);

        // The set-up path moves the last group to the front and sends slots on its own, skipping
        // every step below.
        if (isSetUpWindow) {
            setUpCardsOnGroup();
            return;
        }

        // index counts only cards; separators do not advance it.
        int index = 0;
        for (ArrayList<PlayingCard> groupChild : mGroupList) {

            if (groupChild.size() > 0) {
                for (PlayingCard card : groupChild) {
                    addCardToRummyView(card, index);
                    index++;
                }
                addEmptyView();
            }
        }

        // Slots are not sent while cards are still being distributed.
        if (!isCardsDistributing) {
            sendCardsSlots();
        }

        if (mGroupList != null) {
            // A single group closes the quick menu and then calls sortPlayerCards.
            if (mGroupList.size() == 1) {
                dismissQuickMenu();
                sortPlayerCards();
            }
        }


        ArrayList<ArrayList<PlayingCard>> groupCopy = new ArrayList<>();
        for (int k = 0; k < mGroupList.size(); k++) {
            ArrayList<PlayingCard> groupOne = mGroupList.get(k);
            ArrayList<PlayingCard> groupTwo = new ArrayList<>();
            for (int j = 0; j < groupOne.size(); j++) {
                groupTwo.add(groupOne.get(j));
            }
            if (groupTwo.size() > 0) {
                groupCopy.add(groupTwo);
            }
        }
        checkPureImpure(groupCopy);
    }

    private void setUpCardsOnGroup() {
        int index = 0;
        int totalStack = 0;

        // the last group is moved to the front
        ArrayList<ArrayList<PlayingCard>> groupCopy = new ArrayList<>();
        // Throws IndexOutOfBoundsException when mGroupList is empty.
        ArrayList<PlayingCard> lastGroup = mGroupList.get(mGroupList.size() - 1);
        groupCopy.add(0, lastGroup);
        mGroupList.remove(lastGroup);

        for (ArrayList<PlayingCard> groupOne : mGroupList) {
            groupCopy.add(groupOne);
        }

        mGroupList = groupCopy;

        for (ArrayList<PlayingCard> card : mGroupList) {
            if (card.size() > 0) {
                for (PlayingCard playingCard : card) {
                    addCardToRummyView(playingCard, index);
                    index++;
                    totalStack++;
                }

                // totalStack counts the cards plus one per group for its separator. For groups of
                // 3 and 4 it reaches 4, then 9.
                totalStack++;

                // A separator is added only while the count stays under 23 and the group holds
                // more than one card. A single-card group therefore sits right next to the
                // following group.
                if (totalStack < 23) {
                    if (card.size() > 1) {
                        addEmptyView();
                    }
                }
            }
        }

        // Unlike setGroupView, this sends slots even while cards are being distributed.
        sendCardsSlots();

        // Only non-empty groups are copied into new lists, so checkPureImpure works on lists that
        // later edits to mGroupList do not change.
        ArrayList<ArrayList<PlayingCard>> groupCopyOne = new ArrayList<>();
        for (int k = 0; k < mGroupList.size(); k++) {
            ArrayList<PlayingCard> groupOne = mGroupList.get(k);
            ArrayList<PlayingCard> groupTwo = new ArrayList<>();
            for (int j = 0; j < groupOne.size(); j++) {
                groupTwo.add(groupOne.get(j));
            }
            if (groupTwo.size() > 0) {
                groupCopyOne.add(groupTwo);
            }
        }
        checkPureImpure(groupCopyOne);
    }


    public void sendCardsSlots() {
        ArrayList<PlayingCard> cardList = mRummyView.getUpdateCardsSlots();
        TableCards tableCards = new TableCards();
        tableCards.setTableId(tableId);
        tableCards.setCards(cardList);
        ((BaseActivity) mActivity).sendCardSlots(tableCards);
    }

    private void checkPureImpure(ArrayList<ArrayList<PlayingCard>> groupsCards) {

        resetAllGroupsCountUI();
        Map<String, Integer> counter = new HashMap<>();
        counter.put("plf", 0);
        counter.put("lf", 0);
        counter.put("s", 0);
        counter.put("aj", 0);
        String position;
        List<String> groupPositions = new ArrayList<>();
        List<Boolean> groupMeldResult = new ArrayList<>();

        // At most 13 groups are classified. A null group adds no entry, so after it the indexes of
        // groupPositions and groupMeldResult no longer match those of groupsCards.
        for (int i = 0; i < groupsCards.size() && i < 13; i++) {
            if (groupsCards.get(i) != null) {


                // The order of checks decides the label: pure life first, then life, then set,
                // then an all-joker group, else "none". Pure life and life each stop being tried
                // after four matches, and later qualifying groups fall through to the next check.
                if (counter.get("plf") < 4) {
                    boolean res2 = pureLifeCheck(groupsCards.get(i));
                    if (res2) {
                        groupMeldResult.add(res2);
                        position = "plf";
                        groupPositions.add(position);
                        counter.put("plf", counter.get("plf") + 1);
                        continue;
                    }
                }

                if (counter.get("lf") < 4) {
                    boolean res3 = extraLifeCheck(groupsCards.get(i));
                    if (res3) {
                        position = "lf";
                        groupMeldResult.add(res3);
                        groupPositions.add(position);
                        counter.put("lf", counter.get("lf") + 1);
                        continue;
                    }
                }


                boolean res = SetCheck(groupsCards.get(i));

                if (res) {
                    position = "s";
                    groupMeldResult.add(res);
                    groupPositions.add(position);
                    counter.put("s", counter.get("s") + 1);
                    continue;
                }


                // a group of fewer than three cards that are all jokers
                if (groupsCards.get(i).size() < 3) {
                    int jokerCount = 0;
                    for (int j = 0; j < groupsCards.get(i).size(); j++) {
                        if (isCardJoker(groupsCards.get(i).get(j))) {
                            jokerCount++;
                        }
                    }
                    // The non-zero check keeps an empty group from counting as all jokers.
                    if ((jokerCount == groupsCards.get(i).size()) && jokerCount != 0) {
                        position = "aj";
                        groupMeldResult.add(true);
                        groupPositions.add(position);
                        counter.put("aj", counter.get("aj") + 1);
                        continue;
                    }
                }


                position = "none";
                groupMeldResult.add(false);
                groupPositions.add(position);

            }


        }

        Log.e("dev pure impure", "counter " + (new Gson().toJson(counter)));
        Log.e("dev pure impure", "position " + groupPositions.toString());
        Log.e("dev pure impure", "meld result " + groupMeldResult.toString());

        // countScore runs only while the fragment is attached to its activity.
        if (isAdded()) {
            countScore(groupPositions, groupMeldResult, groupsCards);
        }


        if (mRummyView != null) {
            ArrayList<ArrayList<Integer>> groupStartEndMargin = mRummyView.getGroupStartEndMargin();
            // Labels exist only for the first eight groups; further groups get no label position.
            for (int i = 0; i < groupStartEndMargin.size(); i++) {
                if (i == 0) {
                    setLeftMargin(group_1, groupStartEndMargin.get(i));
                } else if (i == 1) {
                    setLeftMargin(group_2, groupStartEndMargin.get(i));
                } else if (i == 2) {
                    setLeftMargin(group_3, groupStartEndMargin.get(i));
                } else if (i == 3) {
                    setLeftMargin(group_4, groupStartEndMargin.get(i));
                } else if (i == 4) {
                    setLeftMargin(group_5, groupStartEndMargin.get(i));
                } else if (i == 5) {
                    setLeftMargin(group_6, groupStartEndMargin.get(i));
                } else if (i == 6) {
                    setLeftMargin(group_7, groupStartEndMargin.get(i));
                } else if (i == 7) {
                    setLeftMargin(group_8, groupStartEndMargin.get(i));
                }
            }
        }


    }

    private void setLeftMargin(View v, ArrayList<Integer> startEndMargin) {
        showView(v);

        int width;

        if (!isTablet(getActivity())) {
            // This centres the label on its group, using the midpoint of start and end plus half a
            // card width. With start 100, end 300 and a card 60 px wide, width is 230; a label 40
            // px wide then gives a left margin of 210 px, converted to dp. Integer division
            // truncates.
            width = (startEndMargin.get(0) + startEndMargin.get(1) + Utils.convertDpToPixel(GameRoomCustomScreenLess700.stackCardWidth)) / 2;
        } else {
            width = (startEndMargin.get(0) + startEndMargin.get(1) + Utils.convertDpToPixel(GameRoomCustomScreenMore700.stackCardWidth)) / 2;
        }
        // measure(0, 0) passes UNSPECIFIED specs, so the label reports its natural width before
        // layout.
        v.measure(0, 0);
        int width2 = v.getMeasuredWidth() / 2;

        Utils.setViewMargin(v, Utils.convertPixelsToDp(width - width2), 0, 0, 0);

    }

}
