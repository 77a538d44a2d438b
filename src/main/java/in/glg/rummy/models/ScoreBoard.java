/*
 * Collects the inline game elements into a list for reading. The list stays null when no game
 * elements are present.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The games played at a table so far.
 */
@Root(strict = false)
public class ScoreBoard {

    @ElementList(entry = "game", inline = true, required = false)
    private List<Game> game;

    public List<Game> getGame() {
        return game;
    }
}
