/*
 * A request tag, not an event: command names the call, and msg_uuid ties the reply to its listener
 * in GameEngine. unique_id and login_type carry what the REST login or sign-up produced. Any value
 * left unset is simply omitted from the tag.
 */
package in.glg.rummy.api.requests;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The game engine login: the unique id the REST login or sign-up gave, and how the user came in.
 */
@Root(name = "request", strict = false)
public class LoginRequest {

    @Attribute(name = "command", required = false)
    private String command;

    @Attribute(name = "msg_uuid", required = false)
    private String uuid;

    /**
     * This value comes from the REST side, not from the game engine.
     */
    @Attribute(name = "unique_id", required = false)
    private String uniqueId;

    @Attribute(name = "login_type", required = false)
    private String loginType;

    public void setCommand(String command) {
        this.command = command;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
