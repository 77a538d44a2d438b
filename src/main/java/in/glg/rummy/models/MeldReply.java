/*
 * Builds the reply element sent back when asked for the hand's groups. The caller fills it through
 * setters and Simple XML writes it. Each MeldBox becomes a meld_boxes element, and its cards are
 * meld_boxes elements too. There are no getters, so values leave only through serialization, and
 * an attribute left null is left out of the written XML.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * The answer to the engine's meld question: the hand in groups after another player's valid
 * show (type "+OK", text "200").
 */
@Root(name = "reply", strict = false)
public class MeldReply {

    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "text", required = false)
    private String text;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Attribute(name = "time_stamp", required = false)
    private String timeStamp;

    /**
     * This name is used at two levels. The outer meld_boxes elements are MeldBox groups, and the
     * inner ones with the same name are their cards.
     */
    @ElementList(entry = "meld_boxes", inline = true, required = false)
    private List<MeldBox> meldBoxes;

    /**
     * These setters only store values, with no checks. The order in which they are called does not
     * matter before writing.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setMeldBoxes(List<MeldBox> meldBoxes) {
        this.meldBoxes = meldBoxes;
    }
}
