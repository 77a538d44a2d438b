/*
 * Carries the current layout of the hand in both directions. The caller sets the table id and the
 * card list, and Simple XML writes the command and cards as a request element.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * The hand as laid out, each card with its slot. Sent to the engine as the request
 * "card_slots"; the engine hands it back in SEND_SLOTS.
 */
@Root(name = "request", strict = false)
public class TableCards {

    /**
     * Starts as card_slots and has no setter, so every instance is written with that command
     * unless a parsed element supplies another.
     */
    @Attribute(name = "command", required = false)
    private String command = "card_slots";

    @Attribute(name = "table_id", required = false)
    private String tableId;

    /**
     * Starts empty, so getCards never returns null for an instance built in code.
     */
    @ElementList(entry = "cards", inline = true, required = false)
    private List<PlayingCard> cards = new ArrayList<>();

    public List<PlayingCard> getCards() {
        return cards;
    }

    /**
     * Replaces the list with the caller's own, not a copy. Later changes by the caller show up in
     * what is sent.
     */
    public void setCards(ArrayList<PlayingCard> cards) {
        this.cards = cards;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }
}
