/*
 * Gathers inline player elements into one list. There is no setter, so Simple XML fills it while
 * reading.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A list of players: those who joined a running game, or those a split is shared among.
 */
@Root(strict = false)
public class Middle {

    /**
     * Stays null when the element holds no player entries, because the field has no initial value.
     * Callers check for null before looping over it.
     */
    @ElementList(entry = "player", inline = true, required = false)
    private List<GamePlayer> player;

    public List<GamePlayer> getPlayer() {
        return player;
    }
}
