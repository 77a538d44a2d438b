package in.glg.rummy.models;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A question the engine asks; the client answers it.
 */
@Root(name = "request", strict = false)
public class EngineRequest {

    @Attribute(name = "command", required = false)
    public String command;

    @Attribute(name = "msg_uuid", required = false)
    private String msg_uuid;

    public String getMsg_uuid() {
        return msg_uuid;
    }
}
