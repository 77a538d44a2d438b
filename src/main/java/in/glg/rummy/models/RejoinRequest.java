/*
 * Builds the reply element answering a rejoin or split question. Despite the class name, the root
 * is reply. The caller fills the fields through setters, and Simple XML writes only the attributes
 * that are not null.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The answer to the engine's rejoin or split question: type "+OK" or "-ERR".
 */
@Root(name = "reply", strict = false)
public class RejoinRequest {

    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    /**
     * The caller passes the answer as text. No value is checked here, so whatever string is set is
     * sent as it stands.
     */
    @Attribute(name = "type", required = false)
    private String type;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Attribute(name = "user_id", required = false)
    private String userId;

    @Attribute(name = "nick_name", required = false)
    private String nickName;

    /**
     * Sent as given. No clock is read here.
     */
    @Attribute(name = "time_stamp", required = false)
    private String timeStamp;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
