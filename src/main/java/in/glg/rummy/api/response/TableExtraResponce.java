/*
 * Reads the extra information about a table: the score board and the last game's event as child
 * elements, plus a flat run of pick and discard entries. Each part is optional, so a reply may
 * carry any subset of them. Absent parts read as null.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import in.glg.rummy.models.Event;
import in.glg.rummy.models.PickDiscard;
import in.glg.rummy.models.ScoreBoard;
import java.util.List;

/**
 * The engine's answer to get_table_extra: the moves of the running game, the score board and
 * the last game's result.
 */
@Root(name = "reply", strict = false)
public class TableExtraResponce {

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Element(name = "score_board", required = false)
    private ScoreBoard scoreBoard;

    /**
     * Read into the same Event class GameEngine uses for events pushed by the server.
     */
    @Element(name = "event", required = false)
    private Event event;

    /**
     * Inline list: every pick_discards_list element directly under reply becomes one PickDiscard,
     * in document order; with none present the field stays null, not an empty list.
     */
    @ElementList(entry = "pick_discards_list", inline = true, required = false)
    private List<PickDiscard> pickDiscardsList;

    public String getTableId() {
        return tableId;
    }

    public ScoreBoard getScoreBoard() {
        return scoreBoard;
    }

    public Event getEvent() {
        return event;
    }

    public List<PickDiscard> getPickDiscardsList() {
        return pickDiscardsList;
    }
}
