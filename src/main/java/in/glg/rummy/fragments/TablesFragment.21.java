package in.glg.rummy.fragments;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import in.glg.rummy.R;
import in.glg.rummy.models.PlayingCard;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks rummy card groups as pure runs, runs with jokers or sets, and shows each group's label,
 * icon and points.
 */
public class TablesFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Group result index 0 to 7 is drawn into group_1 to group_8.
     */
    LinearLayout group_2;
    LinearLayout group_3;
    LinearLayout group_4;
    LinearLayout group_5;
    LinearLayout group_6;
    LinearLayout group_7;
    LinearLayout group_8;
    LinearLayout group_1;

    /**
     * Its face sets which cards count as jokers for every check and for the points total.
     */
    private PlayingCard mJockerCard;

    private void resetAllGroupsCountUI() {
        invisibleView(group_1);
        invisibleView(group_2);
        invisibleView(group_3);
        invisibleView(group_4);
        invisibleView(group_5);
        invisibleView(group_6);
        invisibleView(group_7);
        invisibleView(group_8);
    }

    /**
     * Rewrites pureImpureResults in place. gropChecks and gropedDeck must hold at least as many
     * entries as pureImpureResults, index for index.
     */
    private void countScore(List<String> gropChecks, List<Boolean> pureImpureResults, ArrayList<ArrayList<PlayingCard>> gropedDeck) {

        int lifeCount = Collections.frequency(gropChecks, "plf") + Collections.frequency(gropChecks, "lf");
        int pureLifeCount = Collections.frequency(gropChecks, "plf");

        Log.e("dev_user", "pure life count =" + pureLifeCount + " life count= " + lifeCount);

        boolean isPureLifePresent = false;

        // A pure life counts only with at least one "plf" group and at least two lives in all.
        // Example: codes ["plf","s"] leave this false, while ["plf","lf","s"] make it true.
        if (pureLifeCount != 0) {
            if (lifeCount >= 2) {
                isPureLifePresent = true;

            } else {
                isPureLifePresent = false;

            }
        }


        for (int i = 0; i < pureImpureResults.size(); i++) {


            // Without a qualifying pure life, every group except "plf" and "aj" is forced invalid,
            // even if it passed its own check.
            if (!gropChecks.get(i).equalsIgnoreCase("plf") && !isPureLifePresent) {
                if (!gropChecks.get(i).equalsIgnoreCase("aj")) {
                    pureImpureResults.set(i, false);
                }
            }
        }


        // show each group's label and icon: its type when valid, otherwise its points

        for (int score = 0; score < pureImpureResults.size(); score++) {


            // Only indices 0 to 7 have views, as group_1 to group_8. Later indices draw nothing.
            if (score == 0) {

                TextView textGroup_count = (TextView) group_1.findViewById(R.id.group_1_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));
                    ImageView imageView = (ImageView) group_1.findViewById(R.id.group_1_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    // Invalid groups show their point total, with jokers counted as zero.
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");
                    ImageView imageView = (ImageView) group_1.findViewById(R.id.group_1_icon);

                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));

                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 1) {

                TextView textGroup_count = (TextView) group_2.findViewById(R.id.group_2_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_2.findViewById(R.id.group_2_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_2.findViewById(R.id.group_2_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 2) {

                TextView textGroup_count = (TextView) group_3.findViewById(R.id.group_3_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_3.findViewById(R.id.group_3_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_3.findViewById(R.id.group_3_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 3) {

                TextView textGroup_count = (TextView) group_4.findViewById(R.id.group_4_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_4.findViewById(R.id.group_4_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_4.findViewById(R.id.group_4_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 4) {

                TextView textGroup_count = (TextView) group_5.findViewById(R.id.group_5_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_5.findViewById(R.id.group_5_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_5.findViewById(R.id.group_5_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 5) {

                TextView textGroup_count = (TextView) group_6.findViewById(R.id.group_6_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));


                    ImageView imageView = (ImageView) group_6.findViewById(R.id.group_6_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_6.findViewById(R.id.group_6_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 6) {
                TextView textGroup_count = (TextView) group_7.findViewById(R.id.group_7_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_7.findViewById(R.id.group_7_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_7.findViewById(R.id.group_7_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            } else if (score == 7) {
                TextView textGroup_count = (TextView) group_8.findViewById(R.id.group_8_count);
                if (pureImpureResults.get(score)) {

                    textGroup_count.setText(getPureImpureText(gropChecks.get(score).toString()));

                    ImageView imageView = (ImageView) group_8.findViewById(R.id.group_8_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.pure_tick));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=0");

                } else {
                    textGroup_count.setText(countScorewithCards(gropedDeck.get(score)) + " POINTS");

                    ImageView imageView = (ImageView) group_8.findViewById(R.id.group_8_icon);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.impure_cross));
                    Log.e("dev_user", "pure impure score, result=" + pureImpureResults.get(score).toString() + " ,type= " + gropChecks.get(score) + " , score=" + countScorewithCards(gropedDeck.get(score)));
                }
                textGroup_count.invalidate();
                textGroup_count.requestLayout();

            }

            // Runs on every pass and touches all eight groups, so all eight fields must be bound
            // even when fewer results are shown.
            invalidateAllGroup();

        }


    }

    private void invalidateAllGroup() {

        group_1.invalidate();
        group_1.requestLayout();

        group_2.invalidate();
        group_2.requestLayout();
        group_3.invalidate();
        group_3.requestLayout();
        group_4.invalidate();
        group_4.requestLayout();
        group_5.invalidate();
        group_5.requestLayout();
        group_6.invalidate();
        group_6.requestLayout();
        group_7.invalidate();
        group_7.requestLayout();
        group_8.invalidate();
        group_8.requestLayout();
    }

    /**
     * Matching is case-insensitive. Any code not listed shows as "IMPURE".
     */
    private String getPureImpureText(String grophText) {

        if (grophText.equalsIgnoreCase("plf")) {
            return String.valueOf("PURE");
        } else if (grophText.equalsIgnoreCase("lf")) {
            return String.valueOf("SEQUENCE");
        } else if (grophText.equalsIgnoreCase("s")) {
            return String.valueOf("SET");
        } else if (grophText.equalsIgnoreCase("aj")) {
            return String.valueOf("JOKER");
        } else {

            return String.valueOf("IMPURE");
        }

    }

    /**
     * Adds the parsed value of every non-joker card. Example: values 10 and 5 plus a joker give
     * 15. An empty group gives 0, and a non-numeric value throws NumberFormatException.
     */
    private int countScorewithCards(ArrayList<PlayingCard> cardWithscore) {

        int score = 0;
        int cardScore;
        for (int i = 0; i < cardWithscore.size(); i++) {

            if (isCardJoker(cardWithscore.get(i))) {
                score = score + 0;

            } else {
                cardScore = Integer.parseInt(cardWithscore.get(i).getValue());
                score = score + cardScore;
            }
        }


        return score;


    }

    // face "0" is a printed joker; when the joker card itself is a printed joker, aces count as jokers
    private boolean isCardJoker(PlayingCard target) {

        // Faces must parse as integers, and mJockerCard must be set before any check runs.
        if (Integer.parseInt(mJockerCard.getFace()) == 0) {

            if (Integer.parseInt(target.getFace()) == 1 || target.getFace().equalsIgnoreCase("0")) {
                return true;

            } else
                return false;
        } else {
            if (mJockerCard.getFace().equalsIgnoreCase(target.getFace())
                    || target.getFace().equalsIgnoreCase("0")) {
                return true;
            } else
                return false;
        }


    }

    /**
     * Sorts the caller's list in place, so the group's card order changes even when the check
     * fails.
     */
    private boolean pureLifeCheck(ArrayList<PlayingCard> cardGroup) {
        if (cardGroup.size() < 3) {
            return false;
        }


        ArrayList<PlayingCard> card = setSequence(cardGroup);

        PlayingCard poped;
        // Only an ace that is not followed by a 2 moves to the top as 14. Example: faces 13, 1, 12
        // sort to 1, 12, 13 and become 12, 13, 14, which passes. Faces 1, 2, 13 stay as they are
        // and fail on the 11 gap.
        if (Integer.parseInt(card.get(card.size() - 1).getFace()) == 13 && Integer.parseInt(card.get(0).getFace()) == 1 && Integer.parseInt(card.get(1).getFace()) != 2) {


            poped = card.remove(0);
            poped.setFace("14");
            card.add(poped);

        }
        for (int i = 0; i < card.size(); i++) {

            // Reaching the last index means every neighbouring pair matched, so the faces are
            // restored and the run passes.
            if (i == (card.size() - 1)) {

                for (PlayingCard cardMark : card) {

                    if (Integer.parseInt(cardMark.getFace()) == 14) {
                        cardMark.setFace("1");
                    }
                }

                return true;


            } else if ((Math.abs(Integer.parseInt(card.get(i).getFace()) - Integer.parseInt(card.get(i + 1).getFace())) == 1
                    || Math.abs(Integer.parseInt(card.get(i).getFace()) - Integer.parseInt(card.get(i + 1).getFace())) == 12
            )

                    && card.get(i).getSuit().equalsIgnoreCase(card.get(i + 1).getSuit())) {

            } else {


                // Aces were renamed to 14 on the caller's own card objects, so they are set back
                // to 1 before returning false.
                for (PlayingCard cardMark : card) {

                    if (Integer.parseInt(cardMark.getFace()) == 14) {
                        cardMark.setFace("1");
                    }
                }
                break;
            }
        }

        return false;

    }

    /**
     * Bubble sort by numeric face, ascending and in place. It swaps only on a strictly greater
     * face, so cards with equal faces keep their order. Empty and single-card lists come back
     * unchanged.
     */
    private ArrayList<PlayingCard> setSequence(ArrayList<PlayingCard> finalSequence) {

        PlayingCard temp;
        int swap;
        boolean more = true;
        while (more) {

            swap = 0;


            for (int i = 0; i < finalSequence.size() - 1; i++) {

                if (Integer.parseInt(finalSequence.get(i).getFace()) > Integer.parseInt(finalSequence.get(i + 1).getFace())) {

                    temp = finalSequence.get(i);
                    finalSequence.set(i, finalSequence.get(i + 1));
                    finalSequence.set(i + 1, temp);
                    swap++;


                }
            }

            if (swap == 0) {
                more = false;
            }
        }


        return finalSequence;
    }

    /**
     * Jokers are wildcards here. The other cards must share one suit and run in order, with each
     * gap covered by jokers. protoCard is a new list, so sorting it leaves cardGroup's order
     * alone, but the 14 renaming reaches the same card objects.
     */
    private boolean extraLifeCheck(ArrayList<PlayingCard> cardGroup) {
        if (cardGroup.size() < 3) {
            return false;
        }
        ArrayList<PlayingCard> protoCard = new ArrayList<PlayingCard>();
        ArrayList<PlayingCard> card;


        int jokerCount = 0;


        for (int i = 0; i < cardGroup.size(); i++) {

            if (isCardJoker(cardGroup.get(i))) {
                jokerCount++;

            } else {
                protoCard.add(cardGroup.get(i));
            }
        }

        // A group made only of jokers always passes.
        if (protoCard.size() == 0) {

            return true;
        }

        card = setSequence(protoCard);

        PlayingCard notJockerHeader = card.get(0);


        for (int i = 0; i < card.size(); i++) {

            // Every non-joker must share the suit of the lowest card.
            if (!card.get(i).getSuit().equalsIgnoreCase(notJockerHeader.getSuit())) {

                return false;
            }


        }

        PlayingCard poped;

        if (jokerCount > 0) {
            if (Integer.parseInt(card.get(0).getFace()) == 1) {
                if (Integer.parseInt(card.get(card.size() - 1).getFace()) != 13) {

                    // Decides whether the ace counts low or high when jokers are present. Example:
                    // a 3-card group of ace, 3 and one joker gives (2 - 1) - 0 + |3 - 3| = 1,
                    // which equals jokerCount, so the ace stays low and the joker fills the 2. For
                    // ace, queen and one joker in a 4-card group, (11 - 1) - 0 + |4 - 12| = 18, so
                    // the ace moves high as 14 and the joker fills the king.
                    if ((Math.abs(Integer.parseInt(card.get(0).getFace()) - Integer.parseInt(card.get(card.size() - 1).getFace())) - 1) - (card.size() - 2) + Math.abs(cardGroup.size() - Integer.parseInt(card.get(card.size() - 1).getFace())) != jokerCount
                            &&
                            Integer.parseInt(card.get(card.size() - 1).getFace()) != 2
                            ) {


                        poped = card.remove(0);
                        poped.setFace("14");
                        card.add(poped);


                    }

                } else {

                    // With a king in the group, the ace always counts high.
                    poped = card.remove(0);
                    poped.setFace("14");
                    card.add(poped);
                }
            }
        } else {
            // Without jokers, the ace moves high only when a king is present.
            if (Integer.parseInt(card.get(0).getFace()) == 1 && Integer.parseInt(card.get(card.size() - 1).getFace()) == 13) {


                poped = card.remove(0);
                poped.setFace("14");
                card.add(poped);


            }
        }
        for (int i = 0; i < card.size(); i++) {

            if (i == (card.size() - 1)) {

                // The last card may be the ace that was moved high, so it is set back to 1 here.
                if (Integer.parseInt(card.get(i).getFace()) == 14) {
                    card.get(i).setFace("1");
                }

                for (PlayingCard cardMark : cardGroup) {

                    if (Integer.parseInt(cardMark.getFace()) == 14) {
                        cardMark.setFace("1");
                    }
                }
                return true;
            }


            if (
                    Math.abs(Integer.parseInt(card.get(i).getFace()) - Integer.parseInt(card.get(i + 1).getFace())) == 1
                            ||
                            Math.abs(Integer.parseInt(card.get(i).getFace()) - Integer.parseInt(card.get(i + 1).getFace())) == 12

                    ) {
            } else {

                // Two cards with the same face always fail, since jokers cannot fill a gap of
                // zero.
                if (jokerCount > 0 && !(card.get(i).getFace().equalsIgnoreCase(card.get(i + 1).getFace()))) {

                    int absValue = Math.abs(Integer.parseInt(card.get(i).getFace()) - Integer.parseInt(card.get(i + 1).getFace()));


                    // jokers fill the gap between two neighbouring cards
                    if (jokerCount >= absValue - 1) {


                        // Example: faces 5 and 8 have a gap of 3 and use 2 jokers. Jokers left
                        // over at the end are allowed, so they may extend either end.
                        jokerCount = jokerCount - (absValue - 1);
                    } else {
                        for (PlayingCard cardMark : cardGroup) {

                            if (Integer.parseInt(cardMark.getFace()) == 14) {
                                cardMark.setFace("1");
                            }
                        }
                        return false;
                    }

                } else {


                    for (PlayingCard cardMark : cardGroup) {

                        if (Integer.parseInt(cardMark.getFace()) == 14) {
                            cardMark.setFace("1");
                        }
                    }
                    return false;
                }
            }
        }

        for (PlayingCard cardMark : cardGroup) {

            if (Integer.parseInt(cardMark.getFace()) == 14) {
                cardMark.setFace("1");
            }
        }
        return true;

    }

    /**
     * A set is three or more cards sharing one face, with jokers standing in for any card and no
     * suit repeated.
     */
    private boolean SetCheck(ArrayList<PlayingCard> cardGroup) {
        if (cardGroup.size() < 3) {
            return false;
        }
        Map<String, Boolean> suitCheckList = new HashMap<String, Boolean>();
        suitCheckList.put("s", false);
        suitCheckList.put("h", false);
        suitCheckList.put("c", false);
        suitCheckList.put("d", false);


        // If every card is a joker, the face stays "none". Both later loops skip jokers, so such a
        // group passes as a set.
        String notJockerHeader = "none";

        for (int i = 0; i < cardGroup.size(); i++) {

            if (!isCardJoker(cardGroup.get(i))) {
                notJockerHeader = cardGroup.get(i).getFace();
                break;
            }
        }


        for (int i = 0; i < cardGroup.size(); i++) {

            if (!cardGroup.get(i).getFace().equalsIgnoreCase(notJockerHeader)) {

                if (!isCardJoker(cardGroup.get(i))) {
                    return false;
                }
            }
        }


        // a set may not repeat a suit among its non-joker cards
        for (int i = 0; i < cardGroup.size(); i++) {

            if (!isCardJoker(cardGroup.get(i))) {
                // Suits must be exactly "s", "h", "c" or "d", because the map lookup is
                // case-sensitive. Any other suit string returns null here, and unboxing it throws.
                if (suitCheckList.get(cardGroup.get(i).getSuit())) {
                    return false;

                } else {

                    if (!suitCheckList.get(cardGroup.get(i).getSuit()))
                        suitCheckList.put(cardGroup.get(i).getSuit(), true);
                }


            }
        }


        return true;

    }
}
