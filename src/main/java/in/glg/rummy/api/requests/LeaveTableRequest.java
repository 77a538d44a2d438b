/*
 * Written as an event tag, like CardDiscard, with the same identity attributes but no card fields.
 * event_name chooses the action. tournament_id is the one attribute that no other event class
 * among these requests carries. Fields left null are not written, so one class can serve all three
 * actions.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Asks for extra time (extratime), leaves a table (quit_table) or a tournament
 * (leave_tournament).
 */
@Root(name = "event", strict = false)
public class LeaveTableRequest {

    /**
     * Picks the action among the three names above; this class does not check the value.
     */
    @Attribute(name = "event_name", required = false)
    private String eventName;

    /**
     * GameEngine matches the reply to the listener registered under this value.
     */
    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    @Attribute(name = "user_id", required = false)
    private String userId;

    @Attribute(name = "nick_name", required = false)
    private String nickName;

    @Attribute(name = "time_stamp", required = false)
    private String timeStamp;

    @Attribute(name = "tournament_id", required = false)
    private String tournament_id;

    public void setEventName(String eventName) {
        this.eventName = eventName;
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

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }
}
