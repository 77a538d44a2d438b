/*
 * Holds the game id and the prize money of a table's current game as strings; each is null when
 * its attribute is missing.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The game running at a table.
 */
@Root(strict = false)
public class GameDetails {

    @Attribute(name = "game_id", required = false)
    private String gameId;

    @Attribute(name = "prize_money", required = false)
    private String prizeMoney;

    public String getGameId() {
        return gameId;
    }

    public String getPrizeMoney() {
        return prizeMoney;
    }
}
