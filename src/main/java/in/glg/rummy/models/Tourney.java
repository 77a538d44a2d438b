/*
 * Maps a tournament XML element through Simple XML, keeping its id and in-play attributes as raw
 * text; either getter returns null when its attribute was absent.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A tournament the user plays in.
 */
@Root(strict = false)
public class Tourney {

    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;

    @Attribute(name = "tourney_inplay", required = false)
    private String tourney_inplay;

    public String getTournament_id() {
        return tournament_id;
    }

    public String getTourney_inplay() {
        return tourney_inplay;
    }
}
