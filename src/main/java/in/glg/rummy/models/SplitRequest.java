/*
 * Builds the request element asking the others to split the prize. The caller fills the command,
 * ids and nickname, and Simple XML writes each field that is not null as an attribute.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Asks the other players to split the prize money (command split).
 */
@Root(name = "request", strict = false)
public class SplitRequest {

    @Attribute(name = "command", required = false)
    private String command;

    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Attribute(name = "user_id", required = false)
    private String userId;

    /**
     * The XML name comes from the annotation, not the field, so the field's own spelling does not
     * change what is sent.
     */
    @Attribute(name = "nick_name", required = false)
    private String nick_name;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }
}
