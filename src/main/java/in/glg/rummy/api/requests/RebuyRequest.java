/*
 * A request tag for buying chips back in at one table. The reply to rebuyin is read by
 * RebuyResponse, which keeps the table's new amount. msg_uuid links the two, and all values, the
 * amount included, travel as text.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Buys more chips in at a table (command rebuyin).
 */
@Root(name = "request", strict = false)
public class RebuyRequest {

    @Attribute(name = "command", required = false)
    private String command;

    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    @Attribute(name = "table_id", required = false)
    private String table_id;

    @Attribute(name = "user_id", required = false)
    private String user_id;

    /**
     * The amount is text in the rebuyinamt attribute; this class does not check that it is a
     * number or that it is positive.
     */
    @Attribute(name = "rebuyinamt", required = false)
    private String rebuyinamt;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTable_id(String table_id) {
        this.table_id = table_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setRebuyinamt(String rebuyinamt) {
        this.rebuyinamt = rebuyinamt;
    }
}
