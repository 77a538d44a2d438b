/*
 * Read-only view of one table built by Simple XML from the details element. Scalar settings arrive
 * as attributes. Game details and the mid-game joiners arrive as nested elements, while seated and
 * dropped players arrive as repeated inline elements. Every getter returns the parsed value
 * unchanged. Unset strings and lists are null, and the only primitive reads as false. Callers that
 * compute with a value parse it from text and handle null first.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * A table as get_table_details describes it. Numbers travel as text.
 */
@Root(strict = false)
public class TableDetails {

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Attribute(name = "table_type", required = false)
    private String tableType;

    @Attribute(name = "table_cost", required = false)
    private String tableCost;

    @Attribute(name = "bet", required = false)
    private String bet;

    /**
     * Read from max_player, singular, while the search request writes max_players. Code that
     * passes this value on has to map the name by hand.
     */
    @Attribute(name = "max_player", required = false)
    private String maxPlayer;

    /**
     * Both buy-in bounds are text. Integer.parseInt or Double.parseDouble on a missing one throws,
     * because the string is null.
     */
    @Attribute(name = "minimumbuyin", required = false)
    private String minimumbuyin;

    @Attribute(name = "maximumbuyin", required = false)
    private String maximumbuyin;

    /**
     * The two start values are kept separately as received. Neither is parsed into a time here.
     */
    @Attribute(name = "game_start", required = false)
    private String gameStart;

    @Attribute(name = "starttime", required = false)
    private String starttime;

    /**
     * Kept as text. A caller that runs a countdown from it parses the number first.
     */
    @Attribute(name = "meld_timeout", required = false)
    private String meldTimeout;

    @Attribute(name = "dealer_id", required = false)
    private String dealer_id;

    @Attribute(name = "middlejoin", required = false)
    private String middlejoin;

    @Attribute(name = "schedulename", required = false)
    private String schedulename;

    /**
     * Text, like the other flags, so callers compare strings and allow for null.
     */
    @Attribute(name = "tournament_table", required = false)
    private String tournament_table;

    @Attribute(name = "fun_chips", required = false)
    private String fun_chips;

    @Attribute(name = "conversion", required = false)
    private String conversion;

    /**
     * Read from streamid and streamname without underscores, while the search request writes
     * stream_id and stream_name.
     */
    @Attribute(name = "streamid", required = false)
    private String streamid;

    @Attribute(name = "streamname", required = false)
    private String streamname;

    @Attribute(name = "gamesettingid", required = false)
    private String gamesettingid;

    @Attribute(name = "unique_gamesettings_id", required = false)
    private String unique_gamesettings_id;

    /**
     * A primitive boolean, so a missing attribute leaves it false. Because of that, "not waiting"
     * cannot be told apart from "not reported".
     */
    @Attribute(name = "is_waiting_for_players", required = false)
    private boolean waitingForPlayers;

    /**
     * A nested single element, which stays null when the details carry none.
     */
    @Element(name = "game_details", required = false)
    private GameDetails gameDetails;

    /**
     * Wraps its own player entries, unlike players and drop_list, which repeat directly inside
     * this element.
     */
    @Element(name = "middle", required = false)
    private Middle middle;

    /**
     * Each seated player is its own players element directly inside the table element. The list is
     * null when there are none.
     */
    @ElementList(entry = "players", inline = true, required = false)
    private List<GamePlayer> players;

    /**
     * Uses the same player type as the seated list, but is filled from the separate drop_list
     * entries.
     */
    @ElementList(entry = "drop_list", inline = true, required = false)
    private List<GamePlayer> dropList;

    public String getTableId() {
        return tableId;
    }

    public String getTableType() {
        return tableType;
    }

    public String getTableCost() {
        return tableCost;
    }

    public String getBet() {
        return bet;
    }

    public String getMaxPlayer() {
        return maxPlayer;
    }

    public String getMinimumbuyin() {
        return minimumbuyin;
    }

    public String getMaximumbuyin() {
        return maximumbuyin;
    }

    public String getGameStart() {
        return gameStart;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getMeldTimeout() {
        return meldTimeout;
    }

    public String getDealer_id() {
        return dealer_id;
    }

    public String getMiddlejoin() {
        return middlejoin;
    }

    public String getSchedulename() {
        return schedulename;
    }

    public String getTournament_table() {
        return tournament_table;
    }

    public String getFun_chips() {
        return fun_chips;
    }

    public String getConversion() {
        return conversion;
    }

    public String getStreamid() {
        return streamid;
    }

    public String getStreamname() {
        return streamname;
    }

    public String getGamesettingid() {
        return gamesettingid;
    }

    public String getUnique_gamesettings_id() {
        return unique_gamesettings_id;
    }

    /**
     * The getter name mirrors the attribute, not the field. It returns false both for "false" and
     * for an absent attribute.
     */
    public boolean is_waiting_for_players() {
        return waitingForPlayers;
    }

    public GameDetails getGameDetails() {
        return gameDetails;
    }

    public Middle getMiddle() {
        return middle;
    }

    public List<GamePlayer> getPlayers() {
        return players;
    }

    public List<GamePlayer> getDropList() {
        return dropList;
    }
}
