package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A game event the engine pushes.
 */
@Root(name = "event", strict = false)
public class Event {

    @Attribute(name = "event_name", required = false)
    private String eventName;

    @Attribute(name = "table_id", required = false)
    private String tableId;

    public String getEventName() {
        return eventName;
    }

    public String getTableId() {
        return tableId;
    }
}
