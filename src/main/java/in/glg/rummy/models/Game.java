/*
 * A score-board entry for one game, read from XML. It holds the game id, a nick name, points,
 * result and score as raw strings, plus the players listed in inline game_player elements.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * One game of a table's score board.
 */
@Root(strict = false)
public class Game {

    @Attribute(name = "game_id", required = false)
    private String gameId;

    @Attribute(name = "nick_name", required = false)
    private String nickName;

    @Attribute(name = "points", required = false)
    private String points;

    @Attribute(name = "result", required = false)
    private String result;

    @Attribute(name = "score", required = false)
    private String score;

    /**
     * gamePlayer has no initializer, so getGamePlayer returns null when the game has no
     * game_player children. Each entry maps to a User.
     */
    @ElementList(entry = "game_player", inline = true, required = false)
    private List<User> gamePlayer;

    public String getGameId() {
        return gameId;
    }

    public List<User> getGamePlayer() {
        return gamePlayer;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPoints() {
        return points;
    }

    public String getResult() {
        return result;
    }

    public String getScore() {
        return score;
    }
}
