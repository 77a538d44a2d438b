/*
 * Plain holder whose public fields callers set and read directly; meldGroup holds each group as
 * its own list of cards.
 */
package in.glg.rummy.models;

import java.util.ArrayList;

/**
 * What the meld screen shows: the groups, the discarded card and the joker.
 */
public class MeldCard {
    public String msgUuid;
    public String tableId;
    public ArrayList<ArrayList<PlayingCard>> meldGroup;
    public PlayingCard dicardCard;
    public boolean isValidShow;
    public PlayingCard jokerCard;
}
