/*
 * Reads a reply whose table_deatils child element becomes a TableDetails. Simple matches element
 * and attribute names exactly, so the spelling table_deatils must stay as it is. Missing parts
 * read as null.
 */
package in.glg.rummy.api.response;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import in.glg.rummy.models.TableDetails;

/**
 * The engine's answer to get_table_details.
 */
@Root(name = "reply", strict = false)
public class TableDeatailResponse {

    @Attribute(name = "table_id", required = false)
    private String tableId;

    /**
     * Text flag as sent; this class does not convert it to a boolean.
     */
    @Attribute(name = "tournament_table", required = false)
    private String tournamentTable;

    @Attribute(name = "timestamp", required = false)
    private String timestamp;

    /**
     * A reply without this element leaves it null, because it is not required.
     */
    @Element(name = "table_deatils", required = false)
    private TableDetails tableDeatils;

    public String getTableId() {
        return tableId;
    }

    public String getTournamentTable() {
        return tournamentTable;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public TableDetails getTableDeatils() {
        return tableDeatils;
    }
}
