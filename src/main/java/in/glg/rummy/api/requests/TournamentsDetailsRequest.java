/*
 * One request tag for tournament queries and the tournament buy-back. The reply to any of them is
 * read by TournamentDetailsResponse, whose data attribute names the command it answers. Unused
 * attributes stay null and are left out of the tag.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Asks about a tournament (get_tournament_details, get_level_timer) or buys back in
 * (tournament_rebuyin).
 */
@Root(name = "request", strict = false)
public class TournamentsDetailsRequest {

    @Attribute(name = "command", required = false)
    private String command;

    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;

    /**
     * Needed by the buy-back; the detail and timer commands can leave it null so it is not
     * written.
     */
    @Attribute(name = "amount", required = false)
    private String amount;

    /**
     * Level as text; this class does not validate it.
     */
    @Attribute(name = "level", required = false)
    private String level;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setLevel(String level) {
        this.level = level;
    }
}
