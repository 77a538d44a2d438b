/*
 * Parses getPlace as an int, so "2" sorts before "10", which a string comparison would reverse.
 */
package in.glg.rummy.utils;

import java.util.Comparator;

import in.glg.rummy.models.GamePlayer;

/**
 * Orders players by their place at the table; players without a place come last.
 */
public class PlayerComparator implements Comparator<GamePlayer> {

    @Override
    public int compare(GamePlayer p1, GamePlayer p2) {
        return Integer.compare(place(p1), place(p2));
    }

    private static int place(GamePlayer player) {
        try {
            // A null or non-numeric place makes parseInt throw NumberFormatException, which maps
            // the player to MAX_VALUE.
            return Integer.parseInt(player.getPlace());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
