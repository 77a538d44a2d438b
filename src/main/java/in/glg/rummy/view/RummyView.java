/*
 * Holds the user's hand as the children of one inner RelativeLayout, where a child's index is its
 * slot and its left margin comes from that index. Cards are inflated with getCard and appended
 * with addCard. The three readers then walk the children in order, turn tags into PlayingCard
 * objects and split groups at untagged children. The discard ImageView is a sibling of that layout
 * rather than one of its children, so it never counts as a slot.
 */
package in.glg.rummy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import in.glg.rummy.R;
import in.glg.rummy.models.PlayingCard;

/**
 * The user's hand: card views (rummy_view_card) in one overlapping row, one slot each. A card
 * view is tagged "<suit><face>-<index>"; an untagged view is a free slot, and a free slot ends
 * a group. The hand is read back from the row, so the row is what the user sees and sends.
 */
public class RummyView extends RelativeLayout {

    private final RelativeLayout mCards;
    private final ImageView mPlayerDiscardCard;
    private Fragment mTableFragment;

    public RummyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCards = new RelativeLayout(context);
        // This is added before the discard image, so the image is drawn above the cards.
        addView(mCards, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // the card being discarded; hidden while it is not moving
        mPlayerDiscardCard = new ImageView(context);
        mPlayerDiscardCard.setVisibility(View.INVISIBLE);
        addView(mPlayerDiscardCard, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTableFragment(Fragment tableFragment) {
        mTableFragment = tableFragment;
    }

    /**
     * The layout the card views are in.
     */
    @Override
    public RelativeLayout getRootView() {
        // This overrides View.getRootView, so callers get the card layout instead of the window's
        // root view.
        return mCards;
    }

    public View getPlayerDiscardCard() {
        return mPlayerDiscardCard;
    }

    /**
     * A new, empty card view for this hand.
     */
    public LinearLayout getCard() {
        return (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.rummy_view_card, mCards, false);
    }

    /**
     * Puts the card view in the next slot; animate slides it in from the right.
     */
    public void addCard(LinearLayout card, boolean animate) {
        // The params come from inflating against mCards in getCard, so they are RelativeLayout
        // params. The slot is the current child count, so cards and free slots must be added in
        // row order.
        LayoutParams params = (LayoutParams) card.getLayoutParams();
        params.leftMargin = slotLeft(mCards.getChildCount());
        mCards.addView(card, params);
        if (animate) {
            // The card starts offset by the distance from its slot to this view's right edge, so
            // it begins at that edge and slides into place over 200 ms.
            card.setTranslationX(getWidth() - params.leftMargin);
            card.animate().translationX(0).setDuration(200);
        }
    }

    public void removeViews() {
        mCards.removeAllViews();
    }

    /**
     * For each group, the left edge (px) of its first and of its last card.
     */
    public ArrayList<ArrayList<Integer>> getGroupStartEndMargin() {
        ArrayList<ArrayList<Integer>> margins = new ArrayList<>();
        // group holds [first, last]. A card after a free slot starts a new pair with both values
        // set to its slot, and later cards move only the last. For example, cards at 0–2, a free
        // slot at 3 and cards at 4–5 give [[slotLeft(0), slotLeft(2)], [slotLeft(4),
        // slotLeft(5)]], while several free slots in a row add nothing.
        ArrayList<Integer> group = null;
        for (int i = 0; i < mCards.getChildCount(); i++) {
            if (mCards.getChildAt(i).getTag() == null) {
                group = null;
            } else if (group == null) {
                group = new ArrayList<>();
                group.add(slotLeft(i));
                group.add(slotLeft(i));
                margins.add(group);
            } else {
                group.set(1, slotLeft(i));
            }
        }
        return margins;
    }

    /**
     * The cards in their groups, in row order.
     */
    public ArrayList<ArrayList<PlayingCard>> getUpdatedCardsGroup() {
        ArrayList<ArrayList<PlayingCard>> groups = new ArrayList<>();
        ArrayList<PlayingCard> group = new ArrayList<>();
        for (int i = 0; i < mCards.getChildCount(); i++) {
            Object tag = mCards.getChildAt(i).getTag();
            if (tag != null) {
                group.add(toCard(tag.toString(), i));
            } else if (group.size() > 0) {
                groups.add(group);
                group = new ArrayList<>();
            }
        }
        if (group.size() > 0)
            groups.add(group);
        return groups;
    }

    /**
     * Every card with its slot; the free slots between them mark the groups.
     */
    public ArrayList<PlayingCard> getUpdateCardsSlots() {
        ArrayList<PlayingCard> cards = new ArrayList<>();
        for (int i = 0; i < mCards.getChildCount(); i++) {
            Object tag = mCards.getChildAt(i).getTag();
            if (tag != null)
                cards.add(toCard(tag.toString(), i));
        }
        return cards;
    }

    // Slots overlap: each starts three fifths of a card after the one before.
    private int slotLeft(int slot) {
        // The multiplication comes before the division so integer rounding happens once: with a 50
        // px card, slot 3 gives 3 * 50 * 3 / 5 = 90 px.
        return slot * getResources().getDimensionPixelSize(R.dimen.rummy_view_card_width) * 3 / 5;
    }

    // From a tag "<suit><face>-<index>", e.g. "h12-4"; aces and court cards count 10 points.
    private static PlayingCard toCard(String tag, int slot) {
        // The dash is found from the end, and the face is the run of digits just before it. For
        // "h12-4": the dash is at 3, name is "h12", faceStart steps back from 3 to 1, so the suit
        // is "h", face "12", index "4" and value 10. A tag with no dash, or with no digits before
        // it, throws.
        int dash = tag.lastIndexOf('-');
        String name = tag.substring(0, dash);
        int faceStart = name.length();
        while (faceStart > 0 && Character.isDigit(name.charAt(faceStart - 1)))
            faceStart--;
        PlayingCard card = new PlayingCard();
        card.setSuit(name.substring(0, faceStart));
        card.setFace(name.substring(faceStart));
        card.setIndex(tag.substring(dash + 1));
        card.setSlot(String.valueOf(slot));
        int face = Integer.parseInt(card.getFace());
        card.setValue(String.valueOf(face == 1 || face > 10 ? 10 : face));
        return card;
    }
}
