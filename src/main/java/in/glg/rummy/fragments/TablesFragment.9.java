package in.glg.rummy.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import in.glg.rummy.R;
import in.glg.rummy.actionmenu.ActionItem;
import in.glg.rummy.actionmenu.QuickAction;
import in.glg.rummy.engine.GameEngine;
import in.glg.rummy.models.PlayingCard;
import in.glg.rummy.utils.GameRoomCustomScreenLess700;
import in.glg.rummy.utils.GameRoomCustomScreenMore700;
import in.glg.rummy.utils.SoundPoolManager;
import in.glg.rummy.utils.TLog;
import in.glg.rummy.utils.Utils;
import in.glg.rummy.utils.VibrationManager;
import in.glg.rummy.view.RummyView;
import java.util.ArrayList;
import java.util.List;

public class TablesFragment extends BaseFragment implements View.OnClickListener,
    AdapterView.OnItemClickListener {

  public static Activity mActivity;
  /**Log tag*/
  private final static String TAG = GameEngine.class.getName();
  private RummyView mRummyView;
  private List<LinearLayout> playerCards;
  private ImageView mOpenCard, mOpenJokerCard;
  private TextView  mGameShecduleTv;
  private boolean isYourTurn = false;
  private QuickAction mQuickAction;
  private ActionItem mDiscardView, mGroupView;
  private static boolean isCardPicked=false;
  /**Cards of the closed deck*/
  private ArrayList<PlayingCard> faceDownCardList;
  /**Cards of the open deck*/
  private ArrayList<PlayingCard> faceUpCardList;
  /**List of cards for group*/
  private ArrayList<ArrayList<PlayingCard>> mGroupList = new ArrayList<ArrayList<PlayingCard>>();
  /**Selected cards List*/
  private ArrayList<PlayingCard> mSelectedCards;
  /**Selected cards layout List*/
  private ArrayList<LinearLayout> mSelectedLayoutList;
  /**Selected cards ImageView List*/
  private ArrayList<ImageView> mSelectedImgList;
  private PlayingCard mJockerCard;
  private boolean mIsMelding = false;
  private String tableId;
  private Dialog mLeaveDialog;
  private int turnCount = 0;
  private DrawerLayout mDrawerLayout;
  private Button mShowBtn;


  /**
   * Builds and shows the leave dialog. "Yes" leaves the tournament when a table id is set,
   * otherwise it only finishes the activity.
   */
  public void showLeaveTourneyDialog() {
    mLeaveDialog = getLeaveTableDialog(mActivity, mActivity.getString(R.string.leave_table_msg));
    // The window is not focusable while it is shown, so showing it leaves the activity's system UI
    // flags alone. The flags are copied onto the dialog and focus is restored afterwards so the
    // buttons still respond.
    mLeaveDialog.getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    TextView textView = (TextView) mLeaveDialog.findViewById(R.id.tv_title_leave);
    textView.setVisibility(View.VISIBLE);
    Button goToLobbyBtn = (Button) mLeaveDialog.findViewById(R.id.yes_btn);
    goToLobbyBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mLeaveDialog.dismiss();
        if(tableId != null){
          leaveTournament();
        }
        else {
          mActivity.finish();
        }
      }
    });

    Button cancelBtn = (Button) mLeaveDialog.findViewById(R.id.no_btn);
    cancelBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        mLeaveDialog.dismiss();
      }
    });

    mLeaveDialog.show();
    mLeaveDialog.getWindow().getDecorView().setSystemUiVisibility(
        mActivity.getWindow().getDecorView().getSystemUiVisibility());
    mLeaveDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
  }

  /**
   * Opening the drawer also closes the quick menu and clears the selection. Closing it leaves both
   * as they are.
   */
  private void toggleNavigationMenu() {
    if(mDrawerLayout.isDrawerOpen(5)){
      mDrawerLayout.closeDrawer(5);
    }else {
      mDrawerLayout.openDrawer(5);
      dismissQuickMenu();
      clearSelectedCard();
    }
  }

  /**
   * Method to pick card from close desk
   */
  private void pickCardFromClosedDeck() {
    // Picking is allowed only on your turn and with exactly 13 cards in hand. Any other count
    // shows a message and clears the selection instead.
    int totalCards = getTotalCards();
    if(canPickCard(totalCards)) {
      if (totalCards >= 14) {
        clearSelectedCard();
      } else {
        SoundPoolManager.getInstance().playSound(R.raw.pick_discard);
        VibrationManager.getInstance().vibrate(1);
        clearSelectedCards();
        // The last element is the top of the closed deck. It is reported, appended to the hand and
        // only then removed. An empty deck plays the sound but picks nothing.
        if (faceDownCardList != null && faceDownCardList.size() > 0) {
            PlayingCard tempCard = faceDownCardList.get(faceDownCardList.size() - 1);
            cardPick(tempCard.getSuit(), tempCard.getFace(), "face_down");
            addCardToStack(tempCard);
            faceDownCardList.remove(faceDownCardList.size()-1);
        }
      }
    }else {
      clearSelectedCard();
    }
  }

  /**
   * Method to pick card from open desk
   */
  private void pickCardFromOpenDeck() {
    int totalCards = getTotalCards();
    if(canPickCard(totalCards)) {
      if (totalCards >= 14) {
        clearSelectedCard();
      } else {
        PlayingCard topCard = faceUpCardList.get(faceUpCardList.size() - 1);
        // The first pick of the game skips the joker check below.
        if (isCardPicked) {
          Log.w(TAG, "Not the first card");
        // Blocks picking a top card that counts as a joker: the joker's face, face "0", or face
        // "1" when the joker's face is "0". Up to turn 1 the block applies only if the open pile
        // holds more than one card. For example, at turn 1 with the pile holding only the
        // joker-faced card, it can be picked.
        if ((mJockerCard != null && mJockerCard.getFace().equalsIgnoreCase(topCard.getFace())&& turnCount > 1)
                || (mJockerCard != null && mJockerCard.getFace().equalsIgnoreCase(topCard.getFace())&& turnCount <= 1 && faceUpCardList.size() > 1)
                || ((turnCount > 1) && topCard.getFace().equalsIgnoreCase("0"))
                || ((turnCount <= 1) && topCard.getFace().equalsIgnoreCase("0") && faceUpCardList.size() > 1)
                || ((turnCount > 1) && (mJockerCard.getFace().equalsIgnoreCase("0")&& topCard.getFace().equalsIgnoreCase("1")))
                || ((turnCount <= 1) && (mJockerCard.getFace().equalsIgnoreCase("0")&& topCard.getFace().equalsIgnoreCase("1")&& faceUpCardList.size() > 1))) {
          showJokerInfo();
        }  else
        {
          clearSelectedCards();
          SoundPoolManager.getInstance().playSound(R.raw.pick_discard);
          VibrationManager.getInstance().vibrate(1);
          mGameShecduleTv.setVisibility(View.INVISIBLE);
          cardPick(topCard.getSuit(), topCard.getFace(), "face_up");
          addCardToStack(topCard);
          faceUpCardList.remove(faceUpCardList.size() - 1);

          // Shows the new top of the open pile, or hides both open-card views once the pile is
          // empty.
          if(faceUpCardList.size() > 0){
            setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
          } else {
            mOpenJokerCard.setVisibility(View.INVISIBLE);
            mOpenCard.setVisibility(View.INVISIBLE);
          }
        }
        }else {
          Log.w(TAG, "Picking first card");
          clearSelectedCards();
          SoundPoolManager.getInstance().playSound(R.raw.pick_discard);
          VibrationManager.getInstance().vibrate(1);
          mGameShecduleTv.setVisibility(View.INVISIBLE);
          cardPick(topCard.getSuit(), topCard.getFace(), "face_up");
          addCardToStack(topCard);
          faceUpCardList.remove(faceUpCardList.size() - 1);

          if(faceUpCardList.size() > 0){
            setOpenCard(faceUpCardList.get(faceUpCardList.size() - 1));
          } else {
            mOpenJokerCard.setVisibility(View.INVISIBLE);
            mOpenCard.setVisibility(View.INVISIBLE);
          }
        }
      }
    }else {
      clearSelectedCard();
    }
  }

  private void showJokerInfo() {
    mGameShecduleTv.setVisibility(View.VISIBLE);
    mGameShecduleTv.setText(mActivity.getString(R.string.joker_card_pick_info_msg));
  }

  /**
   * Appends to the last group in place, so mGroupList must not be empty. The view is then redrawn
   * from the groups.
   */
  public void addCardToStack(PlayingCard playerCard) {
    ArrayList<PlayingCard> updatedCardsGroup = new ArrayList<>();
    updatedCardsGroup = mGroupList.get(mGroupList.size()-1);
    updatedCardsGroup.add(playerCard);
    setGroupView(false);

  }

  /**
   * Returns true only for exactly 13 cards on your turn. With more than 13 cards on your turn it
   * asks for a discard first. Otherwise it shows the wait message.
   */
  private boolean canPickCard(int totalCards){
    if(totalCards > 13 && isYourTurn){
      mGameShecduleTv.setText(R.string.card_pick_msg);
      mGameShecduleTv.setVisibility(View.VISIBLE);
      return false;
    }else if(totalCards == 13 && isYourTurn) {
      return true;
    }else{
      mGameShecduleTv.setText(R.string.info_wait_for_turn);
      mGameShecduleTv.setVisibility(View.VISIBLE);
      return false;
    }
  }


  /**
   * Method to add card to card layout
   *
   * @param playerCard : PlayingCard object to be added in respective layout
   * @param cardId : id for card layout
   */
  private void addCardToRummyView(final PlayingCard playerCard, final int cardId) {
    try {


      LinearLayout ll = mRummyView.getCard();
      // Sizing failures are only printed. The card is still added with its layout's default size.
      try {
        if(!isTablet(getActivity())){
          Utils.setViewWidth((LinearLayout)(ll.findViewById(R.id.ll_cardview_main_container)), GameRoomCustomScreenLess700.stackCardWidth);
          Utils.setViewWidth((RelativeLayout)(ll.findViewById(R.id.card_view_root_layout)), GameRoomCustomScreenLess700.stackCardWidth);
          Utils.setViewHeight((RelativeLayout)(ll.findViewById(R.id.card_view_root_layout)), GameRoomCustomScreenLess700.stackCardHeight);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.cardImageView)), GameRoomCustomScreenLess700.stackCardWidth);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.cardImageView)), GameRoomCustomScreenLess700.stackCardHeight);

          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.jokerCardImg)), GameRoomCustomScreenLess700.jokerCardHeight);
          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.jokerCardImg)), GameRoomCustomScreenLess700.jokerCardWidth);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.cardImageViewSelected)), GameRoomCustomScreenLess700.stackCardWidth);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.cardImageViewSelected)), GameRoomCustomScreenLess700.stackCardHeight);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.autoPlayIv)) , GameRoomCustomScreenLess700.autoPlayIconSize);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.autoPlayIv)) , GameRoomCustomScreenLess700.autoPlayIconSize);

        }else {

          Utils.setViewWidth((LinearLayout)(ll.findViewById(R.id.ll_cardview_main_container)), GameRoomCustomScreenMore700.stackCardWidth);
          Utils.setViewWidth((RelativeLayout)(ll.findViewById(R.id.card_view_root_layout)), GameRoomCustomScreenMore700.stackCardWidth);
          Utils.setViewHeight((RelativeLayout)(ll.findViewById(R.id.card_view_root_layout)), GameRoomCustomScreenMore700.stackCardHeight);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.cardImageView)), GameRoomCustomScreenMore700.stackCardWidth);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.cardImageView)), GameRoomCustomScreenMore700.stackCardHeight);

          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.jokerCardImg)), GameRoomCustomScreenMore700.jokerCardHeight);
          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.jokerCardImg)), GameRoomCustomScreenMore700.jokerCardWidth);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.cardImageViewSelected)), GameRoomCustomScreenMore700.stackCardWidth);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.cardImageViewSelected)), GameRoomCustomScreenMore700.stackCardHeight);

          Utils.setViewWidth((ImageView)(ll.findViewById(R.id.autoPlayIv)) , GameRoomCustomScreenMore700.autoPlayIconSize);
          Utils.setViewHeight((ImageView)(ll.findViewById(R.id.autoPlayIv)) , GameRoomCustomScreenMore700.autoPlayIconSize);
        }


      }catch (Exception ex){
        ex.printStackTrace();
      }

      final ImageView imgView = (ImageView) ll.findViewById(R.id.cardImageView);
      final ImageView jokerCardImgView = (ImageView) ll.findViewById(R.id.jokerCardImg);


      // The drawable name is suit followed by face. A name with no matching drawable gives id 0,
      // and the image is then left empty.
      String name =
          String.format("%s%s", playerCard.getSuit(), playerCard.getFace());
      // Marks the card as a joker when its face matches the joker's face, or when it is a "1" and
      // the joker's face is "0". Without a joker card the badge keeps the layout's visibility.
      if(mJockerCard != null) {
        if ((playerCard != null) && (playerCard.getFace().equalsIgnoreCase(mJockerCard.getFace()))) {
          jokerCardImgView.setVisibility(View.VISIBLE);
        }else if ((playerCard != null) && (playerCard.getFace().equalsIgnoreCase("1"))) {
          if(mJockerCard.getFace().equalsIgnoreCase("0")){
            jokerCardImgView.setVisibility(View.VISIBLE);
          }else {
            jokerCardImgView.setVisibility(View.GONE);
          }

        }else {
          jokerCardImgView.setVisibility(View.GONE);
        }
      }

      int resId = mActivity.getResources().getIdentifier(name, "drawable",
          mActivity.getPackageName());
      imgView.setVisibility(View.VISIBLE);
      imgView.setImageResource(resId);
      // The tag is "<suit><face>-<cardId>", for example suit "x", face "7", id 3 gives "x7-3". The
      // index is stored on the card so the click handler can rebuild this tag and match a selected
      // card to its view.
      final String tag = String.format("%s-%s", name, String.valueOf(cardId));
      imgView.setTag(tag);
      ll.setTag(tag);
      playerCard.setIndex(String.valueOf(cardId));
      imgView.setId(cardId);
      ll.setId(cardId);


      ll.setOnClickListener(new View.OnClickListener() {
        class ExistingCardActionListener implements QuickAction.OnActionItemClickListener {

          @Override
          public void onItemClick(QuickAction source, int pos, int actionId) {
            // Action 1 is discard, 2 is group, and anything else melds. A discard first drops this
            // card from the selection.
            if (actionId == 1) {
              mSelectedCards.remove(playerCard);
              removeCardAndArrangeCards(mDiscardView);
              mQuickAction.dismiss();
            } else if (actionId == 2) {
              groupCards();
            } else {
              meldCards();
            }
          }
        }
          @Override
        public void onClick(final View v) {

          ImageView selectedImgView = (ImageView) v.findViewById(R.id.cardImageViewSelected);
          showView(selectedImgView);
          // The hand size is read once per click and decides whether DISCARD is offered.
          int totalCards = getTotalCards();

            // A click on an already selected card deselects it. Removing inside the loop is
            // followed by a return in every path, so the loop never continues after the list has
            // changed.
            for (PlayingCard card: mSelectedCards) {
              String newTagToCheck =String.format("%s%s-%s",card.getSuit(),card.getFace(),card.getIndex());
              if(String.format("%s",v.getTag().toString()).equalsIgnoreCase(newTagToCheck)){
                hideView(selectedImgView);
                v.clearAnimation();
                dismissQuickMenu();
                mSelectedCards.remove(card);
                disableView(mShowBtn);

                  // Rebuilds the menu for the remaining last selected card: GROUP when several are
                  // selected, DISCARD when one is left and the hand has more than 13 cards.
                  if(mSelectedCards.size() > 0) {

                    PlayingCard lastCard = mSelectedCards.get(mSelectedCards.size() - 1);
                    String tag2 = String.format("%s%s-%s", lastCard.getSuit(), lastCard.getFace(), lastCard.getIndex());
                    ImageView selectedCardImgView = null;
                    for (ImageView view : mSelectedImgList) {
                      String tag1 = String.format("%s", view.getTag().toString());
                      if (tag1.equalsIgnoreCase(tag2)) {
                        selectedCardImgView = view;
                        break;
                      }
                    }
                    // No image of the last selected card, so no menu is shown
                    if (selectedCardImgView == null) {
                      return;
                    }


                    mQuickAction = new QuickAction(v.getContext(), 1);
                    if (mSelectedCards.size() > 1) {
                      mGroupView = new ActionItem(2, "GROUP");
                      mQuickAction.addActionItem(mGroupView);
                      mQuickAction.show(getLastSelectedView(selectedCardImgView));
                      if (mIsMelding) {
                        enableView(mShowBtn);
                      } else {
                        disableView(mShowBtn);
                      }
                    } else {
                      if (totalCards > 13) {
                        mDiscardView = new ActionItem(1, "DISCARD");
                        mDiscardView.setTag(tag2);
                        mQuickAction.addActionItem(mDiscardView);
                        LinearLayout last = getLastSelectedView(selectedCardImgView);
                        animateCard(last);
                        mQuickAction.show(last);
                        enableView(mShowBtn);
                        setDiscardCard(lastCard);
                      }

                    }

                    mQuickAction.setOnActionItemClickListener(
                        new ExistingCardActionListener());
                  }
                  return;
                }

            }

            // A new selection is added to the three selection lists together.
            mSelectedCards.add(playerCard);
            mSelectedImgList.add(imgView);
            mSelectedLayoutList.add(ll);

            animateCard(v);
            dismissQuickMenu();

            class NewCardActionListener implements QuickAction.OnActionItemClickListener {

              @Override
              public void onItemClick(QuickAction source, int pos, int actionId) {
                if (actionId == 1) {
                  mSelectedCards.remove(playerCard);
                  removeCardAndArrangeCards(mDiscardView);
                  mQuickAction.dismiss();
                } else if (actionId == 2) {
                  groupCards();
                } else {
                  meldCards();
                }
              }
            }


          // With several cards selected only GROUP is offered, and the show button is enabled only
          // while melding. With a single card selected and more than 13 in hand, DISCARD is
          // offered and the card becomes the discard card.
          mQuickAction = new QuickAction(v.getContext(), 1);
          if (mSelectedCards.size() > 1) {
            mGroupView = new ActionItem(2, "GROUP");
            mQuickAction.addActionItem(mGroupView);
            mQuickAction.show(v);
            if (mIsMelding) {
              enableView(mShowBtn);
            } else {
              disableView(mShowBtn);
            }
          } else {
            if (totalCards > 13 && mSelectedCards.size() == 1) {
              String tag1 = String.format("%s", v.getTag().toString());
              mDiscardView = new ActionItem(1, "DISCARD");
              mDiscardView.setTag(tag1);
              mQuickAction.addActionItem(mDiscardView);
                mQuickAction.show(v);
              setDiscardCard(playerCard);
              enableView(mShowBtn);
            }

          }

          mQuickAction.setOnActionItemClickListener(
              new NewCardActionListener());
        }
      });
      // The card is recorded only if everything above succeeded. Any exception is logged and the
      // card is left out of the view.
      playerCards.add(ll);
      mRummyView.addCard(ll, false);

    } catch (Exception e) {
      TLog.e(TAG, "Exception :: addCardToRummyView " + e.getMessage());
    }


  }

  public void clearSelectedCard() {
    // Runs only while the fragment is attached and has a tag. The tag names the selection to
    // rearrange, and the groups are then re-read from the rummy view.
    if(isAdded() && getTag() != null) {
        arrangeSelectedCards(getTag().toString());
        updateCardsGroup(mRummyView.getUpdatedCardsGroup());
    }
  }


}
