/*
 * A read-only model that the Simple XML framework fills from a request element through its
 * annotations. It has no setters, so the client only reads these values. The root is not strict,
 * so attributes and elements it does not map are skipped. Every mapped attribute is optional, so
 * any String getter can return null.
 */
package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.List;

/**
 * A question the engine asks about a table, named by command (meld, wrong_meld_correction,
 * rejoin, split, request_join_table); the client answers it with the same msg_uuid. A
 * wrong_meld_correction carries the groups the hand is corrected into.
 */
@Root(name = "request", strict = false)
public class EngineRequest {

    @Attribute(name = "command", required = false)
    public String command;

    @Attribute(name = "msg_uuid", required = false)
    private String msg_uuid;

    @Attribute(name = "event_name", required = false)
    private String eventName;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Attribute(name = "old_table_id", required = false)
    private String old_table_id;

    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;

    @Attribute(name = "game_id", required = false)
    private String gameId;

    @Attribute(name = "timeout", required = false)
    private String timeout;

    /**
     * "sucess_user_id" and "sucess_user_name" are spelled as they arrive. Because the root is not
     * strict, changing these strings would leave the fields null without any error.
     */
    @Attribute(name = "sucess_user_id", required = false)
    private String sucessUserId;

    @Attribute(name = "sucess_user_name", required = false)
    private String sucessUserName;

    @Attribute(name = "requester", required = false)
    private String requester;

    /**
     * Each meld_boxes element directly under the request becomes one MeldBox, in document order.
     * The field starts out as an empty list.
     */
    @ElementList(entry = "meld_boxes", inline = true, required = false)
    private List<MeldBox> meldBoxes = new ArrayList<>();

    public String getCommand() {
        return command;
    }

    public String getMsg_uuid() {
        return msg_uuid;
    }

    public String getEventName() {
        return eventName;
    }

    public String getTableId() {
        return tableId;
    }

    public String getOld_table_id() {
        return old_table_id;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public String getGameId() {
        return gameId;
    }

    public String getTimeout() {
        return timeout;
    }

    public String getSucessUserId() {
        return sucessUserId;
    }

    public String getSucessUserName() {
        return sucessUserName;
    }

    public String getRequester() {
        return requester;
    }

    public List<MeldBox> getMeldBoxes() {
        return meldBoxes;
    }
}
