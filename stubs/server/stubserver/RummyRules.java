/*
 * Part of the stand-in for the game's servers (see README): the cards and the rules the game
 * server deals and judges by (13-card points rummy). Not the real service.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

final class RummyRules {

    /** A card: suit c, d, h or s; face 1 (ace) to 13, 0 for a printed joker. */
    static final class Card {
        final String suit;
        final int face;

        Card(String suit, int face) {
            this.suit = suit;
            this.face = face;
        }

        boolean same(String suit, String face) {
            return this.suit.equalsIgnoreCase(suit) && String.valueOf(this.face).equals(face);
        }

        /** Points it counts when left over: aces and court cards 10, printed jokers 0. */
        int value() {
            return face == 1 || face > 10 ? 10 : face;
        }

        @Override
        public String toString() {
            return suit + face;
        }
    }

    static final int MAX_POINTS = 80;
    static final String SUITS = "cdhs";

    private RummyRules() {
    }

    /** One deck and two printed jokers, shuffled. */
    static List<Card> deck(Random random) {
        List<Card> deck = new ArrayList<>();
        for (char suit : SUITS.toCharArray())
            for (int face = 1; face <= 13; face++)
                deck.add(new Card(String.valueOf(suit), face));
        deck.add(new Card("s", 0));
        deck.add(new Card("h", 0));
        Collections.shuffle(deck, random);
        return deck;
    }

    /** Wild: a printed joker, a card of the joker's face, or an ace when the joker is printed. */
    static boolean isWild(Card card, Card joker) {
        return card.face == 0 || card.face == joker.face || (joker.face == 0 && card.face == 1);
    }

    /** Same suit, consecutive faces (ace low or high, no wrap), no printed joker, no stand-ins. */
    static boolean isPureSequence(List<Card> group) {
        if (group.size() < 3)
            return false;
        for (Card c : group)
            if (c.face == 0 || !c.suit.equals(group.get(0).suit))
                return false;
        return runFits(group, 0);
    }

    /** Same suit for the cards that are not wild, wild cards filling the gaps or the ends. */
    static boolean isSequence(List<Card> group, Card joker) {
        if (group.size() < 3)
            return false;
        List<Card> natural = new ArrayList<>();
        for (Card c : group)
            if (!isWild(c, joker))
                natural.add(c);
        for (Card c : natural)
            if (!c.suit.equals(natural.get(0).suit))
                return false;
        return runFits(natural, group.size() - natural.size());
    }

    /** Three or more cards of one face in different suits, wild cards standing in. */
    static boolean isSet(List<Card> group, Card joker) {
        if (group.size() < 3)
            return false;
        List<String> suits = new ArrayList<>();
        int face = -1;
        for (Card c : group) {
            if (isWild(c, joker))
                continue;
            if ((face >= 0 && c.face != face) || suits.contains(c.suit))
                return false;
            face = c.face;
            suits.add(c.suit);
        }
        return true;
    }

    static boolean isAllWild(List<Card> group, Card joker) {
        for (Card c : group)
            if (!isWild(c, joker))
                return false;
        return !group.isEmpty();
    }

    // The cards' faces, with the ace low or high, fit in one run of cards.size() + wild faces.
    private static boolean runFits(List<Card> cards, int wild) {
        for (int ace : new int[]{1, 14}) {
            List<Integer> faces = new ArrayList<>();
            for (Card c : cards)
                faces.add(c.face == 1 ? ace : c.face);
            Collections.sort(faces);
            boolean distinct = true;
            for (int i = 1; i < faces.size(); i++)
                distinct &= !faces.get(i).equals(faces.get(i - 1));
            if (faces.isEmpty() || (distinct && faces.get(faces.size() - 1) - faces.get(0) + 1 <= cards.size() + wild))
                return true;
        }
        return false;
    }

    /**
     * The points the groups leave: 0 for a valid declaration (every group a sequence, a set or
     * wild cards only; two sequences, one of them pure). Otherwise the cards outside valid
     * groups count; without a pure sequence every card counts, and without a second sequence
     * every card but the pure sequence's. At most 80.
     */
    static int points(List<List<Card>> groups, Card joker) {
        int pure = 0;
        int sequences = 0;
        int invalid = 0;
        for (List<Card> g : groups) {
            if (isPureSequence(g)) {
                pure++;
                sequences++;
            } else if (isSequence(g, joker)) {
                sequences++;
            } else if (!isSet(g, joker) && !isAllWild(g, joker)) {
                invalid++;
            }
        }
        if (invalid == 0 && pure >= 1 && sequences >= 2)
            return 0;
        int points = 0;
        boolean pureKept = false;
        for (List<Card> g : groups) {
            boolean counts;
            if (pure == 0) {
                counts = true;
            } else if (sequences < 2) {
                counts = pureKept || !isPureSequence(g);
                pureKept |= isPureSequence(g);
            } else {
                counts = !isSequence(g, joker) && !isSet(g, joker) && !isAllWild(g, joker);
            }
            if (counts)
                for (Card c : g)
                    points += isWild(c, joker) ? 0 : c.value();
        }
        return Math.min(points, MAX_POINTS);
    }

    /** Whether the groups hold exactly the cards of the hand. */
    static boolean sameCards(List<List<Card>> groups, List<Card> hand) {
        List<Card> left = new ArrayList<>(hand);
        for (List<Card> g : groups)
            for (Card c : g) {
                Card match = null;
                for (Card h : left)
                    if (h.same(c.suit, String.valueOf(c.face)))
                        match = h;
                if (match == null)
                    return false;
                left.remove(match);
            }
        return left.isEmpty();
    }
}
