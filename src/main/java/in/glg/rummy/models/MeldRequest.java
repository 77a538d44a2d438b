/*
 * Builds the request element that sends the hand in groups. It has the same nesting as the meld
 * reply, plus a command attribute and the face and suit of one card. The caller sets each field,
 * and Simple XML leaves out any attribute still null when it writes the element.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The hand in groups, declared (command meld, with the discarded card) or only checked
 * (command check_meld, face and suit "null").
 */
@Root(name = "request", strict = false)
public class MeldRequest {

    @Attribute(name = "command", required = false)
    private String command;

    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    /**
     * Face and suit are plain text. For check_meld the caller passes the word as a string, because
     * leaving the field unset would drop the attribute instead of sending it.
     */
    @Attribute(name = "face", required = false)
    private String face;

    @Attribute(name = "suit", required = false)
    private String suit;

    /**
     * Outer meld_boxes elements are groups, and each group's cards are written as inner meld_boxes
     * elements.
     */
    @ElementList(entry = "meld_boxes", inline = true, required = false)
    private List<MeldBox> meldBoxes;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public void setSuit(String suit) {
        this.suit = suit;
    }

    public void setMeldBoxes(List<MeldBox> meldBoxes) {
        this.meldBoxes = meldBoxes;
    }
}
